/*
 * A grid cell whose row and column are fixed at construction. update and setState let the same
 * cell be reused for another date or state as pages change.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

/** One cell of the month or week grid: its date, state, row and column. */
public class Day {
    /**
     * Public as well as reachable through getState and setState, so it can also be changed
     * directly.
     */
    public State type;
    private CalendarDate date;
    private int row;
    private int column;

    public Day(State state, CalendarDate date, int row, int column) {
        this.type = state;
        this.date = date;
        this.row = row;
        this.column = column;
    }

    public void update(State state, CalendarDate date) {
        this.type = state;
        this.date = date;
    }

    public State getState() {
        return type;
    }

    public void setState(State state) {
        this.type = state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
