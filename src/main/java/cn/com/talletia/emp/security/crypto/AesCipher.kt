/*
 * Wraps AES in CBC mode with PKCS5 padding behind one shared instance, turning UTF-8 text into
 * Base64 ciphertext and back. Both directions use either the default key and IV from getKey32 and
 * getIvParams or bytes given by the caller. The key length is checked first, and the crypto
 * exceptions that are caught come back as an empty string rather than being thrown.
 */
package cn.com.talletia.emp.security.crypto

import android.text.TextUtils
import com.talletia.icenter.encrypt.ZTEncrypt
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher private constructor() {

    companion object {
        private val instance = AesCipher()
        fun getInstance(): AesCipher {
            return instance
        }
    }

    fun encrypt(cleartext: String?): String {
        val keyBytes = ZTEncrypt.getKey32()
        val ivParams = ZTEncrypt.getIvParams()
        // A null cleartext fails here with NullPointerException outside any try block, unlike
        // crypto errors, which return an empty string.
        return encryptWith(cleartext!!, keyBytes, ivParams)
    }

    fun encrypt(cleartext: String?, raw: ByteArray, ivParameterString: ByteArray): String {
        return encryptWith(cleartext!!, raw, ivParameterString)
    }

    private fun encryptWith(cleartext: String, keyBytes: ByteArray, ivParams: ByteArray): String {
        try {
            // The key bytes are decoded to text only to measure their length. For ASCII keys the
            // character count equals the byte length, so 16, 24 and 32 correspond to AES-128,
            // AES-192 and AES-256.
            if (isKeyInvalid(String(keyBytes, Charsets.UTF_8))) {
                return ""
            }
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key: SecretKey = SecretKeySpec(keyBytes, "AES")
            // The IV is not checked beforehand. CBC needs 16 bytes, and any other length raises
            // InvalidAlgorithmParameterException, which ends in the empty-string return.
            val ivSpec: AlgorithmParameterSpec = IvParameterSpec(ivParams)
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
            val mRawText = cleartext.toByteArray(Charsets.UTF_8)
            val enBytes: ByteArray = cipher.doFinal(mRawText)
            return Base64Codec.encode(
                enBytes
            )
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The default key and IV arguments are evaluated again on every call that omits them.
     */
    fun decrypt(
        decryptStr: String?,
        raw: ByteArray = ZTEncrypt.getKey32(),
        ivParameterString: ByteArray = ZTEncrypt.getIvParams()
    ): String {
        try {
            if (isKeyInvalid(String(raw, Charsets.UTF_8))) {
                return ""
            }
            val skforAES: SecretKey = SecretKeySpec(raw, "AES")
            val cpsForAES: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val paramsSpec: AlgorithmParameterSpec = IvParameterSpec(ivParameterString)
            cpsForAES.init(Cipher.DECRYPT_MODE, skforAES, paramsSpec)
            // Malformed Base64 makes android.util.Base64 throw IllegalArgumentException, which no
            // catch clause covers, so it reaches the caller. A wrong key or IV usually surfaces as
            // BadPaddingException and returns an empty string.
            val data: ByteArray = cpsForAES.doFinal(Base64Codec.decode(decryptStr))
            return String(data, Charsets.UTF_8)
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * key校验
     *
     * @param key 密钥
     * @return true key存在问题
     */
    private fun isKeyInvalid(key: String): Boolean {
        if (TextUtils.isEmpty(key)) {
            com.alibaba.android.arouter.launcher.ARouter.logger.error("AES", "AES:encrypt:key为空")
            return true
        }
        // Only lengths 16, 24 and 32 pass. For example, 20 fails the multiple-of-eight test, 8 is
        // below 16, and 40 is above 32.
        if (key.length.rem(8) != 0 || 16 > key.length || 32 < key.length) {
            com.alibaba.android.arouter.launcher.ARouter.logger.error("AES", "AES:encrypt:key长度不正确")
            return true
        }
        return false
    }


}
