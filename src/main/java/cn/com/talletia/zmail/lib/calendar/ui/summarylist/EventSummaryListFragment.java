/*
 * Shows a month pager of calendar events for the current account and drives it through an
 * IEventSummaryListContract presenter. onViewReady wires the views, builds the SyncIndicator and
 * top bar, prepares the presenter and only then creates the MonthPagerComponent. After that, the
 * presenter feeds the list through showEvents, appendEvents and showMessage. Sync results arrive
 * on the main thread through EventBus and are filtered by account, shown month and a 100 ms repeat
 * window before their code picks a reload, a cache read or an error. The popups are built lazily,
 * dismissed on pause and destroy, and cleared on destroy so they are rebuilt later.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.base.fragment.EventBaseFragment;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule.ScheduleReport;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarSearchActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarSetActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.TakeUpCreateActivity;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.RefuseInviteDialog;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.CreateEventPopWin;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.CreateMorePopWin;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.EventTypePopWindow;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.FilterPopWin;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarListEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarSyncDataEvent;
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreatePresenter;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日历界面二
 */
public class EventSummaryListFragment extends EventBaseFragment implements View.OnClickListener,IEventSummaryListContract.View2{

    /** 当前界面展示的日历中选中的日期 **/
    CalendarDate selectedDate;
    /**
     * Updates the top bar's filter icon and reacts to each accepted sync event.
     */
    SyncIndicator adapter;

    /**
     * 日历列表
     */
    MonthPagerComponent listView;

    /**
     * Created lazily by getPresenter2, and newInstance already calls that, so a new fragment has
     * its presenter before its view exists.
     */
    protected IEventSummaryListContract.Presenter presenter;
    public EventTypePopWindow filterPopup;
    public CreateMorePopWin calendarPopup;
    public FilterPopWin sharePopup;
    public ZMailTopBar topBar;
    public CreateEventPopWin menuPopup;

    View noInfoView;
    View loadingView;

    /**数据是否待重新加载**/
    boolean pendingReload = false;


    /**
     * Every access goes through this getter, so the presenter is never null when it is used.
     */
    IEventSummaryListContract.Presenter getPresenter2(){
        if(presenter == null){
            presenter = new EventSummaryListPresenter();
            Logger2.logDebug(logTag,"getPresenter() = " + getAccountAddress());
        }
        return presenter;
    }
    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary_list,null);
    }
    @Override
    protected void onViewReady() {
        topBar = ViewHelper.findById(getView(), R.id.topbar_calendar);
        noInfoView = ViewHelper.findById(getView(),R.id.tv_calendar_no_info);
        loadingView = ViewHelper.findById(getView(),R.id.pb_calendar_loading);
        // Must be built before setupTopBar, which calls adapter.updateFilterIcon.
        adapter = new SyncIndicator(this, topBar, getEntity());
        setupTopBar();
        // The presenter works for this view (the account given by onResult) before the month
        // pager asks it for the shown month's events.
        getPresenter2().onResult(getAccountName(), getAccountAddress());
        getPresenter2().attachView(this);
        getPresenter2().onInit();
        // Created last, so methods that check listView for null may be called while it is still
        // unset.
        listView = new MonthPagerComponent(this,getPresenter2());
    }

    /**
     * The top bar: back, the title, and on the right refresh, settings, search, the handled
     * filter and the create menu (event, meeting and, for the owner, a take-up); the menus' items
     * come back to onClick.
     */
    private void setupTopBar() {
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.ico_back);
        topBar.setText(ZMailTopBar.titleId, getString(R.string.app_calendar_name));
        topBar.setImageResource(ZMailTopBar.rightFirstImageId, R.drawable.security_ic_refresh);
        topBar.setImageResource(ZMailTopBar.rightSecondImageId, R.drawable.setting_about_icon);
        topBar.setImageResource(ZMailTopBar.rightThirdImageId, R.drawable.icon_search_empty);
        // The starting filter icon uses 6401, the same code that the all-filter popup item passes
        // to changeFilterCode.
        adapter.updateFilterIcon(6401);
        topBar.setImageResource(ZMailTopBar.rightFifthImageId, R.drawable.ic_calendar_create);
        ZMailTopBar.TopBarClickListener listener = new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View view) {
                // A single listener serves every top bar button and branches on the id of the
                // clicked view.
                int id = view.getId();
                if (id == ZMailTopBar.leftImageId) {
                    finishActivity();
                } else if (id == ZMailTopBar.rightFirstImageId) {
                    reloadEvents();
                } else if (id == ZMailTopBar.rightSecondImageId) {
                    CalendarSetActivity.start(attachedContext);
                } else if (id == ZMailTopBar.rightThirdImageId) {
                    CalendarSearchActivity.start(getActivity());
                } else if (id == ZMailTopBar.rightFourthImageId) {
                    // Both drop-downs are built on first use and kept for reuse until onDestroy
                    // clears them.
                    if (sharePopup == null) {
                        sharePopup = new FilterPopWin(attachedContext, EventSummaryListFragment.this);
                    }
                    sharePopup.showAsDropDown(topBar);
                } else if (id == ZMailTopBar.rightFifthImageId) {
                    if (calendarPopup == null) {
                        calendarPopup = new CreateMorePopWin(attachedContext, EventSummaryListFragment.this, getEntity().isOwner());
                    }
                    calendarPopup.showAsDropDown(topBar);
                }
            }
        };
        topBar.setClickListener(ZMailTopBar.leftImageId, listener);
        // The four right-hand buttons share the listener registered for the back button.
        for (int id : new int[]{ZMailTopBar.rightFirstImageId, ZMailTopBar.rightSecondImageId, ZMailTopBar.rightThirdImageId,
                ZMailTopBar.rightFourthImageId, ZMailTopBar.rightFifthImageId}) {
            topBar.setClickListener(id, listener);
        }
    }

    /**
     * 强制刷新
     */
    public void reloadEvents(){
        // Starts a full sync through the presenter. The result comes back as
        // CalendarSyncDataEvent.
        getPresenter2().startSync(attachedContext);
    }

    @Override
    public void onCacheCleanEnd2() {
        Logger2.logDebug(logTag,"MonthSync-onCacheCleanEnd()");
        super.onCacheCleanEnd2();
        // Drops the presenter's cached items and posts an empty list for this account before the
        // new sync starts, so the cleared cache leaves nothing stale on screen.
        getPresenter2().getItems().clear();
        postEvent(new CalendarListEvent(Collections.emptyList(),getAccountAddress(),true));
        reloadEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the month pager whenever the fragment stops.
        listView.collapseMonthPager();
    }
    @Override
    public void updateFilterIcon(int syncStatus) {
        adapter.updateFilterIcon(syncStatus);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Popup items close every open popup before acting. The creation rows below do not, and
        // rl_calendar_create_cancel only dismisses.
        if (id == R.id.pop_calendar_search) {
            dismissPopups();
            CalendarSearchActivity.start(getActivity());
        } else if (id == R.id.pop_calendar_filter_all) {
            dismissPopups();
            // Each filter item sends its own code, 6401, 6402 or 6403, to the presenter and then
            // reports the choice.
            getPresenter2().changeFilterCode(6401);
            ScheduleReport.reportAllFilter(getEntity());
        } else if (id == R.id.pop_calendar_filter_handled) {
            dismissPopups();
            getPresenter2().changeFilterCode(6402);
            ScheduleReport.reportHandledFilter(getEntity());
        } else if (id == R.id.pop_calendar_filter_unhandle) {
            dismissPopups();
            getPresenter2().changeFilterCode(6403);
            ScheduleReport.reportUnsettledFilter(getEntity());
        } else if (id == R.id.pop_calendar_filter) {
            dismissPopups();
            showFilterPopup(topBar);
        } else if (id == R.id.pop_calendar_new) {
            dismissPopups();
            createEvent(EventType.REMINED);
        } else if (id == R.id.pop_meeting_new) {
            dismissPopups();
            createEvent(EventType.MEETING);
        } else if (id == R.id.pop_calendar_setting) {
            dismissPopups();
            CalendarSetActivity.start(attachedContext);
        } else if (id == R.id.pop_calendar_takeup) {
            dismissPopups();
            // The take-up report returns an event id that goes along to the creation screen.
            String eventId = CreateReport.takeUp(getEntity());
            TakeUpCreateActivity.start(attachedContext,getSelectedDateText(),eventId);
            ScheduleReport.reportNoInterrupt(getEntity());
        } else if (id == R.id.ll_calendar_create_remind ){
            createEvent(EventType.REMINED);
        } else if (id == R.id.ll_calendar_create_business) {
            createEvent(EventType.BUSINESS);
        } else if (id == R.id.ll_calendar_create_recept) {
            createEvent(EventType.RECEPT);
        } else if (id == R.id.ll_calendar_create_train) {
            createEvent(EventType.TRAIN);
        } else if (id == R.id.ll_calendar_create_vacation) {
            createEvent(EventType.VACATION);
        } else if (id == R.id.ll_calendar_create_meeting) {
            createEvent(EventType.MEETING);
        } else if (id == R.id.rl_calendar_create_cancle) {
            dismissPopups();
        }
    }
    public String getCurrentDateString() {
        return getPresenter2().getCurrentDateString();
    }
    public final String logTag = "CalendarController";


    public String getSelectedDateText() {
        // Falls back to a new CalendarDate when no day has been selected yet, so the returned text
        // is never null.
        if(selectedDate == null){
            selectedDate = new CalendarDate();
        }
        return selectedDate.toString();
    }

    @Override
    public void setLoading(boolean pending) {
        // Calling this creates the filter popup if it does not exist yet, and marks every type as
        // selected.
        getFilterPopup().setAllChecked(true);
        pendingReload =  pending;
    }

    @Override
    public void hideEmptyView() {
        noInfoView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public List<String> getSelectedTypes() {
       return getFilterPopup().getSelectedTypes();
    }

    public void onDateSelected(CalendarDate date) {
        // Only the month load through the presenter is triggered, without forcing a cloud request.
        loadDate(date.toString(),false);
    }

    @Override
    public void refreshMonthView() {
        // The events are grouped off the UI thread from the presenter's items. The month view is
        // redrawn only in the callback, and nothing runs when there is no account.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if(getAccount() == null)
                    return;
                SummaryEventGrouper.fillCalendarEvents(getAccount(), getPresenter2().getItems(), new Runnable() {
                    @Override
                    public void run() {
                        listView.refreshMonthView();
                    }
                });
            }
        });
    }

    public void showRefuseInviteDialog() {
        final RefuseInviteDialog dialog = new RefuseInviteDialog(attachedContext);
        dialog.setListener(new RefuseInviteDialog.OnRefuseListener() {
            @Override
            public void onResult(boolean success, String reason) {
                if(success) {
                    getPresenter2().refuseInvite(reason);
                }
            }
        });
        dialog.show();
    }

    /**
     * 加载数据
     * @param date 为空时不加载
     * @param cloudOnly 是否强制刷新
     */
    public void loadDate(String date,boolean cloudOnly) {
        // The date text only guards against null. The presenter loads its own current month,
        // cloud-only when asked.
        if(date == null)
            return;
        getPresenter2().loadMonthData(cloudOnly);
    }


    /**
     * 更新月份日历中的临时圆点对应的日历
     * @param month 指定的月份
     */
    @Override
    public void showMessage(final String month) {
        // Reads the cached simple events for the given month and hands them to the pager on the UI
        // thread.
        this.postToUi(new Runnable() {
            @Override
            public void run() {
                listView.updateEvent(month,EventCacheManager.findSimpleEvent(getAccountAddress(),month));
            }
        });
    }

    /**
     * 刷新列表数据
     * @param events 列表项集合
     */
    @Override
    public void showEvents(List<ListItem> events){
        // A null list is treated as empty, which shows the empty view and hides the loading view.
        List<ListItem> adapterData = ReflectUtil.nullToEmptyList(events);
        loadingView.setVisibility(View.GONE);
        if(adapterData.isEmpty()){
            noInfoView.setVisibility(View.VISIBLE);
        }else{
            hideEmptyView();
        }
        Logger2.logDebug(logTag,"reloadDatas 刷新列表数据: " + getAccountAddress() + " ," + adapterData.isEmpty() + " , " + adapterData.size());
        // After the list takes the new items, the month view is rebuilt from them.
        this.listView.setEvents(adapterData,new Runnable() {
            @Override
            public void run() {
                EventSummaryListFragment.this.refreshMonthView();
            }
        });
    }

    /**
     * 追加列表数据
     * @param appendData 追加的列表项集合
     */
    @Override
    public void appendEvents(List<ListItem> appendData){
        // Passes the appended items to the list without a completion callback, so the month view
        // is not refreshed here.
        this.listView.setEvents(appendData);
    }

    /**
     * 【事件通知】同步数据更新处理器
     *
     * @param event 同步事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalendarSyncDataEvent event) {
        // With no account left, the screen closes instead of handling the event.
        if (getAccountAddress() == null) {
            Logger2.logDebug(logTag,"同步数据界面finish(), CalendarSyncDataEvent:" +event.getAccountName() + " == " + getAccountAddress()  + " ==> " + event.getCode());
            finishActivity();
            return;
        }

        // Events are handled only when this account is still current and the event names the same
        // account.
        if (!CalendarAccountProvider.isCurrentAccount(getAccountAddress())
                || !getAccountAddress().equals(event.getAccountName())){
            Logger2.logDebug(logTag,"同步数据界面--同步账号数据不一致, CalendarSyncDataEvent:" +event.getAccountName() + " == " + getAccountAddress()  + " ==> " + event.getCode());
            // 不是当前用户的，就不处理
            return;
        }else{
            Logger2.logDebug(logTag,"同步数据界面--同步账号数据一致, CalendarSyncDataEvent:" +event.getAccountName() + " == " + getAccountAddress()  + " ==> " + event.getCode());
        }
        // An event with an extra is kept only if it matches the shown month in the form produced
        // by CalendarUtils.formatYearMonth. With no shown month, it is kept.
        if(!TextUtils.isEmpty(event.getExtra())){
            CalendarDate calendarDate = getCurrentDate();
            if(calendarDate != null && !event.getExtra().equals(CalendarUtils.formatYearMonth(calendarDate))){
                Logger2.logWarn(logTag,"CalendarSyncDataEvent 月份不一致(%s == %s)",event.getExtra(),CalendarUtils.formatYearMonth(calendarDate));
                return;
            }
        }

        long now = System.currentTimeMillis();
        // The time is taken as an absolute difference, so a clock that moved backwards still
        // compares in milliseconds.
        long mis = Math.abs(lastSyncTime - now);
        // 100ms内重复的同类事件忽略
        if(lastSyncType == event.getCode() &&  mis < 100){
            Logger2.logWarn(logTag,"同步数据界面--同步账号数据一致, CalendarSyncDataEvent:" +event.getAccountName() + " == " + getAccountAddress()  +  ", " + lastSyncType + " ==> " + event.getCode() + " = " + mis + "ms" );
            return;
        }else{
            lastSyncType = event.getCode();
            lastSyncTime = now;
            adapter.onSyncEvent(event);
        }

        // Any code not listed falls to default, which only hides the loading view.
        switch (event.getCode()){
            case 9004://SYNCDATA_HAS_CACHE
                Logger2.info(logTag,"CalendarSyncDataEvent.SYNCDATA_HAS_CACHE");

                getPresenter2().fetchCurrentMonth();
                break;
            case 9003://SYNCDATA_HAS_INVALID，重新请求服务器
                loadingView.setVisibility(View.VISIBLE);
                Logger2.info(logTag,"CalendarSyncDataEvent.SYNCDATA_HAS_INVALID");

                // Shows the loading view before a forced sync, and the next sync event hides it
                // again.
                reloadEvents();
                break;

            case 9002://提示连接服务器失败，隐藏loading
                ToastUtils.showShortToastResId(attachedContext, R.string.connect_server_fail);
                loadingView.setVisibility(View.GONE);
                break;
            case 9000://SYNCDATA_HAS_CHANGE
                Logger2.info(logTag,"CalendarSyncDataEvent.SYNCDATA_HAS_CHANGE");

                // 重新加载数据并刷新列表
                loadDate(getCurrentDateString(),true);
                // The list reload forces a cloud request, and the month dots are rebuilt at the
                // same time. If there is no current date string, only the dots are rebuilt.
                refreshMonthView();
                break;
            default:
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
    }

    /**
     * These start at zero, so the first event is never treated as a repeat unless it carries code
     * 0.
     */
    private long lastSyncTime = 0;
    private int lastSyncType = 0;
    @Override
    public void onPause() {
        dismissPopups();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Popups are closed and the view is detached before the list is torn down. The four popup
        // fields are then set to null so any later use rebuilds them.
        dismissPopups();
        if(presenter != null){
            presenter.detachView();
        }
        if(listView != null) {
            listView.clearEvents();
            listView.onDestroy();
        }

        menuPopup = null;
        calendarPopup = null;
        filterPopup = null;
        sharePopup = null;
        super.onDestroy();
    }

    @Override
    public Handler lazyLoad() {
        // The presenter posts its view work through the fragment's own handler.
        return getWeakHandler();
    }

    @Override
    public void showCurrentDay(CalendarDate item) {
        // The date is stored before scrolling so that getSelectedDateText returns the new day.
        selectedDate = item;
        if (listView != null) listView.scrollToSelectedDate();
    }

    @Override
    public void showToast(int gravity, int resId) {
        ToastUtils.showShortToastResId(attachedContext, resId);
    }

    @Override
    public void resetList() {
        if (listView != null) listView.clearEvents();
    }

    @Override
    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onInviteFinished() {
        hideProgress();
    }

    private CalendarDate getCurrentDate(){
        return getPresenter2().getMonthDate();
    }

    public EventTypePopWindow getFilterPopup() {
        if(filterPopup == null){
            // Built with the presenter so that choosing types in it reaches the presenter.
            // setLoading and getSelectedTypes rely on this getter to create it.
            filterPopup = new EventTypePopWindow(attachedContext,getPresenter2());
        }
        return filterPopup;
    }

    public void showFilterPopup(ZMailTopBar view) {
        // The call ensures filterPopup is set before the isShowing check, which stops a second
        // show over one already open.
        getFilterPopup();
        if (!filterPopup.isShowing()) {
            filterPopup.showAsDropDown(view);
        }
    }

    public void dismissPopups(){
        // Each popup may never have been built, so it is checked for null before isShowing.
        if(menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
        if(calendarPopup != null && calendarPopup.isShowing())
            calendarPopup.dismiss();
        if(filterPopup != null && filterPopup.isShowing())
            filterPopup.dismiss();
        if(sharePopup != null && sharePopup.isShowing())
            sharePopup.dismiss();
    }

    public static EventSummaryListFragment newInstance(CalendarRole role){
        EventSummaryListFragment f = new EventSummaryListFragment();
        // Creates the presenter while building the fragment, before any view callback runs.
        f.presenter = f.getPresenter2();
        return f;
    }

    private void createEvent(EventType eventType){
        // The creation report returns an event id, which the creation screen receives together
        // with the selected date text.
        String eventId = CreateReport.startCreate(eventType,getEntity());
        EventCreatePresenter.startCreate(attachedContext,eventType,getSelectedDateText(),eventId);
    }

}
