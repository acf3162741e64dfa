/*
 * Uploads the cached tracking records from a background Thread. run builds the cache directory
 * from the SD card path and the app name, then calls postdata for event, page, request and error
 * records in that order. postdata reads one cached file into a JSON array, wraps it under "data"
 * and passes it to postDataByRetrofit, which picks the endpoint by path and subscribes with
 * RxJava. If the network is lost before sending, or the request fails or times out, the array is
 * handed back to CommonUtil.saveInfoToFile. The only state is mContext, which is used for the
 * network checks and for saving.
 */
package cn.com.talletia.android.track.thread

import android.annotation.SuppressLint
import android.content.Context
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Start this with start() so that run executes on the new thread; calling run() directly does the
 * file reading on the caller's thread.
 */
class UploadHistoryLogThread(var mContext: Context) : Thread() {
    override fun run() {
        val cacheDir = (TrackConstants.SDCARD_PATH + "/.track/"
                + DeviceInfoUtil.getDeviceAppName(mContext) + "/")
        val eventCacheFile = cacheDir + "eventdata.txt"
        val viewCacheFile = cacheDir + "pagedata.txt"
        val xhrCacheFile = cacheDir + "requestdata.txt"
        val errorCacheFile = cacheDir + "errordata.txt"
        // The four kinds are handled one after another. A call that returns early, for no network
        // or no data, does not stop the next one.
        postdata(eventCacheFile, "eventdata.txt", "/event")
        postdata(viewCacheFile, "pagedata.txt", "/page")
        postdata(xhrCacheFile, "requestdata.txt", "/xhr")
        postdata(errorCacheFile, "errordata.txt", "/error")
    }

    private fun postdata(cachFile: String, type: String, url: String) {

        if (CommonUtil.isNetworkAvailable(mContext)) {
            Logger2.info("Track-Agent", "postdata() = $cachFile  $type  $url")

            var jsonObject = JSONObject()
            var jsArr = JSONArray()
            try {
                // Reading happens on this thread; only the network request later moves to the io
                // scheduler.
                jsArr = CommonUtil.getJSONdata(cachFile, type)
                if (jsArr.length() == 0) {
                    return
                }
                jsonObject.put("data", jsArr)
            } catch (e: Exception) {
                Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            }

            // This second check catches a network loss that happens during reading; in that case
            // the array is saved back rather than sent.
            if (CommonUtil.isNetworkAvailable(mContext)) {
                val JsonData = jsonObject.toString()
                postDataByRetrofit(JsonData, url, type, jsArr)
            } else {
                Logger2.info("Track-Agent", "postdata NetWork is disavailable...$url")
                CommonUtil.saveInfoToFile(type, jsArr, mContext)
            }
        } else {
            return
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is discarded, so the
     * request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    private fun postDataByRetrofit(JsonData: String, url: String, type: String, arr: JSONArray) {
        val requestBody = JsonData.toRequestBody("application/json".toMediaType())

        lateinit var single: Single<ResponseBody>
        // A new BaseManager is built on every call to reach trackApi. url must be one of the four
        // paths. Any other value leaves single unassigned, and reading it below throws
        // UninitializedPropertyAccessException.
        when (url) {
            "/xhr" -> single = BaseManager().trackApi.submitRequestTrackMessage(requestBody)
            "/page" -> single = BaseManager().trackApi.submitViewTrackMessage(requestBody)
            "/error" -> single = BaseManager().trackApi.submitErrorTrackMessage(requestBody)
            "/event" -> single = BaseManager().trackApi.submitEventTrackMessage(requestBody)
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // saveInfoToFile after a failure runs there too.
        single
            .subscribeOn(Schedulers.io())
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                    Logger2.warn("Track-Agent", "postdata success..." + it.string())
                },
                Consumer {
                    // Errors include a TimeoutException when no response arrives within 10000 ms.
                    // In every error case the array is handed back to saveInfoToFile with its
                    // type.
                    Logger2.errorWithThrowable("Track-Agent","postdata faile...",it)
                    CommonUtil.saveInfoToFile(type, arr,mContext)
                })
    }

}
