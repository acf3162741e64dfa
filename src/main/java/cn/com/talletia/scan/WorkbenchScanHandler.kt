/*
 * Validates a custom-scheme scan URI of type 2, turns the JSON carried in its d parameter into
 * H5WorkbenchParams and opens it through the HTML service found by ARouter. handle runs the steps
 * in order: isValidUri with hasRequiredParams, then parseParams, then startWorkbench. It returns
 * true only after the service was asked to open the page.
 */
package cn.com.talletia.scan

import android.net.Uri
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * @des 处理工作台二维码
 */
class WorkbenchScanHandler private constructor() : DisposableHolder() {

    companion object {
        private val tag = WorkbenchScanHandler::class.java.simpleName
        val instance = WorkbenchScanHandler()
    }

    /**
     * These are the same checks as the type-1 handler, except that t must equal 2. The URI needs
     * the custom scheme, f, t, d and a present, and a equal to 1. A non-numeric t or a is logged
     * and gives false.
     */
    private fun isValidUri(uri: Uri): Boolean {
        try {
            val networkOk = "ztescan" == uri.scheme
            val typeOk = 2 == uri.getQueryParameter("t")?.toInt()
            val infoOk = hasRequiredParams(uri)
            val jumpOk = 1 == uri.getQueryParameter("a")?.toInt()
            return networkOk && typeOk && infoOk && jumpOk
        } catch (e: NumberFormatException) {
            Logger2.errorWithThrowable(tag, "[SCAN] error: ", e.fillInStackTrace(), null)
        }

        return false
    }

    private fun hasRequiredParams(uri: Uri): Boolean {
        val hasParam = uri.queryParameterNames

        return (hasParam.contains("f")
                && hasParam.contains("t")
                && hasParam.contains("d")
                && hasParam.contains("a"))
    }

    /**
     * d is decoded twice, by getQueryParameter and then by URLDecoder, and must hold JSON with
     * string fields title and url. A missing field or bad JSON throws JSONException, which handle
     * catches and turns into false. An empty or missing d returns null.
     */
    private fun parseParams(uri: Uri): H5WorkbenchParams? {
        val infoParam = uri.getQueryParameter("d")
        if (infoParam == null || infoParam.isEmpty()) {
            return null
        }

        val originParam = URLDecoder.decode(infoParam, "UTF-8")
        Logger2.info(tag, "[SCAN] info: $originParam")

        if (originParam == null || originParam.isEmpty()) {
            return null
        }

        val h5Params = H5WorkbenchParams()
        val infoJson = JSONObject(originParam)
        h5Params.title = infoJson.getString("title")
        h5Params.baseUrl = infoJson.getString("url")
        // titleHide is read leniently and defaults to false. A boolean true hides the title;
        // failing that, a string equal to 1 does, and then an int 1. Under Android's org.json
        // coercion a numeric 1 already matches in the string step. A missing key fails all three
        // reads, is logged and leaves false.
        var isHide = false
        try {
            isHide = infoJson.getBoolean("titleHide")
        } catch (e: JSONException) {
            try {
                val isShow = infoJson.getString("titleHide")
                isHide = if ("1" == isShow) {
                    true
                } else {
                    false
                }
            } catch (e: JSONException) {
                try {
                    val isShow = infoJson.getInt("titleHide")
                    isHide = if (isShow == 1) {
                        true
                    } else {
                        false
                    }
                } catch (e: JSONException) {
                    Logger2.info(tag, "[SCAN] error: $e")

                }
            }
        }

        h5Params.hideTitle = isHide

        return h5Params
    }

    fun handle(uri: Uri): Boolean {
        if (!isValidUri(uri)) {
            return false
        }

        try {
            val params = parseParams(uri)
            if (params != null) {
                startWorkbench(params)
                return true
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Logs the class name found for the route, or null, with a formatted stack trace, before
     * opening the page.
     */
    private fun startWorkbench(params: H5WorkbenchParams) {

        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_html2/htmlService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // The cast needs a non-null service implementing IHtmlInterfce; otherwise it throws out of
        // handle.
        val openSvc = service as IHtmlInterfce
        openSvc.startHtmlActivity(params)
    }
}
