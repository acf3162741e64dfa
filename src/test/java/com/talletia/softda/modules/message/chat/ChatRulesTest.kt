/*
 * Robolectric cases, run by ServerRunner, check the chat rules of the messaging module: a text of
 * only spaces is not sent, the messages tab takes the message box's chats from its query, two
 * session lists answered at once each post every chat, the box settings open with no box held, a
 * pinned change names each chat, and time labels for another month show the date. Cases that start
 * the IM use imStarted and messageService from ChatTestSupport. Those that register EventBus
 * subscribers unregister them and clear the session cache in finally, so the next case starts
 * without them.
 */
package com.talletia.softda.modules.message.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import com.talletia.softda.R
import com.talletia.softda.modules.message.MessageHelper
import com.talletia.softda.modules.message.MsgObserverImpl
import com.talletia.softda.modules.message.chatbox.activity.ChatBoxSettingActivity
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder
import com.talletia.softda.modules.message.event.SessionDataEvent
import com.talletia.softda.modules.message.event.TopMsgResultEvent
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo
import com.talletia.softda.sdk.message.bean.MsgOperateResult
import com.talletia.softda.sdk.message.bean.SessionInfo
import com.talletia.softda.util.DateFormatUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.ServerRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(ServerRunner::class)
class ChatRulesTest {

    @After
    fun close() = closeScreens()

    @Test
    fun aTextOfOnlySpacesIsNotSent() {
        imStarted()
        val host = hostActivity()
        messageService().gotoChat(host, "10010002", "Zhao Min", 0, 0)
        // gotoChat only starts the chat from the host; startedBy gives the intent the host started
        // and open brings the ChatActivity up from it.
        val chat = open(ChatActivity::class.java, startedBy(host)!!)
        val input = chat.findViewById<EditText>(R.id.et_chat_input)
        input.setText("   ")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        // The spaces still in the field show the send did not take them; the list check below then
        // proves they never reached the chat.
        assertEquals("   ", input.text.toString())
        // the text typed next is the only one the chat shows
        input.setText("Hi")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        // shown() reads each row's visible text, file name or "picture", so any row other than
        // "Hi" fails the wait.
        waitFor("the text in the chat") { chat.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Hi") }
    }

    @Test
    fun theMessagesTabTakesTheMessageBoxsChatsFromTheAnswerToItsQuery() {
        imStarted()
        // a chat put into the message box, as its settings screen does
        MessageHelper.addChatRoomToMsgBox("move-1", MsgBoxOperInfo().apply {
            chatRoomUri = "sip:10010002@company.example"; chatRoomName = "Zhao Min"
        })
        // With the ids cleared, the wait below passes only once the tab's own query has set them
        // again.
        MessageHelper.setSessionIds(null)
        // the messages tab asks for the boxes as it shows
        val tab = messageService().getMessageMainFragment(0) as Fragment
        // A bare FragmentActivity hosts the tab; it goes into opened with the other screens.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor("the box's chats") { MessageHelper.getSessionIds() == listOf("sip:10010002@company.example") }
    }

    /** The session lists posted to the messages tab, by the request they answer. */
    class PostedLists {
        /**
         * A concurrent map, as the two answers are posted from different threads.
         */
        val lists = ConcurrentHashMap<String, Set<String>>()
        /**
         * Released once the "first" list is posted; the second list's reads wait on it.
         */
        val firstPosted = CountDownLatch(1)

        @Subscribe
        fun on(event: SessionDataEvent) {
            lists[event.reqId] = event.sessionList.map { it.sessionUri }.toSet()
            // Only the "first" answer releases the latch, so the second list is read while the
            // first is still unposted.
            if (event.reqId == "first") firstPosted.countDown()
        }
    }

    @Test
    fun twoSessionListsAnsweredAtOnceEachPostEveryChat() {
        val uris = setOf("sip:10010001@company.example", "sip:g-mobile-office@gm")
        val chats = uris.map { uri -> SessionInfo().apply { chatRoomUri = uri; chatRoomName = uri; content = "Hi" } }
        val posted = PostedLists()
        val secondStarted = CountDownLatch(1)
        val observer = MsgObserverImpl()
        // the tab asks twice as it shows; the second answer is taken up, on another thread, while the first is
        // between its two chats
        val second = object : AbstractList<SessionInfo>() {
            override val size get() = chats.size
            override fun get(index: Int) = chats[index].also {
                secondStarted.countDown()
                posted.firstPosted.await(1, TimeUnit.SECONDS)
            }
        }
        val first = object : AbstractList<SessionInfo>() {
            override val size get() = chats.size
            override fun get(index: Int): SessionInfo {
                // At index 1 the first list hands over the second answer, then waits up to 1
                // second for it to start reading, so the first answer has taken one chat and not
                // yet the other.
                if (index == 1) {
                    observer.onGetALLChatSessionInfo("second", second)
                    secondStarted.await(1, TimeUnit.SECONDS)
                }
                return chats[index]
            }
        }
        EventBus.getDefault().register(posted)
        try {
            observer.onGetALLChatSessionInfo("first", first)
            // Two keys mean both answers were posted; each must still hold both uris.
            waitFor("both lists posted") { posted.lists.size == 2 }
            assertEquals(uris, posted.lists["first"])
            assertEquals(uris, posted.lists["second"])
        } finally {
            EventBus.getDefault().unregister(posted)
            // The cleared cache keeps these two chats out of later cases.
            MessageHelper.clearSessionCache()
        }
    }

    /** The message box's settings open while no box is held, their pin toggle off. */
    @Test
    fun theMessageBoxSettingsOpenWithNoBoxHeld() {
        ChatBoxHolder.setCurrentMsgBox(null)
        val app = RuntimeEnvironment.getApplication()
        // A settings screen that closed itself would be finishing.
        assertFalse(open(ChatBoxSettingActivity::class.java, Intent(app, ChatBoxSettingActivity::class.java)).isFinishing)
    }

    class TopMsgChats {
        /**
         * Kept in the order the events arrive; the case compares it as a list, so order counts.
         */
        val uris = mutableListOf<String>()

        @Subscribe
        fun on(event: TopMsgResultEvent) {
            uris += event.sessionUri
        }
    }

    /** A change of pinned messages told for a list of chats names each chat of the list. */
    @Test
    fun aPinnedMessagesChangeNamesEachChatOfItsList() {
        val uris = listOf("sip:10010002@company.example", "sip:g-mobile-office@gm")
        val named = TopMsgChats().also { EventBus.getDefault().register(it) }
        try {
            MsgObserverImpl().onTopMsgChangedNotify(MsgOperateResult().apply {
                success = true
                sessionInfoList = ArrayList(uris.map { uri -> SessionInfo().apply { chatRoomUri = uri } })
            })
            assertEquals(uris, named.uris)
        } finally {
            EventBus.getDefault().unregister(named)
            MessageHelper.clearSessionCache()
        }
    }

    @Test
    fun aRecordFromAnotherMonthOnTodaysDayShowsItsDate() {
        val sent = Calendar.getInstance()
        val day = sent.get(Calendar.DAY_OF_MONTH)
        // Moves the date to January, or to March when it is already January. For example, 15
        // January becomes 15 March. Both months have 31 days, so today's day exists in either.
        sent.set(Calendar.MONTH, if (sent.get(Calendar.MONTH) == Calendar.JANUARY) Calendar.MARCH else Calendar.JANUARY)
        // Sets the day again, so the record falls on today's day of another month.
        sent.set(Calendar.DAY_OF_MONTH, day)
        // The label must be month/day and time in US form, e.g. "03/15 09:30", not a time-only
        // label.
        assertEquals(SimpleDateFormat("MM/dd HH:mm", Locale.US).format(sent.time), DateFormatUtil.formatTimeLabel(sent.timeInMillis, true))
    }
}
