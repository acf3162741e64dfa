package com.talletia.softda.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.call.CallingActivity;
import com.talletia.softda.call.VoipBundleBean;
import com.talletia.softda.MainService;
import com.talletia.softda.aidl.MoaReqData;
import com.talletia.softda.aidl.MoaReqInterface;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.VoipManager;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ImUtil;

/**
 * Process-wide handler. WatchService registers it under its own tag. It runs on the looper of the
 * thread that first calls getInstance, which is WatchService.onCreate on the main thread.
 */
public class WatchHandler extends Handler {
    private static final String TAG = "WatchHandler";

    /**
     * volatile is required for the double-checked locking in getInstance.
     */
    public static volatile WatchHandler instance;
    /**
     * Static and shared by all users. It is set and cleared only by serviceConnection and stays
     * null until the bind completes.
     */
    public static MoaReqInterface callingService;

    private boolean isWaitingInvite = false; // 最近一次呼叫状态  true有呼叫, false空闲
    private boolean isFirstRegistered = true; // 最近一次注册状态

    /**
     * Read once, when the singleton is built. Later config changes are not seen.
     */
    public boolean isVt100Mode = AppConfig2.isVt100Mode();
    private Dialog dialog;

    public boolean isPeerDoubleVibrate = false;//被叫双震


    private WatchHandler() { }

    public static WatchHandler getInstance() {
        if(instance == null) {
            synchronized(WatchHandler.class) {
                if(instance == null) {
                    instance = new WatchHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        UcsLogger.logDebug(TAG, "WatchHandler Enter into handleMessage(msg.what=" + msg.what + ", msg.obj=" + msg.obj + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2 + ")... ");
        switch(msg.what) {
        case 1: { // MSG_LOGIN_SUCCESS
            boolean isCallingActAlreadyFinished = VoipManager.getInstance().isCallingActAlreadyFinished();
            UcsLogger.logDebug(TAG, "ConstMsgType.MSG_LOGIN_SUCCESS: isWaitingInvite=" + isWaitingInvite + ", isCallingActAlreadyFinished=" + isCallingActAlreadyFinished);
            break;
        }
        case 115: { // MSG_TYPE_VOIP_SOMEONECALLME_VT100
            UcsLogger.logInfo(TAG, "ConstMsgType.MSG_TYPE_VOIP_SOMEONECALLME_VT100:");
            if(isVt100Mode) {
                VoipManager.getInstance().isCallingActAlreadyFinished();
            } else {
                // When the app is ready and the peer double-vibrates, the call is dropped here. It
                // is then picked up through 220107 once the softphone registration result arrives.
                if(GlobalVarManager.isAppReady && isPeerDoubleVibrate)
                    return;
                handleIncomingCall(msg);
            }
            break;
        }
        case 220107: // MSG_SELF_REGISTER_SOFTPHONE_RESULT
            UcsLogger.logInfo(TAG, "ConstMsgType.MSG_SELF_REGISTER_SOFTPHONE_RESULT:");
            VoipBundleBean voipBundleBean = GlobalVarManager.getVoipBundleBean();
            if(null == voipBundleBean) {
                return;
            }
            boolean isCallingActAlreadyFinished = VoipManager.getInstance().isCallingActAlreadyFinished();
            UcsLogger.logDebug(TAG, "WatchHandler->MSG_SELF_REGISTER_SOFTPHONE_RESULT, isCallingActAlreadyFinished=" + isCallingActAlreadyFinished + ", selfRegSbcResult=0, isPeerDoubleVibrate=" + isPeerDoubleVibrate);
            // A call starts only when all three conditions hold. The synthetic message carries the
            // sender URI in obj, type 0 in arg1 and the voipId in its bundle.
            if(isCallingActAlreadyFinished && GlobalVarManager.isAppReady && isPeerDoubleVibrate) {
                Message msg2 = Message.obtain();
                Bundle bundle = new Bundle();
                msg2.obj = voipBundleBean.getSendUri();
                msg2.arg1 = 0;
                bundle.putString("voipId", voipBundleBean.getVoipId());
                msg2.setData(bundle);
                handleIncomingCall(msg2);
            }
            break;
        case 220117: // MSG_VOIP_RESET_WATIE_INVITE_FLAG
            UcsLogger.logDebug(TAG, "ConstMsgType.MSG_VOIP_RESET_WATIE_INVITE_FLAG: reset isWaitingInvite to false.");
            isWaitingInvite = false;
            break;
        case 220102: // MSG_SOMEONE_CALL_ME
            UcsLogger.logInfo(TAG, "ConstMsgType.MSG_SOMEONE_CALL_ME:");
            Intent intent = new Intent();
            intent.setAction("com.talletia.moa.action.MOA_REQ");
            intent.setPackage("com.talletia.vt100");// 设置了包名，VT100卸载后此处就无法bind
            // bindService is called again on every 220102, but the connection object is shared.
            boolean res = GlobalVarManager.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            UcsLogger.logInfo(TAG, "bindService: " + res + ", mVT100IsCallingService=" + callingService);
            // Binding is asynchronous, so the service may not be connected yet. The same payload
            // is reposted after 800 ms as code 115, and that path does not bind again.
            if(null == callingService) {
                Message msg2 = Message.obtain();
                msg2.what = 115;
                Bundle bundle = msg.getData();
                msg2.obj = msg.obj;
                msg2.arg1 = msg.arg1;
                msg2.arg2 = msg.arg2;
                msg2.setData(bundle);
                this.sendMessageDelayed(msg2, 800);
                return;
            }
            if(isVt100Mode) {
                VoipManager.getInstance().isCallingActAlreadyFinished();
            } else {
                if(GlobalVarManager.isAppReady && isPeerDoubleVibrate)
                    return;
                handleIncomingCall(msg);
            }
            break;
        case 220114: // MSG_DELAY_TO_RESET_FLAG
            UcsLogger.logDebug(TAG, "WatchHandler [VOIP] handleMessage(...) ConstMsgType.MSG_DELAY_TO_RESET_FLAG:");
            VoipManager.getInstance().setCallingActFinished(true);
            break;
        case 220201:// 未知
            String vmUnrecognize = GlobalVarManager.getAppContext().getString(R.string.notify_app_message);
            // With no obj only a toast is shown. Otherwise obj must be a Context that can host the
            // dialog.
            if(null == msg.obj) {
                Toast.makeText(GlobalVarManager.getAppContext(),vmUnrecognize, Toast.LENGTH_SHORT).show();
            } else {
                Context ctx = (Context) msg.obj;
                showInstallDialog(ctx);
            }
            break;
        case 220202:
            String vt100ParamParseFailStr = GlobalVarManager.getAppContext().getString(R.string.notify_vt100_param_parse_fail);
            Toast.makeText(GlobalVarManager.getAppContext(), vt100ParamParseFailStr, Toast.LENGTH_SHORT).show();
            break;
        case 220203:
            String vt100_sbc_bind = GlobalVarManager.getAppContext().getString(R.string.notify_vt100_sbc_bind);
            Toast.makeText(GlobalVarManager.getAppContext(), vt100_sbc_bind, Toast.LENGTH_SHORT).show();
            break;
        // 视频结果
        case 160606: // MSG_EVENT_VIDEOIP_RESULT
            UcsLogger.logInfo(TAG, "ConstMsgType.MSG_EVENT_VIDEOIP_RESULT");
            Bundle b = msg.getData();
            // Only results from a "Desktop" terminal produce a stored message. It is broadcast
            // with code 111 and arg1 1.
            if("Desktop".equals(b.getString("CallingTerminalType"))) {
                String result = String.valueOf(b.getInt("resultCode"));

                ImMessage imMessage = new ImMessage();
                imMessage.messageId = b.getString("msgid");
                imMessage.loginUserUri = MainService.getUserUri();
                imMessage.messageType = 30;
                imMessage.senderUri = b.getString("sendUri");
                imMessage.setMsgTime(ImUtil.getSendMsgTime(0, imMessage.senderUri));
                imMessage.setShowTime(ImUtil.getMsgShowTime(0, 1, imMessage.senderUri, imMessage.getMsgTime()));
                imMessage.type = 1;
                imMessage.readState = 1;
                imMessage.fileState = 2;
                imMessage.displayName = MainService.getUserUriHash();
                UcsLogger.logDebug(TAG, "[VIDEOIP] save message,sendData=" + imMessage);
                Message message = Message.obtain();
                message.obj = imMessage;
                message.arg1 = 1;
                message.what = 111;
                MainService.sendMessageToAll(message);
            }
            break;
        case 160611:
            ToastUtil.postShortToast(String.format(GlobalVarManager.getAppContext().getString(R.string.vt100_video_fail), 3003));
            break;
        default:
            break;
        }
    }

    /**
     * Always returns true and always clears the external-related flag, whether the remote call
     * succeeds, throws or is skipped.
     */
    private boolean sendMoaRequest() {
        UcsLogger.logInfo(TAG, "[VOIP] receive:" + callingService);
        if(null != callingService) {
            try {
                MoaReqData moaReqMsg = callingService.requestData(null);
                UcsLogger.logInfo(TAG, "moaReqMsg:" + moaReqMsg);
            } catch(RemoteException e) {
                e.printStackTrace();
                UcsLogger.logError(TAG, "e.printStackTrace: " + e.getMessage());
            }
        }

        GlobalVarManager.setExternalRelated(false);
        return true;
    }

    /**
     * The number comes from the bundle's "sendUri" in VT100 mode and from msg.obj otherwise. The
     * voipId is only read outside VT100 mode.
     */
    private void handleIncomingCall(Message msg) {
        UcsLogger.logDebug(TAG, "WatchHandler [VOIP] handleMessage(...) ConstMsgType.MSG_SOMEONE_CALL_ME:");
        String telNumber;
        String voipid = "";
        Bundle bundle = msg.getData();
        if(isVt100Mode) {
            telNumber = bundle.getString("sendUri");
        } else {
            telNumber = (String) msg.obj;
            voipid = bundle.getString("voipId");
        }

        int type = msg.arg1;
        // Runs before the busy checks below. It clears the external-related flag, so that flag is
        // read first.
        boolean isExternalRelatedBeforeRequest = GlobalVarManager.isExternalRelated();
        boolean isVt100AlreadyFinished = sendMoaRequest();
        boolean isCallingActAlreadyFinished = VoipManager.getInstance().isCallingActAlreadyFinished();

        // Because sendMoaRequest returns true, only an open calling activity or loadingFlag makes
        // this branch busy.
        if(!(isCallingActAlreadyFinished && isVt100AlreadyFinished) || (MainService.loadingFlag)) {// 呼叫结束没有，自己呼叫自己
            LogUtil.info(TAG, "receive someone call me, but I am busy. telNumber=" + telNumber + ", isCallingActAlreadyFinished=" + isCallingActAlreadyFinished + ", isVt100AlreadyFinished=" + isVt100AlreadyFinished + ", isSelfCallingSelf=" + MainService.loadingFlag);
            // Busy only through loadingFlag, so there is nothing to mark as answered.
            if(isCallingActAlreadyFinished) {
                return;
            }
            VoipManager.getInstance().setAnswered(true);
        } else {
            // A null obj ends the call only outside VT100 mode, where obj is the number.
            if(null == msg.obj) {
                UcsLogger.logError(TAG, "WatchHandler [VOIP] receive someone call me but msg.obj is null, so return.");
                if(!isVt100Mode) {
                    return;
                }
            }
            int fristInCallState = GlobalVarManager.getSimPhoneStatus(); // 电话状态
            boolean callRefuseIfInVideo = isExternalRelatedBeforeRequest;
            LogUtil.info(TAG, "receive someone call me, telNumber=" + telNumber + ", voipid=" + voipid + ", type=" + type + ", phoneStatus=" + fristInCallState + ", videoStatusBusy=" + callRefuseIfInVideo);
            // 手机响铃、通话中或视频忙时自动拒绝
            if(1 == fristInCallState || 2 == fristInCallState || callRefuseIfInVideo) {
                LogUtil.info(TAG, "phone is busy, auto refuse call.");
                VoipBundleBean voipBundleBeanTmp = GlobalVarManager.getVoipBundleBean();
                if(null != voipBundleBeanTmp) {
                    voipBundleBeanTmp.getMissedCallMsgId();
                    GlobalVarManager.setVoipBundleBean(null);
                }

                if("silent".equals(GlobalVarManager.getCurrentAccount())) {
                    GlobalVarManager.setCurrentAccount(null);
                }
            } else {
                boolean isCallingActAlreadyFinished2;
                // Re-checked under the class lock. Together with setCallingActFinished(false)
                // before startActivity, only one caller that sees the screen as finished goes on
                // to open it.
                synchronized(WatchHandler.class) {
                    isCallingActAlreadyFinished2 = VoipManager.getInstance().isCallingActAlreadyFinished();
                    LogUtil.debug(TAG, "synchronized isActHasFinished=" + isCallingActAlreadyFinished2 + ",voipTest=" + GlobalVarManager.getCurrentAccount());
                    if(isCallingActAlreadyFinished2) {// 呼叫界面未真正打开时，再次检测一次，双重保险

                        try {
                            // The "silent" account rejects the call and clears both the bean and
                            // the account.
                            if("silent".equals(GlobalVarManager.getCurrentAccount())) {// 自动测试静默模式，直接拒绝
                                LogUtil.debug(TAG, "[VOIP] Someone call me, but voip is autoTest silent, reject it ");
                                UcsLogger.logDebug(TAG, "Someone call me, but voip is autoTest silent, reject it ");

                                GlobalVarManager.setVoipBundleBean(null);
                                GlobalVarManager.setCurrentAccount(null);
                            } else {
                                if(isVt100Mode) {
                                    LogUtil.debug(TAG, "[VOIP] after startActivity");
                                } else {// 继续主动呼叫窗口的打开
                                    // 呼叫弹出界面（主动）
                                    Bundle callBundle = new Bundle();
                                    callBundle.putString("userUri", telNumber);
                                    callBundle.putInt("incomingCallType", type);
                                    callBundle.putBoolean("isPeerDoubleVibrate", false);
                                    Intent intent = new Intent();
                                    intent.putExtras(callBundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    // Marked unfinished before the launch, so messages that follow
                                    // take the busy branch.
                                    VoipManager.getInstance().setCallingActFinished(false);
                                    intent.setClass(GlobalVarManager.getAppContext(), CallingActivity.class);

                                    LogUtil.debug(TAG, "[VOIP] before startActivity intent=" + intent);
                                    GlobalVarManager.getAppContext().startActivity(intent);
                                    LogUtil.debug(TAG, "[VOIP] after startActivity");
                                }
                            }

                            if(!isVt100Mode) {
                                // Also removes any pending 220117 reset, so a stale reset cannot
                                // fire later.
                                cleanWaitingForInvite2();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    /**
     * 标志已没有正在邀请状态
     */
    public void cleanWaitingForInvite2() {
        LogUtil.info(TAG, "cleanWaitingForInvite() reset isWaitingInvite to false;");
        this.removeMessages(220117);
        isWaitingInvite = false;
    }

    public void setFirstRegistered(boolean flag) {
        LogUtil.info(TAG, "setFirstReg isFirstReg=" + flag);
        isFirstRegistered = flag;
    }

    public boolean isWaitingInvite() {
        return isWaitingInvite;
    }

    private void showInstallDialog(final Context context) {
        // The field is overwritten on each call. Both buttons dismiss the dialog created by this
        // call.
        dialog = new AlertDialog.Builder(context).create();
        final Dialog shownDialog = dialog;
        Window window = dialog.getWindow();
        // show() must come before window.setContentView. Otherwise AlertDialog installs its own
        // layout over it when shown.
        dialog.show();
        window.setContentView(R.layout.dlg_unlogin);
        TextView tip = (TextView) window.findViewById(R.id.tv_dlg_unlogin);
        TextView commit = (TextView) window.findViewById(R.id.btn_commit);
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        tip.setText(R.string.vt100_not_install);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shownDialog != null) {
                    shownDialog.dismiss();
                }
                String downloadUrl = AppConfig2.getDownloadVT100Url();
                // A blank URL is only logged. Any failure to start the viewer is ignored.
                if(!SipDeviceUtil.isBlank(downloadUrl)) {
                    try {
                        Uri uri = Uri.parse(downloadUrl);
                        Intent scan = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(Intent.createChooser(scan, downloadUrl));
                    } catch(Exception e) {
                    }
                } else {
                    UcsLogger.logInfo(TAG, "downloadUrl is null or empty.");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shownDialog != null) {
                    shownDialog.dismiss();
                }
            }
        });
    }

    // 服务连接回调
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            UcsLogger.logInfo(TAG, "===onServiceDisconnected===");
            callingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            UcsLogger.logInfo(TAG, "===onServiceConnected===");
            callingService = MoaReqInterface.MoaReqStub.asInterface(binder);
        }
    };
}
