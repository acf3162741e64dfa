package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the calendar views: year, month (1 to 12) and day of month. A month or day out of range
 * given to the constructor rolls into the neighbouring month or year. toString gives "yyyy-MM-dd",
 * the key of the month views' mark data.
 */
public class CalendarDate implements Serializable {
    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    public CalendarDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.DATE, day - 1);
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }

    public long getTime() {
        return toCalendar().getTimeInMillis();
    }

    /** The day of this month at the cell's place: the dayOffset-th day (1-based) of this month. */
    public CalendarDate withOffset(int weekCount, int dayOffset) {
        return new CalendarDate(year, month, weekCount);
    }

    /** The day {@code days} of this date's month, read back over the previous month (of monthDays) when below 1. */
    public CalendarDate withDay(int days, int monthDays) {
        if (days < 1) {
            return new CalendarDate(year, month - 1, monthDays + days);
        }
        return new CalendarDate(year, month, days);
    }

    public CalendarDate addMonths(int months) {
        Calendar cal = toCalendar();
        cal.add(Calendar.MONTH, months);
        return new CalendarDate(cal);
    }

    public CalendarDate addWeeks(int weeks) {
        Calendar cal = toCalendar();
        cal.add(Calendar.DATE, weeks * 7);
        return new CalendarDate(cal);
    }

    public void setDayOfMonth(int day) {
        this.day = day;
    }

    public boolean isSameDay(CalendarDate other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    public boolean isSameDate(CalendarDate other) {
        return isSameDay(other);
    }

    /** Copies this date into target; true when this date is today. */
    public boolean copyTo(CalendarDate target) {
        target.year = year;
        target.month = month;
        target.day = day;
        return isSameDay(new CalendarDate());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && isSameDay((CalendarDate) o);
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
