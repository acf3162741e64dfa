package cn.com.talletia.android.sign.http.base

/**
 * 隐私声明http请求基础类
 *
 * @property account String 账号
 * @property systemNo String 系统标识
 */
open class SignHttpRequest(
    var account: String = "",
    var systemNo: String = "",
    var signSourceTerminal: String = "mobile"
)
