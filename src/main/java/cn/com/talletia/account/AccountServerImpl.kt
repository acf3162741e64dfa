/*
 * Implements IAccountServer as an ARouter-registered service. Every operation except the empty
 * init and onDestroy is forwarded to AccountRepository. Some calls log a stack trace before
 * delegating, so the caller of SSO checks, logout and first-login checks can be traced. The two
 * getters read the repository's LiveData value first and can fall back to stored data. Both the
 * status and account LiveData are handed out directly, so observers see the repository's own
 * instances.
 */
package cn.com.talletia.account

import android.content.Context

import androidx.lifecycle.LiveData

import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.framework.data.utils.StackTraceUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Other modules obtain this service through ARouter by this path, instead of referring to the
 * class.
 */
@Route(path = "/account/server")
class AccountServerImpl : IAccountServer {
    override fun init(context: Context?) {
    }

    override fun check(ctx: Context) {
        // Logs the calling stack so each SSO check can be traced back to what triggered it.
        AccountLogger.i("AccountServerImpl", "check Stack:${StackTraceUtils.formatStackTrace(5)}")

        AccountRepository.checkSso(ctx)
    }

    override fun getCurrentUserId(readCacheIfEmpty: Boolean): String? {
        var userId = AccountRepository.currentUserId.value
        // Stored data is used only when the flag is true and the live value is null or empty. For
        // example, "" with the flag true calls loadEmployeeId(), while "" with the flag false is
        // returned as "".
        if (readCacheIfEmpty) {
            if (userId.isNullOrEmpty()) {
                userId = AccountRepository.loadEmployeeId()
            }
        }
        AccountLogger.i("AccountServerImpl", "getCurrentUserId:${userId}, readCacheIfEmpty: $readCacheIfEmpty")
        return userId
    }

    override fun getCurrentAccount(readCacheIfEmpty: Boolean): Account? {
        var account = AccountRepository.currentAccount.value
        if (readCacheIfEmpty) {
            // Unlike the user id, only a null account triggers the fallback, and the loaded
            // account is not written back into currentAccount.
            if (account == null) {
                account = AccountRepository.loadAccount()
            }
        }

        AccountLogger.i(
            "AccountServerImpl",
            "getCurrentAccount:${account}, readCacheIfEmpty: $readCacheIfEmpty"
        )
        return account
    }

    override fun liveCurrentAccount(): LiveData<Account?> {
        return AccountRepository.currentAccount
    }

    override fun liveAccountStatus(): LiveData<AccountStatus?> {
        // The cast only changes the declared element type; the same LiveData instance is returned.
        return AccountRepository.accountStatus as LiveData<AccountStatus?>
    }

    override fun logout(ctx: Context, reason: LoginReason): Boolean {
        AccountLogger.i(
            "AccountServerImpl",
            "logout Stack: ${StackTraceUtils.formatStackTrace()}"
        )
        return AccountRepository.logout(ctx, reason)
    }

    override fun judgeFirstLogin(ctx: Context) {

        AccountLogger.i(
            "AccountServerImpl",
            "judgeFirstLogin Stack: ${StackTraceUtils.formatStackTrace()}"
        )

        AccountRepository.checkFirstLogin(ctx)
    }

    override fun onDestroy() {

    }

    /**
     * The one-argument overload goes to checkAndReLogin2, and the three-argument one goes to
     * reLogin with the expired flag and callback.
     */
    override fun checkAndReLogin(ctx: Context) {
        AccountRepository.checkAndReLogin2(ctx)
    }

    override fun checkAndReLogin(
        ctx: Context,
        expired: Boolean,
        callback: IAccountServer.ReLoginCallback?
    ) {
        AccountRepository.reLogin(ctx,expired, callback)
    }

    override fun getAccountStatus(): AccountStatus? {
        return AccountRepository.getCurrentStatus()
    }

    override fun getSSOToken(ctx: Context): String? {
        return AccountRepository.getSsoToken(ctx)
    }

    /**
     * The encryption helpers below forward to the repository's "2" variants, so their output is
     * whatever the repository produces.
     */
    override fun getEncPassWord(): String? {
        return AccountRepository.getEncPassword2()
    }

    override fun encrypt(data: String?): String {
        return AccountRepository.encrypt2(data)
    }

    override fun decrypt(data: String?): String {
        return AccountRepository.decrypt2(data)
    }

    override fun login(ctx: Context, userNo: String, password: String) {
        AccountRepository.login(ctx, userNo, password)
    }
    override fun ssoRenewal(ctx: Context) {
        AccountRepository.renewSso(ctx)
    }

    override fun getTenantId(): String? {
        return AccountRepository.getCurrentTenantId()
    }
}
