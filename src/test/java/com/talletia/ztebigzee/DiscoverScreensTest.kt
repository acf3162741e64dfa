/*
 * Drives the discover screens of ztebigzee against the test server. Before each test the program
 * is started, the user signed in and the feed refreshed; the test then opens the main screen by
 * its route, or DiscoverTypeActivity through its start method. Screens that the code asks for are
 * caught as intents through Robolectric's shadows and built by open. Text is found by walking the
 * view tree depth-first, and taps go to the nearest clickable ancestor, as a finger's would.
 */
package com.talletia.ztebigzee

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.openRoute
import cn.com.talletia.account.waitFor
import com.talletia.ztebigzee.bean.DiscoverType
import com.talletia.ztebigzee.view.filters.DiscoverMenuManagerDragActivity
import com.talletia.ztebigzee.view.main.MainFragment
import com.talletia.ztebigzee.view.main.MicroserviceFragment
import com.talletia.ztebigzee.view.old.DiscoverFragment
import com.talletia.ztebigzee.view.submenu.DiscoverSubMenuActivity
import com.talletia.ztebigzee.view.type.DiscoverTypeActivity
import com.talletia.ztetoutiao.freshFeed
import com.talletia.ztetransiturl.hostActivity
import com.talletia.ztetransiturl.routedCall
import com.talletia.ztetransiturl.signIn
import com.talletia.ztetransiturl.startProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

/** The discover screens that the main screen and the entrances open: pages, sub-menus, types, the menu manager. */
@RunWith(ServerRunner::class)
class DiscoverScreensTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
        freshFeed()
    }

    @After
    fun close() = closeScreens()

    /**
     * Returns only once page 0 shows its first article, so callers can tap or read articles
     * without waiting for the first load themselves.
     */
    private fun mainScreen(): FragmentActivity {
        val activity = openRoute("/cn_com_talletia_app_bigzee_service/mainEnter") as FragmentActivity
        waitFor("the feed") { page(activity, 0)?.view?.let { "Annual meeting held" in texts(it) } == true }
        return activity
    }

    /**
     * Pages are MicroserviceFragments held by the single MainFragment's child manager and told
     * apart by their DISCOVER_POSITION argument; the result is null until the page at that index
     * exists.
     */
    private fun page(activity: FragmentActivity, index: Int): MicroserviceFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MicroserviceFragment>().firstOrNull { it.arguments?.getInt("DISCOVER_POSITION") == index }

    /** The view showing the text, and the clickable view holding it, as a finger finds it. */
    private fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: throw AssertionError("no $text in ${texts(root)}")
        // Climbs parents to the first clickable view, where a finger's tap would take effect; if
        // none is clickable, view ends null and the !! below fails the test.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Searches children in order and returns the first match; the sequence stops the walk
        // there instead of searching the rest of the tree.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity hands back the next intent not yet read, or null, so waitFor retries
        // until the click's screen has been asked for.
        waitFor("a started screen") { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        // The built screen is added to opened alongside the screens that the shared helpers open.
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }

    /** A menu's page (MicroserviceFragment): a tapped article opens its page in its space. */
    @Test
    fun pageOpensTheTappedArticleInItsSpace() {
        val activity = mainScreen()
        tap(page(activity, 0)!!.requireView(), "Annual meeting held")
        // The routed call's arguments at positions 1 and 2 must be the article's space and its id.
        val (name, args) = routedCall()
        assertEquals("openWiKiUri", name)
        assertEquals(listOf("sp-1", "c-101"), args.subList(1, 3))
    }

    /** A page pulled down shows what was published since it loaded. */
    @Test
    fun pulledDownPageShowsTheNewArticle() {
        val view = page(mainScreen(), 0)!!.requireView()
        // The article is added after the page has loaded, so only a refresh can bring it in; it
        // sits under the same menu as the page's articles.
        Store.add("discover_contents", JsonParser.parseString("""{"id": "c-103", "menu_id": "m-news", "sub_menu_id": "s-news-hq",
            "title": "Spring party planned", "content": "", "update_time": "2026-12-11T09:00:00+08:00", "space_id": "sp-1",
            "picture_urls": [], "type": 20}""").asJsonObject)
        try {
            view.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            waitFor("the new article") { "Spring party planned" in texts(view) }
        } finally {
            // Removed in finally, because this class never resets Store and later tests would
            // otherwise see the added article.
            Store.remove("discover_contents", "id", "c-103")
        }
    }

    /** A sub-menu of a page's header opens DiscoverSubMenuActivity on that sub-menu, whose page lists its articles only. */
    @Test
    fun subMenuShowsItsOwnArticles() {
        val view = page(mainScreen(), 0)!!.requireView()
        // a finger scrolls the list down to the header of sub-menus, after the first two articles
        view.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(2)
        waitFor("the sub-menus") { find(view, "Branches") != null }
        tap(view, "Branches")
        val intent = started()
        assertEquals(DiscoverSubMenuActivity::class.java.name, intent.component!!.className)
        val sub = open<DiscoverSubMenuActivity>(intent)
        // The sub-menu screen lists both of the menu's sub-menus, not just the one tapped.
        assertEquals(listOf("Headquarters", "Branches"), texts(sub.findViewById(R.id.mFlowLayout)))
        // The Branches page is found by its DISCOVER_SECOND_NAME argument; it holds only that
        // sub-menu's articles, so the first page's first article must not show there.
        val list = { sub.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("DISCOVER_SECOND_NAME") == "Branches" }?.view }
        waitFor("the sub-menu's articles") { list()?.let { "New branch office opens" in texts(it) } == true }
        assertFalse("Annual meeting held" in texts(list()!!))
    }

    /** An entrance's type opens DiscoverTypeActivity with DiscoverFragment: its name as the title, the menus as tabs. */
    @Test
    fun typeScreenShowsTheMenusOfItsType() {
        DiscoverTypeActivity.start(hostActivity(), DiscoverType("wiki", "Knowledge base"))
        val activity = open<DiscoverTypeActivity>(started())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single()
        assertTrue("Knowledge base" in texts(fragment.requireView()))
        // The title is checked at once, while the menus are waited for, since they arrive after
        // the fragment's view exists.
        waitFor("the menus") { texts(fragment.requireView().findViewById(R.id.mTabBar)) == listOf("Company news", "Technology", "Staff life") }
    }

    /** An entrance with no type opens DiscoverTypeActivity with DiscoverFragment and the menus as tabs. */
    @Test
    fun typeScreenWithoutATypeShowsTheMenus() {
        DiscoverTypeActivity.start(hostActivity(), null)
        val activity = open<DiscoverTypeActivity>(started())
        waitFor("the menus") { texts(activity.findViewById(R.id.mTabBar)) == listOf("Company news", "Technology", "Staff life") }
    }

    /** DiscoverFragment's menu button opens the menu manager with the menus it shows. */
    @Test
    fun discoverFragmentOpensTheMenuManager() {
        DiscoverTypeActivity.start(hostActivity(), DiscoverType("wiki", "Knowledge base"))
        val activity = open<DiscoverTypeActivity>(started())
        // The button is clicked only after all three menus show, so that the manager is handed the
        // full list.
        waitFor("the menus") { texts(activity.findViewById(R.id.mTabBar)).size == 3 }
        activity.findViewById<View>(R.id.mConfigMenus).performClick()
        // A startActivityForResult call is kept as a request, so its intent can be checked here
        // and, in the last test, answered through receiveResult.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DiscoverMenuManagerDragActivity::class.java.name, request.intent.component!!.className)
        // The menus travel as parcelables under DISCOVER_MENU, in the order the tabs show them.
        val menus = request.intent.getParcelableArrayListExtra<com.talletia.ztebigzee.bean.DiscoverMenu>("DISCOVER_MENU")!!
        assertEquals(listOf("m-news", "m-tech", "m-life"), menus.map { it.id })
    }

    /** A type of the main kind ("mkt...") opens the main page (MainFragment) in DiscoverTypeActivity. */
    @Test
    fun typeOfTheMainKindShowsTheMainPage() {
        DiscoverTypeActivity.start(hostActivity(), DiscoverType("mkt01", "Main"))
        val activity = open<DiscoverTypeActivity>(started())
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().size)
        assertTrue(activity.supportFragmentManager.fragments.none { it is DiscoverFragment })
        waitFor("the menus") { texts(activity.findViewById(R.id.mTabBar)) == listOf("Company news", "Technology", "Staff life") }
    }

    /** The menu manager: a menu taken out in edit mode is saved as the new order, which the main screen shows. */
    @Test
    fun menuManagerKeepsTheNewOrder() {
        val main = mainScreen()
        main.findViewById<View>(R.id.mConfigMenus).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(DiscoverMenuManagerDragActivity::class.java.name, request.intent.component!!.className)
        // The manager is built from the request's own intent, as the system would start it, so it
        // receives the menus that main passed.
        val manager = open<DiscoverMenuManagerDragActivity>(request.intent)
        val list = manager.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the menus") { texts(list).take(3) == listOf("Company news", "Technology", "Staff life") }
        // mTvEdit is clicked before the touch, so the row tap happens in edit mode.
        manager.findViewById<View>(R.id.mTvEdit).performClick()
        touch(list, find(list, "Technology")!!)
        // The taken-out menu moves below the kept ones: Technology ends as the list's last text,
        // while the other two stay first.
        waitFor("Technology among the others") { texts(list).take(2) == listOf("Company news", "Staff life") && texts(list).last() == "Technology" }
        manager.findViewById<View>(R.id.mClose).performClick()
        // isFinishing shows that mClose has ended the manager; only then are its result code and
        // intent read.
        waitFor("the saved order") { manager.isFinishing }
        val result = shadowOf(manager)
        // Robolectric does not deliver the result by itself, so the manager's result is handed to
        // main by hand, matched through the request's intent.
        shadowOf(main).receiveResult(request.intent, result.resultCode, result.resultIntent)
        waitFor("the new tabs") { texts(main.findViewById(R.id.mTabBar)) == listOf("Company news", "Staff life") }
        // Closing every screen and reopening the route shows that the order was saved beyond the
        // screen that received the result.
        closeScreens()
        val again = openRoute("/cn_com_talletia_app_bigzee_service/mainEnter")
        waitFor("the kept order") { texts(again.findViewById(R.id.mTabBar)) == listOf("Company news", "Staff life") }
    }

    /** A finger's tap on a list row: down and up in the same place. */
    private fun touch(list: RecyclerView, view: View) {
        // Climbs to the RecyclerView's direct child, the row, because the touch goes to the list,
        // whose coordinates the row's left and top are given in.
        var row = view
        while (row.parent !== list) row = row.parent as View
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        // Both events share the down time and the point, and the up comes 50 ms after the down, so
        // the list reads them as a short tap rather than a drag or a long press.
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
