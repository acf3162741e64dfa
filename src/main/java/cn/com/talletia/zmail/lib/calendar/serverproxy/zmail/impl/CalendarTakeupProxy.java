/*
 * Manages calendar events and takeups for one mail account. It keeps local DAO tables, an
 * in-memory event cache and alarms in step with the server, which it reaches through
 * CalendarHttpUtil. Write paths save rows locally first, refresh EventCacheManager and
 * AlarmService, and then send a payload built from what was just stored. Server callbacks write
 * BIDs, sync numbers and submission flags back into local rows. Read paths use local rows or the
 * cache and go to the server only when nothing is stored. Takeup queries and changes go straight
 * to the server, and each request is tracked or reported under this proxy's calendar id and
 * account key.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.base.service.AppResponseCodes;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.contact.util.ContactInfoConverter;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInviteRefDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefInviteStatusDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefMailDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.SystemEventTypeDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.TakeupDao;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefInviteStatus;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_SystemEventType;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.NonInterruptRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.SummaryRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventRefMailInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALRemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ManagerTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCache;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseFlagCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResultListener;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.TakeupListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventRemindBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.base.BaseCalendarServerProxy;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarHttpUtil;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventSimpleListInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.QueryTakeupListRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.DelTaskupResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventSimpleListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.QueryTakeupListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTakeupResponseHandler;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTaskupResponse;
import cn.com.talletia.zmail.lib.calendar.service.AlarmService;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncTimeCache;

import com.google.gson.reflect.TypeToken;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历待办实现。
 *
 */
public class CalendarTakeupProxy extends BaseCalendarServerProxy {
    static String takeupPath = "/cal/takeup";

    private boolean pending = false;

    /**
     * 时间范围（秒）（半个月）
     */
    final int queryRangeSeconds = 60 * 60 * 24 * 15;
    /**
     * Captures the generic type List<T_CAL_Takeup> in an anonymous Gson TypeToken subclass, so the
     * element type survives erasure and a JSON array can be read into a list of takeup rows.
     */
    final TypeToken<List<T_CAL_Takeup>> takeupListType = new TypeToken<List<T_CAL_Takeup>>() {
    };

    /**
     * Besides local queries, the owner visit type set below is also the calendar id that
     * CalendarHttpUtil.addEvent receives. It is likewise passed to every request tracker and
     * report in this class, so all of them record the same calendar id.
     */
    public CalendarTakeupProxy(EMailAccountInfo eMailAccountInfo) {
        super(eMailAccountInfo);
        // 使用 owner 值，查询本地库使用
        setCalendarId(Role.Owner.visitType());
    }

    //====> 发送待办事项到服务器
    @Override
    public void sendEventBundle(EventBundle bundle, GenericCallback callback) {
        // The bundle supplies three parts: the event, its reminder and its related mail. All three
        // are written locally before any payload is built.
        T_CAL_EventInfo eventInfo = bundle.eventInfo;
        T_CAL_RemindInfo remindInfo = bundle.remindInfo;
        T_CAL_EventRefMail eventRefMail = bundle.eventRefMail;

        // local cache
        onEventSaved(eventInfo);
        // The reminder and the related mail must be saved before getEventAllInfos runs below. That
        // method reads both back from their DAOs, so reversing the order would send a payload
        // without them.
        applyRemindInfo(remindInfo);
        applyEventRefMail(eventRefMail);

        // The cache gets a summary built from the local event and reminder straight away, so lists
        // that read EventCacheManager under this cache key show the event before the add request
        // returns.
        EventCacheManager.putEvent(getCacheKey(), SimpleEventInfo.fromEventInfo(eventInfo, remindInfo));

        // update alarm
        String[] ids = new String[1];
        // AlarmService takes an array of local event IDs. A one-element array limits rescheduling
        // to this event.
        ids[0] = eventInfo.getID();
        AlarmService.notifyEventsChanged(AppContext.getApplication(), ids, getAccountInfo());

        // getEventAllInfos always returns a list with exactly one element, so get(0) is valid. The
        // bundle key is then copied into that payload's transId field.
        final CALEventAllInfo calEventAllInfo = getEventAllInfos(eventInfo).get(0);
        calEventAllInfo.transId = bundle.key;

        // Unlike sendEventRemindBundle, no network check comes before this call. The add request
        // is always attempted, and whatever result the callback gets comes from
        // CalendarHttpUtil.addEvent.
        CalendarHttpUtil.addEvent(getAccountInfo(), calEventAllInfo, getCalendarId(), getAccountKey(), callback);
    }

    @Override
    public void sendEventRemindBundle(EventRemindBundle bunle, GenericCallback callback) {
        // The event row is saved first. The branch below then either stores the new reminder or
        // removes the old one, depending on whether the bundle carries a reminder.
        T_CAL_EventInfo eventInfo = bunle.eventInfo;
        T_CAL_RemindInfo remindInfo = bunle.remindInfo;

        onEventSaved(eventInfo);


        final List<CALEventAllInfo> calEventAllInfos;
        // 提醒
        if (remindInfo == null) {
            // With no reminder in the bundle, the existing reminder is looked up under the local
            // ID when the event has no BID, and under the BID otherwise. The row read here is what
            // gets sent to the server in disabled form.
            RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();
            if (TextUtils.isEmpty(eventInfo.getBID())) {
                remindInfo = remindInfoDao.findByEventId(eventInfo.getID());
                Logger2.error(logTag, "editEvent delete local remind:: ", bunle);
            } else {
                remindInfo = remindInfoDao.findByEventId(eventInfo.getBID());
            }
            // Reminders are deleted under both keys, because a reminder may be stored under the
            // local ID or under the server BID. The BID delete is skipped when the event has no
            // BID.
            remindInfoDao.deleteByEventId(eventInfo.getID());
            if (!TextUtils.isEmpty(eventInfo.getBID())) {
                remindInfoDao.deleteByEventId(eventInfo.getBID());
            }

            // disable() changes only the object read before the deletes, and the object is not
            // saved again. The local table therefore stays empty, and only the outgoing payload
            // carries the disabled reminder.
            if (null != remindInfo) {
                remindInfo.disable();
            }
        } else {
            applyRemindInfo(remindInfo);
        }

        // update alarm
        final String[] ids = new String[1];
        ids[0] = eventInfo.getID();
        AlarmService.notifyEventsChanged(AppContext.getApplication(), ids, getAccountInfo());

        // When offline, the method returns after the local changes and the alarm update without
        // calling callback. Callers get no response in that case.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
            return;
        }

        // getEventAlarms uses the reminder passed in rather than reading the DAO. That reminder is
        // either the new one, the disabled old one, or null when none was found.
        calEventAllInfos = getEventAlarms(eventInfo, remindInfo);
        CalendarHttpUtil.sendEventBatch(getAccountInfo(), calEventAllInfos, getAccountKey(), callback);
    }

    @Override
    public void onEventIdsSynced(List<String> bids, GenericCallback callback) {
        // Passes the given server BIDs to CalendarHttpUtil.deleteEvents, and callback answers that
        // request. No local rows are touched here; saveEvent calls this after its soft delete.
        CalendarHttpUtil.deleteEvents(getAccountInfo(), bids, getAccountKey(), callback);
    }

    @Override
    public List<CALEventAllInfo> listAllEvents() {
        // Builds upload payloads for the rows returned by queryUnsubmittedSynced. A null or empty
        // query result gives an empty list, never null.
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();

        List<CALEventAllInfo> eventAllInfoList = new ArrayList<>();
        List<T_CAL_EventInfo> eventInfoList = eventInfoDao.queryUnsubmittedSynced();
        if (eventInfoList == null || eventInfoList.isEmpty()) {
            return eventAllInfoList;
        }

        for (T_CAL_EventInfo eventInfo : eventInfoList) {
            CALEventAllInfo eventAllInfo = new CALEventAllInfo();
            eventAllInfo.setEventInfo(new CALEventInfo(eventInfo));

            List<CALEventRefMailInfo> refMailInfoList = new ArrayList<>();
            // Related mails are looked up by the local event ID, while the reminders below are
            // looked up by the server BID.
            List<T_CAL_EventRefMail> eventRefMailInfoList = eventRefMailDao.listByEventId(eventInfo.getID());
            // related mails are not sent along
            if (eventRefMailInfoList != null) {
                eventRefMailInfoList.clear();
            }
            if (eventRefMailInfoList != null && !eventInfoList.isEmpty()) {
                for (T_CAL_EventRefMail mailInfo : eventRefMailInfoList) {
                    refMailInfoList.add(new CALEventRefMailInfo(mailInfo));
                }
            }
            eventAllInfo.setRefMailInfos(refMailInfoList);

            List<CALRemindInfo> remindInfoList = new ArrayList<>();
            // Each reminder's event id is overwritten with the event's BID, so the payload refers
            // to the event by its server id. listAllEventsCached does not re-key its reminders
            // this way.
            List<T_CAL_RemindInfo> calRemindInfoList = remindInfoDao.listByEventId(eventInfo.getBID());
            if (calRemindInfoList != null && !eventInfoList.isEmpty()) {
                CALRemindInfo remindInfo;
                for (T_CAL_RemindInfo calRemindInfo : calRemindInfoList) {
                    remindInfo = new CALRemindInfo(calRemindInfo);
                    remindInfo.setEventId(eventInfo.getBID());
                    remindInfoList.add(remindInfo);
                }
            }
            eventAllInfo.setRemindInfos(remindInfoList);
            eventAllInfoList.add(eventAllInfo);
        }

        return eventAllInfoList;
    }

    //====> BaseCalendarServerProxy implements
    @Override
    public void onEventSaved(T_CAL_EventInfo eventInfo) {
        // This and the following overrides are the base proxy's local persistence hooks. Each one
        // hands its argument straight to the matching DAO singleton.
        EventInfoDao.getInstance().saveOrUpdate(eventInfo);
    }

    @Override
    public void applyRemindInfo(T_CAL_RemindInfo remindInfo) {
        RemindInfoDao.getInstance().saveInfo(remindInfo);
    }

    @Override
    public void applyEventRefMail(T_CAL_EventRefMail eventRefMail) {
        EventRefMailDao.getInstance().saveMail(eventRefMail);
    }

    @Override
    public T_CAL_EventInfo getEventById(String id) {
        // getEventById searches by local ID and getEventByKey by server BID. fetchEventDetail
        // tries the BID lookup first and the local ID second.
        return EventInfoDao.getInstance().queryById(id);
    }

    @Override
    public T_CAL_EventInfo getEventByKey(String key) {
        return EventInfoDao.getInstance().queryByBid(key);
    }

    @Override
    public T_CAL_RemindInfo getRemindByEventId(String eventID) {
        return RemindInfoDao.getInstance().findByEventId(eventID);
    }

    @Override
    public void removeEventById(String id) {
        EventInfoDao.getInstance().deleteById(id);
    }

    public void removeRemindByEventId(String eventId) {
        RemindInfoDao.getInstance().deleteByEventId(eventId);
    }

    @Override
    public List<String> listIds() {
        // Collects the BIDs of unsubmitted events that carry the flag "N". Events with a null or
        // empty BID are skipped, so only server ids are returned, and an empty query gives an
        // empty list.
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        List<String> result = new ArrayList<>();
        List<T_CAL_EventInfo> list = eventInfoDao.queryUnsubmittedByFlag("N");
        if (list == null || list.isEmpty()) {
            return result;
        }

        for (T_CAL_EventInfo info : list) {
            if (info != null && !TextUtils.isEmpty(info.getBID())) {
                result.add(info.getBID());
            }
        }

        return result;
    }

    @Override
    public List<CALEventAllInfo> listAllEventsCached() {
        // Assembles payloads the same way as listAllEvents, but for queryUnsubmittedNew rows. Here
        // related mails are included, and reminders keep the event id they were stored with.
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();

        List<CALEventAllInfo> eventAllInfos = new ArrayList<>();
        List<T_CAL_EventInfo> eventInfos = eventInfoDao.queryUnsubmittedNew();
        if (eventInfos == null || eventInfos.isEmpty()) {
            return eventAllInfos;
        }
        for (T_CAL_EventInfo eventInfo : eventInfos) {
            CALEventAllInfo eventAllInfo = new CALEventAllInfo();
            eventAllInfo.setEventInfo(new CALEventInfo(eventInfo));

            List<CALEventRefMailInfo> mailInfos = new ArrayList<>();
            List<T_CAL_EventRefMail> refMails = eventRefMailDao.listByEventId(eventInfo.getID());
            if (refMails != null && !eventInfos.isEmpty()) {
                for (T_CAL_EventRefMail refMail : refMails) {
                    mailInfos.add(new CALEventRefMailInfo(refMail));
                }
            }
            eventAllInfo.setRefMailInfos(mailInfos);

            List<CALRemindInfo> remindInfos = new ArrayList<>();
            List<T_CAL_RemindInfo> restInfoList = remindInfoDao.listByEventId(eventInfo.getBID());
            if (restInfoList != null && !eventInfos.isEmpty()) {
                for (T_CAL_RemindInfo remindInfo : restInfoList) {
                    remindInfos.add(new CALRemindInfo(remindInfo));
                }
            }
            eventAllInfo.setRemindInfos(remindInfos);

            eventAllInfos.add(eventAllInfo);
        }

        return eventAllInfos;
    }

    @Override
    public List<CALEventTypeInfo> listEventTypesCached() {
        // Converts every unsubmitted system event type into its network form. A null or empty
        // query result gives an empty list.
        SystemEventTypeDao systemEventTypeDao = SystemEventTypeDao.getInstance();
        List<CALEventTypeInfo> eventTypeInfos = new ArrayList<>();
        List<T_CAL_SystemEventType> result = systemEventTypeDao.getUnsubmitted();
        if (result != null && result.size() > 0) {
            for (T_CAL_SystemEventType systemEventType : result) {
                eventTypeInfos.add(new CALEventTypeInfo(systemEventType));
            }
        }
        return eventTypeInfos;
    }

    @Override
    public List<CALEventTypeInfo> listEventTypes() {
        return null;
    }

    @Override
    public void onEventDeleted(T_CAL_EventInfo info) {
        // Marks the event deleted through softDelete instead of removing the row. saveEvent uses
        // this path for events that already have a BID.
        EventInfoDao.getInstance().softDelete(info);
    }

    @Override
    public void addEventCallbacks(List<CALAddEventCallbackInfo> callbackInfos) {
        // Null or empty input is a no-op. For each callback, the local event is updated first and
        // applyCallbackFilters runs second, so the sync fields it writes land after
        // updateLocalEventFromCallback.
        if (callbackInfos == null || callbackInfos.isEmpty()) {
            return;
        }
        CALAddEventCallbackInfo calAddEventCallbackInfo;
        for (int i = 0; i < callbackInfos.size(); i++) {
            calAddEventCallbackInfo = callbackInfos.get(i);
            updateLocalEventFromCallback(calAddEventCallbackInfo);
            applyCallbackFilters(calAddEventCallbackInfo);
        }
    }

    @Override
    public void addEventWithRemind(List<CALAddEventCallbackInfo> eventCallbackInfos, T_CAL_EventInfo localEventInfo, T_CAL_RemindInfo localRemindInfo) {
        // Same order as addEventCallbacks, but it goes through updateLocalAddOrEditEvent. The same
        // local event and reminder are passed for every callback in the list.
        if (eventCallbackInfos == null || eventCallbackInfos.isEmpty()) {
            return;
        }

        CALAddEventCallbackInfo callbackInfo;
        for (int i = 0; i < eventCallbackInfos.size(); i++) {
            callbackInfo = eventCallbackInfos.get(i);
            updateLocalAddOrEditEvent(callbackInfo, localEventInfo, localRemindInfo);
            applyCallbackFilters(callbackInfo);
        }
    }

    @Override
    public void updateEventWithRemind(CALAddEventCallbackInfo eventCallbackInfo, T_CAL_EventInfo localEventInfo, T_CAL_RemindInfo localRemindInfo) {
        // Single-callback form of addEventWithRemind. A null callback changes nothing.
        if (eventCallbackInfo == null) {
            return;
        }

        updateLocalAddOrEditEvent(eventCallbackInfo, localEventInfo, localRemindInfo);
        applyCallbackFilters(eventCallbackInfo);
    }

    /**
     * 刷新相关本地数据
     *
     * @param eventCallbackInfo
     */
    private void applyCallbackFilters(CALAddEventCallbackInfo eventCallbackInfo) {
        // Writes server results back into local rows: the event's sync fields, the submission
        // flags of related mails, and reminder BIDs. The three steps run independently, so a
        // missing event id does not stop the mail and reminder updates.
        if (eventCallbackInfo == null) {
            return;
        }
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        String eventId = eventCallbackInfo.getEventId();
        String bid = eventCallbackInfo.getBusinessId();
        String syncNo = eventCallbackInfo.getSyncNo();
        // When the callback carries no sync number, a fallback is looked up through
        // ServerIdResolver.lookupFirstNonEmpty, using the BID column with this BID and the SYNNO
        // column.
        if (TextUtils.isEmpty(syncNo)) {
            syncNo = ServerIdResolver.lookupFirstNonEmpty("BID", bid, "SYNNO", eventInfoDao);
        }
        // Event id, BID and sync number must all be non-empty; otherwise both the row update and
        // updateLocalEvent are skipped. The literals "1" and "Y" are passed to updateSyncFields as
        // given.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(bid) && !TextUtils.isEmpty(syncNo)) {
            // update event
            eventInfoDao.updateSyncFields(eventId, bid, syncNo, "1", "Y");
            updateLocalEvent(eventId, bid, syncNo);
        }

        // update mail
        List<FilterInfo> mailFilters = eventCallbackInfo.getMailFilters();
        if (mailFilters != null && !mailFilters.isEmpty()) {
            FilterInfo filterInfo;
            EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
            for (int i = 0; i < mailFilters.size(); i++) {
                filterInfo = mailFilters.get(i);
                // A filter is skipped when it is null or has an empty key or value. Each remaining
                // mail row is marked submitted with the callback BID, which may be empty when the
                // callback has none.
                if (filterInfo != null && !TextUtils.isEmpty(filterInfo.getKey()) && !TextUtils.isEmpty(filterInfo.getValue())) {
                    eventRefMailDao.markSubmitted(filterInfo.getKey(), filterInfo.getValue(), bid);
                }
            }
        }

        // update remind
        List<FilterInfo> reminderFilters = eventCallbackInfo.getReminderFilters();
        if (reminderFilters != null && !reminderFilters.isEmpty()) {
            FilterInfo filterInfo;
            RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();
            for (int i = 0; i < reminderFilters.size(); i++) {
                filterInfo = reminderFilters.get(i);
                if (filterInfo != null && !TextUtils.isEmpty(filterInfo.getKey()) && !TextUtils.isEmpty(filterInfo.getValue())) {
                    // Reminder filters use the same skipping rule, and each remaining key/value
                    // pair goes to updateBid.
                    remindInfoDao.updateBid(filterInfo.getKey(), filterInfo.getValue());
                }
            }
        }
    }

    @Override
    public void deleteByIds(List<String> ids) {
        // Null or empty lists do nothing. Each id is resolved by BID to find the local ID used for
        // child deletes. Empty ids and ids without a local event skip the child deletes but still
        // reach the takeup and cache deletes below.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();
        EventRefInviteStatusDao statusDao = EventRefInviteStatusDao.getInstance();

        String id;
        T_CAL_EventInfo eventInfo;
        List<T_CAL_EventInfo> eventInfoList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            id = ids.get(i);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // The incoming ids are server BIDs. Child rows are keyed by the local ID, reminders may
            // also be keyed by the server id, and invite statuses are keyed by the server id.
            eventInfo = eventInfoDao.queryByBid(id);
            if (eventInfo == null) {
                continue;
            }
            eventInfoList.add(eventInfo);

            String eventId = eventInfo.getID();
            eventRefMailDao.deleteByEventId(eventId);
            remindInfoDao.deleteByEventId(eventId);
            remindInfoDao.deleteByEventId(id);
            statusDao.deleteByEventServerId(id);
        }

        // The event bulk delete runs only when at least one id matched a local event. It still
        // receives the full id list, including empty and unmatched ids.
        if (!eventInfoList.isEmpty()) {
            eventInfoDao.deleteByBids(ids);
        }
        // Takeup rows are deleted with the same id list whether or not any event matched. The
        // cache removal that follows also always runs.
        TakeupDao.getInstance().deleteByIds(ids);

        // delete from cache
        EventCacheManager.removeEventsByIds(getCacheKey(), ids);
    }

    @Override
    public void addEventTypes(List<CALEventTypeInfo> eventTypeInfos) {
        if (eventTypeInfos == null) {
            return;
        }
        List<T_CAL_SystemEventType> saves = new ArrayList<>();
        List<T_CAL_SystemEventType> deletes = new ArrayList<>();
        T_CAL_SystemEventType systemEventType;
        SystemEventTypeDao systemEventTypeDao = SystemEventTypeDao.getInstance();
        if (eventTypeInfos != null) {
            CALEventTypeInfo eventTypeInfo;
            for (int i = 0; i < eventTypeInfos.size(); i++) {
                eventTypeInfo = eventTypeInfos.get(i);
                systemEventType = eventTypeInfo.toDataEntity();
                if (systemEventType == null) {
                    continue;
                }

                if (TextUtils.isEmpty(systemEventType.getID())) {
                    systemEventType.setID(ServerIdResolver.resolveBidCompat(systemEventType.getBID(), true, systemEventTypeDao));
                } else {
                    systemEventType.setID(UuidUtil.generateUuid());
                }
                // Types from the server are marked submitted before the enabled flag is read.
                systemEventType.markSubmitted();

                // Types with an empty enabled flag are neither saved nor deleted. Enabled types
                // are collected for a batch upsert and not-enabled ones for a batch delete, and
                // after the loop the upsert runs before the delete.
                if (!(TextUtils.isEmpty(systemEventType.getEnabledFlag()))) {
                    if (systemEventType.isEnabled()) {
                        saves.add(systemEventType);
                    } else if (systemEventType.isNotEnabled()) {
                        deletes.add(systemEventType);
                    }
                }
            }

            systemEventTypeDao.batchInsertOrUpdateAll2(saves);
            systemEventTypeDao.batchDeleteAll(deletes);
        }
    }

    //====> end

    @Override
    public void fetchPage(PageInput pageInput, ResponseCallback callback) {
        // The request is registered with SummaryRequestTracker before it is sent. The returned
        // request id links the later success or failure report to that entry.
        Context context = AppContext.getApplication();

        GetEventSimpleListInfoRequest request =
                new GetEventSimpleListInfoRequest(context, pageInput, getAccountKey(), getAccountInfo());

        final String requestId = SummaryRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), request);

        CalendarHttpUtil.getSimpleEventList(context, request, new CalendarResponseHandler<GetEventSimpleListResponse>() {
            @Override
            public void notifySuccess(GetEventSimpleListResponse response) {
                // 分页数据不走缓存
                SummaryRequestTracker.create().reportResponse(requestId, getCalendarId(), getAccountKey(), response);

                // On success, the server's data list goes into a success ResponseInfo unchanged.
                // The log line counts 0 items when the data is null.
                ResponseInfo info = new ResponseInfo<>(AppResponseCodes.successCode);
                info.setObject(response.getData());
                callback.onResponse(info);

                Log.i("ResponseHandler", "getSimpleEventList onSuccessTransTo： " + (response.getData() != null ? response.getData().size() : 0));
            }

            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errMsg) {
                SummaryRequestTracker.create().reportFailure(requestId, getCalendarId(), accountKey, errMsg, throwable);

                // On failure, the server error code is mapped through
                // ResponseInfo.popUpErrorWithCode. The throwable and message go only to the
                // tracker, not to the caller.
                ResponseInfo info = ResponseInfo.popUpErrorWithCode(errCode);
                callback.onResponse(info);
            }
        });
    }

    @Override
    public List<ListItem> fetchSummaryList(EventSummaryFetchObject fetchObject) {
        // adjust start date
        String currentDate = SyncTimeCache.getAccountId(getAccountInfo());
        if (DateFormatUtil.isBeforeOrEqualDefault(fetchObject.startDateTime, currentDate)) {
            fetchObject.startDateTime = currentDate;
        }

        List<ListItem> result = new ArrayList<>();
        // Events come from fetchEvents with the adjusted start, and each one becomes a
        // SimpleEventInfo. A null result adds no events.
        List<T_CAL_EventInfo> calEventInfos = fetchEvents(fetchObject);
        if (calEventInfos != null) {
            for (T_CAL_EventInfo eventInfo : calEventInfos) {
                SimpleEventInfo item = SimpleEventInfo.fromEventInfo(eventInfo);
                result.add(item);
            }
        }

        // add takeups
        List<T_CAL_Takeup> takeups = TakeupDao.getInstance().getActiveAfter(currentDate);
        if (takeups != null) {
            result.addAll(takeups);
        }

        return result;
    }

    @Override
    public List<T_CAL_EventInfo> fetchEvents(EventSummaryFetchObject fetchObject) {
        List<T_CAL_EventInfo> result = null;
        String filterDate = fetchObject.startDateTime;
        Logger2.warn("EventInfoDBDao", "getScreenEventInfo：%d == %d , date: %s", 6401, fetchObject.eventFilterCode, fetchObject.selectDay);
        // The filter on fetchObject picks one of three queries. The first filter reads active
        // events since the start, the second reads visible events, and any other filter code reads
        // pending invites at getCurrDateTime().
        if (fetchObject.isFirstFilter()) {
            result = EventInfoDao.getInstance().queryActiveSince(filterDate);
        } else if (fetchObject.isSecondFilter()) {
            result = EventInfoDao.getInstance().queryVisibleSince(filterDate);
        } else {
            // The user number is the account key when that is set, otherwise the account's own
            // user number. It is wrapped as a wildcard pattern around the quoted value, so key u42
            // becomes %"u42"% and does not match u420. An empty value is passed unwrapped.
            String userNo = TextUtils.isEmpty(accountKey) ? getAccountInfo().getUserInfo().getUserNO() : accountKey;
            if (!TextUtils.isEmpty(userNo)) {
                userNo = "%\"" + userNo + "\"%";
            }
            result = EventInfoDao.getInstance().queryPendingInvites(fetchObject.getCurrDateTime(), userNo);
        }
        return result;
    }

    //====> 发送事件和提醒
    @Override
    public List<CALEventAllInfo> getEventAllInfos(T_CAL_EventInfo eventInfo) {
        // Returns a list with exactly one payload for the event. Related mails are read by local
        // ID and reminders by BID, and the reminders keep their stored event id.
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();

        List<CALEventAllInfo> result = new ArrayList<>();
        CALEventAllInfo eventAllInfo = new CALEventAllInfo();
        eventAllInfo.setEventInfo(new CALEventInfo(eventInfo));

        List<CALEventRefMailInfo> refMails = new ArrayList<>();
        List<T_CAL_EventRefMail> refMailList = eventRefMailDao.listByEventId(eventInfo.getID());
        if (refMailList != null && !refMailList.isEmpty()) {
            for (T_CAL_EventRefMail mail : refMailList) {
                refMails.add(new CALEventRefMailInfo(mail));
            }
        }
        eventAllInfo.setRefMailInfos(refMails);

        List<CALRemindInfo> remindInfos = new ArrayList<>();
        List<T_CAL_RemindInfo> remindInfoList = remindInfoDao.listByEventId(eventInfo.getBID());

        if (remindInfoList != null && !remindInfoList.isEmpty()) {
            for (T_CAL_RemindInfo remindInfo : remindInfoList) {
                remindInfos.add(new CALRemindInfo(remindInfo));
            }
        }
        eventAllInfo.setRemindInfos(remindInfos);
        result.add(eventAllInfo);

        return result;
    }

    @Override
    public List<CALEventAllInfo> getEventAlarms(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo) {
        // Builds the same one-element payload shape as getEventAllInfos. The reminder list holds
        // at most the given reminder, re-keyed to the event BID, and the related-mail list always
        // ends up empty.
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();

        List<CALEventAllInfo> result = new ArrayList<>();
        CALEventAllInfo eventAllInfo = new CALEventAllInfo();
        eventAllInfo.setEventInfo(new CALEventInfo(eventInfo));

        List<CALEventRefMailInfo> refMails = new ArrayList<>();
        List<T_CAL_EventRefMail> refMailList = eventRefMailDao.listByEventId(eventInfo.getID());
        // related mails are not sent along
        if (refMailList != null) {
            refMailList.clear();
        }
        if (refMailList != null && !refMailList.isEmpty()) {
            for (T_CAL_EventRefMail mail : refMailList) {
                CALEventRefMailInfo mailInfo = new CALEventRefMailInfo(mail);
                refMails.add(mailInfo);
            }
        }
        eventAllInfo.setRefMailInfos(refMails);

        List<CALRemindInfo> remindInfos = new ArrayList<>();
        if (remindInfo != null) {
            CALRemindInfo calRemindInfo = new CALRemindInfo(remindInfo);
            calRemindInfo.setEventId(eventInfo.getBID());
            remindInfos.add(calRemindInfo);
        }
        eventAllInfo.setRemindInfos(remindInfos);
        result.add(eventAllInfo);

        return result;

    }

    @Override
    public void saveEvent(T_CAL_EventInfo info, GenericCallback callback) {
        // Removes the given event. Without a BID, the event row and its reminder are deleted by
        // local ID and success is reported at once. With a BID, the row is soft-deleted and a
        // server delete answers callback. Alarms are refreshed after the local change in both
        // branches.
        String[] ids = {info.getID()};
        if (TextUtils.isEmpty(info.getBID())) {
            // never synced to the server: only local data is removed
            removeEventById(info.getID());
            removeRemindByEventId(info.getID());
            AlarmService.notifyEventsChanged(AppContext.getApplication(), ids, getAccountInfo());
            callback.onResponse(new ResponseInfo<>().markSuccess());
        } else {
            onEventDeleted(info);
            AlarmService.notifyEventsChanged(AppContext.getApplication(), ids, getAccountInfo());
            onEventIdsSynced(listEventIds(info), callback);
        }
    }

    @Override
    public T_CAL_EventRefMail getEventRefMail(String eventId) {
        return EventRefMailDao.getInstance().findByEventId(eventId);
    }

    @Override
    public void replyInvite(InviteReplyInfo replyInfo, StatusCallback callback) {
        // The caller is held by the reply handler until the reply arrives, so the result is
        // always delivered.
        CalendarHttpUtil.handleEventInvite(getAccountInfo(), replyInfo, getAccountKey(), new StatusCallback() {
            @Override
            public void onResponse(ResponseInfo info) {
                // Local state changes only when the reply succeeds. The message text is kept only
                // for reply type "0"; every other reply stores empty content.
                if (info != null && info.isSuccess()) {
                    String eventId = replyInfo.getEventId();
                    String replyType = replyInfo.getReply();
                    String replyContent;
                    if ("0".equals(replyType)) {
                        replyContent = replyInfo.getMessage();
                    } else {
                        replyContent = "";
                    }
                    EventInviteRefDao inviteRefDao = EventInviteRefDao.getInstance();
                    String status;
                    // A refusal ("0") is stored as "2" and an acceptance ("1") as "1". Any other
                    // reply type is stored as "0".
                    if (InviteReplyInfo.REPLY_NO.equals(replyType)) {
                        status = "2";
                    } else if (InviteReplyInfo.REPLY_YES.equals(replyType)) {
                        status = "1";
                    } else {
                        status = "0";
                    }
                    // updateInviteState returns the number of rows changed, which is only logged.
                    // Even when that number is zero, the cache and system calendar updates still
                    // run.
                    int count = inviteRefDao.updateInviteState(eventId, status, replyContent);
                    Logger2.info(logTag,
                            "\u6210\u529f\u54cd\u5e94\u4e86\u4e8b\u4ef6\u9080\u8bf7\uff0c\u5e76\u4fee\u6539\u4e86\u672c\u5730\u6570\u636e\u5e93\u3002eventId = "
                            + eventId + ", COUNT = " + count);
                    // The cache entry for the event gets the same status and content, so summary
                    // lists built from the cache agree with the database.
                    EventCacheManager.updateByEventId(getCacheKey(), eventId, status, replyContent);
                    // Status is translated into an action: "0" gives 2, "1" gives 1 and "2" gives
                    // 0. The initial -1 would only remain for some other status, which the branch
                    // above never produces.
                    int replyAction = -1;
                    // Status "2" (refused) removes the event from the system calendar. Statuses "1"
                    // and "0" sync it there for this account.
                    switch (status) {
                        case "0":
                            replyAction = 2;
                            break;
                        case "1":
                            replyAction = 1;
                            break;
                        case "2":
                            replyAction = 0;
                            break;
                        default:
                            break;
                    }
                    if (replyAction != 0) {
                        if (replyAction == 1 || replyAction == 2) {
                            LocalCalendarSync.syncIdToSystem(getAccountInfo(), eventId);
                        }
                    } else {
                        LocalCalendarSync.removeIdFromSystem(eventId);
                    }
                }
                // The caller receives the same ResponseInfo on success and on failure.
                if (callback != null) {
                    callback.onResponse(info);
                }
            }
        });
    }

    @Override
    public void fetchInviteList(String eventId, InviteListCallback callback) {
        // When a successful response carries a non-empty invite list, it is stored locally as JSON
        // under the event id. The callback then receives the response unchanged, including
        // failures and a null info.
        CalendarHttpUtil.getEventInvites(getAccountInfo(), eventId, getAccountKey(), new InviteListCallback() {
            @Override
            public void onResponse(ResponseInfo<List<InviteInfo>> info) {
                Logger2.info(logTag, "\u83b7\u53d6\u5355\u4e2a\u4e8b\u4ef6\u8fd4\u56de\u6570\u636e===", info);
                if (info != null && info.isSuccess()) {
                    Logger2.info(logTag, "\u83b7\u53d6\u5355\u4e2a\u4e8b\u4ef6\u8fd4\u56de\u6570\u636e===", info.getObject());
                    if (info.getObject() != null) {
                        List<InviteInfo> invites = info.getObject();
                        if (!invites.isEmpty()) {
                            saveInvites(eventId, JsonUtil.toJson(invites));
                        }
                    }
                }
                callback.onResponse(info);
            }
        });
    }

    @Override
    public T_CAL_EventInviteRefInfo getInviteRef(String eventId) {
        return EventInviteRefDao.getInstance().queryByInvitedId(eventId);
    }

    @Override
    public List<InviteInfo> listInvites(String eventId) {
        // Returns null rather than an empty list when no invite record is stored for the server
        // event id.
        T_CAL_EventRefInviteStatus status = EventRefInviteStatusDao.getInstance().findByEventServerId(eventId);
        if (status != null) {
            return status.getInviteInfoList();
        }
        return null;
    }

    public void saveInvites(String eventId, String invitesJson) {
        // When the event has no record yet, a new one is inserted with a fresh UUID; otherwise the
        // stored JSON is replaced in place. Either way this method leaves a single record per
        // event server id.
        T_CAL_EventRefInviteStatus status = EventRefInviteStatusDao.getInstance().findByEventServerId(eventId);
        Logger2.info(logTag, "info==null==" + (status == null) + " ,invites: " + invitesJson);
        if (status == null) {
            T_CAL_EventRefInviteStatus newStatus = new T_CAL_EventRefInviteStatus();
            newStatus.setID(UuidUtil.generateUuid());
            newStatus.setEventServerId(eventId);
            newStatus.setInviteInfos(invitesJson);
            EventRefInviteStatusDao.getInstance().saveStatus(newStatus);
        } else {
            EventRefInviteStatusDao.getInstance().updateInviteInfos(eventId, invitesJson);
        }
    }

    @Override
    public void fetchEventDetail(String id, EventDetailCallback callback) {
        // The id is tried first as a server BID and then as a local ID. Only when neither matches
        // is the detail requested from the server, and that response is passed to the callback as
        // is.
        ResponseInfo<EventDetailCallback.EventDetail> info = new ResponseInfo<>();
        T_CAL_EventInfo eventInfo = getEventByKey(id);
        if (eventInfo == null) {
            eventInfo = getEventById(id);
        }
        if (eventInfo == null) {
            // not stored locally: load it from the server
            CalendarHttpUtil.getEventDetail(getAccountInfo(), getCacheKey(), getAccountKey(), id,
                    new EventDetailCallback() {
                @Override
                public void onResponse(ResponseInfo<EventDetailCallback.EventDetail> response) {
                    callback.onResponse(response);
                }
            });
            return;
        }
        EventDetailCallback.EventDetail detail = new EventDetailCallback.EventDetail();
        detail.eventInfo = eventInfo;
        String eventId = eventInfo.getID();
        // For event type "3", the receive status is replaced by the effective status of the invite
        // ref stored under the local ID. This changes only the object returned, not the stored
        // row.
        if ("3".equals(eventInfo.getEventType())) {
            T_CAL_EventInviteRefInfo inviteRef = getInviteRef(eventId);
            if (inviteRef != null) {
                eventInfo.setEventReceiveStatue(inviteRef.getEffectiveInviteStatus());
            }
        }
        // The reminder lookup falls back from the local ID to the BID, the two keys a reminder may
        // be stored under.
        detail.remindInfo = getRemindByEventId(eventId);
        if (detail.remindInfo == null) {
            detail.remindInfo = getRemindByEventId(eventInfo.getBID());
        }
        detail.eventRefMail = getEventRefMail(eventId);
        info.markSuccess();
        info.setObject(detail);
        callback.onResponse(info);
    }

    @Override
    public List<ListItem> listSummaries() {
        // Today's date string is used twice, with 00:00:00 and 23:59:59 appended, to form the
        // full-day bounds for both the fetch and the filter below.
        String today = DateFormatUtil.formatDateWithPattern("yyyy-MM-dd", new Date());
        Logger2.info("queryTodayEvents", today);
        List<ListItem> resultList = new ArrayList<>();
        String eMail = getCacheKey();
        EMailAccountInfo eMailAccountInfo = getAccountInfo();
        Logger2.info(logTag, "queryTodayEvents eMailAccountInfo json: ", eMailAccountInfo);
        // Role selection: a CalendarAccount uses its own role's filter code. Otherwise the current
        // calendar account is used, with its filter code only when it is the owner. All other
        // cases fall back to 6401.
        int role;
        if (eMailAccountInfo instanceof CalendarAccount) {
            role = ((CalendarAccount) eMailAccountInfo).getCalendarRole().getFilterCode();
        } else if (CalendarAccountProvider.getCurrentAccount() != null) {
            CalendarRole calendarRole = CalendarAccountProvider.getCurrentAccount().getCalendarRole();
            Logger2.info(logTag, "queryTodayEvents role: ", calendarRole);
            role = calendarRole.isOwner() ? calendarRole.getFilterCode() : 6401;
        } else {
            role = 6401;
        }
        Logger2.info(logTag, "queryTodayEvents(" + role + ") eMailAccountInfo json: ", eMailAccountInfo);
        // Cached events for this cache key are used when there are any. Only an empty cache
        // triggers fetchSummaryList through the account's registered CalendarServerApi, with the
        // day bounds converted by TimeZoneUtil.defaultToLocalString.
        List datas = new ArrayList<>(EventCache.getEventsForAccount(eMail));
        List<ListItem> datas2 = datas.isEmpty() ? ModuleServerRegistry.getAccountServer(getAccountInfo(), CalendarServerApi.class)
                .fetchSummaryList(EventSummaryFetchObject.create(role)
                        .setStartDateTime(TimeZoneUtil.defaultToLocalString(today + " 00:00:00"))
                        .setEndDateTime(TimeZoneUtil.defaultToLocalString(today + " 23:59:59"))) : datas;
        // The filter bounds are parsed with parseServerDateTime from the unconverted strings,
        // separately from the converted strings used for the fetch above.
        Calendar startTime = TimeZoneUtil.parseServerDateTime(today + " 00:00:00");
        Calendar endTime = TimeZoneUtil.parseServerDateTime(today + " 23:59:59");
        datas2 = filterEvents(datas2, startTime, endTime, role, eMail);
        EventType.TAKEUP.toString();

        // Only three kinds of item are kept: summaries and takeups as they are, and raw events
        // converted to SimpleEventInfo. Any other ListItem is dropped.
        for (ListItem itemInfo : datas2) {
            if (itemInfo instanceof SimpleEventInfo) {
                SimpleEventInfo info = (SimpleEventInfo) itemInfo;
                resultList.add(info);
            } else if (itemInfo instanceof T_CAL_Takeup) {
                T_CAL_Takeup info = (T_CAL_Takeup) itemInfo;
                resultList.add(info);
            } else if (itemInfo instanceof T_CAL_EventInfo) {
                T_CAL_EventInfo info = (T_CAL_EventInfo) itemInfo;
                resultList.add(SimpleEventInfo.fromEventInfo(info));
            }
        }

        Logger2.info(logTag, "queryTodayEvents: %s (%s, %s), eventFilterCode: %d, account: %s ,%d ==> %d",
                today, DateFormatUtil.formatDateTime(startTime), DateFormatUtil.formatDateTime(endTime),
                role, eMail, datas2.size(), resultList.size());

        return resultList;
    }

    @Override
    public void sendContactBundle(ContactBundle bundle, ActionCallback callback) {
        // bundle.selected chooses the edit report pair over the create pair. The same choice is
        // made in all three response handlers, so each request report is followed by a response
        // report of the same kind.
        ManagerTakeupReqInfo reqInfo = new ManagerTakeupReqInfo(bundle);

        if (bundle.selected) {
            EditReport.requestEdit(bundle.id, getCalendarId(), getAccountKey());
        } else {
            CreateReport.requestCreate(bundle.id, getCalendarId(), getAccountKey());
        }

        CalendarHttpUtil.managerTakeup(getAccountInfo(), reqInfo, bundle, null, new ManagerTakeupResponseHandler() {
            @Override
            public void notifySuccess(ManagerTaskupResponse response) {
                // On success, the raw data object is handed to the caller and reported as JSON, or
                // as an empty string when it is null.
                Object dataObject = response.getData();
                String dataJson = dataObject != null ? JsonUtil.toJson(dataObject) : "";

                if (bundle.selected) {
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), true, dataJson);
                } else {
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(), true, dataJson);
                }

                ResponseInfo info = new ResponseInfo<>(AppResponseCodes.successCode);
                info.setObject(dataObject);
                callback.onResponse(info);
            }

            @Override
            public void deliverFailure(ManagerTaskupResponse response) {
                // A null response is passed to the caller as a plain failure. The failure report still
                // fires, with an empty data string.
                if (response != null) {
                    // A non-null failure response gives the caller its error code as the object
                    // and its result description as the error message.
                    ResponseInfo info = new ResponseInfo<>(ResponseInfo.enumResponseCode.FAILURE);
                    info.setObject(response.getErrCode());
                    info.setErrMsg(response.getResultDesc());
                    callback.onResponse(info);
                } else {
                    callback.onResponse(new ResponseInfo<>(AppResponseCodes.failureCode));
                }

                String dataJson = response != null ? JsonUtil.toJson(response.getData()) : "";
                if (bundle.selected) {
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), false, dataJson);
                } else {
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(), false, dataJson);
                }
            }

            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errMsg) {
                // Transport failures report an error JSON built from the message and throwable.
                // The caller gets the error code inside a failure ResponseInfo.
                if (bundle.selected) {
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), false, EditReport.buildErrorJson(errMsg, throwable));
                } else {
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(), false, EditReport.buildErrorJson(errMsg, throwable));
                }

                callback.onResponse(new ResponseInfo<>(AppResponseCodes.failureCode, errCode));
            }
        });
    }


    @Override
    public void queryContactsTakeup(List<T_ZM_ContactInfo> contactInfos,
                             String timeStamp,
                             String tokenId,
                             String startTime,
                             TakeupListCallback callback) {
        // Contacts are converted to their network form and combined with the timestamp, token id
        // and start time into one query. The request is tracked with NonInterruptRequestTracker.
        List<ContactInfo> contacts = ContactInfoConverter.toContactInfoList(contactInfos);
        QueryTakeupReqInfo reqInfo = new QueryTakeupReqInfo(contacts, timeStamp, tokenId, startTime);

        Context context = AppContext.getApplication();
        QueryTakeupListRequest request = new QueryTakeupListRequest(context, reqInfo, getAccountInfo());

        final String requestId = NonInterruptRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), request);

        CalendarHttpUtil.queryTakeupList(context, request, new CalendarResponseHandler<QueryTakeupListResponse>() {
            @Override
            public void notifySuccess(QueryTakeupListResponse response) {
                NonInterruptRequestTracker.create().reportResponse(requestId, getCalendarId(), getAccountKey(), response);
                ResponseInfo responseInfo = new ResponseInfo<>(AppResponseCodes.successCode);
                responseInfo.setObject(response.getData());
                callback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errMsg) {
                // The base handler's onFailure runs first and the tracker second. The caller then
                // receives a plain failure code without the server's error code.
                super.onFailure(throwable, errMsg);
                NonInterruptRequestTracker.create().reportFailure(requestId, getCalendarId(), accountKey, errMsg, throwable);
                callback.onResponse(new ResponseInfo<>(AppResponseCodes.failureCode));
            }
        });
    }

    @Override
    public void queryTakeup(QueryTakeupReqInfo reqInfo,
                            ResponseFlagCallback callback) {

        Logger2.info(logTag, "---queryAsyncTakeupList--start--");

        Context context = AppContext.getApplication();
        QueryTakeupListRequest request = new QueryTakeupListRequest(context, reqInfo, getAccountInfo());
        // Runs the same tracked takeup query as queryContactsTakeup, but for a prepared request
        // object. Replies go through the flagged callback that createTakeupCallback builds.
        final String requestId = NonInterruptRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), request);

        CalendarHttpUtil.queryTakeupList(context, request, createTakeupCallback(requestId, callback));
    }

    /**
     * The callback receives true on success and false on failure, together with the matching
     * ResponseInfo. The request id ties both outcomes to the tracked request.
     */
    @NonNull
    private CalendarResponseHandler<QueryTakeupListResponse> createTakeupCallback(final String requestId,
                                                                                  ResponseFlagCallback callback) {
        return new CalendarResponseHandler<QueryTakeupListResponse>() {
            @Override
            public void notifySuccess(QueryTakeupListResponse response) {
                NonInterruptRequestTracker.create().reportResponse(requestId, getCalendarId(), getAccountKey(), response);
                Logger2.info("ResponseHandler", "---queryAsyncTakeupList--success--end--");
                ResponseInfo responseInfo = new ResponseInfo<>(AppResponseCodes.successCode);
                responseInfo.setObject(response.getData());
                callback.onResponse(responseInfo, true);
            }

            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errMsg) {
                NonInterruptRequestTracker.create().reportFailure(requestId, getCalendarId(), accountKey, errMsg, throwable);
                // Log.getStackTraceString returns an empty string for a null throwable, so this
                // log line is safe to build when no throwable is given.
                Logger2.info("ResponseHandler", "---queryAsyncTakeupList--onFailure--" + Log.getStackTraceString(throwable));
                callback.onResponse(new ResponseInfo<>(AppResponseCodes.failureCode), false);
            }
        };
    }

    @Override
    public void fetchStringList(List<String> eventIds, ResultListener listener) {
        // Sends the ids to CalendarHttpUtil.deleteTakeup and tells the listener only whether it
        // succeeded. Unlike deleteByIds, no local takeup rows are removed here.
        CalendarHttpUtil.deleteTakeup(getAccountInfo(), eventIds, getAccountKey(),
                new CalendarResponseHandler<DelTaskupResponse>() {
                    @Override
                    public void notifySuccess(DelTaskupResponse response) {
                        // The base handler's notifySuccess runs before the listener gets its
                        // success response.
                        super.notifySuccess(response);
                        ResponseInfo info = new ResponseInfo<>(AppResponseCodes.successCode);
                        listener.onResponse(info);
                    }

                    @Override
                    public void notifyFailure(Throwable throwable, String errCode, String errMsg) {
                        // The base handler's onFailure runs first. The listener then gets a
                        // failure carrying the server error code.
                        super.onFailure(throwable, errMsg);
                        listener.onResponse(new ResponseInfo<>(AppResponseCodes.failureCode, errCode));
                    }
                });
    }
}
