package cn.com.talletia.android.track.other

import android.content.Context

import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import io.reactivex.functions.Consumer

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Fetches the online send policy and stores what it returns under the keys TrackAgent's setters
 * use (report policy, interval, wifi-only flag, session interval).
 */
internal class ConfigManager(private val context: Context) : BaseManager() {

    fun updateOnlineConfig() {
        // With "update only on WiFi" set, other networks leave the stored policy as it is.
        if (!CommonUtil.isNetworkAvailable(context) ||
                (TrackConstants.mUpdateOnlyWifi && !DeviceInfoUtil.getDeviceWiFiAvailable())) {
            return
        }
        val body = JSONObject()
                .put("appkey", MmkvUtils.getString("app_key", ""))
                .put("system_code", CommonUtil.getSystemCode(context))
                .toString().toRequestBody("application/json".toMediaType())
        perform(trackApi.submitConfigTrackMessage(body), Consumer { config ->
            if (config.has("DefaultReportPolicy")) MmkvUtils.put("DefaultReportPolicy", config.getLong("DefaultReportPolicy"))
            if (config.has("interval_time")) MmkvUtils.put("interval_time", config.getLong("interval_time"))
            if (config.has("updateOnlyWifiStatus")) MmkvUtils.put("updateOnlyWifiStatus", config.getBoolean("updateOnlyWifiStatus"))
            if (config.has("SessionContinueMillis")) MmkvUtils.put("SessionContinueMillis", config.getLong("SessionContinueMillis"))
        }, Consumer {
            Logger2.errorWithThrowable(TrackConstants.LOG_TAG, "updateOnlineConfig fail...", it)
        })
    }
}
