/*
 * Fills one document search-result row from a DocumentInfo: name and creator spans, a type icon, a
 * formatted size, and a date with its update or create label. formatDate turns an ISO timestamp
 * into yyyy-MM-dd text for that row.
 */
package cn.com.talletia.app.ztesearch

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.format.Formatter
import androidx.core.content.ContextCompat
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

object DocumentItemBinder {
    fun bindItem(context: Context, helper: BaseViewHolder, item: DocumentInfo) {
        val highlightColor = ContextCompat.getColor(context, R.color.highlight)
        val noteColor = ContextCompat.getColor(context, R.color.note_color)
        val normalTextColor = ContextCompat.getColor(context, R.color.search_normal_text_color)

        // For a grey-title item, the name text and all span highlights use the note color.
        // Otherwise the name uses the normal color and the spans use the highlight color.
        if (item.needTittleGrey()) {
            helper.setTextColor(R.id.tv_doc_name, noteColor)
            helper.setText(R.id.tv_doc_name, item.getFileNameSpan(noteColor))
            helper.setText(R.id.tv_content, item.getCreatorNameSpan(noteColor))
            helper.setText(R.id.tv_creator_no, item.getCreatorIdSpan(noteColor))
        } else {
            helper.setTextColor(R.id.tv_doc_name, normalTextColor)
            helper.setText(R.id.tv_doc_name, item.getFileNameSpan(highlightColor))
            helper.setText(R.id.tv_content, item.getCreatorNameSpan(highlightColor))
            helper.setText(R.id.tv_creator_no, item.getCreatorIdSpan(highlightColor))
        }

        when {
            // The first extension group that contains the file's extension picks the icon, so
            // branch order decides any extension listed in two groups. No match gives the unknown
            // icon.
            item.EXCEL.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_xls)
            item.PDF.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_pdf)
            item.TXT.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_text)
            item.PPT.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_ppt)
            item.DOC.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_word)
            item.VIDEO.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_mp4)
            item.PIC.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_pic)
            item.ZIP.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_zip)
            item.AUDIO.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_audio)
            item.INSTALL.contains(item.getFileExtention()) -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_install)
            else -> helper.setImageResource(R.id.doc_icon, R.drawable.doc_unknown)
        }

        // Android's Formatter builds the size text from the byte count, in locale-aware units.
        val fileSize = Formatter.formatFileSize(context, item.getFileSize())
        helper.setText(R.id.tv_size, fileSize)

        // Uses the update date and the update label when that date is non-empty. Otherwise it
        // falls back to the create date with the create label.
        val docDate = if (!StringUtils2.isEmptyOrNull(item.getCntUpdateDate())) {
            helper.setText(R.id.tv_update_or_create, context.getString(R.string.zte_search_update))
            item.getCntUpdateDate()
        } else {
            helper.setText(R.id.tv_update_or_create, context.getString(R.string.zte_search_create))
            item.getCreateDate()
        }
        // For simplified Chinese the label is cleared after being set, so only the date shows.
        LanguageUtils.isSimplifiedChinese().ifTrue {
            helper.setText(R.id.tv_update_or_create, "")
        }
        // Shows yyyy-MM-dd when the stored date parses, or the raw stored string otherwise.
        helper.setText(R.id.tv_create_time, formatDate(docDate) + "")
    }

    /**
     * Returns only the yyyy-MM-dd part of an ISO 8601 date-time, so a value shaped like
     * yyyy-MM-ddTHH:mm:ss loses its time. Empty input gives an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDate(time: String): String? {
        var createdate = time

        if (TextUtils.isEmpty(time)) {
            createdate = ""
        } else {
            // Any parse failure is swallowed, so createdate keeps the original input.
            try {
                val timeFormatter = ISODateTimeFormat.dateTimeParser()
                val format = DateTimeFormat.forPattern("yyyy-MM-dd")
                val date = timeFormatter.parseDateTime(time)
                createdate = date.toString(format)
            } catch (_: Exception) {
            }
        }
        return createdate
    }
}
