/*
 * Proxies calendar server calls for one mail account and keeps the shared event cache in step with
 * what the server returns. Each network method builds a request from the application context, the
 * account info and usually getAccountKey(), then sends it. The handler turns success or failure
 * into a ResponseInfo for the caller's callback, and failures become
 * ResponseInfo.popUpErrorWithCode(code). Server ids for added or edited events are written into
 * EventCacheManager under getCacheKey(). queryCalendar saves user settings under that same key,
 * and getCurrentAccountId reads them from there. Summary pages are read from EventCache and pass a
 * date range check and an optional filter code, while many lookup and write methods here are empty
 * or return null or an empty list.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.service.AppResponseCodes;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.NonInterruptRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.PersonListRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CalUserConfigHolder;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ContactPair;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.module.ResultCallback;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCache;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.module.userconfig.UserConfigProvider;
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
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarHttpUtil;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmdr.GetEventModifyRecordRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmdr.GetEventModifyRecordResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoAddRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoAddResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoDelRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoDelResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoQueryRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo.CalendarMemoQueryResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify.CalendarNotifyManageRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify.CalendarNotifyManageResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify.CalendarNotifyQueryRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify.CalendarNotifyQueryResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarQueryParams;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarUserConfigRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarUserConfigResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.CalendarAuthMemberQueryRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.QueryTakeupListRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthAddResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthDelResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthMemberQueryResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.QueryTakeupListResponse;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * @desc : 日历请求代理类
 */
public abstract class BaseCalendarServerProxy extends AccountService implements CalendarServerApi {
    /**
     * Computed from the runtime class, so an instance of a subclass logs under that subclass's
     * simple name rather than this base class's name.
     */
    protected final String logTag = this.getClass().getSimpleName();
    /**
     * Starts as an empty string, not null, so requests and trackers that read getAccountKey() get
     * a non-null value until it is reassigned.
     */
    protected String accountKey = "";
    /**
     * Package-private and empty until setCalendarId runs; read through getCalendarId() and passed
     * to every request-tracker call in this class.
     */
    String calendarId = "";
    public BaseCalendarServerProxy(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    public String getAccountKey() {
        return accountKey;
    }

    /**
     * Derived afresh on each call from the current account info by CalendarUtils.getInfoKey. It is
     * the key for the event cache and for the user config that queryCalendar saves, so both stay
     * tied to the same account.
     */
    public String getCacheKey() {
        return CalendarUtils.getInfoKey(getAccountInfo());
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * Builds a server date-time string from the user config's sndw setting: either a fixed default
     * date or an offset from the server's current time.
     */
    @Override
    public String getCurrentAccountId() {
        // Reads the settings that queryCalendar saved under getCacheKey(); a null holder, or one
        // whose isSndwEnabled() is false, leaves val at its default.
        CalUserConfigHolder userConfigHolder = UserConfigProvider.getConfig(getAccountInfo(), getCacheKey());
        // Default window value, also passed to getSndValue as its fallback. With no config or sndw
        // disabled, val stays 30 and the else branch calls getValidDateTime2 with the server's
        // current time string and -30.
        int val = 30;
        if (null != userConfigHolder && userConfigHolder.isSndwEnabled()) {
            val = userConfigHolder.getSndValue(val);
        }
        String accountId;
        // -1 is a special value: instead of an offset from now, the result is
        // DateConstants.defaultDateTime parsed to milliseconds and formatted back through
        // DateFormatUtil.
        if (val == -1) {
            accountId = DateFormatUtil.formatMillis(DateFormatUtil.parseToMillis(DateConstants.defaultDateTime));
        } else {
            // Any other value is negated before use, so a config value of 7 gives
            // getValidDateTime2 an offset of -7 from the server's current time string.
            accountId = DateFormatUtil.getValidDateTime2(TimeZoneUtil.getServerNowString(), -val);
        }
        Logger2.info(logTag, "getLocalValidEarliestDateTime(%s): %d, %s", getAccountKey(), -val, accountId);
        return accountId;
    }

    /**
     * Wraps the event's business id (getBID) in a new mutable list; a null event gives an empty
     * list, never null.
     */
    public List<String> listEventIds(T_CAL_EventInfo eventInfo) {
        List<String> ids = new ArrayList<>();
        if (null != eventInfo) {
            ids.add(eventInfo.getBID());
        }
        return ids;
    }


    /**
     * Applies the ids the server returned after an add or edit to the local event and refreshes
     * its cache entry. If any of the three arguments is null, nothing changes and nothing is
     * logged.
     */
    protected final void updateLocalAddOrEditEvent(CALAddEventCallbackInfo callbackInfo, T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo) {
        if (null == callbackInfo || null == eventInfo || null == remindInfo) {
            return;
        }
        // The event passed in is mutated here: its business id, event id and sync number now come
        // from the callback, and the summary built below reads these new values.
        eventInfo.setBID(callbackInfo.getBusinessId());
        eventInfo.setID(callbackInfo.getEventId());
        eventInfo.setSYNNO(callbackInfo.getSyncNo());
        String infoKey = getCacheKey();
        if (!TextUtils.isEmpty(infoKey)) {
            // Removes cached items with the callback's event id before the summary rebuilt from
            // the event and remind info is put. With an empty cache key both steps are skipped,
            // but the warning log still runs.
            EventCacheManager.removeEventsByIds(infoKey, Collections.singletonList(callbackInfo.getEventId()));
            EventCacheManager.putEvent(infoKey, SimpleEventInfo.fromEventInfo(eventInfo, remindInfo));
        }
        Logger2.logWarn(logTag, "updateLocalAddOrEditEventData: %s , %s ==%s", infoKey, eventInfo.getTitle(), eventInfo.getBID());
    }

    /**
     * Pushes server ids from an add callback onto cached items found by their temporary id; a null
     * callback does nothing.
     */
    protected void updateLocalEventFromCallback(CALAddEventCallbackInfo callbackInfo) {
        if (null != callbackInfo) {
            EventInfoDao eventInfoDao = EventInfoDao.getInstance();
            String businessId = callbackInfo.getBusinessId();
            String eventId = callbackInfo.getEventId();
            String syncNo = callbackInfo.getSyncNo();
            // When the callback carries no sync number, ServerIdResolver is asked for a SYNNO
            // value using the business id and the event DAO. If that also comes back empty,
            // updateLocalEvent returns without changing anything.
            if (TextUtils.isEmpty(syncNo)) {
                syncNo = ServerIdResolver.lookupFirstNonEmpty(
                        "BID", businessId,
                        "SYNNO", eventInfoDao);
            }
            updateLocalEvent(eventId, businessId, syncNo);
        }
    }

    /**
     * All three strings must be non-empty, or the method returns at once. Each cached item under
     * getCacheKey() that passes test() is handed to onResult; the parameters are captured by the
     * anonymous filter, so they must stay effectively final.
     */
    protected void updateLocalEvent(String eventTempId, String businessId, String syncNo) {
        if (TextUtils.isEmpty(eventTempId) || TextUtils.isEmpty(businessId) || TextUtils.isEmpty(syncNo)) {
            return;
        }
        String infoKey = getCacheKey();
        EventCacheManager.updateMatching(infoKey, new ResultCallback.FilterCallback<ListItem>() {
            @Override
            public boolean test(ListItem item) {
                // Compares eventTempId with getSubtitle(); because equals is called on
                // eventTempId, which is non-empty here, a null subtitle simply does not match.
                return eventTempId.equals(item.getSubtitle());
            }

            @Override
            public void onResult(ListItem item) {
                Logger2.info(logTag, "updateLocalEvent exec: %s, %s , %s", eventTempId, item.getSubtitle(), item.getLabel());
                // Matched items that are not SimpleEventInfo are only logged. Only a
                // SimpleEventInfo gets the new business id, the sync number and an enable flag of
                // "Y".
                if (item instanceof SimpleEventInfo) {
                    SimpleEventInfo simpleEvent = (SimpleEventInfo) item;
                    Logger2.info(logTag, "updateLocalEvent: ", simpleEvent.getBizId(), simpleEvent.getSubject(), businessId, syncNo);
                    simpleEvent.setBizId(businessId);
                    simpleEvent.setSyncNo(syncNo);
                    simpleEvent.setEnableFlag("Y");
                }
            }
        });
    }

    /**
     * Fetches the account's calendar user settings and stores them through UserConfigProvider,
     * where getCurrentAccountId reads them later.
     */
    @Override
    public void queryCalendar(CalendarQueryParams params, ResponseCallback responseCallback) {
        Context context = AppContext.getApplication();
        CalendarUserConfigRequest userConfigRequest = new CalendarUserConfigRequest(context, params, getAccountKey(), getAccountInfo());
        userConfigRequest.send(context, new CalendarResponseHandler<CalendarUserConfigResponse>() {
            @Override
            public void notifySuccess(CalendarUserConfigResponse response) {
                // 更新 用户个人设置啊
                UserConfigProvider.saveConfigs(getCacheKey(), response.getData());
                // The settings are saved before this check, so they are stored even when the
                // caller passes no callback. On success the callback's object is
                // response.getData().
                if (null == responseCallback) {
                    return;
                }
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                responseInfo.setObject(response.getData());
                responseCallback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable t, String errCode, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                // The failure is always logged first; a null callback then ends the call, and
                // otherwise the error code becomes a pop-up error response.
                if (null == responseCallback) {
                    return;
                }
                responseCallback.onResponse(ResponseInfo.popUpErrorWithCode(errCode));
            }
        });
    }


    /**
     * Sends authContacts for eventId through calendarAuthAdd. The callback is used on every path
     * without a null check, so callers must pass one.
     */
    @Override
    public void fetchAuthContacts(List<AuthContactInfo> authContacts, String eventId, ResponseCallback responseCallback) {
        CalendarHttpUtil.calendarAuthAdd(getAccountInfo(), eventId, authContacts, new CalendarResponseHandler<CalendarAuthAddResponse>() {
            @Override
            public void notifySuccess(CalendarAuthAddResponse response) {
                Logger2.logDebug("AddAuth", "onSuccessTrans: " + response);
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                // The server data is converted by toAuthMemberInfoList with false as its flag;
                // fetchEventSummary passes params.enabled in the same position.
                responseInfo.setObject(CalendarConvertUtils.toAuthMemberInfoList(response.getData(), false));
                responseCallback.onResponse(responseInfo);
            }

            // deliverFailure receives a parsed response, so its own error code and display message
            // go into a failureCode ResponseInfo. notifyFailure has only a code and uses
            // popUpErrorWithCode instead.
            @Override
            public void deliverFailure(CalendarAuthAddResponse response) {
                Logger2.info("ResponseHandler", "onFailureTransTo: ", response);
                responseCallback.onResponse(new ResponseInfo(AppResponseCodes.failureCode, response.getErrCode(), response.getDisplayMessage()));
            }

            @Override
            public void notifyFailure(Throwable t, String errCode, String displayMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", displayMsg, Log.getStackTraceString(t));
                responseCallback.onResponse(ResponseInfo.popUpErrorWithCode(errCode));
            }

        });
    }

    /**
     * Sends idsToRemove to calendarAuthDel. On success the caller gets back the freshMembers list
     * it passed in, unchanged, rather than data from the server response; the callback must be
     * non-null.
     */
    @Override
    public void updateAuthMembers(List<String> idsToRemove, List<T_Auth_MemberInfo> freshMembers, String eventId, ResponseCallback responseCallback) {
        CalendarHttpUtil.calendarAuthDel(getAccountInfo(), eventId, idsToRemove, new CalendarResponseHandler<CalendarAuthDelResponse>() {
            @Override
            public void notifySuccess(CalendarAuthDelResponse response) {
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                responseInfo.setObject(freshMembers);
                responseCallback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String msg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", msg, Log.getStackTraceString(t));
                responseCallback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }


    /**
     * Sends contactGroups with a notify manage request. Success carries a plain success code with
     * no object, and the callback may be null on both paths.
     */
    @Override
    public void fetchEntityList(List<ContactGroup> contactGroups, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        CalendarNotifyManageRequest manageRequest = new CalendarNotifyManageRequest(context, contactGroups, getAccountKey(), getAccountInfo());
        manageRequest.send(context, new CalendarResponseHandler<CalendarNotifyManageResponse>() {
            @Override
            public void notifySuccess(CalendarNotifyManageResponse response) {
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                if (null != callback) {
                    callback.onResponse(responseInfo);
                }
            }

            @Override
            public void notifyFailure(Throwable t, String code, String display) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", display, Log.getStackTraceString(t));
                // Passes the throwable and display text to the handler's own onFailure before the
                // callback response is built.
                super.onFailure(t, display);
                if (null != callback) {
                    callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
                }
            }
        });
    }

    /**
     * Queries with groupId and hands response.getData() to the callback as it is, with no null
     * normalisation; the callback must be non-null.
     */
    @Override
    public void queryById(String groupId, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        CalendarNotifyQueryRequest queryRequest = new CalendarNotifyQueryRequest(context, groupId, getAccountKey(), getAccountInfo());
        queryRequest.send(context, new CalendarResponseHandler<CalendarNotifyQueryResponse>() {
            @Override
            public void notifySuccess(CalendarNotifyQueryResponse response) {
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                info.setObject(response.getData());
                callback.onResponse(info);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    @Override
    public void fetchEventSummary(EventRequestParams params, ResponseCallback responseCallback) {
        // params.enabled decides two things: whether the query is registered with
        // PersonListRequestTracker, and the flag given to toAuthMemberInfoList on success.
        boolean flag = params.enabled;
        String searchKey = params.value;

        Context context = AppContext.getApplication();
        CalendarAuthMemberQueryRequest manageRequest = new CalendarAuthMemberQueryRequest(context, params, getAccountInfo());

        // When the flag is false, requestId stays null and the TextUtils.isEmpty checks in both
        // handlers skip the tracker reports. Otherwise the tracker receives the calendar id, the
        // search value and the request before it is sent.
        String requestId = flag
                ? PersonListRequestTracker.create().sendRequest(getCalendarId(), searchKey, manageRequest)
                : null;
        CalendarHttpUtil.queryCalendarAuthMembers(context, manageRequest, new CalendarResponseHandler<CalendarAuthMemberQueryResponse>() {
            @Override
            public void notifySuccess(CalendarAuthMemberQueryResponse data) {
                // The tracker receives the raw response, while the caller receives the member list
                // converted from data.getData().
                if (!TextUtils.isEmpty(requestId)) {
                    PersonListRequestTracker.create().reportResponse(requestId, getCalendarId(), searchKey, data);
                }
                ResponseInfo responseInfo = new ResponseInfo(AppResponseCodes.successCode);
                responseInfo.setObject(CalendarConvertUtils.toAuthMemberInfoList(data.getData(), flag));
                responseCallback.onResponse(responseInfo);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String msg) {
                super.onFailure(t, msg);
                if (!TextUtils.isEmpty(requestId)) {
                    PersonListRequestTracker.create().reportFailure(requestId, getCalendarId(), searchKey, msg, t);
                }
                responseCallback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    /**
     * Sends a modify-record query for eventId; the callback must be non-null.
     */
    @Override
    public void fetchByIdWithCallback(String eventId, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        GetEventModifyRecordRequest modifyRecordRequest = new GetEventModifyRecordRequest(context, getAccountKey(), eventId, getAccountInfo());
        modifyRecordRequest.send(AppContext.getApplication(), new CalendarResponseHandler<GetEventModifyRecordResponse>() {
            @Override
            public void notifySuccess(GetEventModifyRecordResponse response) {
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                List<ContactPair> contactPairs = response.getData();
                // A null data list from the server becomes an empty list, so on success the
                // callback's object is never null and can be iterated directly.
                if (null == contactPairs) {
                    contactPairs = Collections.emptyList();
                }
                info.setObject(contactPairs);
                callback.onResponse(info);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    @Override
    public List<ListItem> listSummaries() {
        return Collections.emptyList();
    }

    /**
     * Passes notModify, remindInfo and disabledFlag straight into a memo query request together
     * with the account key and account info.
     */
    @Override
    public void fetchAttendList(String notModify, String remindInfo, int disabledFlag, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        CalendarMemoQueryRequest request = new CalendarMemoQueryRequest(context, notModify, remindInfo, disabledFlag, getAccountKey(), getAccountInfo());
        request.send(AppContext.getApplication(), new CalendarResponseHandler<CalendarMemoQueryResponse>() {
            @Override
            public void notifySuccess(CalendarMemoQueryResponse response) {
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                List<CalMemoInfo> data = response.getData();
                // As in fetchByIdWithCallback, a null data list becomes an empty list, so success
                // always delivers a list.
                if (null == data) {
                    data = Collections.emptyList();
                }
                info.setObject(data);
                callback.onResponse(info);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    /**
     * Sends calMemoInfos with a memo add request; the callback must be non-null.
     */
    @Override
    public void fetchMemos(List<CalMemoInfo> calMemoInfos, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        CalendarMemoAddRequest addRequest = new CalendarMemoAddRequest(context, calMemoInfos, getAccountKey(), getAccountInfo());
        addRequest.send(AppContext.getApplication(), new CalendarResponseHandler<CalendarMemoAddResponse>() {
            @Override
            public void notifySuccess(CalendarMemoAddResponse response) {
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                // On success the object is the Boolean from isSuccess() on the success-coded info
                // just built, not data taken from the response.
                info.setObject(info.isSuccess());
                callback.onResponse(info);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    /**
     * Sends ids with a memo delete request; success and failure are shaped exactly as in
     * fetchMemos, with a Boolean object on success.
     */
    @Override
    public void fetchByIdsWithCallback(List<String> ids, ResponseCallback callback) {
        Context context = AppContext.getApplication();
        CalendarMemoDelRequest delRequest = new CalendarMemoDelRequest(context, ids, getAccountKey(), getAccountInfo());
        delRequest.send(AppContext.getApplication(), new CalendarResponseHandler<CalendarMemoDelResponse>() {
            @Override
            public void notifySuccess(CalendarMemoDelResponse response) {
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                info.setObject(info.isSuccess());
                callback.onResponse(info);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                Logger2.logWarn("ResponseHandler", "onFailure: %s, %s", strMsg, Log.getStackTraceString(t));
                callback.onResponse(ResponseInfo.popUpErrorWithCode(code));
            }
        });
    }

    @Override
    public void queryTakeup(QueryTakeupReqInfo reqInfo, ResponseFlagCallback responseCallback) {
        Logger2.logDebug(getClass().getSimpleName(), "---queryAsyncTakeupList--start--");
        Context context = AppContext.getApplication();
        QueryTakeupListRequest request = new QueryTakeupListRequest(context, reqInfo, getAccountInfo());
        // Registers the request with NonInterruptRequestTracker before sending it, so
        // createTakeupCallback can report the outcome under the returned id.
        String requestId = NonInterruptRequestTracker.create().sendRequest(getCalendarId(), getAccountKey(), request);
        CalendarResponseHandler<QueryTakeupListResponse> callback = createTakeupCallback(requestId, responseCallback);
        CalendarHttpUtil.queryTakeupList(context, request, callback);
    }

    /**
     * Unlike the other handlers here, the result goes to a ResponseFlagCallback whose second
     * argument is true on success and false on failure. Each outcome is also reported to the
     * tracker under requestId with the calendar id and account key.
     */
    @NonNull
    private CalendarResponseHandler<QueryTakeupListResponse> createTakeupCallback(String requestId, ResponseFlagCallback responseCallback) {
        return new CalendarResponseHandler<QueryTakeupListResponse>() {
            @Override
            public void notifySuccess(QueryTakeupListResponse response) {
                NonInterruptRequestTracker.create().reportResponse(requestId, getCalendarId(), getAccountKey(), response);
                Logger2.logDebug("ResponseHandler", "---queryAsyncTakeupList--success--end--");
                ResponseInfo info = new ResponseInfo(AppResponseCodes.successCode);
                info.setObject(response.getData());
                responseCallback.onResponse(info, true);
            }

            @Override
            public void notifyFailure(Throwable t, String code, String strMsg) {
                NonInterruptRequestTracker.create().reportFailure(requestId, getCalendarId(), accountKey , strMsg, t);
                Logger2.logDebug("ResponseHandler", "---queryAsyncTakeupList--onFailure--");
                responseCallback.onResponse(ResponseInfo.popUpErrorWithCode(code), false);
            }
        };
    }

    //------------------------------------  以下是 默认的 实现 开始--------------------------------

    public List<T_CAL_EventInfo> fetchEvents(EventSummaryFetchObject fetchObject) {
        // Returns null in this class, as do the other base versions of lookups in this section.
        // Code that may reach this version must check for null, unlike listSummaries and
        // fetchSummaryList, which return empty lists.
        return null;
    }


    public List<CALEventAllInfo> getEventAllInfos(T_CAL_EventInfo eventInfo) {
        return null;
    }


    public List<CALEventAllInfo> getEventAlarms(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo) {
        return null;
    }


    /**
     * Does nothing here; the callback is never called, so a caller waiting on it gets no answer
     * from this version. The other empty callback methods below behave the same way.
     */
    @Override
    public void fetchPage(PageInput pageInput, ResponseCallback callback) {
    }

    @Override
    public void saveEvent(T_CAL_EventInfo eventInfo, GenericCallback statusCallback) {
    }

    public void applyEventRefMail(T_CAL_EventRefMail eventRefMail) {
    }

    public void applyRemindInfo(T_CAL_RemindInfo remindInfo) {
    }

    @Override
    public void replyInvite(InviteReplyInfo replyInfo, StatusCallback callback) {
    }

    @Override
    public void sendEventBundle(EventBundle eventBundle, GenericCallback callback) {
    }

    @Override
    public void sendEventRemindBundle(EventRemindBundle eventBundle, GenericCallback callback) {
    }

    @Override
    public void sendContactBundle(ContactBundle contactBundle, ActionCallback callback) {
    }

    @Override
    public void fetchEventDetail(String eventId, EventDetailCallback eventDetailCallback) {
    }

    @Override
    public void fetchInviteList(String eventId, InviteListCallback callback) {
    }

    public void onEventChanged(String businessId, String eventId) {
    }

    @Override
    public void addEventCallbacks(List<CALAddEventCallbackInfo> callbackList) {
    }

    public void onEventIdsSynced(List<String> eventIds, GenericCallback statusCallback) {
    }

    @Override
    public void fetchStringList(List<String> objects, ResultListener callback) {
    }

    @Override
    public void queryContactsTakeup(List<T_ZM_ContactInfo> contactList, String accountName, String calendarId, String emailId, TakeupListCallback callback) {
    }

    //------abs  T_CAL_EventInfo---------------
    @Override
    public T_CAL_EventInfo getEventById(String eventId) {
        // Returns null for any id in this class, so a caller cannot tell a missing event from this
        // base behaviour.
        return null;
    }

    public void onEventSaved(T_CAL_EventInfo eventInfo) {
    }

    @Override
    public void deleteByIds(List<String> eventIds) {
    }

    @Override
    public T_CAL_EventInfo getEventByKey(String eventId) {
        return null;
    }

    public void onEventDeleted(T_CAL_EventInfo eventInfo) {
    }

    @Override
    public void addEventTypes(List<CALEventTypeInfo> eventTypeInfos) {
    }


    //------abs  T_CAL_RemindInfo---------------

    @Override
    public T_CAL_RemindInfo getRemindByEventId(String eventId) {
        return null;
    }

    public void removeRemind(String eventId) {
    }

    /**
     * Null, not an empty list; callers iterating the result must check first.
     */
    @Override
    public List<CALEventAllInfo> listAllEvents() {
        return null;
    }

    //---T_CAL_EventInfo T_CAL_RemindInfo T_CAL_EventRefMail T_CAL_EventInviteRefInfo------------
    public void removeEventById(String eventId) {
    }

    public T_CAL_EventRefMail getEventRefMail(String eventId) {
        return null;
    }


    /**
     * Null in this class, like listAllEventsCached and the event type and invite lists below.
     */
    @Override
    public List<String> listIds() {
        return null;
    }

    @Override
    public T_CAL_EventInviteRefInfo getInviteRef(String eventId) {
        return null;
    }

    @Override
    public List<CALEventAllInfo> listAllEventsCached() {
        return null;
    }

    @Override
    public List<CALEventTypeInfo> listEventTypes() {
        return null;
    }

    @Override
    public List<InviteInfo> listInvites(String inviteId) {
        return null;
    }

    @Override
    public List<CALEventTypeInfo> listEventTypesCached() {
        return null;
    }

    @Override
    public List<ListItem> fetchSummaryList(EventSummaryFetchObject sfObj) {
        // An empty list rather than null, so callers can iterate it safely.
        return Collections.emptyList();
    }


    /**
     * Builds a page from cached summaries instead of asking the server.
     */
    @Override
    public List<ListItem> fetchSummaryPage(EventSummaryFetchObject sfObj) {
        // Reads cached items for sfObj.accountKey, the fetch object's key, not this proxy's
        // accountKey field.
        List<ListItem> items = EventCache.getEventsForAccount(sfObj.accountKey);
        // Copies into a new ArrayList, and that copy is what filterEventSummaries iterates, not
        // the list EventCache returned.
        items = new ArrayList<>(items);
        return filterEventSummaries(sfObj, items);

    }

    /**
     * Parses the server date-time strings into range bounds, then filters with the fetch object's
     * filter code and account key. start must parse to a non-null Calendar, because isInRange
     * calls start.after on it.
     */
    @NonNull
    protected List<ListItem> filterEventSummaries(EventSummaryFetchObject sfObj, List<ListItem> items) {
        Calendar start = TimeZoneUtil.parseServerDateTime(sfObj.startDateTime);
        Calendar end = TimeZoneUtil.parseServerDateTime(sfObj.endDateTime);
        Logger2.logDebug(getClass().getSimpleName(), "MonthSync-getEventsByFetchObj: %s -- %s ,events: %d",
                sfObj.startDateTime, sfObj.endDateTime, items.size());
        return filterEvents(items, start, end, sfObj.eventFilterCode, sfObj.accountKey);
    }


    /**
     * Builds and returns a new list; the input list is only read and keeps its order in the
     * output.
     */
    protected List<ListItem> filterEvents(List<ListItem> items, Calendar start, Calendar end, int eventFilterCode, String accountKey) {
        List<ListItem> listItems = new ArrayList<>();
        // Taken once per call, so every item's end time is compared with the same instant.
        String currentTime = TimeZoneUtil.getServerNowString();
        // Both predicates are read, but the else-if below applies the second filter whenever it is
        // true, so the third is then ignored for SimpleEventInfo items. Other item types still
        // check filterThird and are dropped.
        boolean filterSecond = EventSummaryFetchObject.isSecondFilterCode(eventFilterCode);
        boolean filterThird = EventSummaryFetchObject.isThirdFilterCode(eventFilterCode);
        for (ListItem item : items) {
            if (null == item) {
                continue;
            }
            // Items with an empty name are skipped before the range check, because the name is the
            // string that isInRange parses as the item's time.
            if (TextUtils.isEmpty(item.getName())) {
                continue;
            }
            if (!isInRange(start, end, item.getName())) {
                continue;
            }
            // Only SimpleEventInfo items go through the meeting checks; other ListItem types are
            // judged only by range and filterThird.
            if (item instanceof SimpleEventInfo) {
                SimpleEventInfo eventInfo = (SimpleEventInfo) item;
                // Example: a meeting that ends after currentTime, canRespond() and is not shared
                // with accountKey is dropped. If any one of the four checks fails, the event is
                // kept.
                if (filterSecond) {
                    // the second filter drops the events that match this condition
                    boolean result = eventInfo.isMeeting() && eventInfo.isEndAfter(currentTime) && eventInfo.canRespond() && !eventInfo.isSharedWith(accountKey);
                    if (result) {
                        continue;
                    }
                } else if (filterThird) {
                    // the third filter keeps only the events that match this condition
                    boolean result = (eventInfo.isMeeting() && eventInfo.isEndAfter(currentTime)) && eventInfo.shouldNotify(accountKey) && eventInfo.canRespond();
                    // Example: a meeting ending after currentTime that canRespond() but has
                    // shouldNotify(accountKey) false fails the check and is skipped.
                    if (!result) {
                        continue;
                    }
                }
                listItems.add(item);
            } else {
                // Under the third filter only SimpleEventInfo items can pass, so any other item
                // type is dropped. With no filter or with the second filter, such items are kept
                // once they are in range.
                if (filterThird) {
                    continue;
                }
                listItems.add(item);
            }
        }
        return listItems;
    }

    /**
     * Inclusive at both ends: an item time t passes when start ≤ t ≤ end. Example: a range of
     * 09:00 to 10:00 keeps items at exactly 09:00 and 10:00 and rejects 10:01. start and the
     * parsed item time must be non-null because after is called on each.
     */
    public boolean isInRange(Calendar start, Calendar end, String startString) {
        Calendar calendar = TimeZoneUtil.calendarFromServerString(startString);
        return !start.after(calendar) && !calendar.after(end);
    }
}
