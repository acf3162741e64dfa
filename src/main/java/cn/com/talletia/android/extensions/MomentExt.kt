/*
 * Stores a Moment in an Intent as epoch milliseconds and turns a MomentHolder's moment into a
 * localized "how long ago" phrase. fromNow checks elapsed seconds against rising thresholds, then
 * falls back to calendar comparisons for older moments.
 */
package cn.com.talletia.android.extensions

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.com.talletia.android.R
import cn.com.talletia.commons.datetime.Moment
import cn.com.talletia.commons.datetime.MomentHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Intent.putExtra(name: String, moment: Moment) {
    putExtra(name, moment.fields().millis())
}

/**
 * Returns null when the extra is absent, so the 0 default is never used to build a Moment.
 */
fun Intent.getMomentExtra(name: String) = if (hasExtra(name)) Moment(getLongExtra(name, 0)) else null

fun MomentHolder.fromNow(context: Context): String {
    val cal = Calendar.getInstance()
    // Elapsed seconds since the moment
    val value = (cal.timeInMillis - this.moment().fields().millis()) / 1000
    // A moment later than now is logged and yields an empty string.
    if (value < 0) {
        Log.e("MomentExt", "this moment is after now")
        return ""
    }
    if (value < 15) {
        return context.resources.getString(R.string.now)
    }
    if (value < 60) {
        return context.resources.getString(R.string.in_secs, value)
    }
    if (value < 3600) {
        return context.resources.getString(R.string.in_mins, value / 60)
    }
    if (value < 86400) {
        return context.resources.getString(R.string.in_hours, value / 3600)
    }
    // This is reached only when the moment is at least a day old; for example, two days ago in the
    // same year, month and week of month shows the weekday plus the time.
    if ( cal.get(Calendar.YEAR)  == this.moment().calendar().get(Calendar.YEAR) &&
         cal.get(Calendar.MONTH) == this.moment().calendar().get(Calendar.MONTH)&&
         cal.get(Calendar.WEEK_OF_MONTH)  == this.moment(). calendar().get(Calendar.WEEK_OF_MONTH)  ) {
        val sdf = SimpleDateFormat("EEEHH:mm", Locale.getDefault())
        return sdf.format(this.moment().date)
    }
    if (value < 2592000) {
        return context.resources.getString(R.string.in_days, value / 3600 / 24)
    }
    // If the year matches and the month is earlier, only the month abbreviation is shown; a
    // positive year difference gives a year count, and anything else returns an empty string.
    if(cal.get(Calendar.YEAR) == this.moment().fields().year() &&
        (cal.get(Calendar.MONTH)  -this.moment().fields().month()) > 0){
        val sdf = SimpleDateFormat("MMM", Locale.getDefault())
        return sdf.format(this.moment().date)
    }
    var  diffYear =cal.get(Calendar.YEAR)- this.moment().fields().year()
    if(diffYear > 0) {
        return context.resources.getString(R.string.in_years, cal.get(Calendar.YEAR) - this.moment().fields().year())
    }
    return ""
}
