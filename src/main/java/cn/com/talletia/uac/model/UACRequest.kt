/*
 * Mutable login request body in which every property is nullable, starts as null and is set by the
 * caller one field at a time. It covers credentials, device and app details, and a nested Other
 * value.
 */
package cn.com.talletia.uac.model

import com.google.gson.annotations.Expose

/**
 * 登录请求体
 */
class UACRequest {

    companion object {
        @Expose(deserialize = false, serialize = false)
        private const val serialVersionUID = -2543766987153075216L
    }
    /**
     * SEED随机码
     */
    var seedCode: String? = null
    /**
     * 手机号码
     */
    var deviceNumber: String?= null
    /**
     * 密码
     */
    var passWord: String? = null
    /**
     * 帐号
     */
    var account: String? = null
    /**
     * 证书
     */
    var certificate: String? = null
    /**
     * 登录终端
     */
    var deviceType: String? = null
    /**
     * 是否检验验证码正确
     */
    var verifyCode: String?= null
    /**
     * 应用版本号
     */
    var appVersion: String?= null
    /**
     * APP的设备平台，Android或IOS
     */
    var systemVersion: String? = null

    /**
     * Client time string carried with the request; its format is not fixed here.
     */
    var appTime: String? = null

    /**
     * Extra nested data of type Other, null unless set.
     */
    var other: Other? = null

}
