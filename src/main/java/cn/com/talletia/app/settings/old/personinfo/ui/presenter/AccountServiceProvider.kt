/*
 * Looks up the account service by its ARouter path, logs the simple class name of whatever came
 * back (or null) together with a short stack trace, and returns it as AccountInterface.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.account.AccountInterface
import com.alibaba.android.arouter.launcher.ARouter

object AccountServiceProvider {

    fun getAccountInterface():AccountInterface{
        val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        // If navigation returned null, this cast throws, so callers never receive a null
        // AccountInterface.
        return service as AccountInterface
    }
}
