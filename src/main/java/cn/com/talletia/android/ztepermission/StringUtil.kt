package cn.com.talletia.android.ztepermission

import cn.com.talletia.framework.data.log.Logger2

import java.text.SimpleDateFormat
import java.util.Date

object StringUtil {
    /**
     * get the resId of the field by R
     */
    internal fun getResId(variableName: String?, c: Class<*>): Int {
        // get the resId of the variableName String by R
        try {
            val idField = c.getDeclaredField(variableName)
            // The field is static, so the receiver argument passed to getInt() is ignored.
            return idField.getInt(idField)
        } catch(e: java.lang.Exception) {
            e.printStackTrace()
            // Returns -1 when the field is missing or not readable as an int.
            return -1
        }

    }
    /**
     * get the date now
     */
    internal fun getRecordDateStr(): String? {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        try {
            return format.format(Date())
        } catch(e: Exception) {
            Logger2.errorWithThrowable(this.javaClass.simpleName, "getRecordDateStr() exception: " + e.message, e)
        }

        // Null only when formatting threw.
        return null
    }
}
