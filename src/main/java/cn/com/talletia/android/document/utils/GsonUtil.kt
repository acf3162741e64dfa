package cn.com.talletia.android.document.utils

import com.google.gson.Gson

/** One Gson for the document screens' launch options. */
object GsonUtil {
    private val gson = Gson()

    fun toJson(any: Any?): String {
        return gson.toJson(any)
    }
}
