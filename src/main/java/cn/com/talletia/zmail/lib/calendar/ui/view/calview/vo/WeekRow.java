package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

/** One row (week) of the month grid: its seven days. */
public class WeekRow {
    public final int row;
    public final Day[] days = new Day[7];

    public WeekRow(int row) {
        this.row = row;
    }
}
