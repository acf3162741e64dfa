/*
 * Covers the space home fragments obtained through the router, the my-spaces screen and two search
 * screens. Each test checks the request the screen sends (its path, query or body) and then the
 * rows it shows. since holds how many requests were recorded before the test, so sent and the
 * refresh counts look only at this test's calls. Fragments are hosted in a bare FragmentActivity,
 * which is recorded in opened together with the screens from open. Searches are typed, left to
 * pass a real half second, and then the main looper is idled.
 */
package cn.com.talletia.app.space

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceHomeSearchActivity
import cn.com.talletia.app.space.ui.activity.SpaceMimeActivity
import cn.com.talletia.app.space.ui.activity.SpaceSearchActivity
import cn.com.talletia.app.space.ui.fragment.DiscoverSpaceHomeFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeAtFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeFragment
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Call
import server.Server
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class SpaceHomeJobsTest {

    /**
     * The number of recorded requests when the test began. The calls before it belong to earlier
     * tests.
     */
    private var since = 0

    @Before
    fun freshServer() {
        Store.reset()
        // Read after the reset, so this test's calls start at index since.
        since = Server.calls().size
    }

    @After
    fun close() = closeScreens()

    /**
     * Builds the space service from its router path. The cast fails the test if the path resolves
     * to nothing or to another type.
     */
    private fun spaceService() = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation() as SpaceInterface

    /** The last request of this test whose path ends so, once it is sent. */
    private fun sent(pathEnd: String): Call {
        var call: Call? = null
        waitFor("a request to $pathEnd") {
            // Takes the last matching call, so a repeated request yields the newest. waitFor keeps
            // looking until one exists.
            call = Server.calls().drop(since).lastOrNull { it.path().endsWith(pathEnd) }
            call != null
        }
        return call!!
    }

    private fun show(fragment: Fragment): FragmentActivity {
        // setup runs the activity through create, start and resume. It is recorded in opened with
        // the other screens.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        // commitNow adds the fragment synchronously, so its view exists, and requireView works, as
        // soon as show returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /** Types into the screen's search box and lets its half-second pause pass. */
    private fun typeSearch(screen: android.app.Activity, words: String) {
        screen.findViewById<android.view.View>(R.id.mSearchView).findViewById<EditText>(R.id.mSearchInput).setText(words)
        // The real sleep covers the search box's half-second pause. The looper is then idled so
        // the posted search runs.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun theHomeTabShowsTheFollowedSpacesAndItsAtTabTheMessagesToTheUser() {
        signIn()
        // Tab index 0 of the service's main fragment is expected to be the home fragment.
        val fragment = spaceService().getSpaceMainFragment(0) as SpaceHomeFragment
        show(fragment)

        // The followed spaces are requested for the signed-in user's number.
        assertEquals(AccountApiUtils.getCurrUserNo(), sent("/space/loadMyTopSpacesWithPage").query("employeeShortId"))
        // the user's two followed spaces and the "more" cell
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Three cells: the two followed spaces plus the "more" cell.
        waitFor("the followed spaces") { grid.adapter!!.itemCount == 3 }
        assertEquals(2, fragment.requireView().findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
        // the @ tab is the one resumed: its first page of 20
        val at = sent("/atMsg/list")
        // The first page of @ messages starts at offset 0 with a limit of 20.
        assertEquals("0", at.query("offset"))
        assertEquals("20", at.query("limit"))
        val atTab = fragment.childFragmentManager.fragments.filterIsInstance<SpaceHomeAtFragment>().single()
        val atList = atTab.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the @ messages") { atList.adapter!!.itemCount == 1 }
        // below the followed spaces the @ list has room for its rows
        waitFor("the @ row in view") { atList.height > 0 && atList.childCount == 1 }
        // the data file's @ was made in a comment
        assertEquals(fragment.getString(R.string.space_at_in_comment), atList.getChildAt(0).findViewById<TextView>(R.id.operate).text.toString())
    }

    @Test
    fun aFollowedSpaceTappedOnTheHomeTabOpensItsDetail() {
        // the document host, as ICenterApp creates it at start (the space's document tab shows its pages)
        DocumentHelper(RuntimeEnvironment.getApplication(), 1)
        signIn()
        val fragment = spaceService().getSpaceMainFragment(0) as SpaceHomeFragment
        val host = show(fragment)
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the followed spaces") { grid.adapter!!.itemCount == 3 }
        // a touch on the space's name lands on the cell that holds it
        val name = grid.rows().first().findViewById<android.view.View>(R.id.space_title)
        // Walks up the parents from the name view to the first clickable one, which is the view a
        // touch would reach. It throws NoSuchElementException if no ancestor is clickable.
        generateSequence(name) { it.parent as? android.view.View }.first { it.isClickable }.performClick()

        // The detail is started from the host activity that holds the fragment.
        val screen = open(SpaceDetailActivity::class.java, startedBy(host)!!)
        waitFor("the space") { screen.findViewById<android.widget.TextView>(R.id.mTitle).text.toString() == "移动办公知识库" }
    }

    @Test
    fun theDiscoverSpaceHomeShowsTheFollowedSpaces() {
        signIn()
        val fragment = spaceService().getDiscoverSpaceMainFragment() as DiscoverSpaceHomeFragment
        show(fragment)
        assertEquals(AccountApiUtils.getCurrUserNo(), sent("/space/loadMyTopSpacesWithPage").query("employeeShortId"))
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the followed spaces") { grid.adapter!!.itemCount == 3 }
    }

    @Test
    fun mySpacesOpenOnTheTabAskedForAndListItsSpaces() {
        signIn()
        val host = hostActivity()
        // Asks for the manager tab by the key "space_mime_manager".
        SpaceMimeActivity.start(host, "space_mime_manager")
        val screen = open(SpaceMimeActivity::class.java, startedBy(host)!!)
        val pager = screen.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(3, pager.adapter!!.count)

        // Gives the screen 300 ms of looper time to switch to the requested tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The manager tab is the third of three, index 2.
        assertEquals(2, pager.currentItem)
        // the manager tab pages the spaces the user runs (role 1): two in the data file
        val call = sent("/space/searchMySpaceWithPage")
        assertEquals("1", call.query("role"))
        assertEquals("0", call.query("start"))
        // Index 2 assumes the fragment manager holds the tabs' fragments in tab order.
        val list = screen.supportFragmentManager.fragments[2].requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the managed spaces") { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun theSpaceSearchListsTheSpacesHoldingTheTypedWords() {
        signIn()
        val host = hostActivity()
        SpaceSearchActivity.start(host)
        val screen = open(SpaceSearchActivity::class.java, startedBy(host)!!)

        typeSearch(screen, "知识库")
        val call = sent("/space/searchMySpace")
        // The space search posts the typed words in the body rather than in the query.
        assertEquals("POST", call.method())
        assertTrue(call.body(), call.body().contains("知识库"))
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the space found") { list.adapter!!.itemCount == 1 }
        // a word that finds nothing shows the empty text
        typeSearch(screen, "qwxyz")
        // getView may still be null before the empty state is first built, hence the safe call.
        waitFor("the empty text") { screen.findViewById<MultiStateView>(R.id.mMultipleStatusView).getView(MultiStateView.ViewState.EMPTY)?.visibility == View.VISIBLE }
    }

    @Test
    fun theHomeSearchListsThePagesHoldingTheTypedWords() {
        signIn()
        val host = hostActivity()
        val intent = Intent(host, SpaceHomeSearchActivity::class.java).putExtra("target", "space_search_content")
        val screen = open(SpaceHomeSearchActivity::class.java, intent)
        // The "target" extra selects the content button on open.
        assertTrue(screen.findViewById<android.view.View>(R.id.mContentBtn).isSelected)

        typeSearch(screen, "入门")
        val call = sent("/search")
        assertTrue(call.body(), call.body().contains("入门"))
        // The body names the typed words and "webPage".
        assertTrue(call.body(), call.body().contains("webPage"))
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the page found") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun aPullToRefreshOfTheHomeSearchShowsTheFoundPageOnce() {
        signIn()
        val host = hostActivity()
        val intent = Intent(host, SpaceHomeSearchActivity::class.java).putExtra("target", "space_search_content")
        val screen = open(SpaceHomeSearchActivity::class.java, intent)
        typeSearch(screen, "入门")
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("the page found") { list.adapter!!.itemCount == 1 }

        // The number of searches sent before the pull, so the next wait can tell when a new one is
        // sent.
        val searches = Server.calls().drop(since).count { it.path().endsWith("/search") }
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        refresh.autoRefresh()
        waitFor("the search sent again") { Server.calls().drop(since).count { it.path().endsWith("/search") } > searches }
        waitFor("the refresh done") { refresh.state != RefreshState.Refreshing }
        // After the refresh the list still holds exactly one row, so the repeated search replaced
        // its results rather than adding to them.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
