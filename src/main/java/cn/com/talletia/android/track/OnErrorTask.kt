/*
 * Reports an error message: run() builds an ErrorTrackManager from the stored Context and errorMsg
 * and posts it, with no custom data.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ErrorTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报Error任务
 */
internal class OnErrorTask(val errorMsg: String?) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onError...")

        // A null Context or errorMsg makes the !! below throw NullPointerException.
        val context: Context? = TrackAgent.contextWR.get()

        //创建并上报Error
        val errorTrackManager = ErrorTrackManager(context!!, errorMsg!!)
        errorTrackManager.postErrorDataToServer()
    }
}
