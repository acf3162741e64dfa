/*
 * Sends the trajectory points collected for one eventId and traceId pair. They are read from
 * TrackHelper.tempTransferMaps, serialized with Gson, and placed under properties.transferDtos
 * beside a pinpoint_id taken from TrackHelper.mainTrackIDMap. When the policy is POST_NOW and the
 * network is available, the pair's entries are cleared from TrackHelper and the payload is
 * submitted through trackApi. Otherwise, or when submission fails, the payload is written to
 * eventdata.txt.
 */
package cn.com.talletia.android.track.manager

import android.content.Context
import android.util.Log
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.track.model.TransferModel
import cn.com.talletia.android.track.track.TrackHelper
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.framework.data.log.Logger2
import com.annimon.stream.Optional
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class UITrackManager(private val context: Context,
                     private val eventId: String,
                     private val traceId: String) : BaseManager() {


    companion object {
        /**
         * Minimum number of trajectory points an event needs before it is reported.
         */
        private const val TRANFOR_LENGHT = 4
    }

    fun postEventDataToServer() {

        val requestJsonObject = JSONObject()
        val propertiesJsonObject = JSONObject() // 存储各种属性的信息
        try {
            // 按 eventId 和 traceId 取出对应的轨迹点列表
            val transferModelOptional = Optional
                    .ofNullable<ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<TransferModel>>>>(TrackHelper.tempTransferMaps)
                    .map<ConcurrentHashMap<String, ArrayList<TransferModel>>?>({ it[eventId] })
                    .map<ArrayList<TransferModel>?>({ it!![traceId] })

            // A missing map, eventId entry or traceId entry leaves the Optional empty, so the
            // method returns without sending, saving or logging anything.
            if (transferModelOptional.isPresent) {
                val transferModels = transferModelOptional.get()
                // With, say, three points the event is logged as abnormal and dropped here, and
                // its points stay in TrackHelper because clear is not reached.
                if (transferModels == null || transferModels.size < TRANFOR_LENGHT) { // 事件轨迹点小于4个时不发送
                    Logger2.errorWithThrowable("Track-Agent", "transferModels数据异常", null)
                    return
                }
                val transferModelSerialized = Gson().toJsonTree(transferModels, object : TypeToken<ArrayList<TransferModel>>() {

                }.type)
                val transferModelObject = transferModelSerialized.asJsonArray

                try {
                    propertiesJsonObject.put("transferDtos", transferModelObject)
                    // If mainTrackIDMap is null or has no entry for eventId, the value is null and
                    // pinpoint_id is left out of the payload.
                    requestJsonObject.put("pinpoint_id", TrackHelper.mainTrackIDMap?.get(eventId))
                    requestJsonObject.put("properties", propertiesJsonObject)
                } catch (e: Exception) {
                    Logger2.errorWithThrowable("Track-Agent", "异常信息：---eventId---${eventId}---traceId---$traceId", e)
                }

                val _RequestJsonObject = requestJsonObject.toString()
                Log.d("Track-Agent", "---------------->" + _RequestJsonObject)
                if (CommonUtil.getReportPolicyMode(context) == TrackAgent.SendPolicy.POST_NOW && CommonUtil.isNetworkAvailable(context)) {
                    // Entries are cleared before the request starts; a failed submission still has
                    // the already built requestJsonObject to save, while the offline branch below
                    // leaves the entries in TrackHelper.
                    TrackHelper.clear(eventId, traceId)
                    val requestBody = _RequestJsonObject.toRequestBody("application/json".toMediaType())

                    perform(trackApi.submitUITrackMessage(requestBody), Consumer<ResponseBody> {
                        Logger2.warn("Track-Agent", "event postEventDataToServer success..." + it.string())
                    }, Consumer<Throwable> {
                        Logger2.errorWithThrowable("Track-Agent", "event postEventDataToServer fail...", it)
                        CommonUtil.saveInfoToFile("eventdata.txt", requestJsonObject, context)
                    })
                } else {
                    Logger2.info("Track-Agent", "event postEventDataToServer NetWork is disavailable...")
                    CommonUtil.saveInfoToFile("eventdata.txt", requestJsonObject, context)
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown by the lookup or serialization, logging both ids so the
            // failing pair can be identified.
            Logger2.errorWithThrowable("Track-Agent", "${e.message}\n---eventId---${eventId}---traceId---$traceId", e)
        }
    }
}
