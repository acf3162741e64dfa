/*
 * Opens web pages and web apps in the HTML container, which it looks up through ARouter by path on
 * every call. Both methods fill an H5WorkbenchParams with a title, an English title and a base
 * URL. They log which class the router returned, then hand the params to the service's
 * startHtmlActivity. openHtmlApp takes these values from a Zapp and also passes its sysCode. When
 * the app has no URL, it logs the problem and opens nothing.
 */
package cn.com.talletia.app.work.navigate

import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Html navigator.
 *
 * @constructor Create empty Html navigator.
 */
class HtmlNavigator {

    /**
     * Open html page.
     */
    fun openHtmlPage(title: String, titleEn: String, url: String) {
        val param = H5WorkbenchParams()
        param.title = title
        param.titleEn = titleEn
        param.baseUrl = url
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        // The router result is logged with its class name, or "null" when no service was resolved,
        // before it is cast.
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_html2/htmlService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        val htmlService = service as IHtmlInterfce
        htmlService.startHtmlActivity(param)
    }


    /**
     * Open html app.
     */
    fun openHtmlApp(app: Zapp) {
        val url = app.url
        // Only an app with a URL can be opened, since the URL becomes the page's baseUrl.
        if (url != null) {
            val params = H5WorkbenchParams()
            params.baseUrl = url
            params.title = app.chName
            params.titleEn = app.enName
            // sysCode is passed only on the app path; openHtmlPage leaves it unset.
            params.sysCode = app.sysCode
            val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
            Logger2.info(
                "Router",
                "[getRouterService]: /cn_com_talletia_html2/htmlService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
            )
            val htmlService = service as IHtmlInterfce
            htmlService.startHtmlActivity(params)
        } else {
            WorkLogger.infoThrowable("WorkNavigator", "Start html app, but url is null.")
        }

    }
}
