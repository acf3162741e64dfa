/*
 * Builds a response holding a code, a message and an optional body. Each setter picks a
 * RequestCodes value and composes the message from the caller's name or info plus a localized
 * string read through BaseApp.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.html.utils.RequestCodes
import java.io.Serializable

/**
 *  { code Int (返回code), msg String (消息提示,code描述) , bo Object (返回内容) }
 */
class ServiceResponse<T> : Serializable {
    private var code: Int = 0
    private var msg: String? = null
    private var bo: T? = null

    fun setSuccess(name: String) {
        code = RequestCodes.requestCode0
        msg = name + "--->" + BaseApp.instance.getString(R.string.microservice_status_success)
    }

    fun setEmptyParam(name: String) {
        code = RequestCodes.requestCode1
        msg = name + "--->" + BaseApp.instance.getString(R.string.microservice_status_parma_empty)
    }

    fun setIllegalParam(name: String) {
        code = RequestCodes.requestCode2
        msg = name + "--->" + BaseApp.instance.getString(R.string.microservice_status_parma_illegal)
    }

    fun setCrash(info: String) {
        code = RequestCodes.requestCode9
        // Unlike the other setters, the localized text comes first here and the caller's info
        // follows the arrow.
        msg = BaseApp.instance.getString(R.string.microservice_status_crash) + "--->" + info
    }

    fun setSuccessBody(bo: T?) {
        code = RequestCodes.requestCode0
        msg = BaseApp.instance.getString(R.string.microservice_status_success)
        // A null body leaves any body stored earlier in place, while the code and message are
        // still overwritten.
        if (bo != null) {
            this.bo = bo
        }
    }

    /**
     * Sets all three fields exactly as given, without adding any localized text.
     */
    fun setResult(bo: T, code: Int, msg: String) {
        this.code = code
        this.msg = msg
        this.bo = bo
    }
}
