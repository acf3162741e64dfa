/*
 * Opens a React Native container screen from either a ready-made params object or a shared JSON
 * payload. The params entry point has two routes: with an activity, it serializes the params and
 * config to JSON strings as intent extras and starts RNServiceActivity for a result; without one,
 * it navigates by ARouter path and passes both as objects. The JSON entry point extracts the
 * fields into a params object and then delegates to the params entry point, so both launch routes
 * are shared. The remaining overrides forward a share callback status, open a dev-settings route,
 * or do nothing.
 */
package cn.com.talletia.rn.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.rn.RNServiceActivity
import cn.com.talletia.rn.bridge.rnmodel.RNPersonBridgeManager
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject

/**
 * rn容器服务，RNServiceActivity界面启动入口
 */
@Route(path = "/cn_com_talletia_rn/rnService")
class RnContanierService : RNContainerInterface {
    companion object {
        /**
         * Shared by both entry points for warning logs when the shared JSON cannot be turned into
         * a launch.
         */
        val logger: LogModule = LogManager2.getModule("/cn_com_talletia_rn")
    }

    override fun startRNServiceActivity(rnServiceParams: RNServiceParams, rnConfig: RNContainerConfig, activity: Activity?) {
        if (activity != null) {
            // This route passes the data under the keys rn_param1 and rn_config1 as JSON strings,
            // while the ARouter route below passes objects under rn_param and rn_config.
            val intent = Intent(activity, RNServiceActivity::class.java)
            intent.putExtra("rn_param1", GsonUtils.toJson2(rnServiceParams))
            intent.putExtra("rn_config1", GsonUtils.toJson2(rnConfig))
            (activity).startActivityForResult(intent, 18, null)
        } else {
            // Logs the navigation with the formatted stack trace of the caller before routing.
            Logger2.info("Router", "[startNavigation]: /cn_com_talletia_rn/rn/rnservice, " +
                    StackTraceUtils.formatStackTrace(3))
            // No context and no navigation callback are supplied, so the caller gets no result or
            // failure notice from this route.
            ARouter.getInstance().build("/cn_com_talletia_rn/rn/rnservice")
                    .withObject("rn_param", rnServiceParams)
                    .withObject("rn_config", rnConfig).navigation(null, null)
        }

    }

    /**
     * getJSONObject throws when src_param or share_param is absent, which sends control to the
     * top-level fallback. The try also wraps the delegated launch, so an exception thrown while
     * launching also triggers the fallback.
     */
    override fun startRNServiceActivity(shareJson: JSONObject, rnConfig: RNContainerConfig, activity: Activity?) {
        try {
            // 先读取 src_param.share_param 中的参数，失败时改读顶层字段
            val shareParam = shareJson.getJSONObject("src_param").getJSONObject("share_param")

            // optString yields an empty string for a missing key, so absent fields become empty
            // rather than failing.
            val paramKey: String = shareParam.optString("paramKey")
            val appName: String = shareParam.optString("appName")
            val appId: String = shareParam.optString("appId")
            val appNameEn: String = shareParam.optString("appNameEn")
            val iconUrl: String = shareParam.optString("iconUrl")
            val paramValue: String = shareParam.optString("paramValue")
            val componentName: String = shareParam.optString("componentName")

            var rnServiceParams = RNServiceParams()
            rnServiceParams.appId = appId
            rnServiceParams.paramKey = paramKey
            rnServiceParams.appName = appName
            rnServiceParams.appNameEn = appNameEn
            rnServiceParams.iconUrl = iconUrl
            rnServiceParams.paramValue = paramValue
            rnServiceParams.componentName = componentName
            startRNServiceActivity(rnServiceParams, rnConfig, activity)
        } catch (e1: Exception) {
            try {
                // Same field set read from the top level of the payload.
                val paramKey: String = shareJson.optString("paramKey")
                val appName: String = shareJson.optString("appName")
                val appId: String = shareJson.optString("appId")
                val appNameEn: String = shareJson.optString("appNameEn")
                val iconUrl: String = shareJson.optString("iconUrl")
                val paramValue: String = shareJson.optString("paramValue")
                val componentName: String = shareJson.optString("componentName")

                var rnServiceParams = RNServiceParams()
                rnServiceParams.appId = appId
                rnServiceParams.paramKey = paramKey
                rnServiceParams.appName = appName
                rnServiceParams.appNameEn = appNameEn
                rnServiceParams.iconUrl = iconUrl
                rnServiceParams.paramValue = paramValue
                rnServiceParams.componentName = componentName
                startRNServiceActivity(rnServiceParams, rnConfig, activity)
            } catch (e2: Exception) {
                // Reached only when the fallback also fails, so no screen is opened.
                logger.warn("RnContanierService", "startRNServiceActivity-->Exception2::" + e2.message)
            }
            // Logged whenever the nested read failed, even if the fallback launch then succeeded.
            logger.warn("RnContanierService", "startRNServiceActivity-->Exception1::" + e1.message)
        }
    }

    /**
     * 分享人员的回调处理
     */
    override fun shareRNPersonBridgeCallBack(status: String?) {
        // Hands the share result status, which may be null, straight to the bridge manager.
        RNPersonBridgeManager.shareCallback(status)
    }


    override fun startRNDevSettingActivity() {
        Logger2.info("Router", "[startNavigation]: /cn_com_talletia_rn/rn/devsettings, " +
                StackTraceUtils.formatStackTrace(3))
        ARouter.getInstance().build("/cn_com_talletia_rn/rn/devsettings").navigation(null, null)
    }

    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }
}
