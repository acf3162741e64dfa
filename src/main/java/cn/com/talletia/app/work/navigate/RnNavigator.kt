/*
 * Launches React Native apps through the RN container service. The constructor's default argument
 * resolves that service through ARouter once, when the navigator is created, and logs what the
 * router returned. A missing or mismatched service leaves rnService null. In that case openRnApp
 * only logs and starts nothing; otherwise it maps the Zapp's id, icon, names and package name into
 * RNServiceParams.
 */
package cn.com.talletia.app.work.navigate

import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson

/**
 * Rn navigator.
 *
 * @property rnService RN container service, looked up through the router by default.
 */
class RnNavigator(
    private val rnService: RNContainerInterface? = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation().let { service ->
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_rn/rnService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        /**
         * A safe cast turns a null or non-matching router result into null rather than throwing.
         */
        service as? RNContainerInterface
    }
) {


    /**
     * Open rn app.
     */
    fun openRnApp(app: Zapp, project: ProjectInfo?) {
        if (rnService != null) {
            val rnParams = RNServiceParams()
            rnParams.appId = app.appId
            rnParams.iconUrl = app.iconUrl
            rnParams.appName = app.chName
            rnParams.appNameEn = app.enName
            rnParams.componentName = app.packageName
            // With no project, an empty ProjectInfo is serialized, so the RN side always receives
            // a JSON value under "programinfo".
            val p = project ?: ProjectInfo()
            rnParams.paramKey = "programinfo"
            rnParams.paramValue = Gson().toJson(p)
            rnService.startRNServiceActivity(rnParams)
        } else {
            WorkLogger.infoThrowable("WorkNavigator", "RN Service not found.")
        }
    }

}
