/*
 * Base for module delegates. Every callback forwards to the interface's empty default, so
 * subclasses override only what they need. Each instance owns one Module wrapping itself, exposed
 * through an overridable hook.
 */
package cn.com.talletia.app.base.ui.delegate

import android.app.Application
import android.content.res.Configuration
import androidx.annotation.CallSuper

open class BaseAppDelegate: AppDelegate {

    override fun attachBaseContext(base: Application) = super.attachBaseContext(base)

    override fun onTrimMemory(base: Application, level: Int) = super.onTrimMemory(base, level)

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) = super.onConfigurationChanged(base, newConfig)

    override fun startObserve(base: Application) = super.startObserve(base)

    override fun onCreate(base: Application) = super.onCreate(base)

    override fun onAppInit(base: Application) = super.onAppInit(base)

    override fun onLowMemory(base: Application)= super.onLowMemory(base)

    override fun onTerminate(base: Application)= super.onTerminate(base)

    override fun onUserLogin(base: Application) = super.onUserLogin(base)

    override fun onLogout(base: Application) = super.onLogout(base)

    override fun onChangeLanguage(base: Application) = super.onChangeLanguage(base)

    /**
     * Created once per instance, so repeated reads of currentModule see the same status unless
     * checkModule returns another Module.
     */
    val module: Module = Module(this)

    @get:CallSuper
    override val currentModule: Module
        get() = checkModule(module)

    /**
     * Returns its argument unchanged. Overriding it lets a subclass substitute the Module that
     * readiness checks read.
     */
    open fun checkModule(module: Module): Module {
        return module
    }
}
