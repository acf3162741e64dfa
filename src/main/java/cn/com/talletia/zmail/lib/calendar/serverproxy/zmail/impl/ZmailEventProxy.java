/*
 * Carries out calendar event, invite, reminder, takeup and calendar auth member operations for one
 * account by turning domain objects into requests for CalendarHttpUtil and mapping each reply into
 * a ResponseInfo handed to the caller's callback. Summary lists are read from the local event
 * cache rather than the network. Invite replies and id deletions also update EventCacheManager so
 * cached events follow the server. Paged, takeup query and auth member query calls first register
 * with a request tracker, then report the matching response or failure under the returned request
 * id. Every request is scoped by the account key and calendar id set in the constructor.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl;

import android.content.Context;
import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.service.AppResponseCodes;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.contact.util.ContactInfoConverter;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.NonInterruptRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.PersonListRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.SummaryRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventRefMailInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALRemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ManagerTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.module.calcache.EventCacheProvider;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.base.BaseCalendarServerProxy;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.EventRemindBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResultListener;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.TakeupListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarHttpUtil;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.CalendarAuthMemberQueryRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventSimpleListInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.QueryTakeupListRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthAddResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthDelResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthMemberQueryResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.DelTaskupResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventSimpleListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.QueryTakeupListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTaskupResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTakeupResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Results reach callers through the handlers given to CalendarHttpUtil; only the cache-backed
 * summary list and the two request builders return a value directly.
 */
public class ZmailEventProxy extends BaseCalendarServerProxy {

    /**
     * The account key and calendar id come from the account's role (its account id and visit type). Every request below is scoped
     * by them.
     */
    public ZmailEventProxy(CalendarAccount account) {
        // The superclass constructor must run first; accountKey is then set on the inherited field
        // that the requests below read, either through getAccountKey() or directly.
        super(account);
        this.accountKey = account.getCalendarRole().getAccountId();
        this.setCalendarId(account.getCalendarRole().getVisitType());
    }

    /**
     * Reads every cached event for getCacheKey() and narrows them with filterEventSummaries using
     * the fetch object, so no network request is made.
     */
    @Override
    public List<ListItem> fetchSummaryList(EventSummaryFetchObject fetchObject) {
        List<ListItem> summaryList = filterEventSummaries(
                fetchObject,
                new EventCacheProvider(getCacheKey()).getEvents()
        );
        // The size of the filtered list is logged at warn level together with the cache key.
        Logger2.warn(logTag, "MonthSync-getEventsByFilterFromCache， acc =%s,  %d",
                new Object[]{getCacheKey(), Integer.valueOf(summaryList.size())});
        return summaryList;
    }

    /**
     * The wrapper only logs successful payloads; the caller's callback receives every result,
     * including null or failed ones, and must not be null because it is called without a check.
     */
    @Override
    public void fetchInviteList(String id, final InviteListCallback callback) {
        CalendarHttpUtil.getEventInvites(getAccountInfo(), id, getAccountKey(), new InviteListCallback() {
            @Override
            public void onResponse(ResponseInfo<List<InviteInfo>> result) {
                Logger2.debug(logTag, "获取单个事件返回数据===", result);
                if(result != null && result.isSuccess() && result.getObject() != null){
                    List<InviteInfo> inviteInfoList = result.getObject();
                    Logger2.debug(logTag, "获取单个事件返回数据===", inviteInfoList);
                }
                callback.onResponse(result);
            }
        });
    }

    /**
     * Deletion handling in the superclass runs first, then the same ids are removed from the event
     * cache for accountKey so cached summaries no longer include them.
     */
    @Override
    public void deleteByIds(List<String> ids) {
        super.deleteByIds(ids);
        EventCacheManager.removeEventsByIds(accountKey, ids);
    }

    /**
     * Sends the ids to the server delete call; the callback gets the server result directly, and
     * no cache change happens here.
     */
    @Override
    public void onEventIdsSynced(List<String> ids, GenericCallback callback) {
        CalendarHttpUtil.deleteEvents(getAccountInfo(), ids, getAccountKey(), callback);
    }

    @Override
    public void saveEvent(final T_CAL_EventInfo eventInfo, final GenericCallback callback) {
        // A null event is ignored and the callback is never called, so a caller waiting on it gets
        // no reply.
        if(eventInfo == null){
            return;
        }
        Logger2.info(logTag, "deleteEvent:%s , BID: %s", new Object[]{eventInfo.getID(), eventInfo.getBID()});
        // Only the event's BID is sent, wrapped as a one-element list and passed to
        // onEventIdsSynced, so this issues the server delete request for that single event.
        this.onEventIdsSynced(Arrays.asList(eventInfo.getBID()), callback);
    }

    @Override
    public void replyInvite(final InviteReplyInfo reply, final StatusCallback callback) {
        CalendarHttpUtil.handleEventInvite(getAccountInfo(), reply, getAccountKey(), new StatusCallback() {
            @Override
            public void onResponse(ResponseInfo responseInfo) {
                // On a null or failed reply the cache is left untouched and the caller simply
                // receives that reply, which may be null.
                if(responseInfo == null || !responseInfo.isSuccess()){
                    if(callback != null){
                        callback.onResponse(responseInfo);
                    }
                    return;
                }
                String eventId = reply.getEventId();
                String replyType = reply.getReply();
                // The personal message is kept only when the reply type string equals "0"; any
                // other type stores an empty string in the cache.
                String message = "0".equals(replyType) ? reply.getMessage() : "";
                // Example: a reply equal to REPLY_NO caches join status "2", REPLY_YES caches "1",
                // and any other reply keeps the default "0".
                String joinStatus = "0";
                if(InviteReplyInfo.REPLY_NO.equals(replyType)){
                    joinStatus = "2";
                } else if(InviteReplyInfo.REPLY_YES.equals(replyType)){
                    joinStatus = "1";
                }
                // The cache is updated before the callback fires, so a caller that rereads the
                // cache on success already sees the new status and message.
                EventCacheManager.updateByEventId(getAccountKey(), eventId, joinStatus, message);
                if(callback != null){
                    callback.onResponse(responseInfo);
                }
            }
        });
    }

    @Override
    public void updateEventWithRemind(final CALAddEventCallbackInfo callbackInfo,
                                      final T_CAL_EventInfo eventInfo,
                                      final T_CAL_RemindInfo remindInfo) {
        // The local update runs only when the server returned callback info; a null one leaves
        // local data as it was.
        if(callbackInfo != null){
            updateLocalAddOrEditEvent(callbackInfo, eventInfo, remindInfo);
        }
    }

    @Override
    public void addEventWithRemind(final List<CALAddEventCallbackInfo> callbackInfoList,
                                   final T_CAL_EventInfo eventInfo,
                                   final T_CAL_RemindInfo remindInfo) {
        // Only the first callback info is applied, even if several were returned; a null or empty
        // list skips the local update.
        if(callbackInfoList != null && !callbackInfoList.isEmpty()){
            updateLocalAddOrEditEvent(callbackInfoList.get(0), eventInfo, remindInfo);
        }
    }

    @Override
    public void fetchPage(PageInput input, final ResponseCallback callback) {
        // The application context is used for both the request object and the HTTP call.
        Context context = AppContext.getApplication();
        final GetEventSimpleListInfoRequest networkRequest =
                new GetEventSimpleListInfoRequest(context, input, getAccountKey(), getAccountInfo());
        // The tracker returns a request id that both handlers reuse, pairing each reported
        // response or failure with this send.
        final String requestId =
                SummaryRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), networkRequest);
        CalendarHttpUtil.getSimpleEventList(context, networkRequest, new CalendarResponseHandler<GetEventSimpleListResponse>() {
            @Override
            public void notifySuccess(GetEventSimpleListResponse response) {
                SummaryRequestTracker.create()
                        .reportResponse(requestId, getCalendarId(), getAccountKey(), response);
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                // The response data is passed through unconverted, so the caller may receive a
                // null list; the log line below counts that case as 0.
                responseInfo.setObject(response.getData());
                callback.onResponse(responseInfo);
                Log.i("ResponseHandler", "getSimpleEventList onSuccessTransTo： "
                        + (response.getData() != null ? response.getData().size() : 0));
            }

            @Override
            public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                SummaryRequestTracker.create()
                        .reportFailure(requestId, getCalendarId(), accountKey, errorMsg, error);
                // The caller gets only an error built from the server code; the message and
                // exception go to the tracker alone.
                callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
            }
        });
    }

    @Override
    public void sendEventBundle(EventBundle bundle, final GenericCallback callback) {
        // The bundle's key is passed through as the transaction id of the add request.
        CALEventAllInfo eventAllInfo = buildEventAllInfo(bundle.eventInfo,
                bundle.remindInfo,
                bundle.eventRefMail, bundle.key);
        // Unlike the edit path, the add request also carries the calendar id.
        CalendarHttpUtil.addEvent(getAccountInfo(), eventAllInfo, getCalendarId(), getAccountKey(), callback);
    }

    /**
     * 新增单个事件的请求数据封装
     */
    public CALEventAllInfo buildEventAllInfo(T_CAL_EventInfo bsEventInfo,
                                             T_CAL_RemindInfo remindInfo, T_CAL_EventRefMail eventRefMail, String key){
        // 创建请求数据
        CALEventAllInfo calEventAllInfo = new CALEventAllInfo();
        //1）组装事件
        CALEventInfo eventInfo = new CALEventInfo(bsEventInfo);
        // The event is always wrapped; the mail reference list holds one entry, or stays empty
        // when eventRefMail is null; the reminder list always holds exactly one entry wrapping
        // remindInfo as given, null included.
        calEventAllInfo.setEventInfo(eventInfo);
        //2）组装邮件
        List<CALEventRefMailInfo> eventRefMailInfoList = new ArrayList<CALEventRefMailInfo>();
        if(eventRefMail != null){
            CALEventRefMailInfo eventRefMailInfo = new CALEventRefMailInfo(eventRefMail);
            eventRefMailInfoList.add(eventRefMailInfo);
        }
        calEventAllInfo.setRefMailInfos(eventRefMailInfoList);
        //3）组装提醒
        List<CALRemindInfo> remindInfoList = new ArrayList<CALRemindInfo>();
        CALRemindInfo calRemindInfo = new CALRemindInfo(remindInfo);
        remindInfoList.add(calRemindInfo);
        calEventAllInfo.setRemindInfos(remindInfoList);

        calEventAllInfo.transId = key; // 透传参数

        return calEventAllInfo;
    }

    @Override
    public void sendEventRemindBundle(EventRemindBundle bundle, final GenericCallback callback) {
        T_CAL_EventInfo bsEventInfo = bundle.eventInfo;
        T_CAL_RemindInfo remindInfo = bundle.remindInfo;

        // Edit requests carry only the event and its reminder, with no mail references and no
        // transaction id.
        CALEventAllInfo eventAllInfo = buildEventWithRemind(bsEventInfo, remindInfo);

        CalendarHttpUtil.editEvent(getAccountInfo(), eventAllInfo, getAccountKey(), callback);
    }

    /**
     * 编辑单个事件的请求数据封装
     */
    public CALEventAllInfo buildEventWithRemind(T_CAL_EventInfo bsEventInfo, T_CAL_RemindInfo remindInfo){
        // 创建更新数据
        CALEventAllInfo calEventAllInfo = new CALEventAllInfo();
        //1）组装事件
        CALEventInfo eventInfo = new CALEventInfo(bsEventInfo);
        // Unlike buildEventAllInfo, a null remindInfo gives an empty reminder list instead of a
        // one-entry list.
        calEventAllInfo.setEventInfo(eventInfo);
        //2）组装提醒
        List<CALRemindInfo> remindInfoList = new ArrayList<CALRemindInfo>();
        if(remindInfo != null){
            CALRemindInfo calRemindInfo = new CALRemindInfo(remindInfo);
            remindInfoList.add(calRemindInfo);
        }
        calEventAllInfo.setRemindInfos(remindInfoList);
        return calEventAllInfo;
    }

    @Override
    public void fetchEventDetail(String id, final EventDetailCallback callback) {
        // This local variable shadows the accountKey field and holds the cache key; the request
        // receives both the cache key and getAccountKey() as separate arguments.
        String accountKey = getCacheKey();
        CalendarHttpUtil.getEventDetail(getAccountInfo(), accountKey, getAccountKey(), id,
                new EventDetailCallback() {
                    @Override
                    public void onResponse(ResponseInfo<EventDetailCallback.EventDetail> result) {
                        // Every result is forwarded unchanged, so the caller must handle null or
                        // failed replies and must itself be non-null.
                        callback.onResponse(result);
                    }
                });
    }

    @Override
    public void queryContactsTakeup(List<T_ZM_ContactInfo> contactList, String etag, String lastSyncTime, String scene, final TakeupListCallback callback) {
        // Local contact rows are converted to network contact objects before being packed with
        // etag, last sync time and scene into the query.
        List<ContactInfo> contactInfoList = ContactInfoConverter.toContactInfoList(contactList);
        QueryTakeupReqInfo reqInfo =
                new QueryTakeupReqInfo(contactInfoList, etag, lastSyncTime, scene);
        Context context = AppContext.getApplication();
        final QueryTakeupListRequest networkRequest =
                new QueryTakeupListRequest(context, reqInfo, getAccountInfo());
        // As in fetchPage, the id returned by sendRequest ties this query to its later response or
        // failure report.
        final String requestId =
        NonInterruptRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), networkRequest);
        CalendarHttpUtil.queryTakeupList(context, networkRequest,
                new CalendarResponseHandler<QueryTakeupListResponse>() {
            @Override
            public void notifySuccess(QueryTakeupListResponse response) {
                NonInterruptRequestTracker.create()
                        .reportResponse(requestId, getCalendarId(), getAccountKey(), response);
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                // The raw response data becomes the result object, unconverted and possibly null.
                responseInfo.setObject(response.getData());
                callback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                NonInterruptRequestTracker.create()
                        .reportFailure(requestId, getCalendarId(), getAccountKey(), errorMsg, error);
                // Failures always report a failure code to the caller. The server error code is
                // recorded only by the tracker.
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.failureCode);
                callback.onResponse(responseInfo);
            }
        });
    }

    @Override
    public void sendContactBundle(final ContactBundle bundle, final ActionCallback callback) {
        //1、准备数据

        ManagerTakeupReqInfo entity = new ManagerTakeupReqInfo(bundle);
        //请求网络
        if(bundle.selected){
            // 编辑
            EditReport.requestEdit(bundle.id, getCalendarId(), getAccountKey());
        }else{
            // 添加
            CreateReport.requestCreate(bundle.id, getCalendarId(), getAccountKey());
        }
        // bundle.selected decides between edit and create, and the same flag picks the report type
        // in each handler; for example selected true sends EditReport.requestEdit here and
        // EditReport.responseEdit on any outcome.
        CalendarHttpUtil.managerTakeup(getAccountInfo(), entity, bundle, getAccountKey(), new ManagerTakeupResponseHandler(){
            @Override
            public void notifySuccess(ManagerTaskupResponse manageResponseEntity) {
                if(bundle.selected){
                    // 编辑
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), true,
                            JsonUtil.toJson(manageResponseEntity.getData()));
                }else{
                    // 添加
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(),true,
                            JsonUtil.toJson(manageResponseEntity.getData()));
                }

                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                info.setObject(manageResponseEntity.getData());
                // The success report, carrying the response data as JSON, is sent before the
                // callback fires.
                callback.onResponse(info);
            }

            @Override
            public void deliverFailure(ManagerTaskupResponse manageResponseEntity) {
                // A failure entity carries the server result code as the response object and its
                // description as the error message. A null entity yields a plain failure instead.
                if(manageResponseEntity != null){
                    ResponseInfo responseInfo = new ResponseInfo(ResponseInfo.enumResponseCode.FAILURE);
                    responseInfo.setObject(manageResponseEntity.getResultCode());
                    responseInfo.setErrMsg(manageResponseEntity.getResultDesc());
                    callback.onResponse(responseInfo);
                } else {
                    callback.onResponse(new ResponseInfo(AppResponseCodes.failureCode));
                }
                // A null entity is reported with an empty string, and this report is sent only
                // after the callback has already been invoked.
                String entityInfo = manageResponseEntity != null ? JsonUtil.toJson(manageResponseEntity.getData()) : "";
                if(bundle.selected){
                    // 编辑
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), false, entityInfo);
                }else{
                    // 添加
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(),false,entityInfo);
                }
            }

            @Override
            public void notifyFailure(Throwable exception, String errorCode, String errorMsg) {
                // Both branches build the error payload with EditReport.buildErrorJson, including
                // the create branch.
                if(bundle.selected){
                    // 编辑
                    EditReport.responseEdit(bundle.id, getCalendarId(), getAccountKey(), false,
                            EditReport.buildErrorJson(errorMsg, exception));
                }else{
                    // 添加
                    CreateReport.reportCreateResponse(bundle.id, getCalendarId(), getAccountKey(),false,
                            EditReport.buildErrorJson(errorMsg, exception));
                }

                // The caller gets an error built from the server code only after the failure has
                // been reported.
                callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
            }
        });
    }

    @Override
    public void fetchStringList(List<String> stringList, final ResultListener callback) {
        // The strings are passed to the takeup delete call; on success the response body is not
        // read and the caller gets a success response with no object.
        Logger2.info(logTag, "delTakeup: %s", new Object[]{stringList});
        CalendarHttpUtil.deleteTakeup(getAccountInfo(), stringList, getAccountKey(),
                new CalendarResponseHandler<DelTaskupResponse>() {
                    @Override
                    public void notifySuccess(DelTaskupResponse response) {
                        ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                        callback.onResponse(responseInfo);
                    }

                    @Override
                    public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                        callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
                    }
                });
    }

    @Override
    public void fetchEventSummary(EventRequestParams params, final ResponseCallback callback) {
        // The flag is copied into a final local so the anonymous handler can use it when
        // converting members.
        final boolean enabled = params.enabled;
        Context context = AppContext.getApplication();
        final CalendarAuthMemberQueryRequest networkRequest =
                new CalendarAuthMemberQueryRequest(context, params, getAccountInfo());
        final String requestId =
        PersonListRequestTracker.create().sendRequest(getCalendarId(), accountKey, networkRequest);
        CalendarHttpUtil.queryCalendarAuthMembers(context, networkRequest,
                new CalendarResponseHandler<CalendarAuthMemberQueryResponse>() {

                    @Override
                    public void notifySuccess(CalendarAuthMemberQueryResponse response) {
                        PersonListRequestTracker.create()
                                .reportResponse(requestId, getCalendarId(), accountKey, response);
                        ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                        // Server members are converted with the request's enabled flag, so the
                        // same reply yields different member info depending on the params.
                        responseInfo.setObject(CalendarConvertUtils.toAuthMemberInfoList(response.getData(), enabled));
                        callback.onResponse(responseInfo);
                    }

                    @Override
                    public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                        PersonListRequestTracker.create()
                                .reportFailure(requestId, getCalendarId(), accountKey, errorMsg, error);
                        callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
                    }
                });
    }

    @Override
    public void fetchAuthContacts(List<AuthContactInfo> contactList, String calendarId, final ResponseCallback callback) {
        // The calendarId argument, not this proxy's own calendar id, picks the calendar the
        // contacts are added to.
        CalendarHttpUtil.calendarAuthAdd(getAccountInfo(), calendarId, contactList, new CalendarResponseHandler<CalendarAuthAddResponse>(){
            @Override
            public void notifySuccess(CalendarAuthAddResponse response) {
                // The base handler's success step runs first, then the returned members are
                // converted with the enabled flag fixed to false.
                super.notifySuccess(response);
                Logger2.debug("AddAuth", "onSuccessTransTo: "+response, new Object[0]);
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                responseInfo.setObject(CalendarConvertUtils.toAuthMemberInfoList(response.getData(), false));
                callback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
            }
        });
    }

    @Override
    public void updateAuthMembers(List<String> accountList, final List<T_Auth_MemberInfo> memberList, String calendarId, final ResponseCallback callback) {
        // Only the account list is sent to the server; memberList is never sent.
        CalendarHttpUtil.calendarAuthDel(getAccountInfo(), calendarId, accountList, new CalendarResponseHandler<CalendarAuthDelResponse>(){
            @Override
            public void notifySuccess(CalendarAuthDelResponse response) {
                super.notifySuccess(response);
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                // On success the caller gets back the same memberList reference it passed in, not
                // data from the server reply.
                responseInfo.setObject(memberList);
                callback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable error, String errorCode, String errorMsg) {
                // A failure returns only an error built from the server code, with no member list
                // attached.
                callback.onResponse(ResponseInfo.popUpErrorWithCode(errorCode));
            }
        });
    }

}
