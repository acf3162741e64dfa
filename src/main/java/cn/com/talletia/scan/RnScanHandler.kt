/*
 * Validates a custom-scheme scan URI of type 1, decodes its d parameter into a JSON object and
 * hands that object to a container service found through ARouter. handle is the only public entry.
 * It runs isValidUri, which uses hasRequiredParams, then parseData, then startRnService. It
 * returns true only when the service was asked to start.
 */
package cn.com.talletia.scan

import android.net.Uri
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.rn.RNContainerInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * @des 扫码处理rn页面
 */
class RnScanHandler private constructor() : DisposableHolder() {

    companion object {
        private val tag = RnScanHandler::class.java.simpleName
        val instance = RnScanHandler()
    }

    /**
     * All four checks must pass: the custom scan scheme, t equal to 1, parameters f, t, d and a
     * all present, and a equal to 1. A missing t or a gives null, which never equals 1. A
     * non-numeric value such as t=x throws NumberFormatException, which is logged and gives false.
     */
    private fun isValidUri(uri: Uri): Boolean {
        try {
            val networkOk = "ztescan" == uri.scheme
            val typeOk = 1 == uri.getQueryParameter("t")?.toInt()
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
     * d is percent-decoded twice, first by getQueryParameter and then by URLDecoder, so
     * d=%257B%257D becomes %7B%7D and then {}. A missing or empty value returns null. Undecodable
     * or non-JSON text also returns null, after the exception is logged.
     */
    private fun parseData(uri: Uri): JSONObject? {
        try {
            val infoParam = uri.getQueryParameter("d")
            if (infoParam == null || infoParam.isEmpty()) {
                return null
            }

            var originParam = URLDecoder.decode(infoParam, "UTF-8")
            Logger2.info(tag, "[SCAN] error: $originParam", null)
            HashMap<String?, String?>()
            if (originParam == null || originParam.isEmpty()) {
                return null
            }
            return JSONObject(originParam)
        } catch (exp: UnsupportedEncodingException) {
            Logger2.errorWithThrowable(tag, "dataToMap-----Encoding解析异常", exp)
        } catch (e: JSONException) {
            Logger2.errorWithThrowable(tag, "dataToMap-----json解析异常", e)
        }
        return null
    }

    fun handle(uri: Uri): Boolean {
        if (!isValidUri(uri)) {
            return false
        }
        try {
            val data = parseData(uri)
            if (data != null) {
                startRnService(data)
                return true
            }
        } catch (exp: UnsupportedEncodingException) {
            Logger2.errorWithThrowable(tag, "process---Encoding解析异常", exp)
        } catch (e: JSONException) {
            Logger2.errorWithThrowable(tag, "process---json解析异常", e)
        }

        return false
    }

    /**
     * Logs the class name found for the route, or null, together with a formatted stack trace,
     * before using the service.
     */
    private fun startRnService(data: JSONObject) {
        val service = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_rn/rnService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // The cast needs the lookup to return a non-null object implementing RNContainerInterface;
        // otherwise it throws out of handle.
        val routerService = service as RNContainerInterface
        routerService.startRNServiceActivity(data)
    }
}
