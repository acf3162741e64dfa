/*
 * Declares the account service that other modules use. Through it they read the current account,
 * user id and tenant, and observe account and status LiveData. It also covers login, logout and
 * re-login, SSO token access and renewal, and string encryption. ReLoginCallback reports the
 * outcome of a re-login through four paths: a token with the user number, a code with a message,
 * an HTTP error, or a throwable.
 */
package cn.com.talletia.account

import android.content.Context

import androidx.lifecycle.LiveData

import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.framework.base.templates.BaseApplication

interface IAccountServer : IBaseServiceInterface {

    fun check(ctx: Context)

    /**
     * 返回用户登录账号的liveData
     */
    fun liveCurrentAccount(): LiveData<Account?>

    /**
     * 返回用户信息缓存，如果缓存为空，且[readCacheIfEmpty]为true，则读取本地存储的用户信息
     */
    fun getCurrentAccount(readCacheIfEmpty: Boolean = false): Account?

    fun getCurrentUserId(readCacheIfEmpty: Boolean = false): String?

    fun getTenantId(): String?

    fun liveAccountStatus(): LiveData<AccountStatus?>

    /**
     * With the defaults (the application context and NORMAL), callers can invoke logout() with no
     * arguments.
     */
    fun logout(ctx: Context = BaseApplication.getInstance().applicationContext,reason: LoginReason = LoginReason.NORMAL): Boolean

    fun judgeFirstLogin(ctx: Context)

    /**
     * 检查当前登录用户token是否合法
     * 1.不合法则重新登录
     */
    fun checkAndReLogin(ctx: Context)

    fun checkAndReLogin(ctx: Context, expired: Boolean, callback: ReLoginCallback?)

    fun getAccountStatus(): AccountStatus?

    fun getSSOToken(ctx: Context): String?

    fun getEncPassWord(): String?

    fun encrypt(data: String?): String

    fun decrypt(data: String?): String

    fun login(ctx: Context, userNo: String, password: String)

    fun ssoRenewal(ctx: Context)

    interface ReLoginCallback {
        fun success(token: String?, userNo: String)
        fun failure(code: String?, msg: String?)
        fun httpError()

        fun error(th: Throwable?)
    }
}
