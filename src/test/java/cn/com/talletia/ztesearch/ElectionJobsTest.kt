/*
 * End-to-end tests of the person picker and the share bridge, run under ServerRunner. Store is
 * reset before every test, and all opened screens are closed after it. Each test signs in and asks
 * the routed election service to start a screen from a host activity. It then takes the intent the
 * host started, opens that screen and drives its lists row by row, using waitFor for asynchronous
 * loads before asserting. Picks are read from the finishing screen's result intent, and stored
 * side effects from Store tables such as election_contact_tops and election_shared_messages.
 */
package cn.com.talletia.ztesearch

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity
import cn.com.talletia.ztesearch.old.ui.ElectionIndexFragment
import cn.com.talletia.ztesearch.old.ui.ShareBridgeActivity
import com.google.gson.JsonArray
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.modules.message.chat.ChatActivity
import com.talletia.softda.modules.message.chat.chatWith
import com.talletia.softda.modules.message.chat.imStarted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import server.Call
import server.ServerRunner
import server.Store
import java.time.Duration

@RunWith(ServerRunner::class)
class ElectionJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    /** The list the shown page of the picker holds under the id (the top fragment's, when pages are stacked). */
    private fun FragmentActivity.list(id: Int): RecyclerView =
        supportFragmentManager.fragments.last { it.view?.findViewById<View>(id) != null }.view!!.findViewById(id)

    /**
     * The row's first text line; for a person it is the name followed directly by the id, as in
     * Zhao Min10010002.
     */
    private fun View.title() = findViewById<TextView>(R.id.text1).text.toString()

    /**
     * The picks returned under ELECTION_RESULTS; the !! fails the test if the screen set no such
     * list.
     */
    private fun results(screen: Activity): List<ElectionResultParcelable> =
        shadowOf(screen).resultIntent.getParcelableArrayListExtra("ELECTION_RESULTS")!!

    @Test
    fun pickerHandsThePickedPersonAndDepartmentBackToTheCaller() {
        signIn()
        val host = hostActivity()
        // contacts (8), groups (2) and mail groups (4), as a page forwarding a card asks for them
        electionService().start(host, 9, 14, null, 0, false)
        val intent = startedBy(host)!!
        assertEquals(ElectionIndexActivity::class.java.name, intent.component!!.className)
        // open builds the screen from the very intent the service started, so the extras the
        // service put on it reach the picker.
        val screen = open(ElectionIndexActivity::class.java, intent)

        val contacts = screen.list(R.id.recyclerView)
        // The frequent contacts load asynchronously; waiting for the count of 4 keeps the row
        // reads below from seeing an empty list.
        waitFor("the frequent contacts") { contacts.adapter!!.itemCount == 4 }
        assertEquals(listOf("Zhao Min10010002", "Wang Fang10010003", "Zhang Wei10010004", "Li Na10010005"), contacts.rows().map { it.title() })
        // With this start the tap adds Zhao Min to the picks and the screen stays open, as the
        // later Confirm(2) shows.
        contacts.rows()[0].performClick()

        // the other source: the user's groups (departments, spaces, mail groups)
        screen.list(R.id.redirectGroup).rows()[0].performClick()
        // The groups page brings a new RecyclerView under recyclerView, so a list that is no
        // longer the same object shows the page has switched.
        waitFor("the groups page") { screen.list(R.id.recyclerView) !== contacts }
        val groups = screen.list(R.id.recyclerView)
        waitFor("the groups") { groups.adapter!!.itemCount == 4 }
        val department = groups.rows().first { it.title() == "Mobile Office Dept." }
        department.performClick()

        val confirm = screen.findViewById<TextView>(R.id.tv_right)
        // The confirm button counts picks across both pages: one person plus one department gives
        // Confirm(2).
        assertEquals("Confirm(2)", confirm.text.toString())
        confirm.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Each result pairs a type with an id, 1 for the person and 2 for the department, in the
        // order they were picked.
        assertEquals(listOf(1 to "10010002", 2 to "dept-1001-mobile"), results(screen).map { it.type to it.id })
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("ELECTION_RESULTS_JSON")!!.contains("\"eId\":\"dept-1001-mobile\""))

        // the picked person becomes a frequent contact of the user
        waitFor("the frequent contacts saved") { Store.find("election_contact_tops", "owner", "10010001") != null }
        // The stored ids hold only the person; the department is not saved as a frequent contact.
        assertEquals("[\"10010002\"]", Store.find("election_contact_tops", "owner", "10010001")!!.get("ids").toString())
    }

    @Test
    fun pickerShowsEachPersonsDepartmentInChinese() {
        signIn()
        LanguageUtils.setLanguage("1")
        val host = hostActivity()
        electionService().start(host, 9, 14, null, 0, false)
        val contacts = open(ElectionIndexActivity::class.java, startedBy(host)!!).list(R.id.recyclerView)
        waitFor("the frequent contacts") { contacts.adapter!!.itemCount == 4 }
        // text2 is the row's second line; after setLanguage("1") it is expected to show the
        // department path in Chinese.
        assertEquals("总部/财务部", contacts.rows()[0].findViewById<TextView>(R.id.text2).text.toString())
    }

    @Test
    fun singlePickReturnsTheFirstPersonTappedAndKeepsThoseAlreadyPickedLocked() {
        signIn()
        val ids = JsonArray().apply { add("10010002"); add("20020003") }
        // Seeds the owner's frequent contacts with two ids, so the picker lists exactly these two
        // rows.
        Store.add("election_contact_tops", Call.obj("owner", "10010001", "ids", ids))
        val host = hostActivity()
        // The caller passes Zhao Min as already picked, with a 1 where the other tests pass 0.
        electionService().start(host, 9, 8, arrayListOf(ElectionInitParcelable(1, "10010002", "Zhao Min")), 1, false)
        val screen = open(ElectionIndexActivity::class.java, startedBy(host)!!)

        val contacts = screen.list(R.id.recyclerView)
        waitFor("the frequent contacts") { contacts.adapter!!.itemCount == 2 }
        // Rows come in the seeded order, so the first is the preset person and the second is Chen
        // Hao.
        val (picked, other) = contacts.rows()
        // the person the caller already has stays checked and can't be picked again
        val lock = picked.findViewById<CheckBox>(R.id.election_check)
        assertTrue(lock.isChecked)
        assertFalse(lock.isEnabled)
        // A tap on the locked row changes nothing, and the screen stays open.
        picked.performClick()
        assertFalse(screen.isFinishing)

        // single pick of a person: the first one tapped goes back at once
        assertEquals("Chen Hao20020003", other.title())
        other.performClick()
        assertTrue(screen.isFinishing)
        // Only the tapped person is returned; the locked preset person is not among the results.
        assertEquals(listOf(1 to "20020003"), results(screen).map { it.type to it.id })
    }

    @Test
    fun pickerTurnedKeepsOneListPage() {
        signIn()
        val host = hostActivity()
        electionService().start(host, 9, 14, null, 0, false)
        open(ElectionIndexActivity::class.java, startedBy(host)!!)

        // turned, the screen gets back the page it had, and no second one over it
        val turned = opened.last().recreate().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one ElectionIndexFragment must exist, so a fresh one must not be added on top of
        // the restored one.
        assertEquals(1, turned.supportFragmentManager.fragments.filterIsInstance<ElectionIndexFragment>().size)
    }

    @Test
    fun shareBridgeSharesTheMessageToThePickedPersonAndOpensTheChat() {
        imStarted()
        // The recent-chat row takes its name from PsDataCache.rosters, so the roster must hold
        // this sip address before the bridge opens.
        waitFor("the roster") { PsDataCache.rosters.containsKey("sip:10010002@company.example") }
        chatWith("10010002", "Hello")
        // titleEn from shareConfig is the title expected on screen below, and shareMsg is what the
        // server stores as msg_body.
        val data = """{"shareConfig":{"title":"分享周报","titleEn":"Share the report"},
            "shareMsg":{"title":"Weekly report","url":"https://portal.example/report/7"},
            "baseInfo":{"businessId":"report-7","systemCode":"KM"}}"""
        val host = hostActivity()
        electionService().startShareBridgeActivity(host, 3, data)
        val intent = startedBy(host)!!
        assertEquals(ShareBridgeActivity::class.java.name, intent.component!!.className)
        val screen = open(ShareBridgeActivity::class.java, intent)
        assertEquals("Share the report", screen.findViewById<TextView>(R.id.tv_title).text.toString())

        // recentlyChat is expected to list the chat opened by chatWith above as its single row.
        val recent = screen.list(R.id.recentlyChat)
        waitFor("the recent chats") { recent.adapter?.itemCount == 1 }
        // the IM engine's roster loaded at login names the person
        assertEquals("Zhao Min", recent.rows()[0].title())
        recent.rows()[0].performClick()

        // the chat opens half a second after the server took the message
        var chat: android.content.Intent? = null
        // Each pass advances the main looper by 100 ms and checks for a newly started intent, so
        // the delayed chat launch is found within a few passes.
        waitFor("the chat opened") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); chat = startedBy(screen); chat != null }
        assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
        assertEquals("sip:10010002@company.example", chat!!.getStringExtra(ChatActivity.EXTRA_URI))
        assertTrue(screen.isFinishing)
        // single() fails unless exactly one message was stored; its fields show the target as a
        // list of ids, type 1, and the signed-in user as sender.
        val sent = Store.table("election_shared_messages").single()
        assertEquals("[\"10010002\"]", sent.get("target_id").toString())
        assertEquals(1, sent.get("type").asInt)
        assertEquals("10010001", sent.get("from_id").asString)
        assertEquals("Weekly report", sent.getAsJsonObject("msg_body").get("title").asString)
    }
}
