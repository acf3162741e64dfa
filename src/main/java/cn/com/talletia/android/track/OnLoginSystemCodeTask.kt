/*
 * Reports a login session with only a system code: run() builds a LoginTrackManager from the
 * stored Context alone and passes systemCode, which may be null, to the post call.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.LoginTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报Login会话任务, 加上系统编码
 */
internal class OnLoginSystemCodeTask(
    val systemCode: String? //系统编码
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onLogin...")

        val context: Context? = TrackAgent.contextWR.get()


        //创建并上报Login会话
        val loginTrackManager = LoginTrackManager(context!!)
        loginTrackManager.postLoginDataToServer(systemCode)
    }
}
