/*
 * Encrypts and decrypts byte arrays and strings with a javax.crypto Cipher whose algorithm names,
 * key and IV all come from native methods. Each public call builds a fresh Cipher through one of
 * the private factories, initialises it for the requested direction and runs a single doFinal, so
 * no cipher state is carried between calls. The string variants encode the ciphertext as
 * single-line Base64 and return the plaintext unchanged on any failure. The native library is
 * loaded in the companion's initialiser, which runs before the lazily built singleton can be
 * obtained.
 */
package cn.com.talletia.watermark.cache

import java.util.regex.Pattern

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class WatermarkAESUtil private constructor() {
    companion object {
        @JvmStatic
        val instance: WatermarkAESUtil
            get() = InstanceHolder.instance

        /**
         * Runs when the companion is first initialised, which happens before the instance getter
         * returns, so the external methods are bound before any cipher is built.
         */
        init {
            System.loadLibrary("wmarkKeyStore")
        }
    }

    private val whitespacePattern: Pattern = Pattern.compile("\\s*|\t|\r|\n")

    @Throws(Exception::class)
    fun decrypt(buffer: ByteArray): ByteArray {
        // Built the same way as createEncryptCipher, with the same getSecret(16) key, the same
        // getAlgorithmStr transformation and no IV, so this reverses the output of encrypt.
        val encryptCipher: Cipher = createDecryptCipher()
        return encryptCipher.doFinal(buffer)
    }

    @Throws(Exception::class)
    fun encrypt(src: ByteArray?): ByteArray? {
        val encryptCipher = createEncryptCipher()
        return encryptCipher.doFinal(src)
    }

    private fun createEncryptCipher(): Cipher {
        val buffer = getSecret(16)
        val rawKey = buffer.toByteArray(charset("utf-8"))
        val skeySpec = SecretKeySpec(rawKey, getAlgorithm())
        val encryptCipher = Cipher.getInstance(getAlgorithmStr())
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        return encryptCipher
    }

    private fun createDecryptCipher(): Cipher {
        val buffer = getSecret(16)
        val rawKey = buffer.toByteArray(charset("utf-8"))
        val skeySpec = SecretKeySpec(rawKey, getAlgorithm())
        val encryptCipher = Cipher.getInstance(getAlgorithmStr())
        encryptCipher.init(Cipher.DECRYPT_MODE, skeySpec)
        return encryptCipher
    }

    /**
     * On any exception the input string itself is returned, so a caller cannot tell an encrypted
     * result from a failure by type alone.
     */
    fun encryptToBase64(sSrc: String): String {
        return try {
            val encryptCipher = createEncryptCipher()
            val encryptedByte = encryptCipher.doFinal(sSrc.toByteArray(charset("utf-8")))
            val encryptedStr = android.util.Base64.encodeToString(encryptedByte, android.util.Base64.DEFAULT)
            stripWhitespace(encryptedStr)
        } catch (e: Exception) {
            e.printStackTrace()
            sSrc
        }
    }

    /**
     * Unlike the two factories above, this one also passes an IV, and the key is requested with
     * the caller's blockSize instead of a fixed 16.
     */
    private fun createCipher(blockSize: Int, algorithm: String, algorithmStr: String, encryptMode: Int): Cipher {
        val iv = getIV().toByteArray(charset("utf-8"))
        val ivSpec = IvParameterSpec(iv)
        val buffer = getSecret(blockSize)
        val rawKey = buffer.toByteArray(charset("utf-8"))
        val skeySpec = SecretKeySpec(rawKey, algorithm)
        val encryptCipher = Cipher.getInstance(algorithmStr)
        encryptCipher.init(encryptMode, skeySpec, ivSpec)
        return encryptCipher
    }

    fun encryptCbcToBase64(sSrc: String): String {
        return try {
            val encryptCipher =
                createCipher(32, getAlgorithm(), getAlgorithmCBC(), Cipher.ENCRYPT_MODE)
            stripWhitespace(
                android.util.Base64.encodeToString(
                    encryptCipher.doFinal(sSrc.toByteArray(charset("utf-8"))),
                    android.util.Base64.DEFAULT
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            sSrc
        }

    }

    /**
     * Base64.DEFAULT wraps its output in lines, so the line breaks are removed here to give a
     * single-line string; a null input yields an empty string.
     */
    private fun stripWhitespace(str: String?): String {
        return if (str != null) whitespacePattern.matcher(str).replaceAll("") else ""
    }

    // Algorithm names, IV and key material come from the native wmarkKeyStore library.
    external fun getAlgorithm(): String

    external fun getAlgorithmStr(): String?
    external fun getIV(): String
    external fun getAlgorithmCBC(): String
    external fun getSecret(key: Int): String

    /**
     * The holder is initialised on first access to instance, so exactly one object is created
     * lazily.
     */
    private object InstanceHolder {
        val instance = WatermarkAESUtil()
    }
}
