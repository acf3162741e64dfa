/*
 * Uploads the locally cached tracking records to the server through one shared manager instance.
 * startPostHistotyLog builds the cache directory from the SD card path and the app name, then
 * calls postDataToServer once for each record kind, in the order event, page, request, error. For
 * each kind, the cached file is read into a JSON array, wrapped under a "data" key and passed to
 * postDataByRetrofit, which picks the endpoint by path and submits through the inherited perform.
 * If the network is gone before sending, or the request fails, the array is handed back to
 * CommonUtil.saveInfoToFile under the same file name.
 */
package cn.com.talletia.android.track.thread

import android.content.Context
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.Single
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so the only instance comes from getInstance; trackApi and perform
 * are inherited from BaseManager.
 */
class UploadHistoryLog private constructor() : BaseManager() {

    companion object {

        @Volatile
        private var mInstance: UploadHistoryLog? = null

        fun getInstance(): UploadHistoryLog? {
            if (mInstance == null) {
                synchronized(UploadHistoryLog::class.java) {
                    if (mInstance == null) {
                        mInstance = UploadHistoryLog()
                    }
                }
            }
            return mInstance
        }
    }

    fun startPostHistotyLog( mContext: Context) {
        val cacheDir = (TrackConstants.SDCARD_PATH + "/.track/"
                + DeviceInfoUtil.getDeviceAppName(mContext) + "/")
        // Each file name is also passed on as the type, so a kind is read from and saved back
        // under the same name.
        val eventCacheFile = cacheDir + "eventdata.txt"
        val viewCacheFile = cacheDir + "pagedata.txt"
        val xhrCacheFile = cacheDir + "requestdata.txt"
        val errorCacheFile = cacheDir + "errordata.txt"
        postDataToServer(mContext, eventCacheFile, "eventdata.txt", "/event")
        postDataToServer(mContext, viewCacheFile, "pagedata.txt", "/page")
        postDataToServer(mContext, xhrCacheFile, "requestdata.txt", "/xhr")
        postDataToServer(mContext, errorCacheFile, "errordata.txt", "/error")
    }

    private fun postDataToServer(mContext: Context,cachFile: String, type: String, url: String) {
        // Without network nothing is read at all, so this kind's file is not touched by this call.
        if (CommonUtil.isNetworkAvailable(mContext)) {
            Logger2.info("Track-Agent", "postdata() = $cachFile  $type  $url")

            var jsonObject = JSONObject()
            var jsArr = JSONArray()
            try {
                jsArr = CommonUtil.getJSONdata(cachFile, type)
                // An empty array means nothing is cached for this kind, so no request is made.
                if (jsArr.length() == 0) {
                    return
                }
                jsonObject.put("data", jsArr)
            } catch (e: Exception) {
                Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
            }

            // The network is checked again after reading, because it may have dropped in the
            // meantime. If it has, the array goes back to saveInfoToFile instead of being sent.
            if (CommonUtil.isNetworkAvailable(mContext)) {
                val JsonData = jsonObject.toString()
                postDataByRetrofit(mContext, url, JsonData, jsArr, type)
            } else {
                Logger2.info("Track-Agent", "postdata NetWork is disavailable...$url")
                CommonUtil.saveInfoToFile(type, jsArr, mContext)
            }
        } else {
            return
        }
    }

    /**
     * url must be one of the four paths below. Any other value leaves the lateinit single
     * unassigned, and passing it to perform throws UninitializedPropertyAccessException.
     */
    private fun postDataByRetrofit(mContext: Context,url: String, JsonData: String, arr: JSONArray, type: String) {
        val requestBody = JsonData.toRequestBody("application/json".toMediaType())

        lateinit var single: Single<ResponseBody>
        when (url) {
            "/xhr" -> single = trackApi.submitRequestTrackMessage(requestBody)
            "/page" -> single = trackApi.submitViewTrackMessage(requestBody)
            "/error" -> single = trackApi.submitErrorTrackMessage(requestBody)
            "/event" -> single = trackApi.submitEventTrackMessage(requestBody)
        }
        perform(single,
                Consumer {
                    Logger2.warn("Track-Agent", "postdata success..." + it.string())
                },
                Consumer {
                    // On failure the unsent array goes back to saveInfoToFile under the type it
                    // was read with.
                    Logger2.errorWithThrowable("Track-Agent","postdata faile...",it)
                    CommonUtil.saveInfoToFile(type, arr,mContext)
                })
    }


}
