/*
 * Declares the calendar server contract for one account on top of AccountModuleServer. Some
 * methods return their data directly: summary lists, events, reminders, invite references, event
 * types, ids and the account key. The others return void and report through a callback object;
 * several of these also take a list of entities next to the callback. The remaining methods cover
 * memos, takeups, calendar queries, authorized contacts and members, contact groups, invite
 * replies, event details and attendees, and sending or deleting events and their reminders.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.api;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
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
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarQueryParams;

import java.util.List;

public interface CalendarServerApi extends AccountModuleServer {
    /**
     * Takes the same fetch object as fetchSummaryPage; both return ListItem lists synchronously.
     */
    List<ListItem> fetchSummaryList(EventSummaryFetchObject fetchObject);

    List<ListItem> fetchSummaryPage(EventSummaryFetchObject fetchObject);

    List<ListItem> listSummaries();

    /**
     * listAllEvents and listAllEventsCached share a return type, so callers choose between them by
     * name only.
     */
    List<CALEventAllInfo> listAllEvents();

    List<String> listIds();

    List<CALEventAllInfo> listAllEventsCached();

    T_CAL_EventInfo getEventByKey(String eventKey);

    T_CAL_EventInfo getEventById(String eventId);

    T_CAL_RemindInfo getRemindByEventId(String eventId);

    T_CAL_EventInviteRefInfo getInviteRef(String eventId);

    List<InviteInfo> listInvites(String eventId);

    List<CALEventTypeInfo> listEventTypesCached();

    List<CALEventTypeInfo> listEventTypes();

    String getAccountKey();

    /**
     * The earliest local date-time the account keeps events from (the start of the synced range).
     */
    String getCurrentAccountId();

    void addEventCallbacks(List<CALAddEventCallbackInfo> infoList);

    void addEventTypes(List<CALEventTypeInfo> infoList);

    void fetchMemos(List<CalMemoInfo> resultList, ResponseCallback callback);

    /**
     * Unlike most callback methods here, this one reports through a ResponseFlagCallback.
     */
    void queryTakeup(QueryTakeupReqInfo reqInfo, ResponseFlagCallback callback);

    void queryCalendar(CalendarQueryParams reqInfo, ResponseCallback callback);

    void fetchAuthContacts(List<AuthContactInfo> resultList, String tag, ResponseCallback callback);

    void updateAuthMembers(List<String> ids, List<T_Auth_MemberInfo> members, String tag, ResponseCallback callback);

    /**
     * Dates and type are passed as strings, and results arrive through a TakeupListCallback.
     */
    void queryContactsTakeup(List<T_ZM_ContactInfo> contacts, String startDate, String endDate, String type, TakeupListCallback callback);

    void fetchStringList(List<String> resultList, ResultListener resultListener);

    void fetchEntityList(List<ContactGroup> resultList, ResponseCallback callback);

    void saveEvent(T_CAL_EventInfo event, GenericCallback callback);

    /**
     * No callback parameter; the outcome is not reported to the caller through this signature.
     */
    void addEventWithRemind(List<CALAddEventCallbackInfo> callbackInfos, T_CAL_EventInfo event, T_CAL_RemindInfo remindInfo);

    void replyInvite(InviteReplyInfo replyInfo, StatusCallback statusCallback);

    void fetchEventDetail(String eventId, EventDetailCallback callback);

    void fetchInviteList(String eventId, InviteListCallback callback);

    /**
     * Paged by the last id seen and a page size rather than by a PageInput.
     */
    void fetchAttendList(String detailId, String lastId, int pageSize, ResponseCallback callback);

    void fetchPage(PageInput pageInput, final ResponseCallback responseCallback);

    void fetchEventSummary(EventRequestParams params, ResponseCallback callback);

    void sendEventBundle(EventBundle bundle, GenericCallback callback);

    void sendEventRemindBundle(EventRemindBundle bundle, GenericCallback callback);

    void sendContactBundle(ContactBundle bundle, ActionCallback callback);

    /**
     * The single-id and list forms take the same ResponseCallback type.
     */
    void fetchByIdWithCallback(String type, final ResponseCallback callback);

    void queryById(String id, ResponseCallback callback);

    void fetchByIdsWithCallback(List<String> type, final ResponseCallback callback);

    /**
     * Returns nothing and takes no callback.
     */
    void deleteByIds(List<String> eventIds);

    /**
     * Counterpart of addEventWithRemind that takes one callback request instead of a list.
     */
    void updateEventWithRemind(final CALAddEventCallbackInfo callbackReq, T_CAL_EventInfo eventInfo, final T_CAL_RemindInfo remindInfo);

}
