/*
 * Service contract for opening React Native pages from JSON or RNServiceParams, with a dev
 * settings screen and a share status callback.
 */
package cn.com.talletia.router.rn

import android.app.Activity
import cn.com.talletia.framework.base.IBaseServiceInterface
import org.json.JSONObject

interface RNContainerInterface : IBaseServiceInterface {
    fun startRNServiceActivity(shareJson: JSONObject, rnConfig: RNContainerConfig = RNContainerConfig(), activity: Activity? = null)

    fun startRNServiceActivity(rnServiceParams: RNServiceParams, rnConfig: RNContainerConfig = RNContainerConfig(), activity: Activity? = null)

    fun startRNDevSettingActivity();

    fun shareRNPersonBridgeCallBack(status: String?)
}

const val MODULE_NAME = "/cn_com_talletia_rn"
/**
 * Built from MODULE_NAME, so changing that prefix also moves this route.
 */
const val RN_SERVICE = "$MODULE_NAME/rnService"
const val RN_VERSION = "1.02"
