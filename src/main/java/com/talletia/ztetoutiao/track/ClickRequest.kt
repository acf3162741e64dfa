/*
 * Carries one item click for tracking and writes itself as a Gson JsonObject. item_id, item_no and
 * app_source are written only when non-null, channel_id only when non-empty, and type always,
 * defaulting to "click".
 */
package com.talletia.ztetoutiao.track

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ClickRequest : ToJsonObject {

    @SerializedName("item_id")
    var itemId: String? = null

    @SerializedName("item_no")
    var itemNo: Int? = null

    @SerializedName("app_source")
    var appSource: String? = null

    var channelId: String? = null   // 频道｜号ID
    var type: String = "click"

    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        itemId?.let {
            json.addProperty("item_id", itemId)
        }
        itemNo?.let {
            json.addProperty("item_no", itemNo)
        }
        appSource?.let {
            json.addProperty("app_source", appSource)
        }
        // Unlike the other fields, an empty channel id is also left out.
        if (channelId?.isNotEmpty() == true) {
            json.addProperty("channel_id", channelId)
        }
        json.addProperty("type", type)
        return json
    }

}
