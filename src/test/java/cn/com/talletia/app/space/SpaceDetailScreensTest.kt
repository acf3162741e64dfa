/*
 * Checks the space detail screen and the screens around it (add menu, creation, settings with
 * rename, and followed-space sorting) against the test server. Before each test the stored data is
 * reset and a document host is built. Most tests then sign in, start a screen from a host activity
 * and open it from the intent it was started with. Each test checks both the screen's state and
 * what reached the server: the recorded requests through Server and the stored records through
 * Store. A few steps feed the screens input they would normally get from touch, namely real pauses
 * between taps, an exact layout so rows exist, and a drag played through the list's touch
 * callback.
 */
package cn.com.talletia.app.space

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.idle
import cn.com.talletia.account.toast
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.ui.activity.SpaceAddMenuActivity
import cn.com.talletia.app.space.ui.activity.SpaceCreateActivity
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceFollowSortActivity
import cn.com.talletia.app.space.ui.activity.SpaceInfoModifyActivity
import cn.com.talletia.app.space.ui.activity.SpaceInfoSettingActivity
import cn.com.talletia.app.space.ui.adapter.SpaceFollowSortAdapter
import cn.com.talletia.app.space.ui.fragment.SpaceDetailLatestFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailTreeFragment
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.zui.widgets.view.TopBar
import cn.com.talletia.android.document.DocumentHelper
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SpaceDetailScreensTest {

    @Before
    fun freshServer() {
        // Clears records such as created spaces or renames, so each test reads the stored data as
        // it ships.
        Store.reset()
        // the document host, as ICenterApp creates it at start (the space's document tab shows its pages)
        DocumentHelper(RuntimeEnvironment.getApplication(), 1)
    }

    @After
    fun close() = closeScreens()

    private fun openDetail(spaceId: String): SpaceDetailActivity {
        val host = hostActivity()
        // Starts the detail for the given space id, passing null and "other" for the other two
        // arguments.
        SpaceDetailActivity.start(host, spaceId, null, "other")
        return open(SpaceDetailActivity::class.java, startedBy(host)!!)
    }

    /** A tap more than a second after the last one (the screens drop taps closer than that). */
    private fun View.tapAfterPause() {
        // A real sleep rather than looper idling, 100 ms longer than the one-second gap the
        // screens require.
        Thread.sleep(1100)
        performClick()
    }

    private inline fun <reified T> FragmentActivity.fragment(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun detailShowsTheSpaceItsLatestPagesAndItsPageTree() {
        signIn()
        val detail = openDetail("s1001")
        until("the space") { detail.findViewById<TextView>(R.id.mTitle).text.toString() == "移动办公知识库" }
        val pager = detail.findViewById<ViewPager>(R.id.mViewPager)
        // The fragments are read only once the pager has at least its two tabs.
        until("the tabs") { (pager.adapter?.count ?: 0) >= 2 }

        val latest = detail.fragment<SpaceDetailLatestFragment>().requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        until("the latest pages") { latest.items().isNotEmpty() }
        assertTrue(latest.items().map { (it as SpaceLatestInfo).title }.contains("入门指南"))
        // the rows' operations read in the interface's language
        assertTrue(latest.items().all { (it as SpaceLatestInfo).operateType in listOf("Created", "Edited") })

        // Switching to the second tab makes the tree fragment list the space's pages.
        pager.currentItem = 1
        val tree = detail.fragment<SpaceDetailTreeFragment>().requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        until("the page tree") { tree.items().isNotEmpty() }
        assertTrue(tree.items().map { (it as ContentNodeInfo).title }.contains("入门指南"))
    }

    @Test
    fun aListedSpaceRequestCarriesTheTraceHeaders() {
        signIn()
        val detail = openDetail("s1001")
        until("the space") { detail.findViewById<TextView>(R.id.mTitle).text.toString() == "移动办公知识库" }
        // "(GET)space/space/loadSpaceById" is one of the names that ApiNameMap tracks
        assertFalse(Server.last("/space/loadSpaceById")!!.request.getHeader("Pinpoint-TraceID").isNullOrEmpty())
    }

    @Test
    fun addMenuListsItsActionsAndHandsBackTheChosenOne() {
        val host = hostActivity()
        // Needs no sign-in: the menu only shows the buttons passed in and returns the chosen one
        // under request code 10001.
        SpaceAddMenuActivity.start(host, TopBarButtons.buildNewItemButtons(host), 10001)
        val menu = open(SpaceAddMenuActivity::class.java, startedBy(host)!!)
        val list = menu.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Four actions, in the order buildNewItemButtons makes them.
        assertEquals(listOf("1000", "1001", "1002", "1003"), list.items().map { (it as SpaceTopBarBtn).id })

        // An exact 1080 by 1920 measure and layout makes the list create its row views. Without it
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The second row is id "1001", so the result must carry that button under "source".
        list.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(menu).resultCode)
        assertEquals("1001", (shadowOf(menu).resultIntent.getSerializableExtra("source") as SpaceTopBarBtn).id)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun createRefusesAnEmptyNameAndOpensTheCreatedSpace() {
        signIn()
        val host = hostActivity()
        SpaceCreateActivity.start(host)
        val screen = open(SpaceCreateActivity::class.java, startedBy(host)!!)
        val topBar = screen.findViewById<TopBar>(R.id.mTopBar)

        val create = topBar.findViewById<View>(R.id.tv_right)
        // The create action starts disabled while the name is empty.
        assertFalse(create.isEnabled)
        // performClick calls the listener even on a disabled view, so the screen's own empty-name
        // check is reached and shows its toast.
        create.performClick()
        idle()
        assertEquals(screen.getString(R.string.space_create_name_empty), toast())
        // The refused create sends no createSpace request.
        assertTrue(Server.calls().none { it.path().endsWith("/space/createSpace") })

        // The name is given with a space on each side. The stored chName below has none, so the
        // name is trimmed before it is sent.
        screen.findViewById<EditText>(R.id.mSpaceName).setText(" 产品手册 ")
        assertTrue(create.isEnabled)
        create.performClick()
        var opened: Intent? = null
        // Keeps the intent the screen starts once the space exists, for the checks below.
        until("the created space") { opened = startedBy(screen); opened != null }
        val created = Store.find("space_spaces", "chName", "产品手册")!!
        assertEquals(SpaceDetailActivity::class.java.name, opened!!.component!!.className)
        // The detail opens for the id the server stored for the new space, and the create screen
        // closes.
        assertEquals(Store.text(created, "id"), opened!!.getStringExtra("spaceId"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun settingsShowTheSpaceAndARenameIsSavedAndShown() {
        signIn()
        val host = hostActivity()
        SpaceInfoSettingActivity.launch(host, "s1001")
        val settings = open(SpaceInfoSettingActivity::class.java, startedBy(host)!!)
        val name = settings.findViewById<TextView>(R.id.mSpaceNameText)
        until("the space's settings") { name.text.toString() == "移动办公知识库" }

        name.tapAfterPause()
        val modify = open(SpaceInfoModifyActivity::class.java, startedBy(settings)!!)
        val input = modify.findViewById<EditText>(R.id.mInput)
        // The edit screen opens with the current name already filled in.
        assertEquals("移动办公知识库", input.text.toString())
        input.setText("移动办公手册")
        modify.findViewById<TopBar>(R.id.mTopBar).findViewById<View>(R.id.tv_right).tapAfterPause()
        // The edit screen finishes once the rename is saved. Back on the settings screen, the name
        // must then show the stored value.
        until("the rename") { modify.isFinishing }
        assertEquals("移动办公手册", Store.text(Store.find("space_spaces", "id", "s1001"), "chName"))
        until("the new name in the settings") { name.text.toString() == "移动办公手册" }
    }

    @Test
    fun followSortSendsTheDraggedOrder() {
        signIn()
        val a = SpaceInfo("s1001").apply { chName = "移动办公知识库" }
        val b = SpaceInfo("s1004").apply { chName = "林伟的个人空间" }
        val host = hostActivity()
        // The two followed spaces are passed in directly, in order s1001 then s1004, with no
        // request for them.
        SpaceFollowSortActivity.start(host, arrayListOf(a, b))
        val screen = open(SpaceFollowSortActivity::class.java, startedBy(host)!!)
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Laid out so that the view holders for positions 0 and 1 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // a drag of the second row above the first, as the touch helper reports it
        val helper = (list.adapter as SpaceFollowSortAdapter).itemTouchHelper
        // The callback is read from ItemTouchHelper's private mCallback field. This drives the
        // same callback a real drag would.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val first = list.findViewHolderForAdapterPosition(0)!!
        val second = list.findViewHolderForAdapterPosition(1)!!
        // Moving the second holder onto the first reverses the order. clearView then ends the drag
        // as a finished touch would.
        callback.onMove(list, second, first)
        callback.clearView(list, second)

        screen.findViewById<View>(R.id.mOk).performClick()
        until("the order sent") { screen.isFinishing }
        // The request body is the JSON array of space ids in the new order.
        assertEquals("[\"s1004\",\"s1001\"]", Server.last("/space/sortTopSpace").body())
        // After the sort, the follow record for the space now placed first has sortNo 1.
        assertEquals(1, Store.findAll("space_follows", "spaceId", "s1004").first().get("sortNo").asInt)
    }
}
