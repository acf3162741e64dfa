/*
 * Tracks a delegate's readiness in a three-state status. It forwards login, logout and
 * language-change events to that delegate only when it is ready.
 */
package cn.com.talletia.app.base.ui.delegate

import android.app.Application
import cn.com.talletia.framework.data.utils.FrameworkLogger

class Module(val lifecycle: AppDelegate) {
    enum class Status {
        INIT, READY, FINISHED
    }

    private var status = Status.INIT

    fun isReady() = status == Status.READY

    /**
     * reset and markReady are the only writers of status here; FINISHED is never assigned in this
     * class.
     */
    fun reset() {
        status = Status.INIT
    }

    fun markReady() {
        status = Status.READY
    }

    /**
     * The gate reads the status of lifecycle.currentModule, while the log prints this instance's
     * own status. The two agree only when currentModule returns this same object.
     */
    fun dispatchLogout(base: Application) {
        FrameworkLogger.info(msg = "onLogout: $status")
        if (this.lifecycle.currentModule.isReady()) {
            this.lifecycle.onLogout(base)
        } else {
            FrameworkLogger.info("Module", "onLogout refuse")
        }

    }

    fun dispatchUserLogin(base: Application) {
        FrameworkLogger.info(msg = "onUserLogin: $status")
        if (this.lifecycle.currentModule.isReady()) {
            this.lifecycle.onUserLogin(base)
        } else {
            FrameworkLogger.info(msg = "onUserLogin refuse")
        }

    }

    fun dispatchChangeLanguage(base: Application) {
        FrameworkLogger.info(msg = "onChangeLanguage: $status")
        if (this.lifecycle.currentModule.isReady()) {
            this.lifecycle.onChangeLanguage(base)
        } else {
            FrameworkLogger.info(msg = "onChangeLanguage refuse")
        }

    }

}
