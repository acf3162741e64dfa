/*
 * Connects a list of event items and a month pager to one fragment and its presenter. Tapping a
 * day hands the date to the presenter, shows it in the fragment and redraws the pager, while each
 * page's date range goes to the presenter through setMonthRange. Scrolls to the selected date are
 * debounced. postScrollTo stamps requestCounter and posts a runnable 100 ms later. That runnable
 * gives up if the fragment's date or the stamp has changed. Otherwise it finds the date's title
 * row among the presenter's items and passes it to RecyclerViewScroller on the UI thread. The
 * constructor reads views from fragment.getView(), so the fragment's view must already exist.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.type.CalendarEventAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.type.SummaryEventItemType;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.type.SummaryTitleItemType;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DateSelectListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.CalendarViewMonthAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Ties the month pager, the event list adapter and the scroller to one fragment, and keeps the
 * list scrolled to the date that fragment.getCurrentDateString() returns.
 */
public class MonthPagerComponent {
    private EventSummaryListFragment fragment;
    private MonthPagerView monthPager;
    private CalendarViewMonthAdapter monthAdapter;
    private Context context;

    protected CalendarEventAdapter adapter;
    private IEventSummaryListContract.Presenter contract;
    private RecyclerViewScroller scroller;
    private final String TAG = "MonthPagerComponent";
    protected CalendarEventAdapter.EventCallback listener = new CalendarEventAdapter.EventCallback() {
    };

    /**
     * Id of the newest scroll request, a millisecond time stamp; each posted runnable keeps its
     * own copy and drops out once this no longer matches.
     */
    AtomicLong requestCounter = new AtomicLong();

    /**
     * bindViews runs here, so a null fragment view makes the first findViewById call throw.
     */
    public MonthPagerComponent(EventSummaryListFragment fragment, IEventSummaryListContract.Presenter contract) {
        this.fragment = fragment;
        this.contract = contract;
        this.context = fragment.getContext();
        bindViews(fragment.getView());
    }

    /**
     * The month pager opens on the current month, at the pager's origin position; the pages' date
     * ranges go to the presenter, which loads their events; a tapped day scrolls the list to it.
     */
    private void bindViews(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_calendar_events);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CalendarEventAdapter(context) {
        };
        adapter.addItemType(new SummaryTitleItemType()).addItemType(new SummaryEventItemType());
        recyclerView.setAdapter(adapter);
        scroller = new RecyclerViewScroller(recyclerView);

        monthPager = root.findViewById(R.id.month_pager_calendar);
        monthAdapter = new CalendarViewMonthAdapter(context, new CalendarDate(), dateSelectListener, adapterListener);
        monthPager.setAdapter(monthAdapter);
        monthPager.setCurrentItem(MonthPagerView.currentDayIndex);
        // the pager folds to the week of its page's seed, the month's first day: the page it opens on is seeded with
        // the selected day (today) and folded again, so that the week strip shows that day's week
        monthPager.post(new Runnable() {
            @Override
            public void run() {
                monthAdapter.getCalendars().get(monthPager.getCurrentItem() % 3).setSeedDate(new CalendarDate());
                monthPager.toggleToWeekMode(false);
            }
        });
    }

    private final DateSelectListener dateSelectListener = new DateSelectListener() {
        @Override
        public void onPageSelected(int position) {
            // position is an offset added to the current page and the move is animated; for
            // example, page 500 with position 1 goes to page 501.
            monthPager.setCurrentItem(monthPager.getCurrentItem() + position, true);
        }

        @Override
        public void onDateSelected(CalendarDate date) {
            // The presenter gets the date before the fragment shows it, and the pager is refreshed
            // last.
            contract.setCurrentDate(date);
            fragment.showCurrentDay(date);
            monthAdapter.refresh();
        }
    };

    private final CalendarViewMonthAdapter.AdapterListener adapterListener = new CalendarViewMonthAdapter.AdapterListener() {
        @Override
        public void onSeedChanged(CalendarDate date) {
            Logger2.verbose(TAG, "onSeedChanged: %s", date);
        }

        @Override
        public void onDateRangeChanged(CalendarDate month, CalendarDate first, CalendarDate last) {
            contract.setMonthRange(month, first, last);
        }

        @Override
        public void onCalendarTypeChanged(CalendarAttr.CalendarType calendarType) {
            Logger2.verbose(TAG, "onCalendarTypeChanged: %s", calendarType);
        }
    };

    public IEventSummaryListContract.Presenter getContract() {
        return contract;
    }

    /**
     * Does nothing if either the pager or its adapter was never set.
     */
    public void collapseMonthPager() {
        if (monthPager == null || monthAdapter == null) {
            return;
        }

        monthPager.toggleToWeekMode(false);
    }

    public void updateEvent(String eventId, ListItem newEvent) {
        adapter.updateEventById(eventId, newEvent);
    }

    /**
     * The pager refresh waits in the pager's message queue, but the scroll request is issued at
     * once, with its own 100 ms delay.
     */
    public void refreshMonthView() {
        monthPager.post(new Runnable() {
            @Override
            public void run() {
                monthAdapter.refresh();
            }
        });

        scrollToSelectedDate();
    }

    /**
     * The date is read now and checked again when the delayed runnable runs, so a date change in
     * between cancels the scroll.
     */
    void scrollToSelectedDate() {
        String selectedDate = fragment.getCurrentDateString();
        postScrollTo(selectedDate);
    }

    /**
     * Each call overwrites the stamp, so among runnables already posted only the most recent one
     * can pass its checks.
     */
    private void postScrollTo(String selectedDate) {
        requestCounter.set(System.currentTimeMillis());
        fragment.postDelayed(new PostScrollToRunnable(selectedDate, requestCounter.get()), 100);
    }

    class PostScrollToRunnable implements Runnable {
        String date;
        public long requestId;

        public PostScrollToRunnable(String date, long requestId) {
            this.requestId = requestId;
            this.date = date;
            Logger2.verbose(TAG, "PostScrollToRunnable post: %s, id: %d", date, requestId);
        }

        @Override
        public void run() {
            // Any scroll or fling in progress is stopped first, even when the request then proves
            // stale.
            if (scroller.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                scroller.recyclerView.stopScroll();
            }

            // 请求已过期
            if (!date.equals(fragment.getCurrentDateString()) || requestCounter.get() != requestId) {
                Logger2.warn(TAG, "PostScrollToRunnable 已过期: %s : %s, %d, %d", fragment.getCurrentDateString(), date, requestCounter.get(), requestId);
                return;
            }

            // The day string gets " 00:00:00" appended, so it is compared as the start of that
            // day.
            int pos = findFirstDatePosition(date + " 00:00:00");
            fragment.postToUi(new Runnable() {
                @Override
                public void run() {
                    // Checked a second time, because a newer request can arrive between computing
                    // the position and this UI runnable running.
                    if (requestCounter.get() != requestId) {
                        Logger2.debug(TAG, "PostScrollToRunnable 已过期: %d, %d", requestCounter.get(), requestId);
                        return;
                    }

                    scroller.moveToPosition(pos);
                }
            });
        }
    }

    /**
     * Searches a copy of the presenter's items for title rows. It returns the first title in the
     * scanned range that isSameDate accepts, or else the last title scanned. If the range holds no
     * title it returns the range start, and it returns 0 when the list is empty. The date string
     * is converted from server to local time before any comparison.
     */
    private int findFirstDatePosition(String selectedDate) {
        selectedDate = TimeZoneUtil.convertServerToLocal(selectedDate);
        List<ListItem> events = new ArrayList<>(getContract().getItems());
        if (events.isEmpty()) {
            return 0;
        }

        int size = events.size();
        int start = 0;
        // Lists over 50 items are halved by probing the middle item, which may be any item type.
        // Example: with 101 items the middle is 51, so the scan covers 51..100 when the probe
        // fails and 0..51 when it passes.
        if (size > 50) {
            int middleIndex = (size + 1) / 2;
            if (!isSameDate(selectedDate, events.get(middleIndex))) {
                start = middleIndex;
            } else {
                size = middleIndex + 1;
            }
        }
        Logger2.verbose(TAG, "RecyclerViewScroller getFirstDatePositionBy: (%d, %d) == %s", start, size, selectedDate);

        int firstPos = start;
        for (int i = start; i < size; i++) {
            ListItem entity = events.get(i);
            // Only TitleEvent rows are candidates; each one passed is remembered, so when none
            // matches, the last title in range is used.
            if (entity instanceof TitleEvent) {
                if (isSameDate(selectedDate, events.get(i))) {
                    firstPos = i;
                    break;
                }
                firstPos = i;
            }
        }

        Logger2.info(TAG, "RecyclerViewScroller getFirstDatePositionBy: %s == %s: %d", events.get(firstPos).getName(), selectedDate, firstPos);
        return firstPos;
    }

    /**
     * True on an exact match with the item's name, or when DateFormatUtil.isBeforeOrEqualDefault
     * accepts the selected date and the item's name in that order.
     */
    private boolean isSameDate(String selectedDate, ListItem eventEntity) {
        String eventDate = eventEntity.getName();
        return selectedDate.equals(eventDate)
                || DateFormatUtil.isBeforeOrEqualDefault(selectedDate, eventDate);
    }

    public void setEvents(List<ListItem> events) {
        adapter.setItems(events);
    }

    public void setEvents(List<ListItem> events, Runnable runnable) {
        adapter.setEventsWithCallback(events, runnable);
    }

    /**
     * Drops the event callback and empties the adapter's own list in place instead of handing it a
     * new one.
     */
    public void clearEvents() {
        listener = null;
        if (adapter != null) {
            List<ListItem> items = adapter.getItems();
            if (items != null) {
                items.clear();
                // the list is told, so a later diff starts from the empty list it shows
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onDestroy() {

    }
}
