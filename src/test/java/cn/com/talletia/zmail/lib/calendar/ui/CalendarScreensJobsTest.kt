package cn.com.talletia.zmail.lib.calendar.ui

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.settings.signIn
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity
import cn.com.talletia.zmail.lib.calendar.ui.activity.TakeUpCreateActivity
import cn.com.talletia.zmail.lib.calendar.ui.memo.MemoListActivity
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment
import com.alibaba.android.arouter.launcher.ARouter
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
        signIn()
        val service = ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService
        service.start(RuntimeEnvironment.getApplication(), CalendarConfig(Locale.ENGLISH))
        val intent = started()
        assertEquals(CalendarMainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CalendarMainActivity::class.java, intent).setup().get()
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
    fun aTakeUpScreenOpensOnTheDayChosen() {
        val main = openCalendar()
        TakeUpCreateActivity.start(main, "2026-12-15", "take-up-1")
        val takeUp = Robolectric.buildActivity(TakeUpCreateActivity::class.java, started(main)).setup().get()

        val start = takeUp.findViewById<android.widget.TextView>(R.id.start_date).text.toString()
        assertTrue(start, start.isNotEmpty())
    }
}
