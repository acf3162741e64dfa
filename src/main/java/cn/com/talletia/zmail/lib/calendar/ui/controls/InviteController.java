/*
 * Sends a meeting invitation reply, accept or refuse, on a background pool and turns the server
 * response into an InviteRequestResultCode for the listener. Each callback wraps its response in a
 * CodeDataEvent, with code 2 for accept and 1 for refuse, records it in ownEvents and posts it on
 * the event bus. onEventAsync handles only events found in that set. The constructor registers
 * with the bus, and unregister stops delivery.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.commonutils.enums.InviteRequestResultCode;
import cn.com.talletia.zmail.lib.calendar.data.CalendarConstants;
import cn.com.talletia.zmail.lib.calendar.remote.CalendarRemoteApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;
import cn.com.talletia.zmail.lib.calendar.ui.activity.listener.InviteResultListener;
import cn.com.talletia.zmail.lib.calendar.ui.event.CodeDataEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 会议邀请处理
 */
public class InviteController {
    private InviteResultListener view;
    private EMailAccountInfo account;
    // Events posted by this controller's own callbacks, so replies meant for other controllers are skipped.
    private final Set<CodeDataEvent> ownEvents =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<CodeDataEvent, Boolean>()));

    //同意参会
    StatusCallback agreeCallback= new StatusCallback(){

        @Override
        public void onResponse(ResponseInfo responseInfo) {
            Logger2.logDebug("InviteController","agreeInviteCallBack==",responseInfo);
            CodeDataEvent event = new CodeDataEvent(2,responseInfo);
            // The event is recorded before posting because ASYNC delivery may start on another
            // thread at once. Posting first could let the handler miss the entry and skip the
            // reply.
            ownEvents.add(event);
            EventBusHelper.postEvent(event);
        }
    };
    //拒绝参会
    StatusCallback refuseCallback = new StatusCallback(){

        @Override
        public void onResponse(ResponseInfo responseInfo) {
            Logger2.logDebug("InviteController","refuseInviteCallBack==",responseInfo);

            CodeDataEvent event = new CodeDataEvent(1,responseInfo);
            ownEvents.add(event);
            EventBusHelper.postEvent(event);
        }
    };

    public InviteController(EMailAccountInfo account,InviteResultListener view) {
        this.view = view;
        this.account = account;
        EventBusHelper.registerEventBus(this);
    }
    public void unregister() {
        EventBusHelper.unregisterEventBus(this);
    }

    public void invite(String calendarId,String eventId) {
        sendInvite(calendarId,eventId);
    }

    public void notifyViewDismiss() {
        view.onFinished();
    }

    /**
     * The request runs on the pool rather than the caller's thread, and its result comes back only
     * through agreeCallback and onEventAsync.
     */
    public void sendInvite(final String calendarId, final String eventId){
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {

                 AccountModuleManager.getModule(account, CalendarRemoteApi.class).syncEvents(calendarId,eventId,agreeCallback);
            }
        });
    }

    /**
     * Works like sendInvite, but also passes font along and reports through refuseCallback, which
     * tags the event with code 1.
     */
    public void sendRefuse(final String calendarId, final String eventId, final String font){
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                AccountModuleManager.getModule(account, CalendarRemoteApi.class).syncEvents(calendarId,eventId,font,refuseCallback);
            }
        });
    }

    /**
     * 接收回调
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CodeDataEvent dataEvent) {
        // remove both tests membership and consumes the entry, so each own event is handled once
        // and events posted by anyone else are ignored.
        if (!ownEvents.remove(dataEvent)) {
            return;
        }
        // This method runs on an event bus background thread, so every view.onResult call below is
        // made off the main thread.
        ResponseInfo info = (ResponseInfo) dataEvent.getData();
        Logger2.logDebug("InviteController","网络回来的回调==",info);

        // A null response is reported as a network exception before the code is checked.
        if (info == null) {
            view.onResult(InviteRequestResultCode.NET_EXCEPTION);
            return;
        }

        int resultCode = dataEvent.getCode();
        Logger2.logDebug("InviteController", "onEventMainThread==%d", resultCode);

        if (resultCode == 2) {
            Logger2.logDebug("InviteController","点击同意访问网络回来的回调==",info);

            // When the auth check on info.C fails, nothing is reported to the view.
            if (!CalendarResponseHandler.isAuthValid(info.C)) {
                return;
            }

            // Success gives RECEIVE_SUCCESS. A failure whose C equals DEFAULT_REQUEST_ID gives
            // INVITE_DELAY, one equal to ALT_REQUEST_ID gives INVITE_CANCEL, and anything else
            // gives UN_KNOWN.
            if (info.isSuccess()) {
                view.onResult(InviteRequestResultCode.RECEIVE_SUCCESS);
            } else if (info.isFailure() && CalendarConstants.DEFAULT_REQUEST_ID.equals(info.C)) {
                view.onResult(InviteRequestResultCode.INVITE_DELAY);
            } else if (info.isFailure() && CalendarConstants.ALT_REQUEST_ID.equals(info.C)) {
                view.onResult(InviteRequestResultCode.INVITE_CANCEL);
            } else {
                view.onResult(InviteRequestResultCode.UN_KNOWN);
            }
        } else if (resultCode == 1) {
            Logger2.logDebug("InviteController","点击拒绝访问网络回来的回调==",info);
            if (!CalendarResponseHandler.isAuthValid(info.C)) {
                return;
            }
            if (info.isSuccess()) {
                view.onResult(InviteRequestResultCode.REFUSE_SUCCESS);
            } else if (info.isFailure() && CalendarConstants.DEFAULT_REQUEST_ID.equals(info.C)) {
                view.onResult(InviteRequestResultCode.INVITE_DELAY);
            } else if (info.isFailure() && CalendarConstants.ALT_REQUEST_ID.equals(info.C)) {
                view.onResult(InviteRequestResultCode.INVITE_CANCEL);
            } else {
                view.onResult(InviteRequestResultCode.UN_KNOWN);
            }
        }
    }
}
