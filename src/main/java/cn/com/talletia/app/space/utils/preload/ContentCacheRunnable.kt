/*
 * Refreshes the cached copy of one content page and records the backend version it came with. run
 * clears the old cache entry and fetches the URL with a forced network request through
 * ContentCacheManager.contentClient. On backend code "0000" it checks pagesDir for the entry file
 * named from the URL's MD5 plus ".0". If that file is present, saveCacheInfo writes a matching
 * ".conf" file; otherwise a runnable with a higher retry count is queued on
 * ContentCacheManager.executor. The URL always leaves ContentCacheManager.pendingUrls at the end.
 */
package cn.com.talletia.app.space.utils.preload

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.entity.netentity.ContentCacheInfo
import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.ztesearch.old.utils.TextHelper
import com.google.gson.Gson
import okhttp3.CacheControl
import okhttp3.Request

class ContentCacheRunnable(private val spaceId: String, private val contentId: String, private val cacheUrl: String, retryTimes: Int) :
    Runnable {
    private val tag = "ContentCacheRunnable"
    private val maxRetries = 2
    private var retryCount = retryTimes
    override fun run() {
        try {
            if (ContentCacheManager.preloading) {
                // This return still passes through the finally block, so a skipped URL is also
                // removed from pendingUrls.
                return
            }
            if (contentId.isNotEmpty()) {
                ContentCacheManager.deleteCache(cacheUrl)
                val call = ContentCacheManager.contentClient.newCall(
                    Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(cacheUrl).build())
                call.execute().use { response ->
                    if (response.isSuccessful) {
                        val returnCode = response.header("X-Backend-Response-Code")
                        val currentVersion = response.header("X-Backend-Current-Vserion") ?: ""
                        SpaceLogger.logDebug(tag,
                            "contentId:[$contentId] returnCode:[$returnCode] currentVersion:[$currentVersion]")
                        if (!returnCode.isNullOrEmpty() && returnCode == "0000") {
                            // The body text is discarded; it is read to its end because an OkHttp
                            // cache only commits an entry once the body has been fully consumed.
                            response.body!!.string()
                            response.close()
                            val fileName = "${TextHelper.md5(cacheUrl)}.0"
                            val success = FileUtil.fileExists(ContentCacheManager.pagesDir + fileName)
                            SpaceLogger.logDebug(tag, "success:[$success] retryTimes:[$retryCount]")
                            SpaceLogger.logDebug(tag, response.toString())
                            if (success) {
                                saveCacheInfo(currentVersion)
                            } else {
                                // Starting from 0, runs at counts 0, 1 and 2 each queue another
                                // run, and the run at count 3 stops, so there are at most three
                                // retries.
                                if (retryCount <= maxRetries) {
                                    ContentCacheManager.executor.submit(
                                        ContentCacheRunnable(spaceId, contentId, cacheUrl, ++retryCount))
                                }
                            }
                        } else {
                            ContentCacheManager.deleteCache(cacheUrl)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SpaceLogger.logDebugWithError(tag, e.toString())
        } finally {
            ContentCacheManager.pendingUrls.remove(cacheUrl)
        }
    }

    /**
     * 响应成功则更新文件缓存
     */
    private fun saveCacheInfo(version: String) {
        try {
            val fileName = "${TextHelper.md5(cacheUrl)}.conf"
            FileUtil.deleteFile(ContentCacheManager.pagesDir + fileName)
            FileUtil.createFile(ContentCacheManager.pagesDir + fileName)
            // Storing the MD5 of the current SSO token ties the saved version to the login it was
            // fetched under.
            val token = TextHelper.md5(AccountApiUtils.getSSOToken(BaseApp.instance))
            val info = ContentCacheInfo(version, token)
            FileUtil.writeTextFile(ContentCacheManager.pagesDir + fileName, Gson().toJson(info))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
