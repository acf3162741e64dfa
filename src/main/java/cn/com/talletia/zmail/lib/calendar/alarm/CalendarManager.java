/*
 * Per-account facade for calendar data: nearly every method looks up the CalendarServerApi
 * registered for the held account through ModuleServerRegistry and forwards its arguments,
 * callbacks included, to one call on it. A few methods add logic of their own: the two invite
 * replies build an InviteReplyInfo with a fixed answer, hasEvent falls back from bid to key lookup
 * and then checks the invitee status, and removeMembers gathers non-empty auth ids. importContacts
 * passes the takeup query result to handleContactsResponse, which uses the inner InviteStatusTally
 * to mark and count busy contacts. No per-call state is kept beyond the account.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.sync.callback.ContactLoadListener;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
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
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResultListener;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.TakeupListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventRemindBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarQueryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarManager extends AccountHolder implements CalendarDataModule {

    private final String logTag="CalendarManager";

    private static HashMap<String, CalendarManager> instances = new HashMap<>();

    /**
     * The account is handed to AccountHolder; getAccount and getCurrentAccount read it back, and
     * it picks the server API that every method below uses.
     */
    public CalendarManager(EMailAccountInfo mEMailAccountInfo) {
        super(mEMailAccountInfo);
    }



    /**
     * Returns the same account as getAccount, so methods using either name reach the same server
     * API.
     */
    @Override
    public EMailAccountInfo getCurrentAccount() {
        return getAccount();
    }

    /**
     * Synchronous lookup by bid; hasEvent tries this first and falls back to findEvent when it
     * returns null.
     */
    @Override
    public T_CAL_EventInfo getEvent(String bid) {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.getEventById(bid);
    }

    /**
     * Synchronous lookup through getEventByKey, used by hasEvent as the second attempt with the
     * same string.
     */
    @Override
    public T_CAL_EventInfo findEvent(String id) {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.getEventByKey(id);
    }


    @Override
    public T_CAL_RemindInfo getRemind(String eventBid) {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.getRemindByEventId(eventBid);
    }

    /**
     * Goes through listEventTypes, while getDefaultEventTypes below uses listEventTypesCached.
     */
    @Override
    public List<CALEventTypeInfo> getEventTypes() {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.listEventTypes();
    }

    @Override
    public List<CALEventTypeInfo> getDefaultEventTypes() {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.listEventTypesCached();
    }

    /**
     * 获取主键
     */
    @Override
    public List<String> getEventIds() {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.listIds();
    }

    /**
     * 获取所有事件
     */
    @Override
    public List<CALEventAllInfo> getAllEvents() {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.listAllEvents();
    }

    /**
     * 获取所有事件
     */
    @Override
    public List<CALEventAllInfo> getAllEventSummaries() {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        return serverApi.listAllEventsCached();
    }



    /**
     * fetchObject must be non-null because its selectDay is read for the log. The page result goes
     * through nullToEmptyList before size() is read.
     */
    @Override
    public List<ListItem> getEventSummaries(EventSummaryFetchObject fetchObject) {
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        List<ListItem> eventInfos = ReflectUtil.nullToEmptyList(serverApi.fetchSummaryPage(fetchObject));
        Logger2.logDebug(logTag,"getEventsByFetchObj: %s ,eventInfos: %d", fetchObject.selectDay, eventInfos.size());
        return eventInfos;
    }

    
    /**
     * Same flow as getEventSummaries but calls fetchSummaryList instead of fetchSummaryPage, and
     * logs the filter start time before the query.
     */
    @Override
    public List<ListItem> getEventSummariesByDate(EventSummaryFetchObject fetchObject) {
        Logger2.logDebug(logTag,"getEventsByFilterFromCache: %s ,isFilterAll: %s",
                fetchObject.startDateTime,
                fetchObject.isFirstFilter());
        CalendarServerApi serverApi= ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        List<ListItem> eventInfos = ReflectUtil.nullToEmptyList(serverApi.fetchSummaryList(fetchObject));
        Logger2.logDebug(logTag,"getEventsByFilterFromCache: %s ,eventInfos: %d",
                fetchObject.selectDay, eventInfos.size());
        return eventInfos;
    }



    /**
     * Asynchronous: the result arrives through the callback, not a return value.
     */
    @Override
    public void loadEvents(String eventIds, ResponseCallback resultListener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getAccount(), CalendarServerApi.class);
        serverApi.fetchByIdWithCallback(eventIds,resultListener);
    }

    /**
     * Passes the ids and callback to queryById on the server API; the synchronous list removal is
     * deleteEvents below, which calls deleteByIds.
     */
    @Override
    public void deleteEvent(String eventIds, ResponseCallback resultListener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.queryById(eventIds,resultListener);
    }

    /**
     * Sends the whole bundle through sendEventBundle; the outcome is reported to the listener.
     */
    @Override
    public void syncEvents(Context context, EventBundle data, GenericCallback listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.sendEventBundle(data,listener);
    }

    @Override
    public void submitEventRequest(EventRemindBundle data, GenericCallback listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.sendEventRemindBundle(data,listener);
    }

    /**
     * Hands the event to saveEvent; the listener receives the server outcome.
     */
    @Override
    public void addEvent(Context context, T_CAL_EventInfo info, GenericCallback listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.saveEvent(info,listener);
    }

    @Override
    public void saveCallbackInfos(List<CALAddEventCallbackInfo> infos) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(),
                CalendarServerApi.class);
        serverApi.addEventCallbacks(infos);
    }


    /**
     * Stores the list of callback infos together with one event and its reminder in a single
     * addEventWithRemind call.
     */
    @Override
    public void saveEventsWithReminder(
            List<CALAddEventCallbackInfo> callbackInfos,
            T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(),
                CalendarServerApi.class);
        serverApi.addEventWithRemind(callbackInfos,eventInfo,remindInfo);
    }

    /**
     * Single-callback counterpart of saveEventsWithReminder, routed to updateEventWithRemind
     * rather than addEventWithRemind.
     */
    @Override
    public void saveEventCallback(
            CALAddEventCallbackInfo callbackInfo,
            T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(),
                CalendarServerApi.class);
        serverApi.updateEventWithRemind(callbackInfo,eventInfo,remindInfo);
    }



    /**
     * Synchronous and without a callback, unlike deleteEvent.
     */
    @Override
    public void deleteEvents(List<String> eventIds) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(),
                CalendarServerApi.class);
        serverApi.deleteByIds(eventIds);
    }

    /** 保存事件类型
     *
     * @param infos 要保存的类型
     */
    @Override
    public void saveEventTypes(List<CALEventTypeInfo> infos) {

        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(),
                CalendarServerApi.class);
        serverApi.addEventTypes(infos);
    }

    /** 只更新类型
     *
     * @param infos 要更新的类型
     */
    @Override
    public void updateEventTypes(List<CALEventTypeInfo> infos) {
        saveEventTypes(infos);
    }

    /**
     * 参会人回复
     *
     * @param message   回复内容
     * @param listener  回调处理
     */
    @Override
    public void loadMemberEvents(String bid, String invite_id, String message,
            StatusCallback listener) {
        InviteReplyInfo inviteReplyInfo = new InviteReplyInfo();
        inviteReplyInfo.setEventId(bid);
        inviteReplyInfo.setReply(InviteReplyInfo.REPLY_NO);
        inviteReplyInfo.setMessage(message);
        inviteReplyInfo.setLastUpdateDate(invite_id);

        replyInvite(inviteReplyInfo,listener);
    }

    /**
     * 参会人回复
     *
     * @param listener  回调处理
     */
    @Override
    public void loadAccountEvents(String bid, String invite_id,
            StatusCallback listener) {

        InviteReplyInfo inviteReplyInfo = new InviteReplyInfo();
        inviteReplyInfo.setEventId(bid);
        inviteReplyInfo.setReply(InviteReplyInfo.REPLY_YES);
        inviteReplyInfo.setLastUpdateDate(invite_id);
        replyInvite(inviteReplyInfo,listener);
    }


    /**
     * Both reply wrappers above route through here, and callers can also send a reply they built
     * themselves.
     */
    public void replyInvite(InviteReplyInfo datas,StatusCallback listener){
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.replyInvite(datas,listener);
    }
    /**
     * 通过BID查询邀请人
     *
     * @param listener 回调处理
     */
    @Override
    public void loadInvites(String bid, InviteListCallback listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchInviteList(bid,listener);
    }

    /**
     * 获取参会人详情
     */
    public T_CAL_EventInviteRefInfo getInviteRefById(String id) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        return serverApi.getInviteRef(id);
    }

    /**
     * Synchronous counterpart of loadInvites, returning the invites for the bid directly.
     */
    @Override
    public List<InviteInfo> getInvites(String bid) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        return serverApi.listInvites(bid);
    }

    /**
     * Forwards to fetchEventDetail; the listener receives the event detail.
     */
    @Override
    public void loadReminds(String bid, EventDetailCallback listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchEventDetail(bid, listener);
    }


    /**
     * The list, serial number and listener are final so the anonymous callback can capture them.
     * When the takeup query answers, handleContactsResponse marks the contacts and reports the
     * counts to the listener.
     */
    @Override
    public void importContacts(final List<T_ZM_ContactInfo> contactList, final String serialNo,
            final String bid,
            String startDate, String endDate,final ContactLoadListener listener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.queryContactsTakeup(contactList, startDate, endDate, bid,
                new TakeupListCallback() {
                    @Override
                    public void onResponse(ResponseInfo info) {
                        handleContactsResponse(contactList,serialNo,info,listener);//更新联系人中的冲突信息
                    }
                });

    }

    /**
     * Forwards the contact bundle to sendContactBundle.
     */
    @Override
    public void submitEventUpdate(ContactBundle datas,ActionCallback listener){
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.sendContactBundle(datas,listener);
    }

    /**
     * 根据bid查询备忘
     *
     * @param resultListener 回调处理结果
     */
    @Override
    public void loadMemos(String bid,ResultListener resultListener) {
        List<String> ids = new ArrayList<>();
        ids.add(bid);
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchStringList(ids,resultListener);
    }

    /** 事件是否需要提醒：事件不存在或受邀事件已被拒绝时返回 false
     */
    @Override
    public boolean hasEvent(String bid) {
        Logger2.logDebug(logTag,"isEventRemind=="+bid);
        // The bid is tried as a bid first; on null the same string is retried as a key through
        // findEvent.
        T_CAL_EventInfo eventInfo = getEvent(bid);
        if(eventInfo==null){
            eventInfo = findEvent(bid);
        }
        if(eventInfo==null){
            Logger2.logDebug(logTag,"eventInfo==null");
            return false;
        }
        String eventSource = eventInfo.getCDT();
        // Only CDT "3" takes the invitee path. Any other value, null included, is treated as the
        // user's own event and returns true.
        if("3".equals(eventSource)){//作为参与人同步下来的事件
            Logger2.logDebug(logTag,"作为参与人同步下来的事件");

            // The invite reference is looked up by the event's BID and then by its ID; if both
            // miss, the method returns false.
            T_CAL_EventInviteRefInfo inviteRefInfo = getInviteRefById(eventInfo.getBID());
            if(inviteRefInfo==null){
                inviteRefInfo = getInviteRefById(eventInfo.getID());
            }
            if(inviteRefInfo==null){
                Logger2.logDebug(logTag,"T_CAL_EventInviteRefInfo==null");
                return false;
            }
            String inviteStatus = inviteRefInfo.getEffectiveInviteStatus();
            // Only status "2" returns false here. Any other status, including null, returns true.
            if("2".equals(inviteStatus)){
                Logger2.logDebug(logTag,"邀请拒绝了");
                return false;
            }else{
                Logger2.logDebug(logTag,"邀请同意或者未处理");
                return true;
            }

        }else{
            Logger2.logDebug(logTag,"自己的事件");
            return true;
        }
    }


    /**
     * Forwards the id range and page number to fetchAttendList.
     */
    @Override
    public void loadEventPage(String startId, String endId, int page, ResponseCallback resultListener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
    serverApi.fetchAttendList(startId,endId,page,resultListener);

    }

    @Override
    public void queryEventIds(List<String> list, ResponseCallback resultListener ) {

        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchByIdsWithCallback(list,resultListener);
    }


    /** 保存备忘
     *
     * @param list 参数实体
     * @param resultListener 结果通知
     */
    @Override
    public void saveMemos(List<CalMemoInfo> list, ResponseCallback resultListener) {


        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchMemos(list,resultListener);
    }

    /**
     * @param list 参数实体
     * @param resultListener 结果通知
     */
    @Override
    public void saveContactGroups(List<ContactGroup> list, ResponseCallback resultListener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchEntityList(list,resultListener);
    }

    /** 查询日程CBC
     *
     * @param params 参数实体
     * @param resultListener 结果通知
     */
    @Override
    public void requestEvents(EventRequestParams params, final ResponseCallback resultListener) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchEventSummary(params,resultListener);
    }

    /**
     * Converts the members to AuthContactInfo with CalendarConvertUtils before calling
     * fetchAuthContacts; from is passed through unchanged.
     */
    @Override
    public void updateMembers(List<T_Auth_MemberInfo> members, String from, ResponseCallback resultListener) {
        List<AuthContactInfo> contactList = CalendarConvertUtils.toAuthContactInfoList(members);
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.fetchAuthContacts(contactList, from,resultListener);
    }

    /**
     * Collects auth ids, skipping null members and null or empty ids, then sends both the ids and
     * the original list. Example: [A with "x", null, B with ""] gives ids ["x"]. A null or empty
     * member list still sends an empty id list.
     */
    @Override
    public void removeMembers(List<T_Auth_MemberInfo> members, String from, ResponseCallback resultListener) {
        List<String> authIds = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                T_Auth_MemberInfo item = members.get(i);
                if (item != null) {
                    String authId = item.getAuthID();
                    if (!TextUtils.isEmpty(CalendarConvertUtils.emptyIfNull(authId))) {
                        authIds.add(authId);
                    }
                }
            }
        }
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.updateAuthMembers(authIds, members, from, resultListener);
    }

    /**
     * Forwards the query parameters to queryCalendar.
     */
    @Override
    public void queryCbc(CalendarQueryParams params, ResponseCallback callback) {
        CalendarServerApi serverApi = ModuleServerRegistry.getAccountServer(getCurrentAccount(), CalendarServerApi.class);
        serverApi.queryCalendar(params,callback);
    }

    /**
     * Does not touch the server API. It syncs only the event's BID through LocalCalendarSync, so
     * info must be non-null.
     */
    @Override
    public void updateEvent(T_CAL_EventInfo info) {
        LocalCalendarSync.syncIdToSystem(getCurrentAccount(),info.getBID());
    }

    /**
     * Outcomes: a null listener ends the call with nothing marked. A failure or a null payload
     * calls onError. A non-empty takeup list is tallied, and an empty one marks every contact NONE
     * and reports 0 and 0. Any exception thrown during the cast or the tally is reported through
     * onError.
     */
    private void handleContactsResponse(List<T_ZM_ContactInfo> contactList, String serialNo,
            ResponseInfo info,
            ContactLoadListener listener) {
        if (listener == null)
            return;

        // info must be non-null; a failed response never reaches the cast below.
        if (!info.isSuccess()) {
            listener.onError(new Exception("info is failure=" + info.isFailure()));
            return;
        }

        Object obj = info.getObject();
        if (obj != null) {

            try {

                // The cast is unchecked. A payload that is not a list throws here, and wrong
                // element types throw inside the tally loop; the catch below handles both.
                List<QueryTakeupRespInfo> takeupList = (List<QueryTakeupRespInfo>) obj;
                if (takeupList != null&&!takeupList.isEmpty()){
                    // The tally marks the contacts in place and reports the copy made in its
                    // constructor. That copy holds the same contact objects, so the listener sees
                    // the marks. A null contactList throws in the constructor and ends in onError.
                    InviteStatusTally statusTally = new InviteStatusTally(takeupList, contactList, serialNo).tally();
                    listener.onContactsLoaded(statusTally.getScheduledCount(), statusTally.getDisturbCount(), statusTally.getContacts());
                }else{

                    // With no takeups, the contacts are still reset to NONE so no stale mark from
                    // an earlier query remains. A null list is passed on to the listener as null.
                    if (contactList != null) {
                        for(T_ZM_ContactInfo zmContactInfo:contactList){
                            zmContactInfo
                                    .setMeetingInviteType(T_ZM_ContactInfo.MEETING_INVITE_TYPE.NONE);
                        }
                    }
                    listener.onContactsLoaded(0,0,contactList);
                }
                return;
            } catch (Exception e) {

                e.printStackTrace();

                listener.onError(e);
                return;
            }
        }

        // Reached only when the response succeeded but carried a null object.
        listener.onError(new Exception("info is failure=" + info.isFailure()));
    }

    // 统计联系人的预定与勿扰占用情况
    class InviteStatusTally {
        /**
         * Read only by tally; each entry is one booking whose payload names a contact.
         */
        private List<QueryTakeupRespInfo> takeupList;

        private List<T_ZM_ContactInfo> contactList;
        /**
         * A shallow copy taken at construction and returned by getContacts. It shares its contact
         * objects with contactList, so marks set by tally are visible through it.
         */
        private List<T_ZM_ContactInfo> contactCopy;
        /**
         * Counts contacts, not bookings, and stays 0 until tally() has run.
         */
        private int scheduledCount;
        private int disturbCount;
        /**
         * Bookings whose sync number equals this non-empty value are skipped, so they are never
         * counted against any contact.
         */
        private String serialNo;

        /**
         * contactList must be non-null, since the copy is made here.
         */
        public InviteStatusTally(List<QueryTakeupRespInfo> takeupList, List<T_ZM_ContactInfo> contactList,
                String serialNo) {
            this.takeupList = takeupList;
            this.contactList = contactList;
            this.contactCopy = new ArrayList<T_ZM_ContactInfo>(contactList);
            scheduledCount = 0;
            disturbCount = 0;
            this.serialNo = serialNo;
        }

        /**
         * Runs two passes. The first counts valid bookings per email into two maps by type; the
         * second marks each contact and counts marked contacts. It returns this so the call can be
         * chained as in handleContactsResponse.
         */
        public InviteStatusTally tally() {
            HashMap<String, Integer> scheduledPeople = new HashMap<String, Integer>();
            HashMap<String, Integer> disturbPeople = new HashMap<String, Integer>();
            for (QueryTakeupRespInfo info : takeupList) {

                // A booking is ignored if its enable flag is empty or "N", its booking type is
                // empty or "0", or its payload is empty.
                if (TextUtils.isEmpty(info.getEnableFlag()) || "N".equals(info.getEnableFlag()) || TextUtils.isEmpty(info.getBookingType())
                        || "0".equals(info.getBookingType()) || TextUtils.isEmpty(info.getPayload())) {

                    Logger2.logWarn(logTag, "enableFlag=%s, bt=%s, p=%s", info.getEnableFlag(), info.getBookingType(), info.getPayload());

                    continue;
                }


                if (!TextUtils.isEmpty(serialNo) && !TextUtils.isEmpty(info.getSyncNo()) &&
                        serialNo.equals(info.getSyncNo())) {

                    Logger2.logWarn(logTag,
                            "bid 相同  serialNo=%s, BID=%s, BT=%s, SD=%s, ED=%s", serialNo, info.getBizId(), info.getBookingType(),
                            info.getStartDate(), info.getEndDate());
                    continue;
                }

                // The payload is parsed as ContactInfo JSON and its email becomes the map key. A
                // null result here throws, which handleContactsResponse catches and reports
                // through onError.
                ContactInfo contact = JsonUtil.fromJson(info.getPayload(), ContactInfo.class);
                String email = contact.getEmail();
                // Type "1" counts as do-not-disturb and "2" as scheduled, per the inline notes;
                // any other type is only logged. Example: three type-2 bookings for one email
                // leave that email at 3 in scheduledPeople.
                if ("1".equals(info.getBookingType())) {
                    // 勿扰
                    int number = 1;
                    if (disturbPeople.containsKey(email)) {
                        number += disturbPeople.get(email);
                    }
                    disturbPeople.put(email, number);

                } else if ("2".equals(info.getBookingType())) {
                    // 预定
                    int number = 1;
                    if (scheduledPeople.containsKey(email)) {
                        number += scheduledPeople.get(email);
                    }
                    scheduledPeople.put(email, number);
                } else {

                    Logger2.error(logTag, "BT Error info.getBT()=%s", info.getBookingType());
                }
            }
            // Each contact is reset to NONE, then set to SCH if scheduled. DISTURB overrides SCH
            // when both apply.
            for (T_ZM_ContactInfo contactInfo : contactList) {
                String email = contactInfo.getEmail();

                contactInfo
                        .setMeetingInviteType(T_ZM_ContactInfo.MEETING_INVITE_TYPE.NONE);

                boolean hasScheduledCount = false;
                if (scheduledPeople.containsKey(email) && !(scheduledPeople.get(email).intValue() == 0)) {
                    contactInfo.setMeetingInviteType(T_ZM_ContactInfo.MEETING_INVITE_TYPE.SCH);
                    scheduledCount++;
                    hasScheduledCount = true;
                }
                if (disturbPeople.containsKey(email) && !(disturbPeople.get(email).intValue() == 0)) {
                    contactInfo
                            .setMeetingInviteType(T_ZM_ContactInfo.MEETING_INVITE_TYPE.DISTURB);
                    // The scheduled increment is undone so a contact in both maps is counted once,
                    // as disturbed. Example: A scheduled only, B disturbed only and C in both give
                    // scheduledCount 1 and disturbCount 2, with C marked DISTURB.
                    if (hasScheduledCount) {
                        scheduledCount--;
                    }
                    disturbCount++;
                }
            }
            return this;
        }

        public int getScheduledCount() {
            return scheduledCount;
        }

        public int getDisturbCount() {
            return disturbCount;
        }

        /**
         * Returns the copy rather than the list passed in, with the same contact objects inside.
         */
        public List<T_ZM_ContactInfo> getContacts() {
            return contactCopy;
        }
    }

}
