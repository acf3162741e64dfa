/*
 * Fetches the app's online parameters each time the parameters property is read, posting the
 * stored app key and system code as JSON. It copies every returned key into MMKV. When offline, or
 * when the request or parsing throws, the getter returns null.
 */
package cn.com.talletia.android.track.other

import android.content.Context

import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * The app's online parameters. Reading [parameters] fetches them (blocking: it runs on the track
 * pool) and stores each one under its key, where TrackAgent.getConfigParameter reads it.
 */
internal class CustomParameterManager(private val context: Context) : BaseManager() {

    val parameters: JSONObject?
        get() {
            if (!CommonUtil.isNetworkAvailable(context)) return null
            val body = JSONObject()
                    .put("appkey", MmkvUtils.getString("app_key", ""))
                    .put("system_code", CommonUtil.getSystemCode(context))
                    .toString().toRequestBody("application/json".toMediaType())
            return try {
                // blockingGet waits on the calling thread for the single response, so reading the
                // property on the main thread would stall it.
                val result = trackApi.submitParameterTrackMessage(body).blockingGet()
                for (key in result.keys()) {
                    // optString turns numbers and nested objects into their text, so every value
                    // is stored as a string.
                    MmkvUtils.put(key, result.optString(key))
                }
                result
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TrackConstants.LOG_TAG, "getParameters fail...", e)
                null
            }
        }
}
