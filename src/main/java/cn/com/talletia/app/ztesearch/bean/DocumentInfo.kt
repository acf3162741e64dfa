package cn.com.talletia.app.ztesearch.bean

import android.text.Spanned

import cn.com.talletia.app.ztesearch.utils.StringUtils2

import com.google.gson.annotations.SerializedName

/**
 * 文档搜索结果项 (the document search's item type 8). Title and creator may hold the server's
 * highlight tags around the matched words.
 */
data class DocumentInfo(
    @SerializedName("doc_id")
    var docId: String = "",
    @SerializedName("file_id")
    var fileId: String? = null,
    var title: String? = null,
    // 文档类型 (as tracked)
    var type: String? = null,
    // 来源库: icenter, pal, tsm, udm
    var tenant: String? = null,
    @SerializedName("doc_url")
    var docUrl: String? = null,
    var syscode: String? = null,
    var version: Int? = null,
    @SerializedName("creator_name")
    var creatorName: String? = null,
    @SerializedName("creator_id")
    var creatorId: String? = null,
    @SerializedName("file_size")
    var size: Long? = 0,
    @SerializedName("create_date")
    var created: String? = null,
    @SerializedName("update_date")
    var updated: String? = null,
    // false when the user may not open the document: its title shows grey
    @SerializedName("has_permission")
    var hasPermission: Boolean? = true,
    var itemNo: Int = -1
) : ItemSortable {

    @Transient
    val EXCEL = listOf("xls", "xlsx", "csv", "et")
    @Transient
    val PDF = listOf("pdf")
    @Transient
    val TXT = listOf("txt", "log", "md")
    @Transient
    val PPT = listOf("ppt", "pptx", "dps")
    @Transient
    val DOC = listOf("doc", "docx", "wps", "rtf")
    @Transient
    val VIDEO = listOf("mp4", "avi", "mov", "mkv", "wmv", "3gp")
    @Transient
    val PIC = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    @Transient
    val ZIP = listOf("zip", "rar", "7z", "tar", "gz")
    @Transient
    val AUDIO = listOf("mp3", "wav", "aac", "amr", "flac")
    @Transient
    val INSTALL = listOf("apk", "ipa", "exe", "msi")

    /** The title without the highlight tags. */
    val noHtmlTitle: String?
        get() = title?.replace(Regex("<[^>]*>"), "")

    fun needTittleGrey(): Boolean = hasPermission == false

    fun getFileNameSpan(highlightColor: Int): Spanned? = StringUtils2.parseHtml(title ?: "", highlightColor)

    fun getCreatorNameSpan(highlightColor: Int): Spanned? = StringUtils2.parseHtml(creatorName ?: "", highlightColor)

    fun getCreatorIdSpan(highlightColor: Int): Spanned? = StringUtils2.parseHtml(creatorId ?: "", highlightColor)

    /** The lower-case extension of the file name, "" when it has none. */
    fun getFileExtention(): String {
        val name = noHtmlTitle ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot < 0 || dot == name.length - 1) "" else name.substring(dot + 1).lowercase()
    }

    fun getFileSize(): Long = size ?: 0

    fun getCntUpdateDate(): String = updated ?: ""

    fun getCreateDate(): String = created ?: ""

    override val itemType: Int
        get() = 8

    override val index: Int
        get() = itemType

    override fun compareTo(other: ItemSortable): Int {
        return other.index - this.index
    }
}
