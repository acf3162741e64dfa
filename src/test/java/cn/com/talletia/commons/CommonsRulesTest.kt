/*
 * Checks the shared helpers in commons: HexEncoder's hex encoding and decoding, its AES encryption
 * and decryption with a named transformation and optional IV, and the file helpers writeTextToFile
 * and fileMd5. Known answers pin the exact output, while round trips cover the cases that have no
 * fixed answer.
 */
package cn.com.talletia.commons

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonsRulesTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private fun hex(s: String) = HexEncoder.decodeHex(s)

    @Test
    fun hexEncodingIsLowercaseTwoDigitsAndDecodeRejectsBadInput() {
        // Each byte becomes two lowercase digits, with negative bytes read as unsigned: -1 gives
        // ff and -128 gives 80.
        assertEquals("000f10ff7f80", HexEncoder.encodeHex(byteArrayOf(0, 15, 16, -1, 127, -128)))
        assertArrayEquals(byteArrayOf(0, 15, 16, -1), hex("000F10Ff"))
        // An odd length and a non-hex digit are both refused with IllegalArgumentException rather
        // than skipped.
        assertTrue(runCatching { hex("abc") }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { hex("zz") }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun aesKnownAnswerAndCbcRoundTrip() {
        // FIPS-197 appendix C.1, AES-128 single block, no IV
        val key = hex("000102030405060708090a0b0c0d0e0f")
        val cipher = HexEncoder.encryptAes(hex("00112233445566778899aabbccddeeff"), key, "AES/ECB/NoPadding", null)
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", HexEncoder.encodeHex(cipher))

        // CBC takes a 16-byte IV, here the bytes 0 to 15. The text's length is not a multiple of
        // 16, so PKCS5 padding must be added and then stripped for the round trip to match.
        val iv = ByteArray(16) { it.toByte() }
        val text = "三段 text of 37 bytes, not a block".toByteArray()
        val enc = HexEncoder.encryptAes(text, key, "AES/CBC/PKCS5Padding", iv)
        assertArrayEquals(text, HexEncoder.decryptAes(enc, key, "AES/CBC/PKCS5Padding", iv))
    }

    @Test
    fun fileMd5AndWriteTextToFile() {
        val file = File(tmp.root, "new/dir/a.txt")
        // The second, shorter write must replace the content, not leave the tail of the first. The
        // first write also has to create the missing parent folders.
        writeTextToFile(file, "an older and longer content")
        writeTextToFile(file, "abc")
        assertEquals("abc", file.readText())
        assertEquals("900150983cd24fb0d6963f7d28e17f72", file.fileMd5())

        // more than one 2048-byte read: 5000 x 'a'
        val big = File(tmp.root, "big.bin").apply { writeBytes(ByteArray(5000) { 'a'.code.toByte() }) }
        // fileMd5 must hash the whole file across several reads, so it must equal MessageDigest
        // run over all the bytes at once.
        assertEquals(
            HexEncoder.encodeHex(java.security.MessageDigest.getInstance("MD5").digest(big.readBytes())),
            big.fileMd5()
        )
    }
}
