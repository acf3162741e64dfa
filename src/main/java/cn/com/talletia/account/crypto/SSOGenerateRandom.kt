package cn.com.talletia.account.crypto

private const val UNTIL : Int = 10

/**
 * The random part that SSOEncryption mixes into the employee number and token.
 */
object SSOGenerateRandom {
    private const val LENGTH = 16

    /** LENGTH random digits, each below UNTIL. */
    fun generateRandomNumber(): String {
        val random = java.security.SecureRandom()
        val builder = StringBuilder()
        repeat(LENGTH) { builder.append(random.nextInt(UNTIL)) }
        return builder.toString()
    }
}
