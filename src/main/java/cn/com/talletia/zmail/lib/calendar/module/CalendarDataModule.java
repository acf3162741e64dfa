/*
 * Declares the calendar data operations an account module offers, covering events, event types,
 * summaries, reminders, invites, members, contacts and memos. Lookups such as getEvent,
 * getEventTypes and hasEvent return their answer directly. Most other operations take a callback
 * and return nothing, so their outcome arrives through that callback. A few save, update and
 * delete methods take neither a callback nor return a value.
 */
package cn.com.talletia.zmail.lib.calendar.module;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResultListener;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventRemindBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarQueryParams;
import cn.com.talletia.zmail.lib.calendar.sync.callback.ContactLoadListener;

import java.util.List;

public interface CalendarDataModule extends AccountModule {

    T_CAL_EventInfo getEvent(String eventId);

    List<CALEventTypeInfo> getEventTypes();

    /**
     * getEventSummariesByDate has the same signature; both return ListItem rows built for a given
     * fetch object.
     */
    List<ListItem> getEventSummaries(EventSummaryFetchObject fetchObject);

    /**
     * addEvent and syncEvents are the only methods that take a Context, and both report through a
     * GenericCallback.
     */
    void addEvent(Context context, T_CAL_EventInfo eventInfo, GenericCallback callback);

    void syncEvents(Context context, EventBundle eventParam, GenericCallback callback);

    /**
     * requestEvents, queryCbc, loadEvents, loadEventPage, queryEventIds, updateMembers,
     * deleteEvent, removeMembers, saveMemos and saveContactGroups all share ResponseCallback as
     * their result channel.
     */
    void requestEvents(EventRequestParams params, ResponseCallback callback);

    void submitEventRequest(EventRemindBundle params, GenericCallback callback);

    void submitEventUpdate(ContactBundle contactBundle, ActionCallback callback);

    void queryCbc(CalendarQueryParams params, ResponseCallback callback);

    void loadEvents(String eventId, ResponseCallback callback);

    /**
     * These loaders each take an event id but use different callback types: ResultListener for
     * memos, EventDetailCallback for reminds, InviteListCallback for invites.
     */
    void loadMemos(String eventId, ResultListener callback);

    void loadReminds(String eventId, EventDetailCallback callback);

    void loadInvites(String eventId, InviteListCallback callback);

    void loadEventPage(String originEventId, String bookId, int pageSize, ResponseCallback callback);

    /**
     * Account and member loads both report through StatusCallback; the member variant also takes a
     * bookId.
     */
    void loadAccountEvents(String accountId, String originEventId, StatusCallback callback);

    void loadMemberEvents(String accountId, String originEventId, String bookId, StatusCallback callback);

    /**
     * Three save variants: a list alone, a list with one event and remind, or one callback info
     * with an event and remind; none returns a result or takes a callback.
     */
    void saveCallbackInfos(List<CALAddEventCallbackInfo> callbackInfos);

    void saveEventsWithReminder(List<CALAddEventCallbackInfo> callbackInfos, T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo);

    void saveEventCallback(CALAddEventCallbackInfo callbackInfo, T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo);

    void queryEventIds(List<String> eventIds, ResponseCallback callback);

    void updateMembers(List<T_Auth_MemberInfo> members, String eventId, ResponseCallback callback);

    void importContacts(List<T_ZM_ContactInfo> contactsEntries, String from, String address, String groupName, String subject, ContactLoadListener callback);

    /**
     * Takes a value named eventCreator rather than an event id, unlike getEvent; deleteEvents
     * takes a list of the same kind.
     */
    T_CAL_EventInfo findEvent(String eventCreator);

    List<ListItem> getEventSummariesByDate(EventSummaryFetchObject fetchObject);

    /**
     * deleteEvent reports through its callback, whereas deleteEvents returns nothing and gives no
     * completion signal.
     */
    void deleteEvent(String eventId, ResponseCallback callback);

    void deleteEvents(List<String> eventCreators);

    void removeMembers(List<T_Auth_MemberInfo> members, String eventId, ResponseCallback callback);

    void saveMemos(List<CalMemoInfo> memoInfos, ResponseCallback callback);

    T_CAL_RemindInfo getRemind(String scheduleId);

    /**
     * saveEventTypes and updateEventTypes take the same list type that getEventTypes and
     * getDefaultEventTypes return.
     */
    void saveEventTypes(List<CALEventTypeInfo> eventTypes);

    void saveContactGroups(List<ContactGroup> contactGroups, ResponseCallback callback);

    List<CALEventTypeInfo> getDefaultEventTypes();

    void updateEventTypes(List<CALEventTypeInfo> eventTypes);

    List<String> getEventIds();

    List<InviteInfo> getInvites(String eventId);

    List<CALEventAllInfo> getAllEvents();

    /**
     * Returns a plain boolean, so an existence check needs no callback.
     */
    boolean hasEvent(String eventId);

    List<CALEventAllInfo> getAllEventSummaries();

    void updateEvent(T_CAL_EventInfo eventInfo);
}
