package com.talletia.ztetoutiao.utils

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.talletia.ztetoutiao.R
import retrofit2.HttpException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The news feed's small helpers: which errors are the server's (bad status or data), the click flag that spares
 * the main screen one reload when the user comes back from a page it opened, sizes and publish times.
 */
object ErrorClassifier {
    private var clicked = false

    /** An error of the server's answer (a bad status or data that does not parse), not of the connection. */
    fun isNetworkError(e: Throwable): Boolean = e.isDataError()

    fun isClicked(): Boolean = clicked

    fun setClicked(value: Boolean) {
        clicked = value
    }

    /** A news item was opened: coming back to the main screen does not reload the channels. */
    fun setItemClicked(value: Boolean) {
        clicked = value
    }

    /** The search screen was opened from the main screen: coming back does not reload the channels. */
    fun setSearching(value: Boolean) {
        clicked = value
    }

    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun dp2px(context: Context, dp: Int): Float = dpToPx(context, dp.toFloat())

    /**
     * The lines a title takes beside the one-image item's picture: the screen width less the picture (112dp)
     * and the margins (40dp), at the title's 17sp.
     */
    fun measureLines(title: String, context: Context): Int {
        val metrics = context.resources.displayMetrics
        val width = (metrics.widthPixels - dpToPx(context, 152f)).toInt().coerceAtLeast(1)
        val paint = TextPaint()
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, metrics)
        @Suppress("DEPRECATION")
        return StaticLayout(title, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).lineCount
    }

    /** "yyyy-MM-dd HH:mm:ss" as minutes or hours ago within a day, else its date; other text stays as it is. */
    fun formatPubTime(pubTime: String, context: Context): String {
        val time = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(pubTime)?.time ?: return pubTime
        } catch (e: ParseException) {
            return pubTime
        }
        val minutes = (System.currentTimeMillis() - time) / 60000
        return when {
            minutes < 1 -> context.getString(R.string.zte_news_time_just_now)
            minutes < 60 -> context.getString(R.string.zte_news_time_minutes, minutes)
            minutes < 24 * 60 -> context.getString(R.string.zte_news_time_hours, minutes / 60)
            else -> pubTime.substring(0, 10)
        }
    }

    /** Redraws the row of one item (its read state changed). */
    fun refreshItem(index: Int, recyclerView: RecyclerView) {
        recyclerView.adapter?.notifyItemChanged(index)
    }
}

/** The server answered, but with an error status or data that does not parse. */
fun Throwable.isDataError(): Boolean =
    this is HttpException || this is JsonParseException || this is MalformedJsonException || this is IllegalStateException
