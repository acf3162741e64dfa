/*
 * Checks the calendar's date arithmetic and the drawing of its month grid under Robolectric. The
 * first tests call CalendarUtils' static helpers directly: month lengths, days and months out of
 * range rolling into the neighbouring month or year, the first row's offset, the bounds of the 6 x
 * 7 grid, and filling that grid cell by cell. Later tests build a Calendar page, lay it out and
 * draw it on a bitmap canvas. The draw callback records which rows or dates get drawn, and the
 * select listener records which date a tap picks. CalendarUtils keeps static state (mark data, the
 * marker index), so tests that change it clear or restore it themselves.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatType;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DateSelectListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDayEvents;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarEventVoFactory;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.State;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.WeekRow;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.Calendar;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CustomDetailDayView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/** The month grid of the calendar's month view: month lengths, the first row's offset, the 6 x 7 cells. */
@RunWith(RobolectricTestRunner.class)
public class MonthGridTest {

    @Test
    public void monthLengthsRollOverTheYear() {
        // February 2024 has 29 days and February 2023 has 28, so the leap-year rule is applied.
        assertEquals(29, CalendarUtils.getDaysInMonth(2024, 2));
        assertEquals(28, CalendarUtils.getDaysInMonth(2023, 2));
        assertEquals(31, CalendarUtils.getDaysInMonth(2024, 0));   // December 2023
        assertEquals(31, CalendarUtils.getDaysInMonth(2023, 13));  // January 2024
        // Day zero of January 2024 rolls back to the last day of the month before, in the year
        // before.
        assertEquals("2023-12-31", new CalendarDate(2024, 1, 0).toString());
        // February 2024 ends on the 29th, so day 30 is one past it and lands on 1 March.
        assertEquals("2024-03-01", new CalendarDate(2024, 2, 30).toString());
    }

    @Test
    public void juneTwentyTwentyFourStartsOnItsSaturdayCell() {
        CalendarDate june = new CalendarDate(2024, 6, 1);
        // 1 June 2024 is a Saturday: counted from Sunday it sits in column 6, counted from Monday
        // in column 5.
        assertEquals(6, CalendarUtils.getFirstDayOffset(june, CalendarAttr.WeekArrayType.Sunday));
        assertEquals(5, CalendarUtils.getFirstDayOffset(june, CalendarAttr.WeekArrayType.Monday));
        // The first cell steps back six days from 1 June to 26 May. The 42nd cell is 26 May plus
        // 41 days: 6 May days, 30 June days and 6 July days end it on 6 July.
        assertEquals("2024-05-26", CalendarUtils.getFirstCellDate(june).toString());
        assertEquals("2024-07-06", CalendarUtils.getLastCellDate(june).toString());
        // 15 May 2024 is a Wednesday, so its Sunday-to-Saturday week runs from the 12th to the
        // 18th.
        assertEquals("2024-05-12", CalendarUtils.getWeekBegin(new CalendarDate(2024, 5, 15)).toString());
        assertEquals("2024-05-18", CalendarUtils.getWeekEnd(new CalendarDate(2024, 5, 15)).toString());
        assertEquals("2024-06", CalendarUtils.formatYearMonth(june));
    }

    @Test
    public void gridFillsNeighbourMonthsAndMarksTheSelectedDay() {
        CalendarDate page = new CalendarDate(2024, 6, 1);
        // The shared date is the day the fill helpers mark SELECT instead of CURRENT_MONTH, as the
        // row 2 check below shows.
        CalendarViewMonthAdapter.setSharedDate(new CalendarDate(2024, 6, 15));
        // The previous month's length lets the leading cells count back from its last day: May has
        // 31, so with offset 6 cell 0 is 31 - 6 + 1 = 26 May.
        int previousDays = CalendarUtils.getDaysInMonth(2024, 5);
        int monthDays = CalendarUtils.getDaysInMonth(2024, 6);
        int offset = CalendarUtils.getFirstDayOffset(page, CalendarAttr.WeekArrayType.Sunday);
        WeekRow[] rows = new WeekRow[6];
        int pos = 0;
        // as CalendarRenderer fills its rows
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // Cells are numbered row by row from 0 to 41. With offset 6 and 30 June days,
                // cells 6 to 35 hold June.
                int cell = i * 7 + j;
                if (cell >= offset && cell < offset + monthDays) {
                    // pos is raised before the fill, so the first June cell gets day 1, not 0.
                    pos++;
                    CalendarUtils.fillCurrentMonthDay(rows, page, previousDays, pos, i, j);
                } else if (cell < offset) {
                    CalendarUtils.fillPastMonthDay(rows, page, previousDays, offset, i, j, cell);
                } else {
                    // Cells from 36 on hold July, counted from 1: cell 36 (row 5, column 1) is 1
                    // July.
                    CalendarUtils.fillNextMonthDay(rows, page, monthDays, offset, i, j, cell);
                }
            }
        }
        assertEquals("2024-05-26", rows[0].days[0].getDate().toString());
        assertEquals(State.PAST_MONTH, rows[0].days[0].getState());
        assertEquals("2024-06-01", rows[0].days[6].getDate().toString());
        assertEquals(State.CURRENT_MONTH, rows[0].days[6].getState());
        // Row 2, column 6 is cell 20, which is pos 20 - 6 + 1 = 15, the shared date, hence SELECT.
        assertEquals("2024-06-15", rows[2].days[6].getDate().toString());
        assertEquals(State.SELECT, rows[2].days[6].getState());
        assertEquals("2024-07-01", rows[5].days[1].getDate().toString());
        assertEquals(State.NEXT_MONTH, rows[5].days[1].getState());
    }

    @Test
    public void dayMarksAreKeyedByTheDateText() {
        HashMap<String, CalendarDayEvents> marks = new HashMap<>();
        marks.put("2024-06-15", new CalendarDayEvents());
        CalendarUtils.setMarkData(marks);
        // The caller's map is cleared after it is handed over, and the marks are still found, so
        // they do not depend on that map.
        marks.clear();
        // Lookup goes by the date's text, so a CalendarDate built for the same day matches the key
        // "2024-06-15".
        assertTrue(CalendarUtils.hasMarkData(new CalendarDate(2024, 6, 15).toString()));
        assertFalse(CalendarUtils.hasMarkData("2024-06-16"));
        CalendarUtils.clearMarkData();
        assertFalse(CalendarUtils.hasMarkData("2024-06-15"));
    }

    @Test
    public void repeatChoicesFollowTheRepeatTypes() {
        String[] choices = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.repeat_time);
        // The repeat choices string array must have exactly as many entries as RepeatType has
        // values.
        assertEquals(RepeatType.values().length, choices.length);
    }

    @Test
    public void aWeekPagePulledToOneRowDrawsItsSelectedWeekAlone() {
        // The page sizes used below are read from CalendarUtils, which is set up from the
        // application first.
        CalendarUtils.init(RuntimeEnvironment.getApplication());
        // A sorted set keeps each drawn row number once, however many cells of that row are drawn.
        TreeSet<Integer> rowsDrawn = new TreeSet<>();
        Calendar page = new Calendar(RuntimeEnvironment.getApplication(),
                (attrs, canvas, day, rect, x, y) -> rowsDrawn.add(day.getRow()), null);
        // Two view heights plus the small padding give the page room for more than one row, so it
        // is the offset set below that leaves a single row.
        int height = CalendarUtils.getViewHeight() * 2 + CalendarUtils.paddingSmall;
        page.layout(0, 0, 720, height);
        page.setSeedDate(new CalendarDate(2026, 12, 1));
        page.setCalendarType(CalendarAttr.CalendarType.WEEK);
        // Row 2 is the week that should stay visible after the pull.
        page.setSelectedRow(2);
        // as MonthPagerView pulls it up in week mode: one row of cells left above the bottom padding
        page.setCurrOffset(height - CalendarUtils.paddingSmall - CalendarUtils.cellSize);
        page.draw(new Canvas(Bitmap.createBitmap(720, height, Bitmap.Config.ARGB_8888)));
        // Only row 2 reached the draw callback; the rows pulled out of view were never drawn.
        assertEquals("[2]", rowsDrawn.toString());
    }

    @Test
    public void theWeekPageBeforeTheCurrentDrawsItsWeekAndPicksTheDayTappedOnTheStrip() {
        CalendarUtils.init(RuntimeEnvironment.getApplication());
        // A date may be drawn more than once, so the check below compares the dates as a sorted
        // set.
        ArrayList<String> drawn = new ArrayList<>();
        ArrayList<String> picked = new ArrayList<>();
        Calendar page = new Calendar(RuntimeEnvironment.getApplication(),
                (attrs, canvas, day, rect, x, y) -> drawn.add(day.getDate().toString()), new DateSelectListener() {
                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onDateSelected(CalendarDate date) {
                        picked.add(date.toString());
                    }
                });
        int height = CalendarUtils.getViewHeight() * 2 + CalendarUtils.paddingSmall;
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        page.layout(0, 0, width, height);
        // as the adapter folds the pager on 2026-12-16: the page before is seeded in the week before, on the current page's row
        page.setCalendarType(CalendarAttr.CalendarType.WEEK);
        page.setSeedDate(new CalendarDate(2026, 12, 6));
        page.setSelectedRow(2);
        page.setCurrOffset(height - CalendarUtils.paddingSmall - CalendarUtils.cellSize);
        page.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        // The drawn dates are the seven days starting at the seed, Sunday 6 to Saturday 12
        // December 2026.
        assertEquals("[2026-12-06, 2026-12-07, 2026-12-08, 2026-12-09, 2026-12-10, 2026-12-11, 2026-12-12]",
                new TreeSet<>(drawn).toString());
        // a tap on the strip's fourth day
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width * 3.5f / 7,
                height - CalendarUtils.paddingSmall - CalendarUtils.cellSize / 2f, 0));
        // The tap's x, 3.5 sevenths of the width, is the middle of the fourth column (index 3).
        // Its y, half a cell above the bottom padding, is the middle of the one visible row. So
        // the tap picks 6 + 3 = 9 December.
        assertEquals("[2026-12-09]", picked.toString());
    }

    @Test
    public void aDetailCellWithNoRoomForAnEventLineCountsEachEventOnceInItsSummary() {
        CalendarUtils.init(RuntimeEnvironment.getApplication());
        // markerIndex is static, so its value is saved and put back before the assertion; a
        // failing check then cannot leave it changed for other tests.
        int markerIndex = CalendarUtils.markerIndex;
        CalendarUtils.markerIndex = 0;
        CalendarDayEvents events = new CalendarDayEvents();
        events.addEvent(new CalendarEventVoFactory("e1", "Standup", CalendarEventVoFactory.COLOR_EVENT));
        events.addEvent(new CalendarEventVoFactory("e2", "Review", CalendarEventVoFactory.COLOR_MEETING));
        HashMap<String, CalendarDayEvents> marks = new HashMap<>();
        marks.put("2024-06-15", events);
        CalendarUtils.setMarkData(marks);
        CalendarAttr attr = new CalendarAttr();
        attr.setItemType(CalendarAttr.CalendarItemType.DATE_DETAIL);
        ArrayList<String> drawn = new ArrayList<>();
        // This canvas records each text passed to drawText instead of drawing it, so the test can
        // read the summary text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // The cell is only 100 by 100 pixels, the case the test's name describes, with no room for
        // an event line.
        new CustomDetailDayView(RuntimeEnvironment.getApplication()).drawDay(attr, canvas,
                new Day(State.CURRENT_MONTH, new CalendarDate(2024, 6, 15), 2, 6), new Rect(0, 0, 100, 100), 0, 0);
        CalendarUtils.markerIndex = markerIndex;
        CalendarUtils.clearMarkData();
        // The two events added above are summarised as "+2", each counted once. The drawn list
        // serves as the failure message.
        assertTrue(drawn.toString(), drawn.contains("+2"));
    }
}
