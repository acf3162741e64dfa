/*
 * Loads module delegates declared in the app's manifest metadata and fans lifecycle callbacks out
 * to them. attachBaseContext fills the module list, so it must run first; otherwise the other
 * callbacks iterate an empty list. This class keeps the interface's no-op defaults for its own
 * login, logout, language and observation callbacks.
 */
package cn.com.talletia.app.base.ui.delegate

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import cn.com.talletia.framework.data.log.Logger2

open class CompositeAppDelegate: AppDelegate {
    /**
     * Filled only by attachBaseContext. Each call appends, so a second call would list every
     * module twice.
     */
    protected val modules: MutableList<Module> = ArrayList()

    override fun onAppInit(base: Application) = super.onAppInit(base)

    override fun onChangeLanguage(base: Application) = super.onChangeLanguage(base)

    override fun onLogout(base: Application) = super.onLogout(base)

    override fun onUserLogin(base: Application) = super.onUserLogin(base)

    override fun startObserve(base: Application) = super.startObserve(base)

    override fun attachBaseContext(base: Application) {
        val loader = ModuleLoader(base)
        // Modules are attached in the order the loader returns them, and every later callback
        // follows that same order.
        loader.loadModules().forEach { delegate ->
            modules.add(delegate.currentModule)
            Logger2.debug("AppDelegate", "[Start] attachBaseContext $delegate")
            delegate.attachBaseContext(base)
        }
        Logger2.info("AppDelegate", "[Start] attachBaseContext completed")
    }

    override fun onCreate(base: Application) {
        // Runs onAppInit, onCreate and then startObserve for one module before moving to the next.
        // A module's observers therefore start before later modules are created.
        this.modules.forEach { module ->
            Logger2.debug("AppDelegate", "[Start] onCreate ${module.lifecycle}.onAppInit(base")
            module.lifecycle.onAppInit(base)
            module.lifecycle.onCreate(base)
            module.lifecycle.startObserve(base)
        }
        Logger2.info("AppDelegate", "[Start] onCreate onAppInit(base) completed")
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        this.modules.forEach { it.lifecycle.onConfigurationChanged(base, newConfig) }
    }

    override fun onLowMemory(base: Application) {
        this.modules.forEach { it.lifecycle.onLowMemory(base) }
    }

    override fun onTrimMemory(base: Application, level: Int) {
        this.modules.forEach { it.lifecycle.onTrimMemory(base, level) }
    }

    override fun onTerminate(base: Application) {
        this.modules.forEach { it.lifecycle.onTerminate(base) }
    }

    /**
     * Builds a new Module on each read, so the status it reports always starts at INIT.
     */
    override val currentModule: Module
        get() = Module(this)

    open fun holdAct(context: Context, act: String?) {

    }

    open fun hold(context: Context, vararg holdCanonicalActs: String?) {

    }
}
