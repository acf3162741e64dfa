package com.talletia.softda.sdk_ucsp.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.com.talletia.framework.data.utils.LanguageUtils;

import com.github.florent37.viewanimator.ViewAnimator;
import com.talletia.softda.R;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.PhoneStatusEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingAbnormalDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.ImageUtils;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {

    private ViewStub abnormalStub;
    private FrameLayout smallVideoContainer;
    TextView titleText;
    RelativeLayout leftLayout;
/** 更多操作框 */
    private MoreButtonMenuSecondDialog moreMenuDialog2;

    /** 异常掉线展示框 */
    private MeetingAbnormalDialog abnormalDialog;

    /** 切换音频背景展示框 */
    private SelectAudioOutputDialog audioOutputDialog;

    private Chronometer callTimer;
    private Chronometer audioTimer;
    private SurfaceHolder remoteHolder;
    private boolean isWiredHeadsetConnected;
    private boolean wasWiredHeadsetConnected;
    private boolean isBluetoothConnected;
    private Boolean cachedFlag;
    private RelativeLayout contentLayout;
    private Dialog currentDialog;
    private FlowWindowManager audioFocusManager;
    private boolean activityVisible;
    private boolean stateFlag;
    private String savedText;
    private LocalSurfaceCallback localSurfaceCallback;
    private boolean isRouteChanged;
    private boolean bluetoothCallActive;
    private ConferenceHandler uiHandler2;
    final int fixedValue;
    Handler mainHandler;

    public void onMoreMenuItemClick(View view, int itemType) {

        switch (itemType) {
            case 5:
                // The item is made unclickable before the chairman request, guarding against a
                // double tap sending it twice.
                TimePickerUtils.setViewClickableDelayed(view, false);
                showWaitingDialog();
                UcspManager.getInstance().applyChairman();
                EventBus.getDefault().post(new ConfClickEvent(110011));
                moreMenuDialog2.dismiss();
                break;

            case 6:
                // The current menu is dismissed before the delay-time menu is shown.
                moreMenuDialog2.dismiss();
                showDelayTimeMenu();
                moreMenuDialog2.refreshSecondMenuAdapter();
                break;

            case 7:
                TimePickerUtils.setViewClickableDelayed(view, false);
                // Request code 1 identifies the host-selection result when it comes back.
                startActivityForResult(new Intent(this, SelectConfHostActivity.class), 1);
                moreMenuDialog2.dismiss();
                break;

            case 2:
                moreMenuDialog2.dismiss();
                break;

            case 3://会议媒体切换为音频
                ConfLog.logInfo("UcspConferenceActivity", "onclick changeVideoToAudio isVideoToAudio = " + UcspManager.getInstance().isHandOff() + "UcspManager.isConnected() = " + UcspManager.getInstance().isConnected());
                // The checks run in order: an ongoing hand-off ignores the tap, an away meeting
                // shows a toast, and a meeting that is not connected is silently ignored.
                if (UcspManager.getInstance().isHandOff()) {
                    return;
                }
                if (getUcspManager().isAway()) {
                    ToastUtil.showShortToastRes(getBaseContext(), R.string.ucsp_switch_audio_failed_reason_not_connected);
                    return;
                }
                if (!UcspManager.getInstance().isConnected()) {
                    return;
                }

                showProgressDialog(getString(R.string.ucsp_switching), false);
                // The hand-off flag is set before switchToAudio so repeated taps hit the check
                // above and return.
                UcspManager.getInstance().setHandOff(true);
                getUcspManager().switchToAudio();
                traceConfOperate(50);
                moreMenuDialog2.dismiss();
                moreMenuDialog2.dismiss();
                break;

            case 4://会议通知设置
                showMeetingJoinNotifySettingDialog();
                moreMenuDialog2.refreshFirstMenuAdapter();
                moreMenuDialog2.dismiss();
                break;

            case 0://新加参会人
                // A running group conference adds members directly; otherwise the member selector
                // is shown.
                if (UcspManager.getInstance().isGroupConfRunning()) {
                    onAddMemberClick();
                } else {
                    showMemberSelector();
                }
                moreMenuDialog2.dismiss();
                break;

            case 1://画面切换
                toggleFullScreen();
                moreMenuDialog2.dismiss();
                break;

            default:
                break;
        }
    }


    /**
     * Delay, in milliseconds, before the audio output and loudspeaker are restored after a phone
     * call ends.
     */
    private static int DELAY_MILLIS = 2000;
    private boolean audioOutputRestoring;//系统蓝牙状态
    private boolean audioOutputPending = true;
    private RelativeLayout topBar;
    private RelativeLayout bottomBarLayout2;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout bottomControlLayout;

    private ImageView arrowLeft;
    private RelativeLayout allFunLayout;
    private RelativeLayout allTipsLayout;
    RelativeLayout bottomLayout2;
    TextView knownTipOneText;

    /**
     * Animates the view from its current Y translation to the given dip offset, converted to
     * pixels, over 300 ms with an accelerating curve; the callback passed makes the view visible.
     */
    private void animateViewTranslation(View view, float dip) {
        float startY = view.getTranslationY();
        ViewAnimator.a(new View[]{view})
                .b(startY, ScreenUtil.dipToPx(dip))
                .a(new AccelerateInterpolator())
                .a(300L)
                .a(new com.github.florent37.viewanimator.b.b_2() {
                    @Override
                    public void a() {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .c();
    }

    /**
     * Showing moves allFunLayout back to 0 dip and hiding moves it to 180 dip; arrowLeft goes to
     * 114 dip in both cases.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            bottomBarLayout2.setVisibility(View.VISIBLE);
            allTipsLayout.setVisibility(View.VISIBLE);
            animateViewTranslation(arrowLeft, 114f);
            animateViewTranslation(allFunLayout, 0f);
            return;
        }

        allTipsLayout.setVisibility(View.GONE);
        animateViewTranslation(arrowLeft, 114f);
        animateViewTranslation(allFunLayout, 180f);
    }


    //耳机监听类
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private boolean scoAudioConnected;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //有线耳机
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // Any route change closes the audio output picker, because the options it shows
                // may no longer match the devices.
                if(null != audioOutputDialog && audioOutputDialog.isShowing()) {
                    audioOutputDialog.dismiss();
                }
                int state = intent.getIntExtra("state", 0);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver ACTION_HEADSET_PLUG state:" + state + " isWiredHeadsetConnected:" + isWiredHeadsetConnected);
                // State 0 means unplugged and 1 means plugged. An unplug while no wired headset
                // was recorded is a repeat and is ignored.
                if (state == 0) {                   //耳机拔出
                    if (isWiredHeadsetConnected) {
                        isWiredHeadsetConnected = false;
                        if (wasWiredHeadsetConnected) {
                            // If the headset had been the active wired route, the cached flag is
                            // reset to false before routing is recomputed.
                            cachedFlag = Boolean.valueOf(false);
                        }
                    } else {
                        return;
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(2, true, "HeadSetReceiver_CLOSED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Headset off");
                    wasWiredHeadsetConnected = isWiredHeadsetConnected;
                } else if (state == 1) {            //耳机插入
                    isWiredHeadsetConnected = true;
                    wasWiredHeadsetConnected = isWiredHeadsetConnected;
                    // Plugging in a wired headset ends any Bluetooth restore and re-arms
                    // audioOutputPending, so the SCO disconnect this causes is not reported as a
                    // failure.
                    if (audioOutputRestoring) {

                        audioOutputRestoring = false;
                        audioOutputPending = true;
                        isRouteChanged = true;
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(1, true, "HeadSetReceiver_OPEN", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    traceConfOperate(22);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Headset on,isBluetoothOn=" + audioOutputRestoring + ",autoConnect=" + audioOutputPending);
                }
            } else if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {              //蓝牙连接或断开
                // Set on both connect and disconnect so the SCO disconnect that follows a
                // Bluetooth change is treated as expected.
                audioOutputPending = true;
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver BluetoothAdapter action=ACTION_CONNECTION_STATE_CHANGED state:" + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {                                                        //蓝牙连接
                    // On Android P and later a Bluetooth connection is handled from
                    // ACTIVE_DEVICE_CHANGED instead, and that branch returns below P, so each
                    // version handles a connection exactly once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return; // 直接不处理，以下改用ACTIVE_DEVICE_CHANGED广播处理
                    }

                    isBluetoothConnected = true;
                    audioOutputRestoring = isBluetoothConnected;
                    // When Bluetooth connects while a wired headset is plugged in, the previous
                    // wired state is cleared so routing prefers Bluetooth.
                    if (isWiredHeadsetConnected) {
                        if (wasWiredHeadsetConnected) {
                            wasWiredHeadsetConnected = false;
                        }
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(3, true, "BlueReceiver_OPEN", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    traceConfOperate(23);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Bluetooth on");
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (null != audioOutputDialog && audioOutputDialog.isShowing()) {
                        audioOutputDialog.dismiss();
                    }
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Bluetooth disconnected");
                    isBluetoothConnected = false;
                    audioOutputRestoring = isBluetoothConnected;
                    AudioRouteController.checkHeadsetAndBluetooth(1, true, "BlueSetReceiver_DISCONNECTED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                }
            } else if (action.equals("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")) {//蓝牙设备活动状态改变:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    return;
                }

                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (null != device) {
                    ConfLog.logInfo("HeadsetPlugReceiver", "BLUETOOTH_HEADSET_ACTION_ACTIVE_DEVICE_CHANGED device:" + device);
                    isBluetoothConnected = true;
                    audioOutputRestoring = true;
                    if (isWiredHeadsetConnected) {
                        if (wasWiredHeadsetConnected) {
                            wasWiredHeadsetConnected = false;
                        }
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(3, true, "BlueReceiver_OPEN", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    traceConfOperate(23);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive ACTIVE Bluetooth on");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                //本地开关监听
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver BluetoothAdapter action= ACTION_STATE_CHANGED  state:" + state);
                // Only switching the adapter off is handled; Bluetooth is then marked disconnected
                // and routing is recomputed.
                if (state == BluetoothAdapter.STATE_OFF) {//蓝牙开关关闭
                    if (null != audioOutputDialog && audioOutputDialog.isShowing()) {
                        audioOutputDialog.dismiss();
                    }
                    isBluetoothConnected = false;
                    audioOutputRestoring = isBluetoothConnected;
                    AudioRouteController.checkHeadsetAndBluetooth(1, true, "BlueSetReceiver_CLOSED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Bluetooth off");
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                // The default of -2 matches none of the SCO states, so an intent without the extra
                // falls through to the default branch.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -2);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver BluetoothAdapter action= ACTION_SCO_AUDIO_STATE_UPDATED  state:" + state);
                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        scoAudioConnected = true;
                        isBluetoothConnected = true;
                        audioOutputRestoring = isBluetoothConnected;
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        break;
                    // audioOutputPending works as a one-shot flag: the first SCO disconnect after
                    // a headset plug or Bluetooth connection event is expected and only clears it.
                    // Any later disconnect counts as a failed Bluetooth hookup, unless a phone
                    // call took the audio, Bluetooth is no longer connected or no meeting is
                    // running.
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        if (audioOutputPending) {
                            audioOutputPending = false;
                        } else {
                            if (!bluetoothCallActive && isBluetoothConnected && UcspManager.getInstance().isMeeting()) {
                                cachedFlag = Boolean.valueOf(false);
                                wasWiredHeadsetConnected = isWiredHeadsetConnected;
                                ToastUtil.postShortToastRes(R.string.ucsp_failed_to_connect_bluetooth);
                                // Routing is recomputed with the Bluetooth-restoring argument
                                // forced to false, so the route falls back away from Bluetooth.
                                AudioRouteController.checkHeadsetAndBluetooth(2, true, "BlueSetReceiver_SCO_DISCONNECTED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, false, cachedFlag);
                            }
                            break;
                        }
                        // After an expected disconnect, routing is rechecked only if an SCO link
                        // had connected before and Bluetooth is still reported connected.
                        if (isBluetoothConnected && scoAudioConnected) {                          //断开SCO
                            ConfLog.logInfo("HeadsetPlugReceiver", "SCO_STATE_UPDATED DISCONNECTED isBluetoothOn:" + audioOutputRestoring);
                            AudioRouteController.checkHeadsetAndBluetooth(2, true, "BlueSetReceiver_SCO_DISCONNECTED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                        }

                        break;
                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Keeps the activity only through a WeakReference so queued or delayed messages do not hold it
     * in memory; every message is dropped once the activity has been collected.
     */
    private static class ConferenceHandler extends Handler {
        private static WeakReference<UcspConferenceActivity> weakReference = null;

        private ConferenceHandler(UcspConferenceActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UcspConferenceActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 220108:
                    ConfLog.logInfo("UcspConferenceActivity", "UcspConferenceActivity ConstMsgType.MSG_Start_Calling_ACT_TO_TOP");
                    // Brings this activity's task to the front without any move flags.
                    ActivityManager manager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
                    manager.moveTaskToFront(activity.getTaskId(), 0);
                    break;

                case 1:
                    activity.hideOverlayLayouts();
                    break;

                case 290105:
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what);
                    activity.dealConferenceConnected(false);
                    break;
                case 220111:
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what + " arg1:" + msg.arg1);
                    EventBus.getDefault().post(new PhoneStatusEvent(msg.arg1));
                    // A ringing call while Bluetooth output is active and connected sets
                    // bluetoothCallActive, which later keeps an SCO disconnect from being reported
                    // as a failed Bluetooth connection.
                    if (msg.arg1 == TelephonyManager.CALL_STATE_RINGING) {
                        if (activity.audioOutputRestoring) {
                            if (activity.isBluetoothConnected) {
                                activity.bluetoothCallActive = true;
                            }
                        }
                    } else if (msg.arg1 == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (!UcspManager.getInstance().isAudioCall() && (UcspManager.getInstance().getCallMediaType() == 1)) {
                            UcspManager.getInstance().setAway(true);
                            activity.pauseVoice();
                            UcspManager.getInstance().mediaSessionInterrupt(true);
                            // The floating window switches to audio mode only while the activity
                            // is hidden and the window manager and the matching timer exist.
                            if (!activity.activityVisible && activity.audioFocusManager != null && activity.audioTimer != null) {
                                activity.audioFocusManager.updateFlowWindow(FlowWindowManager.MODE_AUDIO);
                            }
                        } else if (!UcspManager.getInstance().isAudioCall() && (UcspManager.getInstance().getCallMediaType() == 2)) {
                            UcspManager.getInstance().setAway(true);
                            activity.pauseVoice();
                            UcspManager.getInstance().mediaSessionInterrupt(true);
                            if (!activity.activityVisible && activity.audioFocusManager != null && activity.callTimer != null) {
                                activity.audioFocusManager.updateFlowWindow(FlowWindowManager.MODE_AUDIO);
                            }
                            if (null != activity.abnormalDialog) {
                                activity.abnormalDialog.show();
                                activity.abnormalDialog.setReturnMeetingStyle(false);
                            }
                        }
                    } else if (msg.arg1 == TelephonyManager.CALL_STATE_IDLE) {
                        ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] CALL_STATE_IDLE  isIsSpeakerON:" + UcspManager.getInstance().isSpeakerOn());
                        if (!UcspManager.getInstance().isAudioCall() && (UcspManager.getInstance().getCallMediaType() == 1)) {
                            UcspManager.getInstance().mediaSessionInterrupt(false);
                        } else if (!UcspManager.getInstance().isAudioCall() && (UcspManager.getInstance().getCallMediaType() == 2)) {
                            UcspManager.getInstance().mediaSessionInterrupt(false);
                        }

                        if (!UcspManager.getInstance().isAway()) {
                            // Both follow-ups run 2000 ms after the call ends: the audio output is
                            // reset only when the meeting is not marked away, and the loudspeaker
                            // is reopened only if it was on.
                            activity.uiHandler2.postDelayed(() -> retryConnection(activity), DELAY_MILLIS);
                        }

                        if (UcspManager.getInstance().isSpeakerOn()) {
                            activity.uiHandler2.postDelayed(() -> applyCameraMode(), DELAY_MILLIS);
                        }

                    }
                    break;
                case 290110:
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what);
                    // The no-camera placeholder image is set and sized to 640 by 360.
                    ImageUtils.setNoCameraImg(activity);
                    CameraGrabber.setNoCameraImgSize(640, 360);
                    break;
            }
        }

        private static void retryConnection(UcspConferenceActivity activity) {
            activity.resetAudioOutputMethod();
        }

        private static void applyCameraMode() {
            UcspManager.getInstance().openOrCloseLoudSpeaker(1);
        }
    }


    private class LocalSurfaceCallback implements SurfaceHolder.Callback {
        private boolean isNeedReset = false;

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceCreated");
            // Set on creation so the next surfaceChanged reopens the camera even if the
            // speaker-enabled flag is set.
            isNeedReset = true;
            getUcspManager().setLocalSurface(UcspConferenceActivity.this, surfaceHolder, 3);
            UcspManager.getInstance().setCameraOrientation(UcspManager.getInstance().getCameraOrientation());
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceChanged isCameraOpen:" + getUcspManager().isCameraOpen()
                    + " isUserClosedCamera:" + getUcspManager().isUserClosedCamera() + " OrientationChanging:"
                    + getUcspManager().isSpeakerEnabled() + " isNeedReset:" + isNeedReset);

            // Camera handling runs only during a meeting. A camera the user closed gets 0. An open
            // camera gets 3 when the speaker-enabled flag is clear, or when it is set and this is
            // the first change after the surface was created. A camera that is not open always
            // gets 3.
            if (getUcspManager().isMeeting()) {
                if (getUcspManager().isUserClosedCamera()) {
                    getUcspManager().openOrCloseCamera(0);
                } else if (getUcspManager().isCameraOpen()) {
                    if (!getUcspManager().isSpeakerEnabled()) {
                        getUcspManager().openOrCloseCamera(3);
                    } else if (isNeedReset) {
                        getUcspManager().openOrCloseCamera(3);
                    }
                } else {
                    getUcspManager().openOrCloseCamera(3);
                }
            }
            // Both flags are cleared after every change, so the reset path only applies once per
            // created surface.
            isNeedReset = false;
            getUcspManager().setSpeakerEnabled(false);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceDestroyed smallLocalSurfaceHolder:" + remoteHolder + " holder:" + surfaceHolder);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
            // The remote surface is attached on the conference executor after a 300 ms pause,
            // keeping the UI thread free; an interrupted sleep is only logged and the surface is
            // still attached.
            ExecutorUtil.executeConfLocal(() -> {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getUcspManager().setRemoteSurface(holder.getSurface(), 3);
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceDestroyed");
        }
    }
}
