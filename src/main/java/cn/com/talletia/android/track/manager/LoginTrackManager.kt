/*
 * Collects a login record and either sends it or stores it locally. The record holds system code,
 * user, session, time, screen size, Wi-Fi and connection state, device identifiers, location
 * fields, OS, library and app versions. Construction initializes DeviceInfoUtil with the context
 * before any record is built. Each post first runs judgeSession, which may create a new session,
 * so the "session_id" read afterwards reflects that check. The record is wrapped under "data" and
 * posted when the policy is POST_NOW and a network is available. Otherwise, or on request failure,
 * the bare record is saved to "logindata.txt".
 */
package cn.com.talletia.android.track.manager

import android.content.Context
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 登录数据采集管理类
 */
internal class LoginTrackManager(private val mContext: Context, private val mCustomData: String? = "") : BaseManager() {

    /**
     * Runs in the constructor, so DeviceInfoUtil is initialized with this context before either
     * prepare method reads device values.
     */
    init {
        DeviceInfoUtil.init(mContext)
    }

    /**
     * 准备生成Json 文件
     */
    private fun prepareLoginDataJSON(): JSONObject {
        // This builder has no try block. Any exception, such as malformed mCustomData, propagates
        // to the post method, which logs it and returns without sending or saving anything.
        val loginJson = JSONObject()
        loginJson.put("event_type", "login")
        loginJson.put("system_code", CommonUtil.getSystemCode(mContext))
        loginJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
        loginJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
        loginJson.put("session_id", CommonUtil.getSessionId(mContext))
        loginJson.put("screen_width", DeviceInfoUtil.getDeviceWindowWidth())
        loginJson.put("screen_height", DeviceInfoUtil.getDeviceWindowHeight())
        loginJson.put("wifi", DeviceInfoUtil.getDeviceWiFiAvailable())
        loginJson.put("imei", DeviceInfoUtil.getDeviceImei(mContext, 0))
        loginJson.put("model", DeviceInfoUtil.getDeviceModel())
        loginJson.put("manufacturer", DeviceInfoUtil.getDeviceManufacturer())
        loginJson.put("device_type", DeviceInfoUtil.getDeviceType())
        loginJson.put("connect_type", DeviceInfoUtil.getDeviceConnectType(mContext))
        loginJson.put("country", DeviceInfoUtil.getBDCountry())
        loginJson.put("province", DeviceInfoUtil.getBDProvince())
        loginJson.put("city", DeviceInfoUtil.getBDCity())
        // "ip" and "carrier" are always sent as empty strings by this class.
        loginJson.put("ip", "")
        loginJson.put("carrier", "")
        loginJson.put("os", DeviceInfoUtil.getDeviceOS())
        loginJson.put("os_version", DeviceInfoUtil.getDeviceOSVersion())
        loginJson.put("lib", TrackConstants.LIB_NAME)
        loginJson.put("lib_version", TrackConstants.LIB_VERSION)
        loginJson.put("app_version", DeviceInfoUtil.getDeviceAppVersion(mContext))
        loginJson.put("app_name", DeviceInfoUtil.getDeviceAppName(mContext))

        // A null or empty custom-data string omits the key. Any other string must parse as a JSON
        // object, or the whole record is abandoned.
        if (mCustomData != null && mCustomData != "") {
            loginJson.put("custom_data", JSONObject(mCustomData))
        }

        return loginJson
    }


    /**
     * 准备生成Json 文件
     */
    private fun prepareLoginDataJSON(systemCode: String?): JSONObject {
        val loginJson = JSONObject()
        loginJson.put("event_type", "login")
        // A null or empty systemCode falls back to the stored code; otherwise the given value is
        // used as-is. All other fields match the no-argument builder.
        loginJson.put("system_code", if (systemCode == null || systemCode == "") CommonUtil.getSystemCode(mContext) else systemCode)
        loginJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
        loginJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
        loginJson.put("session_id", CommonUtil.getSessionId(mContext))
        loginJson.put("screen_width", DeviceInfoUtil.getDeviceWindowWidth())
        loginJson.put("screen_height", DeviceInfoUtil.getDeviceWindowHeight())
        loginJson.put("wifi", DeviceInfoUtil.getDeviceWiFiAvailable())
        loginJson.put("imei", DeviceInfoUtil.getDeviceImei(mContext, 0))
        loginJson.put("model", DeviceInfoUtil.getDeviceModel())
        loginJson.put("manufacturer", DeviceInfoUtil.getDeviceManufacturer())
        loginJson.put("device_type", DeviceInfoUtil.getDeviceType())
        loginJson.put("connect_type", DeviceInfoUtil.getDeviceConnectType(mContext))
        loginJson.put("country", DeviceInfoUtil.getBDCountry())
        loginJson.put("province", DeviceInfoUtil.getBDProvince())
        loginJson.put("city", DeviceInfoUtil.getBDCity())
        loginJson.put("ip", "")
        loginJson.put("carrier", "")
        loginJson.put("os", DeviceInfoUtil.getDeviceOS())
        loginJson.put("os_version", DeviceInfoUtil.getDeviceOSVersion())
        loginJson.put("lib", TrackConstants.LIB_NAME)
        loginJson.put("lib_version", TrackConstants.LIB_VERSION)
        loginJson.put("app_version", DeviceInfoUtil.getDeviceAppVersion(mContext))
        loginJson.put("app_name", DeviceInfoUtil.getDeviceAppName(mContext))

        if (mCustomData != null && mCustomData != "") {
            loginJson.put("custom_data", JSONObject(mCustomData))
        }

        return loginJson
    }

    /**
     * 采集数据session（会话）判断，需要时生成新会话
     */
    fun judgeSession(context: Context?) {
        // The check uses the passed context, but a new session is always generated with mContext.
        // Any exception is logged and swallowed, so the post continues with whatever session is
        // then stored.
        try {
            val isNewSession = CommonUtil.isNewSession(context)
            if (isNewSession) {
                CommonUtil.generateSession(mContext)
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }

    }

    fun postLoginDataToServer() {
        // This must run before the record is built, because the builder reads "session_id" from
        // CommonUtil.
        judgeSession(mContext)

        // A build failure ends the post here, and nothing is sent or saved.
        val loginJson = try {
            prepareLoginDataJSON()
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            return
        }

        val postData = JSONObject()
        try {
            // A failure here is only logged, and execution still reaches the send-or-save
            // decision.
            postData.put("data", JSONArray().put(loginJson))
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            e.printStackTrace()
        }

        // Both checks must pass to send now. Any other policy, or POST_NOW without a network,
        // saves the record to the file instead.
        if (CommonUtil.getReportPolicyMode(mContext) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val postDataString = postData.toString()
            val requestBody = postDataString.toRequestBody("application/json".toMediaType())

            postDataByRetrofit(requestBody, loginJson)
        } else {
            Logger2.info("Track-Agent", "login postLoginDataToServer NetWork is disavailable...")
            // Only the login object is stored, not the {"data": [...]} wrapper.
            CommonUtil.saveInfoToFile("logindata.txt", loginJson, mContext)
        }
    }

    fun postLoginDataToServer(systemCode: String?) {
        // Same flow as the no-argument overload, but the record is built with the caller's system
        // code.
        judgeSession(mContext)

        val loginJson = try {
            prepareLoginDataJSON(systemCode)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            return
        }

        val postData = JSONObject()
        try {
            postData.put("data", JSONArray().put(loginJson))
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            e.printStackTrace()
        }

        if (CommonUtil.getReportPolicyMode(mContext) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val postDataString = postData.toString()
            val requestBody = postDataString.toRequestBody("application/json".toMediaType())

            postDataByRetrofit(requestBody, loginJson)
        } else {
            // This overload reports the offline case through the error logger with no throwable,
            // where the other overload uses an info log. The file written is the same.
            Logger2.errorWithThrowable("Track-Agent", "login postLoginDataToServer NetWork is disavailable...", null)
            CommonUtil.saveInfoToFile("logindata.txt", loginJson, mContext)
        }
    }

    /**
     * Creates the login call through trackApi and runs it via perform. Success logs the response
     * body text. Failure logs the throwable and writes the record to "logindata.txt", the same
     * file the offline branch uses.
     */
    private fun postDataByRetrofit(requestBody: RequestBody, loginData: JSONObject) {
        val trackInfo = trackApi.submitLoginTrackMessage(requestBody)
        perform(trackInfo, Consumer<ResponseBody> { responseBody -> Logger2.warn("Track-Agent", "login postLoginDataToServer success..." + responseBody.string()) }, Consumer<Throwable> { throwable ->
            Logger2.errorWithThrowable("Track-Agent", "login postLoginDataToServer fail... ", throwable)
            CommonUtil.saveInfoToFile("logindata.txt", loginData, mContext)
        })
    }
}
