/*
 * Handles the page's closePage bridge call. It logs the raw payload, decodes it into a
 * ServiceClosePage and passes that to onClosePage, or passes null when the payload is empty. The
 * page gets a reply only when decoding or the callback throws.
 */
package cn.com.talletia.html.view

import android.text.TextUtils
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.html.bean.ServiceClosePage
import cn.com.talletia.html.bean.ServiceResponse
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class ClosePageHandler(private val serviceCallHandler: ServiceCallHandler?) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        serviceCallHandler?.onMessage("->closePage $data")
        val response = ServiceResponse<Any>()
        try {
            if (!TextUtils.isEmpty(data)) {
                val closePageBean =
                    GsonUtils.fromJson3(data!!, ServiceClosePage::class.java)
                // A null decode result skips onClosePage entirely, so nothing is forwarded and no
                // reply is sent.
                closePageBean?.run {
                    serviceCallHandler?.onClosePage(closePageBean)
                }
            } else {
                serviceCallHandler?.onClosePage(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            response.setIllegalParam("closePage-->Exception--" + e.message)
            serviceCallHandler?.respond(function, response)
        }

    }

}
