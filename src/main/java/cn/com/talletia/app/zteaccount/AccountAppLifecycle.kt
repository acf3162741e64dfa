/*
 * Lifecycle delegate whose callbacks only print a line to standard output naming the callback that
 * ran. It keeps no state and passes nothing on, so the order in which BaseAppDelegate calls these
 * methods does not matter here.
 */
package cn.com.talletia.app.zteaccount

import android.app.Application
import android.content.res.Configuration
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate

class AccountAppLifecycle : BaseAppDelegate() {
    override fun attachBaseContext(base: Application) {
        println("AccountAppLifecycle attachBaseContext")
    }

    override fun onCreate(base: Application) {
        println("AccountAppLifecycle onCreate")
    }

    /**
     * newConfig may be null, but it is never read, so a null value is harmless.
     */
    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        println("AccountAppLifecycle onConfigurationChanged")
    }

    override fun onLowMemory(base: Application) {
        println("AccountAppLifecycle onLowMemory")
    }

    override fun onTrimMemory(base: Application, level: Int) {
        println("AccountAppLifecycle onTrimMemory")
    }

    override fun onTerminate(base: Application) {
        println("AccountAppLifecycle onTerminate")
    }
}
