/*
 * Logs each activity lifecycle transition except state saving, with tag "AppDelegate" and the
 * activity's localClassName. BaseApp registers it at the end of onCreate, so activities created
 * before then are not logged.
 */
package cn.com.talletia.app.base.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.com.talletia.framework.data.log.Logger2

class ActivityLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityPaused ")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityResumed ")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityStarted ")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityDestroyed ")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityStopped ")
    }

    /**
     * State saves are deliberately not logged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityCreated( activity: Activity, savedInstanceState: Bundle?) {
        Logger2.debug("AppDelegate","${activity!!.localClassName} onActivityCreated ")
    }


}
