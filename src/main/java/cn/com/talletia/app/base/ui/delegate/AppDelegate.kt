/*
 * Declares the callbacks a module gets for application lifecycle events and for init, login,
 * logout, language change and observation. Each callback defaults to a no-op.
 */
package cn.com.talletia.app.base.ui.delegate

import android.app.Application
import android.content.res.Configuration

interface AppDelegate {
    fun attachBaseContext(base: Application) {}

    fun onCreate(base: Application) {}

    fun onConfigurationChanged(base: Application, newConfig: Configuration?) {}

    fun onLowMemory(base: Application) {}

    fun onTrimMemory(base: Application, level: Int) {}

    fun onTerminate(base: Application) {}

    fun onAppInit(base: Application) {}

    fun onUserLogin(base: Application) {}

    fun onChangeLanguage(base: Application) {}

    fun onLogout(base:Application) {}

    fun startObserve(base: Application) {}

    /**
     * The only member with no default. It supplies the Module whose status gates event dispatch.
     */
    val currentModule: Module
}
