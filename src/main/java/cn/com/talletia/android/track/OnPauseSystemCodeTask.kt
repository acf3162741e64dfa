/*
 * Reports a page view with a system code: run() creates the shared TrackAgent.mViewTrackManager
 * from the stored Context if it is missing, then calls onPause with the page path, activity name,
 * an empty custom data string and systemCode.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报View任务, 加上系统编码
 */
internal class OnPauseSystemCodeTask(
    val pagePath: String?,
    val activityName: String?,
    val systemCode: String? //系统编码
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onPause...")

        //创建并上报页面的View
        if (TrackAgent.mViewTrackManager == null) {
            val context: Context? = TrackAgent.contextWR.get()
            TrackAgent.mViewTrackManager = ViewTrackManager(context!!)
        }

        val context: Context? = TrackAgent.contextWR.get()
        TrackAgent.mViewTrackManager!!.onPause(context!!, pagePath!!, activityName!!, "", systemCode)
    }
}
