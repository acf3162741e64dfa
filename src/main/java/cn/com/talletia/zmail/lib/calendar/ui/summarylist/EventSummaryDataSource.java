/*
 * Connects the summary list presenter to one calendar account's modules. fetchEvents reads event
 * summaries from the account's data module and does not return them: it posts a CalendarListEvent
 * on the event bus, which the presenter's subscriber receives. Invite reports go to the account's
 * commit service, and refused events have their system calendar id removed. refreshAccount
 * releases the account's event cache.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.commit.CalendarCommitService;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.TitleEventBuilder;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarListEvent;

import java.util.Collections;
import java.util.List;

public class EventSummaryDataSource implements IEventSummaryListContract.DataSource2 {

    /**
     * The single account this source serves. Every module lookup and the account id placed on
     * posted events come from it.
     */
    CalendarAccount account;

    protected void postEvent(Object object) {
        EventBusHelper.postEvent(object);
    }

    public EventSummaryDataSource(CalendarAccount account) {
        this.account = account;
    }

    public CalendarAccount getAccount() {
        return account;
    }

    public String getAccountId() {
        // The presenter compares this account id with its own before using a posted list.
        return getAccount().getCalendarRole().getAccountId();
    }

    @Override
    public void sendInviteRequest(ReportTarget target) {
        // If the account has no commit service module, the report is dropped without error. The
        // module is looked up twice, once to test and once to call.
        if (null != AccountModuleManager.getModule(getAccount(), CalendarCommitService.class))
            AccountModuleManager.getModule(getAccount(), CalendarCommitService.class).commitCalendarData(target);
    }

    @Override
    public void sendInviteReply(String localId) {
        //删除旧上报的系统日程Id
        LocalCalendarSync.removeIdFromSystem(localId);
    }


    @Override
    public void fetchEvents(EventSummaryFetchObject object) {

        List<ListItem> iEventList = AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getEventSummaries(object);

        // A null result, an empty result, or an account whose cache still needs its first load all
        // post an empty list. The list itself is then never wrapped with title events.
        if (iEventList == null || iEventList.isEmpty() || EventCacheManager.needsInitial(getAccount())) {
            Logger2.info("MonthSync-TestCalendar", "获取数据为空或者第一次打开页面，则直接刷新列表");
            postEvent(new CalendarListEvent(Collections.emptyList(), getAccountId(),true));
            return;
        }

        Logger2.info("MonthSync-TestCalendar", "fetchViewDataWith 刷新列表" + iEventList.size() + " == " + object.startDateTime + " -- " + object.endDateTime);
        // A non-empty result is passed through TitleEventBuilder.withTitleEvents before posting.
        // Both branches pass true as the event's last argument.
        postEvent(new CalendarListEvent(TitleEventBuilder.withTitleEvents(iEventList), getAccountId(),true));
    }

    @Override
    public void refreshAccount() {
        // startSync calls this before it queues a month sync.
        EventCacheManager.release(getAccount());
    }
}
