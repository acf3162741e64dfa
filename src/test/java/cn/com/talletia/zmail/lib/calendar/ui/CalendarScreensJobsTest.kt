package cn.com.talletia.zmail.lib.calendar.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import cn.com.talletia.zmail.lib.calendar.ui.activity.TakeUpCreateActivity
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import cn.com.talletia.zmail.lib.calendar.ui.memo.MemoListActivity
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.app.android.event.AppMainStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The calendar's screens as the program opens them: the service's start, then the intents the screens build. */
@RunWith(ServerRunner::class)
class CalendarScreensJobsTest {

    @Before
    fun freshServer() = Store.reset()

    private fun started(from: Activity? = null): Intent {
        var intent: Intent? = null
        waitFor("a screen started") {
            intent = if (from != null) shadowOf(from).nextStartedActivity else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** The workbench opens the calendar through /zmcalendar/service. */
    private fun openCalendar(): CalendarMainActivity {
        startProviders()
        AppMainStandIn.register("v-2031")
        signIn()
        // the watermark drawn locally, as the program's WatermarkInitializer sets it after the sign-in
        (ARouter.getInstance().build(WATERMARK_SERVICE).navigation() as WatermarkInterface).useLocalWatermark(true)
        val service = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService
        service.start(RuntimeEnvironment.getApplication(), CalendarConfig(Locale.ENGLISH))
        val intent = started()
        assertEquals(CalendarMainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CalendarMainActivity::class.java, intent).setup().get()
    }

    /** A tap in the summary's create menu: the popup hands its views' clicks to the fragment. */
    private fun tapCreate(main: CalendarMainActivity, id: Int) {
        val summary = main.supportFragmentManager.findFragmentById(R.id.cal_root) as EventSummaryListFragment
        summary.onClick(summary.requireView().findViewById(id))
    }

    private fun called(function: String) = Server.calls().any { runCatching { it.jsonObject()?.get("C")?.asString }.getOrNull() == function }

    @Test
    fun theCalendarOpensOnItsSummaryAndAsksForTheMonth() {
        val main = openCalendar()

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.cal_root) is EventSummaryListFragment)
        waitFor("the month's events asked for") { called("GetESimpleList") }
    }

    @Test
    fun theMemoListShowsTheServersMemos() {
        val main = openCalendar()
        main.startActivity(Intent(main, MemoListActivity::class.java))
        val memos = Robolectric.buildActivity(MemoListActivity::class.java, started(main)).setup().get()

        val list = memos.findViewById<RecyclerView>(R.id.id_rv_recyclew)
        waitFor("the memos") { called("GetMemoList") && (list.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun aTakeUpOpensFromTheCalendarOnTheDayShown() {
        val main = openCalendar()
        tapCreate(main, R.id.pop_calendar_takeup)
        val takeUp = Robolectric.buildActivity(TakeUpCreateActivity::class.java, started(main)).setup().get()

        val start = takeUp.findViewById<TextView>(R.id.start_date).text.toString()
        assertTrue(start, start.isNotEmpty())
    }

    @Test
    fun anEventCreatedFromTheCalendarReachesTheServer() {
        val main = openCalendar()
        tapCreate(main, R.id.ll_calendar_create_remind)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()

        create.findViewById<EditText>(R.id.txt_theme).setText("Review the budget")
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
        waitFor("the event on the server") { Store.find("calendar_events", "TI", "Review the budget") != null }
    }
}
