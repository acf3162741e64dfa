package com.talletia.ztetoutiao.track

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A list or search response's action: how long it took (ms) and the ids it returned. */
class TrackResponse : ToJsonObject {
    var time: Long = 0
    var itemIds: List<String> = emptyList()
    var channelId: String? = null

    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("type", "response")
        json.addProperty("time", time)
        val ids = JsonArray()
        itemIds.forEach { ids.add(it) }
        json.add("item_ids", ids)
        channelId?.let { json.addProperty("channel_id", it) }
        return json
    }
}
