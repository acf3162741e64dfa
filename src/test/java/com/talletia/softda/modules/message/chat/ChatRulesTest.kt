package com.talletia.softda.modules.message.chat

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
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner

@RunWith(ServerRunner::class)
class ChatRulesTest {

    @After
    fun close() = closeScreens()

    @Test
    fun aTextOfOnlySpacesIsNotSent() {
        imStarted()
        val host = hostActivity()
        messageService().gotoChat(host, "10010002", "Zhao Min", 0, 0)
        val chat = open(ChatActivity::class.java, startedBy(host)!!)
        val input = chat.findViewById<EditText>(R.id.et_chat_input)
        input.setText("   ")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        assertEquals("   ", input.text.toString())
        // the text typed next is the only one the chat shows
        input.setText("Hi")
        chat.findViewById<View>(R.id.btn_chat_send).performClick()
        waitFor("the text in the chat") { chat.findViewById<ListView>(R.id.lv_chat_messages).shown() == listOf("Hi") }
    }

    @Test
    fun theMessagesTabTakesTheMessageBoxsChatsFromTheAnswerToItsQuery() {
        imStarted()
        // a chat put into the message box, as its settings screen does
        MessageHelper.addChatRoomToMsgBox("move-1", MsgBoxOperInfo().apply {
            chatRoomUri = "sip:10010002@company.example"; chatRoomName = "Zhao Min"
        })
        MessageHelper.setSessionIds(null)
        // the messages tab asks for the boxes as it shows
        val tab = messageService().getMessageMainFragment(0) as Fragment
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened += it }.get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor("the box's chats") { MessageHelper.getSessionIds() == listOf("sip:10010002@company.example") }
    }
}
