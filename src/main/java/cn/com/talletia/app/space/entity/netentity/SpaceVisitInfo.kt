package cn.com.talletia.app.space.entity.netentity

import android.annotation.SuppressLint
import android.text.format.DateFormat
import cn.com.talletia.app.space.utils.SpaceLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SpaceVisitInfo {
    //作者
    val author:String? = null
    //空间ID
    val spaceId:String? = null
    //空间
    val spaceName:String? = null
    //contentid
    val contentId:String? = null
    //来源app
    val content_From:String? = null
    //标题
    val title:String? = null
    //浏览时间
    val viewTime:String? = null
    //浏览员工no
    val visitorNo:String? = null

    /**
     * 获取格式化的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun getFormattedDate():String?{

        //转化成格式化时间
        var date = try {
            // The offset is matched as literal text, so the input must carry +08:00 right after
            // the seconds to parse. The result is read in the UTC+8 zone that this offset names.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'").apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00")
            }.parse(viewTime ?: return viewTime)
        } catch (e: ParseException) {
            SpaceLogger.logDebugWithError("SpaceEditInfo", e.toString())
            // Unparseable input is shown as the raw viewTime string instead of failing.
            return viewTime
        }
        //日期同一年
        return if (isSameYear(date)) {
            DateFormat.format("MM-dd HH:mm", date).toString()
        } else {
            DateFormat.format("yyyy-MM-dd HH:mm", date).toString()
        }
    }

    /**
     * 判断是否同一年
     */
    private fun isSameYear(date: Date): Boolean {

        // Compares the calendar year of the visit with the current year in the default zone. A
        // visit from any earlier year shows the full date.
        val cal = Calendar.getInstance()
        cal.time = date
        val fYear = cal[Calendar.YEAR]
        cal.time = Date()
        return fYear == cal[Calendar.YEAR]
    }


}
