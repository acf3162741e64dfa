package cn.com.talletia.zmail.lib.calendar.ui

import android.view.View
import android.widget.EditText
import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner
import server.Store

/** An event created from the calendar's create menu. */
@RunWith(ServerRunner::class)
class CalendarEventCreateJobsTest {

    @Before
    fun freshServer() = Store.reset()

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
