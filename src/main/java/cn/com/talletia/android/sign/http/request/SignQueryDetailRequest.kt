package cn.com.talletia.android.sign.http.request

/**
 * 隐私声明查询请求
 *
 * @property fromArea String
 */
class SignQueryDetailRequest(
    var fromArea: String = "",
    var systemNo: String = "",
    var signSourceTerminal: String = ""
)
