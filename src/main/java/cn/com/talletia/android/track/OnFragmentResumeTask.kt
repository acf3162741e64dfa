/*
 * Forwards a fragment resume to the ViewTrackManager held in TrackAgent.mViewTrackManager,
 * creating that manager from the stored Context on first use so the pause tasks reuse the same
 * instance.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * Fragment更新OnResume状态任务
 */
internal object OnFragmentResumeTask : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onFragmentResume...")


        //创建并上报Fragment的View
        if (TrackAgent.mViewTrackManager == null) {
            val context: Context? = TrackAgent.contextWR.get()
            TrackAgent.mViewTrackManager = ViewTrackManager(context!!)
        }

        // The Context is read again because the one above exists only inside the if block; the !!
        // on mViewTrackManager holds because that block assigns it when null.
        val context: Context? = TrackAgent.contextWR.get()
        TrackAgent.mViewTrackManager!!.onFragmentResume(context!!)
    }
}
