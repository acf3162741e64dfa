/*
 * Lays out and paints one calendar page as six week rows of seven days, and turns taps into date
 * selections. setDate or refresh fills every row for the month of currentDate through
 * CalendarUtils, then repaints the view; fillRow instead refills one row with the days of
 * currentDate's week. draw places the rows with computeRowSizes, hides rows covered by the pull
 * height, highlights the selected row, hands each day to the DayDrawer, and adds grid lines and a
 * pull hint. onClick maps a tap to a cell; onDateClick stores the chosen date as the adapter's
 * shared date before it tells the listener. fillRow reads currentDate and draw calls the day
 * painter, so setDate and setDayPainter must be called first.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.text.TextPaint;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalLog;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DateSelectListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DayDrawer;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.State;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.WeekRow;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.Calendar;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter;

/**
 * 日历的绘制，行处理，网格，日期
 * 
 * 
 */
public class CalendarRenderer {

	/**
	 * Week rows of the page, indexed from the top; fillRow creates a missing row and reuses the
	 * Day objects already in it.
	 */
	private WeekRow[] rows = new WeekRow[6];
	private Calendar calendarView;
	private DayDrawer dayPainter;
	/**
	 * Row that is highlighted and kept visible below the pull height; fillCell sets it to the row
	 * holding currentDate, and a tap on a current-month day sets it to that day's row.
	 */
	private int selectedRow;

	/**
	 * Cell width is the screen width divided by seven, so a 1080 px screen gives 154 px cells with
	 * 2 px left over.
	 */
	int width;
	Paint rowPaint;
	Paint gridPaint;
	Paint fillPaint;

	private CalendarAttr attr;
	private Context context;
	private DateSelectListener monthNavigator;
	private CalendarDate currentDate;

	/**
	 * Draws the rows of one pager page (calendar) with the attr's types; taps on a day go to the
	 * listener. The cells take the screen's width in seven columns, as the day drawer does.
	 */
	public CalendarRenderer(Calendar calendar, CalendarAttr attr, Context context, DateSelectListener listener) {
		this.calendarView = calendar;
		this.attr = attr;
		this.context = context;
		this.monthNavigator = listener;
		viewWidth = ViewUtils.getScreenWidth(context);
		width = viewWidth / 7;
		weekColor = CalendarUtils.colorAccent;
		rowPaint = new Paint();
		rowPaint.setColor(CalendarUtils.colorSelectedLight);
		gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#E5E5E5"));
		fillPaint = new Paint();
		fillPaint.setColor(CalendarUtils.colorAccent);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ViewUtils.spToPx(context, 12));
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_title_arrow_up);
	}

	/**
	 * Returns {height of one row, y of row 0}, after taking the small padding and the divider off
	 * the bottom. Example with padding 40 and divider 10: a 1000 px view leaves 950; with pull 200
	 * and date height 600, 750 >= 600, so rows are 125 and start at 200. With pull 500, 450 < 600,
	 * so rows keep 100 and start at 950 - 600 = 350.
	 */
	int[] computeRowSizes(int viewHeight, int pullHeight) {
		int dateHeight = CalendarUtils.getViewHeight();
		int ret[] = { 6, 100 };
		viewHeight -= CalendarUtils.paddingSmall;
		viewHeight -= CalendarUtils.dividerHeight;
		int newDateHeight = viewHeight - pullHeight;
		if (viewHeight - pullHeight >= dateHeight) {
			ret[0] = newDateHeight / 6;
			ret[1] = pullHeight;
		} else {
			newDateHeight = viewHeight - dateHeight;
			ret[0] = dateHeight / 6;
			ret[1] = newDateHeight;
		}
		return ret;
	}

	public void draw(Canvas gc) {
		int pullHeight = this.attr.getRowHeight();
		int rowsHeight = gc.getHeight();
		int rowWidth = width;
		int rowHeight[] = computeRowSizes(rowsHeight, pullHeight);
		int padding = CalendarUtils.cellSize;
		int itemCellHeight = padding;
		// Date-detail cells take a different height than plain date cells, and this height also
		// sizes the highlight and the day rectangle.
		if (this.attr.getItemType() == CalendarAttr.CalendarItemType.DATE_DETAIL) {
			itemCellHeight = CalendarUtils.markerIndex;
		}
		Rect gridRt = new Rect(0, 0, rowWidth, itemCellHeight);
		boolean shouldDrawGrid;
		//初始化每一行y的坐标
		int rowsLen[] = new int[6];
		// First pass: works out each row's top y; a row that stays null keeps 0. The selected row
		// is pushed down to at least pullHeight so it stays in view when the page is pulled up.
		for (int i = 5; i >= 0; i--) {
			if (rows[i] == null) {
				continue;
			}
			int shouldDrawRowHeight;
			if (selectedRow == i) {
				shouldDrawGrid = true;
				shouldDrawRowHeight = rowHeight[1] + rowHeight[0] * i;
				shouldDrawRowHeight = Math.max(shouldDrawRowHeight, pullHeight);
				rowsLen[i] = shouldDrawRowHeight;
			} else {
				shouldDrawRowHeight = rowHeight[1] + rowHeight[0] * i;
				// A non-selected row is hidden (-1) once its bottom edge, y + itemCellHeight, is
				// at or above pullHeight; a week page shows its selected row alone.
				shouldDrawGrid = (shouldDrawRowHeight + itemCellHeight) - pullHeight > 0
						&& this.attr.getCalendarType() != CalendarAttr.CalendarType.WEEK;
				if (!shouldDrawGrid) {
					rowsLen[i] = -1;
					continue;
				}
				rowsLen[i] = shouldDrawRowHeight;
			}
		}
		// Second pass: paints the highlight before the days so the day drawing lands on top of it.
		// A hidden row (-1) is skipped, but the selected row is never marked -1.
		for (int i = 5; i >= 0; i--) {
			int rowFixLen = rowsLen[i];
			if(selectedRow == i)
				drawSelectedRow(gc,rowFixLen, itemCellHeight);
			else if (rowFixLen == -1){
				continue;
			}
			for (int j = 0; j < 7; j++) {
				//当前月前，后月都显示
				Day day = rows[i].days[j];
				if (day != null) {
					dayPainter.drawDay(attr,gc, day, gridRt, attr.computeOffset(day,rowWidth), rowFixLen);
				}
			}
		}
		// Top of the divider strip that closes the bottom of the page; vertical grid lines stop
		// there.
		int topColHeight = rowsHeight - CalendarUtils.dividerHeight;
		if(!attr.isVisible()) {
		switch (this.attr.getItemType()) {
		case DATE_DETAIL:
			for (int i = 5; i >= 0; i--) {
				// Horizontal lines sit one pixel above each row top, so a hidden row (-1) puts its
				// line at -2, off the canvas.
				gc.drawLine(0, rowsLen[i]-1, viewWidth, rowsLen[i]-1, gridPaint);
			}
			for (int i = 0; i <7; i++) {
				// Column x positions come from row 0's days, using the same offset draw gives each
				// cell.
				float lineLen = attr.computeOffset(rows[0].days[i],rowWidth);
				gc.drawLine(lineLen, 0, lineLen, topColHeight, gridPaint);
			}
			break;
		default:
			break;
		}
		drawPullIndicator(attr, gc);
		}
		// Painted last, so the divider strip covers anything drawn across the bottom edge.
		gc.drawRect(new Rect(0, topColHeight, viewWidth, gc.getHeight()), gridPaint);
	}

	/**
	 * Week pages get the arrow turned 180 degrees with accent-colored "pull down" text. Month
	 * pages with date-detail cells get an accent bar, the arrow as loaded, and white "pull up"
	 * text. Other month pages get no hint.
	 */
	private void drawPullIndicator(CalendarAttr attr, Canvas gc) {
		switch (attr.getCalendarType()) {
		case WEEK:
			
			textPaint.setColor(weekColor);
			Bitmap mBitmap = flipBitmap(arrowBitmap, false);
			mBitmap = tintBitmap(mBitmap, weekColor);
			Rect bounds = drawIcon(gc, mBitmap, gridPaint);

			String hint = getContext().getString(R.string.event_view_pull_down_front);
			drawLeftText(gc, hint, bounds);

			String hints = getContext().getString(R.string.event_view_pull_down_suffix);
			drawRightText(gc, hints, bounds);
			break;
		default:
			
			if (attr.getItemType() == CalendarAttr.CalendarItemType.DATE_DETAIL) {
				textPaint.setColor(Color.WHITE);
				// The accent bar fills the bottom padding and divider band, the same band
				// drawIconAt places the arrow in.
				gc.drawRect(new Rect(0, gc.getHeight() - CalendarUtils.paddingSmall - CalendarUtils.dividerHeight, viewWidth, gc.getHeight()), fillPaint);
				int pullColor = Color.parseColor("#F8F8F8");
				Bitmap mBitmap2 = flipBitmap(arrowBitmap, true);
				 mBitmap2 = tintBitmap(mBitmap2, pullColor);
				Rect bounds2 = drawIcon(gc, mBitmap2, gridPaint);
				String hint2 = getContext().getString(R.string.event_view_pull_up_front);
				drawLeftText(gc, hint2, bounds2);
				String hints2 = getContext().getString(R.string.event_view_pull_up_suffix);
				drawRightText(gc, hints2, bounds2);
			}
			break;
		}
	}

	private void drawLeftText(Canvas cavans, String hint, Rect pull) {
		Rect textBounds = new Rect();
		textPaint.getTextBounds(hint, 0, hint.length(), textBounds);
		Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
		// Baseline offset that centers the text vertically in the icon rect. Example: rect height
		// 40, top -30, bottom 8 gives (40 - 8 - 30) / 2 + 30 = 31.
		int baseline = (pull.height() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
		int top1 = (int) textPaint.measureText(hint);
		// The text ends half a small padding to the left of the icon, so its x is the icon's left
		// edge minus its measured width minus that gap.
		cavans.drawText(hint, pull.left - top1 - CalendarUtils.paddingSmall / 2, pull.top + baseline, textPaint);
	}

	private void drawRightText(Canvas canvas, String hint2, Rect pull) {
		Rect textBounds = new Rect();
		textPaint.getTextBounds(hint2, 0, hint2.length(), textBounds);
		Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
		int baseline = (pull.height() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
		// The text starts half a small padding to the right of the icon.
		canvas.drawText(hint2, pull.right + CalendarUtils.paddingSmall / 2, pull.top + baseline, textPaint);
	}

	Bitmap arrowBitmap;

	/**
	 * When up is false, mirroring both axes turns the bitmap 180 degrees into a new bitmap; when
	 * up is true, the source itself is returned.
	 */
	Bitmap flipBitmap(Bitmap source, boolean up) {
		if (up) {
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1, -1);
		matrix.postScale(-1, 1);
		source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		return source;
	}

	public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
		if (inputBitmap == null) {
			return null;
		}
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
				inputBitmap.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		Paint paint = new Paint();
		// SRC_IN keeps the source's alpha and replaces its color, so the arrow's shape is drawn in
		// the tint color alone.
		paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(inputBitmap, 0, 0, paint);
		return outputBitmap;
	}

	private Rect drawIcon(Canvas cavans, Bitmap arrowBitmap, Paint rowPaint) {
		return drawIconAt(cavans, arrowBitmap, 0, 0, rowPaint);
	}

	/**
	 * The icon is centered on the screen's midline, two thirds of the small padding wide and one
	 * small padding tall, with its top at the start of the bottom padding band. For example,
	 * padding 30 gives a 20 x 30 rect. With no bitmap it returns an empty rect at 0, so the hint
	 * texts are placed around x 0.
	 */
	private Rect drawIconAt(Canvas cavans, Bitmap arrowBitmap, int offsetx, int offsety, Paint rowPaint) {
		if (arrowBitmap == null)
			return new Rect();
		Rect src = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
		int top = 0;
		top = cavans.getHeight() - CalendarUtils.paddingSmall - CalendarUtils.dividerHeight + offsety;
		int left = viewWidth / 2 + offsetx;
		int w = CalendarUtils.paddingSmall * 2 / 3;
		Rect dist = new Rect(left - w / 2, top, left + w / 2, top + CalendarUtils.paddingSmall);
		cavans.drawBitmap(arrowBitmap, src, dist, rowPaint);
		return dist;
	}

	private void drawSelectedRow(Canvas gc, int top, int padding) {
		gc.drawRect(new Rect(0, top, viewWidth, padding + top), rowPaint);
	}

	/**
	 * A tap at (x, y) of the page: the day of the column and row under it, the rows placed as draw
	 * places them: a week page draws its selected row alone.
	 */
	public void onClick(float x, float y) {
		// Taps above row 0, or taps when the row height is not positive (which would divide by
		// zero), are ignored.
		int[] rowSizes = computeRowSizes(calendarView.getHeight(), attr.getRowHeight());
		if (y < rowSizes[1] || rowSizes[0] <= 0) {
			return;
		}
		// On a week page only the selected row is drawn, so every tap goes to it. Otherwise, with
		// rows starting at 200 and 125 tall, y 480 gives (480 - 200) / 125 = row 2.
		int row = attr.getCalendarType() == CalendarAttr.CalendarType.WEEK ? selectedRow : (int) ((y - rowSizes[1]) / rowSizes[0]);
		onDateClick((int) (x / width), row);
	}

	public void onDateClick(int x, int y) {
		// Only upper bounds are checked, so an index of 7 or more, or 6 or more, ends the call
		// before the arrays are read.
		if(x >= 7||y >=6)
			return;
		WeekRow weekRow = rows[y];
		if (weekRow == null) {
			return;
		}
		Day targetDay = weekRow.days[x];
		// A current-month day is selected in place and becomes currentDate and selectedRow. A day
		// already in SELECT state matches no branch and does nothing.
		if (targetDay.getState() == State.CURRENT_MONTH) {
			targetDay.setState(State.SELECT);
			selectedDate = targetDay.getDate();
			// The shared date is set before the listener calls, so pages rebuilt by the listener
			// see the new selection.
			CalendarViewMonthAdapter.setSharedDate(selectedDate);
			CalLog.logDebug("CalendarRenderer","onClickDate() resetSelectedRowIndex: " + currentDate + " => "+selectedRow +" == "+ selectedDate + " == "+ x + " x "+y);
			selectedRow = y;
			currentDate = selectedDate;
			
			monthNavigator.onDateSelected(currentDate);
		} else if (targetDay.getState() == State.PAST_MONTH) {
			selectedDate = targetDay.getDate();
			CalendarViewMonthAdapter.setSharedDate(selectedDate);
			// A previous-month day asks the listener to move one page back, then reports the date;
			// a next-month day does the same with 1.
			monthNavigator.onPageSelected(-1);
			monthNavigator.onDateSelected(selectedDate);
		}
		else if (targetDay.getState() == State.NEXT_MONTH) {
			selectedDate = targetDay.getDate();
			CalendarViewMonthAdapter.setSharedDate(selectedDate);
			monthNavigator.onPageSelected(1);
			monthNavigator.onDateSelected(selectedDate);
		}
	}

	
	private CalendarDate selectedDate;

	/**
	 * 填充某一个星期
	 */
	public void fillRow(int i) {
		CalendarDate weekBegin;
		// For Sunday-first weeks the walk starts from getWeekEnd's date and cells are filled from
		// column 6 back to 0, one day earlier each step; Monday-first weeks walk forward from the
		// Monday that starts the date's week (where a Sunday is the last day), from column 0
		// to 6.
		boolean backward = this.attr.getWeekArrayType() == CalendarAttr.WeekArrayType.Sunday;
		if (backward) {
			weekBegin = CalendarUtils.getWeekEnd(currentDate);
		} else {
			CalendarDate sunday = CalendarUtils.getWeekBegin(new CalendarDate(currentDate.year, currentDate.month, currentDate.day - 1));
			weekBegin = new CalendarDate(sunday.year, sunday.month, sunday.day + 1);
		}
		int days = weekBegin.day;
		// Month length of weekBegin's month (backward passes month - 1), handed to withDay
		// together with the running day number.
		int monthDays = CalendarUtils.getDaysInMonth(weekBegin.year, backward ? weekBegin.month - 1 : weekBegin.month);
		for (int n = 0; n < 7; n++) {
			int pos = backward ? 6 - n : n;
			CalendarDate date = weekBegin.withDay(days, monthDays);
			// The row is created on first use; existing Day objects are updated rather than
			// replaced.
			if (rows[i] == null) {
				rows[i] = new WeekRow(i);
			}
			if (rows[i].days[pos] == null) {
				// Every cell in the row is CURRENT_MONTH or SELECT, whatever its month, so
				// onDateClick selects any day of a filled week in place instead of paging.
				if (date.isSameDate(CalendarViewMonthAdapter.getSharedDate())) {
					rows[i].days[pos] = (new Day(State.SELECT, date,i,pos));
				} else
					rows[i].days[pos] = (new Day(State.CURRENT_MONTH, date,i,pos));
			} else {
				if (date.isSameDate(CalendarViewMonthAdapter.getSharedDate())) {
					rows[i].days[pos].update(State.SELECT, date);
				} else
					rows[i].days[pos].update(State.CURRENT_MONTH, date);
			}
			days += backward ? -1 : 1;
		}
	}

	/**
	 * 填充整个月 表
	 */
	private void fillAllRows() {
		// pos counts the current-month days placed so far and carries across the six rows, so each
		// row continues the month's numbering.
		int previousDays = CalendarUtils.getDaysInMonth(currentDate.year, currentDate.month - 1);
		int currentMonthDays = CalendarUtils.getDaysInMonth(currentDate.year, currentDate.month);
		int day = CalendarUtils.getFirstDayOffset(currentDate, attr.getWeekArrayType());
		int pos = 0;
		for (int i = 0; i < 6; i++) {
			pos = fillCell(previousDays, currentMonthDays, day, pos, i);
		}
	}

	private int fillCell(int previousDays, int currentMonthDays, int day, int pos, int i) {
		for (int j = 0; j < 7; j++) {
			// row major storage
			int positions = i * 7 + j;
			// The day offset from getFirstDayOffset marks where the month starts in the flat
			// order. With offset 3 and a 31-day month, cells 0-2 take previous-month days, 3-33
			// take days 1-31, and 34-41 take next-month days.
			if (positions >= day && positions < day + currentMonthDays) {
				// pos is incremented before the call, so the first current-month cell gets day
				// number 1.
				pos++;
				CalendarDate date = CalendarUtils.fillCurrentMonthDay(rows, currentDate, previousDays, pos, i, j);
				// selectedRow follows the row that holds currentDate, so it is recomputed on every
				// refresh.
				if(date.isSameDate(currentDate))
				{
					selectedRow = i;
				}
			} else if (positions < day) {
				CalendarUtils.fillPastMonthDay(rows, currentDate, previousDays, day, i, j, positions);
			} else if (positions >= day + currentMonthDays) {
				CalendarUtils.fillNextMonthDay(rows, currentDate, currentMonthDays, day, i, j, positions);
			}
		}
		return pos;
	}

	public void setDate(CalendarDate currentDate) {
		// A null date falls back to a CalendarDate built by its no-argument constructor, so
		// currentDate is never null after this call.
		if (currentDate != null) {
			this.currentDate = currentDate;
		} else
			this.currentDate = new CalendarDate();
		refresh();
	}

	public void refresh() {
		// fillAllRows runs before invalidate, so the repaint sees the new rows and the new
		// selectedRow.
		fillAllRows();
		calendarView.invalidate();
	}

	public CalendarDate getDate() {
		return currentDate;
	}

	public int getSelectedRowIndex() {
		return selectedRow;
	}

	/**
	 * refresh recomputes selectedRow through fillCell, so a value set here can be replaced by the
	 * next setDate or refresh.
	 */
	public void setSelectedRowIndex(int selectedRowIndex) {
		CalLog.logError("CalendarRenderer","setSelectedRowIndex = " + selectedRow+" => "+selectedRowIndex+" ," + currentDate );
		this.selectedRow = selectedRowIndex;
	}

	/**
	 * Screen width from the constructor, not the view's measured width; full-width shapes and the
	 * icon's center use it.
	 */
	int viewWidth;
	int weekColor;
	TextPaint textPaint;

	public void setAttr(CalendarAttr attr) {
		this.attr = attr;
	}

	public Context getContext() {
		return context;
	}

	public void setDayPainter(DayDrawer dayPainter2) {
		this.dayPainter = dayPainter2;
	}

}
