/*
 * Reports a network request with custom business data: run() builds a RequestTrackManager from the
 * stored Context, the linked event id, the server name, begin and end times, the URL and
 * customJsonData, then posts it.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.RequestTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报自定定制网络请求任务
 */
internal class OnCaptureRequestInfoCustomTask(
    val eventId: String, //请求关联的事件id
    val serverName: String, //服务器名称
    val serverBeginTime: Long, //请求开始时间
    val serverEndTime: Long, //请求结束时间
    val serverUrl: String, //请求url
    val customJsonData: String? //上报自定义业务数据
) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onCaptureRequestInfoCustom...")

        // customJsonData may be null and is passed on as is; only the Context is forced non-null,
        // and !! throws if it is missing.
        val context: Context? = TrackAgent.contextWR.get()

        //创建并上报request
        val requestTrackManager =
            RequestTrackManager(context
                    !!,
                eventId,
                serverName,
                serverBeginTime,
                serverEndTime,
                serverUrl,
                customJsonData
            )
        requestTrackManager.postRequestDataToServer()
    }
}
