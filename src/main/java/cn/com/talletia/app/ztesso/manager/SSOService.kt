/*
 * Exposes single sign-on to other modules as an ARouter service at the given path, implementing
 * SSOInterface on top of FeatureLogin. Apart from init and onDestroy, which only log, each method
 * forwards to the SSOManager singleton. SSOManager holds the login state, the result LiveData and
 * the encryption factor. Where an account is needed, the service reads it from
 * SSOManager.loginAccName() at call time rather than taking it from the caller.
 */
package cn.com.talletia.app.ztesso.manager

import android.content.Context
import androidx.lifecycle.LiveData
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.app.ztesso.EmpUserInfo
import cn.com.talletia.app.ztesso.FeatureLogin
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.app.ztesso.LoginReason
import cn.com.talletia.app.ztesso.SSOInterface
import cn.com.talletia.app.ztesso.SSOResult
import cn.com.talletia.app.ztesso.sendMsgCode
import cn.com.talletia.app.ztesso.util.SSOLogger
import cn.com.talletia.framework.data.log.Logger2
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *## 单点登录能力实现类
 *
 */
@Route(path = "/cn_com_talletia_app_sso/SSOService")
class SSOService: FeatureLogin(),
    SSOInterface {
    companion object{
        val logger: LogModule = LogManager2.getModule("/cn_com_talletia_app_sso")
    }

    /**
     * 初始化
     */
    override fun init(context: Context?) {
        SSOLogger.i("SSOService init")
    }

    /**
     * 判断是否为第一次登录应用
     */
    override fun judgeFirstLogin(ctx: Context) {
        SSOManager.judgeFirstLogin(ctx)
    }

    /**
     * Returns SSOManager's shared LiveData, so every caller observes the same login result; the
     * logged value is null until a result has been set.
     */
    override fun liveSsoLogin(): LiveData<SSOResult> {
        android.util.Log.d("SSO", "liveSsoLogin() " + SSOManager.ssoResult.value)
        SSOLogger.i("SSOService", "liveSsoLogin() " + SSOManager.ssoResult.value)
        return SSOManager.ssoResult
    }

    /**
     * 单点登录
     * @param ctx Context
     */
    override fun ssoCheck(ctx: Context) {
        SSOLogger.i("SSOService", "ssoCheck() " + SSOManager.loginAccName())
        SSOManager.ssoCheck(ctx, SSOManager.loginAccName())

    }

    override fun ssoRenewal(ctx: Context) {
        SSOManager.ssoRenewal(ctx, SSOManager.loginAccName())
    }

    override fun checkAndReLogin(ctx: Context) {
        // Both log lines call getSSOUserInfo, so the user-info lookup runs twice before the
        // relogin starts.
        SSOLogger.i("SSOService", "checkAndReLogin() user_id is ${getSSOUserInfo(ctx)?.userId} and user_input is ${SSOManager.loginAccName()}")
        Logger2.debug("SSOService","checkAndReLogin() user_id is ${getSSOUserInfo(ctx)?.userId} and user_input is ${SSOManager.loginAccName()}")
        SSOManager.checkAndReLogin(ctx, SSOManager.loginAccName())
    }

    /**
     * 单点登录重构，添加自定义账号登录方式
     *
     * @param ctx           上下文
     * @param hasCheck      true 表示已做过了check请求或register请求 featureLogin已做过
     * @param callback      回调，提供给自处理MESSAGE_INVALID 、REGISTER_INVALID 、DEVICE_DENIED逻辑，如已封装弹窗
     */
     override fun checkAndReLogin(ctx: Context,hasCheck : Boolean,callback: LoginCallback?) {
         SSOLogger.i("SSOService", "checkAndReLogin()")
         Logger2.debug("SSOService","checkAndReLogin()")
         // hasCheck and callback pass through unchanged; only the account name is supplied here.
         SSOManager.checkAndReLoginNew(ctx, SSOManager.loginAccName(),hasCheck,callback)
    }


    override fun getSSOToken(ctx: Context): LiveData<String> {
        return SSOManager.getSSOToken(ctx)

    }

    override fun ssoLogout(ctx: Context,reason : LoginReason): Boolean {
        return SSOManager.ssoLogout(ctx,reason)
    }

    /**
     * Not declared by SSOInterface; the relogin log lines use it to show the user id, logging null
     * when it returns null.
     */
    fun getSSOUserInfo(ctx: Context): EmpUserInfo? {
        return SSOManager.getNewSSOUserInfo(ctx)
    }

    /**获取加密因子 **/
    override fun getEncPassword(): String? {
        // Reads SSOManager's current encryption factor, which may be null.
        return SSOManager.encPassword
    }

    /**
     * Encryption and decryption both go through SSOManager's check functions, which accept null
     * input.
     */
    override fun encrypt(data: String?): String {
        return SSOManager.checkToEncrypt(data)
    }

    override fun decrypt(data: String?): String {
        return SSOManager.checkToDecrypt(data)
    }

    /***
     * 获取企业ID
     */
    override fun getTenantId(ctx: Context): String? =  SSOManager.getTenantId(ctx)

    override fun onDestroy() {
        SSOLogger.i("SSOService onDestroy")
    }

    /**无安全等级登录 验证码获取 **/
    override fun sendMsgCode(ctx: Context, mobile : String, callback: LoginCallback?) {
        // The mobile number is forwarded as given; the outcome reaches the caller only through
        // callback, which may be null.
        SSOManager.sendMsgCode(ctx, mobile,callback)
    }
}
