/*
 * Serializes and parses JSON through two Gson instances built once: one writes null fields as JSON
 * null, the other omits them, and parsing always uses the first.
 */
package cn.com.talletia.framework.data.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

class GsonUtils {

    companion object {

        private val gson = buildGson(true)
        private val gsonNoNulls = buildGson(false)

        private fun buildGson(withNulls: Boolean): Gson {
            val builder = GsonBuilder()
            //nulls 序列化
            if (withNulls) {
                builder.serializeNulls()
            }

            return builder.create()
        }

        @JvmOverloads
        fun toJson2(`object`: Any, withNulls: Boolean = true): String =
            if (withNulls) {
                gson.toJson(`object`)
            } else {
                gsonNoNulls.toJson(`object`)
            }

        fun <T> fromJson3(json: String, type: Class<T>): T =
            gson.fromJson(json, type)

        fun <T> fromJson2(json: String, type: Type): T {
            return gson.fromJson(json, type)
        }

    }


}
