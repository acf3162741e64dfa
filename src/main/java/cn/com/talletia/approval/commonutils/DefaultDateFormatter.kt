/*
 * Formats a Date with a pattern and falls back to yyyy-MM-dd HH:mm:ss when the pattern is missing
 * or empty.
 */
package cn.com.talletia.approval.commonutils

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmOverloads

object DefaultDateFormatter {

    /**
     * Java callers also get a formatDate(date) overload that uses the default pattern.
     */
    @JvmOverloads
    fun formatDate(date: Date, type: String? = "yyyy-MM-dd HH:mm:ss"): String {
        // An explicit null or empty string would bypass the parameter default, so it is replaced
        // here.
        var type = type
        if (type == null || "" == type) {
            type = "yyyy-MM-dd HH:mm:ss"
        }
        val sdf = SimpleDateFormat(type)
        return sdf.format(date)
    }
}
