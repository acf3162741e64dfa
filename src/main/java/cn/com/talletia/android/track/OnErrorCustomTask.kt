/*
 * Reports an error with custom JSON data: run() builds an ErrorTrackManager from the stored
 * Context, errorMsg and customJsonData, then posts it.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.manager.ErrorTrackManager
import cn.com.talletia.framework.data.log.Logger2

/**
 * 上报Error定制任务
 */
internal class OnErrorCustomTask(val errorMsg: String?, val customJsonData: String?) : Runnable {

    override fun run() {
        Logger2.info( "Track-Agent", "call onErrorCustom...")

        // errorMsg must be non-null, like the Context; customJsonData may stay null.
        val context: Context? = TrackAgent.contextWR.get()

        //创建并上报Error
        val errorTrackManager = ErrorTrackManager(
            context
                    !!, errorMsg!!, customJsonData)
        errorTrackManager.postErrorDataToServer()
    }
}
