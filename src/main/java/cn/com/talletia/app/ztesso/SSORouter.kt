/*
 * Looks up the SSO service through ARouter by path and logs its class name and caller stack. It
 * then returns the service as SSOInterface.
 */
package cn.com.talletia.app.ztesso

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.launcher.ARouter

object SSORouter {


	fun getSSOService(): SSOInterface{
		val service = ARouter.getInstance()
				.build("/cn_com_talletia_app_sso/SSOService")
				.navigation()
		// Falls back to the text "null" so the log line still prints when the lookup finds
		// nothing.
		val className:String =  service?.let {
			service::class.java.simpleName
		}?: "null"
		Logger2.warn("Router",
				"[getRouterService]: /cn_com_talletia_app_sso/SSOService = ${className}, ${StackTraceUtils.formatStackTrace(3)}")
		return service as SSOInterface
	}
}
