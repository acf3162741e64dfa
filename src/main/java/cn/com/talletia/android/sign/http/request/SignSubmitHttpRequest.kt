package cn.com.talletia.android.sign.http.request

import cn.com.talletia.android.sign.http.base.SignHttpRequest

/**
 * 隐私声明提交接口
 *
 * @property fromArea String
 * @property treatyVersion String
 * @property treatyStatus Int
 */
class SignSubmitHttpRequest constructor(
    var treatyVersion: String = "",
    var treatyStatus: Int = 0,
    var verifyCode: String = "",
    var token: String = "",
    var fromArea: String = "GDPR",
    var treatyFrom: Int = 0
) : SignHttpRequest()
