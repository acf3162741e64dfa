/*
 * Serializable request body for the account interface, with nullable credential, device and app
 * fields like the login request. Its verification field is named verfiyCode, unlike verifyCode in
 * UACRequest, so data moving between the two must copy it by name.
 */
package cn.com.talletia.uac.model

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * 帐号接口请求体
 */
class UserAccountCredentsDevice : Serializable {

    companion object {
        /**
         * Fixed version id for Java serialization; changing it breaks reading previously
         * serialized instances.
         */
        @Expose(deserialize = false, serialize = false)
        private const val serialVersionUID = 7361356699967874850L
    }
    /**
     * 服务器接收请求请求体的时间字符串
     */
    var appTime: String?= null
    /**
     * 登录的客户端对应的AppKey
     */
    var certificate: String?= null
    /**
     * 帐号，可为手机号或邮箱
     */
    var account: String?= null
    /**
     * Account password held as a String property.
     */
    var passWord: String?= null
    /**
     * 登录终端
     */
    var deviceType: String?= null
    /**
     * 手机号码
     */
    var deviceNumber: String? = null
    /**
     * 验证码
     */
    var verfiyCode: String?= null
    /**
     * 应用版本号
     */
    var appVersion: String?= null
    /**
     * APP的设备平台，Android或IOS
     */
    var systemVersion: String? = null

    /**
     * Extra nested data of type Other, null unless set.
     */
    var other: Other? = null
}
