/*
 * Runs space features against the server's store as a signed-in user. The tests open a space
 * through its router service and follow it, then check the three home-tab lists (dynamics, visits,
 * edits), each hosted in a bare activity. Every test starts from Store.reset(), so earlier tests'
 * writes can't change the expected lists, and closeScreens finishes whatever was opened. Results
 * are read either from the store directly, through followed(), or from a list adapter's rows
 * through items(). Before reading rows, until() lets the main looper advance so refresh animations
 * finish and the data loads.
 */
package cn.com.talletia.app.space

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceEditInfo
import cn.com.talletia.app.space.entity.netentity.SpaceVisitInfo
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.fragment.SpaceHomeDynamicFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeEditFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeVisitFragment
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.Call
import server.ServerRunner
import server.Store

/** The space jobs the screen tests don't cover against the server stand-in's spaces (stubs/server/data/space_*.json), as user 10010001. */
@RunWith(ServerRunner::class)
class SpaceJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    /**
     * The service comes from its ARouter route, the way callers get it. The cast to SpaceInterface
     * throws if the route yields another type.
     */
    private fun spaceService() = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation() as SpaceInterface

    /**
     * These are the user's followed space ids, sorted ascending by sortNo. So the first test's
     * expected [s1001, s1004, s1002] means the new follow was stored with a sortNo above both
     * seeded follows.
     */
    private fun followed() = Store.findAll("space_follows", "employeeShortId", "10010001")
        .sortedBy { it.get("sortNo").asInt }.map { Store.text(it, "spaceId") }

    @Test
    fun aSpaceOpenedFromTheServiceShowsItselfAndAFollowIsOnTheNextRead() {
        signIn()
        val host = hostActivity()
        spaceService().openSpaceDetail(host, "s1002")
        // openSpaceDetail only records a start on host. The screen is then built from the intent
        // that startedBy returns, which is null if nothing was started, hence the !!.
        val screen = open(SpaceDetailActivity::class.java, startedBy(host)!!)

        // The title only matches the stored space once its read has returned, so the follow button
        // is tapped only after this wait.
        waitFor("the space") { screen.findViewById<TextView>(R.id.mTitle).text.toString() == "财务制度" }
        screen.findViewById<Button>(R.id.mFollowBtn).performClick()
        // The follow reaches the store asynchronously, so the store is polled. The assertion after
        // it then checks the order, not just membership.
        waitFor("the follow") { followed().contains("s1002") }
        assertEquals(listOf("s1001", "s1004", "s1002"), followed())
    }

    /** The fragment shown in a screen of its own, as the home tab's pager shows it. */
    private fun show(fragment: Fragment): Fragment {
        // Robolectric builds and sets up the activity, and its controller is added to opened so
        // that closeScreens finishes it after the test.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        // commitNow attaches the fragment synchronously, so requireView() in list() has a view as
        // soon as show returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

    @Test
    fun theDynamicListShowsTheFollowedSpacesPagesNewestFirstWithOneJustAdded() {
        signIn()
        // a page added to a followed space since
        Store.add("space_contents", Call.obj("id", "c2999", "spaceId", "s1004", "parentId", "0", "title", "本周计划", "contentBody", "",
            "createNo", "10010001", "createBy", "林伟", "createDate", "2026-12-14T10:00:00.000", "updateNo", "10010001",
            "updateBy", "林伟", "updateDate", "2026-12-14T10:00:00.000"))
        // The page is stored before the fragment exists, so the fragment's first load already sees
        // it.
        val list = show(SpaceHomeDynamicFragment()).list()

        until("the dynamics") { list.items().isNotEmpty() }
        // The full title order is compared. The page just added must come first, ahead of every
        // seeded page.
        assertEquals(listOf("本周计划", "Mobile app weekly report", "首页", "入门指南", "安装步骤", "我的笔记", "Mobile release checklist"), list.items().map { (it as SpaceDynamicInfo).title })
    }

    @Test
    fun theVisitListShowsThePagesTheUserRead() {
        signIn()
        val list = show(SpaceHomeVisitFragment()).list()

        until("the visits") { list.items().isNotEmpty() }
        // Each visit row pairs the page title with its space name, and exactly one visit is
        // expected for this user.
        assertEquals(listOf("报销流程" to "财务制度"), list.items().map { (it as SpaceVisitInfo).title to it.spaceName })
    }

    @Test
    fun theEditListShowsThePagesTheUserWroteOrChanged() {
        signIn()
        val list = show(SpaceHomeEditFragment()).list()

        until("the edits") { list.items().isNotEmpty() }
        // Edit rows are compared by contentId in the order the list holds them.
        assertEquals(listOf("c2004", "c2001", "c2002", "c2301"), list.items().map { (it as SpaceEditInfo).contentId })
    }
}
