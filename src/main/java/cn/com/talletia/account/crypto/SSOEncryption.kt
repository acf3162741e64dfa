/*
 * Builds SSO strings by interleaving the input with random characters, then encrypting with
 * DES/CBC using KEYS as the IV and Base64-encoding the ciphertext twice. encrypt pairs the source
 * with a UUID string, and encryptNoAndToken combines employee number, token and SSOGenerateRandom
 * digits into triples. Positions past the end of a shorter input are filled with SSO_SPLIT. Both
 * methods return an empty string on empty input or any cipher failure.
 */
package cn.com.talletia.account.crypto

import android.util.Base64
import cn.com.talletia.android.util.KEYS
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

object SSOEncryption {

    fun encrypt(source: String): String {
        if (source.isEmpty()) return ""
        val random = UUID.randomUUID().toString()
        // count is the longer of the two lengths; a UUID string has 36 characters, so a
        // 10-character source gives 36 and a 50-character source gives 50.
        val count = random.length.let {
            if(source.length.compareTo(it)!=-1) source.length else it
        }
        // interleaves the source with the random characters, padding the shorter one with SSO_SPLIT
        val result = StringBuilder()
        for (index in (0 until count)){
            val randomStr = if (index < random.length) random[index].toString() else SSO_SPLIT
            val sourceStr = if (index < source.length) source[index].toString() else SSO_SPLIT
            // The source character goes first in each pair, so it lands at even indexes; source
            // "ab" with random "x1y" gives "axb1#y".
            result.append(sourceStr).append(randomStr)
        }
        return try {
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val key = keyFactory.generateSecret(DESKeySpec("".toByteArray()))
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(KEYS)
            cipher.init(Cipher.ENCRYPT_MODE,key,iv)
            val bytes = cipher.doFinal(result.toString().toByteArray())
            // The outer layer encodes the inner Base64 text, including any line breaks that
            // Base64.DEFAULT inserts, and SSODecryption decodes the two layers in reverse order.
            Base64.encodeToString(Base64.encodeToString(bytes,Base64.DEFAULT).toByteArray(),Base64.DEFAULT)
        }catch (e : Exception){
            println("encryptDES error: ${e.message}")
            ""
        }
    }

    fun encryptNoAndToken(employeeNo: String?,token: String?): String {
        val msg = "input params illegal [employeeNo = $employeeNo , token = $token]"
        // Both values are required; otherwise the message is printed to stderr and an empty string
        // is returned.
        if (employeeNo.isNullOrEmpty() || token.isNullOrEmpty()) {
            System.err.println(msg)
            return ""
        }
        val random = SSOGenerateRandom.generateRandomNumber()
        // Example, with a 16-digit random string: employeeNo 8 and token 40 give 40, employeeNo 10
        // and token 5 give 16, and employeeNo 20 and token 5 give 20.
        val count = employeeNo.length.compareTo(token.length).let {
            if (it == -1) token.length
            else if (it != 1 || employeeNo.length <= random.length) random.length
            else employeeNo.length
        }
        val result = StringBuilder()
        for (index in (0 until count)){
            val employeeNoStr = if (index < employeeNo.length) employeeNo[index].toString() else SSO_SPLIT
            val tokenStr = if (index < token.length) token[index].toString() else SSO_SPLIT
            val randomStr = if (index < random.length) random[index].toString() else SSO_SPLIT
            // Each index appends one triple; with "12", "ab" and random "34…", the result starts
            // "1a32b4".
            result.append(employeeNoStr).append(tokenStr).append(randomStr)
        }
        return try {
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val key = keyFactory.generateSecret(DESKeySpec("".toByteArray()))
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(KEYS)
            cipher.init(Cipher.ENCRYPT_MODE,key,iv)
            val bytes = cipher.doFinal(result.toString().toByteArray())
            val temp = Base64.encodeToString(bytes,Base64.DEFAULT)
            Base64.encodeToString(temp.toByteArray(),Base64.DEFAULT)
        }catch (e : Exception){
            println("encryptDES error: ${e.message}")
            ""
        }
    }

}
