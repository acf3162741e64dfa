/*
 * Guesses whether a buffer holds text by decoding up to 16 code points from a copy of its first 64
 * bytes.
 */
package cn.com.talletia.framework.data.extension

import java.io.EOFException
import okio.Buffer

/**
 *
 * 判断内容是否可能为UTF8文本
 */
fun Buffer.probablyUtf8(): Boolean {
    try {

        val prefix = Buffer()
        val byteCount = if (size < 64) size else 64L
        copyTo(prefix, 0, byteCount)
        for (i in 0..15) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (_: EOFException) {
        return false
    }
}
