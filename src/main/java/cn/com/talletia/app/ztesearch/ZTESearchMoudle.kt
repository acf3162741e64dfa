/*
 * Search module hook into the app's lifecycle delegate. Each callback calls the BaseAppDelegate
 * version first and then logs its name under the "ContactDb" tag, adding no other behaviour.
 */
package cn.com.talletia.app.ztesearch

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Configuration
import android.util.Log

import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module

class ZTESearchMoudle : BaseAppDelegate() {

    private val className = this.javaClass.simpleName

    override fun attachBaseContext(base: Application) {
        super.attachBaseContext(base)
        Log.d("ContactDb", "attachBaseContext")
    }

    @SuppressLint("CheckResult")
    override fun onCreate(base: Application) {
        super.onCreate(base)
        Log.d("ContactDb", "onCreate")
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        super.onConfigurationChanged(base, newConfig)
        Log.d("ContactDb", "onConfigurationChanged")
    }

    override fun onLowMemory(base: Application) {
        super.onLowMemory(base)
        Log.d("ContactDb", "onLowMemory")
    }

    override fun onTrimMemory(base: Application, level: Int) {
        super.onTrimMemory(base, level)
        Log.d("ContactDb", "onTrimMemory")
    }

    override fun onTerminate(base: Application) {
        super.onTerminate(base)
        Log.d("ContactDb", "onTerminate")
    }

    override val currentModule: Module
        get() {
            Log.d("ContactDb", "getCurrentModule")
            // The log line runs on every read of this property, not only once.
            return super.currentModule
        }

    override fun onUserLogin(base: Application) {
        super.onUserLogin(base)
        Log.d("ContactDb", "onUserLogin")
    }

    override fun onLogout(base: Application) {
        super.onLogout(base)
        Log.d("ContactDb", "onLogout")
    }

    override fun onChangeLanguage(base: Application) {
        super.onChangeLanguage(base)
        Log.d("ContactDb", "onChangeLanguage")
    }

    override fun checkModule(module: Module): Module {
        // The module is marked ready before the base check runs, so the check always sees it
        // ready.
        module.markReady()
        return super.checkModule(module)
    }

}
