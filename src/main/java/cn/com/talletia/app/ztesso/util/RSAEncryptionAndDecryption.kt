package cn.com.talletia.app.ztesso.util

import cn.com.talletia.android.util.encryptRsaBase64

/**
 * Encrypts the etoken of the SMS-code sign-in requests with the sign-in server's public key.
 */
object RSAEncryptionAndDecryption {

    private const val KEY_SIZE = 1024
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyHlgA90EjZ6XoMTgtnhWNKKn5YRy7UzIaoC9/Cvy3DCn6kMfuPGHQ44w34GFkyFmhe41K3dkr/SpXUO4dFE6NYYIadOafwRgxpxy3y+oz94YmchqfP8wBhvY1GY2Av9MkbG3imeFYzU/AanPVv/75A4QUYCjeDgmmRRYhM5tYzQIDAQAB"

    /** Etoken of the code check: the SMS code the user typed. */
    fun getEncryptMsgCodeEtoken(msgCode: String): String = encrypt(msgCode)

    /** Etoken of a renewal: the secret key the last sign-in gave. */
    fun getRenewalEncryptEtoken(secretKey: String?): String = encrypt(secretKey ?: "")

    /** Etoken of a code request, made before anyone is signed in: the current time. */
    fun getEncryptEtoken(): String = encrypt(System.currentTimeMillis().toString())

    private fun encrypt(text: String): String {
        val key = android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.NO_WRAP)
        return String(encryptRsaBase64(text.toByteArray(), key, KEY_SIZE, TRANSFORMATION))
    }
}
