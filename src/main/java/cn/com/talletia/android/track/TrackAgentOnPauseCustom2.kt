/*
 * Runnable that reports a page pause with custom JSON data and a system code. It creates the
 * shared TrackAgent view-track manager from the current context if none exists yet, then calls
 * onPause with the captured values.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

internal class TrackAgentOnPauseCustom2(
        private val pagePath: String?,
        private val activityName: String?,
        private val customJsonData: String?,
        private val systemCode: String?
) : Runnable {
    override fun run() {
        Logger2.info("Track-Agent", "call onPauseCustom...")

        if (TrackAgent.mViewTrackManager == null) {
            TrackAgent.mViewTrackManager = ViewTrackManager(TrackAgent.contextWR.get()!!)
        }
        // The !! operators throw NullPointerException if contextWR.get(), pagePath or activityName
        // is null. customJsonData and systemCode are passed on and may be null.
        TrackAgent.mViewTrackManager!!.onPause(TrackAgent.contextWR.get()!!, pagePath!!, activityName!!, customJsonData, systemCode)
    }
}
