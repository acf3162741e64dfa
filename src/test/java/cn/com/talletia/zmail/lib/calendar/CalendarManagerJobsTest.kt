/*
 * Opens the calendar from the workbench as a user would, and checks that it shows the current
 * month with the server's event marked. Order matters: providers and sign-in come first, and the
 * app config must load before the app list is built. The watermark mode and the storage permission
 * are set before the calendar screen opens. Store is reset before each test and screens are closed
 * after it, so the data starts fresh and no activity carries into the next test.
 */
package cn.com.talletia.zmail.lib.calendar

import android.Manifest
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.projects.hostActivity
import cn.com.talletia.app.projects.open
import cn.com.talletia.app.projects.rows
import cn.com.talletia.app.repository.AppConfigRepository
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.app.work.ui.AllAppsActivity
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import cn.com.talletia.zmail.lib.calendar.ui.started
import cn.com.talletia.zmail.lib.calendar.ui.summary
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

/** The calendar as the workbench opens it: its Calendar app tapped, through CalendarManager and the app's own /appMain/appMainService. */
@RunWith(ServerRunner::class)
class CalendarManagerJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @After
    fun close() = closeScreens()

    @Test
    fun theWorkbenchsCalendarAppOpensTheCurrentMonthWithItsEvents() {
        startProviders()
        signIn()
        // the tenant's app config, loaded as home's AppConfigInterceptor loads it: it shows the schedule module
        var config: AppConfig? = null
        // The config loads on the io scheduler; waitFor runs the main looper until the subscriber
        // has stored it.
        AppConfigRepository.loadAppConfig().subscribeOn(Schedulers.io()).subscribe { config = it }
        waitFor("the app config") { config != null }
        (ARouter.getInstance().build(WATERMARK_SERVICE).navigation() as WatermarkInterface).useLocalWatermark(true)
        // Granted before the tap, so the calendar opens with external storage writes already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val apps = open(AllAppsActivity::class.java, Intent(hostActivity(), AllAppsActivity::class.java))
        val list = apps.findViewById<RecyclerView>(cn.com.talletia.app.work.R.id.workNotAddList)
        // Rows are matched by their App tag's English name, so the test does not depend on list
        // order. It is a function because the rows must be reread after each wait.
        fun row() = list.rows().firstOrNull { (it.tag as? App)?.zapp?.enName == "Calendar" }
        waitFor("the Calendar app") { row() != null }
        row()!!.performClick()

        val intent = started()
        assertEquals(CalendarMainActivity::class.java.name, intent.component!!.className)
        val summary = summary(Robolectric.buildActivity(CalendarMainActivity::class.java, intent).setup().get())
        val pager = summary.requireView().findViewById<MonthPagerView>(R.id.month_pager_calendar)
        // The adapter keeps three month pages and the pager index wraps over them, so currentItem
        // modulo 3 picks the page on screen; for example, item 1000 maps to page 1.
        val page = (pager.adapter as CalendarViewMonthAdapter).calendars[pager.currentItem % 3]
        val today = CalendarDate()
        // Only year and month are compared, since the page's seed date need not be today.
        assertEquals(CalendarUtils.formatYearMonth(today), CalendarUtils.formatYearMonth(page.seedDate))
        waitFor("today's event marked") {
            // Mark data is keyed by the date's string form; the event arrives only after the
            // server answers, hence the wait.
            CalendarUtils.getMarkData(today.toString())?.events?.any { it.text == "Weekly team meeting" } == true
        }
    }
}
