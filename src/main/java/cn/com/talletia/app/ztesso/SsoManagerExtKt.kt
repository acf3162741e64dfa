/*
 * Adds SSOManager extensions around MsgCodeServerManager's login, renewal and code requests. Each
 * LoginCallback outcome becomes the matching SSOResult. ssoLogin posts Loading and then the
 * outcome through postSSOResult. ssoRenewTo hands the outcome to the caller's callback through
 * postCallback. sendMsgCode and the top-level ssoCheck pass the caller's callback on untouched.
 */
package cn.com.talletia.app.ztesso

import android.content.Context
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesso.manager.MsgCodeDataSource
import cn.com.talletia.app.ztesso.manager.MsgCodeServerManager
import cn.com.talletia.app.ztesso.manager.SSOManager
import cn.com.talletia.app.ztesso.util.SSOLogger

/**
 * 登录接口
 * @see [MsgCodeServerManager.ssoLogin]
 */
fun SSOManager.ssoLogin(
		ctx: Context,
		mobile: String,
		msgCode: String) {
	// Loading is posted before the request starts, so observers see progress ahead of any outcome.
	postSSOResult(SSOResult.Loading)
	MsgCodeServerManager.ssoLogin(ctx, mobile, msgCode, object : LoginCallback {
		override fun failure(code: String?, msg: String?) {
			SSOLogger.i("SSOManager", "failure: $msg")
			postSSOResult(SSOResult.Failure(code, msg))
		}

		override fun success(token: String?, userNo: String) {
			// Logs the mobile number, but the code only as checkToEncrypt returns it.
			SSOLogger.i("SSOManager", "success: $mobile, ${checkToEncrypt(msgCode)}")
			postSSOResult(SSOResult.Success(token, getNewSSOUserInfo(ctx)))
			// Only the success branch sets the main service's login-required flag.
			AppRouter.getAppMainService().setLoginRequired(true)
		}

		override fun error(th: Throwable?) {
			SSOLogger.i("SSOManager", "error: $th")
			postSSOResult(SSOResult.Error(th))
		}

		override fun httpError() {
			SSOLogger.i("SSOManager", "httpError:")
			postSSOResult(SSOResult.HttpError())
		}

	})
}

/**
 * 续约失败，用保存的密码重新登录
 */
fun SSOManager.renewalFailure(ctx: Context, loginAccName: String) {
	// Reuses ssoLogin, so the saved password travels in the msgCode slot. The result goes out
	// through postSSOResult, not through a callback.
	val pwd = MsgCodeDataSource.readLoginPwd()
	SSOLogger.d("SSOManager", "ssoRenewal renewalFailure: $loginAccName")
	ssoLogin(ctx, loginAccName, pwd)
}

/**
 * A top-level function, not an SSOManager extension; it hands all arguments straight to
 * MsgCodeServerManager.
 */
fun ssoCheck(
		ctx: Context,
		loginAccName: String,
		etoken: String?,
		pwd: String?,
		cb: LoginCallback) {
	MsgCodeServerManager.ssoCheck(ctx, loginAccName, etoken, pwd, cb)
}

/**
 * 续约
 * @param cb 提供回调，获取续约结果
 */
fun SSOManager.ssoRenewTo(
		ctx: Context,
		loginAccName: String,
		cb: SSOManager.SsoResultCallback?) {
	MsgCodeServerManager.ssoRenewal(
			ctx, loginAccName, getTenantId(ctx)!!, object : LoginCallback {
		override fun failure(code: String?, msg: String?) {
			// Renewal outcomes reach only cb via postCallback, unlike ssoLogin, which posts to the
			// shared result.
			postCallback(cb, SSOResult.Failure(code, msg))
		}

		override fun success(token: String?, userNo: String) {
			postCallback(cb, SSOResult.Success(token, getNewSSOUserInfo(ctx)))
		}

		override fun error(th: Throwable?) {
			postCallback(cb, SSOResult.Error(th))
		}

		override fun httpError() {
			postCallback(cb, SSOResult.HttpError())
		}

	})
}

/**
 * 发送验证码
 * @see MsgCodeServerManager.sendMsgCode
 */
fun SSOManager.sendMsgCode(
		ctx: Context,
		mobile: String,
		cb: LoginCallback?) {
	// The caller's callback, possibly null, is passed through with no SSOResult conversion.
	MsgCodeServerManager.sendMsgCode(ctx, mobile, cb)
}
