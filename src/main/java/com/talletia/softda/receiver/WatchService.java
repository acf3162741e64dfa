package com.talletia.softda.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.modules.message.event.PhoneStatusChangeEvent;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.call.VoipModuleController;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.VoipManager;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 后台常驻服务：管理前台通知，监听电话状态及网络连接广播。
 */
public class WatchService extends Service {
    private static final String TAG = "WatchService";

    private Notification notification;

    private PhoneStateListener phoneStateListener;
    private NetworkChangeBroReceiver networkChangeReceiver;

    /**
     * Set once registerReceiver returns without throwing, so later onStartCommand calls that get
     * past the early return do not register again.
     */
    private boolean receiverRegistered;
    private Handler handler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        UcsLogger.logDebug(TAG, "WatchService onCreate start ...");
        // The handler has to exist before it is logged, and it must be registered under TAG with
        // MainService and ImUiCallbackInterfaceImpl before phone-state messages go out.
        initHandler();
        UcsLogger.logInfo(TAG, "WatchService this=" + this + ", WatchHandler=" + handler);
        initServiceHelper();
        registerPhoneStateListener();
        // If no calling activity is open, any leftover foreground state and its notification are
        // dropped.
        if(VoipManager.getInstance().isCallingActAlreadyFinished()) {
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UcsLogger.logInfo(TAG, "************WatchService pid=" + android.os.Process.myPid() + ", this=" + this + ", onStartCommand(flags=" + flags + ", startId=" + startId + ")*****************************");
        // A null intent or an inactive VoIP state returns early. Nothing changes in foreground
        // state, and the network receiver is not registered.
        if (intent == null || !GlobalVarManager.isVoipActive()) {
            return START_STICKY_COMPATIBILITY;
        }

        // Registration is keyed by TAG and runs again on each start; the handler is the same
        // singleton every time.
        initHandler();

        String foregroundFlag = intent.getStringExtra("foregroundFlag");
        int fromView = intent.getIntExtra("fromView", 0);
        boolean isConfActivityFinishing = UcspManager.getInstance().isConfActivityFinishing();

        UcsLogger.logInfo(TAG, "foregroundFlag=" + foregroundFlag + ", isConfActivityFinishing=" + isConfActivityFinishing);
        // Only "0" and "1" act. A missing or other value leaves foreground state as it was.
        if ("0".equals(foregroundFlag)) {
            stopForeground(true);
        } else if ("1".equals(foregroundFlag)) {
            PendingIntent pdingIntent = null;
            // 多人音频
            if (2 == fromView && !isConfActivityFinishing) {
                Intent conferenceIntent = new Intent(this, UcspConferenceActivity.class);
                pdingIntent = PendingIntent.getActivity(this, 0, conferenceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // 设置通知内容
            notification = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.voip_send_call)
                    .setTicker(intent.getStringExtra("chatTime"))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(intent.getStringExtra("callingName"))
                    .setContentText(intent.getStringExtra("chatTime"))
                    .setContentIntent(pdingIntent)
                    .build();
            // This assignment replaces whatever flags the builder set.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;//常驻于顶部
            // The id is always 273, so a later "1" replaces this notification instead of adding a
            // second one.
            startForeground(273, notification); // 提升为前台服务
        }

        if (!receiverRegistered) {
            registerNetworkReceiver();
        }
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    private void initHandler() {
        if(handler == null) {
            handler = WatchHandler.getInstance();
        }

        MainService.registerHandler(TAG, handler); //把watchHandler提交到mainservice中
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler);
    }

    private void initServiceHelper() {
        CommonUtils.setAlarmTimer(this);
    }

    private void registerPhoneStateListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                UcsLogger.logInfo(TAG, "Enter into onCallStateChanged(state=" + state + ", currLoginStatus=" + LoginManager.getInstance().getLoginStatus());
                UcsLogger.logDebug(TAG, "incomingNumber=" + incomingNumber);
                // The state is stored before the message and the event are sent.
                GlobalVarManager.setSimPhoneStatus(state);
                Message msg = Message.obtain();
                // The raw TelephonyManager state goes in arg1 to every handler registered with
                // MainService.
                msg.what = 220111;
                msg.arg1 = state;
                MainService.sendMessageToAll(msg);

                EventBus.getDefault().post(new PhoneStatusChangeEvent(state));
                // 当手机处于响铃或正常通话状态时，设置为外部关联忙状态
                if(TelephonyManager.CALL_STATE_RINGING == state || TelephonyManager.CALL_STATE_OFFHOOK == state) {
                    VoipModuleController.getInstance().setExternalRelateStatus(1, true);
                    MainService.callRecording = true;
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {// 当手机恢复空闲状态时
                    VoipModuleController.getInstance().setExternalRelateStatus(1, false);
                    MainService.callRecording = false;
                    UcsLogger.logInfo(TAG, "phone status back to CALL_STATE_IDLE, exec autoLogin method.");
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Stays active until onDestroy re-listens with LISTEN_NONE.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneStateListener() {
        if(null != phoneStateListener) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onDestroy() {
        UcsLogger.logInfo(TAG, "WatchService onDestroy()");

        MainService.unregisterHandler(TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        UcsLogger.logDebug(TAG, "onDestroy unregisterHandler finished");
        cancelHeartBeatAlarm();
        unregisterPhoneStateListener();
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    private void cancelHeartBeatAlarm() {
        Intent intent = new Intent("com.talletia.softda.receiver.HeartBeatReceiver");
        // cancel removes only an alarm whose PendingIntent matches this action and request code 0.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        UcsLogger.logDebug(TAG, "onDestroy cancel AlarmManager finished");
    }

    /**
     * 动态注册网络广播接收者，onDestroy中也会被unregister掉
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeBroReceiver();
            // For CONNECTIVITY_ACTION this returns the current sticky broadcast, or null if there
            // is none. The receiver also gets that sticky intent right away.
            Intent intent = registerReceiver(networkChangeReceiver, networkFilter);
            receiverRegistered = true;
            UcsLogger.logInfo(TAG, "reg network broadcast receiver, result intent=" + intent);
            if(null != intent) {
                receiverRegistered = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
            UcsLogger.logError(TAG, e.getMessage());
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if(null != networkChangeReceiver) {
                // Any exception from unregisterReceiver is caught here, for example when the
                // receiver object exists but its registration threw.
                unregisterReceiver(networkChangeReceiver);
            }
        } catch(Exception e) {
            e.printStackTrace();
            UcsLogger.logError(TAG, e.getMessage());
        }
    }

    /**
     * 广播接收类
     */
    private class NetworkChangeBroReceiver extends NetWorkReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dynamic registrations go to onDynamicReceive, not the base onReceive.
            super.onDynamicReceive(context, intent);
        }
    }
}
