/*
 * Reports a page view: run() creates the shared TrackAgent.mViewTrackManager from the stored
 * Context if it is missing, then calls onPause with the page path, the activity name and an empty
 * string for custom data.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报View任务
 */
internal class OnPauseTask(val pagePath: String?, val activityName: String?) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onPause...")

        //创建并上报页面的View
        if (TrackAgent.mViewTrackManager == null) {
            val context: Context? = TrackAgent.contextWR.get()
            TrackAgent.mViewTrackManager = ViewTrackManager(context!!)
        }

        val context: Context? = TrackAgent.contextWR.get()
        // pagePath and activityName must not be null here, or !! throws.
        TrackAgent.mViewTrackManager!!.onPause(context!!, pagePath!!, activityName!!, "")
    }
}
