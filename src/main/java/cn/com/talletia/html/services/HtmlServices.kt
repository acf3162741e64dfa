/*
 * Opens web pages and scan results by navigating to other pages through ARouter, and is registered
 * as a routable service itself. The two JSON overloads read a share object, where "link" is
 * required and the other text fields default to empty, and build an H5WorkbenchParams. They pass
 * it to the params overload, which is the only path that navigates to the workbench detail page.
 * Any exception while parsing is caught and logged, so bad input opens nothing and the caller is
 * not told. Scan results go to one of two routes depending on ScanUtil.isLandscape.
 */
package cn.com.talletia.html.services

import android.content.Context
import android.text.TextUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.scan.ScanUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject

/**
 * ARouter looks this service up by this path, so callers must request exactly this string.
 */
@Route(path = "/cn_com_talletia_html2/htmlService")
class HtmlServices : IHtmlInterfce {

    companion object {
        /**
         * Lives in the companion object, so one logger is shared by every instance.
         */
        val logger = LogManager2.getModule("ZTEHtml")
    }

    override fun startHtmlActivity(h5Params: H5WorkbenchParams) {
        // Logs the target route together with a caller stack trace from StackTraceUtils before
        // navigating.
        Logger2.info("Router", "[startNavigation]: /cn_com_talletia_html/html/workbenchdetail, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build("/cn_com_talletia_html/html/workbenchdetail")
                .withObject("workbenchdetail_params", h5Params).navigation()
    }

    override fun startHtmlActivity(serviceId: String, shareJson: JSONObject) {
        logger.debug("HtmlServices", "shareJson:$shareJson")
        try {
            // getString throws when "link" is missing, which jumps to the catch so no page opens;
            // the optString fields fall back to "" instead.
            val url = shareJson.getString("link")
            val title = shareJson.optString("title")
            val titleEn = shareJson.optString("titleEn")
            val shareDesc = shareJson.optString("summary")
            val shareDescEn = shareJson.optString("summaryEn")
            // If "src_param" or "share_param" is absent, originData is an empty string.
            val originData = shareJson.optJSONObject("src_param")?.optJSONObject("share_param")
                    ?.optString("originData") ?: ""
            // Unlike the map overload, originData is always assigned here, even when it is empty.
            val h5Params = H5WorkbenchParams().apply {
                baseUrl = url
                this.title = title
                this.titleEn = titleEn
                summary = shareDesc
                summaryEn = shareDescEn
                this.originData = originData
            }
            // 打开页面
            startHtmlActivity(h5Params)
        } catch (e: Exception) {
            // Only the message is logged; the page is not opened and nothing is returned to the
            // caller.
            logger.warn("microservice", "Exception:${e.message}")
        }
    }

    override fun startHtmlActivity(shareJson: JSONObject, paramMap: MutableMap<String, String>) {
        logger.debug("HtmlServices", "shareJson:$shareJson-----paramMap:$paramMap")
        try {
            var url = shareJson.getString("link")
            val title = shareJson.optString("title")
            val titleEn = shareJson.optString("titleEn")
            val shareDesc = shareJson.optString("summary")
            val shareDescEn = shareJson.optString("summaryEn")
            // Map get returns null for absent keys, which TextUtils.isEmpty treats as empty below.
            val paramValue = paramMap.get("paramValue")
            val originData = paramMap.get("originData")
            var h5Params = H5WorkbenchParams().apply {
                baseUrl = url
                this.title = title
                this.titleEn = titleEn
                summary = shareDesc
                summaryEn = shareDescEn
            }
            // originData is set only when non-empty, so the params keep their own default
            // otherwise.
            if (!TextUtils.isEmpty(originData)) {
                h5Params.originData = originData!!
            }
            if (!TextUtils.isEmpty(paramValue)) {
                // A paramValue that is not valid JSON throws here and aborts the whole open
                // through the catch below.
                val paramJsonObject = JSONObject(paramValue)
                val sysCode = paramJsonObject.optString("sysCode")
                h5Params.sysCode = sysCode
                // navTitle overrides the share title and falls back to it when the key is absent;
                // for example, {"navTitle":"A"} gives title "A" while titleEn stays the share's
                // titleEn.
                val barTitle: String = paramJsonObject.optString("navTitle", title)
                val barTitleEn: String = paramJsonObject.optString("navTitleEn", titleEn)
                h5Params.title = barTitle
                h5Params.titleEn = barTitleEn
            }
            // 打开页面
            startHtmlActivity(h5Params)
        } catch (e: Exception) {
            logger.warn("HtmlServices", "Exception:${e.message}")
        }
    }

    override fun startScanResultActivity(url: String) {
        // Non-landscape URLs use this route; a URL that ScanUtil.isLandscape accepts switches to
        // ScanDocResult.
        var flag = "/cn_com_talletia_html/html/ScanResult"
        if (ScanUtil.isLandscape(url)) {
            flag = "/cn_com_talletia_html/html/ScanDocResult"
        }
        Logger2.info("Router", "[startNavigation]: $flag, ${StackTraceUtils.formatStackTrace(3)}")
        ARouter.getInstance().build(flag)
                .withString("scan_url", url).navigation()
    }

    /**
     * Empty, as none of the start methods depend on setup done here.
     */
    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }
}
