/*
 * Holds one favorite record; since every property has a default, the Kotlin compiler also gives a
 * no-argument constructor, so Gson or a partial call leaves unset fields at null, zero or empty
 * text.
 */
package com.example.ztefavorite.bean

import com.google.gson.annotations.Expose
import java.io.Serializable

data class FavoriteInfo(
    var id: String? = null,
    var createBy: String? = null,
    var createDate: String? = null,
    var fileSize: Long = 0,
    var fileType: String? = null,
    var openParam: String = "",
    var source: String = "",
    var sourceApp: String = "",
    var summary: String = "",
    var title: String = "",
    var url: String = "",
    var dataType: Int? = null,
    var thumbnailUrl: String? = null,
    var duration: Int? = null,
    var isMerged: Int? = null,
    var msgId: String? = null,
    var sourceEn: String = "",
    var largeUrl: String? = null,
    var msgContent: String = "",
    var parentId: String? = null,
    @Expose
    var createFormat: String? = null,
    var humanReadableByte: String = ""
) : Serializable
