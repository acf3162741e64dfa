/*
 * Contract for a provider: it receives the application and shared components, then reports whether
 * it supplies an interface and returns an instance of it.
 */
package com.example.ztefavorite.contract

import android.app.Application

interface AppProvider {

    fun setAppComponents(context: Application, components: AppComponents)

    /**
     * 判定是否对接口提供实现
     */
    fun <T> isProvide(interfaceName: Class<T>): Boolean

    fun <T> getInstanceOf(interfaceName: Class<T>): T?
}
