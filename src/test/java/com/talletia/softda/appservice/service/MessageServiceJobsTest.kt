/*
 * Checks the message service's two text searches from end to end. Two texts go to two different
 * chats, and then a search across all chats and a search inside one chat each answer through a
 * MessageSearchObserver. The answers arrive asynchronously, each keyed by the request id passed to
 * its call, so the test polls the two maps for that id. The observer is attached only after the
 * sent collector on EventBus confirms both sends, and close() detaches both after each test.
 */
package com.talletia.softda.appservice.service

import cn.com.talletia.account.waitFor
import cn.com.talletia.router.message.MessageSearchObserver
import cn.com.talletia.router.message.bean.ConvergedMsg
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.router.message.bean.DetailMsg
import cn.com.talletia.router.message.bean.DetailPubAccount
import cn.com.talletia.router.message.bean.MsgItem
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.modules.message.chat.messageService
import com.talletia.softda.modules.message.chat.SendResults
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner

@RunWith(ServerRunner::class)
class MessageServiceJobsTest {

    /**
     * Filled by the observer's callbacks with one entry per request id. A missing key means the
     * answer for that id has not come yet.
     */
    private val chats = HashMap<String, List<ConvergedMsg>>()
    private val messages = HashMap<String, List<DetailMsg>>()

    private val observer = object : MessageSearchObserver {
        override fun onSearchConvergedMsg(reqId: String, result: List<ConvergedMsg>) { chats[reqId] = result }
        override fun onSearchGroupChat(reqId: String, result: List<DetailGroup>) {}
        override fun onSearchDetailMsg(reqId: String, result: List<DetailMsg>) { messages[reqId] = result }
        override fun onSearchPubAccount(reqId: String, result: List<DetailPubAccount>) {}
    }

    /**
     * Registered on the default EventBus before sending, so the send results posted for both texts
     * reach it.
     */
    private val sent = SendResults()

    @After
    fun close() {
        messageService().setMessageSearchObserver(null)
        EventBus.getDefault().unregister(sent)
    }

    @Test
    fun aSentTextIsFoundByTheChatsSearchAndInItsChat() {
        imStarted()
        val service = messageService()
        EventBus.getDefault().register(sent)
        service.sendMsg("send-1", MsgItem().apply { receiver = "10010002"; msgContent = "Budget review at three" })
        service.sendMsg("send-2", MsgItem().apply { receiver = "10010003"; msgContent = "See you tomorrow" })
        // Two entries in uris, one for each sendMsg call, mean both texts were sent before any
        // search runs.
        waitFor("the texts sent") { sent.uris.size == 2 }
        service.setMessageSearchObserver(observer)

        // the search over all chats: one row per chat holding the words
        assertEquals(true, service.searchConvergedMsg("q-1", "budget", 10))
        waitFor("the chat found") { chats["q-1"] != null }
        // Lowercase "budget" still matches "Budget review at three", and the other chat's text
        // shares no word with it, so exactly one row is expected.
        assertEquals(listOf("sip:10010002@company.example" to "Budget review at three"), chats["q-1"]!!.map { it.chatUri to it.lastMsgContent })

        // the search in that chat: its messages holding the words, with the sender
        assertEquals(true, service.searchDetailMsg("d-1", "sip:10010002@company.example", "review"))
        waitFor("the message found") { messages["d-1"] != null }
        assertEquals(listOf("Budget review at three"), messages["d-1"]!!.map { it.msgContent })
        // The sender is the sending account, not the chat partner whose URI names the chat.
        assertEquals("sip:10010001@company.example", messages["d-1"]!![0].sendUri)
    }
}
