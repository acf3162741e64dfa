/*
 * Checks that a sign-in with a token the test server does not know leaves no account behind and
 * reports EnumAccountInit.Null to its caller. Store.reset clears the server's data before each
 * test. signInCalendar starts AccountInitManager.initAccount and returns a getter over the state
 * its callback last set, so a test can poll the outcome while the sign-in runs elsewhere.
 */
package cn.com.talletia.lib.zm.module.account

import cn.com.talletia.account.waitFor
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao
import cn.com.talletia.lib.zm.module.account.init.AccountInitManager
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

/**
 * The rules the calendar account's set-up rests on (the set-up itself: CalendarServiceJobsTest): AccountInitManager
 * signs the staff app's user in to the mail core with the app's token (ZmHandlers on users.json).
 */
@RunWith(ServerRunner::class)
class ZmAccountRulesTest {

    @Before
    fun setUp() {
        Store.reset()
        startProviders()
        CalendarAppInit.onAppCreate()
    }

    private fun signInCalendar(userNo: String, token: String): () -> EnumAccountInit? {
        var state: EnumAccountInit? = null
        AccountInitManager().initAccount(userNo, token) { state = it }
        return { state }
    }

    @Test
    fun anUnknownTokenIsRefusedAndNoAccountIsMade() {
        signInCalendar("10010001", "token-unknown")
        waitFor("the mail core's answer") {
            Server.calls().any { it.path().endsWith("/Calendar/calbasedata") }
        }
        // Seeing the calbasedata call does not mean its answer has been handled. The pause gives
        // that handling time before the test checks that no account exists.
        Thread.sleep(300)

        assertNull(EMailAccountDao.getInstance().queryByUserNo("10010001"))
    }

    @Test
    fun aRefusedSignInIsReportedToTheCaller() {
        val state = signInCalendar("10010001", "token-unknown")
        waitFor("the sign-in's outcome") { state() != null }

        assertEquals(EnumAccountInit.Null, state())
    }
}
