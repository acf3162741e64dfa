/*
 * Stateless string helpers for URLs: validity checks, a normalized host-port-path key, percent and
 * Base64 encoding and decoding, and extraction of one query parameter. Most helpers return an
 * empty string on invalid input or caught encoding errors rather than throwing. isInvalid is the
 * shared guard used by isUrl, encodeUrl and both Base64 helpers.
 */
package com.talletia.ztetransiturl.util

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.regex.Pattern

object UrlUtils2
{

    // True for null, empty, or the text null in any case with surrounding whitespace or control
    // characters trimmed, so " NULL " counts as invalid.
    fun isInvalid(str: String?): Boolean =
        TextUtils.isEmpty(str) || "null" == str?.lowercase(Locale.getDefault())?.trim { it <= ' ' }

    fun getDomainInfo(domain: String?, isDecode: Boolean): String
    {
        return try
        {
            val uri = Uri.parse(domain)
            val detailUrl = StringBuilder()
            val host = uri.host

            // Uri.port is -1 when the URL names no port, and that case is replaced by 80 whatever
            // the scheme.
            var port = uri.port
            if (port < 0)
            { // 默认取80端口
                port = 80
            }
            val path = uri.path
            val query = uri.query
            val ref = uri.fragment

            detailUrl.append(host).append(":").append(port)
                .append(path)

            if (!TextUtils.isEmpty(query))
            {
                detailUrl.append("?").append(query)
            }

            if (!TextUtils.isEmpty(ref))
            {
                detailUrl.append("#").append(ref)
            }

            detailUrl.toString().lowercase(Locale.getDefault())
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 判断给定的字符串是否为url地址
     */
    fun isUrl(str: String): Boolean = if (!isInvalid(str))
    {
        val patternString =
            "(^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+)|(^(www\\.)[^\\s]+)"
        val pattern = Pattern.compile(patternString)
        val matcher = pattern.matcher(str.trim { it <= ' ' }.lowercase(Locale.getDefault()))
        matcher.matches()
    }
    else
    {
        false
    }

    fun decodeUrl(str: String): String
    {
        return try
        {
            // URLDecoder turns + into a space as well as decoding %XX escapes.
            URLDecoder.decode(str, "UTF-8")
        }
        catch (e: UnsupportedEncodingException)
        {
            e.printStackTrace()
            ""
        }
    }

    fun base64Encode(url: String?): String?
    {
        return if (url != null && !isInvalid(url))
        {
            // NO_WRAP keeps the output on one line without trailing newlines. Null or invalid
            // input yields an empty string instead of null.
            String(
                Base64.encode(
                    url.toByteArray(StandardCharsets.UTF_8),
                    Base64.NO_WRAP
                ), StandardCharsets.UTF_8
            )
        }
        else
        {
            ""
        }
    }

    fun encodeUrl(str: String): String
    {
        var encodeString = ""
        if (!isInvalid(str))
        {
            try
            {
                encodeString = URLEncoder.encode(str, "UTF-8")
                // URLEncoder encodes spaces as +, and this step rewrites them as %20, so "a b"
                // becomes a%20b. A literal + has already become %2B and is not affected.
                encodeString = encodeString.replace("\\+".toRegex(), "%20")
            }
            catch (e: UnsupportedEncodingException)
            {
                e.printStackTrace()
            }
        }
        return encodeString
    }

    fun base64Decode(str: String): String
    {
        return if (!isInvalid(str))
        {
            // Android Base64.decode throws IllegalArgumentException on malformed input, and this
            // method does not catch it.
            String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8)
        }
        else
        {
            ""
        }
    }

    /**
     * 获取指定参数的value值
     */
    fun getQueryParam(url: String, name: String): String
    {
        // The trailing & lets the last parameter match the pattern, which requires one. For
        // example, x?id=42 becomes x?id=42&, the match is ?id=42&, and the result is 42. Only
        // letters and digits are matched as the value, an optional # may follow the ? or &, and no
        // match yields an empty string.
        val urlNew = "$url&"
        val p = Pattern.compile("(\\?|&){1}#{0,1}$name=[a-zA-Z0-9]*(&{1})")
        val m = p.matcher(urlNew)
        return if (m.find())
        {
            val string: String = m.group(0)
            string.split("=")[1].replace("&", "")
        }
        else ""
    }
}
