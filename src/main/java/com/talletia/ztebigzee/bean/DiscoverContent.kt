/*
 * Parcelable, Gson-mapped model of one discover entry that also acts as a multi-type list item.
 * SerializedName maps JSON keys to fields, and the adapter's item type comes from the type field.
 * The title can be rendered as highlighted HTML through a cached span that is left out of both
 * parceling and serialization.
 */
package com.talletia.ztebigzee.bean

import android.os.Parcelable
import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.talletia.ztebigzee.utils.ContentUtils
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
class DiscoverContent(
    @SerializedName("title") var contentTitle: String? = null,
    @SerializedName("update_time") var updateTime: String? = null,
    var author: String? = null,
    var id: String? = null,
    @SerializedName("space_name") var spaceName: String? = null,
    var content: String? = null,
    @SerializedName("picture_urls") var pictureUrls: List<String>? = null,
    @SerializedName("category_path") var categoryPath: String? = null,
    val tag: List<String>? = null,
    @SerializedName("space_id") var spaceId: String? = null,
    var updater: String? = null,
    @SerializedName("read_counter") var readCount: Int? = 0,
    @SerializedName("comment_counter") var commentCount: Int? = 0,
    @SerializedName("is_top") var isTop: Int? = 0,
    var level: Int? = 0,
    @SerializedName("current_version") val currentVersion: String? = null,
    @SerializedName("data_source") var dataSource: String? = null,
    var trackId: String? = null,
    var type: Int? = 0,
    @SerializedName("_appid") var appId: String? = null,
) : Parcelable, MultiItemEntity {

    /**
     * Transient keeps Gson from writing this field and IgnoredOnParcel keeps it out of the parcel,
     * so the span is rebuilt on demand.
     */
    @IgnoredOnParcel
    @Transient
    private var titleSpan: Spanned? = null

    fun setTitle(title: String?) {
        contentTitle = title
    }

    /**
     * While a title exists, the span is rebuilt on every call with the given colour. When the
     * title is null, it returns the last span built, or null if none was built.
     */
    fun getTitleSpan(highlightColor: Int): Spanned? {
        if (contentTitle != null) {
            titleSpan = ContentUtils.toColoredHtml(contentTitle ?: "", highlightColor)
        }
        return titleSpan
    }

    /**
     * A null type maps to 0, so type = null gives itemType 0.
     */
    override val itemType: Int
        get() {
            return type ?: 0
        }

}
