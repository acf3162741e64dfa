/*
 * Holds one latest-change entry of a space and formats its updateDate for display. formattedDate
 * parses the server timestamp on every read. It picks a shorter pattern for timestamps in the
 * current calendar year, using isSameYear to compare years.
 */
package cn.com.talletia.app.space.entity.netentity

import android.annotation.SuppressLint
import cn.com.talletia.app.space.utils.SpaceLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SpaceLatestInfo {

    var currentVersion: String? = null
        private set

    var docSize: Long = 0
        private set

    var id: String? = null
        private set

    var level = 0
        private set
    /**
     * Input is expected in yyyy-MM-dd'T'HH:mm:ss form. A current-year value is shown as MM-dd
     * HH:mm, and any other year as yyyy-MM-dd. A null updateDate returns null, and a parse failure
     * is logged and returns the raw string unchanged.
     */
    val formattedDate: String?
        @SuppressLint("SimpleDateFormat")
        get() {
            var dateFormat = "MM-dd HH:mm"
            val originalDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            var newDateFormat = SimpleDateFormat(dateFormat)
            var result: String? = updateDate
            try {
                val date = originalDateFormat.parse(updateDate ?: return result)
                if (!isSameYear(date)) {
                    dateFormat = "yyyy-MM-dd"
                    newDateFormat = SimpleDateFormat(dateFormat)
                }
                result = newDateFormat.format(date)
            } catch (e: ParseException) {
                SpaceLogger.logDebugWithError("SpaceLatestInfo", e.toString())
            }
            return result
        }

    var operateType: String? = null
        private set

    var operatorName: String? = null
        private set

    var parentPath: String? = null
        private set

    var title: String? = null
        private set

    /**
     * Reads as CONTENT whenever no type has been assigned.
     */
    var type: String? = null
        get() {
            return field ?: "CONTENT"
        }
        private set

    private var updateDate: String? = null

    private fun isSameYear(date: Date): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        val beforeYear = calendar.get(Calendar.YEAR)
        calendar.time = Date()
        val currentYear = calendar.get(Calendar.YEAR)
        return beforeYear == currentYear
    }
}
