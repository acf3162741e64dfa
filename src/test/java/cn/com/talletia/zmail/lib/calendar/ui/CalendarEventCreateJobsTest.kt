/*
 * Drives the calendar's create screen as a user would: each test opens the calendar, taps an entry
 * of its create menu and builds EventCreateActivity on the intent that started(main) returns, then
 * fills fields and taps the top bar's right text to save. Saves are checked by polling the fake
 * server's Store for the title under key "TI"; the meeting test passes through the contact choice
 * screen and hands its result back, and the last test only reads the time picker's weekday label.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.graphics.Typeface
import android.os.Looper
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import cn.com.talletia.account.waitFor
import cn.com.talletia.lib.zm.module.contact.ui.ChooseContactsActivity
import cn.com.talletia.lib.zm.module.contact.ui.dialog.search.ContactSearchView
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.TimePickerPopWin
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store
import java.time.Duration
import java.time.LocalDate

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
        // With only a title set, the save still reaches the server; waitFor polls the Store until
        // it does.
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
        waitFor("the event on the server") { Store.find("calendar_events", "TI", "Review the budget") != null }
    }

    /** A styled title pasted with an emoji keeps its text, the emoji taken out. */
    @Test
    fun aStyledTitleIsPastedWithoutItsEmoji() {
        val main = openCalendar()
        tapCreate(main, R.id.ll_calendar_create_remind)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        val title = create.findViewById<EditText>(R.id.txt_theme)
        title.setText(SpannableString("Review \u2600 budget").apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, 0) })
        // Two spaces remain because only the character between them is removed, though the whole
        // text carries a bold span.
        assertEquals("Review  budget", title.text.toString())
    }

    /** A meeting's invitees row opens the contact choice; the one found by its search is sent with the meeting. */
    @Test
    fun aMeetingIsSavedWithTheInviteeFoundInTheContactChoice() {
        val main = openCalendar()
        tapCreate(main, R.id.ll_calendar_create_meeting)
        val create = Robolectric.buildActivity(EventCreateActivity::class.java, started(main)).setup().get()
        create.findViewById<View>(R.id.calendarPUserView).performClick()
        // The tap asks for a result, so the request is read from the create screen's shadow and
        // its intent reused to build the choice screen.
        val pick = shadowOf(create).nextStartedActivityForResult
        val choice = Robolectric.buildActivity(ChooseContactsActivity::class.java, pick.intent).setup().get()
        // online: no network banner
        assertEquals(View.GONE, choice.findViewById<View>(R.id.view_network_remind).visibility)

        choice.findViewById<EditText>(R.id.search_contacts_edittext).setText("Zhao")
        // the search waits for a second without typing
        Thread.sleep(1000)
        // The sleep lets real time pass; idleFor then runs the main looper's tasks due within the
        // next second, so the delayed search can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ChooseContactsActivity::class.java.getDeclaredField("contactDialog").apply { isAccessible = true }
        // The private contactDialog field is read by reflection; while it is null, orEmpty yields
        // an empty list, so the wait keeps polling instead of failing.
        fun found() = (dialog.get(choice) as ContactSearchView?)?.contacts.orEmpty()
        waitFor("the search's answer") { found().isNotEmpty() }
        choice.onContactSelected(found().first())
        choice.findViewById<View>(R.id.id_topbar_right_third_text).performClick()
        // The choice screen's result code and intent go back to the create screen under the same
        // request, as the system would deliver them on its finish.
        shadowOf(create).receiveResult(pick.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)

        create.findViewById<EditText>(R.id.txt_theme).setText("Plan the release")
        create.findViewById<View>(R.id.rl_topbar).findViewById<View>(R.id.tv_right).performClick()
        waitFor("the meeting on the server") { Store.find("calendar_events", "TI", "Plan the release") != null }
        // The invitee picked by the search must appear in the saved meeting's "P" text.
        assertTrue(Store.text(Store.find("calendar_events", "TI", "Plan the release"), "P").contains("zhao.min@company.example"))
    }

    /** The time picker's weekday label names the day its wheels open on. */
    @Test
    fun theTimePickerNamesTheWeekdayOfItsDay() {
        val main = openCalendar()
        val day = LocalDate.now()
        val picker = TimePickerPopWin.TimePickerBuilder(main, null).setInitialTime(day.toString().replace('-', '/') + " 10:00").build()
        val names = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        // dayOfWeek runs from 1 for Monday to 7 for Sunday; the remainder by 7 maps Sunday to 0 to
        // match the list, so Wednesday, 3, gives "Wed".
        assertEquals(names[day.dayOfWeek.value % 7], picker.weekText.text.toString())
    }
}
