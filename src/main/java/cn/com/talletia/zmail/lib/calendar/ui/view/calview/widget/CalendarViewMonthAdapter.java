/*
 * Pages a calendar through months or weeks with a ViewPager whose page count is effectively
 * unbounded, while only three Calendar views exist; each position is mapped onto one of them by
 * position % 3. The adapter keeps the seed date, view type, week start and selected week row, and
 * the switch and refresh methods rewrite the current page and both neighbours from that state.
 * instantiateItem derives a page's date from its distance to the static anchor
 * MonthPagerView.currentDayIndex, so the anchor is reset whenever currPosition becomes the new
 * reference. setPrimaryItem pulls the seed back from the page that became current and reports the
 * new visible date range through notifyDateChanged.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr.CalendarItemType;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr.CalendarType;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr.WeekArrayType;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DateSelectListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

import java.util.ArrayList;

public class CalendarViewMonthAdapter extends PagerAdapter {
	/**
	 * Callbacks to the owner: the seed of every instantiated page, the grid's first and last cell
	 * dates for the current seed (delivered on the main thread), and switches between month and
	 * week view.
	 */
	public interface AdapterListener {
		void onSeedChanged(CalendarDate date);

		void onDateRangeChanged(CalendarDate month, CalendarDate first, CalendarDate last);

		void onCalendarTypeChanged(CalendarType calendarType);
	}

	/**
	 * Static, so one value is shared by every adapter instance; this class only stores and returns
	 * it.
	 */
	private static CalendarDate sharedDate = new CalendarDate();

	public static void setSharedDate(CalendarDate sharedDate) {
		CalendarViewMonthAdapter.sharedDate = sharedDate;
	}

	public static CalendarDate getSharedDate() {
		return sharedDate;
	}


	@Override
	public int getCount() {
		// Effectively unbounded paging; positions never index an array directly, only position % 3
		// picks a recycled Calendar.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Only a real page change copies the seed and selected row from the now-current Calendar
		// and makes this position the new anchor, so later instantiateItem offsets are counted
		// from it; moving from position 5 to 6 reads calendars[0].
		if (this.currPosition != position) {
			Calendar c = calendars.get(position % 3);
			seedDate = c.getSeedDate();
			selectedRow = c.getSelectedRowIndex();
			MonthPagerView.setCurrentDayIndex(position);
			notifyDateChanged();
		}

		// needsRefresh forces one extra notification on the next call even without a page change;
		// it is cleared before notifying so it fires once.
		if (needsRefresh) {
			needsRefresh = false;
			notifyDateChanged();
		}

		// Updated last, so the comparison above still sees the previous position.
		setCurrPosition2(position);
	}

	/**
	 * 设置当前位置
	 */
	private void setCurrPosition2(int newPosition) {
		Logger2.logDebug("MonthAdapter", "setCurrPosition(%d -> %d): ", currPosition, newPosition);
		currPosition = newPosition;
	}

	void notifyDateChanged() {
		// listener and seedDate are captured here so the pool task works on one consistent
		// snapshot; the listener is called back on the main thread.
		final AdapterListener l = listener;
		final CalendarDate seed = seedDate;
		// Nothing is reported while listener or seed is null; the grid's first and last cell dates
		// are computed on the pool, off the main thread.
		if (l != null && seed != null) {
			ThreadPools.executeOnPool(new Runnable() {
				@Override
				public void run() {
					final CalendarDate first = CalendarUtils.getFirstCellDate(seed);
					final CalendarDate last = CalendarUtils.getLastCellDate(seed);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							l.onDateRangeChanged(seed, first, last);
						}
					});
				}
			});

		}
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(position<2){
			//需要大于当前的左右两个页面
			return null;
		}
		ArrayList<Calendar> calendars = this.calendars;
		// With anchor 5 and seed 15 March, position 7 uses calendars[1]; in month view its seed is
		// 1 May (two months on, day forced to 1), in week view the seed two weeks on, passed
		// through getWeekEnd when weeks start on Sunday and getWeekBegin otherwise.
		int pageIndex = position % 3;
		Calendar pagerView = calendars.get(pageIndex);
		if (calendarType == CalendarType.MONTH) {
			CalendarDate da = seedDate.addMonths(position - MonthPagerView.currentDayIndex);
			da.setDayOfMonth(1);
			Logger2.logWarn("MonthAdapter", "instantiateItem MONTH： " + currPosition + " : " + position + " - " + MonthPagerView.currentDayIndex + " ::" + da);
			pagerView.setSeedDate(da);
		} else {
			CalendarDate da = seedDate.addWeeks(position - MonthPagerView.currentDayIndex);
			Logger2.logWarn("MonthAdapter", "instantiateItem WEEK： " + currPosition + " : " + position + " - " + MonthPagerView.currentDayIndex + " ::" + da + " = " + CalendarUtils.getWeekFirstDate(da));
			if (weekArrayType == CalendarAttr.WeekArrayType.Sunday) {
				pagerView.setSeedDate(CalendarUtils.getWeekEnd(da));
			} else {
				pagerView.setSeedDate(CalendarUtils.getWeekBegin(da));
			}
			pagerView.setSelectedRow(selectedRow);
		}
		// When the container already holds as many children as there are Calendars, this page's
		// view is removed first, since adding a view that still has a parent throws; while there
		// is room the page goes in at child index 0.
		if (container.getChildCount() == this.calendars.size()) {
			container.removeView(this.calendars.get(pageIndex));
		}
		if (container.getChildCount() < this.calendars.size()) {
			container.addView(pagerView, 0);
		} else {
			container.addView(pagerView, pageIndex);
		}

		// Requires a non-null listener, as set by the four-argument constructor; it hears the seed
		// of every page that is instantiated.
		listener.onSeedChanged(pagerView.getSeedDate());
		return pagerView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(container);
	}

	/**
	 * Exactly three recycled page views, created by the four-argument constructor; the no-argument
	 * constructor leaves this null.
	 */
	private ArrayList<Calendar> calendars;
	/**
	 * Position of the current page; its neighbours are currPosition - 1 and currPosition + 1, each
	 * mapped through % 3.
	 */
	private int currPosition;

	public ArrayList<Calendar> getCalendars() {
		return calendars;
	}

	void refreshDateItems() {
		applyItemType(CalendarItemType.DATE);
	}

	/**
	 * Sets the item type on the current page and both neighbours; with currPosition 5 these are
	 * calendars[2], [1] and [0].
	 */
	void applyItemType(CalendarItemType itemType) {
		calendars.get(currPosition % 3).setItemType(itemType);
		calendars.get((currPosition - 1) % 3).setItemType(itemType);
		calendars.get((currPosition + 1) % 3).setItemType(itemType);
	}

	private CalendarType calendarType;
	private WeekArrayType weekArrayType;
	/**
	 * Seed of the current page, taken from it on page changes and view switches, and the base from
	 * which neighbour dates are derived.
	 */
	private CalendarDate seedDate;
	private AdapterListener listener;
	/**
	 * Week row handed to every page set up in week mode.
	 */
	private int selectedRow;

	public CalendarViewMonthAdapter() {

	}

	/**
	 * Three month pages around seedDate, drawn by one day drawer; taps on their days go to
	 * dateSelectListener, the pages' dates to listener.
	 */
	public CalendarViewMonthAdapter(Context context, CalendarDate seedDate, DateSelectListener dateSelectListener, AdapterListener listener) {
		this.seedDate = seedDate;
		this.listener = listener;
		this.calendarType = CalendarType.MONTH;
		this.weekArrayType = CalendarUtils.getWeekStart();
		// One day drawer is shared by all three pages, so its drawing state and text cache serve
		// every page.
		CustomDetailDayView dayDrawer = new CustomDetailDayView(context);
		calendars = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			calendars.add(new Calendar(context, dayDrawer, dateSelectListener));
		}
	}


	/**
	 * 切换为周视图
	 * @param selectedRow 周视图内选择行
	 */
	public void switchToWeek(int selectedRow) {
		this.selectedRow = selectedRow;
		if (calendars != null && !(calendars.isEmpty())) {
			Calendar tempCalendar;
			Calendar calendar = calendars.get(currPosition % 3);
			// Nothing changes unless the current page has a seed; the listener hears WEEK before
			// calendarType switches, and the anchor moves to the current position.
			if (calendar != null && calendar.getSeedDate() != null) {
				seedDate = calendar.getSeedDate();
				this.selectedRow = calendar.getSelectedRowIndex();
				if (listener != null) {
					listener.onCalendarTypeChanged(CalendarType.WEEK);
				}
				calendarType = CalendarType.WEEK;
				MonthPagerView.setCurrentDayIndex(currPosition);

				tempCalendar = calendars.get(currPosition % 3);
				tempCalendar.setCalendarType(CalendarType.WEEK);
				tempCalendar.setItemType(CalendarItemType.DATE);
				tempCalendar.setSeedDate(seedDate);
				tempCalendar.setSelectedRow(selectedRow);
				// The previous page gets the first date of the week one week back; the next page
				// gets one week on, through getWeekEnd or getWeekBegin by week start, as in
				// instantiateItem.
				CalendarDate getTempSeedDate = seedDate.addWeeks(-1);
				tempCalendar = calendars.get((currPosition - 1) % 3);
				tempCalendar.setCalendarType(CalendarType.WEEK);
				tempCalendar.setItemType(CalendarItemType.DATE);
				tempCalendar.setSeedDate(CalendarUtils.getWeekFirstDate(getTempSeedDate));
				tempCalendar.setSelectedRow(selectedRow);

				getTempSeedDate = seedDate.addWeeks(1);
				tempCalendar = calendars.get((currPosition + 1) % 3);
				tempCalendar.setCalendarType(CalendarType.WEEK);
				tempCalendar.setItemType(CalendarItemType.DATE);
				if (weekArrayType == WeekArrayType.Sunday) {
					tempCalendar.setSeedDate(CalendarUtils.getWeekEnd(getTempSeedDate));
				} else {
					tempCalendar.setSeedDate(CalendarUtils.getWeekBegin(getTempSeedDate));
				}
				tempCalendar.setSelectedRow(selectedRow);
			}
		}

	}

	/**
	 * 切换为月视图
	 */
	public void switchToMonth() {
		Calendar tempCalendar;
		if (calendars != null && !calendars.isEmpty()) {
			// Unlike switchToMonthDetail, no listener is told of the type change; the current page
			// keeps its seed as is, and neighbours get the first of the previous and next month,
			// so seed 15 March gives 1 February and 1 April.
			calendarType = CalendarType.MONTH;
			MonthPagerView.setCurrentDayIndex(currPosition);
			Calendar presentCalendar = calendars.get(currPosition % 3);
			seedDate = presentCalendar.getSeedDate();
			tempCalendar = calendars.get(currPosition % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE);
			tempCalendar.setSeedDate(seedDate);
			CalendarDate tempSeedDate = seedDate.addMonths(-1);
			tempCalendar = calendars.get((currPosition - 1) % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE);
			tempSeedDate.setDayOfMonth(1);
			tempCalendar.setSeedDate(tempSeedDate);
			tempSeedDate = seedDate.addMonths(1);
			tempCalendar = calendars.get((currPosition + 1) % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE);
			tempSeedDate.setDayOfMonth(1);
			tempCalendar.setSeedDate(tempSeedDate);

		}
	}

	/**
	 * 切换为月视图
	 */
	public void switchToMonthDetail() {
		Calendar tempCalendar;
		if (calendars != null && !calendars.isEmpty()) {
			// Same page setup as switchToMonth, but the listener hears MONTH first and every page
			// uses DATE_DETAIL, which lists events under each day instead of a marker dot.
			if (listener != null) {
				listener.onCalendarTypeChanged(CalendarType.MONTH);
			}
			calendarType = CalendarType.MONTH;
			MonthPagerView.setCurrentDayIndex(currPosition);
			Calendar presentCalendar = calendars.get(currPosition % 3);
			seedDate = presentCalendar.getSeedDate();
			tempCalendar = calendars.get(currPosition % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE_DETAIL);
			tempCalendar.setSeedDate(seedDate);
			CalendarDate tmp = seedDate.addMonths(-1);
			tempCalendar = calendars.get((currPosition - 1) % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE_DETAIL);
			tmp.setDayOfMonth(1);
			tempCalendar.setSeedDate(tmp);
			tmp = seedDate.addMonths(1);
			tempCalendar = calendars.get((currPosition + 1) % 3);
			tempCalendar.setCalendarType(CalendarType.MONTH);
			tempCalendar.setItemType(CalendarItemType.DATE_DETAIL);
			tmp.setDayOfMonth(1);
			tempCalendar.setSeedDate(tmp);

		}
	}

	public void refresh() {
		updateCurrentPages();
	}

	/**
	 * 在刷新事件数据的时候,是否可能刷新到相邻页面
	 */
	private void updateCurrentPages() {
		// Rebuilds the three pages' seeds from seedDate and the current type without touching
		// their item type; in week view both neighbours go through getWeekFirstDate, one week back
		// and one week on.
		CalendarDate tmp;
		if (calendarType == CalendarType.WEEK) {
			MonthPagerView.setCurrentDayIndex(currPosition);
			Calendar pagerView = calendars.get(currPosition % 3);
			pagerView.setSeedDate(seedDate);
			pagerView.setSelectedRow(selectedRow);

			pagerView = calendars.get((currPosition - 1) % 3);
			pagerView.setSeedDate(CalendarUtils.getWeekFirstDate(seedDate.addWeeks(-1)));
			pagerView.setSelectedRow(selectedRow);

			pagerView = calendars.get((currPosition + 1) % 3);
			pagerView.setSeedDate(CalendarUtils.getWeekFirstDate(seedDate.addWeeks(1)));
			pagerView.setSelectedRow(selectedRow);
		} else {
			MonthPagerView.setCurrentDayIndex(currPosition);
			calendars.get(currPosition % 3).setSeedDate(seedDate);

			tmp = seedDate.addMonths(-1);
			tmp.setDayOfMonth(1);
			calendars.get((currPosition - 1) % 3).setSeedDate(tmp);

			tmp = seedDate.addMonths(1);
			tmp.setDayOfMonth(1);
			calendars.get((currPosition + 1) % 3).setSeedDate(tmp);
		}
	}

	/**
	 * 按当前视图类型重设三个页面的日期
	 */
	public void reapplyCurrentPages() {
		// Same steps as updateCurrentPages, exposed publicly.
		CalendarDate tmp;
		if (calendarType == CalendarType.WEEK) {
			MonthPagerView.setCurrentDayIndex(currPosition);
			Calendar pagerView = calendars.get(currPosition % 3);
			pagerView.setSeedDate(seedDate);
			pagerView.setSelectedRow(selectedRow);

			pagerView = calendars.get((currPosition - 1) % 3);
			pagerView.setSeedDate(CalendarUtils.getWeekFirstDate(seedDate.addWeeks(-1)));
			pagerView.setSelectedRow(selectedRow);

			pagerView = calendars.get((currPosition + 1) % 3);
			pagerView.setSeedDate(CalendarUtils.getWeekFirstDate(seedDate.addWeeks(1)));
			pagerView.setSelectedRow(selectedRow);
		} else {
			MonthPagerView.setCurrentDayIndex(currPosition);
			calendars.get(currPosition % 3).setSeedDate(seedDate);

			tmp = seedDate.addMonths(-1);
			tmp.setDayOfMonth(1);
			calendars.get((currPosition - 1) % 3).setSeedDate(tmp);

			tmp = seedDate.addMonths(1);
			tmp.setDayOfMonth(1);
			calendars.get((currPosition + 1) % 3).setSeedDate(tmp);
		}
	}

	/**
	 * Package-visible flag read and cleared in setPrimaryItem to force one more date-range
	 * notification.
	 */
	boolean needsRefresh;

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the current page receives touch events.
		return calendars.get(currPosition % 3).onTouchEvent(event);
	}

	public void setCurrOffset(int currOffset) {
		// Applies to all three list entries directly, whichever one is current.
		Calendar p = calendars.get(0);
		Calendar c = calendars.get(1);
		Calendar n = calendars.get(2);
		p.setCurrOffset(currOffset);
		c.setCurrOffset(currOffset);
		n.setCurrOffset(currOffset);
	}

	public void setDragEnabled(boolean draggingDate) {
		Calendar p = calendars.get(0);
		Calendar c = calendars.get(1);
		Calendar n = calendars.get(2);
		p.setUseDraging(draggingDate);
		c.setUseDraging(draggingDate);
		n.setUseDraging(draggingDate);
	}
}
