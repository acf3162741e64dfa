/*
 * Static calendar helpers shared by the month view: date arithmetic on CalendarDate and
 * java.util.Calendar, placement of dates in a 7-by-6 month grid, and a process-wide map of per-day
 * event marks. init must run once with a Context before cellSize, paddingSmall, dividerHeight,
 * edgeSlop and viewHeight hold real pixel values. getCellDate combines getFirstDayOffset and
 * getDaysInMonth to map a grid index to a date. The fill methods create or reuse Day objects in a
 * WeekRow array and tag each one as past, current, selected or next month. All state is static, so
 * every caller reads the same mark data and week start.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewConfiguration;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDayEvents;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.State;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.WeekRow;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter;

import java.util.Calendar;
import java.util.HashMap;

public final class CalendarUtils {
    /**
     * This and the other pixel sizes below stay 0 until init runs.
     */
    public static int cellSize;
    public static int edgeSlop;
    /**
     * getCellDate uses this week start; it starts as Sunday and no method in this class assigns
     * it.
     */
    static CalendarAttr.WeekArrayType weekStart = CalendarAttr.WeekArrayType.Sunday;
    /**
     * The colors are packed ARGB ints; the alpha of 153 on the highlight colors makes them about
     * 60 percent opaque.
     */
    public static int colorWhite = Color.argb(255, 255, 255, 255);
    public static int colorAccent = Color.argb(255, 0, 163, 255);
    public static int colorText = Color.argb(255, 32, 32, 32);
    public static int colorDisabled = Color.argb(170, 165, 165, 165);
    public static final int colorSelectedLight = Color.argb(153, 201, 201, 242);
    public static final int colorFestival = Color.argb(153, 255, 233, 171);
    public static final int colorSelected = Color.argb(153, 201, 201, 242);
    public static final int colorToday = Color.argb(153, 153, 221, 255);
    /**
     * Holds 500 until init sets it to six cell heights, one per grid row.
     */
    static int viewHeight = 500;
    public static int markerOffset = 0;
    public static int markerIndex = 0;
    public static int paddingSmall = 0;
    public static int dividerHeight = 0;
    /**
     * Event marks keyed by a date string; callers of setMarkData decide the key format, and
     * because the map is static every user of this class shares it.
     */
    private static HashMap<String, CalendarDayEvents> markDataMap = new HashMap<>();


    public final static void reset(){

    }

    /**
     * Converts sizes to pixels for the current display: a 42dp cell, 12dp small padding, the
     * event-list divider dimension and the system's scaled edge slop.
     */
    public final static void init(Context context){
        cellSize = ViewUtils.dpToPx(context, 42.0f);
        paddingSmall = ViewUtils.dpToPx(context, 12.0f);
        dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.divider_height_event_list);
        // Six rows because the grid has 42 cells, the last at col 6, row 5 in getLastCellDate.
        viewHeight = cellSize * 6;

        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public static void setScale(float scale) {
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    static final int[] daysInMonthLeap = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    static final int[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Returns the length of a 1-based month, using the Gregorian leap-year rule for February:
     * (2000, 2) gives 29 because 2000 is divisible by 400, while (1900, 2) gives 28.
     */
    public static int getDaysInMonth(int year, int month) {
        // Any month above 12 is read as January of the next year and any month below 1 as December
        // of the previous year, so getCellDate's (2024, 0) becomes December 2023 and gives 31.
        if(month>12){
            month = 1;
            year = year+1;
        }else if(month<1){
            month = 12;
            year = year-1;
        }

        // Only February depends on the year, so every other month is read straight from the table.
        if (month !=2){
            return daysInMonth[month-1];
        }


        // leap year
        boolean leap =  (year % 4 == 0 && year % 100 != 0) ||  (year % 400 == 0);
        try {
            return leap ? daysInMonthLeap[month-1] : daysInMonth[month-1];
        } catch (Exception e) {
            e.getStackTrace();
            return 0;
        }
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is 0-based, so this returns 1 to 12 to match CalendarDate.month, which the
     * methods below turn back with month - 1.
     */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH)+1;
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counts the blank leading cells, 0 to 6, before day 1 in the first week row, for a week that
     * starts on Sunday or on Monday.
     */
    public static int getFirstDayOffset(CalendarDate date,CalendarAttr.WeekArrayType weekArrayType){
        Calendar cal = Calendar.getInstance();
        cal.set(date.year, date.month-1, 1);    //临时把当前时间设为每月第一天
        int firstDay = cal.get(Calendar.DAY_OF_WEEK); //获取当月第一天是星期几
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so with a Sunday start a month that begins
        // on a Friday (6) gets offset 5.
        int offset = firstDay - 1;
        if(weekArrayType == CalendarAttr.WeekArrayType.Monday){
            // A Monday start moves every day back one slot: Sunday (1) becomes 6, Monday (2)
            // becomes 7 and wraps to 0, and Friday (6) becomes 11 and then 4.
            offset= firstDay + 5;
            if(offset>=7){
                offset-=7;
            }
        }
        return offset;
    }

    public static boolean hasMarkData(String date) {
        return markDataMap.containsKey(date);
    }

    public static CalendarDayEvents getMarkData(String date) {
        return markDataMap.get(date);
    }

    public static void clearMarkData(){
        int sizeBefore = markDataMap.size();
        markDataMap.clear();
        Logger2.info("CalUtils","cleanMarkData: %d => %d",sizeBefore,markDataMap.size());
    }

    /**
     * Replaces the whole contents instead of merging, so dates missing from dataMap lose their
     * marks; a null dataMap throws from putAll only after the old entries are already cleared.
     */
    public static void setMarkData(HashMap<String, CalendarDayEvents> dataMap) {
        int sizeBefore = markDataMap.size();
        markDataMap.clear();
        markDataMap.putAll(dataMap);
        Logger2.info("CalUtils","setMarkDataNew: %d => %d",sizeBefore,markDataMap.size());
    }

    public static CalendarAttr.WeekArrayType getWeekStart(){
        return weekStart;
    }

    /**
     * Steps back to the Sunday on or before date, whatever weekStart holds; (6 + DAY_OF_WEEK) % 7
     * is the number of days since Sunday, so Wednesday (4) gives 3 and Saturday (7) gives 6.
     */
    public static CalendarDate getWeekBegin( CalendarDate date){
        Calendar cal =  Calendar.getInstance();
        cal.set(date.year, date.month-1, date.day);
        if(cal.get(Calendar.DAY_OF_WEEK)!= Calendar.SUNDAY){
            int offset = (6+cal.get(Calendar.DAY_OF_WEEK))%7;
            cal.add(Calendar.DATE,-offset);
        }
        return new CalendarDate(cal);
    }

    /**
     * Steps forward to the Saturday on or after date: SATURDAY (7) minus DAY_OF_WEEK, so Sunday
     * adds 6 and Saturday adds 0, and Calendar.add carries over into the next month or year.
     */
    public static CalendarDate getWeekEnd(CalendarDate date){
        Calendar cal =  Calendar.getInstance();
        cal.set(date.year, date.month-1, date.day);
        int offset = Calendar.SATURDAY - cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE,offset);
        return new CalendarDate(cal);
    }


    /**
     * Sets the cell at row, col to the date from pageDate.withOffset(weekCount, dayOffset) and
     * returns that date. The cell is SELECT when it matches the adapter's shared date and
     * CURRENT_MONTH otherwise. An existing Day is updated in place so a redrawn page keeps its
     * cell objects; a missing row or day is created on first use.
     */
    public static CalendarDate fillCurrentMonthDay(WeekRow[] weekRows, CalendarDate pageDate, int dayOffset, int weekCount, int row, int col) {
        CalendarDate cellDate = pageDate.withOffset(weekCount, dayOffset);
        if (weekRows[row] == null) {
            weekRows[row] = new WeekRow(row);
        }

        if (weekRows[row].days[col] != null) {
            //如果已经存在 直接设置状态和日期
            if (cellDate.isSameDay(CalendarViewMonthAdapter.getSharedDate())) {
                weekRows[row].days[col].update(State.SELECT, cellDate);
            }else {
                weekRows[row].days[col].update(State.CURRENT_MONTH, cellDate);
            }
        } else {
            //如果不存在 则先直接创建
            if (cellDate.isSameDay(CalendarViewMonthAdapter.getSharedDate())) {
                weekRows[row].days[col] = new Day(State.SELECT, cellDate, row, col);
            } else {
                weekRows[row].days[col] = new Day(State.CURRENT_MONTH, cellDate, row, col);
            }
        }
        return cellDate;
    }

    /**
     * Fills a leading cell with a day of the previous month, marked PAST_MONTH, and reuses any Day
     * already in that slot.
     */
    public static void fillPastMonthDay(WeekRow[] weekRows, CalendarDate pageDate, int lastDayOffset, int weekCount, int row, int col,int dayOffset) {
        // The day number is lastDayOffset - weekCount + dayOffset + 1; for example lastDayOffset
        // 29, weekCount 5 and dayOffset 0 give 25, the same day getCellDate gives for index 0 of
        // March 2024.
        CalendarDate offSetCell = new CalendarDate(pageDate.year, pageDate.month - 1, lastDayOffset - (weekCount - dayOffset - 1));
        if (weekRows[row] == null) {
            weekRows[row] = new WeekRow(row);
        }

        if (weekRows[row].days[col] != null) {
            weekRows[row].days[col].update(State.PAST_MONTH, offSetCell);
        } else {
            weekRows[row].days[col] = new Day(State.PAST_MONTH, offSetCell, row, col);
        }
    }

    /**
     * Fills a trailing cell with a day of the following month, marked NEXT_MONTH, and reuses any
     * Day already in that slot.
     */
    public static void fillNextMonthDay(WeekRow[] weekRows, CalendarDate pageDate, int lastDayOffset, int weekCount, int row, int col,int dayOffset) {
        // The day number is dayOffset - weekCount - lastDayOffset + 1; for example dayOffset 41,
        // weekCount 5 and lastDayOffset 31 give 6, the last cell of March 2024.
        CalendarDate offSetCell = new CalendarDate(pageDate.year, pageDate.month + 1, dayOffset - weekCount - lastDayOffset+1);
        if (weekRows[row] == null) {
            weekRows[row] = new WeekRow(row);
        }
        if (weekRows[row].days[col] != null) {
            weekRows[row].days[col].update(State.NEXT_MONTH, offSetCell);
        } else {
            weekRows[row].days[col] = new Day(State.NEXT_MONTH, offSetCell, row, col);
        }
    }


    /**
     * Grid index 0, the top-left cell; for March 2024 with a Sunday start this is 25 February.
     */
    public static CalendarDate getFirstCellDate(CalendarDate pageDate){
        return getCellDate(pageDate,0, 0);
    }


    /**
     * Col 6, row 5 is index 41, the last of the 42 cells; for March 2024 this is 6 April.
     */
    public static CalendarDate getLastCellDate(CalendarDate pageDate){
        return getCellDate(pageDate,6, 5);
    }

    /**
     * Maps a grid position to a date, with index = col + row * 7 counted from the top-left; cells
     * before the month's first day fall in the previous month and cells past its last day fall in
     * the next month.
     */
    public static CalendarDate getCellDate(CalendarDate pageDate, int col, int row) {
        int lastMonthDays = getDaysInMonth(pageDate.year, pageDate.month - 1);
        int currentMonthDays = getDaysInMonth(pageDate.year, pageDate.month);
        int dayOffset = getFirstDayOffset(pageDate, CalendarUtils.getWeekStart());

        int index = col + row * 7;
        // Every cell inside the page month yields day 1 of that month.
        if (index >= dayOffset && index < (dayOffset + currentMonthDays)) {
            return new CalendarDate(pageDate.year, pageDate.month, 1);
        } else if (index < dayOffset) {
            // Counts back from the previous month's last day: March 2024 has offset 5 and February
            // has 29 days, so index 0 gives 29 - 4 = 25.
            return new CalendarDate(pageDate.year, pageDate.month - 1, lastMonthDays - (dayOffset - index - 1));
        } else if (index >= (dayOffset + currentMonthDays)) {
            // Counts forward past the month's end: for March 2024, index 41 gives 41 - 5 - 31 + 1
            // = 6.
            return new CalendarDate(pageDate.year, pageDate.month + 1, index - dayOffset - currentMonthDays + 1);
        }
        return pageDate;
    }



    /**
     * Formats the date as a zero-padded year and month, so year 2024 and month 3 become 2024-03; a
     * null date gives an empty string.
     */
    public static String formatYearMonth(CalendarDate date){
        if(date ==null){
            return "";
        }
        return String.format("%04d-%02d",date.year,date.month);
    }

    /**
     * 获取账户对应的key
     */
    public static String getAccountKey(CalendarAccount info){

        // There is no null check here, so a null info or a null role throws NullPointerException,
        // unlike getInfoKey.
        return info.getCalendarRole().getAccountId();
    }

    /**
     * 获取账户对应的key
     */
    public static String getInfoKey(EMailAccountInfo info){
        // Takes the first key available, in this order: the calendar role's account id for a
        // CalendarAccount, then the user info UID, then the account's own id; a null info gives an
        // empty string.
        if(info ==null){
            return "";
        }
        if(info instanceof CalendarAccount) {
            return ((CalendarAccount) info).getCalendarRole().getAccountId();
        }else if(info.getUserInfo() != null){
            return info.getUserInfo().getUID();
        }else{
            return info.getId();
        }
    }

    /**
     * 获取指定日期的所在周或的第一行数据的起始日期
     */
    public static CalendarDate getWeekFirstDate(CalendarDate date) {
        // getWeekBeginWith with a week offset of zero, which gives the Sunday that starts the row
        // containing date.
        return getWeekBeginWith(date,0);
    }

    /**
     * 获取指定日期的所在周或的第一行数据的起始日期
     */
    public static CalendarDate getWeekBeginWith(CalendarDate date,int offsetWeek) {
        // Either week-start setting returns getWeekBegin(date), the Sunday on or before date.
        if(weekStart== CalendarAttr.WeekArrayType.Sunday) {
            return CalendarUtils.getWeekBegin(date);
        }else{
            return CalendarUtils.getWeekBegin(date);
        }
    }
}
