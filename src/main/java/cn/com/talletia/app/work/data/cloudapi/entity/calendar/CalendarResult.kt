package cn.com.talletia.app.work.data.cloudapi.entity.calendar

import java.io.Serializable

/**
 * The calendar card's content: the events shown, how many there are in all, and whether more
 * exist than are shown.
 */
class CalendarResult : Serializable {
    var total: Int = 0
    var calendarInfoList: List<CalendarInfo> = emptyList()
    var hasMore: Boolean = false
}
