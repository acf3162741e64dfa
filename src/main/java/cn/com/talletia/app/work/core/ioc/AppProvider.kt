/*
 * A provider is initialized with the app context and components, then asked by class which
 * instances it supplies.
 */
package cn.com.talletia.app.work.core.ioc

import android.app.Application

interface AppProvider {

    fun initialize(appContext: Application, components: AppComponents)

    fun <T> provides(interfaceName: Class<T>): Boolean

    fun <T> getProvider(interfaceName: Class<T>): T?
}
