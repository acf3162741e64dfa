/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding, using KEYS as the IV, and returns the
 * ciphertext Base64-encoded twice; any failure comes back as an empty string. encrypt first
 * interleaves the text with a key string, padding the shorter of the two with SPLIT, then passes
 * the result to encryptDES with its default key. encryptStringToFile chains encrypt and createFile
 * to store that text in an app-private directory. The DES helpers share the constants at the top
 * of the file and keep no other state.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

const val ALGORITHM = "DES"
const val TRANSFORMATION = "DES/CBC/PKCS5Padding"
const val SPLIT = "#"
const val KEY_VALUE = ""
const val KEY_BYTE_0 = 0x12.toByte()
const val KEY_BYTE_1 = 0x34.toByte()
const val KEY_BYTE_2 = 0x56.toByte()
const val KEY_BYTE_3 = 0x78.toByte()
const val KEY_BYTE_4 = 0x90.toByte()
const val KEY_BYTE_5 = 0xAB.toByte()
const val KEY_BYTE_6 = 0xCD.toByte()
const val KEY_BYTE_7 = 0xEF.toByte()

@JvmField
val KEYS = byteArrayOf(KEY_BYTE_0, KEY_BYTE_1, KEY_BYTE_2, KEY_BYTE_3, KEY_BYTE_4, KEY_BYTE_5, KEY_BYTE_6, KEY_BYTE_7)

fun getKEYS(): ByteArray {
    return KEYS
}

    /**
     * 返回数组的 toString()，不是 MD5 摘要
     */
fun encryptMD5ToString(data: ByteArray): String {

    return data.toString()

}


    /**
     * DES加密2次 base64
     */
fun encryptDESWith2Base64(source:String, encryptKey:String):String {
        return try {
            val secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM)

            // DESKeySpec takes the first eight bytes of the UTF-8 encoding of encryptKey and
            // throws if there are fewer, which the catch below turns into an empty string.
            val secretKey = secretKeyFactory.generateSecret(DESKeySpec(encryptKey.toByteArray()))

            // 加密 信息
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(getKEYS()))

            // 加密后数据
            val bEncrypt = cipher.doFinal(source.toByteArray())
            // Base64.DEFAULT wraps lines and appends a trailing newline, so the inner encoding,
            // newlines included, is encoded again and the result also ends in a newline.
            Base64.encodeToString(
                Base64.encodeToString(bEncrypt, Base64.DEFAULT).toByteArray(),
                Base64.DEFAULT
            )
        } catch (e: Exception) {
            println("encryptDES error: ${e.message}")
            ""
        }
    }

    /**
     * 文本重新组合后再做 DES 加密
     *
     * @param key 用于增加加密字符个数
     * @param encryptString 待加密文本
     * @return des加密后的字符串
     */
fun encrypt(key: String = UUID.randomUUID().toString(), encryptString: String): String {
        // When key is omitted, a new random UUID string is used on each call, so the same text
        // gives different output each time.
        var encryptStringTemp = ""
        return try {
            // Example: key "ab" and text "xyz" give length 3 and the pairs x+a, y+b, z+#, so
            // "xaybz#". If either input is empty, the temp string stays empty and that empty
            // string is still encrypted.
            if (key.isNotEmpty() && encryptString.isNotEmpty()) {
                val keyLength = key.length
                val encryptStringLength = encryptString.length
                val length = if (encryptStringLength < keyLength) keyLength else encryptStringLength
                for (i in 0 until length) {
                    var keyChar = SPLIT
                    var sourceChar = SPLIT
                    if (i < keyLength) {
                        keyChar = key[i].toString()
                    }
                    if (i < encryptStringLength) {
                        sourceChar = encryptString[i].toString()
                    }

                    encryptStringTemp =
                        (encryptStringTemp + sourceChar + keyChar)
                }
            }

            // The key only goes into the plaintext; encryption itself uses encryptDES's default
            // key.
            encryptDES(encryptStringTemp)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * DES 加密
     *
     * @param encryptString 加密数据
     * @return String
     */
fun encryptDES(encryptString: String, keyValue:String = KEY_VALUE):String {
        // Catches any Throwable, prints its stack trace and returns an empty string.
        return try {
            val desKeySpec = DESKeySpec(keyValue.toByteArray())
            val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
            val secretKey = keyFactory.generateSecret(desKeySpec)

            val cipher = Cipher.getInstance(TRANSFORMATION)
            val iv = IvParameterSpec(KEYS)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)

            val bEncrypt = cipher.doFinal(encryptString.toByteArray())
            val sBase64EncryptFirst = Base64.encodeToString(bEncrypt, Base64.DEFAULT)
            Base64.encodeToString(sBase64EncryptFirst.toByteArray(), Base64.DEFAULT)
        } catch (thr: Throwable) {
            thr.printStackTrace()
            ""
        }
    }

/**
 * encrypt my file content
 */
fun encryptStringToFile(context: Context, directoryName: String, fileName: String, content: String): Boolean{

    // Relies on encrypt's random default key; the double-Base64 text is written to the file as its
    // UTF-8 bytes.
    val encryptedBytes = encrypt(encryptString = content).toByteArray()
    return createFile(context, directoryName, fileName, encryptedBytes)

}

fun createFile(context: Context, directoryName: String, fileName: String, content: ByteArray): Boolean{

    try {
        val dir = context.getDir(directoryName, Context.MODE_PRIVATE)
        val file = File(dir.absolutePath, fileName)
        // fileName may contain path separators, so this creates any subdirectories under the
        // private directory; it does nothing if they already exist.
        file.parentFile.mkdirs()
        val output = FileOutputStream(file)
        try {
            output.write(content)
            output.flush()
        } finally {
            try {
                output.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    } catch (e: IOException) {
        // An IOException from opening or writing is rethrown, so the function either returns true
        // or throws and never returns false; errors on close are only printed.
        throw RuntimeException("Failed to create", e)
    }
    return true
}

/**
 * Same steps as the two-argument overload, with the key taken from the local encryptKey instead of
 * a parameter.
 */
fun encryptDESWith2Base64(source:String):String {
    val encryptKey = ""
    return try {
        val secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM)

        val secretKey = secretKeyFactory.generateSecret(DESKeySpec(encryptKey.toByteArray()))

        // 加密 信息
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(getKEYS()))

        // 加密后数据
        val bEncrypt = cipher.doFinal(source.toByteArray())
        Base64.encodeToString(
            Base64.encodeToString(bEncrypt, Base64.DEFAULT).toByteArray(),
            Base64.DEFAULT
        )
    } catch (e: Exception) {
        println("encryptDES error: ${e.message}")
        ""
    }
}
