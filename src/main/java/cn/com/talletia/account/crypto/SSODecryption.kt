/*
 * Undoes SSOEncryption.encrypt by reading the two Base64 layers, decrypting with DES/CBC using
 * KEYS as the IV, then keeping only the even-position characters and stripping trailing SSO_SPLIT
 * padding.
 */
package cn.com.talletia.account.crypto

import android.util.Base64
import cn.com.talletia.android.util.KEYS
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

const val SSO_SPLIT = "#"

object SSODecryption {

    fun decrypt(source: String?): String {
        // Null or empty input returns an empty string without touching the cipher.
        if(source.isNullOrEmpty()) return ""
        val decodeString = try {
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val key = keyFactory.generateSecret(DESKeySpec("".toByteArray()))
            val content = Base64.decode(Base64.decode(source, Base64.DEFAULT), Base64.DEFAULT)
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(KEYS)
            cipher.init(Cipher.DECRYPT_MODE,key,iv)
            String(cipher.doFinal(content))
        }catch (e : Exception){
            // Any decode or cipher error is logged and turned into an empty string, which the next
            // check returns as is.
            println("decryptDES error: ${e.message}")
            ""
        }
        if (decodeString.isEmpty()) return decodeString
        // the source characters sit at the even positions, the random ones at the odd positions
        val ret = StringBuilder()
        var index = 0
        // Example: decrypted text "a1b2#3" keeps indexes 0, 2 and 4, giving "ab#", and trimEnd
        // then gives "ab".
        decodeString.toCharArray().forEach { item->
            if (index%2==0) ret.append(item)
            index ++
        }
        return ret.toString().trimEnd(SSO_SPLIT)
    }

    private fun String.trimEnd(split: String) : String{
        var str = this
        // Drops one trailing split character per pass, so "ab##" becomes "ab"; the lastIndexOf
        // test means the last occurrence sits at the final index.
        while (str.isNotEmpty() && str.lastIndexOf(split) == (str.length - 1)){
            str = str.substring(0, str.length - 1)
        }
        return str
    }

}
