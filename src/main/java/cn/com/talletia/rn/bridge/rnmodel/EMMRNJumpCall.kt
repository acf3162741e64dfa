/*
 * A React Native bridge module that lets JavaScript open native screens, either a URL through a
 * transit service or a space, wiki content, document preview or H5 service page described by a
 * JSON string. The four router services are looked up through ARouter only on first use, logged
 * and cast to their interfaces, so a missing route fails at the first call that needs it. Each
 * bridge method settles its promise. openUrl rejects when there is no current activity, and
 * openMobileView rejects with the exception message when parsing, field access or navigation
 * throws.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.urltransit.UrlTransitInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.util.Locale

class EMMRNJumpCall(mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext) {

    private var mContext: ReactApplicationContext

    /**
     * Lazy, so ARouter is queried once, on first access. If navigation returns null or another
     * type, the cast throws at that access; inside openMobileView this ends in a rejected promise.
     */
    private val mHtmlService: IHtmlInterfce by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_html2/htmlService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as IHtmlInterfce
    }

    private val mContentService: SpaceInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as SpaceInterface

    }

    private val mDocumentService: DocumentInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as DocumentInterface

    }

    private val mTransitService: UrlTransitInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as UrlTransitInterface
    }

    init {
        this.mContext = mContext
    }

    /**
     * React Native exposes the module to JavaScript under this name.
     */
    override fun getName(): String {
        return MODULE_NAME
    }


    @ReactMethod
    fun openUrl(url: String, promise: Promise) {
        // Needs a current activity; without one the promise is rejected.
        val activity = mContext.currentActivity
        if (activity == null) {
            promise.reject("code", "no current activity")
            return
        }
        mTransitService.openUrl(activity,url)
        // Resolves as soon as the transit service has been called and does not wait for any result
        // from the opened page.
        promise.resolve("success")
    }

    // Opens the view described by the JSON: "zoneview", "opendoc", "opencontent" or "serviceView"
    @ReactMethod
    fun openMobileView(jsonString: String?, promise: Promise) {
        try {
            var jparser: JsonParser? = JsonParser()
            // Malformed JSON or a non-object root throws here and lands in the catch below, which
            // rejects the promise.
            var jobj: JsonObject = jparser?.parse(jsonString)?.asJsonObject!!
            // Keys are checked in this order and only the first one found is handled, so JSON
            // holding both "zoneview" and "opendoc" opens only the space.
            if (jobj!!.has("zoneview")) {
                val zO = jobj!!.getAsJsonObject("zoneview")
                val zoneid: String = zO!!.get("zoneid").asString
                startSpaceActivity(zoneid)
            } else if (jobj!!.has("opendoc")) {
                val zO = jobj!!.getAsJsonObject("opendoc")
                val id: String = zO!!.get("id").asString
                // "title" is required; a missing key gives null, and asString then throws, which
                // rejects the promise.
                val filename: String = zO!!.get("title").asString
                startDocumentPreView(id, if (filename.isNotEmpty()) filename else "")

            } else if (jobj!!.has("opencontent")) {
                val zO = jobj!!.getAsJsonObject("opencontent")
                // "id" is optional and defaults to an empty string when absent; a matching "url"
                // below overrides it.
                var zoneid: String = zO!!.get("id")?.run { asString } ?: ""
                if (zO!!.has("url")) {
                    try {
                        val zoneUrl: String = zO!!.get("url").asString
                        // The whole URL must match: any prefix, a 32-character word segment,
                        // "/wiki/page/", another 32-character segment, then "view" or "edit". If
                        // it does not match, nothing is opened but the promise is still resolved.
                        if (zoneUrl.isNotEmpty() && zoneUrl.matches("(.*)/(\\w{32})/wiki/page/(\\w{32})/(view|edit)".toRegex())) {
                            val urls = zoneUrl.split("/")

                            if (urls.size >= 5) {
                                // For "x/A/wiki/page/B/view", splitting on "/" ends with [A, wiki,
                                // page, B, view], so size-2 picks B as the content id and size-5
                                // picks A as the space id.
                                zoneid = urls.get(urls.size - 2)
                                val filename: String = zO!!.get("title").asString
                                startContentActivity(zoneid, urls.get(urls.size - 5), if (filename.isEmpty()) "" else filename)
                            }
                        }
                    } catch (ex: UnsupportedOperationException) {
                        Logger2.errorWithThrowable("TAG", "json parse exception,error message is ${ex.message}", ex)
                        val filename: String = zO!!.get("title").asString
                        startContentActivity(zoneid, "", if (filename.isEmpty()) "" else filename)
                    }

                } else {
                    val filename: String = zO!!.get("title").asString
                    startContentActivity(zoneid, "", if (filename.isEmpty()) "" else filename)
                }
            } else {
                // Any JSON without the three keys above is treated as a service view. If
                // "serviceView" is also absent, getAsJsonObject returns null, and the !! throws
                // and rejects the promise.
                val zO = jobj!!.getAsJsonObject("serviceView")
                val serviceUrl: String = zO!!.get("serviceUrl").asString
                val serviceID: String = zO!!.get("serviceID").asString
                val enName: String = zO!!.get("enName").asString
                val cnName: String = zO!!.get("cnName").asString
                startH5ServiceActivity(serviceUrl, cnName, enName, serviceID)
            }
            promise.resolve("success")

        } catch (e: Exception) {
            promise.reject("code", e.message)
        }


    }


    //打开h5 服务 web  activity
    private fun startH5ServiceActivity(serviceUrl: String, cnName: String, enName: String, serviceID: String = "") {
        // The Chinese name becomes the page title, the English name becomes titleEn and the
        // service id becomes sysCode.
        val params: H5WorkbenchParams = H5WorkbenchParams()
        params.baseUrl = serviceUrl
        params.title = cnName
        params.titleEn = enName
        params.sysCode = serviceID
        mHtmlService.startHtmlActivity(params)
    }


    private fun startSpaceActivity(spaceId: String) {
        mContentService.openSpaceDetail(mContext, spaceId)
    }

    private fun startContentActivity(contentId: String, spaceId: String, title: String) {
        // Note that the space id is passed before the content id.
        mContentService.openWiKiUri(mContext, spaceId, contentId, EnumWikiSource.SOURCE_OTHER)
    }

    private fun startDocumentPreView(document_id: String, fileName: String) {
        val params = ShareParamInfo()
        params.document_id = document_id
        params.file_name = fileName
        params.version_num = ""
        // Without a current activity the document is not opened, yet openMobileView still resolves
        // with "success".
        val activity = mContext.currentActivity
        if (activity != null) {
            // Always "zh", whatever the device locale is.
            val language = Locale.SIMPLIFIED_CHINESE.language

            mDocumentService.openDocumentDetail(activity, language, params)
        }
    }


    companion object {

        const val MODULE_NAME: String = "EMMRNJumpCall"

        val spaceDomains = arrayOf("https://portal.example/index.html#/space", "https://portal.example/#/space")
    }
}
