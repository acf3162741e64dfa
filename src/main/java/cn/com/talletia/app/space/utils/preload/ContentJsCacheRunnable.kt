/*
 * Warms the cache for one static script URL. It makes a forced network fetch through
 * ContentCacheManager.jsClient, reads and drops the body, then checks staticDir for the file named
 * from the URL's MD5 plus ".0", queuing a retry if the file is missing. The URL is removed from
 * pendingUrls in the finally block.
 */
package cn.com.talletia.app.space.utils.preload

import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.ztesearch.old.utils.TextHelper
import okhttp3.CacheControl
import okhttp3.Request

class ContentJsCacheRunnable(private val url: String, retryTimes: Int) : Runnable {
    private val tag = "ContentJsCacheRunnable"
    private var retryCount = retryTimes
    /**
     * With 0 here, a first run at count 0 queues one retry at count 1, and that retry then fails
     * the check.
     */
    private var maxRetries = 0
    override fun run() {
        val call =
            ContentCacheManager.jsClient.newCall(Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(url).build())
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                response.body!!.string()
                response.close()
                val fileName = "${TextHelper.md5(url)}.0"
                val success = FileUtil.fileExists(ContentCacheManager.staticDir + fileName)
                SpaceLogger.logDebug(tag, "success:[$success] retryTimes:[$retryCount]")
                SpaceLogger.logDebug(tag, response.toString())
                if (!success) {
                    if (retryCount <= maxRetries) {
                        ContentCacheManager.executor.submit(ContentJsCacheRunnable(url, ++retryCount))
                    }
                }
            } else {
                response.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SpaceLogger.logDebugWithError(tag, e.toString())
        } finally {
            ContentCacheManager.pendingUrls.remove(url)
        }
    }
}
