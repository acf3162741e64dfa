/*
 * Feeds scanned strings to the ScanDispatcher singleton and checks which ones it claims and which
 * callback events it reports. The dispatcher is the value returned by setCallback, called when
 * each test instance is built, so the callback in force records into that test's own told list.
 * The tests cover three kinds of code: strings that are not ztescan codes, ztescan codes that lack
 * what they open, and ztescan codes that lack their kind or their jump.
 */
package cn.com.talletia.scan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanDispatcherTest {

    /**
     * Callback names in arrival order; an empty list means the dispatcher reported nothing at all.
     */
    private val told = mutableListOf<String>()
    private val dispatcher = ScanDispatcher.instance.setCallback(object : ScanCallback {
        override fun onScanStart() { told += "start" }
        override fun onScanFinish() { told += "finish" }
        override fun onScanError() { told += "error" }
    })

    @Test
    fun codesThatAreNoShortLinkOrZtescanCodeAreLeftToTheScreen() {
        for (code in listOf(
            "plain text",
            "https://portal.example/notice/1",
            "http://zte/key-web001", // a short link is https
            "https://zte/notice-1", // and its path names the key
            "ztescan://open?f=1&t=9&a=1&d=x", // no such kind
            "ztescan://open?f=1&t=two&a=1&d=x"
        )) {
            // The code is the assertion message, so a failure names the string that was wrongly
            // claimed.
            assertFalse(code, dispatcher.handleScan(code))
        }
        // Rejected codes trigger no callback at all, not even finish.
        assertEquals(emptyList<String>(), told)
    }

    @Test
    fun aZtescanCodeWithoutWhatItOpensEndsTheScanUnhandled() {
        // a workbench code (t=2) and an RN code (t=1) that say not to jump (a=0), and one without its data
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&t=2&a=0&d=%7B%7D"))
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&t=1&a=0&d=%7B%7D"))
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&t=2&a=1"))
        // Each of the three codes reports exactly one finish, with no start or error, even though
        // none is handled.
        assertEquals(listOf("finish", "finish", "finish"), told)
    }

    @Test
    fun aZtescanCodeWithoutItsKindOrItsJumpIsLeftUnhandled() {
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&a=1&d=x"))
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&t=1&d=x"))
        assertFalse(dispatcher.handleScan("ztescan://open?f=1&t=2&d=x"))
        // Three unhandled codes but only two finishes: one of these codes ends without any
        // callback.
        assertEquals(listOf("finish", "finish"), told)
    }
}
