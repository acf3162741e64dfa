/*
 * Reports one server-request timing event. prepareRequestJSON gathers values from CommonUtil and
 * DeviceInfoUtil and combines them with the constructor arguments into a single record.
 * postRequestDataToServer wraps that record as {"data":[record]} and submits it through trackApi
 * via the inherited perform. When the report policy is not POST_NOW, the network is unavailable,
 * or the submission fails, the bare record rather than the wrapper is written to requestdata.txt.
 */
package cn.com.talletia.android.track.manager

import android.content.Context
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * mCustomData, when neither null nor empty, must be the text of a JSON object, because it is
 * parsed into a nested object under custom_data.
 */
class RequestTrackManager(private val mContext: Context,
                          private val mEventId: String,
                          private val mServerName: String,
                          private val mServerBeginTime: Long,
                          private val mServerEndTime: Long,
                          private val mServerUrl: String,
                          private val mCustomData: String? = "") : BaseManager() {

    private fun prepareRequestJSON(): JSONObject {
        val requestTracJsonObject = JSONObject()
        // Every failure inside this block is caught and logged, so the caller always gets an
        // object back, possibly incomplete; for example custom data of "abc" fails to parse, and
        // since custom_data is added last, the record comes back with all the earlier fields but
        // no custom_data.
        try {
            requestTracJsonObject.put("event_type", "req_server")
            requestTracJsonObject.put("system_code", CommonUtil.getSystemCode(mContext)) // 系统ID
            requestTracJsonObject.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            requestTracJsonObject.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            requestTracJsonObject.put("session_id", CommonUtil.getSessionId(mContext)) // 用户会话标识
            requestTracJsonObject.put("event_id", mEventId)
            requestTracJsonObject.put("server_name", mServerName)
            // These three timing and size fields are always sent as empty strings; only the begin
            // and end times carry values.
            requestTracJsonObject.put("server_response_time", "")
            requestTracJsonObject.put("server_begin_time", mServerBeginTime)
            requestTracJsonObject.put("server_end_time", mServerEndTime)
            requestTracJsonObject.put("server_data_size", "")
            requestTracJsonObject.put("server_callback_time", "")
            requestTracJsonObject.put("server_url", mServerUrl)
            requestTracJsonObject.put("device_type", DeviceInfoUtil.getDeviceType())
            if (mCustomData != null && mCustomData != "") {
                requestTracJsonObject.put("custom_data", JSONObject(mCustomData))
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
        }
        return requestTracJsonObject
    }

    @Suppress("deprecation")
    fun postRequestDataToServer() {
        var requestJsonObject = JSONObject()
        try {
            requestJsonObject = prepareRequestJSON()
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            return
        }
        // The single record goes in as a one-element array under the data key.
        val dataArray = JSONArray()
        dataArray.put(requestJsonObject)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("data", dataArray)
        } catch (e: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }

        // Both conditions must hold to post now; otherwise the record is saved straight to the
        // file.
        if (CommonUtil.getReportPolicyMode(mContext) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val requestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())
            perform(trackApi.submitRequestTrackMessage(requestBody), Consumer<ResponseBody> {
                Logger2.warn("Track-Agent", "request postRequestDataToServer success..." + it.string())
            }, Consumer {
                Logger2.errorWithThrowable("Track-Agent", "request postRequestDataToServer fail...", it)
                // On a failed submission the record is kept in requestdata.txt, the same file used
                // when posting is skipped.
                CommonUtil.saveInfoToFile("requestdata.txt", requestJsonObject, mContext)
            })
        } else {
            Logger2.warn("Track-Agent", "request postRequestDataToServer NetWork is disavailable...")
            CommonUtil.saveInfoToFile("requestdata.txt", requestJsonObject, mContext)
        }
    }

}
