/*
 * Declares logging in with a mobile number and SMS code, and sending that code.
 */
package cn.com.talletia.app.ztesso

import android.content.Context

interface  SSOLoginApi{

	/**
	 * 登录接口
	 */
	fun ssoLogin( ctx: Context,
	              mobile: String,
	              msgcode: String)

	/**
	 * 发送验证码
	 */
	fun sendMsgCode( ctx: Context, mobile: String, cb: LoginCallback?)
}
