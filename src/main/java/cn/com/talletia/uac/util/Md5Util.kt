/*
 * Turns a string's MD5 digest into a 32-character lowercase hex string.
 */
package cn.com.talletia.uac.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {
    private val HEX_DIGITS = arrayOf(
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
    )

    private fun byteToHex(b: Byte): String? {
        var n = b.toInt()
        // Bytes are signed, so -1 becomes 255 here and then "f","f"; without this the array index
        // would be negative.
        if (n < 0) {
            n += 256
        }
        val d1 = n / 16
        val d2 = n % 16
        return HEX_DIGITS[d1] + HEX_DIGITS[d2]
    }

    private fun bytesToHex(b: ByteArray): String? {
        val sb = StringBuffer()
        for (aB in b) {
            sb.append(byteToHex(aB))
        }
        return sb.toString()
    }

    /**
     * encode md5
     */
    fun md5(strObj: String): String? {
        // Starts as the input so that a missing MD5 provider returns the string unchanged instead
        // of null.
        var resultString: String? = strObj
        try {
            val md = MessageDigest.getInstance("MD5")
            // md.digest() 该函数返回值为存放哈希值结果的byte数组
            resultString = bytesToHex(md.digest(strObj.toByteArray()))
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
        }
        return resultString
    }
}
