package cn.com.talletia.zmail.lib.calendar.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.SelectAheadTimeListActivity
import cn.com.talletia.zmail.lib.calendar.ui.activity.SelectRepeatTimeListActivity
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.talletia.app.android.event.AppMainStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store
import java.time.Duration
import java.time.LocalDate

/** A weekly event with a reminder, created on the create screen, on each of its days in the month view. */
@RunWith(ServerRunner::class)
class CalendarRepeatJobsTest {

    @Before
    fun freshServer() {
        Store.reset()
        AppMainStandIn.modules = setOf("schedule") // the tenant shows the calendar: its month sync runs
    }

    @After
    fun noModules() {
        AppMainStandIn.modules = emptySet()
    }

    /** Taps a row that opens a picker, picks the picker's row at [position] and hands its answer back. */
    private fun <T : Activity> pick(create: EventCreateActivity, row: Int, picker: Class<T>, list: Int, position: Int) {
        create.findViewById<View>(row).performClick()
        val asked = shadowOf(create).nextStartedActivityForResult
        assertEquals(picker.name, asked.intent.component!!.className)
        val screen = Robolectric.buildActivity(picker, asked.intent).setup().get()
        val rows = screen.findViewById<ListView>(list)
        rows.performItemClick(rows.adapter.getView(position, null, rows), position, position.toLong())
        assert(screen.isFinishing)
        shadowOf(create).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun aWeeklyEventWithAReminderShowsOnEachOfItsDays() {
        val main = openCalendar()
        tapCreate(main, R.id.ll_calendar_create_remind)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        create.findViewById<EditText>(R.id.txt_theme).setText("Weekly sync")
        pick(create, R.id.repeat_time, SelectRepeatTimeListActivity::class.java, R.id.repeat_time_listView, 2)
        assertEquals("Every week", create.findViewById<TextView>(R.id.select_repeat_time_show).text.toString())
        assertFalse(create.isFinishing)
        pick(create, R.id.reminder_time, SelectAheadTimeListActivity::class.java, R.id.reminder_time_listView, 3)
        // the first of this month, 10:00 to 11:00, as the time pickers write it
        val first = LocalDate.now().withDayOfMonth(1)
        create.findViewById<TextView>(R.id.start_date).text = first.toString().replace('-', '/') + " 10:00"
        create.findViewById<TextView>(R.id.end_date).text = first.toString().replace('-', '/') + " 11:00"
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
        waitFor("the weekly event on the server") { Store.find("calendar_events", "TI", "Weekly sync")?.get("RT")?.asString == "2" }

        // refreshed (again while a sync still runs, which takes no tap): each week's day of the month shows the event,
        // the days between don't
        val refresh = summary(main).requireView().findViewById<View>(ZMailTopBar.rightFirstImageId)
        val weekly = generateSequence(first) { it.plusWeeks(1) }.takeWhile { it.month == first.month }.toList()
        fun marked(day: LocalDate) = CalendarUtils.getMarkData(day.toString())?.events?.any { it.text == "Weekly sync" } == true
        var tapped = 0L
        waitFor("the event on each of its days") {
            if (System.currentTimeMillis() - tapped > 3000) {
                refresh.performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the sync waits a second for more taps
                tapped = System.currentTimeMillis()
            }
            weekly.all { marked(it) }
        }
        assertFalse(marked(first.plusDays(1)))
    }
}
