/*
 * Envelope wrapped around every tracking event, holding the app name, device type, user number,
 * client timestamp, track id, channel, data holder and a nested action payload. toJsonObject
 * always writes clent_timestamp and deviceType and writes the rest only when non-null. The action
 * is nested through its own toJsonObject.
 */
package com.talletia.ztetoutiao.track

import cn.com.talletia.account.AccountApiUtils

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CustomData : ToJsonObject {

    @SerializedName(value = "app_name")
    var appName: String? = null
    var deviceType: String = "Android"
    /**
     * Read once, when the object is constructed.
     */
    var empNo: String? = AccountApiUtils.getCurrUserNo()


    /**
     * Milliseconds captured at construction, not when the JSON is built.
     */
    @SerializedName(value = "clent_timestamp")
    var clentTimestamp: String? = System.currentTimeMillis().toString()

    /**
     * 事件的唯一标识
     */
    @SerializedName(value = "track_id")
    var trackId: String? = null

    // 子项数据
    var action: ToJsonObject? = null


    @SerializedName(value = "channel_id")
    var channelId: String? = null


    @SerializedName(value = "data_holder")
    var dataHolder: String? = null

    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        appName?.let {
            json.addProperty("app_name", appName)
        }
        json.addProperty("clent_timestamp", clentTimestamp)
        json.addProperty("deviceType", deviceType)
        empNo?.let {
            json.addProperty("empNo", empNo)
        }
        trackId?.let {
            json.addProperty("track_id", trackId)
        }
        action?.let {
            json.add("action", action!!.toJsonObject())
        }
        channelId?.let {
            json.addProperty("channel_id", channelId)
        }
        dataHolder?.let {
            json.addProperty("data_holder", dataHolder)
        }
        return json
    }
}
