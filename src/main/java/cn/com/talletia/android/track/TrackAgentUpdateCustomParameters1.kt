/*
 * Runnable that builds a CustomParameterManager from TrackAgent's current context, reads its
 * parameters property and discards the returned value.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.other.CustomParameterManager

internal object TrackAgentUpdateCustomParameters1 : Runnable {
    override fun run() {
        val cpManager = CustomParameterManager(TrackAgent.contextWR.get()!!)
        cpManager.parameters
    }
}
