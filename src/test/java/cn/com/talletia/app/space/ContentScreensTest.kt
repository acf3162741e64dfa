/*
 * Robolectric tests of the space content screens: the page detail screen with its web view and
 * script bridge, the comment editor flow, the image viewer, the web screen and the launcher
 * helpers. In most tests a host activity starts a screen, startedBy reads the intent it started,
 * and open builds the screen from that intent. Each test therefore checks the same intent the
 * production code produced. The stub server's Store is reset before each test, and screens are
 * closed and Koin stopped after it.
 */
package cn.com.talletia.app.space

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.idle
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.document.activity.RnPreviewActivity
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentAtBridgeInfo
import cn.com.talletia.app.space.entity.enum_.DataHolder
import cn.com.talletia.app.space.entity.netentity.ContentImageInfo
import cn.com.talletia.app.space.ui.activity.ContentCommentActivity
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.activity.ContentImageDisplayActivity
import cn.com.talletia.app.space.ui.activity.ContentPermissionDenyActivity
import cn.com.talletia.app.space.ui.activity.ContentWebActivity
import cn.com.talletia.app.space.ui.activity.EditorActivity
import cn.com.talletia.app.space.utils.jsbridge.ContentJsBridge
import cn.com.talletia.app.space.utils.WikiLauncher
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store
import java.text.MessageFormat

@RunWith(ServerRunner::class)
class ContentScreensTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() {
        // Destroys the screens this test opened so their observers on shared singletons do not
        // reach the next test.
        closeScreens()
        // each test's Application starts the space's Koin modules again (SpaceAppLifecycle)
        stopKoin()
    }

    /**
     * Gets the space service by its route, as other modules do, instead of constructing an
     * implementation.
     */
    private fun spaceService() = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation() as SpaceInterface

    @Test
    fun aPageOpenedBySpaceServiceLoadsItsCommentsPageAndTheBridgeDrivesTheCommentBar() {
        signIn()
        val host = hostActivity()
        // openWiKiUri only starts the detail screen from the host; open then builds it from the
        // recorded intent.
        spaceService().openWiKiUri(host, "s1001", "c2002", EnumWikiSource.SOURCE_SEARCH)
        val screen = open(ContentDetailActivity::class.java, startedBy(host)!!)

        val web = screen.findViewById<WebView>(R.id.mWebView)
        // The expected address fills commentsUrl's placeholders in order with the content id, "0",
        // the space id and the locale's language.
        val page = MessageFormat.format(ApiUrls.commentsUrl, "c2002", "0", "s1001", LanguageUtils.getLocale().language)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // the page's title from the server; a member may edit it
        waitFor("the title") { screen.findViewById<TextView>(R.id.mTitle).text.toString() == "入门指南" }
        // The edit button turns visible only after the permission reply arrives.
        waitFor("the permissions") { screen.findViewById<View>(R.id.mEdit).visibility == View.VISIBLE }

        // the page's script reports its comments, then asks to reply to one
        val bridge = shadowOf(web).getJavascriptInterface("icenter") as ContentJsBridge
        // The bridge receives JSON strings as the page's script would send them; commentLength "3"
        // becomes the bar's count.
        bridge.setCommentNum("""{"commentLength":"3"}""")
        // idle runs the posted UI update before the count is read.
        idle()
        assertEquals("3", screen.findViewById<TextView>(R.id.comment_num).text.toString())

        // The reply's commentId becomes the parentId extra of the comment screen's intent, next to
        // the page's content id.
        bridge.reply("""{"commentId":"9","shortEmployId":"10010002","employName":"Li"}""")
        idle()
        val reply = startedBy(screen)!!
        assertEquals(ContentCommentActivity::class.java.name, reply.component!!.className)
        assertEquals("9", reply.getStringExtra("parentId"))
        assertEquals("c2002", reply.getStringExtra("contentId"))
    }

    @Test
    fun aDocumentLinkTappedInThePageOpensTheDocument() {
        signIn()
        val host = hostActivity()
        spaceService().openWiKiUri(host, "s1001", "c2002", EnumWikiSource.SOURCE_SEARCH)
        val screen = open(ContentDetailActivity::class.java, startedBy(host)!!)
        val web = screen.findViewById<WebView>(R.id.mWebView)

        // Returning true means the screen handles the document link itself instead of letting the
        // web view load it. The preview then opens asynchronously, hence the wait.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://api.example/udm-doc-D77"))
        waitFor("the document opened") { startedBy(screen)?.component?.className == RnPreviewActivity::class.java.name }
    }

    @Test
    fun aPageInASpaceTheUserMayNotReadGoesToTheNoPermissionPage() {
        signIn()
        val host = hostActivity()
        // In the stub data, space s1003 holds a page the signed-in user may not read.
        ContentDetailActivity.launch(host, "s1003", "c2201", source = EnumWikiSource.SOURCE_SEARCH)
        val screen = open(ContentDetailActivity::class.java, startedBy(host)!!)

        // When the check fails, the detail screen finishes itself and starts the no-permission
        // page.
        waitFor("the permission check") { screen.isFinishing }
        assertEquals(ContentPermissionDenyActivity::class.java.name, startedBy(screen)!!.component!!.className)
    }

    @Test
    fun theWikiLauncherOpensThePageItIsGiven() {
        // No sign-in is needed, because the launcher only builds and starts the intent.
        val host = hostActivity()
        WikiLauncher.startWikiActivity(host, "s1001", "c2002", "入门指南", "", EnumWikiSource.SOURCE_SEARCH)
        val intent = startedBy(host)!!
        assertEquals(ContentDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("c2002", intent.getStringExtra("contentId"))
    }

    @Test
    fun aCommentWrittenInTheEditorIsPostedOnThePage() {
        signIn()
        val host = hostActivity()
        ContentCommentActivity.start(host, "s1001", "c2002", "", "", "")
        val screen = open(ContentCommentActivity::class.java, startedBy(host)!!)

        // the comment page is the editor's: it opens it for its result
        val editor = shadowOf(screen).nextStartedActivityForResult
        assertEquals(EditorActivity::class.java.name, editor.intent.component!!.className)

        // The result intent carries only the mention info, so the HTML is placed in DataHolder
        // before the result is delivered.
        DataHolder.setData("<p>A first comment</p>")
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra("atInfo", ContentAtBridgeInfo()))
        // Posting the comment finishes the comment screen.
        waitFor("the comment posted") { screen.isFinishing }
        val post = Server.last("/businesses/c2002/")
        // The post request goes to the page's path and carries the space id as a query parameter.
        assertEquals("s1001", post.query("spaceId"))
        // the server keeps it under the page, beside the comment already there
        val comments = Store.findAll("space_comments", "contentId", "c2002").map { Store.text(it, "commentDetail") }
        // The comment already in the stub data comes first, and the new one is stored after it.
        assertEquals(listOf("写得很清楚，谢谢！", "<p>A first comment</p>"), comments)
    }

    @Test
    fun theImageViewerPagesThroughThePicturesFromTheTappedOne() {
        // An inline data image keeps the viewer from needing any network.
        val pixel = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        val images = List(3) { ContentImageInfo().apply { src = pixel } }
        val host = hostActivity()
        // Index 1 is the tapped picture, so the pager has three pages and opens on the second.
        ContentImageDisplayActivity.start(host, images, 1)
        val screen = open(ContentImageDisplayActivity::class.java, startedBy(host)!!)

        val pager = screen.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theImageViewerOutlivesATurnOfThePhone() {
        val host = hostActivity()
        // Images without a src are enough here, since only the rebuilt pager's adapter is checked.
        ContentImageDisplayActivity.start(host, List(2) { ContentImageInfo() }, 0)
        open(ContentImageDisplayActivity::class.java, startedBy(host)!!)

        // turned, the viewer is built again after the pictures were handed over
        val turned = opened.last().recreate().get()
        assertNotNull(turned.findViewById<ViewPager>(R.id.mViewPager).adapter)
    }

    @Test
    fun theWebScreenOpensTheLinkAndBackLeavesIt() {
        val host = hostActivity()
        val url = "https://api.example/zte-km-icenter-wiki/help.html"
        // The link is passed in the "data" extra.
        val screen = open(ContentWebActivity::class.java, Intent(host, ContentWebActivity::class.java).putExtra("data", url))

        assertEquals(url, shadowOf(screen.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        screen.findViewById<View>(R.id.mBack).performClick()
        // One tap on the back button finishes the screen.
        assertTrue(screen.isFinishing)
    }
}
