/*
 * Holds the latest operation on an article, with its type, time, operator, title and ids, plus a
 * mutable read flag, and formats operateTime for display.
 */
package cn.com.talletia.app.space.entity.netentity

import android.annotation.SuppressLint
import android.text.format.DateFormat
import cn.com.talletia.app.space.utils.SpaceLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SpaceDynamicInfo {
    /**文章id*/
    var contentId:String? = null
        private set
    /**空间id*/
    var spaceId:String? = null
        private set
    /**标题*/
    var title:String? = null
        private set
    /**操作类型：以下记录都是相对于文章的最近操作
     *CREATE(创建)
     * EDIT（编辑）
     * CANCEL（删除）
     * AUDIT_PASS（通过）
     * AUDIT_NOT_PASS(不通过)
     * ONLINE（上线）
     * OFFLINE（下线）
     * TOP（置顶）
     * UNCERTIFIED_TO_CERTIFIED(未认证到认证)
     * DOWN_CERTIFICATION(认证到未认证)*/
    var operateType:String? = null
        private set
    /**操作时间 yyyy-MM-dd'T'HH:mm:ss*/
    var operateTime:String? = null
        private set
    /**操作人*/
    var operator:String? = null
        private set
    /**文章是否已读*/
    var isRead:Boolean =false

    val formattedDate:String?
        @SuppressLint("SimpleDateFormat")
        get() {
            try{
                // A null operateTime returns null at once. The pattern has no milliseconds, and
                // parse reads only the matching leading text, so a trailing fraction or zone
                // suffix is ignored. The time is taken in the default time zone.
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(operateTime ?: return operateTime)
                // Times in the current year drop the year and show as MM-dd HH:mm, while times
                // from other years show as yyyy-MM-dd HH:mm.
                return if(isSameYear(date))DateFormat.format("MM-dd HH:mm",date).toString() else DateFormat.format("yyyy-MM-dd HH:mm",date).toString()
            }catch (e: ParseException){
                SpaceLogger.logDebugWithError("SpaceDynamicInfo",e.toString())
            }
            // A string that fails to parse is returned unchanged.
            return operateTime
        }

    /**
     * Compares only the calendar year of date with that of the current time.
     */
    private fun isSameYear(date:Date):Boolean{
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        calendar.time = Date()
        return year == calendar[Calendar.YEAR]
    }
}
