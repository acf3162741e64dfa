/*
 * Queues background downloads of wiki content pages and their static script assets so they are on
 * disk before they are opened. Each content entry point fills ApiUrls.commentsUrl with content,
 * comment, space and locale language. It checks the cache files named by that URL's MD5 under
 * pagesDir, skips URLs already cached or listed in pendingUrls, and submits the rest to a shared
 * fixed thread pool. Static assets arrive as comma separated paths, are made absolute against
 * webBaseUrl and are checked under staticDir. Two lazily built OkHttp clients cache into those
 * same directories and send the current account's SSO cookies. More than five render failures wipe
 * both directories and switch preloading off for good.
 */
package cn.com.talletia.app.space.utils.preload

import android.util.Pair
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.util.PhoneUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentSearchInfo
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceEditInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.entity.netentity.SpaceVisitInfo
import cn.com.talletia.app.space.entity.netentity.response.ContentStaticResponse
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.business.messagecard.MessageServiceId
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.ztesearch.old.utils.TextHelper
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.io.File
import java.text.MessageFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Wiki文档预加载缓存管理类
 *
 */
object ContentCacheManager {
    private const val TAG = "ContentCacheManager"
    /**
     * Read from the MMKV key "content_preload" at init, so a shutdown made by onRenderFailed,
     * which writes false to that key, also holds after a restart.
     */
    var enabled = true
    /**
     * Holds both comments URLs and absolute static asset URLs queued in this process; each is
     * added right after its task is submitted, and every entry point checks it before queueing to
     * avoid duplicate downloads.
     */
    val pendingUrls: MutableSet<String> = HashSet()
    val pagesDir: String
    val staticDir: String
    /**
     * Kept only in memory, so the failure count starts at zero in each process while the disabled
     * flag persists.
     */
    private var renderFailCount = 0
    /**
     * Fixed pool with one thread per available processor, shared by content and static asset
     * tasks.
     */
    val executor: ExecutorService
    private var contentClientInstance: OkHttpClient? = null
    /**
     * Built on first access and reused; the disk cache is the "pages" folder, the same folder as
     * pagesDir, capped at 100 * 1024 * 1024 = 104,857,600 bytes. The key.0, key.1 and .tmp names
     * used in this object follow the entry file names of OkHttp's disk cache.
     */
    val contentClient: OkHttpClient
        get() {
            if (contentClientInstance != null) {
                return contentClientInstance!!
            }
            val builder = OkHttpClient.Builder()
            val timeout = 60000L
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.cache(Cache(File(BaseApp.instance.getExternalFilesDir(null), "pages"), (100 * 1024 * 1024).toLong()))
            builder.cookieJar(SsoCookieJar())
            contentClientInstance = builder.build()
            return contentClientInstance!!
        }

    private var jsClientInstance: OkHttpClient? = null
    /**
     * Same timeouts and cookie jar as contentClient, but caches into "pages/static", which is
     * staticDir and nested inside the content cache folder, capped at 30 MiB.
     */
    val jsClient: OkHttpClient
        get() {
            if (jsClientInstance != null) {
                return jsClientInstance!!
            }
            val builder = OkHttpClient.Builder()
            val timeout = 60000L
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.cache(Cache(File(BaseApp.instance.getExternalFilesDir(null), "pages/static"), (30 * 1024 * 1024).toLong()))
            builder.cookieJar(SsoCookieJar())
            jsClientInstance = builder.build()
            return jsClientInstance!!
        }

    /**
     * Reset to false at the start of preloadWithVersion and preloadIfAbsent.
     */
    @Volatile
    var preloading = false

    private val threadCore: Int

    init {
        enabled = MmkvUtils.getBoolean("content_preload", true, "space.mmkv")
        SpaceLogger.logDebug(TAG, "initial preload:$enabled")
        threadCore = Runtime.getRuntime().availableProcessors()
        SpaceLogger.logInfo(TAG, "preload threadCore:$threadCore")
        val externalFilesDir = BaseApp.instance.getExternalFilesDir(null)
        // Ends with a slash so key file names can be appended directly; staticDir must be derived
        // after this line.
        pagesDir = externalFilesDir?.absolutePath + "/pages/"
        staticDir = pagesDir + "static/"
        SpaceLogger.logInfo(TAG, "preload path:$pagesDir")
        executor = Executors.newFixedThreadPool(threadCore)
    }

    /**
     * 预加载内容
     */
    fun preloadWithVersion(
        spaceId: String, contentId: String,
        commentId: String, currentVersion: String,
        delImg: Boolean
    ) {
        if (!enabled) {
            return
        }
        // Placed ahead of the enabled check result only; when preloading is disabled the flag is
        // left unchanged.
        preloading = false
        // The same four values in the same order are used in preloadIfAbsent and
        // deleteContentCache; all three must match, or their MD5 cache keys will differ.
        val commentsUrl = MessageFormat.format(
            ApiUrls.commentsUrl, contentId, commentId,
            spaceId, LanguageUtils.getLocale().language
        )
        // first is needUpdate (download again), second is needReload (a cached copy was
        // superseded, so an open page should refresh).
        val pair = checkUpdateState(commentsUrl, currentVersion, delImg)
        val needUpdate = pair.first
        val needReload = pair.second
        SpaceLogger.logInfo(
            TAG, "contentId[" + contentId + "] needUpdate["
                    + needUpdate + "] needReload[" + needReload + "]"
        )
        if (!needUpdate) {
            return
        }
        // Old entry files are removed before queueing, so isCached stays false until the new
        // download has written all three files.
        deleteCache(commentsUrl)
        executor.submit(ContentCacheRunnable(spaceId, contentId, commentsUrl, 0))
        pendingUrls.add(commentsUrl)

        //刷新当前页面
        if (needReload) {
            SpaceLogger.logInfo(
                TAG, "postEvent type:" + EnumEventType.CONTENT_UPDATE
                        + " contentId:" + contentId
            )
            LiveEventBus.get(SpaceEvent::class.java).post(
                SpaceEvent(EnumEventType.CONTENT_UPDATE, mapOf("contentId" to contentId))
            )
        }
    }

    /**
     * 预加载内容
     */
    fun preloadIfAbsent(spaceId: String, contentId: String, commentId: String) {
        if (!enabled) {
            return
        }
        preloading = false
        val commentsUrl = MessageFormat.format(
            ApiUrls.commentsUrl, contentId, commentId,
            spaceId, LanguageUtils.getLocale().language
        )
        // Unlike preloadWithVersion, no version is compared: any complete cached entry is kept as
        // is.
        if (isCached(commentsUrl) || pendingUrls.contains(commentsUrl)) {
            return
        }
        deleteCache(commentsUrl)
        executor.submit(ContentCacheRunnable(spaceId, contentId, commentsUrl, 0))
        pendingUrls.add(commentsUrl)
    }

    /**
     * 检查内容是否过期和文档是否有更新
     */
    private fun checkUpdateState(
        commentsUrl: String, currentVersion: String,
        delImg: Boolean
    ): Pair<Boolean, Boolean> {
        // A URL already queued counts as up to date, so neither a second download nor a reload is
        // triggered.
        if (pendingUrls.contains(commentsUrl)) {
            return Pair(false, false)
        }
        // Example: cached "currentVersion" 12 and current "12" with delImg true gives (false,
        // false); current "13" gives (true, true); delImg false gives (true, true) whatever the
        // versions.
        if (isCached(commentsUrl)) {
            try {
                val cacheFileName = pagesDir + TextHelper.md5(commentsUrl) + ".conf"
                var cacheConfig = FileUtil.readTextFile(cacheFileName)
                if (cacheConfig==null) cacheConfig=""
                SpaceLogger.logInfo(TAG, "cacheConfig[$cacheConfig]")
                SpaceLogger.logInfo(
                    TAG, "currentConfig[{'currentVersion':" + currentVersion
                            + ",'token':" + TextHelper.md5(AccountApiUtils.getSSOToken(BaseApp.instance)) + "}]"
                )
                // An empty or missing config makes this throw, and so does a config without
                // "currentVersion" or a non-numeric version; each falls through to (true, false),
                // so the page is fetched again without a reload event.
                val cacheConfigObj = JSONObject(cacheConfig)
                val cacheVersion = cacheConfigObj.getString("currentVersion")
                return if (parseVersion(currentVersion) <= parseVersion(cacheVersion) && delImg) {
                    Pair(false, false)
                } else {
                    Pair(true, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SpaceLogger.logDebugWithError(TAG, e.toString())
            }
        }
        return Pair(true, false)
    }

    /**
     * A blank version maps to -1, so it is never newer than a cached one; a non-numeric string
     * throws NumberFormatException.
     */
    private fun parseVersion(currentVersion: String): Long {
        if (TextHelper.isBlank(currentVersion)) {
            return -1
        }
        return currentVersion.toLong()
    }

    /**
     * 预加载内容
     */
    fun preloadContentNodes(nodeInfoList: List<ContentNodeInfo>?, spaceId: String) {
        if (nodeInfoList == null) {
            return
        }
        for (node in nodeInfoList) {
            // Comment id "0" is used for plain content; a null id throws and stops the remaining
            // nodes from being queued.
            preloadIfAbsent(spaceId, node.id!!, "0")
        }
    }

    fun preloadLatestContents(spaceLatestList: List<SpaceLatestInfo>?, spaceId: String) {
        if (spaceLatestList == null) {
            return
        }
        // Only entries whose type is exactly "CONTENT" are preloaded; other latest-list types are
        // ignored.
        for (node in spaceLatestList.filter { it.type=="CONTENT" }) {
            preloadIfAbsent(spaceId, node.id!!, "0")
        }
    }

    fun preloadAtMe(atMeInfoList: List<SpaceAtMeInfo>?) {
        if (atMeInfoList == null) {
            return
        }
        for (node in atMeInfoList) {
            // Uses the message's own commentId, so its cache key differs from the "0" key used for
            // the same content elsewhere.
            preloadIfAbsent(node.spaceId!!, node.contentId!!, node.commentId!!)
        }
    }

    fun preloadDynamic(dynamicInfoList: List<SpaceDynamicInfo>?) {
        if (dynamicInfoList == null) {
            return
        }
        for (node in dynamicInfoList) {
            preloadIfAbsent(node.spaceId!!, node.contentId!!, "0")
        }
    }

    fun preloadEdits(editInfoList: List<SpaceEditInfo>?) {
        if (editInfoList == null) {
            return
        }
        for (node in editInfoList) {
            preloadIfAbsent(node.spaceId!!, node.contentId!!, "0")
        }
    }

    fun preloadVisits(visitInfoList: List<SpaceVisitInfo>?) {
        if (visitInfoList == null) {
            return
        }
        for (node in visitInfoList) {
            preloadIfAbsent(node.spaceId!!, node.contentId!!, "0")
        }
    }

    fun preloadSearchResults(searchInfoList: List<ContentSearchInfo>?) {
        if (searchInfoList == null) {
            return
        }
        for (node in searchInfoList) {
            preloadIfAbsent(node.space_id!!, node.id!!, "0")
        }
    }

    fun preloadFromMessages(messageList: List<String>) {
        try{
            // The sequence is lazy, so the messages are parsed one at a time inside the loop. A
            // message lacking any of the expected JSON objects throws and ends the whole batch,
            // while earlier messages stay queued.
            val sequence = messageList.asSequence().
                map { JSONObject(it) }.
                map { it.getJSONObject("msg_body") }.
                filter { it.get("service_id") != null&&it.get("service_id")==MessageServiceId.CONTENT_SYS.value }.
                map { it.getJSONObject("src_param") }.
                map{it.getJSONObject("share_param")}
            for(node in sequence ){
                val spaceId = node.getString("space_id")
                val contentId = node.getString("content_id")
                preloadIfAbsent(spaceId, contentId, "0")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 检测缓存key是否存在
     */
    private fun isCached(str: String): Boolean {
        // An entry counts as cached only when the config and both entry files exist; a
        // half-written download leaves only .tmp files and fails this check.
        val key = TextHelper.md5(str)
        val cacheFileName = pagesDir + key + ".conf"
        val cacheFileName0 = pagesDir + key + ".0"
        val cacheFileName1 = pagesDir + key + ".1"
        return (FileUtil.fileExists(cacheFileName)
                && FileUtil.fileExists(cacheFileName0)
                && FileUtil.fileExists(cacheFileName1))
    }

    /**
     * 检测缓存配置文件是否存在
     */
    fun hasCacheConfig(contentId: String?): Boolean {
        // Hashes the argument as given, so it only finds the entry when passed the same string
        // used as the cache key, the comments URL.
        val key = TextHelper.md5(contentId)
        val cacheFileName = pagesDir + key + ".conf"
        return FileUtil.fileExists(cacheFileName)
    }

    /**
     * Returns true only when the "token" stored in the entry's .conf equals the MD5 of the current
     * SSO token. A missing file, unparsable config or mismatch deletes the entry's files and
     * returns false.
     */
    fun checkToken(contentId: String?): Boolean {
        try {
            val key = TextHelper.md5(contentId)
            val cacheFileName = pagesDir + key + ".conf"
            var cacheConfig = FileUtil.readTextFile(cacheFileName)
            if (cacheConfig==null) cacheConfig=""
            val cacheConfigObj = JSONObject(cacheConfig)
            val cacheToken = cacheConfigObj.getString("token")
            val currentToken = TextHelper.md5(AccountApiUtils.getSSOToken(BaseApp.instance))
            SpaceLogger.logInfo(TAG, "cacheToken[$cacheToken] currentToken[$currentToken]")
            if (cacheToken == currentToken) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SpaceLogger.logDebugWithError(TAG, e.toString())
        }
        deleteCache(contentId)
        return false
    }

    fun preloadCommaUrls(assets: String?) {
        submitUrls(assets)
    }

    fun preloadStaticResources(response: ContentStaticResponse) {
        if (!enabled) {
            return
        }
        // Each field is a comma separated list of asset paths, passed through the same
        // de-duplication as preloadCommaUrls.
        val APP = response.APP
        val DOM_POLYFILL = response.DOM_POLYFILL
        val ICONFONT = response.ICONFONT
        val MANIFEST = response.MANIFEST
        val VENDOR = response.VENDOR
        val SYSTEMJS = response.SYSTEMJS
        val SYSTEM_POLYFILLS = response.SYSTEM_POLYFILLS
        val DLL_ICENTER_CORE_LIB = response.DLL_ICENTER_CORE_LIB
        submitUrls(APP)
        submitUrls(DOM_POLYFILL)
        submitUrls(ICONFONT)
        submitUrls(MANIFEST)
        submitUrls(VENDOR)
        submitUrls(SYSTEMJS)
        submitUrls(SYSTEM_POLYFILLS)
        submitUrls(DLL_ICENTER_CORE_LIB)
    }

    private fun submitUrls(commaUrls: String?) {
        if (commaUrls == null) {
            return
        }
        // Empty pieces from ",," or a trailing comma are skipped.
        for (assetUrl in commaUrls.split(",".toRegex()).toTypedArray()) {
            if (assetUrl.isEmpty()) {
                continue
            }
            var actualUrl = assetUrl
            // A relative path loses its first character before the base is prepended, e.g.
            // "/static/app.js" becomes webBaseUrl + "static/app.js".
            if (!actualUrl.startsWith(ApiUrls.webBaseUrl)) {
                actualUrl = ApiUrls.webBaseUrl + actualUrl.substring(1)
            }
            // Only the .0 entry file is checked for static assets, unlike the three-file check for
            // content pages.
            val key = TextHelper.md5(actualUrl) + ".0"
            if (FileUtil.fileExists(staticDir + key)) {
                continue
            }
            if (pendingUrls.contains(actualUrl)) {
                continue
            }
            executor.submit(ContentJsCacheRunnable(actualUrl, 0))
            pendingUrls.add(actualUrl)
        }
    }

    /**
     * 失败次数过多，停止预加载
     */
    fun onRenderFailed(contentId: String, commentId: String, spaceId: String) {
        // The failed page's cache is dropped on every failure; the folders are wiped and
        // preloading is disabled only from the sixth failure on.
        deleteContentCache(contentId, commentId, spaceId)
        renderFailCount++
        SpaceLogger.logInfo(TAG, "renderFailCount:$renderFailCount")
        if (renderFailCount > 5) {
            clearCacheDirs()
            SpaceLogger.logDebug(TAG, "close preload")
            enabled = false
            // Persisted so the init block reads false on the next start.
            MmkvUtils.put("content_preload", false, "space.mmkv")
            // The tracking event is sent only when a manager instance is available; the cache wipe
            // and disable happen either way.
            val trackAgentManager: TrackAgentManager? = TrackAgentManager.getInstance()
            if (trackAgentManager != null) {
                val trackName: String = BaseApp.instance.getString(R.string.track_wiki_preload_close)
                val dataJson: JsonObject = JsonObject()
                dataJson.addProperty("space_id", spaceId)
                dataJson.addProperty("content_id", contentId)
                trackAgentManager.addWithCustomDataTrackAgent(
                    "EVENT_CONTENT_PRELOAD_CLOSE",
                    trackName, "/iCenter/Wiki/", dataJson
                )
            }
        }
    }

    /**
     * 刷新单个内容缓存
     */
    fun deleteContentCache(contentId: String, commentId: String, spaceId: String) {
        val commentsUrl = MessageFormat.format(
            ApiUrls.commentsUrl, contentId, commentId,
            spaceId, LanguageUtils.getLocale().language
        )
        deleteCache(commentsUrl)
    }

    /**
     * The parameter is hashed as given; callers pass the comments URL, and the .tmp files of an
     * interrupted download are removed too.
     */
    fun deleteCache(contentId: String?) {
        val key = TextHelper.md5(contentId)
        val cacheFileName = pagesDir + key + ".conf"
        val cacheFileName0 = pagesDir + key + ".0"
        val cacheFileName1 = pagesDir + key + ".1"
        val cacheTempFileName0 = pagesDir + key + ".0.tmp"
        val cacheTempFileName1 = pagesDir + key + ".1.tmp"
        FileUtil.deleteFile(cacheFileName)
        FileUtil.deleteFile(cacheFileName0)
        FileUtil.deleteFile(cacheFileName1)
        FileUtil.deleteFile(cacheTempFileName0)
        FileUtil.deleteFile(cacheTempFileName1)
    }

    /**
     * 清空所有缓存
     */
    fun clearCacheDirs() {
        // pagesDir contains staticDir, so the static folder is emptied first, then the pages
        // folder.
        FileUtil.deleteFilesInDirectory(staticDir)
        FileUtil.deleteFilesInDirectory(pagesDir)
    }

    /**
     * saveFromResponse only logs names, so server-set cookies are never stored; loadForRequest
     * builds the same four cookies afresh for every request.
     */
    class SsoCookieJar : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            SpaceLogger.logInfo(TAG, "cookies url: $url")
            for (cookie in cookies) {
                SpaceLogger.logInfo(TAG, "cookies: " + cookie.name)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val cookies = ArrayList<Cookie>()
            // 设置COOKIE的值
            cookies.add(Cookie.Builder().hostOnlyDomain(url.host).name("ICENTERSSOLoginName")
                .value(AccountApiUtils.getCurrUserNo() ?: "").build())
            cookies.add(Cookie.Builder().hostOnlyDomain(url.host).name("ICENTERSSOToken")
                .value(AccountApiUtils.getSSOToken(BaseApp.instance) ?: "").build())
            cookies.add(Cookie.Builder().hostOnlyDomain(url.host).name("PORTALLanguage")
                .value(LanguageUtils.getLocale().language).build())
            // The value is "icenter-android-" followed by the version string from PhoneUtils.
            cookies.add(Cookie.Builder().hostOnlyDomain(url.host).name("HybridApp")
                .value("icenter-android-" + PhoneUtils.getVersion(BaseApp.instance)).build())
            return cookies
        }
    }
}
