/*
 * Account interface response that inherits the status checks from UACHttpResponse and adds an
 * optional UACOther payload, null when absent.
 */
package cn.com.talletia.uac.model

import cn.com.talletia.uac.model.base.UACHttpResponse

import com.google.gson.annotations.Expose

/**
 * 帐号接口返回bean
 */
class UserAccountCredentsDeviceResponse : UACHttpResponse() {

    companion object {
        @Expose(deserialize = false, serialize = false)
        private const val serialVersionUID = -6817947204195790789L
    }

    var other: UACOther ?= null

}
