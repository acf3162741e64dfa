/*
 * Reports an event with a system code but no custom data: run() builds an EventTrackManager from
 * the stored Context and the six event values, then posts it with systemCode, which may be null.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.EventTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报自定义事件任务, 加上系统编码
 */
internal class OnCaptureEventInfoSystemCodeTask(
    val eventId: String, //事件id
    val eventPath: String, //事件发生路径
    val eventTag: String, //事件tag
    val eventAction: String, //事件行为
    val eventBeginTime: Long, //事件开始时间
    val eventEndTime: Long, //事件结束时间
    val systemCode: String? //系统编码
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onCaptureEventInfo...")

        // The Context must be present; a null here makes the !! below throw NullPointerException
        // before any data is posted.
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
        eventTrackManager.postEventDataToServer(systemCode)
    }
}
