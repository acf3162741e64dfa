package com.talletia.ztediscover

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.discover.ZTEDiscoverInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztetoutiao.closeNewsScreens
import com.talletia.ztetoutiao.freshFeed
import com.talletia.ztetoutiao.screens
import com.talletia.ztetoutiao.view.main.MainFragment
import com.talletia.ztetoutiao.widget.TopNewsTabBar
import com.talletia.ztediscover.widget.DiscoverTabBar
import com.talletia.ztediscover.widget.DiscoverTopBar
import com.talletia.softda.ui.signInToHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner
import server.Store

/** The home screen's discover tab, as the home screen gets it from the discover service. */
@RunWith(ServerRunner::class)
class DiscoverTabJobsTest {

    @Before
    fun setUp() {
        Store.reset()
        signInToHome() // the way home loads the app config: tenant 1001 shows the headline and the spaces
        freshFeed()
    }

    @After
    fun close() {
        closeNewsScreens()
        cn.com.talletia.account.closeScreens()
    }

    /** The tab as home shows it: the fragment the discover service gives, added to a screen already shown. */
    private fun discoverTab(): DiscoverMainFragment {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_zteDiscover/discoverService").navigation() as ZTEDiscoverInterface
        val fragment = service.getDiscoverMainFragment(3) as DiscoverMainFragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar); screens += it }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** With the headline and the spaces on, the tab's first page is the news page, which shows the server's channels. */
    @Test
    fun discoverTabShowsTheHeadlineChannels() {
        val fragment = discoverTab()

        assertEquals(3, fragment.getPriority())
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(2, pager.adapter!!.count)
        idle()
        val news = fragment.childFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        waitFor("the channels") {
            val row = news.requireView().findViewById<TopNewsTabBar>(com.talletia.ztetoutiao.R.id.mTabBar).getChildAt(0) as ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() } ==
                    listOf("Company news", "Technology", "Staff life", "Archive")
        }
    }

    /** The tab opens on its space half: the bar shows that half with its search and add icons. */
    @Test
    fun discoverTabOpensOnTheSpacesWithTheirIcons() {
        val bar = discoverTab().requireView().findViewById<DiscoverTopBar>(R.id.mTabBar)
        assertFalse(bar.findViewById<DiscoverTabBar>(R.id.mDiscoverTab).isLeftSelected())
        assertEquals(2, bar.findViewById<ViewGroup>(R.id.uiSearchTopBarActionContainer).childCount)
    }
}
