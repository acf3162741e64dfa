package cn.com.talletia.app.space

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.ui.activity.SpaceHomeSearchActivity
import cn.com.talletia.app.space.ui.activity.SpaceMimeActivity
import cn.com.talletia.app.space.ui.activity.SpaceSearchActivity
import cn.com.talletia.app.space.ui.fragment.DiscoverSpaceHomeFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeFragment
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.Call
import server.Server
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class SpaceHomeJobsTest {

    private var since = 0

    @Before
    fun freshServer() {
        Store.reset()
        since = Server.calls().size
    }

    @After
    fun close() = closeScreens()

    private fun spaceService() = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation() as SpaceInterface

    /** The last request of this test whose path ends so, once it is sent. */
    private fun sent(pathEnd: String): Call {
        var call: Call? = null
        waitFor("a request to $pathEnd") {
            call = Server.calls().drop(since).lastOrNull { it.path().endsWith(pathEnd) }
            call != null
        }
        return call!!
    }

    private fun show(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /** Types into the screen's search box and lets its half-second pause pass. */
    private fun typeSearch(screen: android.app.Activity, words: String) {
        screen.findViewById<android.view.View>(R.id.mSearchView).findViewById<EditText>(R.id.mSearchInput).setText(words)
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun theHomeTabAsksForTheFollowedSpacesAndItsAtTabForTheFirstPage() {
        signIn()
        val fragment = spaceService().getSpaceMainFragment(0) as SpaceHomeFragment
        show(fragment)

        assertEquals(AccountApiUtils.getCurrUserNo(), sent("/space/loadMyTopSpacesWithPage").query("employeeShortId"))
        assertEquals(2, fragment.requireView().findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
        // the @ tab is the one resumed: its first page of 20
        val at = sent("/atMsg/list")
        assertEquals("0", at.query("offset"))
        assertEquals("20", at.query("limit"))
    }

    @Test
    fun theDiscoverSpaceHomeAsksForTheFollowedSpaces() {
        signIn()
        show(spaceService().getDiscoverSpaceMainFragment() as DiscoverSpaceHomeFragment)
        assertEquals(AccountApiUtils.getCurrUserNo(), sent("/space/loadMyTopSpacesWithPage").query("employeeShortId"))
    }

    @Test
    fun mySpacesOpenOnTheTabAskedForAndListItsSpaces() {
        signIn()
        val host = hostActivity()
        SpaceMimeActivity.start(host, "space_mime_member")
        val screen = open(SpaceMimeActivity::class.java, startedBy(host)!!)
        val pager = screen.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(3, pager.adapter!!.count)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, pager.currentItem)
        // the member tab pages the spaces the user belongs to (role 0)
        val call = sent("/space/searchMySpaceWithPage")
        assertEquals("0", call.query("role"))
        assertEquals("0", call.query("start"))
    }

    @Test
    fun theSpaceSearchSendsTheTypedWords() {
        signIn()
        val host = hostActivity()
        SpaceSearchActivity.start(host)
        val screen = open(SpaceSearchActivity::class.java, startedBy(host)!!)

        typeSearch(screen, "design")
        val call = sent("/space/searchMySpace")
        assertEquals("POST", call.method())
        assertTrue(call.body(), call.body().contains("design"))
    }

    @Test
    fun theHomeSearchLooksForPagesWithTheTypedWords() {
        signIn()
        val host = hostActivity()
        val intent = Intent(host, SpaceHomeSearchActivity::class.java).putExtra("target", "space_search_content")
        val screen = open(SpaceHomeSearchActivity::class.java, intent)
        assertTrue(screen.findViewById<android.view.View>(R.id.mContentBtn).isSelected)

        typeSearch(screen, "release notes")
        val call = sent("/search")
        assertTrue(call.body(), call.body().contains("release notes"))
        assertTrue(call.body(), call.body().contains("webPage"))
    }
}
