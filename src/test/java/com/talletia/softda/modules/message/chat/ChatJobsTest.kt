package com.talletia.softda.modules.message.chat

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.startedBy
import com.talletia.softda.R
import com.talletia.softda.im.bean.SessionSnapShot
import com.talletia.softda.moa.ChatSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ServerRunner
import java.time.Duration

@RunWith(ServerRunner::class)
class ChatJobsTest {

    @After
    fun close() = closeScreens()

    /** A chat with user 10010002, opened as the other parts open one: through the messaging service. */
    private fun openChat(): ChatActivity {
        val host = hostActivity()
        messageService().gotoChat(host, "10010002", "Zhao Min", 0, 0)
        return open(ChatActivity::class.java, startedBy(host)!!)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aTextSentInAChatShowsInItInTheSessionListAndWhenTheChatOpensAgain() {
        imStarted()
        val chat = openChat()
        assertEquals("Zhao Min", chat.findViewById<TextView>(R.id.tv_chat_name).text.toString())
        chat.findViewById<EditText>(R.id.et_chat_input).setText("Lunch at noon?")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        waitFor("the text in the chat") { chat.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Lunch at noon?") }
        assertEquals("", chat.findViewById<EditText>(R.id.et_chat_input).text.toString())

        // the messages tab lists the chat with its last text
        val tab = messageService().getMessageMainFragment(0) as Fragment
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val sessions = tab.requireView().findViewById<ListView>(R.id.lv_chat_list)
        waitFor("the chat in the session list") {
            val rows = (0 until (sessions.adapter?.count ?: 0)).map { sessions.adapter.getItem(it) as SessionSnapShot }
            rows.map { it.sessionUri to it.content } == listOf("sip:10010002@company.example" to "Lunch at noon?")
        }
        // and draws its row on the phone's screen once its frames go by
        waitFor("the chat's row drawn") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); sessions.childCount == 1 }

        // opened again, the chat shows what the room holds
        chat.finish()
        val again = openChat()
        waitFor("the room's messages") { again.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Lunch at noon?") }
    }

    @Test
    fun theSettingsButtonOpensTheChatsSettings() {
        imStarted()
        val chat = openChat()
        chat.findViewById<View>(R.id.iv_chat_setting).performClick()
        val intent = startedBy(chat)!!
        assertEquals(ChatSettingActivity::class.java.name, intent.component!!.className)
        assertEquals("sip:10010002@company.example", intent.getStringExtra("DialogueURI"))
        val settings = open(ChatSettingActivity::class.java, intent)
        assertEquals(false, settings.isFinishing)
    }
}
