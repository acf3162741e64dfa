/*
 * Registers providers and resolves an interface class to an instance from them.
 */
package cn.com.talletia.app.work.core.ioc

interface ProviderDirector {

    fun <T: AppProvider> register(provider: T)

    fun <T> getProvider(interfaceClass: Class<T>): T?
}
