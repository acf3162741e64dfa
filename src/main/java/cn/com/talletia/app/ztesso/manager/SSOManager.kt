package cn.com.talletia.app.ztesso.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesso.EmpUserInfo
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.app.ztesso.LoginReason
import cn.com.talletia.app.ztesso.SSOResult
import cn.com.talletia.app.ztesso.crypto.SSODecryption
import cn.com.talletia.app.ztesso.model.MsgCodeEmployeeInfo
import cn.com.talletia.app.ztesso.renewalFailure
import cn.com.talletia.app.ztesso.ssoRenewTo
import cn.com.talletia.app.ztesso.util.SSOLogger
import java.security.MessageDigest

/**
 * Keeps the SMS-code sign-in: its result for every observer, the session that MsgCodeDataSource
 * stores (token, user, tenant) and the check, renewal and logout of that session.
 * The sign-in and the code request themselves are the extensions in SsoManagerExtKt.
 */
object SSOManager : SSOManagerServices {

    /** Result callback of a single request (renewal). */
    interface SsoResultCallback {
        fun onResult(result: SSOResult)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The last sign-in result; AccountRepository maps it to the account status. */
    val ssoResult = MutableLiveData<SSOResult>()

    /**
     * The password the sign-in kept: the session's crypto password, which the server gives in the
     * form [checkToEncrypt] makes of the password, so a typed one is compared like with like.
     */
    val encPassword: String?
        get() = MsgCodeDataSource.getSSOEToken(BaseApp.instance)

    fun postSSOResult(result: SSOResult) {
        SSOLogger.i(TAG, "postSSOResult: $result")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ssoResult.value = result
        } else {
            ssoResult.postValue(result)
        }
    }

    fun postCallback(cb: SsoResultCallback?, result: SSOResult) {
        mainHandler.post { cb?.onResult(result) }
    }

    /** The one-way form of a password (its MD5, in hex): the same text always gives the same form. */
    fun checkToEncrypt(data: String?): String {
        return if (data.isNullOrEmpty()) "" else MessageDigest.getInstance("MD5").digest(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun checkToDecrypt(data: String?): String {
        return SSODecryption.decrypt(data)
    }

    fun getTenantId(ctx: Context): String? = MsgCodeDataSource.getTenantId(ctx)

    override fun getSSOToken(ctx: Context): LiveData<String> {
        return MutableLiveData(MsgCodeDataSource.getSSOToken(ctx) ?: "")
    }

    override fun judgeFirstLogin(ctx: Context?) {
        MsgCodeDataSource.judgeFirstLogin(ctx)
    }

    /**
     * Drops the session (the account name stays for the next sign-in) and the app config loaded for
     * it (the next sign-in, perhaps in another tenant, loads its own), and tells observers why.
     */
    override fun ssoLogout(ctx: Context, reason: LoginReason): Boolean {
        SSOLogger.i(TAG, "ssoLogout: $reason")
        val cleared = MsgCodeDataSource.clearAccount(ctx)
        // the config is cleared on the main thread (its LiveData); true: the stored copy too
        val cleanConfig = Runnable { AppRouter.getAppMainService().setOfflineMode(true) }
        if (Looper.myLooper() == Looper.getMainLooper()) cleanConfig.run() else mainHandler.post(cleanConfig)
        postSSOResult(SSOResult.Idle(reason))
        return cleared
    }

    /**
     * Checks the stored session with the server (a refused check renews it) and posts the outcome.
     * Without a stored account nobody is signed in.
     */
    override fun ssoCheck(ctx: Context, loginAccName: String?) {
        if (loginAccName.isNullOrEmpty()) {
            SSOLogger.w(TAG, USER_NO_EMPTY_MSG)
            postSSOResult(SSOResult.Idle())
            return
        }
        MsgCodeServerManager.ssoCheck(ctx, loginAccName, MsgCodeDataSource.getSSOToken(ctx), getTenantId(ctx),
            resultPoster(ctx, null))
    }

    /**
     * Renews the session; when the server refuses, signs in again with the stored password.
     */
    fun ssoRenewal(ctx: Context, loginAccName: String?) {
        if (loginAccName.isNullOrEmpty()) {
            SSOLogger.w(TAG, USER_NO_EMPTY_MSG)
            postSSOResult(SSOResult.Idle())
            return
        }
        ssoRenewTo(ctx, loginAccName, object : SsoResultCallback {
            override fun onResult(result: SSOResult) {
                if (result is SSOResult.Failure) {
                    renewalFailure(ctx, loginAccName)
                } else {
                    postSSOResult(result)
                }
            }
        })
    }

    override fun checkAndReLogin(ctx: Context, loginAccName: String?): LiveData<SSOResult?> {
        val result = MutableLiveData<SSOResult?>()
        checkAndReLoginNew(ctx, loginAccName, false, object : LoginCallback {
            override fun success(token: String?, userNo: String) {
                result.postValue(SSOResult.Success(token, getNewSSOUserInfo(ctx)))
            }

            override fun failure(code: String?, msg: String?) {
                result.postValue(SSOResult.Failure(code, msg))
            }

            override fun error(th: Throwable?) {
                result.postValue(SSOResult.Error(th))
            }

            override fun httpError() {
                result.postValue(SSOResult.HttpError())
            }
        })
        return result
    }

    /**
     * With hasCheck a valid stored session is taken as it is; otherwise it is checked with the
     * server. Observers get the outcome, and so does callback.
     */
    override fun checkAndReLoginNew(ctx: Context, loginAccName: String?, hasCheck: Boolean, callback: LoginCallback?) {
        if (loginAccName.isNullOrEmpty()) {
            SSOLogger.w(TAG, USER_NO_EMPTY_MSG)
            callback?.failure(null, USER_NO_EMPTY_MSG)
            return
        }
        val token = MsgCodeDataSource.getSSOToken(ctx)
        if (hasCheck && MsgCodeDataSource.cacheExistAndNotExpired(ctx) == true) {
            postSSOResult(SSOResult.Success(token, getNewSSOUserInfo(ctx)))
            callback?.success(token, loginAccName)
            return
        }
        MsgCodeServerManager.ssoCheck(ctx, loginAccName, token, getTenantId(ctx), resultPoster(ctx, callback))
    }

    override fun getSSOUserInfo(ctx: Context): MsgCodeEmployeeInfo? = MsgCodeDataSource.getSSOUserInfo(ctx)

    override fun getNewSSOUserInfo(ctx: Context): EmpUserInfo? = getSSOUserInfo(ctx)?.toEmpUserInfoModel()

    override fun loginAccName(): String? = MsgCodeDataSource.readLoginAccName()

    /** Posts each outcome of a session request to observers, then passes it on. */
    private fun resultPoster(ctx: Context, callback: LoginCallback?) = object : LoginCallback {
        override fun success(token: String?, userNo: String) {
            postSSOResult(SSOResult.Success(token, getNewSSOUserInfo(ctx)))
            callback?.success(token, userNo)
        }

        override fun failure(code: String?, msg: String?) {
            postSSOResult(SSOResult.Failure(code, msg))
            callback?.failure(code, msg)
        }

        override fun error(th: Throwable?) {
            postSSOResult(SSOResult.Error(th))
            callback?.error(th)
        }

        override fun httpError() {
            postSSOResult(SSOResult.HttpError())
            callback?.httpError()
        }
    }
}
