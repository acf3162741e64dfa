/*
 * Links the app's call layer to the SDK's CallManager in both directions through one lazily
 * created shared instance. Outgoing requests such as create, accept, reject and hang up go
 * straight to CallManager; any SdkException is printed and swallowed, so the void methods give
 * callers no failure signal. Incoming SDK callbacks arrive through the CallObserver methods. A
 * status notification with code 11 launches CallingActivity. Any other status becomes a
 * VoipCallStatusNotifyEvent on the default EventBus, posted after one second unless MainService
 * reports VoIP as busy.
 */
package com.talletia.softda.call;

import android.content.Intent;
import android.os.Bundle;

import com.talletia.softda.call.event.VoipCallStatusNotifyEvent;
import com.talletia.softda.MainService;
import com.talletia.softda.sdk.call.CallManager;
import com.talletia.softda.sdk.call.VoipRequestInterface;
import com.talletia.softda.sdk.call.bean.CallBindNotify;
import com.talletia.softda.sdk.call.bean.MeettingMsgNotify;
import com.talletia.softda.sdk.call.bean.VoipCallStatusNotify;
import com.talletia.softda.sdk.call.observer.CallObserver;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.VoipManager;

import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VoipModuleController implements VoipRequestInterface, CallObserver {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VoipModuleController instance;

    public static VoipModuleController getInstance() {
        if (instance == null) {
            synchronized (VoipModuleController.class) {
                if (instance == null) {
                    instance = new VoipModuleController();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean setEnableVoip(boolean voipEnable) {
        return CallManager.getInstance().setEnableVoip(voipEnable);
    }

    @Override
    public void createCall(String remoteUri, int callType, String reqId, int extra) {
        // A failed request is only printed; nothing is rethrown or returned to the caller.
        try {
            CallManager.getInstance().createCall(remoteUri, callType, reqId, extra);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void acceptCall(String remoteUri, String callId) {
        try {
            CallManager.getInstance().acceptCall(remoteUri, callId);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rejectCall(String reqId, String callId, int reason) {
        try {
            CallManager.getInstance().rejectCall(reqId, callId, reason);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setMicMute(boolean isMute) {
        return CallManager.getInstance().setMicMute(isMute);
    }

    @Override
    public boolean setSpeakerMode(boolean isSpkMode) {
        return CallManager.getInstance().setSpeakerMode(isSpkMode);
    }

    @Override
    public boolean setExternalRelateStatus(int key, boolean value) {
        return CallManager.getInstance().setExternalRelateStatus(key, value);
    }

    @Override
    public void hungUpCall(String reqId, String callId, int reason) {
        try {
            CallManager.getInstance().hungUpCall(reqId, callId, reason);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEndParamter(String reqId, int intValue) {
        try {
            CallManager.getInstance().setEndParamter(reqId, intValue);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallBindResultNotify(CallBindNotify bindNotify) {
        // Bind results are logged and not acted on.
        ConfLog.logDebug("VoipModuleController", "onCallBindResultNotify " + bindNotify);
    }

    @Override
    public void onVoipCallStatusNotify(VoipCallStatusNotify callStatusNotify) {
        // A null notification, or a build without VoIP support, is dropped before any activity
        // start or event post.
        if (callStatusNotify == null) {
            UcsLogger.logError("VoipModuleController", "notify is null, so return");
            return;
        } else if (!AppConfig2.isSupportVoip()) {
            UcsLogger.logError("VoipModuleController", "do not support voip, so return");
            return;
        } else {
            UcsLogger.logInfo("VoipModuleController", "onVoipCallStatusNotify notify = " + callStatusNotify.toString());
            // Status 11 is the only path that opens a screen. The extras fix incomingCallType at 0
            // and isPeerDoubleVibrate at false, and pass the call URI and request id through.
            if (callStatusNotify.getStatus() == 11) {
                Bundle bundle = new Bundle();
                bundle.putString("userUri", callStatusNotify.getCallUri());
                bundle.putInt("incomingCallType", 0);
                bundle.putBoolean("isPeerDoubleVibrate", false);

                String reqId = callStatusNotify.getReqId();
                bundle.putString("reqId", reqId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity; EXCLUDE_FROM_RECENTS keeps it out of the
                // recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Marks the calling screen as not finished before it is launched.
                VoipManager.getInstance().setCallingActFinished(false);
                intent.setClass(GlobalVarManager.getAppContext(), CallingActivity.class);
                LogUtil.logFlow("VoipModuleController", "[VOIP] before startActivity intent=" + intent);
                GlobalVarManager.getAppContext().startActivity(intent);
            } else {
                // The event copies the four notification values, so EventBus subscribers never
                // handle the SDK bean itself.
                final VoipCallStatusNotifyEvent event = new VoipCallStatusNotifyEvent(callStatusNotify.getReqId(), callStatusNotify.getCallUri(), callStatusNotify.getExtra(), callStatusNotify.getStatus());
                // When VoIP is not busy, the post is delayed 1000 ms on a new single-thread
                // executor; when it is busy, the event is posted at once on the callback thread.
                if (!MainService.isVoipBusy()) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(event);
                        }
                    };
                    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("VoipModuleController"));
                    scheduledThreadPoolExecutor.schedule(task, 1000, TimeUnit.MILLISECONDS);
                    // Shutting down right after scheduling still lets the already queued delayed
                    // task run under the executor's default policy, so the event is posted once
                    // and the thread then ends.
                    scheduledThreadPoolExecutor.shutdown();
                } else {
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    @Override
    public void onMeettingMsgNotify(MeettingMsgNotify meettingMsgNotify) {
        // Meeting messages are only logged.
        UcsLogger.logInfo("VoipModuleController", "onMeettingMsgNotify");
    }
}
