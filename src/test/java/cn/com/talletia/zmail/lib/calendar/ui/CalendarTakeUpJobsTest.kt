/*
 * Opens the calendar, picks the take-up entry in its create menu, and checks two things: the
 * create screen starts with a start date already filled in, and saving adds exactly one row to the
 * server's take-up table.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.view.View
import android.widget.TextView
import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.activity.TakeUpCreateActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner
import server.Store

/** A take-up (busy time), created from the calendar's create menu. */
@RunWith(ServerRunner::class)
class CalendarTakeUpJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun aTakeUpOpensFromTheCalendarOnTheDayShown() {
        val main = openCalendar()
        tapCreate(main, R.id.pop_calendar_takeup)
        val takeUp = Robolectric.buildActivity(TakeUpCreateActivity::class.java, started(main)).setup().get()

        // The start date is filled in before the user touches anything, and its text doubles as
        // the failure message.
        val start = takeUp.findViewById<TextView>(R.id.start_date).text.toString()
        assertTrue(start, start.isNotEmpty())

        // saved, the busy time is kept on the server
        val before = Store.table("calendar_takeups").size
        takeUp.findViewById<View>(R.id.tv_right).performClick()
        waitFor("the take-up saved") { Store.table("calendar_takeups").size == before + 1 }
    }
}
