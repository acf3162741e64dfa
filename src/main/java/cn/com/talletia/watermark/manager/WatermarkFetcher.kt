/*
 * Requests a watermark image over HTTP and passes the result to a ResultCallback.
 * fetchWatermarkImage first checks connectivity and reports error 1000 through onError when there
 * is none. Otherwise it posts a JSON body from buildRequestBody through an HttpRequestTask to the
 * URL in the watermark_base string resource. A failed request arrives through onSuccess with null
 * bytes and an empty version, so onError is reached only when there is no network.
 */
package cn.com.talletia.watermark.manager

import android.content.Context
import android.net.ConnectivityManager
import cn.com.talletia.app.watermark.R
import cn.com.talletia.watermark.http.HttpRequestTask
import cn.com.talletia.watermark.http.WatermarkHttpType
import cn.com.talletia.watermark.http.callback.RequestCallback
import cn.com.talletia.watermark.http.callback.ResultCallback
import cn.com.talletia.watermark.log.WatermarkLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object WatermarkFetcher {
    /**
     * Reads the active network through ConnectivityManager, which needs the ACCESS_NETWORK_STATE
     * permission; null means no active network.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    /**
     * userNo and name are sent exactly as given; the shown caller passes them already encrypted
     * and percent-encoded.
     */
    fun fetchWatermarkImage(
        context: Context,
        userNo: String,
        name: String,
        oldVersion: String,
        type: Int,
        callback: ResultCallback) {
        if (!isNetworkAvailable(context)) {
            callback.onError(1000, "net error", Exception("No network available"))
            return
        }

        WatermarkLogger.warn("Net check pass.")
        postWatermarkRequest(context, userNo, name, oldVersion, type, callback)
    }

    private fun postWatermarkRequest(
        context: Context,
        userNo: String,
        userName: String,
        oldVersion: String,
        type: Int,
        callback: ResultCallback
    ) {
        val body: JSONObject = buildRequestBody(context, userNo, userName, oldVersion, type)

        val requestTask: HttpRequestTask = HttpRequestTask(
            WatermarkHttpType.POST,
            context.getString(R.string.watermark_base),
            null,
            body.toString(),
            object : RequestCallback {
                override fun onStart() {
                    WatermarkLogger.info("getWatermarkImage start")
                }

                override fun onSuccess(result: ByteArray, version: String) {
                    WatermarkLogger.info("getWatermarkImage onResponse")
                    callback.onSuccess(result, version)
                }

                override fun onFailure(e: Exception) {
                    WatermarkLogger.info("getWatermarkImage onFailure " + e.message)
                    // The caller receives no image and an empty version, so it keeps its stored
                    // version and falls back to its file cache.
                    callback.onSuccess(
                        null,
                        ""
                    )
                }
            })

        requestTask.execute()
    }

    /**
     * Sends the screen as a square whose side is the larger of width and height; for example,
     * 1080×2340 gives [2340, 2340]. Also sends densityDpi, the user fields, the old version and
     * the type. On JSONException the body is returned with whatever fields were already set.
     */
    private fun buildRequestBody(context: Context, userNo: String, userName: String, oldVersion: String, type: Int): JSONObject {
        val body = JSONObject()

        try {
            val metrics = context.resources.displayMetrics
            val ppi = metrics.densityDpi
            val wPixels = context.resources.displayMetrics.widthPixels
            var hPixels = context.resources.displayMetrics.heightPixels
            if (hPixels <= wPixels) {
                hPixels = wPixels
            }
            val imageSizes =
                JSONArray()
            imageSizes.put(hPixels)
            imageSizes.put(hPixels)
            body.put("imageSize", imageSizes)
            body.put("ppi", ppi)
            body.put("empName", userName)
            body.put("empId", userNo)
            body.put("version", oldVersion)
            body.put("type", type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return body
    }

}
