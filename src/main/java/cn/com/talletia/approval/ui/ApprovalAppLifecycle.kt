/*
 * Receives application lifecycle callbacks through BaseAppDelegate overrides and, for each one,
 * only prints a line naming that callback to standard output. It keeps no state.
 */
package cn.com.talletia.approval.ui

import android.app.Application
import android.content.res.Configuration
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate

class ApprovalAppLifecycle: BaseAppDelegate() {

    override fun attachBaseContext(base: Application) {
        println("ApprovalAppLifecycle attachBaseContext")
    }

    override fun onCreate(base: Application) {
        println("ApprovalAppLifecycle onCreate")
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        println("ApprovalAppLifecycle onConfigurationChanged")
    }

    override fun onLowMemory(base:Application) {
        println("ApprovalAppLifecycle onLowMemory")
    }

    /**
     * Prints the same line whatever the trim level.
     */
    override fun onTrimMemory(base: Application,level: Int) {
        println("ApprovalAppLifecycle onTrimMemory")
    }

    override fun onTerminate(base:Application) {
        println("ApprovalAppLifecycle onTerminate")
    }
    /**
     * Only prints; nothing approval-specific is cleared on logout here.
     */
    override fun onLogout(base: Application) {
        println("ApprovalAppLifecycle onLogout")
    }

}
