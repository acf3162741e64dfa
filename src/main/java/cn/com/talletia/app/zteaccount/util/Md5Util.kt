/*
 * Hashes a string with MD5 and turns the digest into lowercase hexadecimal text, two characters
 * per byte.
 */
package cn.com.talletia.app.zteaccount.util

import android.text.TextUtils
import okhttp3.internal.and
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Md5工具类
 */
object Md5Util {

    /**
     * 计算字符串的MD5摘要，返回小写十六进制字符串；空字符串返回null。
     */
    fun md5(srcStr: String): String? {

        var dstStr: String? = null

        if (!TextUtils.isEmpty(srcStr)) {

            try {
                val md: MessageDigest = MessageDigest.getInstance("MD5")
                // Kotlin's toByteArray uses UTF-8 by default, so the same text always gives the
                // same hash.
                md.update(srcStr.toByteArray())
                val digest: ByteArray = md.digest()
                dstStr = toHex(digest)

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }

        return dstStr
    }


    /**
     * 将byte[]转换为十六进制字符串
     */
    private fun toHex(bytes: ByteArray): String {

        val hex = StringBuffer("")

        for (byte in bytes) {

            //将字节数据一一转成16进制的字符串
            val temp = Integer.toHexString(byte.and(0xFF))

            // Example: byte 0x0A gives "a", which is padded to "0a". Byte -1 masks to 255 and
            // gives "ff". A 16-byte digest therefore always yields 32 characters.
            if (temp.length == 1) hex.append("0")

            hex.append(temp)
        }

        return hex.toString()
    }

}
