/*
 * Checks that FileStorageManager writes a string to a file in a named directory without the plain
 * text showing in its bytes. It also checks that the same key reads the string back, another key
 * does not, and a file never written reads as null.
 */
package cn.com.talletia.android.filestorage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileStorageManagerTest {

    @Test
    fun textIsStoredEncryptedAndOnlyTheSameKeyReadsIt() {
        val app = RuntimeEnvironment.getApplication()
        val manager = FileStorageManager(app, "key-one")

        assertTrue(manager.encryptStringToFile(".test.dir", "device.cfg", "device-42"))
        val stored = manager.getFile(".test.dir", "device.cfg").readBytes()
        // Decoding as ISO-8859-1 maps every byte to one char, so any stored bytes become a string
        // that can be searched for the plain text.
        assertFalse(String(stored, Charsets.ISO_8859_1).contains("device-42"))

        assertEquals("device-42", manager.decryptStringFromFile(".test.dir", "device.cfg"))
        // another key reads nothing, or (when the padding happens to fit) something else
        assertNotEquals("device-42", FileStorageManager(app, "key-two").decryptStringFromFile(".test.dir", "device.cfg"))
        assertNull(manager.decryptStringFromFile(".test.dir", "missing.cfg"))
    }
}
