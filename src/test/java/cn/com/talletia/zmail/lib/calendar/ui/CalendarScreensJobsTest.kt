package cn.com.talletia.zmail.lib.calendar.ui

import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
    }
}
