/*
 * Contract for handling one bridged JavaScript call from its type, JSON arguments and callback,
 * plus a hook reporting its outcome.
 */
package cn.com.talletia.html.view

import com.github.lzyzsd.jsbridge.CallBackFunction

import org.json.JSONArray
import org.json.JSONException

interface BridgeCallHandler {
    @Throws(JSONException::class)
    fun handleJsCall(type: Int, args: JSONArray, index: Int, needResult: Boolean, callback: CallBackFunction)

    fun onJsResult(success: Boolean, flag: Boolean, message: String)
}
