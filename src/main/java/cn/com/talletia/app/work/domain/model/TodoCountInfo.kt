/*
 * Builds one system's count from a JSON object, returning null when sysCode is missing or empty.
 */
package cn.com.talletia.app.work.domain.model

import org.json.JSONObject

data class TodoCountInfo(
    var sysCode: String,
    var number: Int = 0
){
    companion object {
        @Synchronized
        fun fromJson(jobj: JSONObject): TodoCountInfo? {
            val sysCode = jobj.optString("sysCode")
            // optString also reads a numeric value as text; a missing number becomes 0,
            // non-numeric text throws.
            val number = jobj.optString("number", "0").toInt()

            return if (sysCode.isEmpty()) {
                null
            } else TodoCountInfo(
                sysCode = sysCode,
                number = number
            )
        }
    }
}
