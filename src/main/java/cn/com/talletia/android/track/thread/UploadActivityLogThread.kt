/*
 * Uploads cached Activity page tracking records in one background pass. run builds the cache file
 * path under the app cache directory and passes it to postActivityInfo. That method returns early
 * with no network, splits the file on the tracking separator, pulls the "activityInfo" object out
 * of each record and posts them together as {"data": [...]}. Records that fail to parse are logged
 * and skipped. If the upload fails, or the network is gone before sending, each collected record
 * is written back through CommonUtil.saveInfoToFile.
 */
package cn.com.talletia.android.track.thread

import android.annotation.SuppressLint
import android.content.Context
import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Description : 上传Activity页面埋点数据的子线程
 */
class UploadActivityLogThread(var context: Context): Thread() {

    override fun run() {
        val cachfileactivity = context.cacheDir.absolutePath + "/cobub.cacheactivityInfo"
        postActivityInfo(cachfileactivity)
    }

    /**
     * Description : 上传Activity页面埋点到服务器
     */
    @SuppressLint("CheckResult")
    private fun postActivityInfo(cachfileactivity: String) {
        //如果网络不可用，直接返回不进行数据上传
        if (!CommonUtil.isNetworkAvailable(context)) {
            // With no network the file is not read at all.
            return
        }

        val activityinfo = CommonUtil
                .readDataFromFile(cachfileactivity)
        try {
            val jsonactivitys = activityinfo
                    .split(TrackConstants.fileSep)
                    .toTypedArray()
            val jsonarr = JSONArray()
            val postData = JSONObject()
            var jsonObject: JSONObject
            // The loop starts at 1, skipping the text before the first separator. For example, a
            // file holding two records, each preceded by the separator, splits into three pieces,
            // and only pieces 1 and 2 are parsed.
            for (i in 1 until jsonactivitys.size) {
                try {
                    // Each piece must be a JSON object with an "activityInfo" object inside;
                    // anything else throws and is caught below.
                    jsonObject = JSONObject(
                            jsonactivitys[i]).getJSONObject("activityInfo")

                    // Putting at index length() appends, so the records keep their file order.
                    jsonarr.put(jsonarr.length(), jsonObject)
                } catch (e: Exception) {
                    // A bad record is logged and skipped so that the rest can still upload.
                    Logger2.errorWithThrowable("Track-Agent", "Message=" + e.message, e)
                }

            }
            // 防止上传空数据
            if (jsonarr.length() == 0)
                // No request is made when no piece yielded a record.
                return
            postData.put("data", jsonarr)

            // The network is checked again because it can drop while the file is read and parsed.
            if (CommonUtil.isNetworkAvailable(context)) {
                Logger2.info("Track-Agent", "post activity info")
                val message = postData.toString()
                        .toRequestBody("application/json".toMediaType())
                // subscribe only schedules the request, so run ends right afterwards. The call
                // proceeds on the IO scheduler and fails with a timeout error after 10 seconds.
                // The returned Disposable is not kept, which is why CheckResult is suppressed.
                BaseManager().trackApi.submitLogTrackMessage(message)
                        //指定Subscribe() 发生在IO线程
                        .subscribeOn(Schedulers.io())
                        .timeout(10000, TimeUnit.MILLISECONDS)
                        //指定 Subscriber 的回调发生在主线程
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _ -> }, { throwable ->
                            Logger2.errorWithThrowable("Track-Agent", throwable.localizedMessage, throwable)
                            //如果上传失败，在数据本地化
                            for (i in 0 until jsonarr.length()) {
                                // The error handler runs on the main thread, so the records are
                                // saved there, one call per record, under the "activityInfo" key.
                                CommonUtil.saveInfoToFile("activityInfo",
                                        jsonarr.getJSONObject(i), context)
                            }
                        })
            } else {
                //如果网络异常，直接存储埋点数据到本地
                for (i in 0 until jsonarr.length()) {
                    // This is the same per-record save as the failure path, done on this
                    // background thread.
                    CommonUtil.saveInfoToFile("activityInfo",
                            jsonarr.getJSONObject(i), context)
                }
            }

        } catch (e: JSONException) {
            // This catches JSON errors outside the per-record loop, such as from putting the array
            // into postData or reading objects back out of it.
            Logger2.errorWithThrowable("Track-Agent", e.localizedMessage, e)
        }

    }
}
