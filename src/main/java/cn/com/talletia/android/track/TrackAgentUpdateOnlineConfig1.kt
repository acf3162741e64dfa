/*
 * Runnable that logs the call, builds a ConfigManager from TrackAgent's current context and asks
 * it to update the online configuration.
 */
package cn.com.talletia.android.track

import cn.com.talletia.android.track.other.ConfigManager
import cn.com.talletia.framework.data.log.Logger2

internal object TrackAgentUpdateOnlineConfig1 : Runnable {
    override fun run() {
        Logger2.info("Track-Agent", "Call updaeOnlineConfig")
        val config = ConfigManager(TrackAgent.contextWR.get()!!)
        config.updateOnlineConfig()
    }
}
