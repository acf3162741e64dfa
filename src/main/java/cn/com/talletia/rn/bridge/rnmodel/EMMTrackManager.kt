/*
 * Forwards tracking calls from React Native JS to TrackAgentManager for button events, page views
 * and logins. Each method turns the incoming ReadableMap into a HashMap and reads string fields
 * from it. A non-empty systemCode picks the overload that takes a system code. The end-event,
 * end-view and login methods first rewrite customJsonData as a Gson JSON string and pass a flag
 * saying whether that string passes CommonUtil.isJson. trackAgentUIStart hands the header object
 * back through its Promise, and trackAgentUIEnd forwards the request result to endTrack and
 * resolves with no data.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.util.Log
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * emm埋点管理
 */
class EMMTrackManager(private val mContext: ReactApplicationContext?) :
        ReactContextBaseJavaModule(mContext!!) {
    private val TAG = EMMTrackManager::class.java.simpleName

    companion object {
        /**
         * getName returns this name, so JS finds the module under it; it is also the tag for every
         * Logger2 call here.
         */
        const val MODULE_NAME = "EMMTrackManager"
    }

    override fun getName(): String {
    return MODULE_NAME
    }

    /**
     *开始按钮点击事件
     */
    @ReactMethod
    fun startTrackEvent(readableMap:ReadableMap ){
        if(mContext == null){
            Logger2.warn(MODULE_NAME,"ReactNative Track startTrackEvent mContext is null...")
            return
        }
        // Despite its name, eventId holds the whole map; the event id itself is read from its
        // "eventId" key.
        val eventId = readableMap.toHashMap()
        // A missing key is treated as an empty string. So a missing systemCode or an
        // explicit "" from JS takes the beginTrack branch.
        val systemCode = eventId.get("systemCode")?.toString() ?: ""
        if(systemCode.isNotEmpty()){
            // Kotlin's toString on a null Any? gives the text "null", so a missing eventId key
            // reaches startEvent or beginTrack as "null", not as an empty string.
            TrackAgentManager.getInstance()?.startEvent(mContext, eventId.get("eventId").toString(), systemCode);
        }else{
            TrackAgentManager.getInstance()?.beginTrack(mContext, eventId.get("eventId").toString())
        }
    }

    /**
     *结束按钮点击事件
     */
    @ReactMethod
    fun endTrackEvent(readableMap:ReadableMap ){
        if(mContext == null){
            Logger2.warn(MODULE_NAME,"ReactNative Track endTrackEvent mContext is null...")
            return
        }
        val eventCode = readableMap.toHashMap()
        var isJson:Boolean = false
        // A JS object arrives as a map and is written back as a JSON string. For example {a:1}
        // becomes {"a":1.0}, because React Native hands numbers over as doubles, and a plain JS
        // string "x" becomes "\"x\"" with quotes.
        if(eventCode.get("customJsonData") !=null ){
            Logger2.info(MODULE_NAME,"ReactNative Track endTrackEvent customJsonData is not null...")
            eventCode.set("customJsonData",Gson().toJson(eventCode.get("customJsonData")))
            // isJson stays false when customJsonData is absent; endEvent then gets the text "null"
            // with isJson false.
            if (CommonUtil.isJson(eventCode.get("customJsonData").toString())){
                Logger2.info(MODULE_NAME,"ReactNative Track endTrackEvent customJsonData isJson...")
                isJson = true
            }
        }
        val systemCode = eventCode.get("systemCode")?.toString() ?: ""
        Logger2.warn(MODULE_NAME,"ReactNative Track endTrackEvent systemCode is "+systemCode)

        // A missing systemCode is sent as an empty string; any other key missing from the JS map
        // is sent to endEvent as the text "null".
        TrackAgentManager.getInstance()?.endEvent(mContext,eventCode.get("eventId").toString(),eventCode.get("eventTag").toString(),
                eventCode.get("eventPath").toString(),eventCode.get("eventAction").toString(),systemCode,
                eventCode.get("customJsonData").toString(),isJson);
    }

    /**
     *开始页面浏览埋点
     */
    @ReactMethod
    fun startTrackView(readableMap:ReadableMap ){
        if(mContext == null){
            Log.e(MODULE_NAME,"ReactNative Track startTrackView mContext is null...")
            return
        }
        val systemCodeMap = readableMap.toHashMap()
        var systemCode:String = systemCodeMap.get("systemCode")?.toString() ?: ""
        // Same rule as startTrackEvent: a missing systemCode becomes "", which is empty,
        // so onPageResume is called without a system code.
        if(systemCode.length > 0){
            TrackAgentManager.getInstance()?.onPageResume(mContext,systemCode)
        }else {
            TrackAgentManager.getInstance()?.onPageResume(mContext)
        }
    }

    /**
     *结束页面浏览埋点
     */
    @ReactMethod
    fun endTrackView(readableMap:ReadableMap ){
        if(mContext == null){
            Log.e(MODULE_NAME,"ReactNative Track endTrackView mContext is null...")
            return
        }
        val eventCode = readableMap.toHashMap()
        var isJson:Boolean = false
        // Same customJsonData handling as endTrackEvent: the value is re-serialized by Gson and
        // isJson is set only if the result passes CommonUtil.isJson.
        if(eventCode.get("customJsonData") !=null ){
            Log.i(MODULE_NAME,"ReactNative Track endTrackView customJsonData is not null...")
            eventCode.set("customJsonData",Gson().toJson(eventCode.get("customJsonData")))
            if (CommonUtil.isJson(eventCode.get("customJsonData").toString())){
                Log.i(MODULE_NAME,"ReactNative Track endTrackView customJsonData isJson...")
                isJson = true
            }
        }
        var systemCode:String = eventCode.get("systemCode")?.toString() ?: ""
        // A missing pagePath or pageName is passed as the text "null".
        TrackAgentManager.getInstance()?.onPagePause(mContext, eventCode.get("pagePath").toString(), eventCode.get("pageName").toString(),
                eventCode.get("customJsonData").toString(), systemCode, isJson)
    }

    /**
     *登录信息
     */
    @ReactMethod
    fun startTrackLogin(readableMap:ReadableMap ){
        if(mContext == null){
            Log.e(MODULE_NAME,"ReactNative Track startTrackLogin mContext is null...")
            return
        }
        val eventCode = readableMap.toHashMap()
        var isJson:Boolean = false
        if(eventCode.get("customJsonData") !=null ){
            Log.i(MODULE_NAME,"ReactNative Track startTrackLogin customJsonData is not null...")
            eventCode.set("customJsonData",Gson().toJson(eventCode.get("customJsonData")))
            if (CommonUtil.isJson(eventCode.get("customJsonData").toString())){
                isJson = true
                Log.i(MODULE_NAME,"ReactNative Track startTrackLogin customJsonData isJson...")
            }
        }
        // Unlike the other methods, systemCode gets no "" default here, so a missing key reaches
        // trackLogin as the text "null".
        TrackAgentManager.getInstance()?.trackLogin(mContext,eventCode.get("systemCode").toString(),eventCode.get("customJsonData").toString(),isJson)
    }

    /**
     *开始按钮点击事件
     */
    @ReactMethod
    fun trackAgentUIStart(readableMap:ReadableMap, promise:Promise? ){
        // There is no mContext check in this method, and the context is passed to
        // TrackAgentManager as it is.
        val eventId = readableMap.toHashMap()
        var headerJson: JsonObject? = null
        val systemCode = eventId.get("systemCode")?.toString() ?: ""
        if(systemCode.isNotEmpty()){
            // Both branches return a header JsonObject; the one with a systemCode goes through
            // beginTrackWithParams.
            headerJson = TrackAgentManager.getInstance()?.beginTrackWithParams(mContext, eventId.get("eventId").toString(),systemCode)
        }else{
            headerJson = TrackAgentManager.getInstance()?.beginTrack(mContext, eventId.get("eventId").toString())
        }
        // headerJson is null when getInstance() returns null or when the begin call itself returns
        // null.
        if (headerJson == null){
            promise!!.reject(MODULE_NAME,"headerJson is null...")
            return
        }

        // Gson parses the header into a plain Map. makeNativeMap then turns it into a WritableMap
        // that JS can receive.
        val headerValues = Gson().fromJson(headerJson, Map::class.java) as Map<String, Any>
        val headerMap: WritableMap = Arguments.makeNativeMap(headerValues)

        // JS receives {code: 1000, msg: "success", data: {...header fields}}.
        val data = Arguments.createMap()
        data.putInt("code",1000)
        data.putString("msg","success")
        data.putMap("data",headerMap);
        promise?.resolve(data)
    }

    /**
     *结束按钮点击事件
     */
    @ReactMethod
    fun trackAgentUIEnd(readableMap:ReadableMap, promise:Promise? ){
        // These fields are read straight from the ReadableMap rather than through toHashMap, and
        // httpCode is read as an int.
        val eventId = readableMap.getString("eventId")
        val traceId = readableMap.getString("traceId")
        val httpCode = readableMap.getInt("httpCode")
        val httpMsg = readableMap.getString("httpMsg")
        val businessCode = readableMap.getString("businessCode")

        TrackAgentManager.getInstance()?.endTrack(mContext, eventId!!, traceId, httpCode, httpMsg, businessCode);
        // The promise settles with null right after endTrack is called and carries no data back.
        promise?.resolve(null)
    }
}
