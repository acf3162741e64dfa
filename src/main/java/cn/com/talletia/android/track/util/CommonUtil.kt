package cn.com.talletia.android.track.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Track-Agent helpers: the settings TrackAgent.init stores, the session, and the cache files that
 * hold records not yet uploaded (one file per type under the SD card's .track/<app name>/, each
 * record written after TrackConstants.fileSep).
 */
object CommonUtil {

    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** True for text that parses as a JSON object or array. */
    fun isJson(json: String?): Boolean {
        if (json.isNullOrBlank()) return false
        return try {
            val value = JSONTokener(json).nextValue()
            value is JSONObject || value is JSONArray
        } catch (e: Exception) {
            false
        }
    }

    /** The policy stored by TrackAgent.setDefaultReportPolicy (0, 1, 2), else the one in memory. */
    fun getReportPolicyMode(context: Context): TrackAgent.SendPolicy {
        return when (MmkvUtils.getLong("DefaultReportPolicy", -1)) {
            0L -> TrackAgent.SendPolicy.POST_ONSTART
            1L -> TrackAgent.SendPolicy.POST_NOW
            2L -> TrackAgent.SendPolicy.POST_INTERVAL
            else -> TrackConstants.mReportPolicy
        }
    }

    fun getSystemCode(context: Context): String = MmkvUtils.getString("system_code", "")

    fun getAgentId(context: Context): String = MmkvUtils.getString("agent_id", "")

    fun getApplicationName(context: Context): String = MmkvUtils.getString("application_name", "")

    /** The identifier bound by TrackAgent.bindUserIdentifier, else the user id given to init. */
    fun getUserIDFromSSO(context: Context): String {
        val identifier = MmkvUtils.getString("user_identifier", "")
        return if (identifier != "") identifier else MmkvUtils.getString("user_id", "")
    }

    fun setUserIdentifier(context: Context?, identifier: String) {
        MmkvUtils.put("user_identifier", identifier)
    }

    fun getSessionId(context: Context): String = MmkvUtils.getString("session_id", "")

    /** A new session starts when there is none, or after kContinueSessionMillis without activity. */
    fun isNewSession(context: Context?): Boolean {
        if (getSessionId(context ?: return true) == "") return true
        val last = MmkvUtils.getLong("session_save_time", 0)
        return System.currentTimeMillis() - last > TrackConstants.kContinueSessionMillis
    }

    fun generateSession(context: Context): String {
        val sessionId = UUID.randomUUID().toString().replace("-", "")
        MmkvUtils.put("session_id", sessionId)
        saveSessionTime(context)
        Logger2.info(TrackConstants.LOG_TAG, "generateSession = $sessionId")
        return sessionId
    }

    /** Time of the last page change: start of the current page and end of session idle time. */
    fun saveSessionTime(context: Context) {
        MmkvUtils.put("session_save_time", System.currentTimeMillis())
    }

    fun getActivityName(context: Context): String {
        return if (context is Activity) context.componentName.className else context.javaClass.name
    }

    /** Records the page now shown and when it started, read back by ViewTrackManager.onPause. */
    fun saveActivityName(context: Context, activityName: String) {
        MmkvUtils.put("CurrentPage", activityName)
        saveSessionTime(context)
    }

    fun getFormatTime(time: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))

    private fun cacheFile(type: String, context: Context): File =
            File(TrackConstants.SDCARD_PATH + TrackConstants.TRACK_DIR + DeviceInfoUtil.getDeviceAppName(context) + "/" + type)

    /** Appends one record to the cache file of its type. */
    @Synchronized
    fun saveInfoToFile(type: String, info: JSONObject?, context: Context) {
        if (info == null) return
        appendRecords(cacheFile(type, context), listOf(info.toString()))
    }

    /** Appends each record of the array to the cache file of its type. */
    @Synchronized
    fun saveInfoToFile(type: String, info: JSONArray, context: Context) {
        appendRecords(cacheFile(type, context), (0 until info.length()).map { info.get(it).toString() })
    }

    private fun appendRecords(file: File, records: List<String>) {
        try {
            file.parentFile?.mkdirs()
            file.appendText(records.joinToString("") { TrackConstants.fileSep + it })
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TrackConstants.LOG_TAG, "saveInfoToFile failed: " + file.path, e)
        }
    }

    fun readDataFromFile(path: String): String {
        val file = File(path)
        return if (file.exists()) file.readText() else ""
    }

    /**
     * Takes the records out of a cache file: the file is deleted, so the caller owns them and saves
     * them back if the upload fails.
     */
    @Synchronized
    fun getJSONdata(cachFile: String, type: String): JSONArray {
        val result = JSONArray()
        val records = readDataFromFile(cachFile).split(TrackConstants.fileSep)
        File(cachFile).delete()
        for (record in records) {
            if (record.isBlank()) continue
            try {
                result.put(JSONObject(record))
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TrackConstants.LOG_TAG, "bad $type record dropped", e)
            }
        }
        return result
    }
}
