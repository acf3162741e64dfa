/*
 * Exercises the apps tab of a space page and the dissolve action of its more-settings screen.
 * Before each test the store is reset and a DocumentHelper is created. openServiceTab waits until
 * the pager holds at least four tabs, selects the last one, and finds the
 * SpaceDetailServiceFragment among the activity's fragments to reach its list. Service rows are
 * read as SpaceServiceBarInfo through items(). A tap is checked by the activity it starts, and
 * dissolving is checked by the screen finishing and the space's record being gone.
 */
package cn.com.talletia.app.space

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.closeScreens
import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceEmbedServiceActivity
import cn.com.talletia.app.space.ui.activity.SpaceInfoSettingMoreActivity
import cn.com.talletia.app.space.ui.fragment.SpaceDetailServiceFragment
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class SpaceServiceScreensTest {

    @Before
    fun freshServer() {
        Store.reset()
        DocumentHelper(RuntimeEnvironment.getApplication(), 1)
    }

    @After
    fun close() = closeScreens()

    /** The space page on its apps tab (the last one of a team space). */
    private fun openServiceTab(spaceId: String): Pair<SpaceDetailActivity, RecyclerView> {
        val host = hostActivity()
        SpaceDetailActivity.start(host, spaceId, null, "other")
        val detail = open(SpaceDetailActivity::class.java, startedBy(host)!!)
        val pager = detail.findViewById<ViewPager>(R.id.mViewPager)
        // The tabs appear once the space has loaded, and a count of 4 or more means the apps tab
        // exists. A null adapter counts as 0 so the wait keeps polling.
        until("the apps tab") { (pager.adapter?.count ?: 0) >= 4 }
        pager.currentItem = pager.adapter!!.count - 1
        // The cast reaches supportFragmentManager. first() throws if the pager has not yet added a
        // SpaceDetailServiceFragment.
        val tab = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SpaceDetailServiceFragment>().first()
        return detail to tab.requireView().findViewById(R.id.mRecyclerView)
    }

    @Test
    fun serviceTabListsTheSpacesServicesButItsDocumentLibrary() {
        signIn()
        val (_, list) = openServiceTab("s1001")
        until("the services") { list.items().isNotEmpty() }
        // Exactly these two names, in this order: no other service of the space, such as its
        // document library, appears among the rows.
        assertEquals(listOf("任务看板", "空间看板"), list.items().map { (it as SpaceServiceBarInfo).chName })
    }

    @Test
    fun anEmbeddedServiceOpensInsideTheSpace() {
        signIn()
        val (detail, list) = openServiceTab("s1001")
        until("the services") { list.items().isNotEmpty() }
        // The row whose sysCode is "100003" is tapped, and it must start SpaceEmbedServiceActivity
        // from the detail screen.
        list.tapRow(list.items().indexOfFirst { (it as SpaceServiceBarInfo).sysCode == "100003" })
        val embed = open(SpaceEmbedServiceActivity::class.java, startedBy(detail)!!)
        // The embedded page is placed under the fragment tag "content", so the wait polls for that
        // tag before reading it.
        until("its page") { embed.supportFragmentManager.findFragmentByTag("content") != null }
        // The fragment is compared by its simple class name, held in
        // SpaceEmbedServiceEmptyFragmentName.
        assertEquals(SpaceEmbedServiceEmptyFragmentName, embed.supportFragmentManager.findFragmentByTag("content")!!.javaClass.simpleName)
    }

    @Test
    fun dissolvingTheSpaceFromMoreSettingsRemovesIt() {
        signIn()
        val host = hostActivity()
        // The screen is started directly with a SpaceInfo for s1004 with role 1, parsed from JSON.
        SpaceInfoSettingMoreActivity.start(host, Gson().fromJson("""{"id":"s1004","chName":"林伟的个人空间","role":1}""", SpaceInfo::class.java))
        val more = open(SpaceInfoSettingMoreActivity::class.java, startedBy(host)!!)
        more.findViewById<Button>(R.id.mDissolveBtn).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The confirm dialog's left button must carry the dissolve label from the string resource
        // before it is clicked.
        val dissolve = confirm.findViewById<TextView>(R.id.btnLeft)
        assertEquals(more.getString(R.string.space_setting_js), dissolve.text.toString())
        dissolve.performClick()
        // The screen finishes after the dissolve goes through. By then the store has no s1004 row
        // in space_spaces, so find returns null.
        until("the space dissolved") { more.isFinishing }
        assertEquals(null, Store.find("space_spaces", "id", "s1004"))
    }
}

/**
 * A name string is enough because the test compares simpleName, not the class itself.
 */
private const val SpaceEmbedServiceEmptyFragmentName = "SpaceEmbedServiceEmptyFragment"
