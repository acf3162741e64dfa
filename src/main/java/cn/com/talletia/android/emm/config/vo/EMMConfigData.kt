package cn.com.talletia.android.emm.config.vo

import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The EMM configuration saved for one config server: the in- and out-of-office proxy ports and
 * addresses of the response it came in (whose fields it takes over), the server it came from, and
 * the time (timestamp) after which it is due for download again.
 */
class EMMConfigData : EMMConfigHttpResponse() {

    var configServerIp: String? = null

    var configServerPort: String? = null

    var timestamp: String? = null

    /**
     * True when the timestamp is missing, unreadable or has passed.
     */
    fun isExpiring(): Boolean {
        val stamp = timestamp
        if (stamp.isNullOrEmpty()) {
            return true
        }
        return try {
            val expiry: Date? = SimpleDateFormat(CONF_DATA_DATE_FORMAT).parse(stamp)
            expiry == null || !expiry.after(Date())
        } catch (e: ParseException) {
            true
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        private const val CONF_DATA_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        @JvmStatic
        fun getConfDataDateFormart(): String = CONF_DATA_DATE_FORMAT
    }
}
