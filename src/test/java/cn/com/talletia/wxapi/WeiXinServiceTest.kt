/*
 * Exercises WeiXinService against the test server's WeChat endpoints: fetching an access token and
 * a card ticket for it, caching both, and the card-package call. setUp clears the wx_token and
 * wx_ticket stores, so each test starts with nothing cached and the first calls must reach the
 * server.
 */
package cn.com.talletia.wxapi

import android.app.Activity
import cn.com.talletia.android.util.MmkvUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.Server
import server.ServerRunner

@RunWith(ServerRunner::class)
class WeiXinServiceTest {

    @Before
    fun setUp() {
        // the app's store as the program sets it up; nothing cached yet
        MmkvUtils.init(RuntimeEnvironment.getApplication())
        MmkvUtils.clearAll("wx_token")
        MmkvUtils.clearAll("wx_ticket")
    }

    /**
     * Counts calls over the whole server log, so the test compares counts before and after rather
     * than absolute numbers.
     */
    private fun sent(path: String) = Server.calls().count { it.path() == path }

    @Test
    fun theTokenAndTicketAreFetchedOnceAndTheCardPackageAskedOfWeChat() = runBlocking {
        val tokens = sent("/cgi-bin/token")
        val token = WeiXinService.getAccessToken()
        assertEquals("YOUR_WX_APP_ID", Server.last("/cgi-bin/token").query("appid"))
        val ticket = WeiXinService.getTicket2(token, "wx_card")
        assertTrue(ticket.startsWith("wx_card-"))
        // The ticket request carries the token just obtained.
        assertEquals(token, Server.last("/cgi-bin/ticket/getticket").query("access_token"))
        // both are kept until they expire
        assertEquals(token, WeiXinService.getAccessToken())
        assertEquals(ticket, WeiXinService.getTicket2(token, "wx_card"))
        // Two token lookups cause one more request; the second lookup came from the cache.
        assertEquals(tokens + 1, sent("/cgi-bin/token"))

        // the invoice request goes to the SDK; WeChat is not installed here, so nothing comes back
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WeiXinService.register(activity)
        var answered = false
        WeiXinService.openCardPackage { answered = true }
        assertFalse(answered)
    }

    @Test
    fun aTicketForATokenWeChatNeverGaveFails() = runBlocking {
        val error = runCatching { WeiXinService.getTicket2("not-a-token", "wx_card") }.exceptionOrNull()
        // The server's error text reaches the caller as the exception's message.
        assertEquals("invalid credential, access_token is invalid or not latest", error?.message)
        // A failed ticket leaves the ticket cache empty.
        assertEquals("", MmkvUtils.getString("ticket", "", "wx_ticket"))
    }
}
