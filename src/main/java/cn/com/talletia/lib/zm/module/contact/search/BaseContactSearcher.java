/*
 * Runs contact searches over HTTP for one mail account and reports every outcome through a
 * ContactLoadCallback. loadContacts sends a GetSearchUserRequest and, depending on searchCal,
 * reads the reply as a single GetUserResponse or as a list in a GetSearchUserResponse. Both
 * branches fill one shared ResponseInfo carrying the search text, log under one request id through
 * SearchOthersCalRequest, and clear the user number of group contacts. loadContactsByKey sends a
 * GetMyGroupRequest and passes results through unchanged. On server-reported failures, the
 * inherited handleReturnData runs after the callback.
 */
package cn.com.talletia.lib.zm.module.contact.search;

import android.content.Context;
import android.util.Log;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.service.AppResponseCodes;
import cn.com.talletia.lib.zm.commonutils.TimeoutLogger;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactBatchLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;
import cn.com.talletia.lib.zm.module.contact.http.GetMyGroupRequest;
import cn.com.talletia.lib.zm.module.contact.http.GetSearchUserRequest;
import cn.com.talletia.lib.zm.module.contact.http.GetSearchUserResponse;
import cn.com.talletia.lib.zm.module.contact.http.GetUserResponse;
import cn.com.talletia.lib.zm.module.contact.service.SearchOthersCalRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索的基类
 */
public abstract class BaseContactSearcher extends AccountService implements ContactBatchLoader {

    public BaseContactSearcher(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    @Override
    public void loadContacts(Context context, String searchText, boolean searchCal, ContactLoadCallback callback, PageInput pageInput) {
        // Created once per call and captured by the handler chosen below. It carries the search
        // text back to the callback with every outcome.
        final ResponseInfo responseInfo = new ResponseInfo<>();
        responseInfo.setObject(searchText);
        // Taken before sending. It is used only by TimeoutLogger in handleFailure.
        final long startTime = TimeZoneUtil.getServerTimeMillis();
        final GetSearchUserRequest request = new GetSearchUserRequest(context, searchText, searchCal, getAccountInfo(), pageInput);
        // The request id links this request log to the later response, error or exception log for
        // the same call.
        final String requestId = SearchOthersCalRequest.create().logRequest(request);


        // True reads one contact from a GetUserResponse, false reads a list from a
        // GetSearchUserResponse. The same request object is sent either way.
        if(searchCal){
            request.send(context, new BaseAsyncHttpResponseHandler<GetUserResponse>() {
                @Override
                public void onFailureTrans(GetUserResponse baseHttpResponse) {
                    handleFailure(baseHttpResponse);
                }

                @Override
                public void onSuccessTrans(GetUserResponse baseHttpResponse) {
                    handleSuccess(baseHttpResponse);
                }

                public void handleSuccess(GetUserResponse response) {
                    // Success is marked before the null check, so an empty reply still reports
                    // success, with a null list.
                    responseInfo.markSuccess();
                    SearchOthersCalRequest.create().logResponse(requestId, response);
                    if (response == null
                            || response.getData() == null) {
                        callback.onContactsLoaded(responseInfo, null);
                    } else {
                        // Capacity 1, because this reply holds at most one contact.
                        List<ContactInfo> datas = new ArrayList<>(1);
                        ContactInfo info = response.getData();
                        // A group contact (type "2") has its user number replaced with "", the
                        // same as in the list branch.
                        if (info.isGroup()) {
                            info.setUserNo("");
                        }
                        datas.add(info);
                        callback.onContactsLoaded(responseInfo, datas);
                    }
                }

                @Override
                public void onFailure(Throwable e, String responseString) {
                    // The superclass handling runs first. After it, the exception is logged under
                    // the request id.
                    super.onFailure(e, responseString);
                    SearchOthersCalRequest.create().logException(requestId, responseString, e);
                    Logger2.logWarn("ResponseHandler", "onFailure: %s, %s",
                            new Object[]{responseString, Log.getStackTraceString(e)});
                    // A transport failure is marked as a pop-up error with no code or message, and
                    // neither handleReturnData nor the timeout logger runs.
                    responseInfo.markPopUpError();
                    callback.onContactsLoaded(responseInfo, null);
                }

                public void handleFailure(GetUserResponse response) {
                    responseInfo.markFailure();
                    // A null response gives "" for both the code and the message rather than null.
                    String resultCode = response == null ? "" : response.getResultCode();
                    responseInfo.setCode(resultCode);
                    String resultDesc = response == null ? "" : response.getResultDesc();
                    responseInfo.setErrMsg(resultDesc);
                    SearchOthersCalRequest.create().logError(requestId, response);

                    if (response != null){
                        // C and M get the error code and description in addition to the setters
                        // above; they are left unset when response is null.
                        responseInfo.C = response.getErrCode();
                        responseInfo.M = response.getResultDesc();
                    }

                    // The callback runs before handleReturnData and timeout logging, so it sees
                    // the result first.
                    callback.onContactsLoaded(responseInfo, null);
                    BaseContactSearcher.this.handleReturnData(response);
                    // Timeout logging happens only on this server-reported failure path, not on
                    // success or transport failure.
                    TimeoutLogger.logRequestTimeout(startTime, BaseContactSearcher.this.getAccountInfo(), request, response, null);
                }

            });
        } else {
            request.send(context, new BaseAsyncHttpResponseHandler<GetSearchUserResponse>() {
                @Override
                public void onFailureTrans(GetSearchUserResponse baseHttpResponse) {
                    handleFailure(baseHttpResponse);
                }

                @Override
                public void onSuccessTrans(GetSearchUserResponse baseHttpResponse) {
                    handleSuccess(baseHttpResponse);
                }

                public void handleSuccess(GetSearchUserResponse response) {
                    responseInfo.markSuccess();
                    SearchOthersCalRequest.create().logResponse(requestId, response);
                    if (response == null
                            || response.getData() == null) {
                        callback.onContactsLoaded(responseInfo, null);
                    } else {
                        List<ContactInfo> datas = new ArrayList<>();
                        // The double cast through a raw List is unchecked, so each element is
                        // checked as a ContactInfo only when the loop assigns it.
                        for (ContactInfo info : (List<ContactInfo>) (List) response.getData()) {
                            // This is the same test as ContactInfo.isGroup. For example, a contact
                            // with type "2" leaves with user number "".
                            if("2".equals(info.getContactType()))
                                info.setUserNo("");
                            datas.add(info);
                        }
                        // Contacts keep the order the server returned them in.
                        callback.onContactsLoaded(responseInfo, datas);
                    }
                }

                @Override
                public void onFailure(Throwable e, String responseString) {
                    super.onFailure(e, responseString);
                    SearchOthersCalRequest.create().logException(requestId, responseString, e);
                    Logger2.logWarn("ResponseHandler", "onFailure: %s, %s",
                            new Object[]{responseString, Log.getStackTraceString(e)});
                    responseInfo.markPopUpError();
                    callback.onContactsLoaded(responseInfo, null);
                }

                public void handleFailure(GetSearchUserResponse response) {
                    responseInfo.markFailure();
                    String resultCode = response == null ? "" : response.getResultCode();
                    responseInfo.setCode(resultCode);
                    String resultDesc = response == null ? "" : response.getResultDesc();
                    responseInfo.setErrMsg(resultDesc);
                    SearchOthersCalRequest.create().logError(requestId, response);

                    if (response != null){
                        responseInfo.C = response.getErrCode();
                        responseInfo.M = response.getResultDesc();
                    }

                    callback.onContactsLoaded(responseInfo, null);
                    BaseContactSearcher.this.handleReturnData(response);
                    TimeoutLogger.logRequestTimeout(startTime, BaseContactSearcher.this.getAccountInfo(), request, response, null);
                }

            });
        }


    }

    @Override
    public void loadContactsByKey(final String key, final ContactLoadCallback callback) {
        // Request and send use the application context, not a caller's, and this path does no
        // request logging.
        new GetMyGroupRequest(AppContext.getApplication(), key, getAccountInfo()).send(AppContext.getApplication(), new BaseAsyncHttpResponseHandler<GetSearchUserResponse>() {
            @Override
            public void onFailureTrans(GetSearchUserResponse baseHttpResponse) {
                handleFailure(baseHttpResponse);
            }

            @Override
            public void onSuccessTrans(GetSearchUserResponse baseHttpResponse) {
                handleSuccess(baseHttpResponse);
            }

            public void handleSuccess(GetSearchUserResponse response){
                if(response == null){
                    // A null reply still reports success, with a null list and no search text
                    // attached.
                    callback.onContactsLoaded(new ResponseInfo<>(AppResponseCodes.successCode), null);
                } else {
                    // The raw list is passed on unchanged, so group contacts keep their user
                    // number here.
                    callback.onContactsLoaded(new ResponseInfo<>(AppResponseCodes.successCode), (List) response.getData());
                }

            }

            public void handleFailure(GetSearchUserResponse response){
                // A fresh failure ResponseInfo; when response is null it carries only the failure
                // code.
                ResponseInfo info = new ResponseInfo<>(AppResponseCodes.failureCode);
                if (response != null){
                    info.setErrMsg(response.getResultDesc());
                    info.setCode(response.getResultCode());
                    info.C = response.getErrCode();
                    info.M = response.getResultDesc();

                }
                callback.onContactsLoaded(info, null);
                BaseContactSearcher.this.handleReturnData(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Unlike loadContacts, this path calls neither handleReturnData nor any logger.
                super.onFailure(error, content);
                // Transport errors are reported as a failure with no code or message.
                callback.onContactsLoaded(new ResponseInfo<>(AppResponseCodes.failureCode), null);
            }
        });
    }

}
