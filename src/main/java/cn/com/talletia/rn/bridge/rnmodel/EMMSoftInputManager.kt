/*
 * Lets JavaScript set the current activity window's soft input mode. setSoftInputType reads the
 * numeric "SoftInputType" from the map, converts it from a JS Double to an Int, and posts
 * setSoftInputMode to the UI thread. It then answers with a code/msg/data map.
 */
package cn.com.talletia.rn.bridge.rnmodel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class EMMSoftInputManager(private val mContext: ReactApplicationContext): ReactContextBaseJavaModule(mContext) {
    companion object {
        const val MODULE_NAME = "EMMSoftInputManager"
        private const val SOFT_INPUT_TYPE = "SoftInputType"
    }

    @ReactMethod
    fun setSoftInputType(readableMap: ReadableMap, promise: Promise) {
        try{
            val currentActivity = currentActivity
            // A missing key gives null, and the !! below throws; the catch then rejects the
            // promise. The number passes through unchanged, for example 32.0 becomes 32.
            val softInputType =  readableMap.toHashMap()[SOFT_INPUT_TYPE] as Double?
            val inputType = softInputType!!.toInt()
            if(currentActivity != null){
                currentActivity.runOnUiThread {
                    currentActivity.window.setSoftInputMode(inputType)
                }
                val resultMap = Arguments.createMap().apply {
                    putInt("code", 1000)
                    putString("msg", "success")
                    putString("data","")
                }
                // Resolves right after posting, before the UI thread has applied the mode.
                promise.resolve(resultMap);
            }else{
                // With no current activity, the promise is rejected with an empty code and
                // message.
                promise.reject("","");
            }
        }catch (e:Exception){
            e.printStackTrace()
            promise.reject(e)
        }
    }

    override fun getName(): String {
        return MODULE_NAME
    }


}
