package cn.com.talletia.android.util

import android.util.Log
import java.net.URI

/**
 * URL处理工具类
 *
 * 对URL的一些解析操作
 */
object UrlUtils {
    fun getQueryMap(url: String?): HashMap<String, String> {
        val queryParam = HashMap<String, String>()
        try {
            val uri = URI(url)
            //同时兼容地址正常和地址均为#scheme的模式
            var query = uri.query
            //地址为#scheme的模式，从 fragment 中取参数
            if (query.isNullOrEmpty()) {
                // The fragment "/p?x=1" yields query "x=1"; a null fragment throws, and the catch
                // returns an empty map.
                query = URI(uri.fragment).query
            }
            if (!query.isNullOrEmpty()) {
                val params = query.split("&".toRegex()).toTypedArray()
                for (param in params) {
                    // Only the piece before the second '=' is kept, so "a=b=c" stores a to b,
                    // "flag" stores flag to "", and a repeated key keeps its last value.
                    val keyValues = param.split("=".toRegex()).toTypedArray()
                    if (keyValues.size > 1) {
                        queryParam[keyValues[0]] = keyValues[1]
                    } else {
                        queryParam[keyValues[0]] = ""
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("UrlUtils", e.toString())
        }
        return queryParam
    }
}
