/*
 * Drives the content detail WebView. It sends certain links to native screens and serves the
 * server-rendered page and static scripts and styles from OkHttp caches when it can. It also
 * records render timing into the shared ContentPerformanceInfo and reports SSL errors to tracking.
 * shouldOverrideUrlLoading decides which navigations the WebView handles itself.
 * shouldInterceptRequest runs on WebView's request thread for each resource, which is why the
 * render flag is volatile and hiding the progress is posted to the UI thread. Timing fields follow
 * request order: startRender at the first non-SSR request, endRender at each CSS request, plus
 * cache use and a count of scripts and styles fetched from the network.
 */
package cn.com.talletia.app.space.utils.web

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.UrlUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.ContentPerformanceInfo
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.ztesearch.old.utils.TextHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import okhttp3.CacheControl
import okhttp3.Request
import org.json.JSONObject

/**
 *
 *描述:webview客户端
 *
 */
class ContentWebViewClient(
    private val activity: ContentDetailActivity,
    private val spaceId:String,
    private  val ssrUrl:String,
    private  val cacheUrl:String,
    private  var performanceInfo: ContentPerformanceInfo) : WebViewClient() {
    private  val tag="ContentWebViewClient"
    //是否要渲染页面
    @Volatile
    private var renderPending = true

    /**
     * 设置是否要渲染页面
     */
    fun setRenderPending(b:Boolean){
        // The flag is written here and read in shouldInterceptRequest on WebView's request thread.
        // The field is volatile so that a write from another thread is seen there.
        renderPending=b
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        SpaceLogger.logInfo(tag, "shouldOverrideUrlLoading===>$url")
        val uri=Uri.parse(url)
        // Path falls back to an empty string, so the udm-doc test below simply fails for URLs
        // without a path.
        val path=uri.path?:""
        //AP任务详情链接，通过RN页面打开
        val isFirstDetail = url.contains("workbench/detail/38a584b441b64b0aad051d6df5660303/index")
        // Two fixed detail links are recognised by substring. Which one matched decides the appId
        // below, and both pass on their taskid query value.
        val isSecondDetail = url.contains("workbench/detail/80e981f720b24d3a90b4fc868d409418/index")
        if (isFirstDetail || isSecondDetail) {
            SpaceLogger.logDebug(tag, "ap link:$url")
            val queryMap = UrlUtils.getQueryMap(url)
            // A missing taskid query parameter becomes an empty string rather than cancelling the
            // jump.
            val taskId = queryMap["taskid"] ?: ""
            RNServiceParams().apply {
                appId = if (isSecondDetail) "A05062" else "A03069"
                paramKey = "shareinfo"
                paramValue = JSONObject().apply {
                    put("flow_template_id", "apTask")
                    put("taskid", taskId)
                }.toString()
                appName = activity.getString(R.string.ap_manager)
                appNameEn = "AP"
                iconUrl = ""
                componentName = "com.talletia.rn.iCenterMission"
            }.apply {
                // The RN service is looked up through ARouter and cast. Inside this apply block
                // the params object is this, and that is what startRNServiceActivity receives.
                val service = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_rn/rnService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (service as RNContainerInterface).startRNServiceActivity(
                    this
                )
            }
            // Returning true stops the WebView from loading the link itself.
            return true
        }else if(path.removePrefix("/").startsWith("udm-doc")){
            //跳转文件详情页
            val split = path.split("-")
            // The document id is the third hyphen-separated piece of the path. For example,
            // /udm-doc-abc123 splits into /udm, doc and abc123, giving abc123, so the path must
            // have at least three pieces.
            val documentId= split[2]

            val params= ShareParamInfo().also {
                it.document_id=documentId
                it.space_id=spaceId
                it.file_name=""
                it.version_num=""
                it.isTenantFile=true
                it.XOriginServiceName="WIKI"
                it.XAccessKey=ApiUrls.appKey
                // The verify code is the MD5 of the origin service name, app key, app secret and
                // current user number, joined in that order.
                it.XVerifyCode= TextHelper.md5(
                    it.XOriginServiceName+ApiUrls.appKey+ApiUrls.appSecret+ AccountApiUtils.getCurrUserNo());
            }
            val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            (service as DocumentInterface).openDocumentDetail(activity, LanguageUtils.getLocale().language,params);
            return true
        }else if(!url.startsWith("http:")&&!url.startsWith("https:")){
           // Any other scheme is consumed and nothing is opened. Only http and https fall through
           // to the WebView's default handling.
           return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        SpaceLogger.logInfo(tag,"shouldInterceptRequest===>$url")
        // The first request that is not the SSR page itself, made while the flag is set, marks the
        // start of rendering. The flag is then cleared so that later requests do not move
        // startRender.
        if (renderPending&&url!=ssrUrl ) { //渲染第一阶段 请求其它url，包括css,js,图片等
            performanceInfo.startRender=System.currentTimeMillis()
            SpaceLogger.logInfo(tag, "startRender=>${performanceInfo.startRender}")
            setRenderPending(false)
        }
        // Each CSS request overwrites endRender and hides the progress, so endRender ends up at
        // the last stylesheet requested. The hide is posted because this method does not run on
        // the UI thread.
        if (url.contains(".css")) {
            activity.runOnUiThread {
                activity.hideProgress()
            }
            performanceInfo.endRender = System.currentTimeMillis()
            SpaceLogger.logInfo(tag, "endRender=>${performanceInfo.endRender}")
        }
        // The SSR page is served from cache only when caching is enabled, ContentCacheManager has
        // a config for cacheUrl and checkToken passes. Otherwise the WebView loads it from the
        // network.
        if (url == ssrUrl && ContentCacheManager.enabled) {
            try {
                if (!ContentCacheManager.hasCacheConfig(cacheUrl) || !ContentCacheManager.checkToken(
                        cacheUrl
                    )
                ) {
                    SpaceLogger.logInfo(tag, "SSR from network[$url]")
                } else {
                    // FORCE_CACHE makes OkHttp answer only from its cache. With no stored entry it
                    // returns an unsuccessful 504 instead of going to the network, which leads to
                    // the else branch.
                    val request = Request.Builder().cacheControl(CacheControl.FORCE_CACHE).url(cacheUrl).build()
                    val mResponse = ContentCacheManager.contentClient.newCall(request).execute()
                    if (mResponse.isSuccessful && mResponse.body != null) {
                        SpaceLogger.logInfo(tag, "SSR from cache[$url]")
                        SpaceLogger.logInfo(tag, "mResponse code:${mResponse.code} message:${mResponse.message}")
                        performanceInfo.useCache=true
                        //有效的ssr缓存
                        activity.startLoadingCheck()
                        // The body stream is handed to the WebView to read, so the response is not
                        // closed here.
                        return WebResourceResponse("text/html", "UTF-8",
                            mResponse.body!!.byteStream())
                    } else {
                        mResponse.close()
                        // A failed cache read closes the response and deletes the cache entry, and
                        // the request then continues to the network.
                        ContentCacheManager.deleteCache(cacheUrl)
                        SpaceLogger.logInfo(tag, "SSR from network[$url]")
                    }
                }
            } catch (e: Exception) {
                // Any exception, including I/O errors from execute, is printed and the page loads
                // from the network.
                e.printStackTrace()
            }
        }

        // Only static JS or CSS URLs go through jsClient's cache. For example, .../static/app.js
        // is served as application/x-javascript and .../static/main.css as text/css.
        if(url.contains("static/")&&(url.contains(".js")||url.contains(".css"))){
            try {
                val request = Request.Builder().cacheControl(CacheControl.FORCE_CACHE).url(url).build()
                val mResponse = ContentCacheManager.jsClient.newCall(request).execute()
                if (mResponse.isSuccessful && mResponse.body != null) {
                    SpaceLogger.logInfo(tag, "js/css from cache[$url]")
                    var mineType="text/css"
                    if(url.contains(".js")){
                        mineType="application/x-javascript"
                    }
                    return WebResourceResponse(mineType, "UTF-8",
                        mResponse.body!!.byteStream())
                } else {
                    mResponse.close()
                    SpaceLogger.logInfo(tag, "js/css from network[$url]")
                    // A cache miss is counted in performanceInfo and the URL is passed to
                    // preloadCommaUrls, while this request itself goes to the network.
                    performanceInfo.numOfJsFromNet+=1
                    ContentCacheManager.preloadCommaUrls(url)//预加载到缓存
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The default implementation returns null, which lets the WebView fetch the resource
        // normally.
        return super.shouldInterceptRequest(view, url)
    }

    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // The default implementation cancels the load, and the event is still tracked afterwards.
        super.onReceivedSslError(view, handler, error)
        SpaceLogger.logInfo(tag, "onReceivedSslError")
        // Tracking happens only when TrackAgentManager has an instance. The event records ssrUrl,
        // not the URL of the failing resource, together with the SslError text.
        TrackAgentManager.getInstance()?.also {
            val event =
                BaseApp.instance.getString(R.string.track_wiki_ssl_error)
            val classMethod = "EVENT_CONTENT_SSL_ERROR"
            val map = JsonObject()
            map.addProperty("url", ssrUrl)
            map.addProperty("data", error.toString())
            val track_wiki_ssl_error = "/iCenter/Wiki/"
            it.addWithCustomDataTrackAgent(classMethod, event, track_wiki_ssl_error, map)
        }
    }
}
