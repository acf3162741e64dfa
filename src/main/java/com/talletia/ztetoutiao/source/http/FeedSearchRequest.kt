/*
 * Request body for the feed POSTs, serialized by Gson. The SerializedName annotations map
 * camel-case fields to snake_case JSON keys, and fields without them keep their Kotlin names.
 */
package com.talletia.ztetoutiao.source.http

import com.google.gson.annotations.SerializedName

class FeedSearchRequest {
    /**
     * A val with an initializer, so every request reports android.
     */
    val device = "android"
    var channel: String? = null
    @field:SerializedName("end_time")
    var endTime: String? = null
    var filter: String? = null
    @field:SerializedName("fragment_size")
    var fragmentSize: Int? = null
    var hidden: Int? = null
    var highlight: Boolean = true
    var q: String? = null
    @field:SerializedName("search_fields")
    var searchFields: String? = null
    var size: Int? = null
    @field:SerializedName("sort_fields")
    var sortField: String? = null
    var start: Int? = null
    @field:SerializedName("start_time")
    var startTime: String? = null
    var top: Int? = null
    @field:SerializedName("track_id")
    var trackId: String? = null
    /**
     * No SerializedName, so this goes out under the key pullType.
     */
    var pullType: Int = 0

    /**
     * Lists every field except pullType.
     */
    override fun toString(): String {
        return "FeedSearchRequest(channel=$channel, device='$device', endTime=$endTime, filter=$filter, fragmentSize=$fragmentSize, hidden=$hidden, highlight=$highlight, q=$q, searchFields=$searchFields, size=$size, sortField=$sortField, start=$start, startTime=$startTime, top=$top, trackId=$trackId)"
    }
}
