/*
 * Opens an event's detail the way the calendar's list does, through EventDetailPresenter with
 * event id "B0001", edits its title in place and saves, then opens the modify record for the same
 * id. Each step is awaited by polling the screen or the fake server's Store, since loads and saves
 * do not finish within the tap.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.idle
import cn.com.talletia.account.waitFor
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.emr.EventModifyRecordActivity
import cn.com.talletia.zmail.lib.calendar.ui.emr.EventModifyRecordAdapter
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailActivity
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailPresenter
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.ServerRunner
import server.Store

/** An event's detail, opened as the calendar's list opens it; its change, then its modify record. */
@RunWith(ServerRunner::class)
class CalendarEventDetailJobsTest {

    @Before
    fun freshServer() = Store.reset()

    @Test
    fun anEventsDetailOpensAndItsChangeShowsInItsModifyRecord() {
        val main = openCalendar()
        EventDetailPresenter.startDetailActivity(main, "B0001", null)
        // The detail screen is built on the intent the presenter started from main.
        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, started(main)).setup().get()
        val title = detail.findViewById<TextView>(R.id.see_txt_theme)
        waitFor("the event's title") { title.text.toString() == "Weekly team meeting" }

        // the top bar's right text: into edit mode, then save
        val edit = detail.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right)
        // The first click switches to edit mode; idle runs pending work so the edit field is ready
        // before it is written.
        edit.performClick()
        idle()
        detail.findViewById<EditText>(R.id.see_edit_theme).setText("Weekly team sync")
        // The same view, clicked again, saves the new title.
        edit.performClick()
        waitFor("the change on the server") { Store.find("calendar_events", "TI", "Weekly team sync") != null }

        EventModifyRecordActivity.start(detail, "B0001")
        val records = Robolectric.buildActivity(EventModifyRecordActivity::class.java, started(detail)).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.id_recyclerView)
        // one record, the user's change
        waitFor("the change's record") { (list.adapter as EventModifyRecordAdapter).data.map { it.contact.nickName } == listOf("Lin Wei") }
    }
}
