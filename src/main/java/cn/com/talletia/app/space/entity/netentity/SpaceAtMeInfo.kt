/*
 * Holds one @-mention message with its ids, sender, title and mutable read flag, and derives
 * display values from private fields. commentId and isFromComment come from sourceType and
 * businessId, and formattedDate reformats atDateTime.
 */
package cn.com.talletia.app.space.entity.netentity

import android.annotation.SuppressLint
import android.text.format.DateFormat
import cn.com.talletia.app.space.utils.SpaceLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SpaceAtMeInfo {
    /** 消息id */
    var id:String? = null
        private set
    /** 文章id */
    var contentId:String? = null
        private set
    /** 发送过来的状态信息标识 POST/COMMENT */
    private var sourceType:String? = null
    /** 评论id */
    private var businessId:String? = null
    /** 空间id */
    var spaceId:String? = null
        private set
    /** 被@人的emp编码 */
    private var targetShortEmpNo:String? = null
    /** 是否阅读过消息 */
    var isRead:Boolean = false
    /** 发送人员工号 */
    var fromEmp:String? = null
        private set
    /** 标题 */
    var title:String? = null
        private set
    /** 创建时间 */
    private var createDate:String? = null
    /** 消息推送时间 */
    private  var atDateTime:String? = null

    /**
     * Gives businessId only for COMMENT sources; any other sourceType, including null, yields the
     * string "0".
     */
    val commentId:String?
        get() = if(isFromComment) businessId else "0"

    /**
     * This is an exact, case-sensitive match, and a null sourceType gives false.
     */
    val isFromComment:Boolean
        get() = sourceType == "COMMENT"

    val formattedDate:String?
        @SuppressLint("SimpleDateFormat")
        get() {
            try{
                // A null atDateTime returns null at once through the elvis return. Otherwise the
                // string is read in the default time zone, and a value without the .SSS part fails
                // to parse.
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(atDateTime ?: return atDateTime)
                return if(isSameYear(date)) DateFormat.format("MM-dd HH:mm",date).toString() else DateFormat.format("yyyy-MM-dd HH:mm",date).toString()
            }catch (e:ParseException){
                SpaceLogger.logDebugWithError("SpaceDynamicInfo",e.toString())
            }
            // Reached only after a parse failure, and returns the raw string unchanged.
            return atDateTime
        }

    private fun isSameYear(date:Date):Boolean{
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        calendar.time = Date()
        return year == calendar[Calendar.YEAR]
    }

}
