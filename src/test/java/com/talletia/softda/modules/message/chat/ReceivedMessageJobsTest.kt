package com.talletia.softda.modules.message.chat

import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import com.talletia.softda.modules.message.MessageHelper
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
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
}
