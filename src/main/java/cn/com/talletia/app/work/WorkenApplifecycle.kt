/*
 * A lifecycle delegate whose callbacks only print a line. The exceptions are onLogout, which also
 * resets DataHelper, and checkModule, which marks the given module ready and returns that same
 * instance.
 */
package cn.com.talletia.app.work

import android.app.Application
import android.content.res.Configuration
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module
import cn.com.talletia.app.work.data.util.DataHelper

class WorkenApplifecycle :BaseAppDelegate(){

    override fun attachBaseContext(base: Application) {
        println("WorkenApplifecycle attachBaseContext")
    }

    override fun onCreate(base: Application) {
        println("WorkenApplifecycle onCreate")
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        println("WorkenApplifecycle onConfigurationChanged")
    }

    override fun onLowMemory(base: Application) {
        println("WorkenApplifecycle onLowMemory")
    }

    override fun onTrimMemory(base: Application, level: Int) {
        println("WorkenApplifecycle onTrimMemory")
    }

    override fun onTerminate(base: Application) {
        println("WorkenApplifecycle onTerminate")
    }

    override fun onLogout(base: Application) {
        println("WorkenApplifecycle onLogout")
        DataHelper.reset()
    }

    override fun checkModule(module: Module): Module {
        return module.apply {
            // apply returns the module it was given, so every module passed here is marked ready
            // without any check.
            markReady()
        }
    }
}
