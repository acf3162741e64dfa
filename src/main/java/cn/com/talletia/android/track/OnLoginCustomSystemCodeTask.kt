/*
 * Reports a login session with custom JSON data and a system code: run() builds a
 * LoginTrackManager from the stored Context and customJsonData, then posts it with systemCode.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.LoginTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报Login会话定制任务, 加上系统编码
 */
internal class OnLoginCustomSystemCodeTask(
    val customJsonData: String?, //上报自定义业务数据
    val systemCode: String? //系统编码
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onLoginCustom...")

        // Only the Context is required; a null here makes the !! below throw.
        val context: Context? = TrackAgent.contextWR.get()


        //创建并上报Login会话
        val loginTrackManager = LoginTrackManager(context
                    !!, customJsonData)
        loginTrackManager.postLoginDataToServer(systemCode)
    }
}
