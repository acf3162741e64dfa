/*
 * Forwards analytics calls from React Native to the tracking agents: a custom event, the start and
 * end of a timed event keyed by eventId, and an error message. Each method reads fields from the
 * JS map by key and passes them on without checks or a result.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.framework.data.utils.TrackAgentManager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

@Deprecated(message = "Deprecated")
class RNTrackerManager(private val mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext) {
    /**
     * 自定义事件
     */
    @ReactMethod fun postEvent(readableMap: ReadableMap) {
        val eventInfo = readableMap.toHashMap()
        // A key missing from the map becomes the string "null" through toString and is still
        // passed on; the eventId entry goes in as label and the "label" entry as value.
        val label = eventInfo["eventId"].toString()
        val value = eventInfo["label"].toString()
        val eventPath = eventInfo["eventPath"].toString()
        // When getInstance returns null, the safe call drops the event silently.
        TrackAgentManager.getInstance()?.addCustomTrack(mContext, label, value, null, eventPath)
    }

    @ReactMethod fun startTraceEvent(readableMap: ReadableMap) {
        val eventInfo = readableMap.toHashMap()
        val label = eventInfo["eventId"].toString()
        // Only eventId is read here; endTraceEvent passes the same key plus the label.
        TrackAgent.onEventStart(mContext, label)
    }

    @ReactMethod fun endTraceEvent(readableMap: ReadableMap) {
        val eventInfo = readableMap.toHashMap()
        val label = eventInfo["eventId"].toString()
        val value = eventInfo["label"].toString()
        TrackAgent.onEventEnd(mContext, label, "", value, "")
    }

    @ReactMethod fun postErrorLog(errorMsg: String?) {
        TrackAgent.onError(mContext, errorMsg)
    }

    /**
     * 被RN调用
     * @return moudle的名字
     */
    override fun getName(): String {
        return MODULE_NAME
    }

    /**
     * 常量声明
     */
    companion object {
        /** 模块名称  */
        const val MODULE_NAME = "RNTrackerManager"

        /** 自定义事件ID名称  */
        private const val EVENT_ID = "eventId"
        private const val EVENT_LABEL = "label"
        private const val EVENT_PATH = "eventPath"
    }
}
