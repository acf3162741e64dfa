package com.talletia.softda.moa.pubaccount

import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.event.PsModuleController
import com.talletia.softda.event2.PubAccountListEvent
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.modules.message.event.PubAccHistoryMsgArrivedEvent
import com.talletia.softda.sdk.message.MsgManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner

@RunWith(ServerRunner::class)
class PubAccountJobsTest {

    @After
    fun close() = closeScreens()

    /** Lin Wei follows HR News; Travel Helper, found by a word, is followed and its messages come with its history. */
    @Test
    fun theFollowedAccountsAreListedAndOneFoundByAWordIsFollowedWithItsMessages() {
        val travel = "sip:travel@pub.company.example"
        imStarted()
        waitFor("the followed accounts") { PsDataCache.getGroupPubAccounts()?.map { it.enName } == listOf("HR News") }
        val answers = object {
            var found: List<String>? = null
            var history: List<String>? = null
            @Subscribe fun on(event: PubAccountListEvent) { found = event.pubAccountList.map { it.uri } }
            @Subscribe fun on(event: PubAccHistoryMsgArrivedEvent) { history = event.msgList.map { it.content } }
        }
        EventBus.getDefault().register(answers)
        PsModuleController.getInstance().searchPubAccount2(1, "travel", 1, 20)
        waitFor("the account found") { answers.found == listOf(travel) }
        PsModuleController.getInstance().addOnePubAccount2(travel)
        waitFor("the account followed") { PsDataCache.isGroupMember(travel) }
        MsgManager.getInstance().getPubAccHistoryMsg("history-1", travel, 0, 20, "")
        waitFor("its messages") { answers.history == listOf("Book hotels through the travel desk") }
        EventBus.getDefault().unregister(answers)
    }
}
