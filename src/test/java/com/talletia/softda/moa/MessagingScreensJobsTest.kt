/*
 * Drives the messaging screens under Robolectric the way the app reaches them: message settings,
 * chat find, AI chat, translation language, group lists, the messages tab, and group or member
 * search. Most tests start IM with imStarted(). A screen is opened either directly through
 * screen() or by following the intent an earlier screen started, found with startedBy. Engine
 * answers are awaited with waitFor, while frames() advances the paused main looper so list rows
 * get laid out. The SearchAnswers subscriber counts search events and can hold them on the posting
 * thread, which lets a test clear a search before its answer arrives.
 */
package com.talletia.softda.moa

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import com.talletia.softda.MainService
import com.talletia.softda.R
import com.talletia.softda.ai.AiMsgUtil
import com.talletia.softda.ai.chat.AiChatActivity
import com.talletia.softda.config.UcsConfigStore
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.im.bean.SessionSnapShot
import com.talletia.softda.modules.message.MessageHelper
import com.talletia.softda.modules.message.chat.chatWith
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.modules.message.chat.messageService
import com.talletia.softda.moa.fragment.ChatRecordFragment
import com.talletia.softda.sdk.ai.bean.ItRobotMessageContent
import com.talletia.softda.sdk.ai.bean.RobotMsg
import com.talletia.softda.sdk.message.bean.Msg
import com.talletia.softda.util.DateFormatUtil
import com.talletia.softda.sdk.group.event.SearchGroupEvent
import com.talletia.softda.sdk.group.event.SearchGroupMemberEvent
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache
import com.talletia.softda.widget.GroupSearchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The messaging screens whose written layouts their code uses, reached as the app reaches them. */
@RunWith(ServerRunner::class)
class MessagingScreensJobsTest {

    @After
    fun close() = closeScreens()

    /**
     * Builds an explicit intent for the activity class, puts each pair in as a string extra, then
     * opens it through open().
     */
    private fun <T : android.app.Activity> screen(cls: Class<T>, vararg extras: Pair<String, String>): T =
        open(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    /**
     * Advances the paused main looper by 20 ms, running posted work such as layout, so list
     * children exist. It is called inside waitFor loops.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun messageSettingsOpensTheNetworkAndFontSizeScreensAndAPickedSizeIsKept() {
        imStarted()
        val host = hostActivity()
        // gotoMessageSetting only starts an intent from host. The settings screen is then built
        // from that intent, and the !! fails the test if nothing was started.
        messageService().gotoMessageSetting(host)
        val settings = open(SysSettingMsgActivity::class.java, startedBy(host)!!)
        settings.findViewById<View>(R.id.rl_msg_network_setting).performClick()
        open(NetDomainSetting::class.java, startedBy(settings)!!)
        settings.findViewById<View>(R.id.rl_fontsize).performClick()
        val fontSize = open(SysSettingFontSizeActivity::class.java, startedBy(settings)!!)
        fontSize.findViewById<View>(R.id.rbtn_option_big).performClick()
        // Submitting stores the picked size and finishes the screen.
        fontSize.findViewById<View>(R.id.btn_sumbit).performClick()
        assertTrue(fontSize.isFinishing)
        // A fresh font size screen, reading the stored value, must show the big option checked.
        assertTrue(screen(SysSettingFontSizeActivity::class.java).findViewById<RadioButton>(R.id.rbtn_option_big).isChecked)
    }

    @Test
    fun messagesTurnedOffAndOnAgainKeepTheSoundOnAfterARestart() {
        imStarted()
        // Starts with notifications on and with sound. The stored sound flag is cleared so that
        // the first write after the click shows up as a non-empty value.
        MainService.notificationOn = true
        MainService.notificationSound = true
        val store = UcsConfigStore.getInstance()
        store.putString("NotificationWithSound", "")
        val settings = screen(SysSettingMsgActivity::class.java)
        // This first click turns messages off.
        settings.findViewById<View>(R.id.btn_msg_on).performClick()
        // a person turns it on again after the off is stored (each write runs on its own thread)
        waitFor("the off stored") { store.getString("NotificationWithSound", "") != "" }
        Thread.sleep(300)
        settings.findViewById<View>(R.id.btn_msg_on).performClick()
        waitFor("the on stored") { store.getString("NotificationOn", "") == "1" }
        // The sleep lets any write still running on its own thread finish, so both flags read back
        // as "1": turning messages off and on again leaves the sound on.
        Thread.sleep(300)
        assertEquals("1", store.getString("NotificationWithSound", ""))
        assertEquals("1", store.getString("NotificationOn", ""))
    }

    @Test
    fun theSavedBurnAfterReadingTimeIsTheOneMessagesTake() {
        imStarted()
        val snapChat = screen(SysSettingSnapChatActivity::class.java)
        snapChat.findViewById<View>(R.id.rbtn_min_10).performClick()
        snapChat.findViewById<View>(R.id.btn_sumbit).performClick()
        // The value is read from MessageHelper, not from the screen, so it checks what messages
        // take after the submit.
        assertEquals(600, MessageHelper.getSnapChatTime())
    }

    @Test
    fun aChatsFindFindsATextSentInIt() {
        imStarted()
        // chatWith puts the text into that chat before its settings are opened.
        chatWith("10010002", "Budget review at three")
        val settings = screen(ChatSettingActivity::class.java, "DialogueURI" to "sip:10010002@company.example")
        settings.findViewById<View>(R.id.btn_find).performClick()
        val search = open(SearchActivity::class.java, startedBy(settings)!!)
        search.findViewById<EditText>(R.id.et_search).setText("Budget")
        // The find results live in a ChatRecordFragment placed in the search screen's
        // fm_more_search.
        val results = search.supportFragmentManager.findFragmentById(R.id.fm_more_search) as ChatRecordFragment
        waitFor("the text found") {
            val list = results.listView
            // The row is built from the adapter with getView rather than read from drawn children,
            // so the check does not depend on layout having run.
            list.adapter.count == 1 && list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tv_content).text.toString() == "Budget review at three"
        }
    }

    @Test
    fun theAiChatOpensAndAQuestionSentGetsItsAnswerRow() {
        imStarted()
        val ai = screen(AiChatActivity::class.java)
        // Lets the screen's first load and layout run before the list is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // the list's pull-down header takes no room until pulled
        val list = ai.findViewById<ListView>(R.id.lv_msg_list)
        // The first visible child is the pull-down header, so its height must be 0 before any
        // pull.
        assertTrue(list.firstVisiblePosition == 0 && list.getChildAt(0).height == 0)
        ai.findViewById<EditText>(R.id.et_send_input).setText("What is the travel policy?")
        // Typing text must bring up the send button before it is clicked.
        assertEquals(View.VISIBLE, ai.findViewById<View>(R.id.ibtn_send).visibility)
        ai.findViewById<View>(R.id.ibtn_send).performClick()
        // Each poll advances frames and then scans the drawn rows. Rows without tv_msg_receive
        // give null and are skipped, so only an answer row whose text contains the question's
        // words passes.
        waitFor("the answer drawn") {
            frames()
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_msg_receive)?.text?.contains("travel policy") == true }
        }
    }

    @Test
    fun anAssociateReplyOfTheAiChatKeepsItsSuggestions() {
        // Builds a message with direction 1 and robot content by hand. No IM start is needed,
        // because only AiMsgUtil's parsing is checked.
        val reply = Msg().apply {
            msgDirection = 1
            robotMsgContent = ItRobotMessageContent("travel", 5)
            subContent = """{"errorCode":0,"result":{"associateResult":["Travel policy","Travel booking"]}}"""
        }
        // The associateResult array in subContent must come out as the question card's questions,
        // in the same order.
        assertEquals(listOf("Travel policy", "Travel booking"), (AiMsgUtil.toRobotMsg(reply) as RobotMsg?)?.questionCard?.questions)
    }

    @Test
    fun anAiCardsTimeIsShownInChinaTime() {
        // The expected text keeps the stamp's minutes, moves its hour forward by eight, and drops
        // the seconds and milliseconds.
        assertEquals("2018-12-10 18:08", DateFormatUtil.getAiMsgTimeFormat("20181210100844742"))
    }

    @Test
    fun aTranslateLanguagePickedForAChatIsKept() {
        imStarted()
        val uri = "sip:10010002@company.example"
        // The language names load asynchronously, and the click below needs "French" to be in
        // nameList.
        waitFor("the languages") { PsDataCache.nameList.contains("French") }
        val host = hostActivity()
        TranslateSettingLanguageActivity.start(host, uri, 0)
        val list = open(TranslateSettingLanguageActivity::class.java, startedBy(host)!!).findViewById<ListView>(R.id.lv_translate_setting)
        // The clicked position is French's index in nameList, so this relies on the list rows
        // following nameList's order.
        list.performItemClick(null, PsDataCache.nameList.indexOf("French"), 0)
        waitFor("the language kept") { PsDataCache.getTranslateTarget(uri) == "French" }
    }

    @Test
    fun theGroupChatListShowsTheUsersGroupsOnTheScreen() {
        imStarted()
        val list = screen(SelectGroupChatActivity::class.java).findViewById<ListView>(R.id.elv_friend_list)
        // A single drawn child is expected once frames let the list lay it out.
        waitFor("the user's group drawn") { frames(); list.childCount == 1 }
    }

    @Test
    fun theMessagesTabShowsNoDisconnectBarAndTheTimeATextWasSent() {
        imStarted()
        chatWith("10010002", "Lunch at noon?")
        val tab = messageService().getMessageMainFragment(0) as Fragment
        // The tab is hosted in a bare FragmentActivity that is added to opened. commitNow attaches
        // the fragment at once, so requireView works on the next line.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // With IM started, the disconnect bar stays hidden.
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.disconnect_layout).visibility)
        val sessions = tab.requireView().findViewById<ListView>(R.id.lv_chat_list)
        waitFor("the chat's row drawn") { frames(); sessions.childCount == 1 }
        val sent = (sessions.adapter.getItem(0) as SessionSnapShot).showTime
        // showTime is in milliseconds and must lie within a minute of now, since the text was just
        // sent.
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000)
        // The row shows the time as two digits, a colon and two digits, such as 14:05.
        assertTrue(sessions.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun aCombinedMessagesDetailOpenedWithoutItsMessageSaysSo() {
        // Opened with no extras, so the screen has no message to show.
        screen(CombineMsgDetailActivity::class.java)
        waitFor("the wrong parameter toast") { ShadowToast.showedToast("Wrong parameter") }
    }

    /** Counts the search answers after the screens took them; [held] keeps them on the engine until released. */
    class SearchAnswers {
        /**
         * Incremented on the main thread by both on() methods, so one counter covers group and
         * member search answers.
         */
        var taken = 0
        /**
         * Starts at one. Until countDown is called, the hold subscriber blocks.
         */
        val held = CountDownLatch(1)

        @Subscribe(priority = 1)
        fun hold(event: SearchGroupMemberEvent) { held.await(10, TimeUnit.SECONDS) }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun on(event: SearchGroupMemberEvent) { taken++ }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun on(event: SearchGroupEvent) { taken++ }
    }

    @Test
    fun aGroupSearchClearedBeforeItsAnswerKeepsTheFullList() {
        imStarted()
        val select = screen(SelectGroupChatActivity::class.java)
        val list = select.findViewById<ListView>(R.id.elv_friend_list)
        waitFor("the user's group drawn") { frames(); list.childCount == 1 }
        // The latch is released at once, so this test does not hold answers; it only counts them.
        val answers = SearchAnswers().also { it.held.countDown(); EventBus.getDefault().register(it) }
        try {
            select.findViewById<GroupSearchView>(R.id.search).setText("no such group")
            // Clearing right after typing means the typed search is answered after the field is
            // already empty.
            select.findViewById<GroupSearchView>(R.id.search).setText("")
            waitFor("the search answered") { answers.taken == 1 }
            // The answer that came after clearing must not replace the full list's one row.
            assertEquals(1, list.adapter.count)
        } finally {
            // Unregistered even when the test fails, so the subscriber does not receive events in
            // later tests.
            EventBus.getDefault().unregister(answers)
        }
    }

    @Test
    fun aMemberSearchClearedBeforeItsAnswerKeepsAllMembersToPick() {
        imStarted()
        val group = "sip:g-mobile-office@gm"
        // The member screen needs the group in the cache before it can list members.
        waitFor("the user's chat groups") { GroupDataCache.getValidGroup(group) != null }
        val delete = screen(DeleteGroupMembersActivity::class.java, "DialogueURI" to group)
        val list = delete.findViewById<ListView>(R.id.lv_group_members_list)
        // More than one member means the full list has loaded. Its count is the baseline checked
        // at the end.
        waitFor("the members listed") { (list.adapter?.count ?: 0) > 1 }
        val all = list.adapter.count
        // Registered with the latch still closed, so the search answer is held on the posting
        // thread.
        val answers = SearchAnswers().also { EventBus.getDefault().register(it) }
        try {
            delete.findViewById<EditText>(R.id.et_search).setText("no such member")
            delete.findViewById<EditText>(R.id.et_search).setText("")
            // Ten rounds of 20 ms of frames and a 30 ms sleep let the screen handle the cleared
            // field before the held answer is let through.
            repeat(10) { frames(); Thread.sleep(30) }
            // Releasing now delivers the answer to a search that has already been cleared.
            answers.held.countDown()
            waitFor("the search answered") { answers.taken == 1 }
            // The late answer must leave every member listed.
            assertEquals(all, list.adapter.count)
        } finally {
            // countDown on a latch already at zero does nothing. This only matters when the test
            // fails before the release, and it keeps the posting thread from waiting out the 10
            // seconds.
            answers.held.countDown()
            EventBus.getDefault().unregister(answers)
        }
    }
}
