/*
 * Runnable like TrackAgentPostWebPage1, except that it forwards caller-supplied custom data to
 * onWebPage. It creates the shared view-track manager first if it is still null.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

internal class TrackAgentPostWebPageCustom1(private val pagePath: String?,
                                            private val activityName: String?,
                                            private val customData: String?) : Runnable {
    override fun run() {
        Logger2.info("Track-Agent", "call postWebPageCustom...")
        if (TrackAgent.mViewTrackManager == null) {
            TrackAgent.mViewTrackManager = ViewTrackManager(TrackAgent.contextWR.get()!!)
        }
        // customData may be null and is passed on unchanged. pagePath, activityName and the
        // context are asserted non-null with !!.
        TrackAgent.mViewTrackManager!!.onWebPage(TrackAgent.contextWR.get()!!, pagePath!!, activityName!!, customData)
    }
}
