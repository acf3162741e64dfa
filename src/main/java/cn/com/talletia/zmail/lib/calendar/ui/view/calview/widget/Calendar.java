package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarRenderer;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DateSelectListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DayDrawer;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

/**
 * One page of the month pager: a month or a week of days seeded by a date, with its selected
 * row, the kind of cells it shows and the offset it is pulled by. Its CalendarRenderer fills and
 * draws the rows; a tap the pager hands on picks the day under it.
 */
public class Calendar extends View {
    private final CalendarAttr attr = new CalendarAttr();
    private final CalendarRenderer renderer;
    private CalendarDate seedDate;
    private int currOffset;
    private boolean useDraging;

    public Calendar(Context context) {
        this(context, null, null);
    }

    public Calendar(Context context, DayDrawer dayDrawer, DateSelectListener listener) {
        super(context);
        attr.setCalendarType(CalendarAttr.CalendarType.MONTH);
        attr.setItemType(CalendarAttr.CalendarItemType.DATE);
        attr.setWeekArrayType(CalendarUtils.getWeekStart());
        renderer = new CalendarRenderer(this, attr, context, listener);
        renderer.setDayPainter(dayDrawer);
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void setSeedDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        renderer.setDate(seedDate);
    }

    public int getSelectedRowIndex() {
        return renderer.getSelectedRowIndex();
    }

    /** A week page: the row is filled with the week of the page's seed and is the one it draws. */
    public void setSelectedRow(int selectedRow) {
        renderer.setSelectedRowIndex(selectedRow);
        renderer.fillRow(selectedRow);
        invalidate();
    }

    public void setItemType(CalendarAttr.CalendarItemType itemType) {
        attr.setItemType(itemType);
        invalidate();
    }

    public void setCalendarType(CalendarAttr.CalendarType calendarType) {
        attr.setCalendarType(calendarType);
        invalidate();
    }

    public CalendarAttr getAttr() {
        return attr;
    }

    /** The pull offset: the renderer keeps the selected row at it. */
    public void setCurrOffset(int currOffset) {
        this.currOffset = currOffset;
        attr.setRowHeight(currOffset);
        invalidate();
    }

    public int getCurrOffset() {
        return currOffset;
    }

    public void setUseDraging(boolean useDraging) {
        this.useDraging = useDraging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seedDate != null) {
            renderer.draw(canvas);
        }
    }

    /** The pager hands on the release of a tap (not a drag): the day under it is picked. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !useDraging && seedDate != null) {
            renderer.onClick(event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
