/*
 * Runnable that asks the UploadHistoryLog instance to start posting stored history logs, using
 * TrackAgent's current context.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.thread.UploadHistoryLog

internal object TrackAgentPostHistoryLog1 : Runnable {
    override fun run() {
        UploadHistoryLog.getInstance()!!.startPostHistotyLog(TrackAgent.contextWR.get()!!)
    }
}
