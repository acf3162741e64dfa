/*
 * Reports a page view with custom JSON data: run() reuses the ViewTrackManager held in
 * TrackAgent.mViewTrackManager, creating it from the stored Context if absent, and calls onPause
 * with the page path, activity name and customJsonData.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报View定制任务
 */
internal class OnPauseCustomTask(
    val pagePath: String?, //页面路径
    val activityName: String?, //页面名称
    val customJsonData: String? //业务自定义数据(json格式)
) : Runnable {
    override fun run() {
        Logger2.info( "Track-Agent", "call onPauseCustom...")

        //创建并上报页面的View
        if (TrackAgent.mViewTrackManager == null) {
            val context: Context? = TrackAgent.contextWR.get()
            TrackAgent.mViewTrackManager = ViewTrackManager(context
                        !!)
        }

        val context: Context? = TrackAgent.contextWR.get()
        // pagePath and activityName must be non-null, as !! throws otherwise; customJsonData may
        // be null.
        TrackAgent.mViewTrackManager!!.onPause(context!!, pagePath!!, activityName!!, customJsonData)
    }
}
