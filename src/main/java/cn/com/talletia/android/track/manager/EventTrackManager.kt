/*
 * Builds one custom-event record from the constructor values plus the stored system code, user,
 * session, current time and device type. It wraps the record as the only element of a "data" array
 * and either sends it at once or writes it to a local file. Each public post method builds the
 * JSON, then checks the report policy and the network. With POST_NOW and a network available, it
 * hands a JSON request body to postDataByRetrofit. Otherwise, or if the request fails, the bare
 * event object (not the wrapper) is saved to "eventdata.txt".
 */
package cn.com.talletia.android.track.manager

import android.content.Context
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * track 事件采集管理器
 */
internal class EventTrackManager(private val mContext: Context, private val mEventId: String, private val mEventPath: String, private val mEventTag: String, private val mEventAction: String, private val mEventBeginTime: Long, private val mEventEndTime: Long, private val mCustomData: String? = "") : BaseManager() {

    /**
     * 方法功能：准备json 数据
     */
    private fun prepareEventJSON(): JSONObject {
        // Every put sits in one try, and any exception is logged and swallowed, so the caller gets
        // the fields written before the failure. Malformed mCustomData fails at the last step, so
        // the result has every field except "custom_data".
        val eventJson = JSONObject()
        try {
            eventJson.put("event_type", "custom")
            eventJson.put("event_path", mEventPath)
            eventJson.put("system_code", CommonUtil.getSystemCode(mContext))
            eventJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            eventJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            eventJson.put("session_id", CommonUtil.getSessionId(mContext))
            eventJson.put("event_id", mEventId)
            // "event_trans_id" and "event_response_time" are always sent as empty strings by this
            // class.
            eventJson.put("event_trans_id", "")
            eventJson.put("event_tag", mEventTag)
            eventJson.put("event_action", mEventAction)
            eventJson.put("event_response_time", "")
            eventJson.put("event_begin_time", mEventBeginTime)
            eventJson.put("event_end_time", mEventEndTime)
            eventJson.put("device_type", DeviceInfoUtil.getDeviceType())

            // A null or empty custom-data string omits the key. Any other string must parse as a
            // JSON object, or the catch below drops it.
            if (mCustomData != null && mCustomData != "") {
                eventJson.put("custom_data", JSONObject(mCustomData))
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            e.printStackTrace()
        }

        return eventJson
    }

    private fun prepareEventJSON(systemCode: String?): JSONObject {
        val eventJson = JSONObject()
        try {
            eventJson.put("event_type", "custom")
            eventJson.put("event_path", mEventPath)
            // A null or empty systemCode falls back to the stored code. For example, "" or null
            // sends CommonUtil.getSystemCode(mContext), while "X" sends "X". All other fields
            // match the no-argument builder.
            eventJson.put("system_code", if (systemCode == null || systemCode == "") CommonUtil.getSystemCode(mContext) else systemCode)
            eventJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            eventJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            eventJson.put("session_id", CommonUtil.getSessionId(mContext))
            eventJson.put("event_id", mEventId)
            eventJson.put("event_trans_id", "")
            eventJson.put("event_tag", mEventTag)
            eventJson.put("event_action", mEventAction)
            eventJson.put("event_response_time", "")
            eventJson.put("event_begin_time", mEventBeginTime)
            eventJson.put("event_end_time", mEventEndTime)
            eventJson.put("device_type", DeviceInfoUtil.getDeviceType())

            if (mCustomData != null && mCustomData != "") {
                eventJson.put("custom_data", JSONObject(mCustomData))
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            e.printStackTrace()
        }

        return eventJson
    }

    fun postEventDataToServer() {
        val postData: JSONObject

        // If building the record throws, the method returns here, and nothing is sent or saved.
        val eventJson = try {
            prepareEventJSON()
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            return
        }

        postData = JSONObject()
        try {
            // A failure here is only logged, and the flow continues to the send-or-save decision
            // below.
            postData.put("data", JSONArray().put(eventJson))
        } catch (e: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }

        // Both checks must pass to send now. Any other policy, or POST_NOW without a network,
        // takes the save-to-file branch instead.
        if (CommonUtil.getReportPolicyMode(mContext) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val postDataString = postData.toString()

            postDataByRetrofit(postDataString.toRequestBody("application/json".toMediaType()), eventJson)

        } else {
            Logger2.info("Track-Agent", "event postEventDataToServer NetWork is disavailable...")
            // Only the event object is stored, not the {"data": [...]} wrapper that would have
            // been posted.
            CommonUtil.saveInfoToFile("eventdata.txt", eventJson, mContext)
        }
    }

    fun postEventDataToServer(systemCode: String?) {
        val postData: JSONObject
        // Same flow as the no-argument overload, except that the record is built with the caller's
        // system code.
        val eventJson = try {
            prepareEventJSON(systemCode)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            return
        }

        postData = JSONObject()
        try {
            postData.put("data", JSONArray().put(eventJson))
        } catch (e: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }

        if (CommonUtil.getReportPolicyMode(mContext) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val postDataString = postData.toString()

            postDataByRetrofit(postDataString.toRequestBody("application/json".toMediaType()), eventJson)

        } else {
            Logger2.info("Track-Agent", "event postEventDataToServer NetWork is disavailable...")
            CommonUtil.saveInfoToFile("eventdata.txt", eventJson, mContext)
        }
    }

    /**
     * Creates the call through trackApi and hands it to perform with two consumers. Success logs
     * the response body text, read via string(). Failure writes the event to the same file as the
     * offline path, so a failed send is kept rather than lost.
     */
    private fun postDataByRetrofit(requestBody: RequestBody, eventJsonObject: JSONObject) {
        val eventTrackInfo = trackApi.submitEventTrackMessage(requestBody)
        perform(eventTrackInfo, Consumer<ResponseBody> { responseBody -> Logger2.warn("Track-Agent", "event postEventDataToServer success..." + responseBody.string()) }, Consumer<Throwable> { throwable ->
            Logger2.warn("Track-Agent", "event postEventDataToServer fail..." + throwable.localizedMessage)
            CommonUtil.saveInfoToFile("eventdata.txt", eventJsonObject, mContext)
        })
    }
}
