/*
 * Holds the settings one calendar page is drawn with: the first day of the week, plain date or
 * date-detail cells, week or month layout, a row height and a visibility flag. The renderer reads
 * these on every draw and every tap.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.core;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;

/**
 * 记录日历的相关属性
 * 
 */
public class CalendarAttr {

	private WeekArrayType weekArrayType;

	public WeekArrayType getWeekArrayType() {
		return weekArrayType;
	}

	public void setWeekArrayType(WeekArrayType weekArrayType) {
		this.weekArrayType = weekArrayType;
	}

	public enum WeekArrayType {
		Sunday, Monday
	}

	/**
	 * X offset of a day's cell: its column times the cell width, so column 3 at width 154 starts
	 * at 462.
	 */
	public int computeOffset(Day day, int width) {
		return day.getColumn() * width;
	}

	public enum CalendarItemType {
		DATE, DATE_DETAIL
	}

	public enum CalendarType {
		WEEK, MONTH
	}

	public CalendarItemType getItemType() {
		return itemType;
	}

	public void setItemType(CalendarItemType itemType) {
		this.itemType = itemType;
	}

	public CalendarItemType itemType;

	public CalendarType getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(CalendarType calendarType) {
		this.calendarType = calendarType;
	}

	private CalendarType calendarType;
	
	/**
	 * The renderer uses this as the pull height, the y above which month rows other than the
	 * selected one are hidden.
	 */
	int rowHeight;
	public int getRowHeight() {
		return rowHeight;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * When true, the renderer skips the grid lines and the pull hint.
	 */
	boolean visible;

}
