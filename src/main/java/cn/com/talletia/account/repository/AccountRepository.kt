/*
 * Keeps the signed-in account for the app by turning the SSO service's login results into an
 * account status, in-memory user fields and a single locally stored account row. accountStatus
 * maps each SSO result through toAccountStatus. On success that step also sets currentUserId and
 * currentAccount, and on Idle it clears them and the stored row. The trailing block then replaces
 * the stored row after each successful login. Most other methods forward to the SSO service, and
 * navigateToHome hands currentAccount to the home route, so it carries whatever the latest
 * successful login set.
 */
package cn.com.talletia.account.repository

import android.content.Context
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.account.Account
import cn.com.talletia.account.AccountEvent
import cn.com.talletia.account.AccountLogger
import cn.com.talletia.account.AccountStatus
import cn.com.talletia.account.IAccountServer
import cn.com.talletia.account.LoginReason
import cn.com.talletia.account.LoginStatus
import cn.com.talletia.account.viewmodel2.PrivacyViewModel
import cn.com.talletia.account.db.AccountEntity
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.app.ztesso.SSOInterface
import cn.com.talletia.app.ztesso.SSOResult
import cn.com.talletia.app.ztesso.SSORouter
import cn.com.talletia.framework.base.mvvm.repository.BaseRepository
import cn.com.talletia.framework.data.extension.switchMapAndSyncCache
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.security.SecurityInterface
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

object AccountRepository : BaseRepository<PrivacyViewModel>(PrivacyViewModel()) {
    /**
     * Empty string means no signed-in user. On success it is set to employeeId rather than userId,
     * and getSsoToken checks it before asking for a token.
     */
    val currentUserId = MutableLiveData<String>("")

    val currentAccount: MutableLiveData<Account?> = MutableLiveData()

    private val ssoInterface:SSOInterface by lazy { SSORouter.getSSOService() }

    /**
     * The first lambda maps each SSO value to a LiveData of status; a null value becomes Idle
     * without posting an event. The trailing block receives each mapped AccountStatus.
     */
    val accountStatus:LiveData<AccountStatus> = ssoInterface.liveSsoLogin().switchMapAndSyncCache(Function {
        data ->
        AccountLogger.d("AccountRepo", "[Start] switchMapAndSyncCache: $data")
        data?.run {
            val status = this.toAccountStatus()
            AccountLogger.d("AccountRepo", "[Start] accountStatus: $data, ${status.status}")
            // Posted for every non-null SSO value, so bus subscribers see the same status as
            // observers of accountStatus.
            ZTELiveEventBus.post(AccountEvent(status))
            MutableLiveData<AccountStatus>(status)
        }?: MutableLiveData<AccountStatus>(AccountStatus(LoginStatus.Idle))
    }) { data ->
        if (data.status is LoginStatus.Success) {
            // only update on login success
            data.status.account?.let {
                // Deleting before saving keeps at most one stored row, so queryFirst in
                // loadAccount and loadUserId returns the latest successful login.
                AccountEntity().deleteAll()
                AccountEntity(
                    it.userId,
                    it.employeeId,
                    it.userName,
                    it.nameEn,
                    it.nameZn,
                    it.departmentZh,
                    it.departmentEn,
                    it.userType,
                    it.tenantId,
                    it.tenantName,
                    it.tenantNameEn,
                    it.mobile
                ).save()
                AccountLogger.d("AccountRepo", "[Start] accountStatus: update local ${data.status} completed")
            }
        }
    }

    /**
     * This has side effects as well as mapping. It assigns MutableLiveData values with setValue,
     * so it must run on the main thread. The Idle branch also deletes the stored account.
     */
    private fun SSOResult.toAccountStatus(): AccountStatus {
        return when (this) {
            is SSOResult.Success -> {
                AccountLogger.i("AccountRepo", "login result=$userInfo")
                val loginStatus = userInfo?.let {
                    // userName fills both the third and fifth positions, so the fifth field, later
                    // saved as nameZn, always equals userName.
                    LoginStatus.Success(Account(
                        it.userId,
                        it.employeeId,
                        it.userName,
                        it.userNameEn,
                        it.userName,
                        it.deptName,
                        it.deptNameEn,
                        it.userType,
                        it.tenantId,
                        it.tenantName,
                        it.tenantNameEn,
                        it.mobile
                    ).apply {
                        currentUserId.value = it.employeeId
                        currentAccount.value = this
                    })
                } ?: LoginStatus.Failed()

                AccountStatus(loginStatus)
            }
            is SSOResult.Loading -> {
                AccountLogger.i("AccountRepo", "login result Loading")
                AccountStatus(LoginStatus.Loading())
            }
            is SSOResult.Failure -> {
                AccountLogger.i("AccountRepo", "login result Failure=$code, $msg")
                AccountStatus(LoginStatus.Failed(msg,code))
            }
            is SSOResult.HttpError -> {
                AccountLogger.i("AccountRepo", "login result HttpError")
                AccountStatus(LoginStatus.Failed("HttpError"))
            }
            is SSOResult.Error -> {
                AccountLogger.i("AccountRepo", "login result Error=${throwable?.message}")
                // A null throwable or a null message gives an empty failure message.
                AccountStatus(LoginStatus.Failed(throwable?.message?:""))
            }
            is SSOResult.Idle -> {
                AccountLogger.w("AccountRepo", "login Idle=${reason}")
                // Clearing here makes getSsoToken return an empty string and navigateToHome pass a
                // null account until the next successful login.
                currentUserId.value = ""
                currentAccount.value = null
                AccountEntity().deleteAll()
                // The SSO reason is carried across by ordinal, so LoginReason.getReason must
                // accept the same ordering.
                AccountStatus(LoginStatus.Cancel(LoginReason.getReason(reason.ordinal)))
            }
            else -> {
                AccountStatus(LoginStatus.Cancel(LoginReason.NORMAL))
            }
        }
    }

    fun getCurrentStatus()= accountStatus.value

    fun login(ctx: Context,mobile:String,msgcode:String){
        AccountLogger.d("AccountRepo", " login: $mobile: ${StackTraceUtils.formatStackTrace(3)}" )
        ssoInterface.ssoLogin(ctx,mobile,msgcode)
    }

    fun loadAccount():Account?{
        val entity = AccountEntity().queryFirst()
        return entity?.let {
            Account(it.userId,it.employeeId,it.userName,it.nameEn,
                it.nameZn,it.departmentZh,it.departmentEn,it.userType,
                it.tenantId,it.tenantName,it.tenantNameEn,it.mobile)
        }
    }

    /**
     * Returns an empty string when no account row is stored.
     */
    fun loadUserId():String = AccountEntity().queryFirst()?.userId ?: ""

    /**
     * Although the type is nullable, a missing row yields an empty string, never null.
     */
    fun loadEmployeeId():String? = AccountEntity().queryFirst()?.employeeId ?: ""

    /**
     * Stores the reason ordinal for a later kick-out notice and resets the launcher flag before
     * asking the SSO service to log out. The result is the service's own success flag.
     */
    fun logout(ctx: Context,reason: LoginReason):Boolean {
        AccountLogger.i("AccountRepo", "[Login pipeline] loginOut: ${StackTraceUtils.formatStackTrace()}")
        MmkvUtils.put("cn.com.talletia.kick.out.notify", reason.ordinal,"loginTips")
        MmkvUtils.put("isLanucher", false)
        AccountLogger.w("AccountRepo", "loginOut(${accountStatus.value})")
        // Converts between the two LoginReason types by ordinal, so both must list their values in
        // the same order; for example, ordinal 1 here must mean the same reason there.
        return ssoInterface.ssoLogout(ctx,cn.com.talletia.app.ztesso.LoginReason.fromIndex(reason.ordinal))
    }

    fun checkFirstLogin(ctx: Context)=ssoInterface.judgeFirstLogin(ctx)

    fun checkSso(ctx: Context)=ssoInterface.ssoCheck(ctx)

    fun getSsoToken(ctx: Context):String? {
        // Without a current user, no token is requested and an empty string comes back, whereas
        // the service path can return null.
        if(currentUserId.value.isNullOrEmpty()) {
            AccountLogger.w("AccountRepo", "getSSOToken(currentUserId.value.isNullOrEmpty()), ${StackTraceUtils.formatStackTrace(3)}")

            return ""
        }

        return ssoInterface.getSSOToken(ctx)?.value
    }

    fun checkAndReLogin2(ctx: Context)=ssoInterface.checkAndReLogin(ctx)

    /**
     * Adapts the SSO LoginCallback to the account-server callback, forwarding each of the four
     * outcomes unchanged. With a null callback the outcomes are dropped.
     */
    fun reLogin(ctx: Context,repost:Boolean,callback:IAccountServer.ReLoginCallback?) {
        ssoInterface.checkAndReLogin(ctx,repost,object: LoginCallback {
            override fun failure(errorCode: String?, errorMsg: String?) {
                callback?.failure(errorCode, errorMsg)
            }

            override fun success(sso: String?, userNo: String) {
                callback?.success(sso, userNo)

            }

            override fun error(throwable: Throwable?) {
                callback?.error(throwable)

            }

            override fun httpError() {
                callback?.httpError()

            }

        })
    }

    fun renewSso(ctx: Context)=ssoInterface.ssoRenewal(ctx)

    fun sendMsgCode2(ctx: Context, mobile:String, callback: LoginCallback?)=ssoInterface.sendMsgCode(ctx,mobile,callback)

    fun getEncPassword2()=ssoInterface.getEncPassword()

    fun encrypt2(text: String?): String {
        return ssoInterface.encrypt(text)
    }

    fun decrypt2(cipher: String?): String {
        return ssoInterface.decrypt(cipher)
    }

    fun getCurrentTenantId(): String? {
        return ssoInterface.getTenantId(BaseApp.instance)
    }

    /**
     * Resolved through ARouter on first use only. If the route yields null or another type, the
     * cast throws at that first access.
     */
    private val securityInterface:SecurityInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_security/SecurityService").navigation()
        Logger2.debug("Router", "[getRouterService]: /cn_com_talletia_app_security/SecurityService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as SecurityInterface
    }
    /**
     * Records the login time, then opens the home route with the current account attached as the
     * Account parcelable.
     */
    fun navigateToHome(ctx: Context, navigationCallback: NavigationCallback,withParams: Postcard.() -> Unit = {}) {
        AccountLogger.i("navigate2Home: $ctx, ${StackTraceUtils.formatStackTrace()}")
        securityInterface.saveLoginTime(ctx)
        Logger2.info("Router", "[startNavigation]: /main/home, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build("/main/home")
            .apply {
                // withParams runs before setTimeout, so the 30 set next overrides any timeout the
                // caller sets in withParams.
                withParams()
                setTimeout(30)
            }
            .withParcelable("Account",currentAccount.value)
            .navigation(ctx,navigationCallback)
    }
}
