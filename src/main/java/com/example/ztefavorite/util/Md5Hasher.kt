/*
 * Computes the lowercase hex MD5 digest of a string.
 */
package com.example.ztefavorite.util

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.internal.and

object Md5Hasher {
    /**
     * 小写的 md5 hash
     * @param data 原始数据
     */
    fun md5Hex(data: String?): String? {
        var hash: String? = null
        // Null or empty input returns null rather than a digest; the string is encoded as UTF-8,
        // the Kotlin default.
        if (!TextUtils.isEmpty(data)) {
            try {
                val digest =
                    MessageDigest.getInstance("MD5")
                digest.update(data?.toByteArray())
                val result = digest.digest()
                hash = toHex(result)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }
        return hash
    }

    private fun toHex(bytes: ByteArray): String {
        val ret = StringBuffer("")
        for (b in bytes) {
            // Masking turns the signed byte into 0 to 255, and single digits get a leading zero.
            // So byte -1 gives "ff", byte 10 gives "0a", and the 16 digest bytes always give 32
            // characters.
            var unsigned: Int = b.and(0xFF)
            val hex: String = Integer.toHexString(unsigned)
            if (hex.length == 1) {
                ret.append("0")
            }
            ret.append(hex)
        }
        return ret.toString()
    }
}
