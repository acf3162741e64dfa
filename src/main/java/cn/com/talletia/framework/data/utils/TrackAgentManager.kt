/*
 * Wraps the TrackAgent analytics SDK behind one shared object. Flows include HTTP event headers
 * (beginTrack, then endTrack), custom events, page resume and pause, login, entering another app,
 * and search request timing. Most custom-event methods call TrackAgent.onEventStart and then the
 * private sendCustomEvent, which ends the event with onEventEndCustom. The two companion flags are
 * shared by every instance: trackEnabled gates most methods, and parseCustomDataEnabled decides
 * whether sendCustomEvent parses and enriches the custom JSON. onPagePause, trackLogin,
 * trackEnterApp and trackSearchPerformance do not consult trackEnabled.
 */
package cn.com.talletia.framework.data.utils

import android.content.Context
import android.os.Build
import android.util.Log
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.android.util.AppUtils
import cn.com.talletia.app.base.R
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Instances carry no fields of their own; all state lives in the companion, so every instance
 * reads and writes the same two switches.
 */
class TrackAgentManager {
    companion object {
        /**
         * Volatile makes the assignment done under the lock visible to threads that read instance
         * without taking the lock.
         */
        @Volatile
        private var instance: TrackAgentManager? = null

        //总开关
        private var trackEnabled: Boolean = true
        /**
         * 是否对自定义数据进行解析，有部分业务自定义数据并非json结构，需要对跳过解析
         */
        private var parseCustomDataEnabled = true

        fun getInstance(): TrackAgentManager? {
            if (instance == null) {
                synchronized(TrackAgentManager::class.java) {
                    if (instance == null) {
                        instance = TrackAgentManager()
                    }
                }
            }
            return instance
        }
    }

    //构造方法
    init {
        // The constructor is public, so creating any further instance resets both shared switches
        // to true and discards earlier setTrackFlags values.
        trackEnabled = true
        parseCustomDataEnabled = true
    }

    /**
     * The Companion prefix is needed because the parameters shadow the companion fields. The new
     * values apply to every later call on any instance.
     */
    fun setTrackFlags(
        trackEnabled: Boolean,
        parseCustomDataEnabled: Boolean
    ) {
        Companion.trackEnabled = trackEnabled
        Companion.parseCustomDataEnabled = parseCustomDataEnabled
    }

    /**
     * 获取埋点头信息；开始http事件（设置追踪id）
     * @param context
     * @param eventId 最长256字符；字母、数字、限定特殊字符:_-.$#@&+/ # 来表示的匹配规则。
     * @return 返回eventId标识的埋点头信息对象(JsonObject)，埋点关闭时为null
     */
    fun beginTrack(context: Context?, eventId: String): JsonObject? {
        Logger2.debug(
            "TrackAgentManager",
            "trackBegin-->eventId:$eventId",
            null
        )
        // The SDK start call runs before the switch is checked, so with tracking off the header is
        // still requested and only the returned value becomes null; a null context throws here in
        // either case.
        val header = TrackAgent.httpHeaderTrackEventStart(
            context!!, eventId
        )
        return if (trackEnabled) {
            // Gson parses the header string returned by the SDK into a JsonObject that the caller
            // can attach to its request.
            Gson().fromJson(header, JsonObject::class.java)
        } else null
    }

    fun beginTrackWithParams(
        context: Context?,
        eventId: String,
        params: String?
    ): JsonObject? {
        Logger2.debug(
            "TrackAgentManager",
            "trackBegin-->eventId:$eventId",
            null
        )
        // Empty strings fill the three middle arguments; a null params throws before the SDK is
        // called.
        val s =
            TrackAgent.httpHeaderTrackEventStart(context!!, eventId, "", "", "", params!!)
        return if (trackEnabled) {
            Gson().fromJson(s, JsonObject::class.java)
        } else null
    }

    /**
     * 结束http事件
     * @param context
     * @param eventId
     * @param eventName
     * @param statusCode http响应状态码
     * @param msg （optional ）http响应信息
     * @param retCode
     */
    fun endTrack(
        context: Context?,
        eventId: String,
        eventName: String?,
        statusCode: Int,
        msg: String?,
        retCode: String?
    ) {
        // Every exception, including the one from a null context, is printed and swallowed, so
        // endTrack never throws and no end event is sent when one occurs.
        try {
            // The response is serialised as a JSON string. For example, statusCode 200, msg "OK"
            // and retCode "0" give {"statusCode":200,"msg":"OK","RetCode":"0"}, with the
            // capitalised RetCode key.
            val responseObject = JsonObject()
            responseObject.addProperty("statusCode", statusCode)
            responseObject.addProperty("msg", msg)
            responseObject.addProperty("RetCode", retCode)
            Logger2.debug(
                "TrackAgentManager",
                "trackEnd-->eventId:" + eventId + " responseObject:" + responseObject,
                null
            )
            if (trackEnabled) {
                TrackAgent.httpHeaderTrackEventEnd(
                    context!!,
                    eventId,
                    eventName,
                    responseObject.toString()
                )
            } else {
                Logger2.debug(
                    "TrackAgentManager",
                    "---【trackEnd】---ctyun不做埋点"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加自定义事件--1：可完美执行两个事件的埋点（必须执行，谨慎使用）
     * @param eventId                 事件Id，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param keyValue                事件Id的value
     * @param eventTag                事件名称，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param eventPath
     * */
    fun addCustomTrack(
        context: Context,
        eventId: String,
        keyValue: String?,
        eventTag: String?,
        eventPath: String?
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addCustomTrack】---ctyun不做埋点"
            )
            return
        }
        //开始事件
        TrackAgent.onEventStart(context, eventId)
        // Arguments map as eventTag to pageId, keyValue to pageName and eventPath to pagePath.
        // Custom data is empty, so no enrichment happens. These non-null assertions run after
        // onEventStart, so a null here throws with the start already recorded.
        sendCustomEvent(
            context,
            eventId,
            eventTag!!,
            keyValue!!,
            eventPath!!,
            ""
        )
    }

    /**
     *
     * @param eventId         事件Id，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param keyValue        事件速记值，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param pageName        页面名称( 暂时不填 )
     * @param pagePath        页面路径 ( 暂时不填 )
     * @param implantJason    自定义的回传部分
     */
    fun addCustomTrackAgent(
        eventId: String?,
        keyValue: String?,
        pageName: String?,
        pagePath: String?,
        implantJason: JsonObject?
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addCustomTrackAgent】---ctyun不做埋点"
            )
            return
        }
        // Uses the application instance as the context, so callers need none.
        val context: Context = BaseApp.instance
        //开始事件
        TrackAgent.onEventStart(context, eventId!!)
        sendCustomEvent(
            context,
            eventId,
            pageName!!,
            keyValue!!,
            pagePath!!,
            implantJason?.toString() ?: ""
        )
    }

    /**
     *
     * @param context         context
     * @param eventId         事件Id，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param keyValue        事件速记值，最长256字符；字母、数字、限定特殊字符:_-.$#@&+/来表示的匹配规则。
     * @param pageName        页面名称( 暂时不填 )
     * @param pagePath        页面路径 ( 暂时不填 )
     * @param implantJason    自定义的回传部分
     */
    fun addCustomTrackAgentWithContext(
        context: Context?,
        eventId: String?,
        keyValue: String?,
        pageName: String?,
        pagePath: String?,
        implantJason: JsonObject?
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addCustomTrackAgent】---ctyun不做埋点"
            )
            return
        }
        //开始事件
        TrackAgent.onEventStart(context!!, eventId!!)
        sendCustomEvent(
            context,
            eventId,
            pageName!!,
            keyValue!!,
            pagePath!!,
            implantJason?.toString() ?: ""
        )
    }

    /**
     *
     * @param eventId
     * @param keyValue
     * @param pageName
     * @param pagePath
     */
    @JvmOverloads
    fun addWithEmployTrackAgent(
        context: Context,
        eventId: String?,
        keyValue: String?,
        pageName: String?,
        pagePath: String? = ""
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addWithEmployTrackAgent】---ctyun不做埋点"
            )
            return
        }
        val jsonObject = JsonObject()
        // When a step throws, for example when there is no current account, the fields after it
        // stay unset, yet the event is still sent with whatever was added.
        try {
            //empNo，WorkNo
            jsonObject.addProperty("empNo", AccountApiUtils.getCurrUserNo())
            //employeeName
            val account = AccountApiUtils.getCurrAccount()
            jsonObject.addProperty("employeeName", account!!.userName)
            //source:平台标识符
            jsonObject.addProperty("source", "android")
            //型号
            jsonObject.addProperty("type", DeviceInfoUtil.getSystemModel())
            //版本号
            jsonObject.addProperty(
                "versionCode",
                DeviceInfoUtil.getVersion(context)
            )
            //系统版本
            jsonObject.addProperty(
                "systemVersion",
                DeviceInfoUtil.getSystemVersion()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        TrackAgent.onEventStart(BaseApp.instance, eventId!!)
        sendCustomEvent(
            BaseApp.instance,
            eventId,
            pageName!!,
            keyValue!!,
            pagePath!!,
            jsonObject.toString()
        )
    }

    /**
     * Builds a flat performance payload and delegates to addWithCustomDataTrackAgent, which checks
     * the switch again and adds the account and device fields. None of these keys collide with
     * those base fields.
     */
    fun addWithPerformanceTrackAgent(
        eventId: String, eventTag: String, eventPath: String,
        prepareTime: Long, networkTime: Long, renderTime: Long, totalTime: Long,
        spaceId: String?, contentId: String?, loadFrom: String?, useCache: Boolean,
        responseCode: String?, numOfJsFromNet: Int
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addWithPerformanceTrackAgent】---ctyun不做埋点"
            )
            return
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("space_id", spaceId)
        jsonObject.addProperty("content_id", contentId)
        jsonObject.addProperty("prepareTime", prepareTime)
        jsonObject.addProperty("networkTime", networkTime)
        jsonObject.addProperty("renderTime", renderTime)
        jsonObject.addProperty("totalTime", totalTime)
        jsonObject.addProperty("loadFrom", loadFrom)
        // The network type is read at send time from the application context, not when the timings
        // were measured.
        jsonObject.addProperty(
            "networkType",
            DeviceInfoUtil.getDeviceConnectType(BaseApp.instance)
        )
        jsonObject.addProperty("useCache", useCache)
        jsonObject.addProperty("responseCode", responseCode)
        jsonObject.addProperty("numOfJsFromNet", numOfJsFromNet)

        addWithCustomDataTrackAgent(eventId, eventTag, eventPath, jsonObject)
    }

    /**
     * With the default empty data, only the account and device fields are sent.
     */
    fun addWithCustomDataTrackAgent(
        eventId: String,
        eventTag: String,
        eventPath: String,
        data: JsonObject = JsonObject()
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【addWithCustomDataTrackAgent】---ctyun不做埋点"
            )
            return
        }
        val jsonObject = JsonObject()
        // The account and device fields share one try. With no current account, account!! throws,
        // so only empNo of those fields is sent; the caller's data is merged after the try.
        try {
            //empNo，WorkNo
            jsonObject.addProperty("empNo", AccountApiUtils.getCurrUserNo())
            //employeeName
            val account = AccountApiUtils.getCurrAccount()
            jsonObject.addProperty("employeeName", account!!.userName)
            //source:平台标识符
            jsonObject.addProperty("source", "android")
            //型号
            jsonObject.addProperty("type", DeviceInfoUtil.getSystemModel())
            //版本号
            jsonObject.addProperty(
                "versionCode",
                DeviceInfoUtil.getVersion(BaseApp.instance)
            )
            //系统版本
            jsonObject.addProperty(
                "systemVersion",
                DeviceInfoUtil.getSystemVersion()
            )
        } catch (e: Exception) {
            Logger2.debug("TrackAgentManager", e.toString(), null)
            e.printStackTrace()
        }
        //合并业务自定义字段
        for ((key, value) in data.entrySet()) {
            // Gson's JsonObject.add replaces an existing key, so a data entry named empNo or
            // systemVersion overrides the base value set above.
            jsonObject.add(key, value)
            jsonObject.add(key, value)
        }

        //开始事件统计
        TrackAgent.onEventStart(BaseApp.instance, eventId)
        // Arguments map as eventPath to pageId, eventTag to pageName and an empty pagePath. When
        // parsing is on, sendCustomEvent then overwrites systemVersion with "Android " plus the
        // release string.
        sendCustomEvent(
            BaseApp.instance,
            eventId,
            eventPath,
            eventTag,
            "",
            Gson().toJson(jsonObject)
        )
    }

    /**
     * 开始事件
     * @param mContext
     * @param eventId   最长256字符；字母、数字、限定特殊字符:_-.$#@&+/ # 来表示的匹配规则。
     * @param eventName 可放置空字符串""
     */
    fun startEvent(mContext: Context?, eventId: String?, eventName: String? = "") {
        // Does nothing when tracking is off; when on, a null context or eventId throws.
        if (trackEnabled){
            TrackAgent.onEventStart(mContext!!, eventId!!, eventName)
        }

    }

    /**
     * 结束事件，一般用于对于前后两个事件，需要埋点的情况
     * @param context
     * @param eventId           最长256字符；字母、数字、限定特殊字符:_-.$#@&+/ # 来表示的匹配规则。
     * @param eventName         可放置空字符串""
     * @param pageId
     * @param pageName
     * @param customJsonData    自定义回传字段，可为空，若有，记得是json格式
     * @param `is`
     */
    fun endEvent(
        context: Context,
        eventId: String,
        eventName: String?,
        pageId: String?,
        pageName: String?,
        `is`: String?,
        customJsonData: String,
        isCustomMode: Boolean
    ) {
        // Four cases follow. With a non-empty `is`, the SDK end call receives it, in custom or
        // plain form. With `is` null or empty, custom mode goes through sendCustomEvent and plain
        // mode calls onEventEnd without it. For example, `is` "" with isCustomMode true takes the
        // sendCustomEvent branch.
        if (trackEnabled) {
            if (`is` != null && `is`.isNotEmpty()) {
                if (isCustomMode) {
                    TrackAgent.onEventEndCustom(
                        context, eventId, pageId!!, eventName!!, pageName!!, customJsonData, `is`
                    )
                } else {
                    TrackAgent.onEventEnd(
                        context, eventId, pageId!!, eventName!!, pageName!!, `is`
                    )
                }
            } else {
                if (isCustomMode) {
                    // This is the only branch that passes through sendCustomEvent, so only here is
                    // customJsonData parsed and enriched with app and device fields.
                    sendCustomEvent(
                        context,
                        eventId,
                        pageId!!,
                        eventName!!,
                        pageName!!,
                        customJsonData
                    )
                } else {
                    TrackAgent.onEventEnd(
                        context, eventId, pageId!!, eventName!!, pageName!!
                    )
                }
            }
        }

    }

    /**
     * 页面埋点统计
     * @param pagePath
     */
    fun onPageResume(mContext: Context, pagePath: String? = "") {
        // Passes pagePath through unchanged, including the default empty string.
        if (trackEnabled) {
            TrackAgent.onResume(mContext, pagePath)
        }

    }

    /**
     * 结束事件统计
     * @param mContext
     * @param pagePath
     * @param pageName
     * @param isJson
     * @param jsonData
     * @param isCustomMode
     */
    fun onPagePause(
        mContext: Context,
        pagePath: String,
        pageName: String,
        isJson: String?,
        jsonData: String?,
        isCustomMode: Boolean
    ) {
        // Not gated by trackEnabled. A null or empty jsonData selects the overloads without it,
        // and isJson reaches the SDK only in custom mode.
        if (jsonData != null && jsonData.isNotEmpty()) {
            if (isCustomMode) {
                TrackAgent.onPauseCustom(
                    mContext, pagePath, pageName, isJson, jsonData
                )
            } else {
                TrackAgent.onPause(
                    mContext, pagePath, pageName, jsonData
                )
            }
        } else {
            if (isCustomMode) {
                TrackAgent.onPauseCustom(
                    mContext, pagePath, pageName, isJson
                )
            } else {
                TrackAgent.onPause(mContext, pagePath, pageName)
            }
        }
    }

    /**
     * 登录埋点统计
     * @param vLoginId
     * @param customJsonData    自定义回传值，可为空字符串，json格式
     */
    fun trackLogin(context: Context, vLoginId: String?, customJsonData: String?, isCustomMode: Boolean) {
        // Not gated by trackEnabled; customJsonData is used only when isCustomMode is true.
        if (isCustomMode) {
            TrackAgent.onLoginCustom(context, vLoginId, customJsonData)
        } else {
            TrackAgent.onLogin(context, vLoginId)
        }
    }

    /**
     * 添加自定义事件--2：可完美执行两个事件的埋点（内部会执行开始事件（onEventStart）和结束事件（onEventEndCustom））
     * @param eventId                 事件Id
     * @param eventTag                事件名
     * @param eventAction             事件动作
     * @param eventPath               事件路径
     * @param customJsonData          自定义回传字段
     * */
    fun trackCustomEvent(
        eventId: String,
        eventTag: String,
        eventAction: String,
        eventPath: String,
        customJsonData: String
    ) {
        if (!trackEnabled) {
            Logger2.debug(
                "TrackAgentManager",
                "---【trackCustomEvent】---ctyun不做埋点"
            )
            return
        }
        //开始事件
        TrackAgent.onEventStart(BaseApp.instance, eventId)
        // Arguments map as eventPath to pageId, eventTag to pageName and eventAction to pagePath.
        sendCustomEvent(
            BaseApp.instance, eventId, eventPath, eventTag, eventAction, customJsonData
        )
    }

    /**
     * 进入其他应用的埋点
     *
     * @param appName
     */
    fun trackEnterApp(appName: String) {
        // No onEventStart and no switch check; the payload goes straight to onEventEndCustom,
        // bypassing sendCustomEvent enrichment.
        val jsonObject = buildAppInfoJson(appName)
        val pageName = BaseApp.instance.getString(R.string.trace_ctyun_home_tag)
        TrackAgent.onEventEndCustom(
            BaseApp.instance, "/framework/enterapp", "/icenter/framework",
            pageName, "", jsonObject
        )
    }

    /**
     * Uses org.json, whose put removes the key when the value is null, so a null user number
     * leaves empNo out instead of writing null.
     */
    fun buildAppInfoJson(appName: String): String {
        val jsonObject = JSONObject()
        jsonObject.put("empNo", AccountApiUtils.getCurrUserNo())
        jsonObject.put("versionCode", AppUtils.appVersionName(BaseApp.instance))
        jsonObject.put("deviceMode", DeviceInfoUtil.getSystemModel())
        jsonObject.put("systemVersion", DeviceInfoUtil.getSystemVersion())
        jsonObject.put("appName", appName)
        jsonObject.put("buildVersionCode", AppUtils.appVersionCode(BaseApp.instance))
        jsonObject.put("manufacturer", Build.BRAND)
        return jsonObject.toString()
    }

    /**
     * 通讯录获取异常
     *
     * @param startTime       事件开始时记录的值
     * @param requestDelay    请求耗时
     * @param trackId
     * @param keyword         搜索关键字
     * @param errorType
     * @param sourceType
     * @param requestUrl
     */
    fun trackSearchPerformance(
        startTime: Long,
        requestDelay: Long,
        trackId: String?,
        keyword: String?,
        errorType: String?,
        sourceType: String,
        requestUrl: String?
    ) {
        // Stores the start time as a string under this key through SpUtils before the end event is
        // sent.
        SpUtils.putLocalString("onEventStart_Search_request", startTime.toString())
        val customJsonData = buildSearchRequestJson(trackId, keyword, requestDelay, errorType, sourceType, requestUrl)
        Log.d("TrackAgentManager", "SearchPerformance   cost=$requestDelay data=$customJsonData")
        var module = BaseApp.instance.getString(R.string.str_trackagent_search_contact_error)
        val eventPath: String
        // Only the exact value "MemberBridge_AddressBook_Search" selects the member-bridge module
        // string and the path "/iCenter/MemberBridgeSearch"; every other sourceType, null
        // included, uses the default module and "/iCenter/Search".
        if ("MemberBridge_AddressBook_Search" == sourceType) {
            module = BaseApp.instance.getString(R.string.str_trackagent_mbs_search_contact_error)
            eventPath = "/iCenter/MemberBridgeSearch"
        } else {
            eventPath = "/iCenter/Search"
        }
        //结束事件 Search_request
        TrackAgent.onEventEnd(BaseApp.instance, "Search_request", eventPath, module, "", customJsonData)
    }

    /**
     * 拼接搜索请求的JSON
     */
    fun buildSearchRequestJson(
        trackId: String?,
        kw: String?,
        requestDelay: Long,
        errorType: String?,
        sourceType: String?,
        requestUrl: String?
    ): String {
        val jsonObject = JSONObject()
        val actionObject = JSONObject()
        // The Z pattern writes the local zone as a numeric offset such as +0800, and the default
        // locale controls how digits are rendered.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        actionObject.put("app", "contact")
        actionObject.put("type", "request")
        // A null kw removes the keyword key from action, because org.json drops null values.
        actionObject.put("keyword", kw)
        jsonObject.put("request_info", "")
        // With sourceType "search_homepage" and requestUrl "X/", the result is
        // "X/knowledge-search/search?searchType=contact". Otherwise the user number and keyword
        // are appended as query text, and a null kw or requestUrl is concatenated as the text
        // "null".
        if ("search_homepage" == sourceType) {
            jsonObject.put(
                "request_contact_url",
                requestUrl + "knowledge-search/search?searchType=contact"
            )
        } else {
            jsonObject.put(
                "request_contact_url",
                requestUrl + "?employeeShortId=" + AccountApiUtils.getCurrUserNo() + "&keyword=" + kw
            )
        }
        jsonObject.put(
            "request_contact_delay",
            requestDelay
        )
        jsonObject.put(
            "request_errortype",
            errorType
        )
        jsonObject.put("source_type", sourceType)
        jsonObject.put("empNo", AccountApiUtils.getCurrUserNo())
        jsonObject.put("track_id", trackId)
        jsonObject.put("deviceType", "android")
        jsonObject.put("data_holder", "iplat")
        // Wall-clock milliseconds at build time, independent of the startTime passed to
        // trackSearchPerformance.
        jsonObject.put("clent_timestamp", System.currentTimeMillis())
        jsonObject.put("request_time", formatter.format(Date()))
        jsonObject.put("app_name", "search")
        jsonObject.put("source_type", sourceType)
        jsonObject.put("action", actionObject)
        return jsonObject.toString()
    }

    /**
     * 发送自定义事件
     * @param context
     * @param eventId
     * @param pageId
     * @param pageName
     * @param pagePath
     * @param customJsonData
     */
    private fun sendCustomEvent(
        context: Context,
        eventId: String,
        pageId: String,
        pageName: String,
        pagePath: String,
        customJsonData: String
    ) {
        var customJsonData = customJsonData
        // An empty string, or parsing switched off, sends customJsonData unchanged. Otherwise it
        // must parse to a JSON object. For example, {"a":1} is sent as
        // {"a":1,"appName":"eTeam","deviceMode":…,"systemVersion":"Android
        // …","buildVersionCode":…}.
        if (customJsonData.isNotEmpty() && parseCustomDataEnabled) {
            try {
                val parser = JsonParser()
                val root = parser.parse(customJsonData)
                // Input that parses but is not an object, such as [1,2], is turned into a
                // JsonParseException so it lands in the same catch as malformed text.
                val customJsonDataObject = if (root.isJsonObject) root.asJsonObject
                else throw JsonParseException("not a json object")
                Logger2.debug(
                    "TrackAgentManager",
                    "---[parseCustomData]---the original object not change:$customJsonDataObject"
                )
                // addProperty replaces same-named keys, so caller values for these four keys are
                // overwritten.
                customJsonDataObject.addProperty("appName", "eTeam")
                customJsonDataObject.addProperty("deviceMode", Build.MODEL)
                customJsonDataObject.addProperty(
                    "systemVersion",
                    "Android " + Build.VERSION.RELEASE
                )
                customJsonDataObject.addProperty(
                    "buildVersionCode",
                    AppUtils.appVersionCode(context)
                )
                Logger2.debug(
                    "TrackAgentManager",
                    "---[parseCustomData]---the original has changed:$customJsonDataObject"
                )
                customJsonData = Gson().toJson(customJsonDataObject)
            } catch (e: JsonParseException) {
                Logger2.debug(
                    "TrackAgentManager",
                    "---[parseCustomData]---customJsonData is not a jsonobject:" + e.message
                )
                // Unusable custom data is dropped rather than sent raw, so the end event still
                // goes out, with empty data.
                customJsonData = ""
            }
        }
        // Reached on every path; custom-event methods rely on this to close the event they started
        // with onEventStart.
        TrackAgent.onEventEndCustom(
            context, eventId, pageId, pageName, pagePath, customJsonData
        )
    }

}
