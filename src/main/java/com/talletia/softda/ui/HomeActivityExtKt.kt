/*
 * Extension functions for HomeActivity: addTrackAgent reports entering the app by passing the
 * localized app name to TrackAgentManager, and only when getInstance returns a manager;
 * initProject and checkADChrist do nothing.
 */
package com.talletia.softda.ui

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.TrackAgentManager

import com.talletia.aeow.R

import org.json.JSONException

@Throws(JSONException::class)
fun HomeActivity.addTrackAgent() {
    //进入应用的数据采集
    val trackAgentManager = TrackAgentManager.getInstance()
    if (trackAgentManager != null) {
        val appName = BaseApp.instance.getString(R.string.app_name_ctyun)
        trackAgentManager.trackEnterApp(appName)
    }
}

fun HomeActivity.initProject() {
}

fun HomeActivity.checkADChrist() {
}
