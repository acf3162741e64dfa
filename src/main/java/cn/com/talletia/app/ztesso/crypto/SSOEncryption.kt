/*
 * Builds the encoded strings sent for single sign-on. Two methods interleave their input with
 * extra characters, writing '#' where one side runs out, then encrypt with DES in CBC mode using
 * the KEYS vector and Base64-encode the result twice; SSODecryption.decrypt reverses this for
 * encrypt. A third method hands password encryption to a SecurityService found through ARouter.
 * Cipher errors are printed and give an empty string.
 */
package cn.com.talletia.app.ztesso.crypto

import android.util.Base64
import cn.com.talletia.android.util.KEYS
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.security.SecurityInterface
import com.alibaba.android.arouter.launcher.ARouter
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

public object SSOEncryption {

    /**
     * 加密工号和Token
     */
    public fun encryptNoAndToken(employeeNo: String?, token: String?): String {
        if(employeeNo.isNullOrEmpty() || token.isNullOrEmpty()) {
            // The token is printed only when null or empty; otherwise it shows as "***".
            System.err.println("input params illegal [employeeNo = $employeeNo , token = ${if (token.isNullOrEmpty()) token else "***"}]")
            return ""
        }
        val encryp = StringBuilder()
        // Ten decimal digits from SecureRandom, so randomLength is 10.
        val random = SSOGenerateRandom.generateRandomNumber()
        val length = employeeNo.length
        val tokenLength = token.length
        val randomLength = random.length
        val x = length.compareTo(tokenLength)
        // Number of triples to write: token length if the employee number is shorter, the larger
        // of employee-number length and 10 if it is longer, and 10 if both are equal.
        val count = when (x) {
            -1 -> tokenLength
            1 -> if (length > randomLength) length else randomLength
            else -> randomLength
        }

        for (i in 0 until count) {
            val str = when {
                i < length -> employeeNo[i].toString()
                else -> "#"
            }
            val tokenStr = when {
                i < tokenLength -> token[i].toString()
                else -> "#"
            }

            val randomStr = when {
                i < randomLength -> random[i].toString()
                else -> "#"
            }
            // Each index adds an employee character, a token character and a digit; employeeNo
            // "12345" with a 20-character token gives count 20 and 60 characters, with '#' in the
            // employee slot from index 5 and in the digit slot from index 10.
            encryp.append(str).append(tokenStr).append(randomStr)
        }
        var result = ""
        try {
            val secretKeyFactory = SecretKeyFactory.getInstance("DES")
            val desKeySpec = DESKeySpec("".toByteArray())
            val secretKey = secretKeyFactory.generateSecret(desKeySpec)

            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val ivParameterSpec1 = IvParameterSpec(KEYS)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec1)
            // Base64.DEFAULT inserts line breaks, and the second pass encodes those as well.
            result = Base64.encodeToString(cipher.doFinal(encryp.toString().toByteArray()), Base64.DEFAULT)
            result = Base64.encodeToString(result.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            println("encryptDES error: ${e.message}")
        }
        return result
    }

    /**
     * 加密数据，简单的加密算法逻辑
     */
    public fun encrypt(source: String): String {
        if (source.isEmpty()) {
            return ""
        }
        val secretUUID = UUID.randomUUID().toString()
        val encryp = StringBuilder()
        val secretUUIDLength = secretUUID.length
        val sourceLength = source.length
        // Writes at least 36 pairs, the length of a UUID string; source "abc" gives 72 characters,
        // with '#' in the source slots after index 2.
        val count = when (sourceLength.compareTo(secretUUIDLength)) {
            -1 -> secretUUIDLength
            else -> sourceLength
        }

        for (i in 0 until count) {
            val str = when {
                i < secretUUIDLength -> secretUUID[i].toString()
                else -> "#"
            }
            val sourceStr = when {
                i < sourceLength -> source[i].toString()
                else -> "#"
            }
            // The source character goes first, so it lands at the even positions that
            // SSODecryption keeps.
            encryp.append(sourceStr).append(str)
        }
        var result = ""
        try {
            val secretKeyFactory = SecretKeyFactory.getInstance("DES")
            val desKeySpec = DESKeySpec("".toByteArray())
            val secretKey = secretKeyFactory.generateSecret(desKeySpec)

            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val ivParameterSpec1 = IvParameterSpec(KEYS)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec1)
            result = Base64.encodeToString(cipher.doFinal(encryp.toString().toByteArray()), Base64.DEFAULT)
            result = Base64.encodeToString(result.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            println("encryptDES error: ${e.message}")
        }
        return result
    }

    fun encryptPassword(content: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        // Looked up on every call; the log records the class found, or "null", with a short stack
        // trace.
        val security = ARouter.getInstance().build("/cn_com_talletia_app_security/SecurityService").navigation()
        Logger2.errorWithThrowable(
            "Router",
            "[getRouterService]: /cn_com_talletia_app_security/SecurityService = ${security?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null
        )
        // If the route resolved to nothing, this cast throws instead of returning "".
        return (security as SecurityInterface).encrypt(content, "", "")
    }
}
