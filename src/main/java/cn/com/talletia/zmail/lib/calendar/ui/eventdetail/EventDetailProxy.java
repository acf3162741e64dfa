/*
 * Serves the event detail screen's data needs for one calendar account by forwarding each call to
 * that account's CalendarDataModule, which is looked up through AccountModuleManager on every call
 * rather than kept. Reads and loads pass straight through; updateEvent alone first checks the
 * account's calendar role and drops the change when that role is read-only.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventdetail;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventRemindBundle;

import java.util.List;

public class EventDetailProxy implements EventDetailContract.EventDetailRequester {

    /**
     * Public and read through getAccount on each call, so assigning another account redirects
     * every later call without a new proxy.
     */
    public CalendarAccount account;
    /**
     * 构造一个事件详情代理，对应某账号
     *
     * @param account 用户
     */
    public EventDetailProxy(CalendarAccount account) {
        this.account = account;
    }

    /**
     * 获取代理的账号
     *
     * @return 账号
     */
    public CalendarAccount getAccount() {
        return this.account;
    }

    /**
     * 日历是否是只读的
     *
     * @return 是/否
     */
    public boolean isReadOnly() {
        // Reflects the role the account holds at the moment of the call, since updateEvent asks
        // again each time.
        return account.getCalendarRole().isReadOnly();

    }

    @Override
    public void loadReminds(String bid, EventDetailCallback eventDetailCallback) {
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
            .loadReminds(bid, eventDetailCallback);

    }

    @Override
    public List<InviteInfo> getInvites(String eventId) {
        // Returns whatever the module returns for the id, with no check or conversion here.
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
            .getInvites(eventId);
    }

    @Override
    public void loadInvites(String bid, InviteListCallback eventDetailCallback) {
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
            .loadInvites(bid, eventDetailCallback);
    }

    @Override
    public void addEvent(Context context, T_CAL_EventInfo eventInfo) {
        // eventInfo must be non-null, because its BID is read to build the extra callback passed
        // along with it.
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).addEvent(context, eventInfo,
            CalendarUtil.createEventDeleteCallback(getAccount(), eventInfo.getBID()));
    }

    @Override
    public void submitEventRequest(T_CAL_EventInfo eventUpdateInfo,
        T_CAL_RemindInfo remindUpdateInfo, String calendarId, GenericCallback callback) {
        // The module receives only the bundle and the callback, not the three values separately.
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
            .submitEventRequest(
                new EventRemindBundle(eventUpdateInfo, remindUpdateInfo, calendarId),
                callback);
    }

    @Override
    public void saveEventsWithReminder(List<CALAddEventCallbackInfo> events, T_CAL_EventInfo event, T_CAL_RemindInfo remind) {
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).saveEventsWithReminder(events, event, remind);
    }

    @Override
    public void updateEvent(T_CAL_EventInfo eventInfo) {
        // A read-only role makes this a silent no-op: nothing reaches the module and no error is
        // reported back.
        if (!isReadOnly()){
            AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                    .updateEvent(eventInfo);
        }
    }

    @Override
    public T_CAL_EventInfo getEvent(String eventId) {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getEvent(eventId);
    }

    @Override
    public T_CAL_RemindInfo getRemind(String eventId) {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getRemind(eventId);
    }
}
