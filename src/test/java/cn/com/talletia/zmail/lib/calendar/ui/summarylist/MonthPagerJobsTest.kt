package cn.com.talletia.zmail.lib.calendar.ui.summarylist

import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.openCalendar
import cn.com.talletia.zmail.lib.calendar.ui.summary
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

/** The calendar's month view, opened as the workbench opens the calendar. */
@RunWith(ServerRunner::class)
class MonthPagerJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun theMonthViewShowsThisMonthsDaysWithTheDataFilesEvents() {
        val summary = summary(openCalendar())
        val pager = summary.requireView().findViewById<MonthPagerView>(R.id.month_pager_calendar)
        val page = (pager.adapter as CalendarViewMonthAdapter).calendars[pager.currentItem % 3]
        val today = CalendarDate()
        assertEquals(CalendarUtils.formatYearMonth(today), CalendarUtils.formatYearMonth(page.seedDate))

        // the grid's range (from its first cell) is asked of the server, and today's event of the data file marks today's cell
        val first = CalendarUtils.getFirstCellDate(page.seedDate).toString()
        waitFor("the month's events asked for") {
            Server.calls().any { it.body().contains("GetESimpleList") && it.body().contains(first) }
        }
        waitFor("today's event marked") {
            CalendarUtils.getMarkData(today.toString())?.events?.any { it.text == "Weekly team meeting" } == true
        }
        assertEquals(today.toString(), summary.account2)
    }
}
