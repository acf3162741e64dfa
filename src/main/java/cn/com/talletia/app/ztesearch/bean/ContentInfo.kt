/*
 * Holds one content search result, read by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. Three getters turn title, author and content into
 * highlighted Spanned text through StringUtils2.parseHtml and cache each result in a private
 * field. As an ItemSortable it reports the fixed type 5, which is also its sort index.
 */
package cn.com.talletia.app.ztesearch.bean

import android.content.Context
import android.os.Parcelable
import android.text.Spanned

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.StringUtils2

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 类描述：空间文档内容
 */
@Parcelize
data class ContentInfo(
    @SerializedName("update_time")
    var updateTime: String? = "",
    @SerializedName("space_name")
    var spaceName: String? = "",
    @SerializedName("id")
    var contentId: String? = "",
    @SerializedName("author")
    var author: String? = "",
    @SerializedName("track_id")
    var trackId: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("space_id")
    var spaceId: String? = "",
    @SerializedName("content_from")
    var contentFrom: String? = "",
    @SerializedName("title.single")
    var titleSingle: String? = "",
    var content: String? = "",
    @SerializedName("current_version")
    var currentVersion: String? = "",
    @SerializedName("jg_group_idg")
    var jgGroupIds: String? = "",
    var itemNo: Int? = 0,
    @SerializedName("_data_source")
    var source: String? = null// 数据来源
) : Parcelable, ItemSortable {
    @Transient
    @IgnoredOnParcel
    private var contentTitleSpan: Spanned? = null
    @Transient
    @IgnoredOnParcel
    private var authorSpan: Spanned? = null
    @Transient
    @IgnoredOnParcel
    private var contentSpan: Spanned? = null

    /**
     * 标题带关键字高亮样式
     * @param highlightColor Int
     * @return Spanned
     */
    fun getContentTitleSpan(highlightColor: Int): Spanned? {
        // Parses only on the first call, then returns the stored span. A different highlightColor,
        // or a title changed afterwards, is not reflected. If parsing gives null, the next call
        // tries again.
        return if (contentTitleSpan == null) {
            contentTitleSpan =
                StringUtils2.parseHtml(this.title ?: "", highlightColor)
            contentTitleSpan
        } else contentTitleSpan
    }

    /**
     * 作者
     */
    fun getAuthorSpan(highlightColor: Int, context: Context?): Spanned? {
        // Cached like the title span. If the first call has a null context, its empty span is kept
        // even when later calls pass a context, unless parsing returned null.
        return if (authorSpan == null) {
            // The formatted creator string is built from author before parsing. If context
            // is null, the span is parsed from "".
            val authorText = this.author?.let { context?.getString(R.string.content_creater, it) }
            authorSpan =
                StringUtils2.parseHtml(authorText ?: "", highlightColor)
            authorSpan
        } else authorSpan

    }


    /**
     * 带关键字高亮样式
     * @param highlightColor Int
     * @return Spanned
     */
    fun getContentSpan(highlightColor: Int): Spanned? {
        // Same caching as the title span: the first highlightColor wins, and later content changes
        // are not picked up.
        return if (contentSpan == null) {
            contentSpan =
                StringUtils2.parseHtml(this.content ?: "", highlightColor)
            contentSpan
        } else contentSpan
    }

    /**
     * index mirrors itemType, so every ContentInfo sorts with the value 5.
     */
    override val index: Int
        get() = itemType
    override val itemType: Int
        get() = 5

    /**
     * Subtracts this index from the other's, giving descending order. Against an item with index 7
     * this returns 2, placing ContentInfo after it. Two ContentInfo items compare equal at 0.
     */
    override fun compareTo(other: ItemSortable): Int {
        return other.index - index
    }

    /**
     * Lists the cached spans but leaves out itemNo and source.
     */
    override fun toString(): String {
        return "ContentInfo(updateTime=$updateTime, spaceName=$spaceName, contentId=$contentId, author=$author, trackId=$trackId, title=$title, spaceId=$spaceId, contentFrom=$contentFrom, titleSingle=$titleSingle, content=$content, currentVersion=$currentVersion, jgGroupIds=$jgGroupIds, contentTitleSpan=$contentTitleSpan, authorSpan=$authorSpan, contentSpan=$contentSpan)"
    }
}
