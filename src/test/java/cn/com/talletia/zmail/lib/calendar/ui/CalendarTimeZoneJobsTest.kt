/*
 * Creates an event in a time zone picked from a list and checks what reaches the server. After
 * opening the calendar, the test starts the calendar account a second time so that the base data,
 * the time zones among it, is synced. It then waits until the local table holds as many zones as
 * the server's. From the create screen it goes to the zone picker and back by hand, handing the
 * picker's result over itself. The saved event must carry the picked zone's code and a start time
 * converted from that zone to Shanghai time.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.lib.zm.module.account.dao.TimeZoneDao
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.TimeZoneSelectActivity
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A time zone picked on the create screen: its times are read in that zone and the event carries it. */
@RunWith(ServerRunner::class)
class CalendarTimeZoneJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun anEventCreatedInAPickedZoneIsSavedInThatZone() {
        val main = openCalendar()
        // the workbench's day's events start the calendar account again: the known account syncs the base data
        (ARouter.getInstance().build("/zmcalendar/service").navigation() as ICalendarService).startWithCallback(
            CalendarConfig(Locale.ENGLISH), object : ICalendarService.InitCallback {
                override fun onInitialized(initCode: EnumAccountInit) {}
            })
        // While getAll returns null the comparison is false, so the wait goes on until the table
        // is filled.
        waitFor("the time zones") { TimeZoneDao.getInstance().getAll()?.size == Store.table("zm_timezones").size }

        tapCreate(main, R.id.ll_calendar_create_remind)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        create.findViewById<View>(R.id.rl_calendar_time_zone).performClick()
        // The intent is kept because receiveResult needs the request it answers.
        val pickIntent = started(create)
        val picker = Robolectric.buildActivity(TimeZoneSelectActivity::class.java, pickIntent).setup().get()
        val list = picker.findViewById<ListView>(R.id.lv_time_zone_list)
        assertEquals(Store.table("zm_timezones").size, list.adapter.count)
        // first throws if no row has this code, so a missing zone fails the test here.
        val newYork = (0 until list.adapter.count).first { (list.adapter.getItem(it) as T_ZM_TimeZone).code == "America/New_York" }
        list.performItemClick(null, newYork, newYork.toLong())
        // Robolectric does not hand a result back by itself; this passes the picker's result code
        // and intent to the create screen.
        shadowOf(create).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        assertEquals("New York", create.findViewById<TextView>(R.id.tv_calendar_time_zone_value).text.toString())
        // The start is shown as yyyy/MM/dd HH:mm and is read before saving, when it is already New
        // York wall time.
        val start = create.findViewById<TextView>(R.id.start_date).text.toString()
        create.findViewById<EditText>(R.id.txt_theme).setText("Call with New York")
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
        waitFor("the event on the server") { Store.find("calendar_events", "TI", "Call with New York") != null }
        val event = Store.find("calendar_events", "TI", "Call with New York")!!
        assertEquals("America/New_York", Store.text(event, "TZCODE"))
        // The server keeps the start in Shanghai time with seconds. For example, 2024/06/15 09:00
        // in New York (UTC-4 in summer) becomes 2024-06-15 21:00:00 in Shanghai (UTC+8).
        val shanghai = LocalDateTime.parse(start, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))
            .atZone(ZoneId.of("America/New_York")).withZoneSameInstant(ZoneId.of("Asia/Shanghai"))
        assertEquals(shanghai.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), Store.text(event, "SD"))
    }
}
