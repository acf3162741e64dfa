package com.talletia.softda.moa

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.AccountStatus
import cn.com.talletia.account.LoginStatus
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.ztepermission.annotation.RequestFunctionParam
import cn.com.talletia.android.ztepermission.annotation.RequestPermission
import cn.com.talletia.android.ztepermission.annotation.RequestPermissionContext
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.NavigationCallbackAdapter
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.facade.Postcard
import com.talletia.aeow.R
import com.talletia.softda.CenterAppDelegate
import com.talletia.softda.util.AppLogger
import org.aspectj.lang.JoinPoint

/**
 * The launcher: asks for the permissions the app starts with (PermissionsCheckAspect weaves
 * checkAppPermissions), then checks the stored sign-in with the SSO service and waits for its
 * answer: signed in goes to the home screen (/main/home), a failed check to the login screen.
 * With no sign-in (a cancel) the app's delegate (CenterAppDelegate.reloadLogin) opens the login
 * screen, or this screen does when the Application has no such delegate.
 */
class StartActivity : BaseActivity() {

    private var statusBeforeCheck: AccountStatus? = null
    private var checkStarted = false
    private var leaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        MmkvUtils.put(AccountApiUtils.ISLANUCHER, true)
        checkAppPermissions(this, "start")
    }

    @RequestPermission(
        permission = [Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        requestCode = 151,
        onDeniedCallBack = "onPermissionDenied",
        launchApp = true
    )
    fun checkAppPermissions(@RequestPermissionContext context: Context, @RequestFunctionParam functionName: String) {
        checkAppPermissionsImpl(this, context, functionName, null)
    }

    /** A denied permission doesn't stop the start: the screens that need it ask again. */
    fun onPermissionDenied(permission: String?) {
        AppLogger.info("StartActivity", "permission denied: $permission")
        startSsoCheck()
    }

    private fun startSsoCheck() {
        if (checkStarted) return
        checkStarted = true
        val server = AccountApiUtils.getServer()
        server.judgeFirstLogin(this)
        // The status held before the check is not its answer.
        statusBeforeCheck = server.getAccountStatus()
        server.liveAccountStatus().observe(this, Observer { status ->
            if (status == null || status === statusBeforeCheck) return@Observer
            onSsoResult(status)
        })
        server.check(this)
    }

    private fun onSsoResult(accountStatus: AccountStatus) {
        val status = accountStatus.status
        AppLogger.info("StartActivity", "sso check: $status")
        if (leaving) return
        when (status) {
            is LoginStatus.Success -> goHome()
            is LoginStatus.Failed -> goLogin()
            is LoginStatus.Cancel -> if (BaseApp.instance.appDelegate !is CenterAppDelegate) goLogin()
            else -> Unit // Loading, Idle: the answer is still to come
        }
    }

    private fun goHome() {
        leaving = true
        AccountApiUtils.navigate2Home(this, object : NavigationCallbackAdapter() {
            override fun onArrival(postcard: Postcard?) {
                finish()
            }

            override fun onInterrupt(postcard: Postcard?) {
                AppLogger.info("StartActivity", "home interrupted: ${postcard?.tag}")
                goLogin()
            }
        })
    }

    private fun goLogin() {
        leaving = true
        AccountApiUtils.navigate2Login(this)
        finish()
    }

    companion object {
        /**
         * The body of checkAppPermissions, which the aspect's closure (StartActivityClosure) runs
         * once the permissions are answered.
         */
        @JvmStatic
        fun checkAppPermissionsImpl(activity: StartActivity, context: Context, functionName: String, joinPoint: JoinPoint?) {
            AppLogger.info("StartActivity", "permissions checked ($functionName) for $context, ${joinPoint?.kind}")
            activity.startSsoCheck()
        }
    }
}
