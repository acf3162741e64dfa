package cn.com.talletia.zmail.lib.calendar

import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.uac.startProviders
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store
import java.util.Locale

/** The calendar service as the workbench reaches it: by its route /zmcalendar/service. */
@RunWith(ServerRunner::class)
class CalendarServiceJobsTest {

    @Before
    fun freshServer() = Store.reset()

    private fun calendarService() = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService

    @Test
    fun theServiceSetsUpTheSignedInUsersCalendarAccount() {
        startProviders()
        AppMainStandIn.register("v-2031")
        signIn()
        var result: EnumAccountInit? = null
        calendarService().startWithCallback(CalendarConfig(Locale.ENGLISH), object : ICalendarService.InitCallback {
            override fun onInitialized(initCode: EnumAccountInit) {
                result = initCode
            }
        })
        waitFor("the calendar account") { result != null }

        // the mail core reports a newly made account as Old too (CurrentUserManager.createNewAccount)
        assertEquals(EnumAccountInit.Old, result)
        assertTrue(calendarService() is CalendarServiceImpl)
        assertEquals("lin.wei@company.example", CurrentAccountHolder.getInstance().accountInfo.getEMail())
        // the mail core signed the user in with the staff app's token
        assertTrue(Server.calls().any { it.path().endsWith("/Calendar/calbasedata") })
    }
}
