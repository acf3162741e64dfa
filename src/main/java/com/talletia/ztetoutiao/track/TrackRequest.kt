package com.talletia.ztetoutiao.track

import com.google.gson.JsonObject

/** A list or search request's action: its channel, keyword and app; null fields are left out. */
class TrackRequest : ToJsonObject {
    var channelId: String? = null
    var keyword: String? = null
    var app: String? = null

    override fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("type", "request")
        channelId?.let { json.addProperty("channel_id", it) }
        keyword?.let { json.addProperty("keyword", it) }
        app?.let { json.addProperty("app", it) }
        return json
    }
}
