package cn.com.talletia.zmail.lib.calendar.ui

import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.controls.SetSwitchItemView
import cn.com.talletia.zmail.lib.calendar.ui.notice.NoticeSetActivity
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.Call
import server.ServerRunner
import server.Store

/** The calendar's main screen as the program opens it: the service's start, then the intent it builds. */
@RunWith(ServerRunner::class)
class CalendarScreensJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun theCalendarOpensOnItsSummaryAndAsksForTheMonth() {
        val main = openCalendar()

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.cal_root) is EventSummaryListFragment)
        waitFor("the month's events asked for") { called("GetESimpleList") }

        // the notice settings, opened as the calendar's settings open them, show the setting kept on the server
        Store.add("calendar_notices", Call.obj("OWNER", "10010001", "UNO", "10010001", "email", "4", "name", "1"))
        NoticeSetActivity.start(main, main.accountStatus.contact)
        val notice = Robolectric.buildActivity(NoticeSetActivity::class.java, started(main)).setup().get()
        waitFor("the saved sync setting") { called("GetCNotifyList") && notice.findViewById<SetSwitchItemView>(R.id.id_sw_synchronize).switch }
    }
}
