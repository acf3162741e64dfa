package cn.com.talletia.zmail.lib.calendar.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.commonutils.TimeZoneUtil
import cn.com.talletia.lib.zm.module.account.CurrentUserManager
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindPreparedDao
import cn.com.talletia.zmail.lib.calendar.service.AlarmService
import cn.com.talletia.zmail.lib.calendar.ui.activity.AlarmActivity
import cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import com.talletia.app.android.event.AppMainStandIn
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
import java.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A due reminder raises the alarm screen. The code keeps no AlarmManager alarm: AlarmService, started by the calendar
 * when events change, checks the prepared reminders on a 30-second timer; the test runs that timer's check at its
 * ticks (now, then just before the reminder is due) and, with the screen locked, sees AlarmActivity started.
 */
@RunWith(ServerRunner::class)
class CalendarAlarmJobsTest {
    private var service: AlarmService? = null

    @Before
    fun freshServer() {
        Store.reset()
        AppMainStandIn.modules = setOf("schedule") // the tenant shows the calendar: its reminders are on
    }

    @After
    fun stopService() {
        service?.onDestroy()
        AppMainStandIn.modules = emptySet()
    }

    @Test
    fun aDueReminderRaisesTheAlarmScreen() {
        val main = openCalendar()
        tapCreate(main, R.id.ll_calendar_create_remind)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        create.findViewById<EditText>(R.id.txt_theme).setText("Call the supplier")
        val tomorrow = LocalDate.now().plusDays(1).toString().replace('-', '/')
        create.findViewById<TextView>(R.id.start_date).text = "$tomorrow 10:00"
        create.findViewById<TextView>(R.id.end_date).text = "$tomorrow 11:00"
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick() // the screen's 15-minute reminder
        waitFor("the event on the server") { Store.find("calendar_events", "TI", "Call the supplier") != null }

        // the calendar starts its alarm service as the system starts a service
        val app = RuntimeEnvironment.getApplication()
        var start: Intent? = null
        waitFor("the alarm service started") {
            generateSequence { shadowOf(app).nextStartedService }.lastOrNull { it.component?.className == AlarmService::class.java.name }
                ?.let { start = it }
            start != null
        }
        service = Robolectric.buildService(AlarmService::class.java, start).create().startCommand(0, 1).get()
        val tick = { at: Date -> service!!.createSender(CurrentUserManager.getInstance().getCurrentAccount()).refreshReminders(at) }

        // the start prepares the changed event's next reminder (on the pool) from the one stored with it, a tick now
        // those of all events; one just before the reminder's time raises it, the screen locked
        val prepared = { RemindPreparedDao.getInstance().getColumnsByTime("2000-01-01 00:00:00", "2100-01-01 00:00:00", "2100-01-01 00:00:00", "alarmTime") }
        waitFor("the start's reminder prepared") { prepared().isNotEmpty() }
        tick(Date())
        // started at second 29 or 59, the service's own timer ticks at once beside this tick: the day's first tick
        // (AlarmNotifier's full rebuild, all cleared and written again) may be the timer's, done a moment later
        waitFor("the reminder prepared") { prepared().isNotEmpty() }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        val due = format.parse(TimeZoneUtil.convertDateTimeString(TimeZoneUtil.getServerTimeZoneId(), TimeZoneUtil.getLocalTimeZoneId(), prepared().single()))!!.time
        assertEquals(1, RemindPreparedDao.getInstance().getRemindInfoByTime(format.format(Date(due - 10_000)), format.format(Date(due + 20_000))).size)
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setinRestrictedInputMode(true)
        tick(Date(due - 10_000))
        val seen = mutableListOf<String>()
        runCatching { waitFor("the alarm screen") { generateSequence { shadowOf(app).nextStartedActivity }.forEach { seen += it.component?.className.toString() }; AlarmActivity::class.java.name in seen } }
            .onFailure { throw AssertionError("started: $seen", it) }
    }

    /** An alarm broadcast that carries no extras still raises the alarm screen. */
    @Test
    fun anAlarmBroadcastWithoutExtrasRaisesTheAlarmScreen() {
        val app = RuntimeEnvironment.getApplication()
        AlarmRemindReceiver().onReceive(app, Intent("cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver"))
        assertEquals(AlarmActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
