package cn.com.talletia.app.work.domain.model

import org.json.JSONArray
import org.json.JSONObject

data class AppTodoCountInfo (
    var total: Int = 0,
    var appSupercript: List<TodoCountInfo> = emptyList()
) {
    companion object {
        @Synchronized
        fun fromJson(json: String): AppTodoCountInfo? {
            // Empty input gives null, but malformed JSON still throws from JSONObject, and a
            // non-numeric total throws from toInt.
            if (json.isEmpty()) {
                return null
            }

            val info = AppTodoCountInfo(
                total = 0,
                appSupercript = emptyList()
            )
            val jobj = JSONObject(json)
            // Example: {"total":"3","appSupercript":[{"sysCode":"a","number":2},{"number":1}]}
            // yields total 3 and one entry, ("a", 2).
            info.total = jobj.optString("total", "0").toInt()
            val json: JSONArray? = jobj.optJSONArray("appSupercript")
            val supers: List<TodoCountInfo> = if (null == json) {
                emptyList()
            } else if (json.length() < 1) {
                emptyList()
            } else {
                val tmp = ArrayList<TodoCountInfo>()
                for (i in 0 until json.length()) {
                    // Throws if an array element is not an object.
                    val item = json.getJSONObject(i)
                    val sub = TodoCountInfo.fromJson(item)
                    if (null != sub) {
                        tmp.add(sub)
                    }
                }
                tmp
            }
            info.appSupercript = supers
            return info
        }
    }
}
