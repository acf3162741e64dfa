/*
 * Checks the URL transit service's refusals and its helper functions. It covers portal links that
 * name another account or carry bad parameters, a link the server won't translate, how stored
 * domains are matched, and UrlUtils2's encoding and parsing. Portal links carry the employee id
 * Base64-encoded twice and then URL-encoded, with p URL-encoded twice. promptFor opens a link,
 * reads the PermissionDialog's message, taps its only button and reports whether the host activity
 * is finishing.
 */
package com.talletia.ztetransiturl

import android.view.View
import android.widget.TextView
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.util.MmkvUtils
import com.talletia.ztetransiturl.dialog.PermissionDialog
import com.talletia.ztetransiturl.util.UrlUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Server
import server.ServerRunner
import server.Store
import java.net.URLEncoder
import java.util.Base64

@RunWith(ServerRunner::class)
class UrlTransitRulesTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
    }

    /**
     * For example, "a" becomes "YQ==" after one pass and "WVE9PQ==" after the second.
     */
    private fun twice(text: String) = Base64.getEncoder().encodeToString(Base64.getEncoder().encode(text.toByteArray()))

    /**
     * The id is URL-encoded once, which escapes Base64's "=" and "+". The JSON in p is URL-encoded
     * twice, and p is left off entirely when it is null.
     */
    private fun portal(employee: String, p: String?) = "portal://portal.example?EmployeeId=" + URLEncoder.encode(twice(employee), "UTF-8") +
            (p?.let { "&p=" + URLEncoder.encode(URLEncoder.encode(it, "UTF-8"), "UTF-8") } ?: "")

    /** Opens the link and gives the message of the dialog it shows, the activity finished or not after its OK. */
    private fun promptFor(link: String): Pair<String, Boolean> {
        val activity = hostActivity()
        transit().openUrl(activity, link)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        val message = dialog.findViewById<TextView>(cn.com.talletia.zui.R.id.dialog_tv_content).text.toString()
        // The dialog offers no cancel; only its OK button is visible.
        assertEquals(View.GONE, dialog.findViewById<View>(cn.com.talletia.zui.R.id.dialog_btn_cancel).visibility)
        dialog.findViewById<View>(cn.com.talletia.zui.R.id.dialog_btn_sure).performClick()
        // After OK the dialog must be closed, and the returned flag shows whether OK also finished
        // the activity.
        assertFalse(dialog.isShowing)
        return message to activity.isFinishing
    }

    @Test
    fun aPortalLinkForAnotherAccountIsRefusedAndClosesTheScreen() {
        // The service and space are valid, but employee 10010002 is not the signed-in 10010001. So
        // the link is refused, the screen closes and nothing is routed.
        val space = """{"link":"x","service_id":"zte-rd-icenter-space","from":"x","param":{"task_id":0,"space_id":"s-42"}}"""
        val (message, finished) = promptFor(portal("10010002", space))
        assertEquals("The link from the other app is for another account.", message)
        assertTrue(finished)
        assertTrue(routed.isEmpty())
    }

    @Test
    fun aPortalLinkWithoutItsParameterOrOfAnUnknownServiceIsIllegal() {
        val unknown = """{"link":"x","service_id":"zte-none","from":"x","param":{"task_id":0}}"""
        // A missing p and an unknown service_id both give the same wrong-parameters message and a
        // finished screen. The link is passed as the assertion message so that a failure names the
        // case.
        for (link in listOf(portal("10010001", null), portal("10010001", unknown))) {
            assertEquals(link, "The link from the other app has wrong parameters." to true, promptFor(link))
        }
        assertTrue(routed.isEmpty())
    }

    @Test
    fun aLinkTheServerWillNotTranslateForTheUserOpensNothing() {
        fetchDomains()
        // Changing the user's token on the server makes /geturl refuse this user's translation.
        Store.find("users", "userId", "10010001").addProperty("token", "token-revoked")
        val activity = hostActivity()
        transit().openUrl(activity, "https://space.corp.example/space/index?space_id=s-42")
        waitFor("the refusal") { Server.calls().any { it.path().endsWith("/geturl") } }
        // The wait ends when the request is made, so the pause gives the answer time to arrive
        // before idle runs what it posted.
        Thread.sleep(200)
        idle()
        // Dropping the activity argument keeps any failure message readable: it shows the method
        // and its other arguments.
        assertEquals(emptyList<String>(), routed.map { "${it.first} ${it.second.drop(1)}" })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun translatedDomainsAreKeptAndMatchedByHostPortAndPath() {
        fetchDomains()
        // The fetched list is kept in MMKV under other_domain.
        assertTrue(MmkvUtils.getString("other_domain", "").contains("https://h5.corp.example/"))
        // Scheme and host match regardless of case, and any path and query after the stored prefix
        // still match.
        assertTrue(transit().isHandleUrl("HTTPS://Space.Corp.Example/page?id=1"))
        assertTrue(transit().isHandleUrl("http://news.corp.example:8080/a"))
        // The port is part of the match, so the entry with port 8080 does not match the same host
        // without it.
        assertFalse(transit().isHandleUrl("http://news.corp.example/a"))
        // A host that only begins with a stored host does not match.
        assertFalse(transit().isHandleUrl("https://space.corp.example.other.example/"))
        // A link without a scheme matches nothing.
        assertFalse(transit().isHandleUrl("space.corp.example/page"))
    }

    @Test
    fun urlHelpersEncodeAndReadParametersAsTheServerExpects() {
        // Unlike URLEncoder, a space becomes %20 and not "+", while "+" and "/" are escaped.
        assertEquals("a%20b%2Bc%2F", UrlUtils2.encodeUrl("a b+c/"))
        assertEquals("42", UrlUtils2.getQueryParam("x?a=1&id=42", "id"))
        // The value "4-2" is read back as empty, while "42" is returned as it stands.
        assertEquals("", UrlUtils2.getQueryParam("x?id=4-2", "id"))
        // The check trims the text and ignores case, so " NULL " counts as invalid.
        assertTrue(UrlUtils2.isInvalid(" NULL "))
        assertEquals("Lin Wei", UrlUtils2.base64Decode(UrlUtils2.base64Decode(UrlUtils2.base64Encode(UrlUtils2.base64Encode("Lin Wei"))!!)))
        // With true, the host is lowercased, port 80 is added even for https, and the path, query
        // and fragment are kept.
        assertEquals("space.corp.example:80/p?q=1#f", UrlUtils2.getDomainInfo("https://SPACE.corp.example/p?q=1#f", true))
    }
}
