/*
 * Reports the end of an http header event: run() builds a UITrackManager from the stored Context,
 * eventId and traceId, then posts its data to the server.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.UITrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报http header事件结束任务
 */
internal class HttpHeaderTrackEventEndTask(val eventId: String?, val traceId: String) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call httpHeaderTrackEventEnd...")

        // Both the Context and eventId must be non-null here, or the !! below throws
        // NullPointerException before anything is posted.
        val context: Context? = TrackAgent.contextWR.get()

        //创建并上报http head
        val uiTrackManager = UITrackManager(context!!, eventId!!, traceId)
        uiTrackManager.postEventDataToServer()
    }
}
