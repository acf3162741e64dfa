package com.talletia.ztebigzee

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.openRoute
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.bigzee.BigZeeService
import com.alibaba.android.arouter.launcher.ARouter
import androidx.fragment.app.FragmentActivity
import com.talletia.ztebigzee.view.MainActivity
import com.talletia.ztebigzee.view.main.MainFragment
import com.talletia.ztebigzee.view.main.MicroserviceFragment
import com.talletia.ztetoutiao.freshFeed
import com.talletia.ztetransiturl.signIn
import com.talletia.ztetransiturl.startProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

/** Every text shown under a view, in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The discover service of ztebigzee and its main screen with the recommend feed. */
@RunWith(ServerRunner::class)
class BigZeeJobsTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
        freshFeed()
    }

    @After
    fun close() = closeScreens()

    /** The service, found by its route as the search and the home screen find it, opens the main screen. */
    @Test
    fun serviceOpensTheMainScreen() {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_bigzee_service/bigZeeService").navigation() as BigZeeService
        service.openBigZeeMainActivity()
        val app = RuntimeEnvironment.getApplication()
        var started: android.content.Intent? = null
        waitFor("the main screen") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
    }

    /** The main screen shows the menus as tabs (in the user's kept order) and the first menu's feed, newest first. */
    @Test
    fun mainScreenShowsTheMenusAndTheFeed() {
        val activity = openRoute("/cn_com_talletia_app_bigzee_service/mainEnter")
        waitFor("the menus") { texts(activity.findViewById(R.id.mTabBar)) == listOf("Company news", "Technology", "Staff life") }
        val pages = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().childFragmentManager
        val page = { pages.fragments.filterIsInstance<MicroserviceFragment>().firstOrNull { it.arguments?.getInt("DISCOVER_POSITION") == 0 }?.view }
        waitFor("the feed") { page()?.let { texts(it).containsAll(listOf("Annual meeting held", "New branch office opens")) } == true }
        val shown = texts(page()!!)
        assertTrue(shown.indexOf("Annual meeting held") < shown.indexOf("New branch office opens"))
        assertFalse("Cloud platform release notes" in shown)
    }
}
