/*
 * Drives the chat message search screen under Robolectric with the test server. One helper opens
 * the screen from a host activity, as the app does, and types the words; another lays out the list
 * so its empty view can be read. With no message module enabled, the search must show its empty
 * "no results" view; with messaging started and a text sent, it must find that chat. close tears
 * down the screens and clears the module set, so later tests start without them.
 */
package cn.com.talletia.app.ztesearch.view.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.widget.CategorySearchView
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import cn.com.talletia.app.ztesearch.bean.ChatInfo
import com.talletia.softda.modules.message.chat.chatWith
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.app.android.event.AppMainStandIn
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class ChatSearchJobsTest {

    @After
    fun close() {
        closeScreens()
        // modules is shared static state; if it were left set, the message module would stay
        // enabled for the next test.
        AppMainStandIn.modules = emptySet()
    }

    /** The chat search page, opened from a screen of the app as its search pages are, with the words typed. */
    private fun search(words: String): ChatMsgSearchActivity {
        val host = hostActivity()
        // start only asks the host to launch the screen; Robolectric records the intent instead,
        // so the next line takes it and the screen is built from it by hand.
        ChatMsgSearchActivity.start(host, "")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChatMsgSearchActivity::class.java.name, intent.component!!.className)
        // Adding the controller to opened lets closeScreens tear it down after the test.
        val screen = Robolectric.buildActivity(ChatMsgSearchActivity::class.java, intent).setup().also { opened += it }.get()
        screen.findViewById<CustomClearEditText>(R.id.mEditText).setText(words)
        return screen
    }

    /** The text of the list's empty view, once the list is laid out. */
    private fun shown(list: RecyclerView): String? {
        // A RecyclerView creates no child views until it is measured and laid out at an exact
        // size, so the empty view's text could not be found before this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The result is null while no tv_error view is present, which keeps waitFor polling.
        return list.findViewById<TextView>(R.id.tv_error)?.text?.toString()
    }

    @Test
    fun chatSearchWithoutTheMessagingPartShowsNoResults() {
        // the app's config (its main service's stand-in) enables no message module
        AppMainStandIn.register("v-2031")
        val screen = search("hello")
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // no message module: the view model answers with its empty result and the list shows "no results"
        waitFor("the empty result") { adapter.hasEmptyView() && shown(list) == screen.getString(R.string.search_no_result_hint) }
        assertTrue(adapter.data.isEmpty())
        // The category label must read as the chat category.
        assertEquals(screen.getString(R.string.category_chat), screen.findViewById<TextView>(R.id.mTvCategory).text.toString())
        assertTrue(screen.findViewById<CategorySearchView>(R.id.mSearchView) != null)
    }

    @Test
    fun chatSearchFindsTheChatOfASentText() {
        imStarted()
        AppMainStandIn.register("v-2031")
        // Enabling "message" is the only setup that differs from the first test.
        AppMainStandIn.modules = setOf("message")
        // The text is sent before the search runs, so it exists when the query is made.
        chatWith("10010002", "Budget review at three")
        val screen = search("budget")
        val adapter = screen.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>
        waitFor("the chat found") { adapter.data.isNotEmpty() }
        // Each found ChatInfo is reduced to its chat uri and last message, so both the chat that
        // was found and its text are checked.
        assertEquals(listOf("sip:10010002@company.example" to "Budget review at three"),
            adapter.data.map { (it as ChatInfo).chaturi to it.lastMsgContent })
    }
}
