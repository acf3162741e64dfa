/*
 * Sits between the calendar HTTP calls and the base response handler and screens every transaction
 * for the auth-revoked error code. Both success and failure pass through checkAuthPermission,
 * which posts an AuthPermissionMissEvent when that code appears. A matching success is then
 * dropped, and a matching failure is reported once as an AuthPermissionMissionException. The
 * authErrorReported flag is the shared state: once handleFailure or onFailure sets it, later
 * onFailure calls, dialog callbacks and repeat auth failures return silently.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver;

import android.content.Context;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.event.AuthPermissionMissEvent;

/**
 * <ul>
 * <li>描述:自定义AppResponseHandler，用于日历模块异常拦截</li>
 * <p>主要用于拦截异常错误码，例如鉴权信息失效时分发{@link cn.com.talletia.zmail.lib.calendar.ui.event.AuthPermissionMissEvent}</p>
 * <p>异常统一分发</p>
 */

public class CalendarResponseHandler<Resp extends AppReturnData> extends BaseAsyncHttpResponseHandler {

    /**
     * 已经上报过失败（含AUTH问题）
     */
    private boolean authErrorReported = false;


    @Override
    public void onFailureTrans(BaseHttpResponse response) {
        // Resp erases to AppReturnData, so this cast fails only for a response of another class; a
        // mismatched AppReturnData subtype passes here.
        handleFailure((Resp) response);
    }

    @Override
    public void onSuccessTrans(BaseHttpResponse response) {

        handleSuccess((Resp) response);

    }

    /**
     * onSuccess时如果出现AUTH失效的情况，则分发
     *
     * @param response
     */
    public final void handleSuccess(Resp response) {
        //分发Resp中的异常信息
        if (checkAuthPermission(response)) {
            // Reached only when the code is not the revoked one; otherwise the posted event is the
            // sole signal and no callback fires.
            notifySuccess(response);
        }
    }

    /**
     * onFailure时如果出现AUTH失效的情况，则分发
     *
     * @param response
     */
    public final void handleFailure(Resp response) {
        // The check runs before the flag test, so every auth failure posts the event again even
        // when the callback below is suppressed.
        if (checkAuthPermission(response)) {
            //鉴权正常情况
            deliverFailure(response);
        } else {
            if (authErrorReported) {
                return;
            }
            // Set before notifying, so a second auth failure or a later onFailure returns without
            // reporting.
            authErrorReported = true;
            //鉴权错误情况
            notifyFailure(new AuthPermissionMissionException(), response.getErrCode(), response.getDisplayMessage());
        }
    }

    @Override
    public Context getNativeContext() {
        if (super.getNativeContext() == null) {
            return null;
        }
        return super.getNativeContext();
    }

    /**
     * 失败回调，最终交给父类onFailure处理
     *
     * @param t
     */
    public void notifyFailure(Throwable t, String errCode, String errMsg) {
        // Calls the base onFailure directly because this class's own onFailure would find the flag
        // already set and drop the report; errCode is not forwarded.
        super.onFailure(t, errMsg);
    }

    /**
     * 请求失败，只上报一次；
     * 非IllegalStateException的异常直接分发，其余走错误弹框流程
     *
     * @param error
     * @param content
     */
    @Override
    public final void onFailure(Throwable error, String content) {
        // Shares the once-only flag with handleFailure, so failures after an auth report or after
        // a first failure are ignored.
        if (authErrorReported) {
            return;
        }
        authErrorReported = true;
        // A null error or an IllegalStateException goes to the dialog path. Any other error is
        // passed on with content as the message.
        if (error == null || error instanceof IllegalStateException) {
            onPopUpHttpErrorDialogPre("", "", content);
        } else {
            notifyFailure(error, "", content);
        }
    }


    @Override
    public final void onPopUpTransErrorDialogPre(String method, String errCode, String errMsg) {
        // Reads the flag but never sets it, so repeated dialog callbacks each report until a
        // failure path sets it.
        if (authErrorReported) {
            return;
        }
        // Example: tag T, method m, code 9 and message x give "T onPopUpErrorDialog: m, strCode:
        // 9,  strMsg: x".
        String s = String.format("%s onPopUpErrorDialog: %s, strCode: %s,  strMsg: %s", getRequestTag(), method, errCode, errMsg);
        Logger2.formatMessage(5, "ResponseHandler", s);
        notifyFailure(new IllegalStateException(s), errCode, errMsg);

    }

    /**
     * 捕捉系统错误码
     *
     * @param method
     * @param errCode
     * @param errMsg
     */
    @Override
    public void onPopUpErrorDialog(String method, String errCode, String errMsg) {
        if (authErrorReported) {
            return;
        }
        String s = String.format("%s onPopUpErrorDialog: %s, strCode: %s,  strMsg: %s", getRequestTag(), method, errCode, errMsg);
        Logger2.info("ResponseHandler", s);

        // Like the method above, the exception carries the formatted log text and errMsg is
        // passed as the message.
        notifyFailure(new IllegalStateException(s), errCode, errMsg);
    }

    /**
     * 这里是下发给外部的接口
     *
     * @param resp
     */

    public void notifySuccess(Resp resp) {
        // Goes straight to the base method, because this class's onSuccessTrans would re-enter
        // handleSuccess and recurse without end.
        super.onSuccessTrans(resp);
    }

    /**
     * 这里是下发给外部的接口
     *
     * @param resp
     */
    public void deliverFailure(Resp resp) {
        // Bypasses this class's onFailureTrans for the same reason, since that would route back
        // into handleFailure.
        super.onFailureTrans(resp);
    }


    /**
     * 检查返回内容的合法性，鉴权失效时分发{@link AuthPermissionMissEvent}
     *
     * @param resp 相应内容
     * @return true 检查正常，反之异常
     */
    boolean checkAuthPermission(Resp resp) {
        // 对鉴权信息是否有误进行判断

        if (resp != null && !isAuthValid(resp.getErrCode())) {

            // A null response counts as valid, so handleSuccess passes null on to the base success
            // path.
            AuthPermissionMissEvent authPermissionMissEvent = new AuthPermissionMissEvent();

            Logger2.logDebug("checkAuthPermission: " + AppContext.getString(R.string.calendar_auth_revoke) + " == ");

            EventBusHelper.postEvent(authPermissionMissEvent);

            return false;
        } else {
            return true;
        }
    }


    /**
     * 错误码1300036表示鉴权失效
     */
    public static boolean isAuthValid(String errorCode) {
        // Example: "1300036" gives false, while null or any other code gives true, because equals
        // is called on the constant.
        return !"1300036".equals(errorCode);
    }

    @Override
    protected void dataTypeChange(String dataTypeInput) {
        super.dataTypeChange(dataTypeInput);
    }
}
