package cn.com.talletia.zmail.lib.calendar.ui

import android.view.View
import android.widget.EditText
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.ThreadPools
import cn.com.talletia.approval.texts
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.service.ZMailService
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import com.talletia.app.android.event.AppMainStandIn
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import server.Server
import server.ServerRunner
import server.Store
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor

/** A meeting saved in the calendar, on the month's list right after its save. */
@RunWith(ServerRunner::class)
class CalendarMeetingListJobsTest {

    @Before
    fun freshServer() {
        Store.reset()
        AppMainStandIn.modules = setOf("schedule") // the tenant shows the calendar: its syncs run
    }

    @After
    fun noModules() {
        AppMainStandIn.modules = emptySet()
    }

    private fun monthAsked() = Server.calls().count { runCatching { it.jsonObject()?.get("C")?.asString }.getOrNull() == "GetESimpleList" }

    /**
     * The mail account's timed sync (ZMailService) finds the calendar changed while a meeting is being made: the
     * calendar asks for its month again, and the meeting saved after it is listed on its day right away, as an event is,
     * even while the app's thread pool is busy when the save is answered.
     */
    @Test
    fun aMeetingSavedAfterTheTimedSyncIsListedRightAway() {
        val main = openCalendar()
        val list = summary(main).requireView().findViewById<View>(R.id.rv_calendar_events)
        waitFor("the month's events listed") { "Weekly team meeting" in texts(list) }
        tapCreate(main, R.id.ll_calendar_create_meeting)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        val asked = monthAsked()
        // the service's first sync runs 8 s after its start
        Robolectric.buildService(ZMailService::class.java).create().startCommand(0, 1)
        waitFor("the month asked for again after the sync") { monthAsked() > asked }

        create.findViewById<EditText>(R.id.txt_theme).setText("Quarterly budget walk-through")
        // every thread of the pool taken until the meeting is listed: the list, asked again after the save, reads the
        // cache before the pool's next task runs
        val busy = CountDownLatch(1)
        repeat((ThreadPools.getLongThreadPool() as ThreadPoolExecutor).maximumPoolSize) { ThreadPools.executeOnPool { busy.await() } }
        try {
            create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
            waitFor("the meeting on the server") { Store.find("calendar_events", "TI", "Quarterly budget walk-through") != null }
            waitFor("the meeting listed") { "Quarterly budget walk-through" in texts(list) }
        } finally {
            busy.countDown()
        }
    }
}
