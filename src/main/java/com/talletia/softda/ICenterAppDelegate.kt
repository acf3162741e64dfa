package com.talletia.softda

import android.content.Context

/**
 * The Application's delegate (ICenterApp.createAppDelegate). The module delegates come from the
 * manifest's meta-data ("ModuleAppLifecycleObserve"), loaded by CompositeAppDelegate; this adds
 * the launch of the home screen on a given module (AppMainService.launchApp).
 */
class ICenterAppDelegate : CenterAppDelegate() {

    /**
     * Opens the home screen on the tab of the module code given: a live home screen switches its
     * page, otherwise home is navigated to (login when that is interrupted).
     */
    fun initDelegate(context: Context, connectType: String? = null) {
        reloadHomeForMessage(context, connectType)
    }
}
