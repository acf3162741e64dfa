/*
 * Builds page-view tracking events and either sends them at once or stores them in a local file.
 * Activity and fragment resume calls check the session and record the activity name. onPause
 * measures how long a page was shown from a stored start time, builds a JSON event with
 * preparePageJSON, wraps it as {"data": [event]} and dispatches it. onWebPage follows the same
 * flow for web pages, but it keeps its own current-page key and reports only from its second call
 * onward. Sending goes through perform and trackApi from BaseManager, and any failed send is
 * written to pagedata.txt using the context given to the constructor.
 */
package cn.com.talletia.android.track.manager

import android.content.Context

import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import java.lang.ref.WeakReference

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor's context is kept as a field for saving events after a failed send, and init
 * also stores a weak reference to it in the companion object.
 */
class ViewTrackManager(context: Context) : BaseManager() {
    private val context: Context = context

    /**
     * Starts out empty and is replaced by judgeSession whenever CommonUtil reports a new session.
     */
    private var sessionId: String = ""

    /**
     * Fills one view event from the arguments plus values read through CommonUtil and
     * DeviceInfoUtil. response_time is copied from the custom data when it has that key and is
     * empty otherwise. For example, custom data {"response_time":"120","id":7} gives response_time
     * "120", and custom_data holds the whole object. If the custom data is not valid JSON, the
     * JSONException is logged and the object is returned holding only the fields put before it,
     * event_type through device_type, with no response_time.
     */
    private fun preparePageJSON(
        mContext: Context, mPagePath: String, mActivityName: String,
        mPageTime: String, mCustomData: String?
    ): JSONObject {
        val result = JSONObject()
        try {
            result.put("event_type", "view")
            result.put("system_code", CommonUtil.getSystemCode(mContext))
            result.put("page_path", mPagePath)
            result.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            result.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            result.put("session_id", CommonUtil.getSessionId(mContext))
            result.put("activityName", mActivityName)
            result.put("pageTime", mPageTime)
            result.put("device_type", DeviceInfoUtil.getDeviceType())
            // Null and empty custom data both skip parsing and get an empty response_time.
            if (mCustomData != null && mCustomData != "") {
                val customObj = JSONObject(mCustomData)
                if (customObj.has("response_time")) {
                    result.put("response_time", customObj.getString("response_time"))
                } else {
                    result.put("response_time", "")
                }
                result.put("custom_data", customObj)
            } else {
                result.put("response_time", "")
            }
        } catch (e: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
        }
        return result
    }

    /**
     * Builds the same event as the overload above, except that system_code comes from the caller
     * when given. A null or empty systemCode falls back to CommonUtil.getSystemCode, so passing ""
     * and passing null give the same result.
     */
    private fun preparePageJSON(
        mContext: Context, mPagePath: String, mActivityName: String,
        mPageTime: String, mCustomData: String?, systemCode: String?
    ): JSONObject {
        val result = JSONObject()
        try {
            result.put("event_type", "view")
            var resolvedSystemCode = ""
            if (systemCode == null || systemCode == "") {
                resolvedSystemCode = CommonUtil.getSystemCode(mContext)
            } else {
                resolvedSystemCode = systemCode
            }
            result.put("system_code", resolvedSystemCode)
            result.put("page_path", mPagePath)
            result.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            result.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            result.put("session_id", CommonUtil.getSessionId(mContext))
            result.put("activityName", mActivityName)
            result.put("pageTime", mPageTime)
            result.put("device_type", DeviceInfoUtil.getDeviceType())
            if (mCustomData != null && mCustomData != "") {
                val customObj = JSONObject(mCustomData)
                if (customObj.has("response_time")) {
                    result.put("response_time", customObj.getString("response_time"))
                } else {
                    result.put("response_time", "")
                }
                result.put("custom_data", customObj)
            } else {
                result.put("response_time", "")
            }
        } catch (e: JSONException) {
            Logger2.errorWithThrowable("Track-Agent", e.toString(), e)
        }
        return result
    }

    /**
     * Asks CommonUtil whether a new session has begun and, if so, generates one and keeps it in
     * sessionId. Any exception from either call is logged and swallowed, so the caller's resume
     * handling continues.
     */
    fun judgeSession(context: Context) {
        Logger2.info("Track-Agent", "Call onResume()")
        try {
            if (CommonUtil.isNewSession(context)) {
                sessionId = CommonUtil.generateSession(context)
                Logger2.info("Track-Agent", "New Sessionid is ")
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }
    }

    /**
     * Runs the session check before saving the activity name; onFragmentResume performs exactly
     * the same two steps.
     */
    fun onResume(context: Context) {
        judgeSession(context)
        CommonUtil.saveActivityName(context, CommonUtil.getActivityName(context))
    }

    fun onFragmentResume(context: Context) {
        judgeSession(context)
        CommonUtil.saveActivityName(context, CommonUtil.getActivityName(context))
    }

    /**
     * Reports the page being left. The shown time is the gap between the stored session_save_time
     * and now: a stored 1000 and a current 4500 give pageTime "3500". When nothing is stored, the
     * default is the current time read just before endTime, so pageTime comes out as "0" or a few
     * milliseconds.
     */
    fun onPause(mContext: Context, pagePath: String, activityName: String, customData: String?) {
        Logger2.info("Track-Agent", "Call onPause()")
        val currentPage = MmkvUtils.getString("CurrentPage", CommonUtil.getActivityName(mContext));

        val startTime =
            MmkvUtils.getDouble("session_save_time", System.currentTimeMillis().toDouble()).toLong();
        val startTimeStr = CommonUtil.getFormatTime(startTime);
        Logger2.info("Track-Agent", activityName + " start time = " + startTime);
        val endTime = System.currentTimeMillis();
        val endTimeStr = CommonUtil.getFormatTime(endTime);
        Logger2.info("Track-Agent", activityName + " end time = " + endTime);
        var pageTime = (endTime - startTime).toString();
        // Called after startTime has already been read, so whatever it stores does not affect this
        // event's pageTime.
        CommonUtil.saveSessionTime(mContext);
        val jsonObject: JSONObject
        try {
            jsonObject = preparePageJSON(mContext, pagePath, activityName, pageTime, customData)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            // Returning here drops the event: it is neither sent nor saved.
            return
        }

        val postData = JSONObject()
        try {
            postData.put("data", JSONArray().put(jsonObject))
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }
        // The event is sent at once only when the policy is POST_NOW and the network is available.
        // Otherwise the bare event, without the data wrapper, is handed to saveInfoToFile for
        // pagedata.txt.
        if (CommonUtil.getReportPolicyMode(mContext) === TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(mContext)) {
            postDataByRetrofit(postData.toString().toRequestBody("application/json".toMediaType()), jsonObject)
        } else {
            Logger2.info("Track-Agent", "view onPause NetWork is disavailable...")
            CommonUtil.saveInfoToFile("pagedata.txt", jsonObject, mContext)
        }
    }


    /**
     * Follows the same flow as the other onPause, except that the caller's systemCode is passed on
     * to the matching preparePageJSON overload.
     */
    fun onPause(
        mContext: Context,
        pagePath: String,
        activityName: String,
        customData: String?,
        systemCode: String?
    ) {
        Logger2.info("Track-Agent", "Call onPause()")
        val currentPage =
            MmkvUtils.getString("CurrentPage", CommonUtil.getActivityName(mContext))
        val startTime =
            MmkvUtils.getDouble("session_save_time", System.currentTimeMillis().toDouble())
                .toLong();
        val startTimeStr = CommonUtil.getFormatTime(startTime);
        Logger2.info("Track-Agent", activityName + " start time = " + startTime);
        val endTime = System.currentTimeMillis();
        val endTimeStr = CommonUtil.getFormatTime(endTime);
        Logger2.info("Track-Agent", activityName + " end time = " + endTime);
        var pageTime = "" + (endTime - startTime).toString();
        CommonUtil.saveSessionTime(mContext);
        val jsonObject: JSONObject
        try {
            jsonObject = preparePageJSON(
                mContext,
                pagePath,
                activityName,
                pageTime,
                customData,
                systemCode
            )
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            return
        }

        val postData = JSONObject()
        try {
            postData.put("data", JSONArray().put(jsonObject))
        } catch (e: Exception) {
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }
        if (CommonUtil.getReportPolicyMode(mContext) === TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(
                mContext
            )
        ) {
            postDataByRetrofit(
                postData.toString()
                    .toRequestBody("application/json".toMediaType()), jsonObject
            )
        } else {
            Logger2.info("Track-Agent", "view onPause NetWork is disavailable...")
            CommonUtil.saveInfoToFile("pagedata.txt", jsonObject, mContext)
        }
    }

    /**
     * Times web pages by pairing consecutive calls under the CurrentWebPage key. The first call,
     * while that key is empty, only stores the name and start time and reports nothing. Each later
     * call reports the time since the previous call together with this call's page path and name,
     * then makes this page the current one with a fresh start time.
     */
    fun onWebPage(
        mContext: Context, pagePath: String, activityName: String, customData: String?
    ) {
        val currentPage = MmkvUtils.getString("CurrentWebPage", "");
        if (currentPage == "") {
            MmkvUtils.put(
                "CurrentWebPage", activityName
            )
            MmkvUtils.put("session_save_time", System.currentTimeMillis())
        } else {
            val startTime =
                MmkvUtils.getDouble("session_save_time", System.currentTimeMillis().toDouble())
                    .toLong();
            val startTimeStr = CommonUtil.getFormatTime(startTime);
            val earthTime = System.currentTimeMillis();
            val earthTimeStr = CommonUtil.getFormatTime(earthTime);
            var pageTime = "" + (earthTime - startTime).toString();

            // The key and start time are reset before the event is built, so the next call
            // measures from here even if building fails and this method returns early.
            MmkvUtils.put("CurrentWebPage", activityName)
            MmkvUtils.put("session_save_time", System.currentTimeMillis())

            val jsonObject: JSONObject
            try {
                jsonObject = preparePageJSON(
                    mContext,
                    pagePath,
                    activityName,
                    pageTime,
                    customData
                )
            } catch (e: Exception) {
                Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
                return
            }

            val postData = JSONObject()
            try {
                postData.put("data", JSONArray().put(jsonObject))
            } catch (e: Exception) {
                Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            }
            if (CommonUtil.getReportPolicyMode(mContext) === TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(
                    mContext
                )
            ) {
                postDataByRetrofit(
                    postData.toString()
                        .toRequestBody("application/json".toMediaType()), jsonObject
                )
            } else {
                Logger2.info("Track-Agent", "view onWebPage NetWork is disavailable...")
                CommonUtil.saveInfoToFile("pagedata.txt", jsonObject, mContext)
            }
        }
    }

    /**
     * Submits the body through trackApi via perform, passing a success callback and a failure
     * callback. On failure the unwrapped event is saved to pagedata.txt with the constructor's
     * context, the same file used when sending is skipped.
     */
    private fun postDataByRetrofit(postData: RequestBody, info: JSONObject) {
        perform(trackApi.submitViewTrackMessage(postData), { res ->
            Logger2.warn("Track-Agent", "view onWebPage success..." + res.string())
        }, { err ->
            run {
                Logger2.errorWithThrowable("Track-Agent", "view onWebPage fail...", err)
                CommonUtil.saveInfoToFile("pagedata.txt", info, context)
            }
        })
    }

    companion object {
        /**
         * Shared by all instances; each construction overwrites it with a weak reference to the
         * newest instance's context.
         */
        private var contextWR: WeakReference<Context>? = null;
    }

    init {
        contextWR = WeakReference(this.context)
    }

}
