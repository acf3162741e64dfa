/*
 * Reports a plain event: run() builds an EventTrackManager from the stored Context and the event
 * id, path, tag, action, begin and end times, then posts it without custom data or a system code.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.EventTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报自定义事件任务
 */
internal class OnCaptureEventInfoTask(
    val eventId: String, //事件id
    val eventPath: String, //事件发生路径
    val eventTag: String, //事件tag
    val eventAction: String, //事件行为
    val eventBeginTime: Long, //事件开始时间
    val eventEndTime: Long //事件结束时间
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onCaptureEventInfo...")

        // If no Context is stored, the !! below throws NullPointerException.
        val context: Context? = TrackAgent.contextWR.get()

        //创建并上报事件
        val eventTrackManager =
            EventTrackManager(
                context!!,
                eventId,
                eventPath,
                eventTag,
                eventAction,
                eventBeginTime,
                eventEndTime
            )
        eventTrackManager.postEventDataToServer()
    }
}
