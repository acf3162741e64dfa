/*
 * Exercises the H5 container as a workbench app opens it: the address, headers and title it loads,
 * and the JavaScript bridge calls a page makes. Tests call pageLoaded before any pageCalls, so the
 * container's client has handled the finished page first. Each bridge answer is read back from the
 * last JavaScript the WebView evaluated and matched by callback id. Sharing goes through the
 * ElectionStandIn route and a faked picker result, and the sent cards end up in the test server's
 * store. Each test signs in as user 10010001 and closes its screens afterwards.
 */
package cn.com.talletia.html

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.idle
import cn.com.talletia.account.toast
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.html.R
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import java.io.File

/** The H5 container (/cn_com_talletia_html/html/workbenchdetail) opened for a workbench app, and its bridge. */
@RunWith(ServerRunner::class)
class WorkbenchJobsTest {

    @Before
    fun signedIn() {
        startProgram()
        signIn()
    }

    @After
    fun close() = closeScreens()

    /** Opens the app as the workbench does (HtmlNavigator.openHtmlApp through the H5 service). */
    private fun openApp(url: String = APP_URL): Pair<WorkbenchWebViewActivity, WebView> {
        htmlService().startHtmlActivity(workbenchApp(url))
        val screen = startedActivity<WorkbenchWebViewActivity>()
        // The WebView has no id to look up, so it is taken as the first child of the video
        // container frame.
        val web = screen.findViewById<FrameLayout>(R.id.flVideoContainer).getChildAt(0) as WebView
        return screen to web
    }

    @Test
    fun aWorkbenchAppLoadsWithTheUsersParametersHeadersAndTitle() {
        val (screen, web) = openApp()

        // The loaded address is parsed with Uri so that the checks hold whatever order the
        // appended parameters come in.
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("travel.corp.example", loaded.host)
        assertEquals("workbench", loaded.getQueryParameter("from"))
        // the app's old token goes, the signed-in user's comes
        assertEquals(listOf("token-10010001"), loaded.getQueryParameters("token"))
        assertEquals("10010001", loaded.getQueryParameter("empNo"))
        assertEquals("TRAVEL", loaded.getQueryParameter("sysCode"))
        // sysCode comes from the workbenchApp parameters, while serviceName does not appear in
        // APP_URL.
        assertEquals("iCenter", loaded.getQueryParameter("serviceName"))
        // APP_URL's fragment is "/home?lang=en&x=1". lang goes, x=1 stays first, and the user's
        // token and number follow it.
        assertTrue(loaded.fragment, loaded.fragment!!.startsWith("/home?x=1&token=token-10010001&empNo=10010001"))

        val headers = shadowOf(web).lastAdditionalHttpHeaders
        assertEquals("10010001", headers["X-Emp-No"])
        assertEquals("token-10010001", headers["X-Auth-Value"])
        assertEquals("TRAVEL", headers["X-Sys-Code"])
        assertEquals("1", headers["X-Client"])
        // The bar title is the Chinese title from workbenchApp, not the English one, under this
        // test locale.
        assertEquals("差旅报销", screen.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun thePageGetsTheUserAndTheToken() {
        val (_, web) = openApp()
        web.pageLoaded()

        val user = web.pageCalls("getUserInfo", "")!!
        // The answer's bo must describe the signed-in account, with its Chinese and English names,
        // as AccountApiUtils reports them.
        assertEquals(10000, user.getInt("code"))
        assertEquals("10010001", user.getJSONObject("bo").getString("userNo"))
        val account = AccountApiUtils.getCurrAccount()!!
        assertEquals(account.nameZn, user.getJSONObject("bo").getString("nameCh"))
        assertEquals(account.nameEn, user.getJSONObject("bo").getString("nameEn"))

        // With valid "1" the page gets the current token in bo.token.
        val token = web.pageCalls("getToken", """{"valid":"1"}""")!!
        assertEquals("token-10010001", token.getJSONObject("bo").getString("token"))
        // a page that says its token is no longer valid is answered with an error
        assertEquals(10002, web.pageCalls("getToken", """{"valid":"0"}""")!!.getInt("code"))
    }

    @Test
    fun thePageSetsTheTitleAndClosesTheScreen() {
        val (screen, web) = openApp()
        web.pageLoaded()

        // An empty bts list changes only the title, and the screen must stay open until the page
        // calls closePage.
        web.pageCalls("topBarInit", """{"title":"我的行程","bts":[]}""")
        assertEquals("我的行程", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(screen.isFinishing)

        web.pageCalls("closePage", "")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun thePageAsksForAPictureAndGetsItOrTheCancel() {
        val (screen, web) = openApp()
        web.pageLoaded()

        // one picture, not cropped
        assertNull(web.pageCalls("chooserPic", """{"domainUrl":"https://travel.corp.example","canMultiple":"1","canCrop":"0"}"""))
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ContentImageGridActivity::class.java.name, picker.intent.component!!.className)
        assertTrue(picker.intent.getBooleanExtra("SINGLE_MODE", false))
        assertFalse(picker.intent.getBooleanExtra("CROP", true))

        // the user backs out of the picker
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        val cancelled = web.answer()!!
        assertEquals(10007, cancelled.getInt("code"))

        // a picture the page had before (in the container's picture folder) comes back under the page's address
        web.pageCalls("chooserPic", """{"domainUrl":"https://travel.corp.example","canMultiple":"0"}""")
        val again = shadowOf(screen).nextStartedActivityForResult
        val picture = ImageItem().apply {
            name = "receipt.jpg"
            path = "/sdcard/iCenter/h5/temp/pictures/receipt.jpg"
            mimeType = "image/jpeg"
            size = 2048
        }
        // The result uses the picker's completion code and selected-images extra; the answer does
        // not arrive at once, hence the waitFor.
        shadowOf(screen).receiveResult(again.intent, ImagePicker.RESULT_CODE_COMPLETE,
            Intent().putExtra(ImagePicker.EXTRA_SELECTED_IMAGES, arrayListOf(picture)))
        waitFor("the picture's answer") { web.answer()?.optInt("code") == 10000 }
        val sent = web.answer()!!.getJSONArray("bo").getJSONObject(0)
        // The returned path is the page's domainUrl, then the container's image resource path,
        // then the picture's absolute path.
        assertEquals("https://travel.corp.example/icenter/local/resource/image/sdcard/iCenter/h5/temp/pictures/receipt.jpg",
            sent.getString("path"))
        assertEquals("receipt.jpg", sent.getString("name"))

        // the page's address serves the pictures of the container's picture folder, and no other file
        val folder = File("sdcard/iCenter/h5/temp/pictures").apply { mkdirs() }
        File(folder, "receipt.jpg").writeText("jpeg")
        val other = File(screen.filesDir, "private.txt").apply { writeText("private") }
        val client = shadowOf(web).webViewClient
        try {
            assertNotNull(client.shouldInterceptRequest(web, PICTURES_URL + "sdcard/iCenter/h5/temp/pictures/receipt.jpg"))
            // A file in the app's private files directory, outside the picture folder, must not be
            // served through the same address prefix.
            assertNull(client.shouldInterceptRequest(web, PICTURES_URL + other.absolutePath))
        } finally {
            File("sdcard").deleteRecursively()
        }
    }

    @Test
    fun aNewPageGetsTheUsersTokenAndNumberOnlyOnTheCompanysHosts() {
        val (_, web) = openApp()
        web.pageLoaded()
        // A company host must get the auth header, while the partner host below loads without the
        // user's token or number but keeps the system code.
        web.pageCalls("showInNewPage", """{"title":"Trip","url":"https://travel.corp.example/app/trip/7"}""")
        assertEquals("token-10010001", shadowOf(web).lastAdditionalHttpHeaders["X-Auth-Value"])

        web.pageCalls("showInNewPage", """{"title":"Map","url":"https://maps.partner.example/"}""")
        val headers = shadowOf(web).lastAdditionalHttpHeaders
        assertEquals("https://maps.partner.example/", shadowOf(web).lastLoadedUrl)
        assertNull(headers["X-Auth-Value"])
        assertNull(headers["X-Emp-No"])
        assertEquals("TRAVEL", headers["X-Sys-Code"])
    }

    @Test
    fun sharingThePageSendsItsCardToThePeopleAndGroupsPicked() {
        val (screen, web) = openApp()
        web.pageLoaded()

        web.pageCalls("h5ShareByNative", "")
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals("election.pick", pick.intent.action)
        // One person of type 1 and one group of type 16 with an id ending in "@gm"; the store must
        // then show one card with toType 1 and one with toType 2.
        val picked = arrayListOf(
            ElectionResultParcelable(1, "10010002", "Zhao Min", null, null),
            ElectionResultParcelable(16, "g-finance@gm", "Finance group", null, null))
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ELECTION_RESULTS", picked))

        // Both cards and the toast are awaited together, so the wait covers the whole send and not
        // just the first card.
        waitFor("the cards") { sharedCards().size == 2 && toast() == "Forwarded." }
        val toPeople = sharedCards().first { it.get("toType").asInt == 1 }
        assertEquals("10010002", toPeople.getAsJsonArray("to")[0].asString)
        assertEquals("10010001", toPeople.get("sender").asString)
        assertEquals("差旅报销", toPeople.getAsJsonObject("subject").get("zh").asString)
        assertEquals("TRAVEL", toPeople.get("sysCode").asString)
        // the card opens the page without the user's token
        val cardUrl = toPeople.getAsJsonObject("view").get("url").asString
        assertTrue(cardUrl, cardUrl.startsWith("https://travel.corp.example/app/index.html?from=workbench"))
        assertFalse(cardUrl, cardUrl.contains("token="))
        val toGroup = sharedCards().first { it.get("toType").asInt == 2 }
        assertEquals("g-finance@gm", toGroup.getAsJsonArray("to")[0].asString)
    }

    @Test
    fun aPageWithItsOwnShareContentSendsThatContentInItsCard() {
        val (screen, web) = openApp()
        web.pageLoaded()
        // With hook "1" on Comm_Forward, the app must ask the page for its share content through
        // an h5ShareParams call over the bridge.
        web.pageCalls("nativeBtConfig", """[{"visible":"0","hook":"1","id":"Comm_Forward"}]""")
        // the app asks the page for what to share, and the page answers
        val ask = JSONObject(shadowOf(web).lastEvaluatedJavascript.substringAfter("_handleMessageFromNative(").substringBeforeLast(")"))
        assertEquals("h5ShareParams", ask.getString("handlerName"))
        val bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative")
        // The page's reply is posted with responseId set to the app's callbackId, as the bridge's
        // JavaScript would post it; idle() lets the app take it in before sharing starts.
        bridge.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(bridge, JSONObject()
            .put("responseId", ask.getString("callbackId"))
            .put("responseData", """{"titleCh":"出差申请","titleEn":"Trip request","summaryCh":"请审批","summaryEn":"Please approve","url":"https://travel.corp.example/app/trip/7"}""")
            .toString())
        idle()

        web.pageCalls("h5ShareByNative", "")
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ELECTION_RESULTS",
            arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null))))

        waitFor("the card") { sharedCards().size == 1 }
        val card = sharedCards()[0]
        assertEquals("出差申请", card.getAsJsonObject("subject").get("zh").asString)
        assertEquals("Trip request", card.getAsJsonObject("subject").get("en").asString)
        assertEquals("请审批", card.getAsJsonObject("summary").get("zh").asString)
        assertEquals("Please approve", card.getAsJsonObject("summary").get("en").asString)
        val cardUrl = card.getAsJsonObject("view").get("url").asString
        // The card must open the page's own address, not the workbench app's.
        assertTrue(cardUrl, cardUrl.startsWith("https://travel.corp.example/app/trip/7"))
    }

    @Test
    fun aCardForSomeoneTheServerDoesNotKnowIsNotDelivered() {
        val (screen, web) = openApp()
        web.pageLoaded()
        web.pageCalls("h5ShareByNative", "")
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ELECTION_RESULTS",
            arrayListOf(ElectionResultParcelable(1, "99999999", "Nobody", null, null))))
        // the server refuses it (error envelope); the app itself only tells whether the request went through
        waitFor("the card") { Server.calls().any { it.path().endsWith("/chat/shareMessage") } && toast() != null }
        assertEquals("99999999", Server.last("/chat/shareMessage").jsonObject().getAsJsonArray("to")[0].asString)
        assertTrue(sharedCards().isEmpty())
    }

    @Test
    fun aPageThatFailsToLoadShowsTheRetryPageAndRetryLoadsItAgain() {
        val (screen, web) = openApp()
        val client = shadowOf(web).webViewClient
        // The host-lookup error is reported for the address just loaded, and the retry view must
        // replace the WebView.
        client.onReceivedError(web, -2, "host lookup", shadowOf(web).lastLoadedUrl)
        val retry = screen.findViewById<View>(R.id.workbench_retryView)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.GONE, web.visibility)

        // Retry must hide the retry view and load the page again with the user's parameters.
        screen.findViewById<View>(R.id.tvWebviewRetryBtn).performClick()
        assertEquals(View.GONE, retry.visibility)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("empNo=10010001"))
    }

    /**
     * APP_URL carries an old token in its query and lang beside the page's own x=1 in its
     * fragment, so a single load covers replacement in both parts.
     */
    companion object {
        const val APP_URL = "https://travel.corp.example/app/index.html?from=workbench&token=old#/home?lang=en&x=1"
        const val PICTURES_URL = "https://travel.corp.example/icenter/local/resource/image"
    }
}
