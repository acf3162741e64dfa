/*
 * Gives JS a fixed set of constants: environment codes dev, beta and prod as "0", "1" and "2",
 * curEnv fixed at "2", plus the current user number and SSO token read from AccountApiUtils.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * 向RN提供环境与当前用户信息常量
 */
@Deprecated(message = "Deprecated")
class RNAppConfigManager(private val mContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(mContext) {

    companion object {
        const val MODULE_NAME = "RNAppConfigManager"
        private const val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
    }

    override fun getName(): String {
    return MODULE_NAME
    }

    override fun getConstants(): MutableMap<String, Any>? {
        val constants = HashMap<String, Any>()
        constants["dev"] = "0"
        constants["beta"] = "1"
        constants["prod"] = "2"
        // curEnv is fixed at the same code as prod.
        constants["curEnv"] = "2"
        val curUserNo = AccountApiUtils.getCurrUserNo()
        // A null user number or token is sent as "" so that JS always sees a string.
        constants["userId"] = if(null != curUserNo) curUserNo else ""
        val ssoToken = AccountApiUtils.getSSOToken(BaseApp.instance)
        constants["userToken"] = if(null != ssoToken) ssoToken else ""
        return constants
    }
}
