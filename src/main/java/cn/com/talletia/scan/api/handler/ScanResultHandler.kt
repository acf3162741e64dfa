package cn.com.talletia.scan.api.handler

import android.app.Activity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.urltransit.UrlTransitInterface
import cn.com.talletia.scan.ScanDispatcher
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 二维码结果处理: a code that another module scanned goes the way the scan screen sends its own.
 */
object ScanResultHandler {
    private val tag = ScanResultHandler::class.java.simpleName

    /**
     * Short links and ztescan codes go to ScanDispatcher (no scan screen waits for its callback), URLs that the
     * URL transit module takes go there, and anything else opens the H5 module's scan result page.
     */
    fun handleResult(activity: Activity, result: String) {
        if (ScanDispatcher.instance.setCallback(null).handleScan(result)) {
            return
        }
        val urlTransitProvider = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        Logger2.info(tag, "[handleResult]: urltransitService = ${urlTransitProvider?.javaClass?.simpleName ?: "null"}")
        val urlTransitService = urlTransitProvider as UrlTransitInterface
        if (urlTransitService.isHandleUrl(result)) {
            urlTransitService.startUrlTransitActivity(result, activity)
            return
        }
        val htmlProvider = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info(tag, "[handleResult]: htmlService = ${htmlProvider?.javaClass?.simpleName ?: "null"}")
        (htmlProvider as IHtmlInterfce).startScanResultActivity(result)
    }
}
