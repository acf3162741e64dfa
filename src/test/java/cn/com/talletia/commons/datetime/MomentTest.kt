/*
 * Pins Moment to the default time zone. The test sets Asia/Shanghai before each run and restores
 * the saved zone afterwards, so other tests keep theirs. One instant just past local midnight
 * checks fields, date and calendar, and a no-argument Moment must fall between two clock readings.
 */
package cn.com.talletia.commons.datetime

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MomentTest {

    private lateinit var savedZone: TimeZone

    @Before
    fun setZone() {
        savedZone = TimeZone.getDefault()
        // In UTC the same instant is still 2023, so the year and month asserts depend on this
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    @Test
    fun fieldsDateAndCalendarFollowTheDefaultZone() {
        // 2023-12-31T16:30:00Z is 2024-01-01 00:30 in UTC+8
        val millis = 1704040200000L
        val moment = Moment(millis)

        assertEquals(millis, moment.fields().millis())
        assertEquals(2024, moment.fields().year())
        assertEquals(Calendar.JANUARY, moment.fields().month())
        assertEquals("2024-01-01", moment.date().format())
        assertEquals(millis, moment.date.time)

        // each calendar() is a copy: changing it leaves the moment as it was
        moment.calendar().add(Calendar.YEAR, 5)
        assertEquals(2024, moment.calendar().get(Calendar.YEAR))

        // The clock is read before and after building Moment(), so its millis must lie between the
        // two readings.
        val before = System.currentTimeMillis()
        val now = Moment().fields().millis()
        assertTrue(now >= before && now <= System.currentTimeMillis())
    }
}
