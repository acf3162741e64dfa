package com.talletia.softda.modules.message.chat

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import com.talletia.softda.R
import com.talletia.softda.chat.DialogueMessageAdapter
import com.talletia.softda.im.bean.ImMessage
import com.talletia.softda.im.bean.SessionSnapShot
import com.talletia.softda.modules.message.MessageHelper
import com.talletia.softda.util.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner

/** Messages that arrive: one account's text reaches the other's side when it signs in (a class of its own, as the app's chat keeps the text). */
@RunWith(ServerRunner::class)
class ReceivedMessageJobsTest {

    @After
    fun close() = closeScreens()

    /** Lin Wei's text reaches Zhao Min when she signs in after him: his row in her session list with its unread count. */
    @Test
    fun aTextSentArrivesWithItsUnreadCountWhenTheOtherAccountSignsIn() {
        imStarted()
        chatWith("10010002", "Lunch at noon on Thursday?")
        imSignedInAs("13800000002", "654321", "10010002")
        MessageHelper.initSessionCache("sessions-zhao")
        waitFor("Lin Wei's row with one unread") { MessageHelper.getSnapShot("sip:10010001@company.example")?.unReadCount == 1 }
    }

    /**
     * Lin Wei's burn-after-reading text, sent with 1 minute, reaches Zhao Min unopened, her messages tab labelling it by
     * its type; it counts down from his minute once she taps it to read it.
     */
    @Test
    fun aBurnAfterReadingTextReceivedCountsDownFromWhenItIsRead() {
        imStarted()
        imSignedInAs("13800000001", "123456", "10010001")
        PreferenceUtil.setInt("SNAP_CHAT_TIME_sip:10010001@company.example", 60)
        val sent = openChat("10010002", "Zhao Min")
        sent.findViewById<CheckBox>(R.id.cb_chat_snap_chat).performClick()
        sent.findViewById<EditText>(R.id.et_chat_input).setText("Read me and forget")
        sent.findViewById<View>(R.id.btn_chat_send).performClick()
        val sentList = sent.findViewById<ListView>(R.id.lv_chat_messages)
        // its row among the chat's (the other case's text may be there too)
        waitFor("the text sent") { (0 until sentList.adapter.count).any { (sentList.adapter.getItem(it) as ImMessage).content == "Read me and forget" } }
        sent.finish()
        imSignedInAs("13800000002", "654321", "10010002")
        val tab = messageService().getMessageMainFragment(0) as Fragment
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val sessions = tab.requireView().findViewById<ListView>(R.id.lv_chat_list)
        waitFor("Lin Wei's row labelled [Text]") {
            (0 until (sessions.adapter?.count ?: 0)).any {
                (sessions.adapter.getItem(it) as SessionSnapShot).sessionUri == "sip:10010001@company.example" &&
                    sessions.adapter.getView(it, null, sessions).findViewById<TextView>(R.id.tv_content).text.toString() == "[Text]"
            }
        }
        val list = openChat("10010001", "Lin Wei").findViewById<ListView>(R.id.lv_chat_messages)
        // its last row (the app may keep the other case's text in the chat)
        fun row() = list.adapter.getView(list.adapter.count - 1, null, list)
        waitFor("the text unopened, not counting") {
            list.adapter.count > 0 && row().findViewById<View>(R.id.rl_snap_chat_unread_msg).visibility == View.VISIBLE &&
                row().findViewById<View>(R.id.tv_countdown).visibility != View.VISIBLE
        }
        row().findViewById<View>(R.id.rl_snap_chat_unread_msg).performClick()
        waitFor("the text read, counting down") { row().findViewById<View>(R.id.tv_countdown).visibility == View.VISIBLE }
        assertTrue(row().findViewById<TextView>(R.id.tv_countdown).text.toString().removeSuffix("\"").toInt() <= 60)
        imSignedInAs("13800000001", "123456", "10010001")
    }

    /** A voice message from Zhao Min shows its length in the chat with her, with the unread dot until it is played. */
    @Test
    fun aVoiceMessageReceivedShowsItsLengthAndTheUnreadDot() {
        imStarted()
        val chat = openChat()
        val voice = ImMessage().apply {
            type = 2; messageType = 2; fileState = 2; content = "12"; messageId = "voice-1"
            chatRoomUri = "sip:10010002@company.example"; senderUri = chatRoomUri
        }
        val adapter = DialogueMessageAdapter(chat, mutableListOf(voice), Handler(Looper.getMainLooper()), voice.chatRoomUri, 0, voice.chatRoomUri, null)
        val row = adapter.getView(0, null, chat.findViewById<ListView>(R.id.lv_chat_messages))
        assertEquals("12\"", row.findViewById<TextView>(R.id.dialogueReceiveItemAudioSize).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.dialogueReceiveUnPlay).visibility)
    }

    /** A send task's full summary lists its successful phone numbers in order. */
    @Test
    fun aSendTaskSummaryListsItsPhoneNumbers() {
        val msg = ImMessage().apply { content = """{"taskId":"t1","totalCount":2,"successNumList":"13800000002,13800000001"}""" }
        assertTrue(msg.testMessageFullContent.contains("successNumList=[13800000001, 13800000002]"))
    }
}
