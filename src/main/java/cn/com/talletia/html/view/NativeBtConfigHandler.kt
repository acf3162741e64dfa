/*
 * Handles the nativeBtConfig bridge call by reading the visible, hook and id strings from the
 * first object of a JSON array and forwarding them as a NativeBtConfigParam. Each call gets
 * exactly one reply: success, empty-param or illegal-param.
 */
package cn.com.talletia.html.view

import android.text.TextUtils
import cn.com.talletia.html.bean.NativeBtConfigParam
import cn.com.talletia.html.bean.ServiceResponse
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import org.json.JSONArray

class NativeBtConfigHandler internal constructor(private val serviceCallHandler:ServiceCallHandler?) : BridgeHandler {
    override fun handler(data: String, callBackFunction: CallBackFunction) {
        val response = ServiceResponse<Any>()
        try {
            if (!TextUtils.isEmpty(data)) {
                val jsonArray = JSONArray(data)
                // Only element 0 is read and extra elements are ignored. An empty array or a
                // missing key throws JSONException, which becomes an illegal-param reply; e.g.
                // [{"visible":"1","hook":"h","id":"a"}] yields ("1","h","a").
                val visible: String = jsonArray.getJSONObject(0).getString("visible")
                val hook: String =jsonArray.getJSONObject(0).getString("hook")
                val id: String =jsonArray.getJSONObject(0).getString("id")
                val param = NativeBtConfigParam(visible,hook,id)
                response.setSuccess("nativeBtConfig")
                serviceCallHandler?.onNativeBtConfig(param)
            } else {
                response.setEmptyParam("nativeBtConfig")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response.setIllegalParam("nativeBtConfig-->Exception--" + e.message)
            serviceCallHandler?.respond(callBackFunction, response)
            // Returning here keeps the shared respond call below from sending a second reply.
            return
        }
        serviceCallHandler?.respond(callBackFunction, response)
    }
}
