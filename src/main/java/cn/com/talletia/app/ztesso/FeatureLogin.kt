/*
 * Implements SSOLoginApi by forwarding login and send-code calls unchanged to SSOManager's
 * extension functions. It also offers ssoCheck, which passes on the context and userNo.
 */
package cn.com.talletia.app.ztesso

import android.content.Context
import cn.com.talletia.app.ztesso.manager.SSOManager

open class FeatureLogin: SSOLoginApi {

    override fun ssoLogin(ctx: Context, mobile: String, msgcode: String) {
        SSOManager.ssoLogin(ctx, mobile, msgcode)
    }

    fun ssoCheck(ctx: Context, userNo: String, etoken: String) {
        SSOManager.ssoCheck(ctx, userNo)
    }

    override fun sendMsgCode(ctx: Context, mobile: String, callback: LoginCallback?) {
        SSOManager.sendMsgCode(ctx, mobile, callback)
    }

    fun ssoRenewal(ctx: Context, userNo: String, etoken: String) {
    }


}
