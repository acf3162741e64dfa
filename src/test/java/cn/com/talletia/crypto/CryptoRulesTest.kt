/*
 * Checks the crypto module's rules. LoginSecurityUntil tokens must round-trip, and under a wrong
 * key or damaged text they must not yield the password. Encrypt must produce different text for
 * the same input on each call. HashOperator must match known digests: MD5 by default and SHA-1
 * once chosen.
 */
package cn.com.talletia.crypto

import cn.com.talletia.crypto.encdec.Encrypt
import cn.com.talletia.crypto.hash.HashOperator
import cn.com.talletia.crypto.util.LoginSecurityUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoRulesTest {

    @Test
    fun loginTokensRoundTripAndFailClosed() {
        val util = LoginSecurityUntil.getNew("common-k", "save-k", "yyyyMMdd")

        val token = util.EncryptEmployeeNoAndPasword("12345678", "pa|ss 密码")
        assertFalse(token.contains("12345678"))
        // The password holds a bar, a space and non-ASCII text, so splitting the token back into
        // employee number and password must not break on any of them.
        assertArrayEquals(arrayOf("12345678", "pa|ss 密码"), util.DecryptEmployeeAndPass(token))
        assertEquals("pa|ss 密码", util.DecryptPassWord(token))
        assertEquals("asdasd", util.DecryptDBPassWord(util.EncryptDBPasword("1", "asdasd")))

        val auto = util.DecryptAutoLoginKey(util.EncryptAutoLoginKey("12345678", "asdasd"))
        // The decoded auto-login key ends with GetDatetimeNow's value, so this holds only when
        // encryption and decryption fall within the same formatted date.
        assertArrayEquals(arrayOf("12345678", "asdasd", util.GetDatetimeNow()), auto)

        // wrong key never gives the password; cut or foreign text gives none
        val other = LoginSecurityUntil.getNew("other-k", "", "")
        assertNotEquals("pa|ss 密码", other.DecryptPassWord(token))
        // Two characters cut off, or text that is not hex, both give an empty string rather than
        // an exception.
        assertEquals("", util.DecryptPassWord(token.dropLast(2)))
        assertEquals("", util.DecryptPassWord("not hex"))

        // random IV: same input, different text, both decrypt
        val a = Encrypt.Encrypt("device-id")
        val b = Encrypt.Encrypt("device-id")
        assertNotEquals(a, b)
        assertEquals("device-id", Encrypt.Decrypt(b))
        // Empty input decrypts to null, not to an empty string.
        assertNull(Encrypt.Decrypt(""))
    }

    @Test
    fun hashKnownAnswers() {
        val hash = HashOperator()
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hash.stringToHash("abc"))
        // The algorithm is chosen by its lowercase name, given as "sha-1".
        hash.setAlgo("sha-1")
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hash.stringToHash("abc"))
    }
}
