/*
 * Signs in, switches home to the contacts tab, and checks its friend list: which contact URIs it
 * holds, and that the team row opens the project list. Both tests read the adapter items of
 * lv_friend_list on the shown page, waiting until the roster has loaded.
 */
package com.talletia.softda.moa.main

import android.widget.ListView
import cn.com.talletia.app.projects.ui.ProjectListActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import com.talletia.softda.R
import com.talletia.softda.ui.shownPage
import com.talletia.softda.ui.signInAndGoHome
import com.talletia.softda.ui.tapTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class WeContactJobsTest {

    @After
    fun close() = closeScreens()

    /** Lin Wei's contacts tab lists the roster the IM engine loads at login: the colleagues of tenant 1001. */
    @Test
    fun theContactsTabListsTheUsersContacts() {
        val home = signInAndGoHome()
        home.tapTab("Contacts")
        val list = home.shownPage().requireView().findViewById<ListView>(R.id.lv_friend_list)
        // Items that are not sip URIs are dropped and the rest are sorted, so row order does not
        // matter. The wait ends when exactly those four URIs are listed.
        waitFor("the user's contacts") {
            (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it) as String? }
                .filter { it?.startsWith("sip:") == true }.sortedBy { it } == listOf("10010002", "10010003", "10010004", "10010005").map { "sip:$it@company.example" }
        }
    }

    /** Tenant 1001 has the project teams module: the contacts tab's team row opens the user's projects. */
    @Test
    fun theTeamRowOpensTheUsersProjects() {
        val home = signInAndGoHome()
        home.tapTab("Contacts")
        val list = home.shownPage().requireView().findViewById<ListView>(R.id.lv_friend_list)
        // Recomputed on each call, since the adapter may change between the wait and the click. -1
        // means no item equals "4" yet.
        fun teamRow() = (0 until (list.adapter?.count ?: 0)).indexOfFirst { list.adapter.getItem(it) == "4" }
        waitFor("the team row") { teamRow() >= 0 }
        list.performItemClick(null, teamRow(), 0)
        // The click must start the project list activity.
        assertEquals(ProjectListActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
