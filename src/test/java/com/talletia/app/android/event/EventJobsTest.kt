package com.talletia.app.android.event

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.logged
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.event.IEventInterface
import cn.com.talletia.zui.widgets.view.SearchTopBar
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.softda.ui.signInToHome
import me.yokeyword.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class EventJobsTest {

    @After
    fun close() = closeScreens()

    @Before
    fun fresh() {
        Store.reset()
        freshEventSingletons()
        signInToHome() // the way home loads the app config, whose version the events send
    }

    /** The home screen hands its search bar and its fragment to the service; this build has no events there. */
    @Test
    fun routerServiceLeavesTheSearchBarAsItIs() {
        val service = ARouter.getInstance().build("/event/router_service").navigation() as IEventInterface
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bar = SearchTopBar(activity)
        activity.setContentView(bar)
        val actions = bar.findViewById<ViewGroup>(cn.com.talletia.zui.R.id.uiSearchTopBarActionContainer)
        val before = actions.childCount
        val home = SupportFragment()
        activity.supportFragmentManager.beginTransaction().add(home, "home").commitNow()

        service.attachView(bar, 0)
        service.bindFragment(home)
        home.childFragmentManager.executePendingTransactions()

        assertEquals(before, actions.childCount)
        assertNull(home.childFragmentManager.findFragmentByTag("event_lifecycle"))
        assertTrue(logged("bindFragment() 天翼云没有活动功能"))
    }

    /** Shown, the fragment loads the area's events: the first two by order, each with its red point check. */
    @Test
    fun lifecycleFragmentShowsTheServersEventsWithTheirRedPoints() {
        val screen = EventScreen()

        waitFor("the events and their red points") {
            screen.shown() == listOf(Triple("ev-101", true, true), Triple("ev-102", true, false))
        }
        val request = Server.last("/activity/getAppTopics")
        assertEquals("1", request.query("topicArea"))
        assertEquals("cfg-1001", request.query("versionId"))

        // hidden, it stops the check of the events' times
        val timer = screen.delegate.createHelper()
        assertTrue(timer.hasMessages(0))
        screen.activity.supportFragmentManager.beginTransaction().hide(screen.fragment).commitNow()
        assertFalse(timer.hasMessages(0))
    }
}
