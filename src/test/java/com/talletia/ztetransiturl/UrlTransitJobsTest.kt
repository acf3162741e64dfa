/*
 * Calls the URL transit service's openUrl with one link of each kind and checks where it went. A
 * link for another module's screen ends as a call recorded in routed, as a method name with its
 * arguments, and the first argument is the host activity. An H5 link opens
 * WorkbenchWebViewActivity, and the test reads back the URL its WebView loaded. An unknown link
 * becomes a system chooser intent. setUp fetches the translated domain list before any openUrl,
 * because links on those domains are translated through the server's /geturl. routedCall expects
 * exactly one recorded call.
 */
package com.talletia.ztetransiturl

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.talletia.account.idle
import cn.com.talletia.html.WorkbenchWebViewActivity
import cn.com.talletia.html.closeScreens
import cn.com.talletia.html.startedActivity
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.router.space.EnumWikiSource
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import java.util.Base64

/** UrlTransitServices (/cn_com_talletia_url_transit/urltransitService) sending each kind of URL to its screen. */
@RunWith(ServerRunner::class)
class UrlTransitJobsTest {

    /**
     * This is a fresh host activity for each test, passed to openUrl and expected back as the
     * first argument of the recorded calls.
     */
    private lateinit var activity: android.app.Activity

    @Before
    fun setUp() {
        // fetchDomains waits until the service matches a domain from the list, so each test starts
        // with the translated domains loaded.
        startProgram()
        signIn()
        fetchDomains()
        activity = hostActivity()
    }

    @After
    fun close() = closeScreens()

    /** The H5 container (html's WorkbenchWebViewActivity) that the service opened, and the URL its WebView loaded. */
    private fun container(): Pair<WorkbenchWebViewActivity, Uri> {
        val screen = startedActivity<WorkbenchWebViewActivity>()
        // The WebView is expected as the first child of flVideoContainer. The shadow's
        // lastLoadedUrl gives the URL the WebView actually loaded.
        val web = screen.findViewById<FrameLayout>(R.id.flVideoContainer).getChildAt(0) as WebView
        return screen to Uri.parse(shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aSpaceLinkIsTranslatedForTheUserAndOpensTheSpace() {
        // The host is in the fetched domain list, so the link first goes to /geturl for
        // translation, and then the space detail opens with the space_id from the query.
        transit().openUrl(activity, "https://space.corp.example/space/index?space_id=s-42")
        assertEquals("openSpaceDetail" to listOf(activity, "s-42"), routedCall())
        val sent = Server.last("/geturl")
        // empNo carries the signed-in user's name Base64-encoded twice, lang is "en", and token is
        // the token that sign-in gave this user.
        val twice = Base64.getEncoder().encodeToString(Base64.getEncoder().encode("Lin Wei".toByteArray()))
        assertEquals(listOf(twice, "en", "token-10010001"), listOf(sent.query("empNo"), sent.query("lang"), sent.query("token")))
    }

    @Test
    fun aContentLinkOpensThePageInItsSpace() {
        transit().openUrl(activity, "https://contents.corp.example/page?space_id=s-42&content_id=c-7")
        // A link with both space_id and content_id maps to openWiKiUri, with SOURCE_OTHER as the
        // source.
        assertEquals("openWiKiUri" to listOf(activity, "s-42", "c-7", EnumWikiSource.SOURCE_OTHER), routedCall())
    }

    @Test
    fun aDocumentLinkOpensTheDocument() {
        // The three query values reach ShareParamInfo as strings, so version_num stays "3".
        transit().openUrl(activity, "https://docs.corp.example/view?document_id=d-1&version_num=3&file_name=plan.docx")
        val (method, args) = routedCall()
        val doc = args[2] as ShareParamInfo
        assertEquals("openDocumentDetail", method)
        assertEquals(listOf("d-1", "3", "plan.docx"), listOf(doc.document_id, doc.version_num, doc.file_name))
    }

    @Test
    fun anH5LinkOpensInTheContainerWithItsTitle() {
        transit().openUrl(activity, "https://h5.corp.example/notice?title=Notice&titleHide=false")
        val (screen, loaded) = container()
        // Only the host and path are compared, so the loaded URL may carry query parameters beyond
        // the link's own.
        assertEquals("h5.corp.example/notice", loaded.host + loaded.path)
        assertEquals("Notice", screen.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun anRnLinkOpensTheRnApp() {
        // appId, componentName, paramKey and paramValue fill RNServiceParams, while offline=false
        // goes to the separate RNContainerConfig argument.
        transit().openUrl(activity, "https://rn.corp.example/open?appId=A01&componentName=com.rn.Main&offline=false&paramKey=k&paramValue=v")
        val (method, args) = routedCall()
        val rn = args[0] as RNServiceParams
        assertEquals("startRNServiceActivity", method)
        assertEquals(listOf("A01", "com.rn.Main", "k", "v"), listOf(rn.appId, rn.componentName, rn.paramKey, rn.paramValue))
        assertEquals(false, (args[1] as RNContainerConfig).offline)
    }

    @Test
    fun aLinkTheServerHandsBackOpensAsAnH5Page() {
        // The http host with port 8080 is in the domain list, so the server's answer is opened as
        // an H5 page with the port kept.
        transit().openUrl(activity, "http://news.corp.example:8080/today")
        val loaded = container().second
        assertEquals("news.corp.example:8080/today", "${loaded.host}:${loaded.port}${loaded.path}")
    }

    @Test
    fun wikiDocumentAndApTaskLinksOpenWithoutTheServer() {
        // The wiki, preview and workbench task links are recognised by their own paths and
        // queries, so all three open without asking the server.
        transit().openUrl(activity, "https://wiki.corp.example/#/space/5f6a42/wiki/page/5f6a41/view")
        transit().openUrl(activity, "https://udm.corp.example/zte-km-cloududm-ui/preview?fileId=F77")
        transit().openUrl(activity, "https://portal.corp.example/workbench/detail/80e981f720b24d3a90b4fc868d409418/index?taskid=T9")
        assertEquals(listOf("openWiKiUri", "openDocumentDetail", "startRNServiceActivity"), routed.map { it.first })
        // From the wiki link's hash path, the space id and the page id fill arguments 1 and 2, in
        // that order.
        assertEquals(listOf("5f6a42", "5f6a41"), routed[0].second.subList(1, 3))
        assertEquals("F77", (routed[1].second[2] as ShareParamInfo).document_id)
        val task = routed[2].second[0] as RNServiceParams
        assertEquals("A05062", task.appId)
        // The task link's taskid reaches the RN app as task_id inside paramValue's JSON.
        assertEquals("T9", JSONObject(task.paramValue).getString("task_id"))
        assertTrue(Server.calls().none { it.path().endsWith("/geturl") })
    }

    @Test
    fun apkAndOtherLinksGoToTheSystemChooser() {
        // Neither an apk link nor a site outside any known pattern opens a screen of its own; each
        // goes to a chooser whose inner intent carries the link unchanged.
        for (link in listOf("https://files.example/app.apk", "https://www.example.org/about")) {
            transit().openUrl(activity, link)
            // The start is posted, so the looper must run before the started activity can be read.
            idle()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        }
        assertTrue(routed.isEmpty())
    }
}
