package cn.com.talletia.android.util

import android.content.Context
import android.util.Base64

import java.io.File

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * the class of the decrypt util
 */

private const val KeyValue = ""
private val Keys = byteArrayOf()

/**
 * Decrypts a twice Base64-encoded DES/CBC string with the given key.
 */
fun decryptDESIn2Base64(source: String, decryptKey: String): String {
    try {
        // Create a DESKeySpec object using our array of bytes
        val desKeySpec = DESKeySpec(decryptKey.toByteArray())

        // Create an SecretKeyFactory that create DES encryption key objects
        val secretKeyFactory = SecretKeyFactory.getInstance("DES")

        // Create the key object and use it to create the cipher
        val key = secretKeyFactory.generateSecret(desKeySpec)

        // Base64 to Byte
        val base64DecodeString = Base64.decode(source, Base64.DEFAULT)
        val sourceMk = Base64.decode(base64DecodeString, Base64.DEFAULT)

        // CBC模式
        val ivParameterSpec = IvParameterSpec(KEYS)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
        val outputBytes = cipher.doFinal(sourceMk)
        return String(outputBytes)
    } catch (e: Exception) {
        println("decryptDES error: " + e.message)
        return ""
    }
}

fun decrypt(decryptString: String?): String {
    var result = ""

    if (decryptString == null || decryptString.isEmpty()) {
        return result
    }

    val decryResultIn2 = decryptDES(decryptString) ?: return result
    if (decryResultIn2.isEmpty()) {
        return result
    }
    var str = ""
    for (i in 0 until decryResultIn2.length) {
        if (i % 2 == 0) {
            result = result + decryResultIn2[i]
        } else {
            str = str + decryResultIn2[i]
        }
    }
    result = trimEnd(result, "#")
    return result
}


fun decryptDES(decryptString: String): String? {
    return decryptDES(decryptString, "")
}

fun decryptDES(decryptString: String, keyValue: String): String? {
    var byteMi: ByteArray? = null
    var byteMing: ByteArray?
    var resultString: String? = null
    try {
        val deskey = DESKeySpec(keyValue.toByteArray(charset("UTF-8")))
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key = keyFactory.generateSecret(deskey)

        // CBC模式
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        val param = IvParameterSpec(Keys)
        cipher.init(Cipher.DECRYPT_MODE, key, param)

        byteMi = Base64.decode(decryptString, Base64.DEFAULT)
        byteMing = cipher.doFinal(Base64.decode(String(byteMi!!), Base64.DEFAULT))
        resultString = String(byteMing!!, charset("UTF-8"))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return resultString
}

// Removes trailing occurrences of c from the end of str
private fun trimEnd(str: String, c: String): String {
    var result = str
    while (result.length > 0 && result.lastIndexOf(c) == result.length - 1) {
        result = result.substring(0, result.length - 1)
    }
    return result
}

fun decryptStringFromFile(context: Context, directoryName: String, fileName: String) =
    decrypt(readFile(context, directoryName, fileName))

fun readFile(context: Context, directoryName: String, fileName: String): String {
    val conf = context.getDir(directoryName, Context.MODE_PRIVATE).absolutePath
    val file = File(conf, fileName)
    return if (file.exists()) {
        file.readText()
    } else ""
}

fun decryptDESIn2Base64(source: String): String {
    try {
        // Create a DESKeySpec object using our array of bytes
        val desKeySpec = DESKeySpec(KeyValue.toByteArray())

        // Create an SecretKeyFactory that create DES encryption key objects
        val secretKeyFactory = SecretKeyFactory.getInstance("DES")

        // Create the key object and use it to create the cipher
        val key = secretKeyFactory.generateSecret(desKeySpec)

        // Base64 to Byte
        val base64DecodeString = Base64.decode(source, Base64.DEFAULT)
        val sourceMk = Base64.decode(base64DecodeString, Base64.DEFAULT)

        // CBC模式
        val ivParameterSpec = IvParameterSpec(KEYS)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
        val outputBytes = cipher.doFinal(sourceMk)
        return String(outputBytes)
    } catch (e: Exception) {
        println("decryptDES error: " + e.message)
        return ""
    }

}
