package cn.com.talletia.app.ztesso.http

/**
 * Body of the LoginApi requests: an encrypted etoken (code request, code check, renewal) or the
 * current token (client token check), with the device id.
 */
data class VerifyCodeRequest(
    val etoken: String? = null,
    val token: String? = null,
    val deviceId: String? = null
)
