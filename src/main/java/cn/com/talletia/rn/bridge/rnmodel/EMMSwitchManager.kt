/*
 * Lets JavaScript set the current activity's requested orientation from the "type" string.
 * "portrait" maps to full sensor, "right" to reverse landscape, "left" to landscape and
 * "lockPortrait" to fixed portrait. Any other value, including a missing key, maps to sensor
 * landscape. After setting the orientation, the method resolves with code 1000 and msg "success".
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.content.pm.ActivityInfo

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class EMMSwitchManager(private val mContext: ReactApplicationContext): ReactContextBaseJavaModule(mContext) {
    private val TAG = EMMSwitchManager::class.java.simpleName
    companion object {
        const val MODULE_NAME = "EMMSwitchManager"
        /**
         * The constant named FULL_SENSOR holds "portrait", so a JS "portrait" request gets
         * full-sensor rotation rather than a portrait lock.
         */
        private const val FULL_SENSOR = "portrait"
        private const val RIGHT_LANDSCAP = "right"
        private const val LEFT_LANDSCAPE = "left"
        private const val LOCK_PORTRAIT = "lockPortrait"
    }

    @ReactMethod
    fun setActivityOrientation(readableMap: ReadableMap, promise: Promise) {
        // With no current activity, the promise is rejected.
        val currentActivity = currentActivity ?: return promise.reject(MODULE_NAME, "currentActivity is null...")
        val map = readableMap.toHashMap()
        // A missing "type" becomes the string "null", which matches no constant and falls through
        // to sensor landscape.
        val type = map["type"].toString()
        if(type== FULL_SENSOR){

            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }else if (type== RIGHT_LANDSCAP){
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }else if (type== LEFT_LANDSCAPE){
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else if (type== LOCK_PORTRAIT){
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else{
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        val resultMap = Arguments.createMap().apply {
            putInt("code", 1000)
            putString("msg", "success")
            putString("data","")
        }
        // Resolved in every branch once requestedOrientation is set.
        promise.resolve(resultMap);
    }


    override fun getName(): String {
        return MODULE_NAME
    }
}
