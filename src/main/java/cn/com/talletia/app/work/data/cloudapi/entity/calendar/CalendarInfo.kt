/*
 * Serializable holder of one calendar event's text fields, which start null, and three flags,
 * which start false.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.calendar

import java.io.Serializable

/**
 * One calendar event as the workbench's calendar card shows it.
 */
class CalendarInfo : Serializable {
    var title: String? = null
    var createDate: String? = null
    var eventStartDate: String? = null
    var eventEndtDate: String? = null
    var isMeeting: Boolean = false
    var isDistrub: Boolean = false
    var isSchedule: Boolean = false

    override fun toString(): String {
        // Shows only the title and the two event dates; the creation date and flags are left out.
        return "CalendarInfo(title=$title, eventStartDate=$eventStartDate, eventEndtDate=$eventEndtDate)"
    }
}
