package cn.com.talletia.zmail.lib.calendar.ui.summarylist

import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.adapter.type.CalendarEventAdapter
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarListEvent
import cn.com.talletia.zmail.lib.calendar.ui.openCalendar
import cn.com.talletia.zmail.lib.calendar.ui.summary
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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
        assertEquals(today.toString(), summary.currentDateString)

        // a reload handed in by the bus (as a sync's change is) clears the list and lists the month's events again
        val rows = summary.requireView().findViewById<RecyclerView>(R.id.rv_calendar_events).adapter as CalendarEventAdapter
        waitFor("the month's events listed") { rows.items.any { it.label == "Weekly team meeting" } }
        val reload = Reload(summary)
        EventBus.getDefault().register(reload)
        Thread { EventBus.getDefault().post(reload) }.start()
        waitFor("the reload handed in") { reload.done }
        waitFor("the month's events listed again") { rows.items.any { it.label == "Weekly team meeting" } }
        EventBus.getDefault().unregister(reload)
    }

    /** Reloads the summary on the main thread, staying there (as the bus's other events do) until its list is posted. */
    class Reload(private val summary: EventSummaryListFragment) {
        private val listPosted = CountDownLatch(1)
        var done = false

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReload(event: Reload) {
            summary.loadDate(summary.currentDateString, true)
            listPosted.await(3, TimeUnit.SECONDS)
            done = true
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        fun onList(event: CalendarListEvent) = listPosted.countDown()
    }
}
