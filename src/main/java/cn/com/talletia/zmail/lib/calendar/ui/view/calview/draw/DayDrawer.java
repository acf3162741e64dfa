/*
 * Contract for painting one day cell onto a Canvas inside a given Rect, using the calendar
 * attributes and default x and y coordinates.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;

public interface DayDrawer {
    void drawDay(CalendarAttr attrs, Canvas canvas, Day day, Rect rect, float defaultX, float defaultY);
}
