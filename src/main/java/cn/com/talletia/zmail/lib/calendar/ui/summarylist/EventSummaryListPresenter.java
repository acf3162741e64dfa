/*
 * Drives the event summary list and month view for one calendar account. setMonthRange stores the
 * visible month and the days of its first and last cells. refreshCalendarData then builds a fetch
 * object from that range, the current day, the selected types and filterCode, asks the data source
 * for local data, and starts a server range load. Results arrive later as bus events, and the
 * onEvent methods drop those for other accounts. Filter, type, date and time zone changes clear
 * the view and rerun the refresh; invite results come back through onResult.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.commonutils.enums.InviteRequestResultCode;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule.ScheduleReport;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.module.cload.MonthSyncLoader;
import cn.com.talletia.zmail.lib.calendar.ui.activity.listener.InviteResultListener;
import cn.com.talletia.zmail.lib.calendar.ui.controls.InviteController;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarEventChangeCode;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarHintEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarListEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.EmptyCalendarEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.TextEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventSummaryListPresenter extends CalendarBasePresenter<IEventSummaryListContract.View2> implements InviteResultListener, IEventSummaryListContract.Presenter{

    /**
     * Set at attach time. attachView builds an EventSummaryDataSource for the current calendar
     * account, while attachWithDataSource accepts any DataSource2 implementation.
     */
    private IEventSummaryListContract.DataSource2 dataSource;

    @Override
    public void attachView(IEventSummaryListContract.View2 view) {
        attachWithDataSource(view, new EventSummaryDataSource(getCalendarAccount()));
    }

    public void attachWithDataSource(IEventSummaryListContract.View2 view, IEventSummaryListContract.DataSource2 dataSource) {
        super.attachView(view);
        this.dataSource = dataSource;
    }

    @Override
    public Context getContext() {
        return this.view.getContext();
    }

    private String reportKey;

    /**
     * 初始调用数据上报
     */
    public void reportInit() {
        //未禁用上报且已登录时上报
        if (!getAccountSettings().isVisitorDetail() && getAccountSettings().isOwner()) {
            ScheduleReport.reportEventInit(reportKey, getAccountSettings());
        }
    }

    public void reportVisible() {
        //未禁用上报且已登录时上报
        if (!getAccountSettings().isVisitorDetail() && getAccountSettings().isOwner()) {
            ScheduleReport.reportEventVisible(reportKey, getAccountSettings());
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        reportInit();
        //已登录时延时刷新授权人
        if (getAccountSettings().isOwner()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AuthMemberProvider.refreshAuthMembers(getCalendarAccount());
                }
            }, 5000);
        }
    }

    /**
     * Each CalendarListEvent for this account replaces this reference with its own list; lists are
     * not merged. It starts as the shared empty list, and getItems only swaps in a new ArrayList
     * when it has been set to null.
     */
    public List<ListItem> items = Collections.emptyList();

    @Override
    public List<ListItem> getItems() {
        if (null == items)
            items = new ArrayList<>();
        return items;
    }

    /**
     * 1.当天
     * 2.打开日历时天
     */
    private CalendarDate currentDay;

    public CalendarDate getCurrentDay() {
        return currentDay;
    }

    public String getCurrentDayString() {
        // Lazily set with the no-argument CalendarDate, which setMonthRange also treats as today,
        // so this never returns null. The fetch object carries it as its day.
        if (currentDay == null) currentDay = new CalendarDate();
        return currentDay.toString();
    }

    public void setCurrentDay(CalendarDate date) {
        Logger2.logDebug(tag, "setCurrentDay: " + date);
        currentDay = date;
    }

    private CalendarDate currentDate;

    @Override
    public String getCurrentDateString() {
        // Same lazy default for the selected date. getCurrentDate, unlike this method, can return
        // null until setMonthRange or setCurrentDate runs.
        if (currentDate == null) currentDate = new CalendarDate();
        return currentDate.toString();
    }

    public CalendarDate getCurrentDate() {
        return currentDate;
    }

    @Override
    public void setCurrentDate(CalendarDate date) {
        currentDate = date;
    }


    /**
     * Active filter. changeFilterCode ignores a code equal to this one, so reselecting the active
     * filter causes no reload.
     */
    private int filterCode = 6401;

    //获取初始当前月数据
    @Override
    public void loadMonthData(final boolean refresh) {
        // The refresh flag only reaches the log line. Every call resets the list, hides the empty
        // view, shows loading and refetches the stored range, inside post2 nested in
        // runOnUiThread2.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug(tag, "getMonthData(" + refresh + "--" + refresh + ")" + getCurrentDateString() + "::" + NetworkUtils.isNetworkAvailable(getContext()));
                post2(new Runnable() {
                    @Override
                    public void run() {
                        view.resetList();
                        view.hideEmptyView();
                        view.setLoading(true);
                        refreshCalendarData();
                    }
                });
            }
        });

    }


    @Override
    public void onTypesConfirmed(List<String> selectedList) {
        // Only a null selection is ignored. Any other list, including an unchanged one, clears the
        // view and the items and then refetches.
        if (selectedList == null) return;
        view.resetList();
        view.hideEmptyView();
        Logger2.info(tag, "onFIlterTipe() ");
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    items.clear();
                }
                if (getCurrentDayString() == null) setCurrentDay(new CalendarDate());
                refreshCalendarData();
            }
        });
    }

    @Override
    public void changeFilterCode(int code) {
        if (filterCode == code) {
            return;
        }
        // The code is stored before the refresh because refreshCalendarData reads filterCode when
        // it builds the fetch object.
        filterCode = code;
        view.updateFilterIcon(code);
        if (items != null) items.clear();
        view.refreshMonthView();
        view.resetList();
        view.hideEmptyView();

        Logger2.info(tag, "onFIlterTipe(%d) ", code);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                if (getCurrentDayString() == null) setCurrentDay(new CalendarDate());
                refreshCalendarData();
            }
        });
    }

    private CalendarDate startDate, endDate, monthDate;

    @Override
    public void fetchCurrentMonth() {
        // Does nothing until setMonthRange has set startDate. Unlike refreshCalendarData, it only
        // reads local data and starts no server range load.
        if (startDate == null) {
            return;
        }
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                String mStartDate = startDate + " 00:00:00";
                String mEndDate = endDate + " 23:59:59";
                EventSummaryFetchObject object = EventSummaryFetchObject
                        .create(getCurrentDayString(),view.getSelectedTypes(),filterCode)
                        .setAccountKey(getAccountSettings().getAccountId())
                        .setStartDateTime(mStartDate).setEndDateTime(mEndDate);
                Logger2.info(tag, "MonthSync-fetchDataWithCurrMonth(%s -- %s): %s", mStartDate, mEndDate, accountAddress);
                dataSource.fetchEvents(object);
            }
        });
    }

    @Override
    public void refreshCalendarData() {
        if (startDate == null) {
            return;
        }

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                String month = CalendarUtils.formatYearMonth(monthDate);
                // Fixed times make the range cover whole days: first cell day D becomes "D
                // 00:00:00" and last cell day E becomes "E 23:59:59".
                String mStartDate = startDate + " 00:00:00";
                String mEndDate = endDate + " 23:59:59";
                EventSummaryFetchObject object = EventSummaryFetchObject
                        .create(getCurrentDayString(),view.getSelectedTypes(),filterCode)
                        .setAccountKey(getAccountSettings().getAccountId())
                        .setStartDateTime(mStartDate).setEndDateTime(mEndDate);
                Logger2.info(tag, "MonthSync-refreshCalendarData(%s -- %s): %s", mStartDate, mEndDate, accountAddress);
                // The local fetch answers through a posted CalendarListEvent. loadRange then
                // requests the same month and range from the server.
                dataSource.fetchEvents(object);
                MonthSyncLoader.loadRange(getCalendarAccount(),month, mStartDate, mEndDate);
            }
        });
    }

    @Override
    public void startSync(Context context) {
        // Expects setMonthRange to have run first, since syncMonthData dereferences the stored
        // month, start and end dates.
        view.showMessageRes(R.string.csa_text_start_synchronization);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // The account's event cache is released before the sync is queued. The invite
                // request is only sent when isAccountEnabled returns false.
                dataSource.refreshAccount();
                syncMonthData(true, monthDate, startDate, endDate);
                if (!isAccountEnabled()) {
                    dataSource.sendInviteRequest(ReportTarget.fromEntity(getAccountSettings()));
                }
            }
        });
    }
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the presenter. It is used only for the delayed month sync, and detachView clears it.
     */
    Handler handler = new Handler();

    public void syncMonthData(boolean isDelay, final CalendarDate monthDate, final CalendarDate startDate, CalendarDate endDate) {
        final String month = CalendarUtils.formatYearMonth(monthDate);
        final String mStartDate = startDate.toString() + " 00:00:00";
        final String mEndDate = endDate.toString() + " 23:59:59";
        // Without delay, the range load starts at once and anything already queued on handler is
        // left in place.
        if (!isDelay) {
            Logger2.info(tag, "MonthSync-onSyncMonthData==》: %s , %s ==> %s ", month, mStartDate, mEndDate);
            MonthSyncLoader.loadRange(getCalendarAccount(),month, mStartDate, mEndDate);
            return;
        }
        // Debounce: pending syncs are dropped and a new one is queued for 1000 ms later. Three
        // calls 300 ms apart therefore load only once, with the last call's range, about a second
        // after the third call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.info(tag, "MonthSync-onSyncMonthData==》: %s , %s ==> %s ", month, mStartDate, mEndDate);
                MonthSyncLoader.loadRange(getCalendarAccount(),month, mStartDate, mEndDate);
            }
        },1000);

    }

    @Override
    public CalendarDate getMonthDate() {
        return monthDate;
    }

    /**
     * The month the month view shows and its first and last cells' days: the range each fetch and
     * sync asks for. A selected date outside that month moves into it (today in today's month,
     * else the 1st), and the range's events are loaded.
     */
    @Override
    public void setMonthRange(CalendarDate month, CalendarDate first, CalendarDate last) {
        monthDate = month;
        startDate = first;
        endDate = last;
        // Only year and month are compared, so a selected day already inside the new month is kept
        // as it is.
        if (currentDate == null || currentDate.year != month.year || currentDate.month != month.month) {
            CalendarDate today = new CalendarDate();
            boolean thisMonth = today.year == month.year && today.month == month.month;
            currentDate = thisMonth ? today : new CalendarDate(month.year, month.month, 1);
        }
        // Every call refetches, including one that repeats the same month and range.
        refreshCalendarData();
    }

    @Override
    public void onDeleteItem(int index) {

    }

    @Override
    public void refuseInvite(String reason) {
        // The progress indicator stays up until onResult hides it.
        view.showProgress();
        inviteController.sendRefuse(inviteEventId, inviteOrganizer, reason);
    }


    @Override
    public void onFinished() {
        view.onInviteFinished();
    }

    @Override
    public void onResult(InviteRequestResultCode code) {
        // For an inactive view the method shows no toast, posts no change event and leaves the
        // progress indicator visible.
        if (!view.isActive()) {
            return;
        }
        view.hideProgress();
        switch (code) {
            case RECEIVE_SUCCESS:
                view.showToast(Gravity.CENTER, R.string.md_receice_invite_message);
                view.showMessage(inviteEventId);
                // Both success cases post a modifyInvite change tagged with this account address.
                // onEventAsync receives it, and for an invite change with an event id it only
                // shows that message.
                postEvent(CalendarEventChangeCode.modifyInvite(getAccountAddress(),inviteEventId, code.getValue()));
                break;
            case REFUSE_SUCCESS:
                view.showToast(Gravity.CENTER, R.string.md_refuse_invite_message);
                postEvent(CalendarEventChangeCode.modifyInvite(getAccountAddress(),inviteEventId, code.getValue()));
                // A refusal also makes the data source remove the event's id from the system
                // calendar.
                dataSource.sendInviteReply(inviteEventId);
                break;
            case INVITE_DELAY:
                view.showToast(Gravity.CENTER, R.string.invitation_expired);
                break;
            case INVITE_CANCEL:
                view.showToast(Gravity.CENTER, R.string.meeting_cancelled);
                break;
            case NET_EXCEPTION:
                view.showToast(Gravity.CENTER, R.string.respones_false);
                break;
            default:
                break;
        }

    }

    private String inviteEventId, inviteOrganizer;
    protected InviteController inviteController;

    @Override
    public void detachView() {
        super.detachView();
        // Teardown unregisters the invite controller, cancels queued delayed syncs and clears the
        // month marks that SummaryEventGrouper set. It then posts a TextEvent carrying this
        // account address.
        if (null != inviteController)
            inviteController.unregister();
        handler.removeCallbacksAndMessages(null);
        CalendarUtils.clearMarkData();
        postEvent(new TextEvent(getAccountAddress()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarListEvent event) {
        // Two checks: this presenter's account must be the current one, and the event's name must
        // equal its address. All other events are dropped.
        if (!CalendarAccountProvider.isCurrentAccount(getAccountAddress())) return;
        if (!getAccountAddress().equals(event.name)) return;
        Logger2.info(tag, "queryMyTakeupListFromLocal 刷新列表数据: %s ,isReloaded: %s", getAccountAddress(), event.isEnabled());
        Logger2.logDebug(tag, "onEvent 刷新列表数据: " + getAccountAddress() + " ," + items.isEmpty() + " == > " + event.getCalendars().isEmpty());
        items = event.getCalendars();
        // isEnabled decides whether the list replaces the shown list or is appended to it. Only
        // the append path reports visibility.
        if (event.isEnabled()) view.showEvents(items);
        else {
            view.appendEvents(items);
            reportVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        String preDay = getCurrentDayString();
        Logger2.info("EventLoader","CalendarAccountCodeEvent(%s) 账号改变了: %s => %s",getAccountAddress(),preDay,getCurrentDate());
        if (null != getCalendarAccount())
        CalendarAccountProvider.setCurrentAccount(getCalendarAccount());
        // The account is made current even when no view is attached; only the view refresh needs
        // one.
        if (view == null) return;
        view.refreshMonthView();
        view.showCurrentDay(getCurrentDate());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyCalendarEvent event) {
        if (!CalendarAccountProvider.isCurrentAccount(getAccountAddress())) return;
        String preDay = getCurrentDayString();
        if (view == null) return;
        view.refreshMonthView();
        Logger2.info(tag, "TimeZone(%s) 日期改变了: %s => %s", getAccountAddress(), preDay, getCurrentDayString());
        // Unlike the hint and code events, this resets the current day to a new CalendarDate
        // before reloading.
        setCurrentDay(new CalendarDate());
        view.showCurrentDay(getCurrentDay());
        loadMonthData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarHintEvent hint) {
        if (!CalendarAccountProvider.isCurrentAccount(getAccountAddress())) return;
        Logger2.info(tag,"TimeZoneChangeEvent()");
        view.refreshMonthView();
        // Keeps the selected date and reloads the month. It only acts for the current account.
        view.showCurrentDay(getCurrentDate());
        loadMonthData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarCodeEvent event) {
        // A null account address lets every code event through. Otherwise the message must equal
        // the address, and only special codes reload.
        if (getAccountAddress()!= null && !getAccountAddress().equals(event.getMessage())) return;
        Logger2.logDebug(tag, "CalendarCodeEvent()" + event.getCode());
        if (event.isSpecialCode()) {
            loadMonthData(true);
            view.refreshMonthView();
            view.showCurrentDay(getCurrentDate());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CalendarEventChangeCode event) {
        Logger2.logWarn(tag,"CalendarEventChangeCode()"+event.changeType+" == "+getAccountAddress()+" , "+event.source+" , isCurrUIAccount: "+ CalendarAccountProvider.isCurrentAccount(getAccountAddress()));
        if (!CalendarAccountProvider.isCurrentAccount(getAccountAddress())
                || !getAccountAddress().equals(event.source)) return;

        //邀请事件UI刷新
        if (!TextUtils.isEmpty(event.eventId) && event.isModifyInvite()) {
            view.showMessage(event.eventId);
            return;
        }

        //全部刷新
        refreshCalendarData();
    }
}
