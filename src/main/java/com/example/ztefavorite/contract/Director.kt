/*
 * Registry of providers that resolves an interface class to an instance supplied by one of them.
 */
package com.example.ztefavorite.contract

interface Director {

    /*
       返回自身的providers
     */
    val providers: List<AppProvider>

    fun <T : AppProvider> registerProvider(provider: T)

    fun <T> getInstanceOf(interfaceClass: Class<T>): T?
}
