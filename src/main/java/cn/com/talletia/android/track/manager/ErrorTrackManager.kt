/*
 * The constructor captures the context, the message and an optional custom JSON string, and a
 * single error report is built from them. postErrorDataToServer asks prepareErrorJSON for the
 * event, then wraps it as {"data":[event]}. When the report policy is POST_NOW and the network is
 * available, the wrapped form is POSTed to mobile/error. In every other case, and whenever that
 * upload fails, the bare event is saved to errordata.txt. All callbacks run on the main thread
 * through perform from BaseManager.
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
 * 功能描述:处理异常的上报。
 */

class ErrorTrackManager
/**
 * 方法说明 ：
 *
 * @param
 *context:环境
 *
 * @param
 *customData:自定义数据
 *
 */
(private val mContext: Context, private val mErrorMsg: String,
 private val mCustomData: String? = "") : BaseManager() {


    /**
     * 准备并组装errorjson数据
     *
     * @return 请求参数Json
     */
    private fun prepareErrorJSON(): JSONObject? {

        val errorJson = JSONObject()

        // One try block covers every put and helper call, so a failure anywhere discards the whole
        // event.
        try {

            errorJson.put("event_type", "error")
            errorJson.put("system_code", CommonUtil.getSystemCode(mContext))
            errorJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            errorJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            //设置session_id 关联各个埋点接口
            errorJson.put("session_id", CommonUtil.getSessionId(mContext))
            errorJson.put("error_msg", mErrorMsg)
            errorJson.put("device_type", DeviceInfoUtil.getDeviceType())

            //设置开发者或者使用者自定义的数据,不为空的情况下
            val custom_data_JSON: JSONObject
            // Both branches give custom_data the same error_type and app_version, and put()
            // overwrites any caller keys with those names. A non-empty mCustomData that does not
            // parse as a JSON object is logged and replaced with an empty object.
            if (mCustomData != null && mCustomData != "") {
                // For mCustomData {"page":"home"}, custom_data becomes
                // {"page":"home","error_type":"error","app_version":...}.
                custom_data_JSON = try {
                    JSONObject(mCustomData)
                } catch (e: JSONException) {
                    Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
                    JSONObject()
                }
                custom_data_JSON.put("error_type", "error")
                //设置version_code
                custom_data_JSON.put("app_version", DeviceInfoUtil.getDeviceAppVersion(mContext))
                // custom_data is nested as an object, not as a string.
                errorJson.put("custom_data", custom_data_JSON)
            } else {
                custom_data_JSON = JSONObject()
                custom_data_JSON.put("error_type", "error")
                //设置version_code
                custom_data_JSON.put("app_version", DeviceInfoUtil.getDeviceAppVersion(mContext))
                errorJson.put("custom_data", custom_data_JSON)
            }

            return errorJson
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
            // Any failure here yields null instead of throwing.
            return null
        }

    }


    /**
     * 异常的数据发送给服务器
     */

    fun postErrorDataToServer() {

        //如果为空，已经打印错误信息到日志中
        val errorData: JSONObject?
        try {
            // prepareErrorJSON catches its own exceptions and returns null, so errorData can be
            // null past this point.
            errorData = prepareErrorJSON()
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            return
        }

        // The upload sends this wrapped form, while both local saves store errorData without the
        // "data" array.
        val dataJSON = JSONObject()
        try {
            val dataArray = JSONArray()
            // The upload sends this wrapped form, while both local saves store errorData without
            // the "data" array.
            dataArray.put(errorData)
            dataJSON.put("data", dataArray)
        } catch (e1: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e1.localizedMessage, e1)
        }
        //获取上报策略
        val policyMode = CommonUtil.getReportPolicyMode(mContext)


        // 如果立即发送，并且网络可用，立即上传异常信息
        if (policyMode == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            val bodyData = dataJSON.toString()
            // The body is serialized once and sent as application/json.
            val body = bodyData.toRequestBody("application/json".toMediaType())

            // The response body is read with string(), which consumes it, inside the success
            // callback on the main thread.
            perform(trackApi.submitErrorTrackMessage(body),
                Consumer<ResponseBody> { response ->
                    Logger2.warn("Track-Agent", "error postErrorDataToServer success..." + response.string());
                },
                Consumer<Throwable> {
                    Logger2.errorWithThrowable("Track-Agent","error postErrorDataToServer fail...", it);
                    // A failed upload falls back to the same local file as the offline path, so
                    // the event is kept for later.
                    CommonUtil.saveInfoToFile("errordata.txt",  errorData, mContext)
            })

        } else {
            //错误信息不能立即上传，存到本地文件中
            Logger2.errorWithThrowable("Track-Agent", "error postErrorDataToServer NetWork is disavailable...", null);
            // This branch covers two cases: a policy other than POST_NOW, and no available
            // network.
            CommonUtil.saveInfoToFile("errordata.txt",  errorData, mContext)
        }

    }


}
