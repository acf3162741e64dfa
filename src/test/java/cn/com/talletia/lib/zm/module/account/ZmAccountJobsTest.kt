package cn.com.talletia.lib.zm.module.account

import cn.com.talletia.account.waitFor
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao
import cn.com.talletia.lib.zm.module.account.init.AccountInitManager
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

/**
 * The calendar's mail account, set up as CalendarServiceImpl does it: AccountInitManager signs the staff app's
 * user in to the mail core with the app's token (ZmHandlers on users.json).
 */
@RunWith(ServerRunner::class)
class ZmAccountJobsTest {

    @Before
    fun setUp() {
        Store.reset()
        CalendarAppInit.onAppCreate()
    }

    private fun signInCalendar(userNo: String, token: String): () -> EnumAccountInit? {
        var state: EnumAccountInit? = null
        AccountInitManager().initAccount(userNo, token) { state = it }
        return { state }
    }

    @Test
    fun theStaffAppsTokenSignsTheCalendarAccountIn() {
        val state = signInCalendar("10010001", "token-10010001")
        waitFor("the calendar account") { state() != null }

        assertEquals(EnumAccountInit.New, state())
        val account = EMailAccountDao.getInstance().queryByUserNo("10010001")
        assertNotNull(account)
        assertEquals("lin.wei@company.example", account!!.getEMail())
    }

    @Test
    fun anUnknownTokenIsRefusedAndNoAccountIsMade() {
        signInCalendar("10010001", "token-unknown")
        waitFor("the mail core's answer") {
            Server.calls().any { it.path().endsWith("/Calendar/calbasedata") }
        }
        Thread.sleep(300)

        assertNull(EMailAccountDao.getInstance().queryByUserNo("10010001"))
    }
}
