/*
 * Declares the full SSO service contract on top of the login API. It adds text encryption, token
 * and login-result LiveData streams, and logout with a LoginReason. It also covers check, renewal,
 * tenant lookup and re-login.
 */
package cn.com.talletia.app.ztesso

import android.content.Context
import androidx.lifecycle.LiveData
import cn.com.talletia.framework.base.IBaseServiceInterface

interface SSOInterface : IBaseServiceInterface, SSOLoginApi {

	fun getEncPassword(): String?

	/**
	 * EncryptText
	 */
    fun encrypt(data: String?): String

	/**
	 * DecryptText
	 */
    fun decrypt( data: String?): String

	/**
	 * 异步获取sso token
	 */
    fun getSSOToken( ctx: Context): LiveData<String>?

	/**
	 * 异步监听登录结果
	 */
    fun liveSsoLogin(): LiveData<SSOResult>

    fun ssoLogout( ctx: Context,
                   reason: LoginReason): Boolean

	fun ssoCheck(ctx: Context,)
	fun ssoRenewal(ctx: Context,)

    fun checkAndReLogin(ctx: Context)
    fun getTenantId(ctx: Context): String?

    fun judgeFirstLogin( ctx: Context)

    /**
     * This overload adds a flag for starting the login activity and an optional LoginCallback.
     */
    fun checkAndReLogin(ctx: Context,
                        startLoginAct: Boolean,
                        cb: LoginCallback?)
}
