/*
 * Drives the space member-management screens against the store. They cover the member settings
 * reached from a space's menu, a group's member list, adding a member through a picker result, and
 * removing a member from the search-results screen. Before each test the store is reset and a
 * DocumentHelper is created for the application, because the space page's document tab needs one.
 * Screens are built from captured start intents with open(startedBy(...)). Lists are read through
 * items() and tapped with tapRow, which lays the list out at phone size so view holders exist.
 * Outcomes are checked both in the rows shown and in the space_members and space_teams records.
 */
package cn.com.talletia.app.space

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import cn.com.talletia.account.closeScreens
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingItem
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceMemberSettingActivity
import cn.com.talletia.app.space.ui.activity.SpaceSearchMemberSettingActivity
import cn.com.talletia.app.space.ui.activity.SpaceTeamMemberSettingActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import android.app.Activity
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SpaceMemberScreensTest {

    @Before
    fun freshServer() {
        Store.reset()
        // the document host, as ICenterApp creates it at start (the space's document tab shows its pages)
        DocumentHelper(RuntimeEnvironment.getApplication(), 1)
    }

    @After
    fun close() = closeScreens()

    /** The member settings as the space's page opens them from its menu. */
    private fun openMemberSettings(spaceId: String): SpaceMemberSettingActivity {
        val host = hostActivity()
        // The host activity only records this start. The detail screen itself is built from the
        // captured intent on the next line.
        SpaceDetailActivity.start(host, spaceId, null, "other")
        val detail = open(SpaceDetailActivity::class.java, startedBy(host)!!)
        // The menu is clicked only after the space's title is filled, so it acts on a loaded
        // space.
        until("the space") { detail.findViewById<TextView>(R.id.mTitle).text.isNotEmpty() }
        // The menu handler is called directly with a button whose id is "2000", instead of tapping
        // the menu. The member settings are then expected among the detail screen's started
        // activities.
        detail.onMenuItemClick(0, SpaceTopBarBtn().apply { id = "2000" })
        return open(SpaceMemberSettingActivity::class.java, startedBy(detail)!!)
    }

    @Test
    fun memberSettingsListTheSpacesGroupsAndAGroupOpensItsMembers() {
        signIn()
        val settings = openMemberSettings("s1001")
        val list = settings.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Rows of itemType 3 carry spaceTeamInfo (the group rows). Seeing one means the groups
        // have arrived.
        until("the groups") { list.items().any { (it as SpaceMemberSettingItem).itemType == 3 } }
        // The second wait also requires a measured list with children before any row is used.
        until("the list in view") { list.height > 0 && list.childCount > 0 }
        val groups = list.items().map { it as SpaceMemberSettingItem }.filter { it.itemType == 3 }
        val group = groups.first().spaceTeamInfo!!
        // The group shown is matched to its space_teams record by id. If there is no match, find
        // gives null and the !! fails the test.
        val stored = Store.find("space_teams", "id", group.id)!!
        assertEquals(Store.text(stored, "chName"), group.chName)

        // tapRow takes an adapter position, so the group's index in the whole item list is passed,
        // not its index among the groups.
        list.tapRow(list.items().indexOf(groups.first()))
        // The tap only records a start. Its target class is checked before the team screen is
        // built from that intent.
        val opened = startedBy(settings)!!
        assertEquals(SpaceTeamMemberSettingActivity::class.java.name, opened.component!!.className)
        val team = open(SpaceTeamMemberSettingActivity::class.java, opened)
        val members = team.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The expected ids come from the record's members array in stored order, so the screen
        // must keep that order.
        val expected = stored.getAsJsonArray("members").map { it.asString }
        // The wait holds until the number of member rows (itemType 2, which carry spaceMemberInfo)
        // equals the number of stored ids. The ids are then compared in order.
        until("the group's members") { members.items().count { (it as SpaceMemberSettingItem).itemType == 2 } == expected.size }
        assertEquals(expected, members.items().map { it as SpaceMemberSettingItem }.filter { it.itemType == 2 }
            .map { it.spaceMemberInfo!!.employeeShortId })
    }

    @Test
    fun anAdminAddsAMemberFromTheTopMenuAndTheNextReadCountsThem() {
        signIn()
        val settings = openMemberSettings("s1001")
        val list = settings.findViewById<RecyclerView>(R.id.mRecyclerView)
        until("the groups") { list.items().any { (it as SpaceMemberSettingItem).itemType == 3 } }
        // the root team counts all the space's members; the admin gets the add menu
        assertEquals(2, (list.items()[0] as SpaceMemberSettingItem).spaceMemberTitleInfo!!.memberCount)
        // The more button must be visible for this user on s1001, because the next step clicks it.
        val more = settings.findViewById<View>(R.id.mTopMore)
        assertEquals(View.VISIBLE, more.visibility)

        more.performClick()
        // The menu is a popup window. The shadow application keeps the latest one, and its content
        // view holds a RecyclerView of SpaceTopBarBtn rows.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.mRecyclerView)
        // If no row has id "20001", indexOfFirst gives -1. tapRow then finds no view holder at
        // that position and its !! fails.
        menu.tapRow(menu.items().indexOfFirst { (it as SpaceTopBarBtn).id == "20001" })
        // The menu starts an activity for a result. The shadow returns that request, and its code
        // is checked before a result is delivered against it.
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(30001, pick.requestCode)
        // receiveResult delivers an OK result to the settings screen's onActivityResult. It
        // carries one ElectionResultParcelable for employee 20020003 under ELECTION_RESULTS.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("ELECTION_RESULTS",
            arrayListOf(ElectionResultParcelable(1, "20020003", "Chen Jie", null, null))))
        // The add reaches the store asynchronously, so space_members for s1001 is polled until the
        // new employee's row exists.
        until("the member added") { Store.findAll("space_members", "spaceId", "s1001").any { Store.text(it, "employeeShortId") == "20020003" } }

        // the next read of the member settings counts them
        val again = openMemberSettings("s1001")
        val rows = again.findViewById<RecyclerView>(R.id.mRecyclerView)
        // A freshly opened settings screen reads the server again, and its first row's memberCount
        // should go from 2 to 3. firstOrNull and ?. keep the condition false, instead of throwing,
        // while the list is empty or the title info is missing.
        until("the count") { rows.items().firstOrNull()?.let { (it as SpaceMemberSettingItem).spaceMemberTitleInfo?.memberCount } == 3 }
    }

    @Test
    fun aMemberRemovedFromTheSearchResultsLeavesTheSpace() {
        signIn()
        val host = hostActivity()
        // a search result of the member settings, as the server answers it
        val member = Gson().fromJson("""{"employeeShortId":"10010002","name":"赵敏","headIcon":""}""", SpaceMemberInfo::class.java)
        // The search screen is started directly with a SpaceInfo for s1001 with role 1 and a
        // one-member result list. Both are parsed with Gson from JSON.
        SpaceSearchMemberSettingActivity.start(host, Gson().fromJson("""{"id":"s1001","role":1}""", SpaceInfo::class.java), arrayListOf(member))
        val screen = open(SpaceSearchMemberSettingActivity::class.java, startedBy(host)!!)
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The passed member is asserted without waiting, so the row comes from the start
        // arguments, not from a server read.
        assertEquals(listOf("10010002"), list.items().map { (it as SpaceMemberSettingItem).spaceMemberInfo!!.employeeShortId })
        // Waits until the screen has requested the space's admins, as recorded in Server.calls(),
        // before touching the row.
        until("the admins") { Server.calls().any { it.path().endsWith("/spacemember/loadSpaceAdmins") } }

        // the row's "more" opens its action sheet; "delete member" removes it from the space
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out, so the two calls above are needed for the !! to pass.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_space_member_more_layout).performClick()
        // The action sheet is the latest dialog the shadow tracked. Its option is found by label
        // through a walk of the whole decor view.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.window!!.decorView.textViews().first { it.text.toString() == screen.getString(R.string.space_delete_member) }.performClick()
        // The row disappears once the removal is answered. After that, the store must hold no
        // member row for 10010002 in s1001.
        until("the removal") { list.items().isEmpty() }
        assertTrue(Store.findAll("space_members", "spaceId", "s1001").none { Store.text(it, "employeeShortId") == "10010002" })
    }
}

/**
 * Collects the TextViews under a view depth-first. A TextView yields itself, a ViewGroup yields
 * its children's results in child order, and any other view yields nothing. Buttons and EditTexts
 * are TextViews too, so they are included.
 */
private fun View.textViews(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
    else -> emptyList()
}
