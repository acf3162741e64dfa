/*
 * Recovers plain text from strings made by SSOEncryption.encrypt. It strips two Base64 layers,
 * decrypts DES in CBC mode with PKCS5 padding and the KEYS initialization vector, then keeps every
 * other character to drop the interleaved UUID characters. Any failure is swallowed and gives an
 * empty string.
 */
package cn.com.talletia.app.ztesso.crypto

import android.util.Base64
import cn.com.talletia.android.util.KEYS
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/***
 * 同源数据的加密传输解密
 */
public object SSODecryption {

    /**
     * 解密方法
     */
    public fun decrypt(source: String?): String {
        // Null and empty input return "" without touching the cipher.
        if (source.isNullOrEmpty()) {
            return ""
        }
        var result = ""
        try {
            val secretKeyFactory = SecretKeyFactory.getInstance("DES")
            val desKeySpec = DESKeySpec("".toByteArray())
            val secretKey = secretKeyFactory.generateSecret(desKeySpec)

            // Decoded twice because encryption Base64-encodes the ciphertext and then encodes that
            // text again.
            val decode1 = Base64.decode(source, Base64.DEFAULT)
            val decode2 = Base64.decode(decode1, Base64.DEFAULT)

            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val ivParameterSpec1 = IvParameterSpec(KEYS)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec1)
            result = String(cipher.doFinal(decode2))
        } catch (e: Exception) {
            // On any exception result stays empty and is returned as is, so callers cannot tell
            // bad input from empty input.
            println("decryptDES error: ${e.message}")
        }

        if (result.isNotEmpty()) {
            val decryp = StringBuilder()
            var count = 0
            result.forEach { str ->
                if (count++ % 2 == 0) {
                    decryp.append(str)
                }
            }

            result = decryp.toString()
            return trimEnd(result, SSO_SPLIT) //过滤无效尾缀
        }
        return result
    }

    // 去除末尾的分隔符
    private fun trimEnd(str: String, split: String): String {
        var str = str
        // Removes the last character only while the first occurrence of split sits at the last
        // index, so "ab#" becomes "ab".
        while (str.isNotEmpty() && str.indexOf(split) == str.length - 1) {
            str = str.substring(0, str.length - 1)
        }
        return str
    }
}
