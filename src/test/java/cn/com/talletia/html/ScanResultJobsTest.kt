/*
 * Opens the scan result screens through the H5 service and checks which screen a scanned code gets
 * and how that screen loads it. Addresses on the public test host load unchanged with no extra
 * headers, while those on the company test hosts get employee headers. Tflag=1 appends the token
 * and employee number to the address, landscape=1 opens the document screen, and text that is not
 * an address is shown as text. Each test signs in as user 10010001 first, so every expected token
 * and number comes from that user, and the After step closes every screen built.
 */
package cn.com.talletia.html

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.com.talletia.app.html.R
import cn.com.talletia.html.activity.ScanResultDisplayActivity
import cn.com.talletia.html.activity.ScanResultDocDisplayActivity
import cn.com.talletia.html.activity.ScanResultHintActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

/** The scan result pages, opened as the scan screen opens them: through the H5 service's startScanResultActivity. */
@RunWith(ServerRunner::class)
class ScanResultJobsTest {

    @Before
    fun signedIn() {
        startProgram()
        signIn()
    }

    @After
    fun close() = closeScreens()

    /**
     * Asks the service to open the code, then waits for the started activity and builds it. The
     * type argument is unchecked, so a wrong screen fails with a ClassCastException at the caller.
     */
    private fun <T : android.app.Activity> scanned(code: String): T {
        htmlService().startScanResultActivity(code)
        return startedActivity()
    }

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The check counts only VISIBLE as shown, so INVISIBLE and GONE both read as hidden.
     */
    private fun android.app.Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aScannedWebAddressIsLoadedWithoutTheUsersCredentials() {
        // An address outside the company hosts must load as scanned, with an empty header map, and
        // the more button must stay visible.
        val page = scanned<ScanResultDisplayActivity>("https://portal.example/notice/1")
        val web = page.findViewById<WebView>(R.id.bridgewebview)
        assertEquals("https://portal.example/notice/1", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastAdditionalHttpHeaders.isEmpty())
        assertTrue(page.shown(R.id.iv_right))

        // the page's title replaces the default one
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Notice 1")
        assertEquals("Notice 1", page.text(R.id.tv_title))

        // the phone's back key closes the page
        page.onBackPressed()
        // onBackPressed is called on the activity directly, and the page counts as closed once
        // isFinishing is true.
        assertTrue(page.isFinishing)
    }

    @Test
    fun aCompanyPageGetsTheUserAndItsLinksOpenTheHintPage() {
        // The expected token is "token-" followed by the user number, and the two employee headers
        // must carry it and the number.
        val page = scanned<ScanResultDisplayActivity>("https://hr.corp.example/card?Mflag=0")
        val web = page.findViewById<WebView>(R.id.bridgewebview)
        val headers = shadowOf(web).lastAdditionalHttpHeaders
        assertEquals("10010001", headers["X-Emp-No"])
        assertEquals("token-10010001", headers["X-Emp-Token"])
        // Mflag=0: no more menu
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_right).visibility)

        // once loaded, a link the page follows is shown on the hint page
        val client = shadowOf(web).webViewClient
        // onPageFinished is delivered first, so the link that follows is handled as one the loaded
        // page follows, and it must open the hint screen showing that link.
        client.onPageFinished(web, "https://hr.corp.example/card?Mflag=0")
        client.shouldOverrideUrlLoading(web, "https://hr.corp.example/card/detail?id=7")
        val hint = startedActivity<ScanResultHintActivity>()
        assertEquals("https://hr.corp.example/card/detail?id=7", hint.text(R.id.url))
        assertEquals(hint.getString(R.string.scan_result_default_title), hint.text(R.id.tv_title))
    }

    @Test
    fun aCompanyPageAskingForAuthorizationIsLoadedWithTheUsersToken() {
        // Tflag=1 appends token and then empNo after the existing query, joined with ampersands.
        val page = scanned<ScanResultDisplayActivity>("https://hr.corp.example/card?Tflag=1")
        val web = page.findViewById<WebView>(R.id.bridgewebview)
        assertEquals("https://hr.corp.example/card?Tflag=1&token=token-10010001&empNo=10010001",
            shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aScannedTextIsShownAsText() {
        // A Wi-Fi configuration string is not an address, so it must appear in the text view while
        // the WebView stays hidden and never loads anything.
        val page = scanned<ScanResultDisplayActivity>("WIFI:S:office;T:WPA;;")
        assertTrue(page.shown(R.id.scan_content))
        assertEquals("WIFI:S:office;T:WPA;;", page.text(R.id.scan_content))
        assertEquals(View.GONE, page.findViewById<View>(R.id.bridgewebview).visibility)
        assertNull(shadowOf(page.findViewById<WebView>(R.id.bridgewebview)).lastLoadedUrl)
    }

    @Test
    fun aLandscapeDocumentOpensTheDocumentPageWithItsTokenForAMicroApp() {
        // landscape=1 selects the document screen, and Tflag=1 appends the token there as on the
        // display screen; the employee header is sent as well.
        val page = scanned<ScanResultDocDisplayActivity>("https://doc.corp.example/view?landscape=1&Tflag=1")
        val web = page.findViewById<WebView>(R.id.bridgewebview)
        assertEquals("https://doc.corp.example/view?landscape=1&Tflag=1&token=token-10010001&empNo=10010001",
            shadowOf(web).lastLoadedUrl)
        assertEquals("10010001", shadowOf(web).lastAdditionalHttpHeaders["X-Emp-No"])
    }

    @Test
    fun aPageThatFailsShowsTheFailureWithItsAddress() {
        val page = scanned<ScanResultDisplayActivity>("https://portal.example/gone")
        val web = page.findViewById<WebView>(R.id.bridgewebview)
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failure must hide the WebView, show the
        // failure layout with the address and put the default title back.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "host lookup", "https://portal.example/gone")
        assertTrue(page.shown(R.id.ll_scan_failed))
        assertEquals(View.GONE, web.visibility)
        assertEquals("https://portal.example/gone", page.text(R.id.san_url))
        assertEquals(page.getString(R.string.scan_result_default_title), page.text(R.id.tv_title))
        // a late title from the failed page does not replace it
        shadowOf(web).webChromeClient.onReceivedTitle(web, "404")
        assertEquals(page.getString(R.string.scan_result_default_title), page.text(R.id.tv_title))
    }

    @Test
    fun theMoreMenuCopiesTheAddress() {
        val page = scanned<ScanResultDisplayActivity>("https://portal.example/notice/2")
        // Clicking more opens a popup window, and Robolectric's latestPopupWindow exposes its
        // content so that the copy row can be clicked.
        page.findViewById<View>(R.id.iv_right).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.ll_scan_copy_url).performClick()
        // The copied text is read back as the first item of the system clipboard's primary clip.
        val clipboard = page.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("https://portal.example/notice/2", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
