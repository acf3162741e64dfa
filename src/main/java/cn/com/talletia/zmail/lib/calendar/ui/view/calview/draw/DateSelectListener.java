/*
 * Callback pair: one for a change of page position and one for a selected date.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

public interface DateSelectListener {
    void onPageSelected(int position);
    void onDateSelected(CalendarDate dateTime);
}
