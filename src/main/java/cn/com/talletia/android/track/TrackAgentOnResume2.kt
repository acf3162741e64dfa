/*
 * Runnable with the same steps as TrackAgentOnResume1. It creates the shared manager on first use,
 * then calls onResume with the current context.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

internal object TrackAgentOnResume2 : Runnable {
    override fun run() {
        Logger2.info("Track-Agent", "call onResume...")

       if (TrackAgent.mViewTrackManager == null) {
            TrackAgent.mViewTrackManager = ViewTrackManager(TrackAgent.contextWR.get()!!)
        }
        TrackAgent.mViewTrackManager!!.onResume(TrackAgent.contextWR.get()!!)

    }
}
