/*
 * Runnable that reports a web page view for a page path and activity name. It uses the view-track
 * manager shared with the other TrackAgent runnables and creates that manager first if it is still
 * null.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

internal class TrackAgentPostWebPage1(private val pagePath: String?, private val activityName: String?) : Runnable {
    override fun run() {
        Logger2.info("Track-Agent", "call postWebPage...")
        if (TrackAgent.mViewTrackManager == null) {
            TrackAgent.mViewTrackManager = ViewTrackManager(TrackAgent.contextWR.get()!!)
        }
        // An empty string is sent as custom data. Both constructor values must be non-null, or !!
        // throws.
        TrackAgent.mViewTrackManager!!.onWebPage(TrackAgent.contextWR.get()!!, pagePath!!, activityName!!, "")
    }
}
