package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.content.Context;
import android.view.View;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

/**
 * One page of the month pager: a month or a week of days seeded by a date, with its selected
 * row, the kind of cells it shows and the offset it is pulled by.
 */
public class Calendar extends View {
    private final CalendarAttr attr = new CalendarAttr();
    private CalendarDate seedDate;
    private int selectedRow;
    private int currOffset;
    private boolean useDraging;

    public Calendar(Context context) {
        super(context);
        attr.setCalendarType(CalendarAttr.CalendarType.MONTH);
        attr.setItemType(CalendarAttr.CalendarItemType.DATE);
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void setSeedDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    public int getSelectedRowIndex() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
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

    public void setCurrOffset(int currOffset) {
        this.currOffset = currOffset;
        invalidate();
    }

    public int getCurrOffset() {
        return currOffset;
    }

    public void setUseDraging(boolean useDraging) {
        this.useDraging = useDraging;
    }
}
