/*
 * Provides signing helpers: random strings drawn from a 62-character alphabet, and SHA-1 digests
 * rendered as lowercase hex.
 */
package cn.com.talletia.wxapi.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

object SignUtils {
    // 根据随机数生成一串固定长度的字符串
    fun randomString(len: Int): String {
        val base = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until len) {
            // SecureRandom.nextInt(62) picks an index in 0..61, so every character of base is
            // equally likely; a len of zero or less yields an empty string.
            sb.append(base[random.nextInt(base.length)])
        }
        return sb.toString()
    }

    //获取签名sha1加密
     fun sha1(input: String): String {
        try {
            val mDigest = MessageDigest.getInstance("SHA1")
            val result = mDigest.digest(input.toByteArray())
            return toHex(result)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Reached only after NoSuchAlgorithmException; the trace is printed and an empty string is
        // returned instead of throwing.
        return ""
    }

    // 字节数组转换为十六进制
    private fun toHex(byteArray: ByteArray): String {
        // 用于二进制数字表示的字母表
        val digits = "0123456789abcdef".toCharArray()
        val result = StringBuilder(byteArray.size * 2)
        for (aByteArray in byteArray) {
            // Masking with 0x0f after the shift discards sign-extended bits, so byte -1 gives "ff"
            // rather than a negative index.
            result.append(digits[aByteArray.toInt() shr 4 and 0x0f])
            result.append(digits[aByteArray.toInt() and 0x0f])
        }

        return result.toString()
    }
}
