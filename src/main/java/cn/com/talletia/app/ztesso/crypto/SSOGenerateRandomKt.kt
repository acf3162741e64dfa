package cn.com.talletia.app.ztesso.crypto

import java.security.SecureRandom

private const val UNTIL = 10

/**
 * Random digits that SSOEncryption mixes into the employee number and token.
 */
object SSOGenerateRandom {
    fun generateRandomNumber(): String {
        val random = SecureRandom()
        return (0 until UNTIL).joinToString("") { random.nextInt(10).toString() }
    }
}
