/*
 * Tests of the picker's search and of the share bridge's failure path, under the same ServerRunner
 * setup as the other election tests: Store is reset before each test and screens are closed after.
 * A search starts when text is set on election_search_input. Results arrive asynchronously, so the
 * tests poll the fragments for the result list or the no-data view. The page holding them is found
 * by view id, not by fragment type. The failure test checks three things: the toast, that no chat
 * was started, and that no stored message exists.
 */
package cn.com.talletia.ztesearch

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.toast
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.app.projects.startedBy
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity
import cn.com.talletia.ztesearch.old.ui.ShareBridgeActivity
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
import server.ServerRunner
import server.Store

@RunWith(ServerRunner::class)
class ElectionRulesTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    @Test
    fun pickerSearchFindsThePeopleTheWordsMatch() {
        signIn()
        val host = hostActivity()
        // company contacts (1) searched, frequent contacts (8) listed
        electionService().start(host, 9, 9, null, 0, false)
        val screen = open(ElectionIndexActivity::class.java, startedBy(host)!!)
        // Setting the text is enough to start the search; no submit step follows.
        screen.findViewById<EditText>(R.id.election_search_input).setText("overseas")

        var found: RecyclerView? = null
        waitFor("the people found") {
            // The search page is looked up afresh on each poll, because it may not exist yet when
            // the text is set.
            found = screen.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(R.id.contactResultList) }
                .firstOrNull()?.findViewById(R.id.election_search_rv)
            found?.adapter?.itemCount == 1
        }
        // The single match for overseas is Chen Hao.
        assertEquals("Chen Hao20020003", found!!.rows()[0].findViewById<TextView>(R.id.text1).text.toString())

        // a word that matches nothing leaves none of them
        screen.findViewById<EditText>(R.id.election_search_input).setText("zebra")
        // The page holding contactResultList is also the one that shows searchNoData when nothing
        // matches.
        val page = screen.supportFragmentManager.fragments.mapNotNull { it.view }.first { it.findViewById<View>(R.id.contactResultList) != null }
        waitFor("nothing found") { page.findViewById<View>(R.id.searchNoData).visibility == View.VISIBLE }
        // With no match the result list is hidden instead of still showing the earlier hit.
        assertEquals(View.GONE, page.findViewById<View>(R.id.contactResultList).visibility)
    }

    @Test
    fun aGroupSearchBeforeTheMessagesAreReadyEndsInNothingFound() {
        signIn()
        val host = hostActivity()
        // groups (2) only, and the message module has not started
        electionService().start(host, 9, 2, null, 0, false)
        val screen = open(ElectionIndexActivity::class.java, startedBy(host)!!)
        screen.findViewById<EditText>(R.id.election_search_input).setText("overseas")
        var page: View? = null
        waitFor("nothing found") {
            // The page is looked up by its no-data view on each poll, since it may appear only
            // after the search starts.
            page = screen.supportFragmentManager.fragments.mapNotNull { it.view }.firstOrNull { it.findViewById<View>(R.id.searchNoData) != null }
            page?.findViewById<View>(R.id.searchNoData)?.visibility == View.VISIBLE
        }
        // The loading view must be gone as well, so the search has ended instead of staying in
        // progress.
        assertEquals(View.GONE, page!!.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun sharingToAChatTheServerDoesNotKnowFailsAndLetsTheUserPickAgain() {
        imStarted()
        // Opens a chat with 30030009, an id the server does not know, so sharing to it is expected
        // to fail.
        chatWith("30030009", "Hello")
        val host = hostActivity()
        // This data has shareMsg and baseInfo but no shareConfig.
        electionService().startShareBridgeActivity(host, 3, """{"shareMsg":{"title":"Weekly report"},"baseInfo":{"businessId":"report-7"}}""")
        val screen = open(ShareBridgeActivity::class.java, startedBy(host)!!)
        val recent = screen.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recentlyChat) }.first()
        waitFor("the recent chats") { recent.adapter?.itemCount == 1 }
        recent.rows()[0].performClick()

        // The failure shows as a toast, and the screen stays open so another chat can be tapped.
        waitFor("the failure") { toast() == "Sharing failed" }
        assertFalse(screen.isFinishing)
        // generateSequence drains every intent the screen started until startedBy returns null;
        // none of them may open the chat screen.
        assertTrue(generateSequence { startedBy(screen) }.none { it.component?.className == ChatActivity::class.java.name })
        // Nothing was stored on the server for the failed share.
        assertTrue(Store.table("election_shared_messages").isEmpty())
    }
}
