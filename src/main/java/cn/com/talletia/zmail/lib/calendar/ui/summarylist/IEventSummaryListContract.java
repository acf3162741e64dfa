/*
 * Declares the roles of the event summary list. DataSource2 loads data and sends invite reports,
 * Presenter handles user actions and month range changes, and View2 renders the list, month view,
 * toasts and progress. In this code EventSummaryDataSource implements DataSource2 and
 * EventSummaryListPresenter implements Presenter, and fetch results pass from one to the other
 * over the event bus.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.base.ICallbackUpdator;
import cn.com.talletia.zmail.lib.calendar.base.ViewContract;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.EventTypePopWindow;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

import java.util.List;

/**
 * 日历列表
 */
public interface IEventSummaryListContract {

    /**
     * Holder that pairs an event row with its reminder row. The constructor stores whatever it is
     * given, null included.
     */
    static class EventWithRemind {
        public T_CAL_EventInfo event;
        public T_CAL_RemindInfo remind;

        public EventWithRemind(T_CAL_EventInfo e, T_CAL_RemindInfo r) {
            this.event = e;
            this.remind = r;
        }
    }
    interface CallbackEventUpdator extends ICallbackUpdator<EventWithRemind> {
    }

    /**
     * fetchEvents returns nothing. EventSummaryDataSource posts its result as a CalendarListEvent,
     * and posts an empty list when there is no data or the cache needs its first load.
     */
    interface DataSource2 {
        /**
         * 刷新账号
         */
        void refreshAccount();

        /**
         * 查询并刷新视图
         */
        void fetchEvents(EventSummaryFetchObject object);

        /**
         * sendInviteRequest commits a report through the account's commit service when that module
         * exists. sendInviteReply takes the local id of a refused invite.
         */
        void sendInviteRequest(ReportTarget target);
        void sendInviteReply(String localId);
    }

    interface Presenter extends ServerCallback, EventTypePopWindow.SelectionListener {


        /**
         * 开始同步
         */
        void startSync(Context context);
        void refuseInvite(String reseaon);

        /**
         * 刷新UI界面视图
         */
        void loadMonthData(boolean refresh);
        void onInit();

        /**
         * 筛选条件
         */
        void changeFilterCode(int code);

        List<ListItem> getItems();

        String getCurrentDateString();

        void fetchCurrentMonth();

        /**
         * 加载页面
         */
        void refreshCalendarData();

        /**
         * 当前月
         */
        CalendarDate getMonthDate();

        void detachView();

        /**
         * The presenter's attachView also creates its data source for the calendar account it
         * holds at that moment.
         */
        void attachView(View2 view);

        /**
         * 月视图翻到的月份及其首尾格子的日期
         */
        void setMonthRange(CalendarDate month, CalendarDate first, CalendarDate last);

        /**
         * 月视图中选中的日期
         */
        void setCurrentDate(CalendarDate date);

    }

    interface View2 extends ViewContract.View2 {


        void showCurrentDay(CalendarDate item);
        void showEvents(List<ListItem> events);
        void appendEvents(List<ListItem> events);

        void showMessage(String message);

        void setLoading(boolean b);

        void updateFilterIcon(int closed);

        void showToast(int g, int r);

        List<String> getSelectedTypes();

        void refreshMonthView();

        void resetList();

        void hideEmptyView();

        void onInviteFinished();

        boolean isActive();
        void showProgress();
        void hideProgress();
    }
}
