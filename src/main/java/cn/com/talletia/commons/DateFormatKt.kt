package cn.com.talletia.commons

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 格式化当前日期
 */
fun formatNow(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    // Builds a new formatter per call with the default time zone and locale.
    return formatWithPattern(pattern)
}

/**
 * 根据传递模式格式化时间
 * @param pattern String 自定义日期模式
 * @return String 根据传递模式格式化后的时间
 */
fun formatWithPattern(pattern:String): String = SimpleDateFormat(pattern).format(Date())
