/*
 * Reports a login session with custom JSON data: run() builds a LoginTrackManager from the stored
 * Context and customJsonData and posts it without a system code.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.LoginTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报Login会话定制任务
 */
internal class OnLoginCustomTask(val customJsonData: String?) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onLoginCustom...")

        // A missing Context makes the !! below throw.
        val context: Context? = TrackAgent.contextWR.get()


        //创建并上报Login会话
        val loginTrackManager = LoginTrackManager(context
                    !!, customJsonData)
        loginTrackManager.postLoginDataToServer()
    }
}
