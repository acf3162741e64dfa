/*
 * Sends calendar operations for a mail account to the server and turns the answers into
 * ResponseInfo objects for caller callbacks. Most methods build a request with the application
 * context and the account, send it, and pass an anonymous CalendarResponseHandler. That handler
 * routes success through notifySuccess, business failures through deliverFailure and transport
 * failures through notifyFailure. Each path then feeds one of the static dispatch helpers, which
 * invoke the callback. Business failures usually also trigger CommonUtils.checkZMailToken2 on the
 * originating request. Several event operations record request and outcome in AsyncRequestTracker
 * or CreateReport, keyed by a value captured before sending.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.http.AppHttpRequest;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request.AsyncRequestTracker;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventRefMailInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALRemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ManagerTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.EventDetailCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.InviteListCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.CalendarAuthAddRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.CalendarAuthDelRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.CalendarAuthMemberQueryRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.DelTakeupRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetAddEditDeleteEventInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetAddEditDeleteEventTypeInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetAddEventInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetDeleteEventInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEditEventInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventDetailInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventInviteInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventSimpleListInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.HandleCalendarInviteRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.QueryTakeupListRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthAddResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthDelResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.CalendarAuthMemberQueryResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.DelTaskupResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetAddEditDeleteEventInfoResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetAddEventInfoResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetDeleteEventInfoResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEditEventInfoResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventDetailResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventInviteInfoResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventSimpleListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.HanldeEventInviteResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.QueryTakeupListResponse;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTakeupRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup.ManagerTakeupResponseHandler;

import java.util.EmptyStackException;
import java.util.List;

/**
 * 日历应用 向服务器端发起网络请求的 网络通信操作类。
 */
public class CalendarHttpUtil {
    
    /**
     * 分发 返回数据到回调
     */
    public static void dispatchAppReturnData(GenericCallback callback, ResponseInfo.enumResponseCode responseCode, AppReturnData responseModelVO) {
        // A null callback makes the whole method a no-op, so the response is dropped silently;
        // every dispatch helper in this class shares this guard.
        if (null != callback) {
            Logger2.info("CalendarHttpUtil-commit", "execiteCallback: ", responseModelVO);
            // The ResponseInfo starts with only the response code, and each later field is filled
            // only when the response model supplies it.
            ResponseInfo responseInfo = new ResponseInfo<>(responseCode);
            // A null model still reaches the callback, carrying just the response code and no
            // data, code override or message.
            if (null == responseModelVO) {
                callback.onResponse(responseInfo);
                return;
            }
            if (null != responseModelVO.getData()) {
                responseInfo.setObject(responseModelVO.getData());
            }
            // The code is overridden only for a non-empty errCode, but the next steps copy errCode
            // into errorCode unconditionally. For example, errCode "" keeps the constructor's
            // default code while errorCode becomes "".
            if (!TextUtils.isEmpty(responseModelVO.getErrCode())) {
                responseInfo.setCode(responseModelVO.getErrCode());
            }
            if (!TextUtils.isEmpty(responseModelVO.getDisplayMessage())) {
                responseInfo.setErrMsg(responseModelVO.getDisplayMessage());
            }
            responseInfo.setErrorCode(responseModelVO.getErrCode());

            Logger2.verbose("CalendarHttpUtil-commit", "execiteCallback responseInfo: ", responseInfo.getObject());
            callback.onResponse(responseInfo);
        }
    }
    
    /**
     * Packs a failure for the callback. error_code goes into the constructor, the description (not
     * the stack trace) becomes the payload object, and the stack trace text goes into errMsg.
     */
    public static void dispatchErrorResult(GenericCallback callback, ResponseInfo.enumResponseCode responseCode, String error_code, String error_desc, Throwable throwable) {
        if (null != callback) {
            Logger2.info("CalendarHttpUtil-commit", "execiteCallback: " + error_desc);
            final ResponseInfo responseInfo = new ResponseInfo<>(responseCode, error_code);
            if (null != error_desc) {
                responseInfo.setObject(error_desc);
            }
            // An EmptyStackException contributes no stack trace, so errMsg stays unset for it,
            // just as for a null throwable.
            if (null != throwable && !(throwable instanceof EmptyStackException)) {
                responseInfo.setErrMsg(Log.getStackTraceString(throwable));
            }
            callback.onResponse(responseInfo);
        }
    }
    
    /**
     * Generic variant that sets payload, code and message only when each is present; deleteEvents
     * uses it for failures with a null payload, so no throwable is forwarded.
     */
    public static void dispatchObjectResult(GenericCallback callback, ResponseInfo.enumResponseCode responseCode, Object content, String resultCode, String errMsg) {
        if (null != callback) {
            Logger2.info("CalendarHttpUtil-commit", "execiteCallback: " + content + ", " + resultCode + ", " + errMsg);
            final ResponseInfo responseInfo = new ResponseInfo<>(responseCode);
            if (null != content) {
                responseInfo.setObject(content);
            }
            if (!TextUtils.isEmpty(resultCode)) {
                responseInfo.setCode(resultCode);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                responseInfo.setErrMsg(errMsg);
            }
            callback.onResponse(responseInfo);
        }
    }
    
    /**
     * [新增、修改、删除]事件信息接口 实现 客户端 与 服务器端 通信。
     */
    public static void addEditDeleteEvents(final EMailAccountInfo account, List<CALEventAllInfo> listEventAndPermission,
                                           final String calendarType, final GenericCallback callback) {
        // The application context, not any caller context, is used for the request and its
        // handler; all account-based methods here do the same.
        final Context context = AppContext.getApplication();
        AppHttpRequest aRequest = new GetAddEditDeleteEventInfoRequest(context, listEventAndPermission, calendarType, account);
        // The tracker is told about the request before it is sent, so a record exists before any
        // response can arrive; the returned key is captured for the handler's reportResponse and
        // reportFailure calls.
        final String tracerKey = AsyncRequestTracker.create().sendRequest(Role.Admin.visitType(), calendarType, aRequest);
        aRequest.send(context, new CalendarResponseHandler<GetAddEditDeleteEventInfoResponse>() {
            @Override
            public void notifySuccess(GetAddEditDeleteEventInfoResponse responseModelVO) {
                AsyncRequestTracker.create().reportResponse(tracerKey, Role.Admin.visitType(), calendarType, responseModelVO);
                Logger2.debug("ResponseHandler", "onSuccessTransTo==", responseModelVO);
                // The full response model is handed over; dispatchAppReturnData extracts data,
                // errCode and display message from it.
                dispatchAppReturnData(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetAddEditDeleteEventInfoResponse responseModelVO) {
                // The base deliverFailure runs first, then the token check receives the request
                // that produced this response, cast to BaseHttpRequest, plus the failing model and
                // the account.
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                // The base onFailure runs before the failure is tracked and dispatched, so any
                // base handling precedes the callback.
                super.onFailure(throwable, errDesc);
                AsyncRequestTracker.create().reportFailure(tracerKey, Role.Admin.visitType(), calendarType, errDesc, throwable);
                dispatchErrorResult(callback, ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
            }
        });
    }
    
    /**
     * 修改单个  事件
     */
    public static void editEvent(final EMailAccountInfo account, CALEventAllInfo vo, final String calendarType, final GenericCallback callback) {
        final Context context = AppContext.getApplication();
        // Single-event edit has no tracker calls, unlike the batch and delete paths.
        AppHttpRequest aRequest = new GetEditEventInfoRequest(context, vo, calendarType, account);
        aRequest.send(context, new CalendarResponseHandler<GetEditEventInfoResponse>() {
            @Override
            public void notifySuccess(GetEditEventInfoResponse responseModelVO) {
                Logger2.debug("CalendarCommitManager", "editEvent -- responseModelVO = ", responseModelVO);
                dispatchAppReturnData(callback,ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetEditEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                super.onFailure(throwable, errDesc);
                dispatchErrorResult(callback,ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
            }
        });
    }
    
    /**
     * 批量 发送事件信息
     */
    public static void sendEventBatch(final EMailAccountInfo account, List<CALEventAllInfo> listEventAndPermission,
                                      final String calendarType, final GenericCallback callback) {
        // Uses the same request and response types as addEditDeleteEvents. Its notifyFailure does
        // not call the base onFailure, and it notifies the callback before reporting to the
        // tracker.
        final Context context = AppContext.getApplication();
        AppHttpRequest aRequest = new GetAddEditDeleteEventInfoRequest(context, listEventAndPermission, calendarType, account);
        final String tracerKey = AsyncRequestTracker.create().sendRequest(Role.Admin.visitType(), calendarType, aRequest);
        aRequest.send(context, new CalendarResponseHandler<GetAddEditDeleteEventInfoResponse>() {
            @Override
            public void notifySuccess(GetAddEditDeleteEventInfoResponse responseModelVO) {
                AsyncRequestTracker.create().reportResponse(tracerKey, Role.Admin.visitType(), calendarType, responseModelVO);
                Logger2.debug("CalendarCommitManager", "editEvent -- responseModelVO = ", responseModelVO);
                dispatchAppReturnData(callback,ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                // The callback hears of the failure before the tracker records it, which is the
                // reverse of the order in addEditDeleteEvents.
                dispatchErrorResult(callback,ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
                AsyncRequestTracker.create().reportFailure(tracerKey, Role.Admin.visitType(), calendarType, errDesc, throwable);
            }
            
            @Override
            public void deliverFailure(GetAddEditDeleteEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
        });
    }
    
    /**
     * 删除一个或 多个事件
     */
    public static void deleteEvents(final EMailAccountInfo account, final List<String> calEventNoList, final String calendarType, final GenericCallback callback) {
        //数组转换
        String[] arrayEventNo = calEventNoList.toArray(new String[calEventNoList.size()]);
        final Context context = AppContext.getApplication();
        // The list is copied into a String array for the request, so calEventNoList must be
        // non-null; an empty list yields an empty array that is still sent.
        AppHttpRequest aRequest = new GetDeleteEventInfoRequest(context, arrayEventNo, calendarType, account);
        final String tracerKey = AsyncRequestTracker.create().sendRequest(Role.Admin.visitType(), calendarType, aRequest);
        aRequest.send(context, new CalendarResponseHandler<GetDeleteEventInfoResponse>() {
            @Override
            public void notifySuccess(GetDeleteEventInfoResponse responseModelVO) {
                AsyncRequestTracker.create().reportResponse(tracerKey, Role.Admin.visitType(), calendarType, responseModelVO);
                dispatchAppReturnData(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetDeleteEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                AsyncRequestTracker.create().reportFailure(tracerKey, Role.Admin.visitType(), calendarType, errDesc, throwable);
                // Failures go through dispatchObjectResult with no payload. errCode becomes the
                // code only when non-empty, errDesc becomes errMsg, and the throwable is not
                // forwarded, unlike the other event methods, where the description is the payload.
                dispatchObjectResult(callback, ResponseInfo.enumResponseCode.FAILURE, null, errCode, errDesc );
            }
        });
    }
    
    
    //------分割线---------- 事件类型相关操作 【新增、修改、删除】--------------------
    
    /**
     * [新增、修改、删除]事件类型信息接口 实现 客户端 与 服务器端 通信。
     */
    public static void addEditDeleteEventTypes(final EMailAccountInfo account, List<CALEventTypeInfo> listDetailItem, final GenericCallback callback) {
        // Event-type changes have no tracker calls, and the reply is parsed with the same response
        // type as the event batch.
        final Context context = AppContext.getApplication();
        AppHttpRequest aRequest = new GetAddEditDeleteEventTypeInfoRequest(context, listDetailItem, account);
        aRequest.send(context, new CalendarResponseHandler<GetAddEditDeleteEventInfoResponse>() {
            @Override
            public void notifySuccess(GetAddEditDeleteEventInfoResponse responseModelVO) {
                dispatchAppReturnData(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetAddEditDeleteEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                dispatchErrorResult(callback,ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
            }
        });
    }
    
    /**
     * 批量 [新增、修改、删除]事件类型
     */
    public static void sendEventTypes(final EMailAccountInfo account, List<CALEventTypeInfo> listDetailItem, final GenericCallback callback) {
        // Builds, sends and dispatches exactly as addEditDeleteEventTypes does, with the same
        // request and handler overrides.
        final Context context = AppContext.getApplication();
        AppHttpRequest aRequest = new GetAddEditDeleteEventTypeInfoRequest(context, listDetailItem, account);
        aRequest.send(context, new CalendarResponseHandler<GetAddEditDeleteEventInfoResponse>() {
            @Override
            public void notifySuccess(GetAddEditDeleteEventInfoResponse responseModelVO) {
                dispatchAppReturnData(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetAddEditDeleteEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                dispatchErrorResult(callback,ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
            }
        });
    }
    
    
    
    /**
     * 获取  用户  事件列表信息
     */
    public static void getSimpleEventList(final Context context, GetEventSimpleListInfoRequest requestModelVO,
                                          CalendarResponseHandler<GetEventSimpleListResponse> responseHandler) {
        // The URL is generated only for the debug log; send builds the actual request itself.
        String strUrl = requestModelVO.genRequestUrl();
        Logger2.debug("CalendarHttpUtil-commit", "getSimpleEventList：request = %s", strUrl);
        // The caller's handler receives the context before sending; no other pass-through method
        // in this class sets it.
        responseHandler.setNativeContext(context);
        requestModelVO.send(context, responseHandler);
    }
    
    
    /**
     * 添加被授权人
     */
    public static void calendarAuthAdd(final EMailAccountInfo account, String transId, List<AuthContactInfo> list, CalendarResponseHandler<CalendarAuthAddResponse> responseHandler) {
        // The caller's handler receives the response directly, so no dispatch helper or token
        // check from this class is involved.
        Context context = AppContext.getApplication();
        CalendarAuthAddRequest request = new CalendarAuthAddRequest(context,list,transId,account);
        Logger2.debug("CalendarHttpUtil-commit", "calendarAuthAdd： request = %s", request.genRequestUrl());
        request.send(context, responseHandler);
    }
    
    /**
     * 批量删除【日历】授权人
     */
    public static void calendarAuthDel(final EMailAccountInfo account, String transId, List<String> list, CalendarResponseHandler<CalendarAuthDelResponse> responseHandler) {
        Context context = AppContext.getApplication();
        // The transId and the list of identifiers go into the request unchanged; as in
        // calendarAuthAdd, handling of the reply belongs to the caller's handler.
        CalendarAuthDelRequest request = new CalendarAuthDelRequest(context,list,transId,account);
        Logger2.debug("CalendarHttpUtil-commit", "calendarAuthDel： request = %s", request.genRequestUrl());
        request.send(context, responseHandler);
    }
    
    
    /**
     * 获取  已添加被授权人 列表
     */
    public static void queryCalendarAuthMembers(Context context, CalendarAuthMemberQueryRequest requestModelVO, CalendarResponseHandler<CalendarAuthMemberQueryResponse> responseHandler) {
        // The caller builds the request and supplies the context, and this method only logs the
        // URL and sends.
        String strUrl = requestModelVO.genRequestUrl();
        Logger2.debug("CalendarHttpUtil-commit", "calendarAuthMembersQuery： request = %s", strUrl);
        requestModelVO.send(context, responseHandler);
    }
    
    //****************************************分割****************************************
    
    /**
     * 查询用户占用时间状态列表接口
     */
    public static void queryTakeupList(Context context, QueryTakeupListRequest requestModelVO, CalendarResponseHandler<QueryTakeupListResponse> responseHandler) {
        // Same pass-through pattern as queryCalendarAuthMembers: log the generated URL, then send
        // with the caller's handler.
        String strUrl = requestModelVO.genRequestUrl();
        Logger2.debug("CalendarHttpUtil-commit", "查询用户占用时间状态列表接口： request = %s", strUrl);
        requestModelVO.send(context, responseHandler);
    }
    
    /**
     * 管理 用户占用时间状态接口
     */
    public static void managerTakeup(final EMailAccountInfo account, ManagerTakeupReqInfo info, ContactBundle bundle, String calendarType, ManagerTakeupResponseHandler responseHandler) {
        Context context = AppContext.getApplication();
        // Only bundle.selected is taken from the bundle, so bundle must not be null; calendarType
        // is passed through to the request.
        ManagerTakeupRequest request = new ManagerTakeupRequest(context,info,calendarType,account,bundle.selected);
        
        Logger2.debug("CalendarHttpUtil-commit", "管理用户占用时间状态接口： request = %s", request.genRequestUrl());
        request.send(context, responseHandler);
    }
    
    /**
     * 删除用户占用时间状态接口
     */
    public static void deleteTakeup(final EMailAccountInfo account, List<String> list, String transId, CalendarResponseHandler<DelTaskupResponse> responseHandler) {
        Context context = AppContext.getApplication();
        // The identifiers and transId go into the request as given, and the caller's handler
        // receives the DelTaskupResponse.
        DelTakeupRequest requestModelVO = new DelTakeupRequest(context,list,transId,account);
        Logger2.debug("CalendarHttpUtil-commit", "删除用户占用时间状态接口： request = %s", requestModelVO.genRequestUrl());
        requestModelVO.send(context, responseHandler);
    }
    
    
    //****************************************分割****************************************
    
    //--事件邀请 发送，接口
    
    
    /**
     * 【添加 单个事件】
     */
    public static void addEvent(final EMailAccountInfo account, CALEventAllInfo vo, final String transId, final String transId1, final GenericCallback callback) {
        final Context context = AppContext.getApplication();
        // 事件自身的 transId 在发送时取定，回调中沿用
        final String eventTransId = vo.transId;
        // The create report starts before the request is built or sent, keyed by the event's own
        // transId and both supplied ids.
        CreateReport.requestCreate(eventTransId, transId, transId1);
        // The request receives transId1 and then the event's transId; the transId parameter is
        // used only for the reports.
        AppHttpRequest request = new GetAddEventInfoRequest(context, vo, transId1, eventTransId, account);
        request.send(context, new CalendarResponseHandler<GetAddEventInfoResponse>() {
            @Override
            public void notifySuccess(GetAddEventInfoResponse responseModelVO) {
                // The success response is serialized to JSON for the report, and the report is
                // written before the callback runs.
                String responseJson = JsonUtil.toJson(responseModelVO);
                CreateReport.reportCreateResponse(eventTransId, transId, transId1, true, responseJson);
                dispatchAppReturnData(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO);
            }
            
            @Override
            public void deliverFailure(GetAddEventInfoResponse responseModelVO) {
                super.deliverFailure(responseModelVO);
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                // On failure the callback runs first, then the report gets the false flag with
                // errDesc in place of a response body.
                dispatchErrorResult(callback, ResponseInfo.enumResponseCode.FAILURE, errCode, errDesc, throwable);
                CreateReport.reportCreateResponse(eventTransId, transId, transId1, false, errDesc);
            }
        });
    }
    
    /**
     * 处理事件邀请 接受 或 拒绝 的请求处理
     * @param modelVo {@see InviteReplyInfo}
     * @param callback 回调入口函数
     */
    public static void handleEventInvite(final EMailAccountInfo account, InviteReplyInfo modelVo, final String transId,
                                         final StatusCallback callback) {
        final Context context = AppContext.getApplication();
        // The reply info, transId and account form the request, and the generated URL is logged
        // before sending.
        HandleCalendarInviteRequest request = new HandleCalendarInviteRequest(context, modelVo, transId, account);
        Logger2.debug("CalendarHttpUtil-commit", "处理事件邀请业务的请求为： request = %s", request.genRequestUrl());
        request.send(context, new CalendarResponseHandler<HanldeEventInviteResponse>() {
            @Override
            public void notifySuccess(HanldeEventInviteResponse responseModelVO) {
                Logger2.debug("ResponseHandler", "处理事件邀请返回报文为： responseModelVO = ", responseModelVO);
                // All three handler paths end in dispatchInviteReply, which decides SUCCESS or
                // FAILURE from getSuccessful alone.
                dispatchInviteReply(callback, responseModelVO);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                Logger2.debug("ResponseHandler", "处理事件邀请失败了，onPopUpErrorDialog 的返回报文为：" + errDesc);
                // Passing null makes the callback receive a ResponseInfo with no response code,
                // error code or message set here, so errCode and errDesc do not reach the caller.
                dispatchInviteReply(callback, null);
            }
            
            @Override
            public void deliverFailure(HanldeEventInviteResponse responseModelVO) {
                // This override skips both the base deliverFailure and the token check; the
                // failing model goes straight to dispatchInviteReply, which marks it FAILURE when
                // getSuccessful is false.
                Logger2.debug("ResponseHandler", "处理事件邀请失败了： responseModelVO = ", responseModelVO);
                dispatchInviteReply(callback, responseModelVO);
            }
        });
    }
    
    
    
    /**
     * 获取 单个 事件的邀请信息列表。
     * @param eventId 事件ID
     * @param callback 回调接口
     */
    public static void getEventInvites(final EMailAccountInfo account,final String transId, String eventId, final InviteListCallback callback) {
        final Context context = AppContext.getApplication();
        // The transId and eventId are both part of this request, unlike getEventDetail, where
        // transId is not sent.
        AppHttpRequest request = new GetEventInviteInfoRequest(context, transId, eventId, account);
        Logger2.debug("CalendarHttpUtil-commit", "获取 单个事件的邀请数据的请求为： request = %s", request.genRequestUrl());
        request.send(context, new CalendarResponseHandler<GetEventInviteInfoResponse>() {
            @Override
            public void notifySuccess(GetEventInviteInfoResponse responseModelVO) {
                // A null model or an unsuccessful flag falls to the else branch instead of
                // carrying data.
                if (null != responseModelVO && responseModelVO.getSuccessful()) {
                    Logger2.debug("ResponseHandler", "获取 单个事件的邀请数据的返回报文为： responseModelVO(true) = ", responseModelVO.getData());
                    // The error code is passed as the message parameter (stored as code) and
                    // the display message as display_message (stored as errMsg).
                    dispatchInviteList(callback, ResponseInfo.enumResponseCode.SUCCESS, responseModelVO.getData(),
                            responseModelVO.getErrCode(), responseModelVO.getDisplayMessage());
                } else {
                    Logger2.debug("ResponseHandler", "获取 单个事件的邀请数据的返回报文为： responseModelVO(false) = ");
                    // Even an unsuccessful or missing model is reported as SUCCESS with no list,
                    // code or message, so the caller sees the same result as for an empty reply.
                    dispatchInviteList(callback, ResponseInfo.enumResponseCode.SUCCESS, null,
                            null, null);
                }
            }
            
            @Override
            public void deliverFailure(GetEventInviteInfoResponse responseModelVO) {
                // Only a result description containing "recordnotexisted" (as found by indexOf >=
                // 0) reaches this callback, as FAILURE with the result code and description. Every
                // other business failure goes to the base deliverFailure, and this callback is not
                // called on that path.
                if (null != responseModelVO && null != responseModelVO.getResultDesc() && responseModelVO.getResultDesc().indexOf("recordnotexisted") >= 0) {
                    dispatchInviteList(callback, ResponseInfo.enumResponseCode.FAILURE, null,
                            responseModelVO.getResultCode(), responseModelVO.getResultDesc());
                } else {
                    super.deliverFailure(responseModelVO);
                }
                // The token check runs after either branch, including the "recordnotexisted" case
                // that was already dispatched.
                CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), responseModelVO, account);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                Logger2.debug("ResponseHandler", "获取 单个事件的邀请数据，onPopUpErrorDialog 的返回报文为： " + errDesc);
                // Transport failures reach the callback as FAILURE, with errCode as the code and
                // errDesc as the message when each is non-empty.
                dispatchInviteList(callback, ResponseInfo.enumResponseCode.FAILURE, null,
                        errCode, errDesc);
            }
        });
    }
    
    // 分发结果到callback
    public static void dispatchInviteList(InviteListCallback callback, ResponseInfo.enumResponseCode responseCode,
                                           List<InviteInfo> list,final String message,final String display_message) {
        // With a null callback nothing happens. A null list leaves the payload unset, and message
        // and display_message fill code and errMsg only when non-empty.
        if (null != callback) {
            ResponseInfo<List<InviteInfo>> info = new ResponseInfo<>(responseCode);
            if (null != list) {
                info.setObject(list);
            }
            if (!TextUtils.isEmpty(message)) {
                info.setCode(message);
            }
            if (!TextUtils.isEmpty(display_message)) {
                info.setErrMsg(display_message);
            }
            callback.onResponse(info);
        }
    }
    
    /**
     * 分发 事件邀请  发送的返回结果。
     */
    public static void dispatchInviteReply(StatusCallback callback, HanldeEventInviteResponse responseModelVO) {
        if (null != callback) {
            // The no-argument constructor is used, so with a null model every field keeps its
            // default and no response code is assigned here.
            ResponseInfo info = new ResponseInfo<>();
            if (null != responseModelVO) {
                // The two branches differ only in the response code; the error code and display
                // message are copied in both.
                if (responseModelVO.getSuccessful()) {
                    info.setResponseCode(ResponseInfo.enumResponseCode.SUCCESS);
                    info.setErrorCode(responseModelVO.getErrCode());
                    info.setMessage(responseModelVO.getDisplayMessage());
                } else {
                    info.setResponseCode(ResponseInfo.enumResponseCode.FAILURE);
                    info.setErrorCode(responseModelVO.getErrCode());
                    info.setMessage(responseModelVO.getDisplayMessage());
                }
            }
            callback.onResponse(info);
        }
    }
    
    
    /**
     * 获取 单个事件详情
     */
    public static void getEventDetail(final EMailAccountInfo account, final String transId, String replyStatus, String eventNo, final EventDetailCallback callback) {
        final Context context = AppContext.getApplication();
        // Only eventNo, replyStatus and the account go into the request; transId is kept for
        // converting the response into data entities.
        GetEventDetailInfoRequest request = new GetEventDetailInfoRequest(context, eventNo, replyStatus, account);
        Logger2.debug("CalendarHttpUtil-commit", "获取 单个事件的详情数据的请求为： request = %s", request.genRequestUrl());
        request.send(context, new CalendarResponseHandler<GetEventDetailResponse>() {
            @Override
            public void notifySuccess(GetEventDetailResponse responseModelVO) {
                // Both successful and unsuccessful models arrive here unchanged;
                // dispatchEventDetail reads getSuccessful itself.
                dispatchEventDetail(transId, callback, responseModelVO);
            }
            
            @Override
            public void notifyFailure(Throwable throwable, String errCode, String errDesc) {
                Logger2.debug("ResponseHandler", "获取 单个事件的邀请数据，onPopUpErrorDialog 的返回报文为： " + errDesc);
                // Only notifySuccess and notifyFailure are overridden here, so no token check
                // runs, and a transport failure yields a ResponseInfo with defaults and no
                // payload.
                dispatchEventDetail(transId, callback, null);
            }
        });
    }
    
    /**
     * 分发 对事件详情接口响应请求做出的开发者自定义处理。
     */
    public static void dispatchEventDetail(String transId, EventDetailCallback callback, GetEventDetailResponse responseModelVO) {
        if (null != callback) {
            // The response code is set only when a model is present; a null model leaves the
            // ResponseInfo empty apart from its defaults.
            ResponseInfo<EventDetailCallback.EventDetail> info = new ResponseInfo<>();
            if (null != responseModelVO) {
                if (responseModelVO.getSuccessful()) {
                    info.setResponseCode(ResponseInfo.enumResponseCode.SUCCESS);
                    info.setErrorCode(responseModelVO.getErrCode());
                    info.setMessage(responseModelVO.getDisplayMessage());
                    // The detail is converted with the caller's transId and is null when the model
                    // has no data; see buildEventDetailData.
                    info.setObject(buildEventDetailData(transId, responseModelVO.getData()));
                } else {
                    info.setResponseCode(ResponseInfo.enumResponseCode.FAILURE);
                    info.setErrorCode(responseModelVO.getErrCode());
                    info.setMessage(responseModelVO.getDisplayMessage());
                    // The failure branch still converts any returned data, so an unsuccessful
                    // reply can carry a detail object alongside FAILURE.
                    info.setObject(buildEventDetailData(transId, responseModelVO.getData()));
                }
            }
            callback.onResponse(info);
        }
    }
    
    /**
     * Returns null unless the event bundle, its event info and transId are all non-null. Otherwise
     * it converts the event info and at most the first reminder and first referenced mail into
     * data entities stamped with transId. For example, three reminders and an empty mail list give
     * a detail with reminder 0 and a null ref mail.
     */
    static EventDetailCallback.EventDetail buildEventDetailData(String transId, CALEventAllInfo netEventAll) {
        T_CAL_EventRefMail refMail = null;
        if (null != netEventAll && null != netEventAll.getEventInfo() && null != transId) {
            List<CALRemindInfo> reminders = netEventAll.getRemindInfos();
            T_CAL_RemindInfo remind = (null == reminders || reminders.isEmpty()) ? null : reminders.get(0).toDataEntity(transId);
            List<CALEventRefMailInfo> mailInfos = netEventAll.getRefMailInfos();
            // An empty or null mail list leaves refMail at its initial null; only index 0 is
            // converted, whatever the list size.
            refMail = (null == mailInfos || mailInfos.isEmpty()) ? refMail : mailInfos.get(0).toDataEntity(transId);
            EventDetailCallback.EventDetail eventDetail =
                    new EventDetailCallback.EventDetail(netEventAll.getEventInfo().toDataEntity(transId), remind, refMail);
            return eventDetail;
        }
        return null;
    }
}
