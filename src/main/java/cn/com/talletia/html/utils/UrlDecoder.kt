/*
 * Decodes a percent-encoded string as UTF-8, returning an empty string when
 * UnsupportedEncodingException is caught.
 */
package cn.com.talletia.html.utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UrlDecoder {

    fun decodeUrl(str:String): String {
        var returnStr = ""
        try {
            returnStr = URLDecoder.decode(str, "UTF-8")
        } catch (exception: UnsupportedEncodingException) {
            exception.printStackTrace()
        }
        return returnStr
    }
}
