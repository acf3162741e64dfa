package cn.com.talletia.zmail.lib.calendar.ui.summarylist

import android.Manifest
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.projects.signIn
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import server.ServerRunner
import server.Store
import java.util.Locale

/** The calendar's month view, opened as the workbench opens the calendar. */
@RunWith(ServerRunner::class)
class MonthPagerJobsTest {

    @Before
    fun freshServer() = Store.reset()

    private fun openSummary(): EventSummaryListFragment {
        startProviders()
        AppMainStandIn.register("v-2031")
        signIn()
        // the watermark drawn locally, as the program's WatermarkInitializer sets it after the sign-in
        (ARouter.getInstance().build(WATERMARK_SERVICE).navigation() as WatermarkInterface).useLocalWatermark(true)
        val service = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService
        service.start(RuntimeEnvironment.getApplication(), CalendarConfig(Locale.ENGLISH))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) // as the user allowed it before
        var intent = app.nextStartedActivity
        waitFor("the calendar started") { intent = intent ?: app.nextStartedActivity; intent != null }
        val main = Robolectric.buildActivity(CalendarMainActivity::class.java, intent).setup().get()
        return main.supportFragmentManager.findFragmentById(R.id.cal_root) as EventSummaryListFragment
    }

    @Test
    fun theMonthViewShowsThisMonthsDaysWithTheDataFilesEvents() {
        val summary = openSummary()
        val pager = summary.requireView().findViewById<MonthPagerView>(R.id.month_pager_calendar)
        val page = (pager.adapter as CalendarViewMonthAdapter).calendars[pager.currentItem % 3]
        val today = CalendarDate()
        assertEquals(CalendarUtils.formatYearMonth(today), CalendarUtils.formatYearMonth(page.seedDate))

        // the grid's range (from its first cell) is asked of the server, and today's event of events.json marks today's cell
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
