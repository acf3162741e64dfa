package cn.com.talletia.zmail.lib.calendar

import android.widget.EditText
import android.widget.TextView
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import server.Store

/** The rules the event screens and the calendar's server proxy rest on. */
@RunWith(ServerRunner::class)
class CalendarProxyRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshServer() = Store.reset()

    private fun edit(text: String) = EditText(app).apply { setText(text) }

    private fun time(text: String) = TextView(app).apply { setText(text) }

    /** The input check as the detail screen calls it: title, place, then the start and end views. */
    private fun check(title: String, start: String, end: String) =
        CalendarUtil.checkEventInput(app, "8", start, edit(title), null, edit(""), time(start), time(end))

    @Test
    fun anEventEndingBeforeItStartsIsRefused() {
        assertEquals(31006, check("Review", "2026/12/16 10:00", "2026/12/16 09:00"))
        assertEquals(app.getString(R.string.ns_text_warning_time_error1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEventWithNoTitleIsRefused() {
        assertEquals(31001, check("  ", "2026/12/16 09:00", "2026/12/16 10:00"))
        assertEquals(app.getString(R.string.ns_text_warning_theme), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTitledEventInOrderPasses() {
        assertEquals(31000, check("Review", "2026/12/16 09:00", "2026/12/16 10:00"))
    }
}
