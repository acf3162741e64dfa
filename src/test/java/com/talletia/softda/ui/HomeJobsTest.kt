package com.talletia.softda.ui

import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.text
import cn.com.talletia.app.settings.ui.SettingMainFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeFragment
import cn.com.talletia.app.work.ui.WorkBenchTabFragment
import cn.com.talletia.router.urltransit.URL_TRANSIT_SERVICE
import cn.com.talletia.router.urltransit.UrlTransitInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.softda.modules.message.session.SessionFragment
import com.talletia.softda.moa.main.WeContactFragment
import com.talletia.softda.sdk.monitor.MonitorManager
import com.talletia.softda.sdk_monitor.lifecycle.ActivityLifecycleMonitor
import com.talletia.ztediscover.DiscoverMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import server.ServerRunner

@RunWith(ServerRunner::class)
class HomeJobsTest {

    @After
    fun close() = closeScreens()

    /** Tenant 1001's config shows six tabs: each tapped shows its module's page; the workbench's, the user's own apps. */
    @Test
    fun homeShowsEachTabsPage() {
        val home = signInAndGoHome()
        assertEquals(listOf("Messages", "Contacts", "Workbench", "Spaces", "Discover", "Settings"), home.tabNames())
        assertEquals(SessionFragment::class.java, home.shownPage().javaClass)
        val pages = mapOf("Contacts" to WeContactFragment::class.java, "Workbench" to WorkBenchTabFragment::class.java,
            "Spaces" to SpaceHomeFragment::class.java, "Discover" to DiscoverMainFragment::class.java,
            "Settings" to SettingMainFragment::class.java, "Messages" to SessionFragment::class.java)
        pages.forEach { (tab, page) ->
            home.tapTab(tab)
            assertEquals(tab, page, home.shownPage().javaClass)
        }

        home.tapTab("Workbench")
        val apps = home.shownPage().requireView().findViewById<RecyclerView>(cn.com.talletia.app.work.R.id.myAppsGridList)
        // the user's apps of work_myapps.json, then the entry to all apps
        waitFor("the user's apps") {
            apps.rows().map { it.text(cn.com.talletia.app.work.R.id.itemName) } == listOf("Notices", "Expenses", "Scanner", "All apps")
        }
    }

    /** The sign-in loads the domains whose links the URL transit service translates. */
    @Test
    fun theSignInLoadsTheTranslatedDomains() {
        signInToHome()
        val transit = ARouter.getInstance().build(URL_TRANSIT_SERVICE).navigation() as UrlTransitInterface
        waitFor("the translated domains") { transit.isHandleUrl("https://space.corp.example/space/index") }
    }

    /** Home's first start times the messages list's page view, which going to the background reports. */
    @Test
    fun homesFirstStartTimesTheMessagesListsView() {
        MonitorManager.getInstance().sessionPvStartTime = 0
        // the lifecycle monitor, as the IM's start registers it
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleMonitor())
        signInAndGoHome()
        assertTrue(MonitorManager.getInstance().sessionPvStartTime > 0)
    }
}
