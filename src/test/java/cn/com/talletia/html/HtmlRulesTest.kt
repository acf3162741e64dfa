/*
 * Checks the smaller rules of the H5 container against the test server. WebUrlHelper must merge
 * the app's parameters into a page address and its fragment. The more-menu adapter must show a
 * button, the H5 service must open pages for workbench apps and message cards, and the share
 * presenter must split picked results into people and groups. Each test starts the program and
 * signs in first, then closes every screen it built, so the next test gets fresh routes, fresh
 * server data and a fresh sign-in.
 */
package cn.com.talletia.html

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.com.talletia.account.idle
import cn.com.talletia.account.toast
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.html.R
import cn.com.talletia.html.adapter.TopBarMoreAdapter
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.presenter.HtmlSharePresenter
import cn.com.talletia.html.utils.WebUrlHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner

/** The rules the H5 jobs rest on: the page address the container builds, the message-card entries, the share targets. */
@RunWith(ServerRunner::class)
class HtmlRulesTest {

    @Before
    fun signedIn() {
        // Routing, the device id and the server data are set up before signing in, because the
        // sign-in goes through that server.
        startProgram()
        signIn()
    }

    /**
     * Screens built by startedActivity stay in a shared list until this step destroys and clears
     * them; without it the next test would inherit live activities.
     */
    @After
    fun close() = closeScreens()

    /**
     * The app's own parameters as one query string, appended to every address buildUrl is given
     * below.
     */
    private val params = "token=T&empNo=E1&lang=en"
    /**
     * The names buildUrl strips from a page's own parameters; the cases below expect token and
     * lang among them, since both are removed from the test addresses.
     */
    private val names = WebUrlHelper.getFilterParamNames()

    @Test
    fun thePageAddressKeepsItsOwnParametersAndTakesTheAppsOnce() {
        // port kept; no query: the parameters become the query; a fragment without parameters gets them too
        assertEquals("http://h5.example:8080/p?$params#/tab?$params",
            WebUrlHelper.buildUrl("http://h5.example:8080/p#/tab", names, params, true))
        // an old value at the start of the query goes, leaving its separator; the page's own parameter stays
        assertEquals("https://h5.example/p?&a=1&$params",
            WebUrlHelper.buildUrl("https://h5.example/p?token=old&a=1", names, params, true))
        // a fragment's parameters lose the app's names before the new ones are added
        assertEquals("https://h5.example/p?$params#/x?y=2&$params",
            WebUrlHelper.buildUrl("https://h5.example/p#/x?lang=zh&y=2", names, params, true))
        // without the fragment flag nothing is filtered and the fragment is dropped
        assertEquals("https://h5.example/p?token=old&$params",
            WebUrlHelper.buildUrl("https://h5.example/p?token=old#/x", names, params, false))
    }

    @Test
    fun aVisibleButtonInTheMoreMenuShowsItsNameWhileItCannotBeUsed() {
        // The button is given visible "0" and usable "1", and for these flag values the test
        // expects its title to be shown with its name.
        val bt = TopBarBt().apply { name = "Share"; btType = "1"; visible = "0"; usable = "1" }
        val app = RuntimeEnvironment.getApplication()
        val adapter = TopBarMoreAdapter(app, listOf(bt))
        // The holder is inflated into a detached FrameLayout and bound at position 0, as a list
        // would do, without building a RecyclerView.
        val holder = adapter.inflateViewHolder(FrameLayout(app), 0)
        adapter.bindItem(holder, 0)
        assertEquals(View.VISIBLE, holder.getTitle().visibility)
        assertEquals("Share", holder.getTitle().text.toString())
    }

    @Test
    fun anAppWithoutAnAddressSaysSoAndLoadsNothing() {
        // An app with an empty base address is opened through the service exactly as a normal one
        // would be.
        htmlService().startHtmlActivity(workbenchApp(""))
        val screen = startedActivity<WorkbenchWebViewActivity>()
        // other toasts (a route lookup's) may come after it
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.h5_empty_url)))
        // The WebView is taken as the first child of the video container frame, and its last
        // loaded address must be the empty string.
        val web = screen.findViewById<FrameLayout>(R.id.flVideoContainer).getChildAt(0) as android.webkit.WebView
        assertEquals("", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aMessageCardOpensItsPageWithTheCardsTitles() {
        // A card in the message shape: its link, the Chinese and English titles, and originData
        // nested in share_param as a JSON string that the screen must keep verbatim.
        val card = JSONObject("""{"link":"https://news.corp.example/a/1","title":"通知","titleEn":"Notice",
            "summary":"s","src_param":{"share_param":{"originData":"{\"id\":1}"}}}""")
        htmlService().startHtmlActivity("8023", card)
        val screen = startedActivity<WorkbenchWebViewActivity>()
        assertEquals("通知", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("{\"id\":1}", screen.workbenchParams!!.originData)
    }

    @Test
    fun aCardWithoutItsShareParametersOpensItsLinkAndOneWithBadParamValueOpensNothing() {
        // A card without src_param still opens its link, and originData comes out as an empty
        // string, not null.
        htmlService().startHtmlActivity("8023", JSONObject("""{"link":"https://news.corp.example/a/1"}"""))
        assertEquals("", startedActivity<WorkbenchWebViewActivity>().workbenchParams!!.originData)
        // This overload reads paramValue from the map as JSON, and an unparsable value must start
        // no screen; idle() drains the main looper first, so a late start would still be caught.
        htmlService().startHtmlActivity(JSONObject("""{"link":"https://news.corp.example/a/1"}"""),
            mutableMapOf("paramValue" to "not json"))
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aCardsParamValueNamesTheSystemAndTheBarTitle() {
        // paramValue carries sysCode and navTitle; navTitle must win over the card's own title in
        // the bar, and originData from the map passes through unchanged.
        htmlService().startHtmlActivity(JSONObject("""{"link":"https://news.corp.example/a/1","title":"通知"}"""),
            mutableMapOf("paramValue" to """{"sysCode":"NEWS","navTitle":"新闻"}""", "originData" to "o"))
        val screen = startedActivity<WorkbenchWebViewActivity>()
        assertEquals("新闻", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("NEWS", screen.workbenchParams!!.sysCode)
        assertEquals("o", screen.workbenchParams!!.originData)
    }

    @Test
    fun pickedGroupsAndPeopleAreToldApartByTypeAndGroupId() {
        // The presenter is built with a null view, because only its id-collection methods are
        // called.
        val presenter = HtmlSharePresenter(null)
        // Types 1 and 16 with plain ids must count as people, while 4, 8 and a 16 whose id ends in
        // "@gm" count as groups. Type 2 lands in neither list, and input order is kept in both.
        val picked = arrayListOf(
            ElectionResultParcelable(1, "p1", "", null, null),
            ElectionResultParcelable(4, "g1", "", null, null),
            ElectionResultParcelable(8, "g2", "", null, null),
            ElectionResultParcelable(16, "p2", "", null, null),
            ElectionResultParcelable(16, "g3@gm", "", null, null),
            ElectionResultParcelable(2, "x", "", null, null))
        assertEquals(listOf("p1", "p2"), presenter.collectSingleIds(picked))
        assertEquals(listOf("g1", "g2", "g3@gm"), presenter.collectGroupIds(picked))
    }
}
