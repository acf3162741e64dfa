package com.example.ztefavorite.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.app.base.data.api.model.KeywordHighlighter
import cn.com.talletia.app.base.ui.BaseApp
import com.example.ztefavorite.bean.RecordUrlStartAndEnd
import com.example.ztefavorite.view.AudioMediaPlayer
import com.example.ztefavorite.view.UrlClickableSpan
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Helpers of the favourites: sizes, dates, the local files of message attachments, keyword marks, links,
 * the soft keyboard and the earpiece/speaker choice of voice playback.
 */
object DensityUtils {
    private const val SP_NAME = "favorite_settings"
    private const val KEY_SPEAKER_OFF = "speaker_off"
    private const val SERVER_TIME = "yyyy-MM-dd HH:mm:ss"

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** Today's entries show the time, this year's month and day, older ones the full date. */
    fun formatCreateDate(context: Context, createDate: String?): String? {
        val date = parseSendTime(createDate) ?: return createDate
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        val pattern = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy-MM-dd"
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> "MM-dd"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, context.resources.configuration.locale ?: Locale.getDefault()).format(date)
    }

    /** Bytes as B, KB, MB or GB with the given format. */
    fun formatFileSize(format: DecimalFormat, bytes: Long): String {
        if (bytes <= 0) return ""
        val units = arrayOf("B", "KB", "MB", "GB")
        var size = bytes.toDouble()
        var unit = 0
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        return format.format(size) + units[unit]
    }

    fun parseSendTime(time: String?): Date? {
        if (TextUtils.isEmpty(time)) return null
        time!!.toLongOrNull()?.let { return Date(it) }
        return try {
            SimpleDateFormat(SERVER_TIME, Locale.ROOT).parse(time)
        } catch (e: ParseException) {
            null
        }
    }

    fun formatSendTime(date: Date?): String =
        if (date == null) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)

    fun formatTopTime(date: Date?): String =
        if (date == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /** A fresh id for a request to the message module. */
    fun getReqId(): String = UUID.randomUUID().toString()

    /** The folder the message module saves favourite attachments in, ending with a separator (it appends the file name). */
    fun getFavoriteDir(): String = File(BaseApp.instance.filesDir, "favorite").absolutePath + File.separator

    fun getSavePath(): String = getFavoriteDir()

    /** One file per favourite and kind (1 thumbnail, 2 large, 3 original, 4 audio, 5 video), keeping the url's suffix. */
    fun getFileName(urlType: Int, favoriteId: String?, url: String?): String {
        val name = url?.substringBefore('?')?.substringAfterLast('/') ?: ""
        val suffix = if (name.contains('.')) name.substring(name.lastIndexOf('.')) else ""
        return favoriteId + "_" + urlType + suffix
    }

    fun getLocalFilePath(urlType: Int, favoriteId: String?, url: String?): String =
        File(getSavePath(), getFileName(urlType, favoriteId, url)).absolutePath

    fun isFileExists(urlType: Int, favoriteId: String?, url: String?): Boolean =
        !TextUtils.isEmpty(url) && File(getLocalFilePath(urlType, favoriteId, url)).exists()

    /** The text with every occurrence of the keyword (ignoring case) coloured. */
    fun highlightKeyword(context: Context, text: String?, keyword: String?): CharSequence {
        val source = text ?: ""
        if (keyword.isNullOrBlank()) return source
        return KeywordHighlighter.highlightMatches(SpannableString(source), keyword, Color.parseColor("#FF1E88E5"))
    }

    fun addLinks(textView: TextView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
    }

    /** Puts a span opening the link through the router on the rich text, once per place. */
    fun handleUrlSpan(span: URLSpan, richText: SpannableStringBuilder, spannable: Spannable, context: Context,
                      handled: MutableList<RecordUrlStartAndEnd>) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        if (start < 0 || end > richText.length || handled.any { it.start == start && it.end == end }) return
        handled.add(RecordUrlStartAndEnd(start, end))
        richText.setSpan(UrlClickableSpan(context, span.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun bindInput(editText: EditText) {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideInput(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun disposeSubscription(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }

    fun setAudioDuration(player: AudioMediaPlayer, seconds: Int) {
        player.text = "$seconds\""
    }

    /** Whether voice plays through the earpiece (kept across starts). */
    fun isSpeakerOff(): Boolean =
        BaseApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SPEAKER_OFF, false)

    fun setSpeakerOff(off: Boolean) {
        BaseApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SPEAKER_OFF, off).apply()
    }

    fun setSpeakerphoneOn(audioManager: AudioManager?, on: Boolean) {
        audioManager ?: return
        audioManager.mode = if (on) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = on
    }
}
