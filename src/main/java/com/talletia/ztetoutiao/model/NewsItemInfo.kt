/*
 * Models one news feed entry that is filled from JSON through the Gson field names and passed
 * around as a Parcel. Its itemType selects the row layout in a multi-type list. The type comes
 * from ImageType, except that type 2 becomes 7 when the title wraps past two lines, and the line
 * count is cached in mLine. The class also prepares sharing text and builds the detail-page URL.
 */
package com.talletia.ztetoutiao.model

import android.content.Context
import android.text.TextUtils
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.source.http.ImageType
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.stripHtmlAndSpaces
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class NewsItemInfo(
        var id: String? = "",
        var title: String? = "",
        @SerializedName("image_type")
        var imageType: ImageType? = null,//新闻类型
        ///新闻配图信息
        var image: List<String>? = ArrayList(),
        @SerializedName("image_content")
        var imageContent: List<String>? = null,
        var forward: Int? = 0,// int：转发数量
        var read: Int? = 0,// int：阅读数量
        var source: String? = "",
        @SerializedName("source_id")
        var sourceId: String? = "",
        @SerializedName("pub_time")
        var pubTime: String? = "",
        @SerializedName("have_read")
        //是否已读过，如果已读，则为true，否则为false 默认为false
        var haveRead: Boolean? = false,
        var lang: String? = "",
        // int 推荐数（赞）
        var like: Int? = 0,
        var author: String? = "",
        var content: String? = "",
        @SerializedName("video")
        var videoUrl: String? = "",//视频播放地址
        // 视频的封面图片
        @SerializedName("video_image")
        var videoImage: String? = "",
        var videoTime: String? = "",// 视频分钟时间
        var `abstract`: String? = "",
        var type: String? = "",
        ///新闻原文链接
        var url: String? = "",
        ///返回h5页面的url
        var h5Url: String? = "",
        var external: Boolean? = false,
        @SerializedName("doc_id")
        var docId: String?="",
        var sysCode: String? = null,
        var mLine: Int = -1,//行数统计避免重复测量
        @SerializedName("is_top")
        var isTop: Boolean? = false/*是否是置顶*/): Parcelable, MultiItemEntity {


    /**
     * Computed on every read, not stored, so changes to imageType or mLine show up the next time
     * the adapter asks.
     */
    override val itemType: Int
        get() = getItemTypeFromText()


    /**
     * Prefers the abstract. Only when the abstract is null or empty does the content become the
     * summary, and either one has its HTML and spaces stripped.
     */
    fun getShareSummmary(): String? {
        return if (TextUtils.isEmpty(`abstract`))
             content.stripHtmlAndSpaces()
        else
            `abstract`.stripHtmlAndSpaces()
    }

    fun getShareTitle(): String? {
        return if (TextUtils.isEmpty(title))
            ""
        else
            title.stripHtmlAndSpaces()
    }


    private fun getItemTypeFromText(): Int {
        // imageType must be set before itemType is read, because it is dereferenced with !!.
        val itemType = imageType!!.itemType
        if (itemType == 2) {
            // -1 marks a title that has not been measured yet. The count is stored so later reads
            // skip measuring. Example: a title measured at 3 lines returns 7, and one at 2 lines
            // returns 2.
            if (mLine == -1) {
                mLine = ErrorClassifier.measureLines(title ?: "", BaseApp.instance)
            }
            // 标题超过两行时改用另一种布局类型
            return if (mLine > 2) {
                7
            } else {
                2
            }
        } else {
            return itemType
        }
    }

    fun getReadString(context: Context): String {
        return ""
    }

    fun getImages(context: Context): String {
        // Puts the image count into the localized template. A null list gives an empty string,
        // while an empty list still formats with 0.
        return image ?.let { String.format(context.getString(R.string.zte_news_item_multi_images), it.size) } ?: ""
    }

    /**
     * The base comes from this entry's h5Url, but the feed id and image type come from item.
     * Example: with an empty h5Url, item.id 42, no channel and a non-video type on a simplified
     * Chinese device, the result is
     * BASE_HTML_URL?device=Android&feedId=42&lang=zh&empNo=…&token=…&topNewsVideo=0.
     */
    fun getStringURl(item: NewsItemInfo, context: Context, chennelId: String?): String {
        val typeUrl = StringBuilder()
        // Writes the fallback into the field itself, so later calls and parceled copies keep it.
        if ((h5Url.isNullOrEmpty())) {
            h5Url = BASE_HTML_URL
        }
        typeUrl.append(h5Url.toString())
                .append("?")
                .append("device=Android")
                .append("&")
                .append("feedId=")
                .append(item.id)
        typeUrl.append("&").append("lang=")
                .append(if (LanguageUtils.isSimplifiedChinese()) "zh" else "en")
        typeUrl.append("&").append("empNo=").append(AccountApiUtils.getCurrUserNo())
        typeUrl.append("&").append("token=").append(AccountApiUtils.getSSOToken(context))
        if (chennelId?.isNotEmpty() == true)
            typeUrl.append("&").append("channelId=").append(chennelId)
        if (item.imageType == ImageType.VIDEO_ONE || item.imageType == ImageType.PIC_MULTI) {
            typeUrl.append("&").append("topNewsVideo=").append(1)
        } else {
            typeUrl.append("&").append("topNewsVideo=").append(0)
        }
        return typeUrl.toString()
    }

}
