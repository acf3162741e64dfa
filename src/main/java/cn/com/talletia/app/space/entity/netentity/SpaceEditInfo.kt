/*
 * Holds one recently edited article with its name, edit time and space, and formats editTime for
 * display.
 */
package cn.com.talletia.app.space.entity.netentity

import android.annotation.SuppressLint
import android.text.format.DateFormat
import cn.com.talletia.app.space.utils.SpaceLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SpaceEditInfo {
    /** 文章id */
    var contentId: String? = null
        private set
    /** 文章名称 */
    var contentName: String? = null
        private set
    /** 编辑时间，时间格式（yyyy-MM-dd'T'HH:mm:ss.SSS） */
    var editTime: String? = null
        private set

    /** 空间id */
    var spaceId: String? = null
        private set
    /** 空间名称 */
    var spaceName: String? = null
        private set

    val formattedDate:String?
        @SuppressLint("SimpleDateFormat")
        get() {
            try{
                // A null editTime returns null at once. Otherwise the value is parsed with
                // milliseconds in the default time zone, and a value without the .SSS part fails
                // and falls through to the raw-string return.
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(editTime ?: return editTime)
                // Times in the same year as now show as MM-dd HH:mm, and any other year adds the
                // yyyy- prefix.
                return if(isSameYear(date)) DateFormat.format("MM-dd HH:mm",date).toString() else DateFormat.format("yyyy-MM-dd HH:mm",date).toString()
            }catch (e:ParseException){
                SpaceLogger.logDebugWithError("SpaceEditInfo",e.toString())
            }
            return editTime
        }

    /**
     * Compares years only, using Calendar in the default time zone.
     */
    private fun isSameYear(date:Date):Boolean{
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        calendar.time = Date()
        return year == calendar[Calendar.YEAR]
    }
}
