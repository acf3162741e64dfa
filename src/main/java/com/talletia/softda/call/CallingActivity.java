/*
 * Runs the screen for one VoIP call, for calls this side places (negative incomingType) and calls
 * that ring in (positive), in audio or video form. onCreate and onNewIntent hand the intent to
 * initCall, which resets the per-call fields, saves the audio settings it will later restore,
 * starts ringing or the outgoing call, and lays out the buttons. Call progress reaches the
 * activity two ways: VoipCallStatusNotifyEvent status codes over EventBus, and messages posted to
 * CallingHandler, which MainService and the IM callback layer also hold. Both feed the same deal*
 * methods, which set the visible status, the hint, callStep and the failCode/failReason pair.
 * Endings schedule message 220112 through delayedToFinish: step 1 restores audio and schedules
 * step 2, which finishes the activity. While the screen is in the background, a floating window
 * and a WatchService notification stand in for it.
 */
package com.talletia.softda.call;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.call.event.VoipCallStatusNotifyEvent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.bean.CompanyContact;
import com.talletia.softda.moa.bean.ContactsSearchResult;
import com.talletia.softda.moa.qrcode.CaptureActivity;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.receiver.NetWorkReceiver;
import com.talletia.softda.receiver.WatchService;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CallStateManager;
import com.talletia.softda.util.Commons;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.DeviceUtil2;
import com.talletia.softda.util.SystemUtil;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.VoipUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SurfaceHolder.Callback only to log and track camera re-entry, and
 * View.OnClickListener as the single click dispatcher for every button wired in initView.
 */
public class CallingActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Static, so it is shared by all instances. When true, initView shows the call-out button,
     * onResume hides the camera, speaker and mic toggles and checks the forward toggle, and
     * initCall forces landscape.
     */
    public static boolean isCallForwardType;
    /**
     * Static proximity wake lock reused across calls. acquireWakeLock creates it once for types -1
     * and 1. onPause releases it with reference counting turned off, so one release frees it
     * however many acquires came before. onDestroy also nulls it, so the next call builds a fresh
     * one.
     */
    private static PowerManager.WakeLock wakeLock;
    private ToggleButton refuseToggle;  // 拒绝
    private ToggleButton acceptToggle;  // 接听
    private ToggleButton hangupToggle;  // 挂断
    private ToggleButton closeToggle;   // 关闭
    private ToggleButton redialToggle;  // 重拨
    private LinearLayout operationButtons;  // 通话中可操作按钮布局
    private RelativeLayout videoCallLayout; // 视频通话布局
    private GLSurfaceView remoteSurfaceView;    // 对方视频窗口
    private SurfaceView localSurfaceView;   // 本地视频窗口
    private RelativeLayout operationLayout; // 视频通话可操作按钮布局
    private ToggleButton loudSpeakerToggle; // 扬声器
    private ToggleButton micMuteToggle; // 麦克风
    private ToggleButton changeCameraToggle;    // 切换摄像头
    private ToggleButton callForwardToggle; // 呼叫转移
    private Button videoHangupButton;   // 视频挂断按钮
    private Button callOutButton;   // 切换呼出按钮
    private Chronometer videoTimer; // 视频模式时间提示
    private RelativeLayout memberManageLayout;  // 成员管理布局
    private TextView memberText;
    private ToggleButton memberManageToggle;    // 成员管理
    private ImageButton closeButton;
    private Button addMemberButton; // 添加成员按钮
    private ListView memberListView;
    private TextView hintText;  // 提示文字
    private View flowLayout; // 悬浮窗布局
    private Chronometer flowTimer;  // 悬浮窗计时
    private TextView waitTv;    // 悬浮窗等待提示
    private ImageView guideImageView; // 音量调节引导图片
    private AlertDialog recordPermissionDialog;
    /**
     * Id of the last sticky hint stored by saveHintResId. While it holds one of the ending hints,
     * dealHintMsg refuses every later hint, so the reason the call ended stays on screen.
     * resetParams clears it to 0 for each call.
     */
    private int hintResId;
    private String displayNumber;   // 号码显示内容
    private String displayName; // 名称显示内容
    private String callerUri;
    private String peerUri;
    /**
     * Intent extra incomingCallType plus one. initCall accepts only 1, 2, -1 and -2. Negative
     * values are calls this side places (-1 calls createCall) and show a cancel button. Positive
     * values show accept and refuse. Magnitude 1 uses the audio layout and magnitude 2 the video
     * layout.
     */
    private int incomingType;    // 来电类型
    /**
     * handleVoipReportNotify acts on a report only when its ReportID equals this value;
     * resetParams sets it to the empty string for each call.
     */
    private String reportId;
    private String requestMessageId;
    private String initTime;
    /**
     * Wall-clock millis of the last contact request. sendReqMsgToContact uses it to allow at most
     * one request per 10 seconds.
     */
    private long lastContactRequestTime;
    /**
     * Wall-clock millis of the last self-registration attempt. sendRegMsgToSBC uses it to allow at
     * most one attempt per 3 seconds.
     */
    private long lastSbcRequestTime;
    /**
     * Registered in onResume and when a video call connects, unregistered in onStop. Each
     * registration needs sensorManager, proximitySensor and this listener all to be non-null.
     */
    private SensorEventListener proximityListener;
    /**
     * The single handler for this activity. registerCallingHandler creates it and shares it with
     * MainService and ImUiCallbackInterfaceImpl. Every timer here (finish steps, timeouts, hint
     * hiding, guide hiding, retry loops) is a message on it, and unregisterCallingHandler drops
     * all pending ones at once.
     */
    private Handler callingHandler;
    private HeadSetReceiver headSetReceiver;
    // 视频画面拖动时的触摸监听
    private View.OnTouchListener onTouchListener;
    private LocalVedioOnTouchListner localVedioOnTouchListner;
    // 进入通话前的音频状态
    private int voipAudioMode;
    private boolean isOpenSpeaker;
    private int currentVolume;
    /**
     * Ringer mode read once per call. For incoming calls, 2 means ring and vibrate, 1 means
     * vibrate only, and other values mean neither. It also decides whether initVolume raises music
     * volume for an incoming call.
     */
    private int voipRingerMode;
    /**
     * Set when the user taps a speaker control. After that, dealCallingTime keeps the user's
     * routing instead of reapplying initAudioPlayMode on connect. resetParams does not touch it,
     * so it carries over into a redial.
     */
    private boolean changeSpeakerByUser;
    /**
     * Maintained by HeadSetReceiver. While true, onClick ignores speaker taps so the speakerphone
     * cannot be turned on over a plugged headset.
     */
    private boolean wiredHeadsetOn;
    /**
     * True means muted. changeMicMute flips it and tells the engine; dealCallingTime sends it to
     * the engine again on connect. resetParams leaves it as it was.
     */
    private boolean micMuted;   // 麦克风状态
    private boolean isResumed;
    /**
     * Tracks whether flowLayout is attached to windowManager, so addView and removeView each run
     * only once. WindowManager throws when a view is added twice or when a view that is not
     * attached is removed.
     */
    private boolean flowLayoutAdded;
    /**
     * Preview sizes for the member panel closed (large) and open (small). changeLocalVedioSize
     * does nothing when handed null.
     */
    private ScreenSize largeScreenSize;
    private ScreenSize smallScreenSize;
    private ProgressDialog waitDialog;
    private RelativeLayout rootLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams flowLayoutParams;
    NotificationManager notificationManager;
    private String localUri;
    /**
     * Intent extra passed through to createCall; -1 when the extra is absent.
     */
    private int evokeScene;
    /**
     * Set by dealCallEnd. delayedToFinish checks it so end processing happens once per call, and
     * isIgnoredMessage uses it to drop most handler messages afterwards.
     */
    private boolean isCallEnd;
    /**
     * Set when this side hangs up, rejects, cancels or is taken over by a SIM call. It makes
     * repeated taps no-ops, hides redial, and shortens finish step 2 to 500 ms.
     */
    private boolean isMyselfTerminateCall;
    /**
     * Set on accept and on connect. Ending paths read it to choose between cancel and hang-up
     * wording, durations and history text.
     */
    private boolean isCallConnected;
    private boolean isUserRejectCall;
    /**
     * Becomes true once the call request is created or the peer accepts. handleReqSbcForSelf and
     * handleReqContact then stop their retry loops, and handleVoiceCallTimeout sends a hang-up
     * only when it is true.
     */
    private boolean isCallAlreadyEvoked;
    private boolean isCallStatusReported;
    private boolean isCallTimeout;
    private boolean isCalleeBusy;
    private boolean isCalleeReject;
    /**
     * Set by ring, reject and busy events. A later timeout then reports no answer instead of
     * cannot connect, and a user cancel reports failCode 17 instead of 15.
     */
    private boolean isCalleeResponded;
    /**
     * Set by dealRing. dealCallEnd then measures ringDuration rather than waitRingDuration, and a
     * SIM takeover records callStep 71.
     */
    private boolean hasRung;
    private ImageButton floatWindowButton; // 悬浮窗按钮
    private RelativeLayout audioCallLayout; // 音频通话布局
    private ImageView portraitView; // 头像显示
    private TextView nameText;  // 名称显示
    private TextView numberText;    // 号码显示
    private TextView typeText;  // 呼叫类型文字
    private ProgressBar progressBar;
    private TextView statusText;    // 当前状态文字
    private Chronometer timeChronometer;    // 计时器
    private TextView loudSpeakerText;
    private TextView loudSpeakerGreenText;
    private TextView micMuteText;
    private TextView micMuteGreenText;
    private TextView normalPhoneText;
    private LinearLayout cancelLayout;
    private LinearLayout refuseLayout;
    private LinearLayout acceptLayout;
    private LinearLayout hangupLayout;
    private LinearLayout closeLayout;   // 关闭布局
    private LinearLayout redialLayout;
    private ToggleButton cancelToggle;  // 呼叫等待中取消呼叫按钮
    private final long waitTimeout;
    private final long waitSendMessage;
    private final long contactRequestInterval;
    private boolean isFirstIn;
    private boolean isActivityOut;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Intent extra fromPstn. A value of 1 skips contact requests, lets self-registration alone
     * evoke the call, takes the PSTN branch of saveChatRecord, and shows the reject hint when the
     * peer leaves before connect.
     */
    private int fromPstnType;
    private boolean isMeeting;  // 会议标识
    private String callStartStamp;
    /**
     * The last status text set. setCallStatusText(0) falls back to it to choose the floating
     * window's wait text.
     */
    private int callStatusResId;
    /**
     * Starts at -1. initVolume sets 0 when a call is placed; showTerminateHint and a SIM takeover
     * set 1 before connect and 2 after; dealCallingTime sets 3, dealReject 4, and dealLeaveStatus
     * 5 when a connected outgoing call ends.
     */
    private int callResultType;
    /**
     * Progress marker. It starts at "00"; the first SBC or contact request sets "10"; self
     * registration moves "10" to "20" and "30" to "40"; "50" means the call was evoked; "60" to
     * "80" are callee outcomes; "90" is connected; values from "100" are post-connect endings.
     * handleVoiceCallTimeout reads it to pick failCode.
     */
    private String callStep;
    /**
     * failCode and failReason are assigned as a pair. They start as 15, canceled by caller, each
     * outcome overwrites both, and dealCallingTime sets 0, Success, which a later ending may
     * overwrite again.
     */
    private int failCode;
    private String failReason;
    private String reportTemplate;
    /**
     * Both result fields start at 999, and CALLSTATUS_SBC_RESET puts selfRegSbcResult back to 999.
     * A value of 0 stops further attempts. For contacts, 998, 3104 and 3105 also stop the request
     * loop.
     */
    private int contactReqResult;
    private int selfRegSbcResult;
    /**
     * Epoch seconds at which the current stage began: dialing, then ringing, then talking.
     * waitRingDuration and ringDuration measure from it.
     */
    private long stageStartTime;
    /**
     * waitRingDuration runs from dial to ring and ringDuration from ring to answer or end. Each is
     * raised to 1 when the subtraction gives 0, so 0 keeps meaning not measured yet.
     */
    private long waitRingDuration;
    private long ringDuration;
    private long callDuration;
    /**
     * Starts true. Any response from the callee or a connect clears it; a timeout with no response
     * sets it true again.
     */
    private boolean isAbnormalEnd;
    private boolean isBrokenByRelogon;
    private boolean isQualityLow;
    /**
     * Cleared by record or play errors and by event statuses 24 and 25. While false, the call
     * history shows a missed-call text instead of a duration, and a peer leave shows the device
     * error hint.
     */
    private boolean isDeviceNormal;
    private boolean isSimCallConnected;
    private boolean isRecordSaved;
    private boolean isCalleeDisabled;
    private boolean isMissedIncoming;
    private boolean isSomeoneCallMeWhenCalling;
    private boolean isCallStatusError;
    private boolean isCalleeUnreachable;
    private boolean isNetworkError;
    /**
     * Makes stopSoundPromote run once per call, so the saved audio state is restored only one
     * time.
     */
    private boolean hasStopSoundPromote;
    /**
     * Set just before finish() and when handing over to a phone dial. onPause then neither sends
     * the task back nor shows the floating window, onStop does not mark the activity as out, and
     * SIM status messages are ignored.
     */
    private boolean activityWillFinish;
    private int calleeOnline;
    private boolean isPeerDoubleVibrate;
    /**
     * Set by handleSearchFinished when a matching contact arrives. callNormalPhone refuses to dial
     * until it is true, and dialPhoneNum also needs mobilePhoneNo to be neither empty nor "*".
     */
    private boolean telephoneNoReady;
    private String mobilePhoneNo;
    /**
     * Request id passed to every VoipModuleController call for this call. initCall makes a new one
     * for negative types and reads the intent's reqId extra for positive types, falling back to a
     * new one.
     */
    private String reqId;

    /**
     * Sets the same starting values that resetParams reapplies, plus the three fixed timeouts.
     * initCall resets again for each call, so redial and onNewIntent also start from these values.
     */
    public CallingActivity() {
        waitTimeout = 10000L;
        waitSendMessage = 3000L;
        contactRequestInterval = 10000L;
        isFirstIn = true;
        isActivityOut = false;
        sensorManager = null;
        proximitySensor = null;
        fromPstnType = 0;
        isMeeting = false;
        callStartStamp = "";
        callStatusResId = R.string.calling;
        callResultType = -1;
        callStep = "00";
        failCode = 15;
        failReason = "Call is canceled by caller";
        reportTemplate = " | |U| |99| | | | ";
        contactReqResult = 999;
        selfRegSbcResult = 999;
        stageStartTime = 0L;
        waitRingDuration = 0L;
        ringDuration = 0L;
        callDuration = 0L;
        isAbnormalEnd = true;
        isBrokenByRelogon = false;
        isQualityLow = false;
        isDeviceNormal = true;
        isSimCallConnected = false;
        isRecordSaved = false;
        isCalleeDisabled = false;
        isMissedIncoming = false;
        isSomeoneCallMeWhenCalling = false;
        isCallStatusError = false;
        isCalleeUnreachable = false;
        isNetworkError = false;
        hasStopSoundPromote = false;
        activityWillFinish = false;
        calleeOnline = 1;
        isPeerDoubleVibrate = false;
        telephoneNoReady = false;
        mobilePhoneNo = "";
        reqId = "";
    }

    /**
     * The order is load-bearing. Views must exist before initCall writes to them, and evokeScene
     * must be read before doSomethingByIncomingType passes it to createCall. The handler must be
     * registered first, because doSomethingByIncomingType skips ringing and call creation when
     * callingHandler is null.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the call screen show over the keyguard and turn the display on, and clears the
        // flags for locking while the screen is on and for hiding the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_call_info);
        initView();
        evokeScene = getIntent().getIntExtra("evokeScene", -1);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        init();
        registerCallingHandler();
        EventBus.getDefault().post(new AudioStopEvent(""));
        // Requests transient audio focus on the music stream; onDestroy abandons it through the
        // same method.
        muteAudioFocus(this, true);
        initCall();
    }

    /**
     * A new call intent reuses this instance. setIntent makes getDataFromIntent read the new
     * extras, and initCall runs only when extras exist. CallStateManager is reset in both cases.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UcsLogger.logInfo("CallingActivity", "Enter into onNewIntent(intent=" + intent + ")... ");
        setIntent(intent);
        if (getIntent().getExtras() != null) {
            initCall();
        }
        CallStateManager.getInstance().resetState();
    }

    /**
     * Reacquires the proximity lock on return: always for type -1, and for type 1 only once
     * connected. This matches where acquireWakeLock and dealCallingTime acquire it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        UcsLogger.logInfo("CallingActivity", "Enter into onRestart()... ");
        if (wakeLock != null) {
            int type = this.incomingType;
            if (-1 == type || 1 == type && isCallConnected) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * isResumed gates the toasts in saveHintResId and showHintText, which appear only when the
     * screen is not in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UcsLogger.logInfo("CallingActivity", "Enter into CallingActivity  onResume() ... ");
        isResumed = true;
        MainService.isForeground();
        // onStop unregisters the proximity listener, so it is registered again on each resume.
        if (sensorManager != null && proximitySensor != null && proximityListener != null) {
            UcsLogger.logInfo("CallingActivity", "[onResume]Start sensorMgr's registerListener");
            sensorManager.registerListener(proximityListener, proximitySensor, 2);
        }
        if (isCallForwardType) {
            changeCameraToggle.setVisibility(View.GONE);
            loudSpeakerToggle.setVisibility(View.GONE);
            micMuteToggle.setVisibility(View.GONE);
            callForwardToggle.setChecked(true);
        } else {
            callForwardToggle.setChecked(false);
        }
        // Posts 220119 after one second. checkPeerLeft then turns a peer-left flag, set while the
        // screen was away, into a CALLSTATUS_LEAVE message.
        Handler handler = this.callingHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(220119, 1000L);
        }
        // The call screen is in front again, so the floating window and the WatchService
        // notification are removed.
        showNotificationAndFlowIcon(false);
    }

    /**
     * Volume keys adjust the music stream, which the call uses, and are consumed. The key that
     * lowers volume stops at 1: at volume 1 a press does nothing, so a key press can never silence
     * the call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (25 == keyCode) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 1) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        }
        if (24 == keyCode) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when VoipUtil.isScreenOn reports true. The wake lock is released with reference
     * counting off, so one release frees it however many acquires came before.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainService.isForeground();
        boolean isScreenOn = VoipUtil.isScreenOn();
        UcsLogger.logInfo("CallingActivity",
                "Enter into onPause() isScreenLightOn=" + isScreenOn + ", localWakeLock=" + CallingActivity.wakeLock
                + ", mbActivityWillFinish=" + activityWillFinish + ", isUserRejectCall=" + isUserRejectCall
                + ", isMyselfTerminateCall=" + isMyselfTerminateCall + ", isCallEnd=" + isCallEnd);
        if (isScreenOn) {
            PowerManager.WakeLock lock = CallingActivity.wakeLock;
            if (lock != null) {
                lock.setReferenceCounted(false);
                CallingActivity.wakeLock.release();
            }
            // Unless the activity is finishing, the task goes to the back and the floating window
            // is shown. On API 23 and up without overlay permission, it stops after moving back,
            // so neither the window nor the notification appears.
            if (!activityWillFinish) {
                moveTaskToBack(true);
                if (!PermissionCheckUtil.hasFlowWindowPermissions(this) && Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                showNotificationAndFlowIcon(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UcsLogger.logInfo("CallingActivity", "Enter into onStop() ... ");
        isResumed = false;
        if (!activityWillFinish) {
            // Marks the screen as left during a call. surfaceCreated clears the mark when the
            // surface comes back while SystemUtil.isCalling holds.
            isActivityOut = true;
        }
        if (sensorManager != null && proximityListener != null) {
            UcsLogger.logInfo("CallingActivity", "onStop() evoke sensorMgr's unregisterListener");
            sensorManager.unregisterListener(proximityListener);
        }
    }

    /**
     * The receiver and the running flags are cleared before the early return, so they are undone
     * even when an earlier instance already ran the rest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logInfo("CallingActivity", "Enter into onDestroy() ...");
        MainService.setCallingActivityRunning(false);
        VoipModuleController.getInstance().setExternalRelateStatus(4, false);
        HeadSetReceiver receiver = this.headSetReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.headSetReceiver = null;
        }
        // The finished flag in CallStateManager lets the teardown below run once. This method sets
        // the flag at its end.
        if (CallStateManager.getInstance().isActivityFinished()) {
            UcsLogger.logInfo("CallingActivity", "CallingActivity already finished, so return.");
            return;
        }
        showNotificationAndFlowIcon(false);
        PowerManager.WakeLock lock = CallingActivity.wakeLock;
        if (lock != null) {
            lock.setReferenceCounted(false);
            CallingActivity.wakeLock.release();
            // Nulled so the next call's acquireWakeLock creates a fresh lock.
            CallingActivity.wakeLock = null;
        }
        // Removes every pending message, so no finish step, timeout or retry can fire on the
        // destroyed activity.
        unregisterCallingHandler();
        SystemUtil.isCalling = false;
        CallStateManager.getInstance().setActivityFinished(true);
        muteAudioFocus(this, false);
        AlertDialog dialog = this.recordPermissionDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.recordPermissionDialog.dismiss();
            }
            this.recordPermissionDialog = null;
        }
        UcsLogger.logInfo("CallingActivity", "CallingActivity onDestroy() end.");
    }

    /**
     * Finds the views and routes their clicks to onClick. It runs once per instance from onCreate,
     * so the headset receiver is also registered only once, not once per call.
     */
    private void initView() {
        floatWindowButton = (ImageButton) findViewById(R.id.ib_show_float_window);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        audioCallLayout = (RelativeLayout) findViewById(R.id.ll_audio_call);
        portraitView = (ImageView) findViewById(R.id.calling_portait);
        typeText = (TextView) findViewById(R.id.calling_type);
        nameText = (TextView) findViewById(R.id.calling_name);
        numberText = (TextView) findViewById(R.id.calling_number);
        progressBar = (ProgressBar) findViewById(R.id.pb_wait);
        statusText = (TextView) findViewById(R.id.tv_call_status);
        timeChronometer = (Chronometer) findViewById(R.id.chronometer);
        // With the format "%s", the chronometer shows only the elapsed time text; getVoiceChatTime
        // later compares these texts.
        timeChronometer.setFormat("%s");
        cancelLayout = (LinearLayout) findViewById(R.id.ll_calling_cancel);
        refuseLayout = (LinearLayout) findViewById(R.id.ll_calling_refuse);
        acceptLayout = (LinearLayout) findViewById(R.id.ll_calling_accept);
        hangupLayout = (LinearLayout) findViewById(R.id.ll_calling_hangup);
        closeLayout = (LinearLayout) findViewById(R.id.ll_calling_close);
        redialLayout = (LinearLayout) findViewById(R.id.ll_calling_redial);
        cancelToggle = (ToggleButton) findViewById(R.id.calling_cancel);
        refuseToggle = (ToggleButton) findViewById(R.id.calling_refuse);
        acceptToggle = (ToggleButton) findViewById(R.id.calling_accept);
        hangupToggle = (ToggleButton) findViewById(R.id.calling_hangup);
        closeToggle = (ToggleButton) findViewById(R.id.calling_close);
        redialToggle = (ToggleButton) findViewById(R.id.calling_redial);
        loudSpeakerText = (TextView) findViewById(R.id.tv_loud_speaker2);
        loudSpeakerGreenText = (TextView) findViewById(R.id.tv_loud_speaker2_green);
        micMuteText = (TextView) findViewById(R.id.tv_mic_mute2);
        micMuteGreenText = (TextView) findViewById(R.id.tv_mic_mute2_green);
        hintText = (TextView) findViewById(R.id.tv_suggest_wifi);
        operationButtons = (LinearLayout) findViewById(R.id.ll_operation_btns);
        normalPhoneText = (TextView) findViewById(R.id.tv_normal_phone);
        videoCallLayout = (RelativeLayout) findViewById(R.id.rl_vedio_call);
        remoteSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceview_remote1);
        localSurfaceView = (SurfaceView) findViewById(R.id.surfaceview_local);
        operationLayout = (RelativeLayout) findViewById(R.id.rl_operation);
        loudSpeakerToggle = (ToggleButton) findViewById(R.id.tb_loud_speaker);
        videoHangupButton = (Button) findViewById(R.id.bt_video_hangup);
        callOutButton = (Button) findViewById(R.id.btn_call_out);
        memberManageLayout = (RelativeLayout) findViewById(R.id.rl_member_manage);
        memberManageToggle = (ToggleButton) findViewById(R.id.tb_memberManage);
        memberText = (TextView) findViewById(R.id.tv_member);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        addMemberButton = (Button) findViewById(R.id.btn_add_member);
        memberListView = (ListView) findViewById(R.id.lv_member_list);
        micMuteToggle = (ToggleButton) findViewById(R.id.tb_mic_mute);
        changeCameraToggle = (ToggleButton) findViewById(R.id.tb_change_camera);
        callForwardToggle = (ToggleButton) findViewById(R.id.tb_call_forward);
        videoTimer = (Chronometer) findViewById(R.id.video_time);
        videoTimer.setFormat("%s");
        memberManageLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dealing_wait));
        waitDialog.setCancelable(true);
        // The key listener returns false, so keys keep their default handling and back can cancel
        // the dialog.
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                return false;
            }
        });
        floatWindowButton.setOnClickListener(this);
        cancelToggle.setOnClickListener(this);
        refuseToggle.setOnClickListener(this);
        acceptToggle.setOnClickListener(this);
        hangupToggle.setOnClickListener(this);
        closeToggle.setOnClickListener(this);
        redialToggle.setOnClickListener(this);
        loudSpeakerToggle.setOnClickListener(this);
        loudSpeakerText.setOnClickListener(this);
        loudSpeakerGreenText.setOnClickListener(this);
        videoHangupButton.setOnClickListener(this);
        memberManageToggle.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addMemberButton.setOnClickListener(this);
        micMuteToggle.setOnClickListener(this);
        micMuteText.setOnClickListener(this);
        micMuteGreenText.setOnClickListener(this);
        changeCameraToggle.setOnClickListener(this);
        callForwardToggle.setOnClickListener(this);
        callOutButton.setOnClickListener(this);
        normalPhoneText.setOnClickListener(this);
        if (isCallForwardType) {
            callOutButton.setVisibility(View.VISIBLE);
        } else {
            callOutButton.setVisibility(View.GONE);
        }
        // onDestroy unregisters this receiver.
        headSetReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headSetReceiver, filter);
        localVedioOnTouchListner = new LocalVedioOnTouchListner();
        onTouchListener = new RemoteVedioOnTouchListener();
    }

    /**
     * Puts the per-call fields back to starting values and stamps initTime, so a redial behaves
     * like a new call. micMuted, changeSpeakerByUser, wiredHeadsetOn and reqId are not listed here
     * and keep their values.
     */
    private void resetParams() {
        isFirstIn = true;
        isActivityOut = false;
        hintResId = 0;
        callStatusResId = R.string.calling;
        displayNumber = "";
        displayName = "";
        callerUri = "";
        peerUri = "";
        incomingType = -1;
        initTime = String.valueOf(TimeUtil.getCurrentTime());
        reportId = "";
        requestMessageId = "";
        callResultType = -1;
        callStep = "00";
        failCode = 15;
        failReason = "Call is canceled by caller";
        reportTemplate = " | |U| |99| | | | ";
        contactReqResult = 999;
        lastContactRequestTime = 0L;
        selfRegSbcResult = 999;
        lastSbcRequestTime = 0L;
        stageStartTime = 0L;
        waitRingDuration = 0L;
        ringDuration = 0L;
        callDuration = 0L;
        isCallEnd = false;
        isMyselfTerminateCall = false;
        isAbnormalEnd = true;
        isCallConnected = false;
        isUserRejectCall = false;
        isCallAlreadyEvoked = false;
        isBrokenByRelogon = false;
        isQualityLow = false;
        isDeviceNormal = true;
        isSimCallConnected = false;
        isRecordSaved = false;
        isCalleeDisabled = false;
        isMissedIncoming = false;
        isSomeoneCallMeWhenCalling = false;
        isCallStatusError = false;
        isCalleeUnreachable = false;
        isNetworkError = false;
        isCallStatusReported = false;
        isCallTimeout = false;
        isCalleeBusy = false;
        isCalleeReject = false;
        isCalleeResponded = false;
        hasRung = false;
        hasStopSoundPromote = false;
        activityWillFinish = false;
        calleeOnline = 1;
        isPeerDoubleVibrate = false;
        telephoneNoReady = false;
        mobilePhoneNo = "";
        localUri = "";
        MainService.setFloatWindowShowing(false);
    }

    /**
     * Starts or restarts a call from the current intent. Types outside 1, 2, -1 and -2, or an
     * empty caller uri, finish the activity.
     */
    private void initCall() {
        MainService.setCallingActivityRunning(true);
        resetParams();
        Handler handler = this.callingHandler;
        // Drops a finish message left by the previous call, so a redial is not closed by that
        // call's pending step.
        if (handler != null && handler.hasMessages(220112)) {
            this.callingHandler.removeMessages(220112);
        }
        getDataFromIntent();
        if (!SystemUtil.isEmpty(callerUri)) {
            int type = this.incomingType;
            if (1 == type || 2 == type || -1 == type || -2 == type) {
                if (this.incomingType < 0) {
                    reqId = StringUtils.getUniqueStrId();
                } else {
                    reqId = getIntent().getExtras().getString("reqId", StringUtils.getUniqueStrId());
                }
                UcsLogger.logInfo("CallingActivity", "[initCall] reqId = " + reqId);
                CallStateManager.getInstance().resetState();
                // The audio mode, speaker state and volume are saved before initVolume changes
                // them. stopSoundPromote restores exactly these values.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                voipAudioMode = audioManager.getMode();
                isOpenSpeaker = audioManager.isSpeakerphoneOn();
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                voipRingerMode = audioManager.getRingerMode();
                initVolume(audioManager);
                // Probes the microphone on a background thread. On failure it posts 220118, which
                // shows the permission dialog.
                ExecutorUtil.executeCached(new CheckRecordPermission());
                acquireWakeLock();
                // Returns true only for type -1 while not logged in. In that case a finish is
                // already scheduled, so the rest of the layout is skipped.
                if (doSomethingByIncomingType()) {
                    return;
                }
                initFlowLayout();
                boolean hasProximitySensor = DeviceUtil2.hasProximitySensor();
                UcsLogger.logInfo("CallingActivity", "[initCall] isHasProximitySensor=" + hasProximitySensor);
                if (hasProximitySensor) {
                    // Swipe-to-adjust volume is attached only on devices with a proximity sensor,
                    // matching showGuideLayout.
                    setVolumeTouchListener(rootLayout);
                }
                displayUserInfoFromUri(callerUri);
                numberText.setText(displayNumber);
                typeText.setText(String.valueOf(this.incomingType));
                initButtonVisibility();
                int currentType = this.incomingType;
                // Types 1 and 2 turn the speaker on for the ring. Types -1 and -2 go through
                // initAudioPlayMode, which picks the earpiece for -1 and the speaker for -2.
                if (1 != currentType && 2 != currentType) {
                    initAudioPlayMode();
                } else {
                    operLoudSpeaker(true);
                }
                callStartStamp = String.valueOf(System.currentTimeMillis());
                if (isCallForwardType && getRequestedOrientation() != 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    resetVideoLayout();
                }
                showGuideLayout();
                return;
            }
        }
        UcsLogger.logInfo("CallingActivity", "Params not fit, so finish this activity and return.");
        finish();
    }

    /**
     * Negative types show only cancel, with the speaker and mic controls. Positive types show
     * accept and refuse. Post-connect buttons are set later by doAcceptCall or dealCallingTime.
     */
    private void initButtonVisibility() {
        if (incomingType < 0) {
            cancelLayout.setVisibility(View.VISIBLE);
            refuseLayout.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            hangupLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            redialLayout.setVisibility(View.GONE);
            loudSpeakerText.setVisibility(View.VISIBLE);
            loudSpeakerGreenText.setVisibility(View.GONE);
            micMuteText.setVisibility(View.GONE);
            micMuteGreenText.setVisibility(View.VISIBLE);
            normalPhoneText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            cancelLayout.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.VISIBLE);
            acceptLayout.setVisibility(View.VISIBLE);
            hangupLayout.setVisibility(View.GONE);
            loudSpeakerText.setVisibility(View.GONE);
            loudSpeakerGreenText.setVisibility(View.GONE);
            micMuteText.setVisibility(View.GONE);
            micMuteGreenText.setVisibility(View.GONE);
            normalPhoneText.setVisibility(View.GONE);
        }
    }

    /**
     * When placing a call, music volume goes to maximum, callResultType becomes 0, and the dial
     * stage clock starts in epoch seconds. For an incoming call, volume goes up only when the
     * ringer mode is 2; doAcceptCall raises it later for other modes.
     */
    private void initVolume(AudioManager manager) {
        if (incomingType < 0) {
            setMaxVolume();
            callResultType = 0;
            stageStartTime = System.currentTimeMillis() / 1000L;
        } else if (2 == voipRingerMode) {
            setMaxVolume();
        }
    }

    /**
     * Requires both the handler and the hint view. Without them it logs and returns false, so
     * initCall goes on laying out, but no ring or createCall happens.
     */
    private boolean doSomethingByIncomingType() {
        if (callingHandler != null && hintText != null) {
            int type = this.incomingType;
            if (-1 == type) {
                setCallStatusText(R.string.calling);
                // Any login status other than 0 counts as not logged in. dealNotLogin schedules
                // step 2 after 2 s, and returning true stops initCall.
                if (LoginManager.getInstance().getLoginStatus() != 0) {
                    displayUserInfoFromUri(callerUri);
                    dealNotLogin();
                    return true;
                }
                // Set before createCall, so the SBC and contact retry loops stop at once.
                isCallAlreadyEvoked = true;
                VoipModuleController.getInstance().createCall(reqId, 0, callerUri, evokeScene);
            } else if (-2 == type) {
                setCallStatusText(R.string.vedio_calling_out);
            } else if (1 == type) {
                int ringerMode = this.voipRingerMode;
                if (2 == ringerMode) {
                    VoipRingManager.playRing(R.raw.incoming_call_tone);
                    VoipRingManager.startVibrate();
                } else if (1 == ringerMode) {
                    VoipRingManager.startVibrate();
                }
                IncomingCall incomingCall = VoipUtil.getIncomingCall();
                if (incomingCall != null) {
                    incomingCall.setRinging(true);
                }
                setCallStatusText(R.string.voice_calling_in);
                // Any network type other than 0 or 1 shows the hint line.
                int networkType = NetWorkReceiver.getNetworkType2();
                if (networkType != 0 && 1 != networkType) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.voip_no_wifi);
                }
                // Ringer mode 1 and mode 0 each get their own hint; mode 2 gets none.
                int currentRingerMode = this.voipRingerMode;
                if (1 == currentRingerMode) {
                    dealHintMsg(Integer.valueOf(R.string.voip_vibrate_mode));
                } else if (currentRingerMode == 0) {
                    dealHintMsg(Integer.valueOf(R.string.voip_silent_mode));
                }
            } else if (2 == type) {
                int ringerMode = this.voipRingerMode;
                if (2 == ringerMode) {
                    VoipRingManager.startVibrate();
                    VoipRingManager.playRing(R.raw.incoming_call_tone);
                } else if (1 == ringerMode) {
                    VoipRingManager.startVibrate();
                }
                setCallStatusText(R.string.vedio_calling_in);
                int networkType = NetWorkReceiver.getNetworkType2();
                if (networkType != 0 && 1 != networkType) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
        UcsLogger.logError("CallingActivity", "doSomethingByIncomingType hHandler or view is null,so return.");
        return false;
    }

    /**
     * For types -1 and 1, creates the shared proximity lock if it is missing. Only type -1
     * acquires it here; type 1 acquires it in dealCallingTime when the call connects.
     */
    private void acquireWakeLock() {
        int type = this.incomingType;
        if (-1 == type || 1 == type) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            int sdkInt = Build.VERSION.SDK_INT;
            if (CallingActivity.wakeLock == null && powerManager != null) {
                CallingActivity.wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CallingActivity:call");
            }
            if (-1 == this.incomingType) {
                PowerManager.WakeLock lock = CallingActivity.wakeLock;
                if (lock != null && !lock.isHeld()) {
                    CallingActivity.wakeLock.acquire();
                }
            }
        }
    }

    private void getDataFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The uri is cut at the first '[' when that is not the first character; for example
            // "sip:100@d[x]" becomes "sip:100@d".
            callerUri = extras.getString("userUri");
            int indexOf = callerUri.indexOf("[");
            if (indexOf > 0) {
                callerUri = callerUri.substring(0, indexOf);
                UcsLogger.logInfo("CallingActivity", "getDataFromIntent strCallerUri contain nickname, cut to be " + callerUri);
            }
            // peerUri keeps the "voipw" form, while callerUri drops every occurrence; for example
            // "sip:voipw100@d" gives callerUri "sip:100@d".
            if ((peerUri = callerUri).indexOf("voipw") > 0) {
                callerUri = callerUri.replace("voipw", "");
            }
            // Shifts the extra by one; for example an extra of -2 gives -1 and an extra of 0 gives
            // 1.
            this.incomingType = extras.getInt("incomingCallType") + 1;
            localUri = VoipUtil.getLocalUri();
            fromPstnType = extras.getInt("fromPstn");
            isPeerDoubleVibrate = extras.getBoolean("isPeerDoubleVibrate");
            CallStateManager.getInstance().setCallUri(callerUri);
            int type = this.incomingType;
        }
    }

    /**
     * Runs once per call through delayedToFinish. It stops the ring and timers, and switches an
     * outgoing call that the other side ended to the close, redial and normal-phone buttons. It
     * records the stage duration, passes the talk time to the controller and saves the history.
     */
    private void dealCallEnd() {
        isCallEnd = true;
        SystemUtil.isCalling = false;
        removeTimeoutMessages();
        VoipRingManager.stopVibrate();
        VoipRingManager.stopRing();
        if (!isMyselfTerminateCall && incomingType < 0) {
            micMuteText.setVisibility(View.GONE);
            micMuteGreenText.setVisibility(View.GONE);
            loudSpeakerText.setVisibility(View.GONE);
            loudSpeakerGreenText.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            hangupLayout.setVisibility(View.GONE);
            normalPhoneText.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            redialLayout.setVisibility(View.VISIBLE);
        }
        Chronometer chronometer = this.timeChronometer;
        if (chronometer != null) {
            chronometer.stop();
            this.timeChronometer.setVisibility(View.GONE);
        }
        Chronometer timer = this.flowTimer;
        if (timer != null) {
            timer.stop();
            this.flowTimer.setVisibility(View.GONE);
        }
        TextView waitText = this.waitTv;
        if (waitText != null) {
            waitText.setVisibility(View.VISIBLE);
            if (isCallConnected) {
                this.waitTv.setText(R.string.voip_float_voice_end);
            } else {
                this.waitTv.setText(R.string.voip_float_call_end);
            }
        }
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
        long now = System.currentTimeMillis() / 1000L;
        // If the call never rang, the whole wait counts as waitRingDuration; for example a start
        // at 1000 and an end at 1012 give 12. If it rang, the time since the ring becomes
        // ringDuration.
        if (!isCallConnected) {
            if (0L == waitRingDuration) {
                waitRingDuration = now - stageStartTime;
                if (0L == waitRingDuration) {
                    waitRingDuration = 1L;
                }
            } else if (hasRung && 0L == ringDuration) {
                ringDuration = now - stageStartTime;
                if (0L == ringDuration) {
                    ringDuration = 1L;
                }
            }
        }
        // The longer chronometer text is converted to seconds; for example "01:05" sends 65, and
        // an empty text sends -1.
        VoipModuleController.getInstance().setEndParamter(reqId, parseTimeToSeconds(getVoiceChatTime()));
        saveChatRecord();
        // Clears the shared call uri and incoming-call globals so later calls do not see this one.
        CallStateManager.getInstance().setCallUri("");
        VoipUtil.setIncomingCall((IncomingCall) null);
        VoipUtil.setCallingUri((String) null);
    }

    /**
     * One attempt of the self-registration retry loop. It returns when the result is already 0 or
     * the network is down, and allows one attempt per 3 s; for example 1 s after the last attempt
     * it reposts 220116 with a delay of 2000 ms.
     */
    private void sendRegMsgToSBC() {
        LogUtil.debug("CallingActivity", "Enter into sendRegMsgToSBC... hHandler=" + this.callingHandler);
        if (selfRegSbcResult == 0) {
            LogUtil.debug("CallingActivity", "selfRegSbcResult=" + selfRegSbcResult + ", so return.");
            return;
        }
        boolean isNetworkConnected = VoipUtil.isNetworkConnected();
        if (!isNetworkConnected) {
            LogUtil.debug("CallingActivity", "isNetworkConnected=" + isNetworkConnected + ", so return.");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastSbcRequestTime < 3000L) {
            Handler handler = this.callingHandler;
            if (handler != null && !handler.hasMessages(220116)) {
                long delay = 3000L - (currentTimeMillis - lastSbcRequestTime);
                LogUtil.info("CallingActivity", "delayed " + delay + "ms to resend MSG_VOIP_REQ_SBC_FOR_SELF message");
                this.callingHandler.sendEmptyMessageDelayed(220116, delay);
            }
            return;
        }
        // With a pending incoming call, the stored call is cleared. If RegisterStateManager is
        // still waiting for an invite, 220107 is posted to process the registration result at
        // once, and no new attempt is made.
        if (VoipUtil.hasPendingIncomingCall()) {
            if (VoipUtil.getIncomingCall() != null) {
                VoipUtil.setIncomingCall((IncomingCall) null);
            }
            if (com.talletia.softda.receiver.RegisterStateManager.getInstance().isWaitingInvite()
                    && this.callingHandler != null) {
                LogUtil.info("CallingActivity", "isWaitingInvite is true, send MSG_SELF_REGISTER_SOFTPHONE_RESULT");
                this.callingHandler.sendEmptyMessage(220107);
                com.talletia.softda.receiver.RegisterStateManager.getInstance().resetWaitingInvite();
                return;
            }
        }
        // Marks the wait for an invite and clears the registered flag, so the result handler sees
        // a fresh attempt.
        com.talletia.softda.receiver.RegisterStateManager.getInstance().setWaitingInvite(true);
        VoipUtil.setSelfRegistered(false);
        if ("00".equals(callStep)) {
            callStep = "10";
        }
        lastSbcRequestTime = currentTimeMillis;
        LogUtil.debug("CallingActivity", "Method sendRegMsgToSBC end, currTime=" + currentTimeMillis);
    }

    /**
     * One step of the contact request loop. Results 0, 998, 3104 and 3105 end it, as do PSTN
     * calls, no network or no login. Requests are at least 10 s apart; an early call reposts
     * 220115 for the remaining time.
     */
    private void sendReqMsgToContact() {
        LogUtil.debug("CallingActivity", "Enter into sendReqMsgToContact... ");
        int result = this.contactReqResult;
        if (result != 0 && 998 != result && 3104 != result && 3105 != result) {
            if (1 == fromPstnType) {
                return;
            }
            if (!VoipUtil.isNetworkConnected()) {
                return;
            }
            if (LoginManager.getInstance().getLoginStatus() != 0) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastContactRequestTime < 10000L) {
                Handler handler = this.callingHandler;
                if (handler != null && !handler.hasMessages(220115)) {
                    long delay = 10000L - (currentTimeMillis - lastContactRequestTime);
                    this.callingHandler.sendEmptyMessageDelayed(220115, delay);
                }
                return;
            }
            if (reportId == null) {
                reportId = ImUtil.generateMessageIdWithSeed("$ac");
            }
            if (requestMessageId == null) {
                requestMessageId = ImUtil.generateMessageId();
            }
            if ("00".equals(callStep)) {
                callStep = "10";
            }
            // Each successful pass reposts 220115 in 10 s. The loop goes on until the result ends
            // it, handleReqContact sees isCallAlreadyEvoked, or removeTimeoutMessages drops it.
            Handler handler = this.callingHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(220115, 10000L);
            }
            lastContactRequestTime = currentTimeMillis;
        }
    }

    /**
     * true requests transient focus on the music stream, false abandons it; both pass a null
     * listener, and the result is only logged.
     */
    private void muteAudioFocus(Context context, boolean isPause) {
        if (context == null) {
            return;
        }
        UcsLogger.logInfo("CallingActivity", "muteAudioFocus isPause[" + isPause + "]");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        UcsLogger.logInfo("CallingActivity",
                "muteAudioFocus result["
                + (isPause ? audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) : audioManager.abandonAudioFocus(null)) + "]");
    }

    private void showWaitDialog() {
        ProgressDialog dialog = this.waitDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The number comes from the sip: uri or a formatted uri. Meetings show a fixed portrait and
     * title. Otherwise the name is looked up by callerUri, not by the argument, and the name and
     * number are joined.
     */
    private void displayUserInfoFromUri(String uri) {
        UcsLogger.logInfo("CallingActivity", "Enter into displayUserInfoFromUri(uri=" + uri + ") ... ");
        if (uri == null) {
            return;
        }
        String number;
        if (uri.contains("sip:")) {
            number = SystemUtil.getNumberFromUri(uri);
            displayNumber = number;
        } else {
            number = SystemUtil.formatUri(uri);
            displayNumber = number;
        }
        if (isMeeting) {
            portraitView.setImageResource(R.drawable.default_portrait);
            nameText.setText(getString(R.string.str_meet_title) + displayNumber);
            return;
        }
        String sipUri = "sip:" + number + SystemUtil.sipDomain;
        displayName = GroupNameUtil.getDisplayName(callerUri);
        if (displayName == null) {
            displayName = "";
        }
        PortraitUtil.fillIcenterPortrait(this, callerUri, portraitView);
        nameText.setText(displayName + displayNumber);
    }

    /**
     * Applies the current layout params again, which requests a new layout, and puts the local
     * preview on top of the remote view.
     */
    private void resetVideoLayout() {
        SurfaceView view = localSurfaceView;
        if (view != null && remoteSurfaceView != null) {
            ViewGroup.LayoutParams localLayout = view.getLayoutParams();
            ViewGroup.LayoutParams remoteLayout = remoteSurfaceView.getLayoutParams();
            localSurfaceView.setLayoutParams(localLayout);
            remoteSurfaceView.setLayoutParams(remoteLayout);
            UcsLogger.logInfo("CallingActivity",
                    "localLayout.width=" + localLayout.width + ", localLayout.height=" + localLayout.height
                    + ", remoteLayout.width=" + remoteLayout.width + ", remoteLayout.height=" + remoteLayout.height);
            localSurfaceView.setZOrderOnTop(true);
            localSurfaceView.bringToFront();
            return;
        }
        UcsLogger.logInfo("CallingActivity", "surfaceviewLocal=" + localSurfaceView + ", surfaceviewRemote=" + remoteSurfaceView);
    }

    private void changeLocalVedioSize(ScreenSize size) {
        UcsLogger.logInfo("CallingActivity",
                "Enter into changeLocalVedioSize(), screenSizeParam=" + size + ", surfaceviewLocal=" + localSurfaceView);
        if (size != null) {
            SurfaceView view = localSurfaceView;
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // When the requested orientation is not 0, the size is used as given; otherwise
                // width and height swap. For example {width: 120, height: 160} gives 160 wide by
                // 120 tall when the orientation is 0.
                if (getRequestedOrientation() != 0) {
                    layoutParams.width = size.width;
                    layoutParams.height = size.height;
                } else {
                    layoutParams.width = size.height;
                    layoutParams.height = size.width;
                }
                localSurfaceView.setLayoutParams(layoutParams);
                Log.i("CallingActivity",
                        "changeLocalVedioSize method set localLayout.height=" + layoutParams.height
                        + ", localLayout.width=" + layoutParams.width);
            }
        }
    }

    /**
     * A single dispatcher keyed on view id. Hang-up, cancel and close all call terminateCall; the
     * three speaker controls and the three mic controls each share one action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_show_float_window) {
            // On API 23 and up without overlay permission, a toast replaces the floating window.
            if (!PermissionCheckUtil.hasFlowWindowPermissions(this) && Build.VERSION.SDK_INT >= 23) {
                Toast.makeText(this, R.string.toast_whether_disable_floatwindow, Toast.LENGTH_LONG).show();
                return;
            }
            showFloatWindow();
        } else if (id == R.id.calling_accept) {
            acceptCall();
        } else if (id == R.id.calling_refuse) {
            rejectCall();
        } else if (id != R.id.calling_hangup && id != R.id.calling_cancel && id != R.id.calling_close) {
            if (id != R.id.tb_loud_speaker && id != R.id.tv_loud_speaker2 && id != R.id.tv_loud_speaker2_green) {
                if (id != R.id.tb_mic_mute && id != R.id.tv_mic_mute2 && id != R.id.tv_mic_mute2_green) {
                    if (id != R.id.tb_change_camera) {
                        if (id == R.id.tb_memberManage) {
                            changeMemberManage();
                        } else if (id == R.id.tb_call_forward) {
                            UcsLogger.logInfo("CallingActivity",
                                    "tb_call_forward clicked!tbCallForward.isChecked():" + callForwardToggle.isChecked());
                            dealCallForward();
                        } else if (id == R.id.btn_close) {
                            memberManageToggle.setChecked(false);
                            memberManageLayout.setVisibility(View.GONE);
                            changeLocalVedioSize(largeScreenSize);
                        } else if (id == R.id.btn_add_member) {
                            UcsLogger.logInfo("CallingActivity", "---->btn_add_member clicked!");
                        } else if (id == R.id.btn_call_out) {
                            UcsLogger.logInfo("CallingActivity", "---->btCallOut clicked!");
                        } else if (id == R.id.tv_normal_phone) {
                            callNormalPhone();
                        } else if (id == R.id.calling_redial) {
                            // Redial works only when this side did not end the call, which matches
                            // dealCallEnd showing redial only in that case; initCall then starts
                            // again with fresh state.
                            if (isMyselfTerminateCall) {
                                return;
                            }
                            initCall();
                        }
                    }
                } else {
                    changeMicMute();
                }
            } else {
                // A plugged headset blocks speaker changes; HeadSetReceiver manages the routing
                // instead.
                if (wiredHeadsetOn) {
                    UcsLogger.logInfo("CallingActivity", "isWiredHeadsetOn is true, so return");
                    return;
                }
                changeSpeakerByUser = true;
                UcsLogger.logInfo("CallingActivity", "Click change loud speaker button.");
                changeLoudSpeaker();
            }
        } else {
            terminateCall();
        }
    }

    /**
     * Chooses the new routing from the actual speakerphone state, not the toggle, so the two
     * cannot drift apart on repeated taps.
     */
    private void changeLoudSpeaker() {
        if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn()) {
            changeAudioPlayMode(false);
        } else {
            changeAudioPlayMode(true);
        }
    }

    /**
     * The member panel shares the screen with the local preview, so opening it shrinks the preview
     * and closing it restores the large size.
     */
    private void changeMemberManage() {
        if (memberManageToggle.isChecked()) {
            memberManageLayout.setVisibility(View.VISIBLE);
            changeLocalVedioSize(smallScreenSize);
        } else {
            memberManageLayout.setVisibility(View.GONE);
            changeLocalVedioSize(largeScreenSize);
        }
    }

    /**
     * When checked, opens CaptureActivity with callerUri as conferenceIdentifier. When unchecked,
     * only the wait dialog is shown.
     */
    private void dealCallForward() {
        if (callForwardToggle.isChecked()) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("conferenceIdentifier", callerUri);
            startActivity(intent);
        } else {
            showWaitDialog();
        }
    }

    /**
     * Reads SIM state and operator only below API 23 or when READ_PHONE_STATE is granted.
     * Otherwise it uses 0 and the empty string, which leads to the signal toast because the
     * operator name is empty.
     */
    private void callNormalPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState;
        String networkOperatorName;
        if (telephonyManager != null) {
            if (Build.VERSION.SDK_INT < 23) {
                simState = telephonyManager.getSimState();
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            } else if (ContextCompat.checkSelfPermission(SdkManager.getInstance().getAppContext(),
                    "android.permission.READ_PHONE_STATE") == 0) {
                simState = telephonyManager.getSimState();
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            } else {
                networkOperatorName = "";
                simState = 0;
            }
        } else {
            networkOperatorName = "";
            simState = 0;
        }
        if (simState == 1) {
            Toast.makeText(this, getString(R.string.voip_check_whether_insert_SIM), Toast.LENGTH_SHORT).show();
        } else if ("".equals(networkOperatorName)) {
            Toast.makeText(this, getString(R.string.voip_check_whether_signal_normal), Toast.LENGTH_SHORT).show();
        } else if (!telephoneNoReady) {
            Toast.makeText(this, getString(R.string.voip_getting_phone_no), Toast.LENGTH_SHORT).show();
        } else {
            dialPhoneNum();
        }
    }

    /**
     * The toggle is checked while the mic is live, the reverse of micMuted. The text labels change
     * only while the operation buttons are shown.
     */
    private void changeMicMute() {
        if (micMuted) {
            micMuted = false;
            micMuteToggle.setChecked(true);
            if (operationButtons.getVisibility() == View.VISIBLE) {
                micMuteText.setVisibility(View.GONE);
                micMuteGreenText.setVisibility(View.VISIBLE);
            }
        } else {
            micMuted = true;
            micMuteToggle.setChecked(false);
            if (operationButtons.getVisibility() == View.VISIBLE) {
                micMuteText.setVisibility(View.VISIBLE);
                micMuteGreenText.setVisibility(View.GONE);
            }
        }
        VoipModuleController.getInstance().setMicMute(micMuted);
    }

    /**
     * Single-shot: the first tap sets isMyselfTerminateCall, and later taps are ignored. A call
     * already ended only needs its finish rescheduled.
     */
    private void terminateCall() {
        UcsLogger.logInfo("CallingActivity", "user clicked button to terminate call");
        if (isMyselfTerminateCall) {
            UcsLogger.logInfo("CallingActivity", "isMyselfTerminateCall is true, so ignore user CLICK");
            return;
        }
        isMyselfTerminateCall = true;
        if (dealTerminateWhenCallEnd()) {
            return;
        }
        showTerminateHint();
        VoipModuleController.getInstance().hungUpCall(reqId, callerUri, 0);
        // resetDelayedFinish replaces any pending finish. For example, an outgoing call the peer
        // ended waits 30 s in step 2; pressing close replaces that with step 1 after 200 ms, then
        // step 2 after 500 ms.
        resetDelayedFinish(1, 200L);
    }

    /**
     * For outgoing calls, it decides between ended and canceled, sets callResultType, and when the
     * callee already rang uses failCode 17 instead of 15. For a connected type-1 call it only
     * shows the chat-over hint.
     */
    private void showTerminateHint() {
        int type = this.incomingType;
        if (type < 0) {
            if (isCallConnected) {
                callResultType = 2;
                callStep = "100";
                dealHintMsg(Integer.valueOf(R.string.voip_chat_over));
            } else {
                callResultType = 1;
                if (isCalleeResponded) {
                    failCode = 17;
                    failReason = "Call is canceled by caller when ring";
                }
                setCallStatusText(R.string.voip_call_cancel);
                dealHintMsg((Integer) null);
            }
            if (isCalleeResponded) {
                isAbnormalEnd = false;
            }
        } else if (1 == type && isCallConnected) {
            dealHintMsg(Integer.valueOf(R.string.voip_chat_over));
        }
    }

    /**
     * Returns true when the call already ended. The finish is then moved to 200 ms and a closing
     * hint is shown, with no second hang-up sent.
     */
    private boolean dealTerminateWhenCallEnd() {
        if (isCallEnd) {
            resetDelayedFinish(1, 200L);
            if (incomingType < 0) {
                if (isCallConnected) {
                    dealHintMsg(Integer.valueOf(R.string.voip_chat_over));
                } else {
                    setCallStatusText(R.string.voip_call_cancel);
                    dealHintMsg((Integer) null);
                }
            } else {
                dealHintMsg(Integer.valueOf(R.string.voip_chat_over));
            }
            return true;
        }
        return false;
    }

    /**
     * Works only before connect and before any other ending. Both flags are set, so later taps and
     * accept do nothing; step 1 follows after 200 ms.
     */
    private void rejectCall() {
        if (!isCallConnected && !isUserRejectCall && !isCallEnd && !isMyselfTerminateCall) {
            isUserRejectCall = true;
            isMyselfTerminateCall = true;
            VoipModuleController.getInstance().rejectCall(reqId, callerUri, 0);
            if (1 == incomingType) {
                setCallStatusText(R.string.voip_refuse_call);
            }
            delayedToFinish(1, 200L);
        }
    }

    /**
     * isCallConnected is set before doAcceptCall, so a second tap, and reject, do nothing from
     * here on.
     */
    private void acceptCall() {
        if (!isCallConnected && !isUserRejectCall && !isCallEnd && !isMyselfTerminateCall) {
            isCallConnected = true;
            doAcceptCall();
        }
    }

    private void showFloatWindow() {
        moveTaskToBack(true);
    }

    private void doAcceptCall() {
        VoipRingManager.stopVibrate();
        VoipRingManager.stopRing();
        // initVolume raised volume for an incoming call only in ringer mode 2, so the other modes
        // get full volume here when answering.
        if (2 != ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            setMaxVolume();
        }
        int type = this.incomingType;
        if (1 == type) {
            videoCallLayout.setVisibility(View.GONE);
            audioCallLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            timeChronometer.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            hangupLayout.setVisibility(View.VISIBLE);
            loudSpeakerText.setVisibility(View.VISIBLE);
            loudSpeakerGreenText.setVisibility(View.GONE);
            micMuteText.setVisibility(View.GONE);
            micMuteGreenText.setVisibility(View.VISIBLE);
            normalPhoneText.setVisibility(View.GONE);
            // Only type 1 sends the accept from here; type 2 only switches to the video layout.
            VoipModuleController.getInstance().acceptCall(reqId, callerUri);
        } else if (2 == type) {
            videoCallLayout.setVisibility(View.VISIBLE);
            audioCallLayout.setVisibility(View.GONE);
        }
        if (!isMeeting) {
            operationLayout.setVisibility(View.GONE);
            operationButtons.setVisibility(View.VISIBLE);
            callForwardToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the longer of the two chronometer texts: the longer string wins, and equal lengths
     * compare as text. For example "59:59" against "1:00:00" gives "1:00:00", "01:05" against
     * "01:07" gives "01:07", and two empty texts give "".
     */
    private String getVoiceChatTime() {
        Chronometer timer = this.flowTimer;
        String actTime = "";
        CharSequence text;
        String flowTime;
        if (timer != null && (text = timer.getText()) != null && text.length() > 0) {
            flowTime = text.toString();
        } else {
            flowTime = "";
        }
        Chronometer chronometer = this.timeChronometer;
        if (chronometer != null) {
            CharSequence chronometerText = chronometer.getText();
            if (chronometerText != null && chronometerText.length() > 0) {
                actTime = chronometerText.toString();
            }
        }
        UcsLogger.logInfo("CallingActivity", "getVoiceChatTime flowTime[" + flowTime + "] actTime[" + actTime + "]");
        return flowTime.length() <= actTime.length()
                && (flowTime.length() < actTime.length() || flowTime.compareTo(actTime) <= 0) ? actTime : flowTime;
    }

    private void saveChatRecord() {
        int pstnType = this.fromPstnType;
        String phone = "";
        // The PSTN branch only logs a phone|time string for a connected outgoing call; a tel: uri
        // loses its first four characters, for example "tel:12345" gives "12345".
        if (pstnType == 1) {
            if (-1 == this.incomingType) {
                UcsLogger.logInfo("CallingActivity", "--- isFromPstn begin------");
                String timeLong;
                if (isCallConnected) {
                    timeLong = getVoiceChatTime();
                    UcsLogger.logInfo("CallingActivity", "--- isFromPstn timelong = " + timeLong);
                } else {
                    timeLong = "";
                }
                if (!"".equals(timeLong)) {
                    String uri = this.callerUri;
                    if (uri != null && uri.toLowerCase().startsWith("tel:")) {
                        String telUri = this.callerUri;
                        phone = telUri.substring(4, telUri.length());
                    } else {
                        String sipUri = this.callerUri;
                        if (sipUri != null && sipUri.toLowerCase().startsWith("sip:")) {
                            phone = SystemUtil.getNumberFromUri(this.callerUri);
                        }
                    }
                    String phoneAndTime = phone + "|" + timeLong;
                    UcsLogger.logInfo("CallingActivity",
                            "--- isFromPstn strPhoneandTime : " + phoneAndTime + "mCallRecordStartTime : "
                            + MainService.callRecordStartTime);
                }
            }
        } else {
            int type = this.incomingType;
            // Positive types build a type|flag|text line: flag 0 when connected or rejected, 1 for
            // an unanswered call. A connected audio call with a device error, "00:00" or "" uses
            // the missed-call text instead of the time.
            if (-1 != type && -2 != type) {
                if (1 == type || 2 == type) {
                    UcsLogger.logInfo("CallingActivity",
                            "---incomingType : " + this.incomingType + " strCallerUri : " + this.callerUri);
                    if (this.callerUri.startsWith("sip:")) {
                        UcsLogger.logInfo("CallingActivity", "---ENTER strCallerUri ACOUNT_HEADER---");
                        String pMessage;
                        if (isCallConnected) {
                            String timePrefix = this.incomingType + "|0|" + getString(R.string.voip_call_time) + " ";
                            if (1 == this.incomingType) {
                                String callTime = getVoiceChatTime();
                                LogUtil.info("CallingActivity", "audio call time=" + callTime);
                                pMessage = !isDeviceNormal
                                        ? this.incomingType + "|0|" + getString(R.string.voip_receive_miss_call)
                                        : !"00:00".equals(callTime) && !"".equals(callTime) ? timePrefix + callTime
                                        : this.incomingType + "|0|" + getString(R.string.voip_receive_miss_call);
                            } else {
                                pMessage = timePrefix + videoTimer.getText();
                            }
                        } else {
                            pMessage = isUserRejectCall
                                    ? this.incomingType + "|0|" + getString(R.string.voip_receive_miss_call)
                                    : this.incomingType + "|1|" + getString(R.string.voip_receive_miss_call);
                        }
                        UcsLogger.logInfo("CallingActivity", "saveChatRecord callee pMessage[" + pMessage + "]");
                        if (VoipUtil.getIncomingCall() != null) {
                            VoipUtil.setIncomingCall((IncomingCall) null);
                        }
                    }
                }
            } else if (this.callerUri.contains("sip:")) {
                ImMessage message = new ImMessage();
                message.messageId = ImUtil.generateMessageId();
                if (-1 == this.incomingType) {
                    message.messageType = 25;
                } else {
                    message.messageType = 24;
                }
                if (isCallConnected) {
                    message.content = getString(R.string.voip_call_time) + " ";
                    if (-1 == this.incomingType) {
                        String callTime = getVoiceChatTime();
                        LogUtil.info("CallingActivity", "audio call time=" + callTime);
                        if (!isDeviceNormal) {
                            message.content = getString(R.string.voip_miss_call);
                        } else if (!"00:00".equals(callTime) && !"".equals(callTime)) {
                            message.content = message.content + callTime;
                        } else {
                            message.content = getString(R.string.voip_miss_call);
                        }
                    } else {
                        message.content = message.content + videoTimer.getText();
                    }
                } else {
                    message.content = getString(R.string.voip_miss_call);
                }
                message.loginUserUri = MainService.getUserUri();
                // senderUri is set to callerUri inside the call, and that value also keys the
                // message time.
                message.setMsgTime(ImUtil.getSendMsgTime(0, message.senderUri = this.callerUri));
                message.setShowTime(ImUtil.getMsgShowTime(0, 1, this.callerUri, message.getMsgTime()));
                message.type = 1;
                message.readState = 1;
                message.fileState = 2;
                message.displayName = LoginUtil.getChineseName();
                UcsLogger.logInfo("CallingActivity",
                        "[VOIP] save message, incomingType=" + this.incomingType + ", sendData=" + message);
                Message serviceMessage = Message.obtain();
                serviceMessage.obj = message;
                serviceMessage.arg1 = 1;
                serviceMessage.what = 111;
                MainService.mainHandler.sendMessage(serviceMessage);
            }
        }
    }

    /**
     * Reuses an existing handler, publishes it under the same key to MainService and
     * ImUiCallbackInterfaceImpl, and stores it in MainService.callingHandler. EventBus
     * registration enables dealVoipCallStatusNotify; EventBus throws if the same object registers
     * twice.
     */
    private void registerCallingHandler() {
        Handler handler = this.callingHandler;
        this.callingHandler = handler == null ? new CallingHandler(this) : handler;
        MainService.registerHandler("CallingActivity", this.callingHandler);
        ImUiCallbackInterfaceImpl.registerHandler("CallingActivity", MainService.callingHandler = this.callingHandler);
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes every registration made in registerCallingHandler, then drops all pending messages.
     */
    private void unregisterCallingHandler() {
        MainService.unregisterHandler("CallingActivity");
        ImUiCallbackInterfaceImpl.unregisterHandler("CallingActivity");
        MainService.callingHandler = null;
        EventBus.getDefault().unregister(this);
        Handler handler = this.callingHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For type -1, removes the wait, notice, voice timeout and contact retry messages (220105,
     * 220103, 220106, 220115). For type 1, only the voice timeout 220106.
     */
    private void removeTimeoutMessages() {
        Handler handler = this.callingHandler;
        if (handler != null && -1 == incomingType) {
            if (handler.hasMessages(220105)) {
                this.callingHandler.removeMessages(220105);
            }
            if (this.callingHandler.hasMessages(220103)) {
                this.callingHandler.removeMessages(220103);
            }
            if (this.callingHandler.hasMessages(220106)) {
                this.callingHandler.removeMessages(220106);
            }
            if (this.callingHandler.hasMessages(220115)) {
                this.callingHandler.removeMessages(220115);
            }
        }
        Handler currentHandler = this.callingHandler;
        if (currentHandler != null && 1 == incomingType && currentHandler.hasMessages(220106)) {
            this.callingHandler.removeMessages(220106);
        }
    }

    /**
     * Types 1 and -1 use the earpiece; types 2 and -2 use the speaker.
     */
    private void initAudioPlayMode() {
        int type = this.incomingType;
        if (1 != type && -1 != type) {
            if (2 == type || -2 == type) {
                changeAudioPlayMode(true);
            }
        } else {
            changeAudioPlayMode(false);
        }
    }

    /**
     * Routes audio and updates the toggle and labels to match. Turning the speaker off shows the
     * near-ear hint, which dealHintMsg hides again after 10 s.
     */
    private void changeAudioPlayMode(boolean isOpen) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        UcsLogger.logInfo("CallingActivity", "Enter into changeAudioPlayMode(isOpen=" + isOpen + ")... ");
        if (isOpen) {
            UcsLogger.logInfo("CallingActivity", "open loud speader");
            operLoudSpeaker(true);
            loudSpeakerToggle.setChecked(true);
            if (operationButtons.getVisibility() == View.VISIBLE) {
                loudSpeakerText.setVisibility(View.GONE);
                loudSpeakerGreenText.setVisibility(View.VISIBLE);
            }
        } else {
            UcsLogger.logInfo("CallingActivity", "close loud speader");
            operLoudSpeaker(false);
            loudSpeakerToggle.setChecked(false);
            if (operationButtons.getVisibility() == View.VISIBLE) {
                loudSpeakerText.setVisibility(View.VISIBLE);
                loudSpeakerGreenText.setVisibility(View.GONE);
            }
            dealHintMsg(Integer.valueOf(R.string.voip_near_ear));
        }
    }

    /**
     * The first callback only clears isFirstIn. Later callbacks clear isActivityOut when the
     * screen returns during a call. Nothing else is done beyond logging.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        UcsLogger.logInfo("CallingActivity",
                "Enter into local surfaceCreated(holder=" + holder + ") ... , bFirstIn=" + isFirstIn
                + ", bActivityOut=" + isActivityOut + ", SystemUtil.isCalling=" + SystemUtil.isCalling
                + "\uff0c incomingType=" + incomingType + ",isCallForwardType=" + isCallForwardType);
        if (!isFirstIn) {
            if (isActivityOut && SystemUtil.isCalling) {
                UcsLogger.logDebug("CallingActivity", "Begin to open camera");
                isActivityOut = false;
            }
        } else {
            isFirstIn = false;
            if (2 == incomingType) {
                UcsLogger.logDebug("CallingActivity",
                        "surfaceCreated this is incoming vedio call, accept it. evoke ProxyLayer.engine().acceptcall(...)");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UcsLogger.logInfo("CallingActivity",
                "Enter into local surfaceChanged(holder=" + holder + ", format=" + format + ", width" + width
                + ", height" + height + ") ... ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        UcsLogger.logInfo("CallingActivity", "Enter into local surfaceDestroyed(holder=" + holder + ") ... ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Synchronized; null hides the hint. Headset and near-ear hints hide themselves after 10 s
     * through 220109. Any new hint cancels a pending hide first, so a later hint is not cleared
     * early by the old timer.
     */
    private synchronized void dealHintMsg(Integer resId) {
        UcsLogger.logInfo("CallingActivity", "dealHintMsg resid" + resId);
        // 已显示结束类提示时不再覆盖
        if (R.string.voip_contact_no_response != hintResId && R.string.voip_call_contact_reject != hintResId
                && R.string.voip_line_busy != hintResId && R.string.voip_contact_hangup != hintResId
                && R.string.voip_chat_over != hintResId && R.string.voip_leave_with_logout != hintResId
                && R.string.voip_connecting_server != hintResId && R.string.voip_no_accept != hintResId) {
            if (resId == null) {
                hintText.setVisibility(View.GONE);
                return;
            }
            if (callingHandler != null) {
                if (callingHandler.hasMessages(220109)) {
                    callingHandler.removeMessages(220109);
                }
                if (R.string.voip_use_headset == resId.intValue() || R.string.voip_near_ear == resId.intValue()) {
                    callingHandler.sendEmptyMessageDelayed(220109, 10000L);
                }
            }
            saveHintResId(resId);
            showHintText(resId);
            return;
        }
    }

    /**
     * Ending hints and the connecting-server hint become sticky by being stored in hintResId.
     * Ending hints also toast while the screen is not in front. Other hints are not stored.
     */
    private void saveHintResId(Integer resId) {
        if (R.string.voip_contact_no_response != resId.intValue()
                && R.string.voip_call_contact_reject != resId.intValue()
                && R.string.voip_line_busy != resId.intValue() && R.string.voip_contact_hangup != resId.intValue()
                && R.string.voip_chat_over != resId.intValue() && R.string.voip_leave_with_logout != resId.intValue()
                && R.string.voip_no_accept != resId.intValue()) {
            if (R.string.voip_connecting_server == resId.intValue()) {
                hintResId = resId;
            }
        } else {
            hintResId = resId;
            if (!isResumed) {
                Toast.makeText(this, resId.intValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The headset hint is filled with the volume percentage using integer division: volume 9 of 15
     * gives 60, and 7 of 15 gives 46. The value and a "%" are passed as two arguments.
     */
    private void showHintText(Integer resId) {
        if (R.string.voip_use_headset == resId.intValue()) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            TextView view = hintText;
            String format = getString(R.string.voip_use_headset);
            Object[] args = new Object[2];
            int percent = streamVolume * 100 / streamMaxVolume;
            args[0] = "" + percent;
            args[1] = "%";
            view.setText(String.format(format, args));
            if (!isResumed) {
                Toast.makeText(this, String.format(getString(R.string.voip_use_headset), "" + percent, "%"), Toast.LENGTH_LONG).show();
            }
        } else {
            hintText.setText(resId.intValue());
        }
        hintText.setVisibility(View.VISIBLE);
    }

    /**
     * After the call ends, only 220112 (finish), 220119 (peer-left check), 200 (search result) and
     * 220108 (bring to front) still run, so late status cannot change the end screen.
     */
    private boolean isIgnoredMessage(Message message) {
        return isCallEnd && 220112 != message.what && 220119 != message.what && 200 != message.what
                && 220108 != message.what;
    }

    /**
     * Contact search results matter only for outgoing calls, where the normal-phone fallback needs
     * the number.
     */
    private void handleSearchMessage(Message message) {
        if (incomingType < 0) {
            handleSearchFinished(message.arg1, (String) message.obj);
        }
    }

    private void handleUserInfoUpdate(Message message) {
        String uri = (String) message.obj;
        UcsLogger.logDebug("CallingActivity",
                "ConstMsgType.MSG_USERINFO_UPDATE: uri=" + uri + ", msg.arg1=" + message.arg1 + ", strCallerUri="
                + this.callerUri);
        String currentUri = this.callerUri;
        if (currentUri != null && currentUri.equals(uri)) {
            displayUserInfoFromUri(uri);
        }
    }

    /**
     * Ring handling is skipped only when SDK mode and the peer double-vibrate flag are both true.
     */
    private void dealRingNotify() {
        if (!VoipUtil.sdkMode || !isPeerDoubleVibrate) {
            dealRing(0);
        }
    }

    private void dismissGuideLayout() {
        UcsLogger.logInfo("CallingActivity", "CallingActivity ConstMsgType.MSG_DISMISS_GUIDELAYOUT");
        ImageView guide = this.guideImageView;
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            this.guideImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing after the call ends. The language chooses the tone; outside SDK mode, 220115 is
     * posted after 1 s to start the contact request loop.
     */
    private void playConnectingPrompt() {
        if (isCallEnd) {
            return;
        }
        boolean isChinese = PreferenceUtil.isChinese();
        UcsLogger.logInfo("CallingActivity", "MSG_DELAY_TO_PROMOT_VOICE: play voip_connecting");
        if (isChinese) {
            VoipRingManager.playTone(R.raw.voip_connecting, false);
        } else {
            VoipRingManager.playTone(R.raw.voip_connecting_en, false);
        }
        if (!VoipUtil.sdkMode) {
            Handler handler = this.callingHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(220115, 1000L);
            }
        }
    }

    /**
     * Ignores reports for another ReportID and anything not "FAILED". Error code "418" finishes
     * after 1.5 s with the offline hint; any other code finishes after 100 ms as probably offline.
     */
    private void handleVoipReportNotify(Message message) {
        LogUtil.debug("CallingActivity", "ConstMsgType.MSG_TYPE_VOIP_REPORT_NOTIFY");
        Bundle data = message.getData();
        if (data == null) {
            UcsLogger.logDebug("CallingActivity", "CallingActivity handleMessage(...) data is null, so break.");
            return;
        }
        String reportIdValue = data.getString("ReportID");
        String reportType = data.getString("ReportType");
        data.getString("DoneTime");
        String errorCode = data.getString("ErrorCode");
        LogUtil.debug("CallingActivity",
                "ConstMsgType.MSG_TYPE_VOIP_REPORT_NOTIFY, reportId=" + reportIdValue + ", reportType=" + reportType
                + ", errorCode=" + errorCode + ", terminal=" + data.getString("Terminal"));
        if (!reportId.equals(reportIdValue)) {
            return;
        }
        if ("FAILED".equalsIgnoreCase(reportType)) {
            if ("418".equals(errorCode)) {
                calleeOnline = 0;
                failCode = 18;
                failReason = "Callee offline";
                setCallStatusText(R.string.sipoffline);
                dealHintMsg(Integer.valueOf(R.string.offline2UseTelphone));
                delayedToFinish(1, 1500L);
            } else {
                failCode = 19;
                failReason = "Callee probably offline";
                setCallStatusText(R.string.voip_cannot_connect);
                dealHintMsg(Integer.valueOf(R.string.probablyoffline2UseTelphone));
                delayedToFinish(1, 100L);
            }
        }
    }

    /**
     * In SDK mode, a positive-type call is accepted right away and the invite wait is reset.
     */
    private void handleSomeoneCallMe() {
        isSomeoneCallMeWhenCalling = true;
        if (VoipUtil.sdkMode && incomingType > 0) {
            VoipModuleController.getInstance().acceptCall(reqId, callerUri);
            com.talletia.softda.receiver.RegisterStateManager.getInstance().resetWaitingInvite();
        }
    }

    /**
     * Posts a CALLSTATUS_LEAVE status message, so a leave noticed late follows the same
     * handleCallStatus and dealLeaveStatus path as a live one.
     */
    private void checkPeerLeft() {
        if (!VoipUtil.sdkMode && incomingType > 0 && CallStateManager.getInstance().isPeerLeft()) {
            Message message = Message.obtain();
            message.what = 10003;
            message.arg1 = Commons.CALLSTATUS_LEAVE;
            callingHandler.sendMessage(message);
        }
    }

    /**
     * Step 1 restores audio and schedules step 2: after 500 ms if this side ended, after 30 s for
     * outgoing calls so close and redial stay usable, otherwise after 2 s. Step 2 sets
     * activityWillFinish first, so onPause does not send the task back or show the window.
     */
    private void handleDelayedFinish(Message message) {
        if (1 == message.arg1) {
            stopSoundPromote();
            if (isMyselfTerminateCall) {
                resetDelayedFinish(2, 500L);
            } else if (incomingType < 0) {
                resetDelayedFinish(2, 30000L);
            } else {
                resetDelayedFinish(2, 2000L);
            }
        } else if (2 == message.arg1) {
            activityWillFinish = true;
            finish();
        }
    }

    /**
     * Posted as 6000 by the touch listeners. It does nothing while the member panel is visible.
     */
    private void toggleOperationLayout() {
        if (memberManageLayout.getVisibility() != View.VISIBLE) {
            if (operationLayout.getVisibility() == View.VISIBLE) {
                operationLayout.setVisibility(View.INVISIBLE);
            } else {
                operationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Connect handler. It re-sends the mute state, removes the timeouts, stops the ring, and keeps
     * the user's speaker choice.
     */
    private void dealCallingTime() {
        VoipModuleController.getInstance().setMicMute(micMuted);
        isAbnormalEnd = false;
        removeTimeoutMessages();
        dealHintMsg((Integer) null);
        VoipRingManager.stopVibrate();
        VoipRingManager.stopRing();
        if (!changeSpeakerByUser) {
            initAudioPlayMode();
        }
        setMaxVolume();
        // For outgoing calls the ring stage closes and the talk stage starts; for example a ring
        // at 1000 and a connect at 1008 give ringDuration 8.
        if (this.incomingType < 0) {
            long now = System.currentTimeMillis() / 1000L;
            ringDuration = now - stageStartTime;
            if (0L == ringDuration) {
                ringDuration = 1L;
            }
            stageStartTime = now;
            callResultType = 3;
        }
        UcsLogger.logDebug("CallingActivity", "case Commons.CALLING_CALLINGTIME: incomingType=" + this.incomingType);
        int type = this.incomingType;
        if (1 != type && -1 != type) {
            if (2 == type || -2 == type) {
                videoCallLayout.setVisibility(View.VISIBLE);
                audioCallLayout.setVisibility(View.GONE);
                videoCallLayout.setVisibility(View.VISIBLE);
                audioCallLayout.setVisibility(View.GONE);
                memberManageToggle.setVisibility(View.GONE);
                callForwardToggle.setChecked(true);
                videoTimer.setBase(SystemClock.elapsedRealtime());
                videoTimer.start();
                // A video call moves to landscape when the requested orientation is not 0.
                if (getRequestedOrientation() != 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    resetVideoLayout();
                }
                if (sensorManager != null && proximitySensor != null && proximityListener != null) {
                    sensorManager.registerListener(proximityListener, proximitySensor, 2);
                }
            }
        } else {
            videoCallLayout.setVisibility(View.GONE);
            audioCallLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            hangupLayout.setVisibility(View.VISIBLE);
            micMuteText.setVisibility(View.GONE);
            micMuteGreenText.setVisibility(View.VISIBLE);
            if (1 == this.incomingType) {
                normalPhoneText.setVisibility(View.GONE);
            }
            TextView waitText = this.waitTv;
            if (waitText != null) {
                waitText.setVisibility(View.GONE);
            }
            Chronometer chronometer = this.timeChronometer;
            if (chronometer != null) {
                chronometer.setVisibility(View.VISIBLE);
                this.timeChronometer.setBase(SystemClock.elapsedRealtime());
                this.timeChronometer.start();
            }
            Chronometer timer = this.flowTimer;
            if (timer != null) {
                timer.setVisibility(View.VISIBLE);
                this.flowTimer.setBase(SystemClock.elapsedRealtime());
                this.flowTimer.start();
            }
            // Only type 1 acquires here; type -1 already holds the lock from acquireWakeLock.
            PowerManager.WakeLock lock = CallingActivity.wakeLock;
            if (lock != null && 1 == this.incomingType) {
                lock.acquire();
            }
        }
        isCallConnected = true;
        SystemUtil.isCalling = true;
        if (this.incomingType > 0 && VoipUtil.getIncomingCall() != null) {
            VoipUtil.getIncomingCall().setRinging(false);
        }
        // Marks success; a later ending overwrites this only through its own path.
        callStep = "90";
        failCode = 0;
        failReason = "Success";
    }

    /**
     * Maps status arg1 to an outcome. Reject and busy end the call. Not-exist, disabled,
     * unreachable and network error only set flags and text. Record and play errors show the
     * device hint and stop the ring, and dealLeaveStatus handles the actual end.
     */
    private void handleCallStatus(Message message) {
        UcsLogger.logInfo("CallingActivity",
                "Commons.CALLING_CALLINGSTATUS: msg.arg1=" + message.arg1 + ", hintResid=" + hintResId
                + ", isCallConnected=" + isCallConnected);
        if (Commons.CALLSTATUS_REJECT == message.arg1) {
            dealReject(0);
        } else if (Commons.CALLSTATUS_BUSY == message.arg1) {
            dealBusy(0);
        } else if (Commons.CALLSTATUS_RECORD_ERROR != message.arg1 && Commons.CALLSTATUS_PLAY_ERROR != message.arg1) {
            if (Commons.CALLSTATUS_NOT_EXIST == message.arg1) {
                callStep = "60";
                failCode = 8;
                failReason = "Callee not exist";
                isCalleeDisabled = true;
                setCallStatusText(R.string.voip_callee_disable);
                dealHintMsg(Integer.valueOf(R.string.voip_callee_disable));
            } else if (Commons.CALLSTATUS_DISABLED != message.arg1 && Commons.CALLSTATUS_UNREACHABLE != message.arg1
                    && Commons.CALLSTATUS_NETWORK_ERROR != message.arg1) {
                if (Commons.CALLSTATUS_RELOGON == message.arg1) {
                    dealRelogon();
                } else if (Commons.CALLSTATUS_LEAVE == message.arg1) {
                    dealLeaveStatus();
                } else if (Commons.CALLSTATUS_QUALITY_LOW == message.arg1) {
                    UcsLogger.logInfo("CallingActivity", "Commons.CALLSTATUS_QUALITY_LOW...");
                    dealHintMsg(Integer.valueOf(R.string.voip_quality_low));
                    isQualityLow = true;
                } else if (Commons.CALLSTATUS_QUALITY_NORMAL == message.arg1) {
                    dealHintMsg((Integer) null);
                    isQualityLow = false;
                    isNetworkError = false;
                } else if (Commons.CALLSTATUS_ERROR == message.arg1) {
                    isCallStatusError = true;
                    UcsLogger.logInfo("CallingActivity", "isSomeoneCallMeWhenCalling = " + isSomeoneCallMeWhenCalling
                            + ", isCallStatusError = " + isCallStatusError);
                } else if (Commons.CALLSTATUS_SBC_RESET == message.arg1) {
                    selfRegSbcResult = 999;
                }
            } else {
                dealCalleeUnreachable(message);
            }
        } else {
            dealHintMsg(Integer.valueOf(R.string.voip_device_error));
            isDeviceNormal = false;
            VoipRingManager.stopVibrate();
            VoipRingManager.stopRing();
        }
    }

    /**
     * After connect it only records callStep 102. Before connect it records failCode 14.
     * dealLeaveStatus reads isBrokenByRelogon later.
     */
    private void dealRelogon() {
        isBrokenByRelogon = true;
        if (isCallConnected) {
            callStep = "102";
        } else {
            failCode = 14;
            failReason = "Call is broken by relogon";
        }
    }

    /**
     * All three statuses share callStep 60 and failCode 9 and each sets its own flag; only
     * disabled changes the visible text. No finish is scheduled here.
     */
    private void dealCalleeUnreachable(Message message) {
        callStep = "60";
        failCode = 9;
        failReason = "Callee cannot reach";
        if (Commons.CALLSTATUS_DISABLED == message.arg1) {
            isCalleeDisabled = true;
            setCallStatusText(R.string.voip_callee_disable);
            dealHintMsg(Integer.valueOf(R.string.voip_callee_disable));
        }
        if (Commons.CALLSTATUS_UNREACHABLE == message.arg1) {
            isCalleeUnreachable = true;
        }
        if (Commons.CALLSTATUS_NETWORK_ERROR == message.arg1) {
            isNetworkError = true;
        }
    }

    /**
     * A leave raised because someone else called is ignored once and its flag cleared. Otherwise
     * the hint is chosen by priority: own termination, then relogon, then low quality with a
     * network error, then device error, then a normal hang-up.
     */
    private void dealLeaveStatus() {
        if (CallStateManager.getInstance().isOtherPersonCallMe()) {
            UcsLogger.logInfo("CallingActivity",
                    "dealLeaveStatus isOtherPersonCallMe value is true, so ignore the Commons.CALLSTATUS_LEAVE event!");
            CallStateManager.getInstance().setOtherPersonCallMe(false);
            return;
        }
        isAbnormalEnd = !isCalleeResponded;
        if (this.incomingType > 0 && !isCallConnected) {
            isMissedIncoming = true;
        }
        if (fromPstnType == 1 && !isCallConnected) {
            isAbnormalEnd = false;
            dealHintMsg(Integer.valueOf(R.string.voip_call_contact_reject));
        }
        if (isMyselfTerminateCall) {
            if (isCallConnected) {
                dealHintMsg(Integer.valueOf(R.string.voip_chat_over));
            } else {
                dealHintMsg(Integer.valueOf(R.string.voip_call_cancel));
            }
            delayedToFinish(1, 100L);
        } else if (isCallConnected) {
            if (this.incomingType < 0) {
                callResultType = 5;
                callStep = "100";
            }
            if (isBrokenByRelogon) {
                dealHintMsg(Integer.valueOf(R.string.voip_leave_with_logout));
                delayedToFinish(1, 100L);
                callStep = "102";
            } else if (isQualityLow && isNetworkError) {
                dealHintMsg(Integer.valueOf(R.string.voip_leave_with_logout));
                delayedToFinish(1, 100L);
                callStep = "106";
            } else if (!isDeviceNormal) {
                dealHintMsg(Integer.valueOf(R.string.voip_device_error));
                delayedToFinish(1, 100L);
                callStep = "107";
            } else {
                dealHintMsg(Integer.valueOf(R.string.voip_contact_hangup));
                delayedToFinish(1, 100L);
            }
        } else {
            int type = this.incomingType;
            if (1 == type) {
                if (isBrokenByRelogon) {
                    setCallStatusText(R.string.voip_link_interrupt);
                } else {
                    setCallStatusText(R.string.voip_call_cancel);
                }
                delayedToFinish(1, 1000L);
            } else if (isBrokenByRelogon && type < 0) {
                setCallStatusText(R.string.voip_cannot_connect);
                dealHintMsg(Integer.valueOf(R.string.voip_connecting_server));
                delayedToFinish(2, 2000L);
            } else {
                delayedToFinish(1, 100L);
            }
        }
    }

    /**
     * arg1 1 shows a keep-calling hint and posts arg1 0 in 10 s, which clears it; the hint shows
     * only before the callee responds, or as no-reply for PSTN calls.
     */
    private void handleNoticeCallLater(Message message) {
        UcsLogger.logInfo("CallingActivity", "CallingActivity ConstMsgType.MSG_NOTICE_CALL_LATER: msg.arg1=" + message.arg1);
        if (message.arg1 == 0) {
            dealHintMsg((Integer) null);
        } else if (1 == message.arg1) {
            if (fromPstnType == 1) {
                dealHintMsg(Integer.valueOf(R.string.sipnoreply));
            } else if (!isCalleeResponded) {
                dealHintMsg(Integer.valueOf(R.string.sipphonekeepcalling));
            }
            Message laterMessage = Message.obtain();
            laterMessage.what = 220103;
            laterMessage.arg1 = 0;
            callingHandler.sendMessageDelayed(laterMessage, 10000L);
        }
    }

    /**
     * Only for type -1 not yet evoked: marks the call as evoked at step "50", which stops both
     * retry loops.
     */
    private void handleWaitSoftphoneTimeout() {
        UcsLogger.logInfo("CallingActivity", "ConstMsgType.MSG_WAIT_SOFTPHONE_TIMEROUT: isCallAlreadyEvoked=" + isCallAlreadyEvoked);
        if (-1 == incomingType && !isCallAlreadyEvoked && !isMyselfTerminateCall) {
            isCallAlreadyEvoked = true;
            callStep = "50";
        }
    }

    /**
     * For outgoing calls, the ending depends on isCalleeResponded. failCode follows callStep: "10"
     * gives 2; "20" with registration 0 gives 5; "30" with contact result 0 gives 2; "50" gives 9.
     * Other cases keep the earlier code.
     */
    private void handleVoiceCallTimeout() {
        UcsLogger.logInfo("CallingActivity", "CallingActivity case ConstMsgType.MSG_VOICE_CALL_TIMEROUT:");
        if (incomingType < 0) {
            isCallTimeout = true;
            if (isCalleeResponded) {
                isAbnormalEnd = false;
                setCallStatusText(R.string.voip_no_accept);
                dealHintMsg(Integer.valueOf(R.string.sipphonenoresponse));
            } else {
                isAbnormalEnd = true;
                setCallStatusText(R.string.voip_cannot_connect);
                dealHintMsg(Integer.valueOf(R.string.probablyoffline2UseTelphone));
            }
            // A hang-up goes out only if the call request was actually created.
            if (isCallAlreadyEvoked) {
                UcsLogger.logInfo("CallingActivity", "wait for response timeout, do hangup.");
                VoipModuleController.getInstance().hungUpCall(reqId, callerUri, 0);
            }
            if (isCalleeResponded) {
                failCode = 12;
                failReason = "Callee not answer when ring";
            } else if ("10".equals(callStep)) {
                failCode = 2;
                failReason = "Caller register SBC fail";
            } else if ("20".equals(callStep)) {
                if (selfRegSbcResult == 0) {
                    failCode = 5;
                    failReason = "Caller wait RSP timeout";
                }
            } else if ("30".equals(callStep)) {
                if (contactReqResult == 0) {
                    failCode = 2;
                    failReason = "Caller register SBC fail";
                }
            } else if (!"40".equals(callStep) && "50".equals(callStep)) {
                failCode = 9;
                failReason = "Callee cannot reach";
            }
            delayedToFinish(1, 100L);
        } else {
            isCallTimeout = true;
            setCallStatusText(R.string.voip_call_cancel);
            dealHintMsg((Integer) null);
            delayedToFinish(2, 2000L);
        }
    }

    /**
     * arg1 2 means a SIM call took over (so the log line says). Three flags are set so later taps
     * and statuses do nothing. Before connect, a reject or hang-up is sent only outside SDK mode;
     * after connect, a hang-up with reason 2 is sent in all cases.
     */
    private void handleSimPhoneStatusChange(Message message) {
        UcsLogger.logDebug("CallingActivity", "ConstMsgType.MSG_SIM_PHONE_STATUS_CHANGE: msg.arg1=" + message.arg1);
        if (activityWillFinish) {
            UcsLogger.logDebug("CallingActivity", "will finish the Activity, so return.");
            return;
        }
        if (2 == message.arg1) {
            UcsLogger.logInfo("CallingActivity", "TelephonyManager.CALL_STATE_OFFHOOK, terminateVoipWhenSimConnected");
            isSimCallConnected = true;
            isUserRejectCall = true;
            isMyselfTerminateCall = true;
            if (isCallConnected) {
                dealHintMsg(Integer.valueOf(R.string.voip_interrupt));
                callStep = "101";
                callResultType = 2;
            } else if (hasRung) {
                dealHintMsg(Integer.valueOf(R.string.voip_call_interrupt));
                callStep = "71";
                callResultType = 1;
            } else {
                dealHintMsg(Integer.valueOf(R.string.voip_call_interrupt));
                failCode = 13;
                failReason = "SIM phone connected";
                callResultType = 1;
            }
            if (!isCallConnected) {
                if (!VoipUtil.sdkMode) {
                    int type = this.incomingType;
                    if (type > 0) {
                        VoipModuleController.getInstance().rejectCall(reqId, callerUri, 1);
                    } else if (type < 0) {
                        VoipModuleController.getInstance().hungUpCall(reqId, callerUri, 2);
                    }
                }
            } else {
                VoipModuleController.getInstance().hungUpCall(reqId, callerUri, 2);
            }
            delayedToFinish(1, 200L);
        }
    }

    /**
     * Only for outgoing calls with data. An "Accept" result adopts the peer softphone uri if one
     * is given and marks the call evoked at step "50".
     */
    private void handleStopRing(Message message) {
        String result = (String) message.obj;
        Bundle data = message.getData();
        if (incomingType > 0) {
            UcsLogger.logDebug("CallingActivity",
                    "CallingActivityConstMsgType.MSG_VOIP_STOP_RING, theActivity.incomingType > 0, so break.");
            return;
        }
        if (data == null) {
            UcsLogger.logDebug("CallingActivity", "CallingActivity handleMessage(...) data is null, so break.");
            return;
        }
        if ("Accept".equals(result)) {
            String peerSoftphone = data.getString("peersoftphone");
            if (peerSoftphone != null && !"".endsWith(peerSoftphone)) {
                peerUri = peerSoftphone;
            }
            isCallAlreadyEvoked = true;
            callStep = "50";
        } else {
            "Reject".equals(result);
        }
    }

    private void handleLoginSuccess() {
        UcsLogger.logInfo("CallingActivity", "ConstMsgType.MSG_LOGIN_SUCCESS: isCallAlreadyEvoked=" + isCallAlreadyEvoked
                + ", incomingType=" + incomingType);
        if (isCallAlreadyEvoked) {}
    }

    /**
     * The contact request loop ends once the call is evoked.
     */
    private void handleReqContact() {
        if (isCallAlreadyEvoked) {
            return;
        }
        sendReqMsgToContact();
    }

    /**
     * Returns at once when the registration result is already 0.
     */
    private void handleSelfRegisterResult() {
        if (this.selfRegSbcResult == 0) {
            return;
        }
        // Advances callStep after a registration answer: "10" to "20", "30" to "40".
        if ("10".equals(callStep)) {
            callStep = "20";
        } else if ("30".equals(callStep)) {
            callStep = "40";
        }
        int result = this.selfRegSbcResult;
        if (result == 0) {
            int code = this.failCode;
            if (1 == code || 2 == code) {
                this.failCode = 15;
                failReason = "Call is canceled by caller";
            }
            if (VoipUtil.sdkMode) {
                sendReqMsgToContact();
            } else if (contactReqResult == 0 || 1 == fromPstnType) {
                isCallAlreadyEvoked = true;
                callingHandler.removeMessages(220105);
                callStep = "50";
            }
        } else if (3112 == result) {
            this.failCode = 2;
            failReason = "Caller register SBC fail";
            setCallStatusText(R.string.voip_connect_fail);
            dealHintMsg(Integer.valueOf(R.string.voip_no_support_ipv6));
            delayedToFinish(1, 1000L);
        } else {
            sendRegMsgToSBC();
        }
        // Results 1 and 3101 record failCode 1, bind failed.
        int currentResult = this.selfRegSbcResult;
        if (1 != currentResult && 3101 != currentResult) {
            if (1 == currentResult || 3102 == currentResult) {
                this.failCode = 2;
                failReason = "Caller register SBC fail";
            }
        } else {
            this.failCode = 1;
            failReason = "Caller bind SBC fail";
        }
    }

    /**
     * The registration retry ends once the call is evoked.
     */
    private void handleReqSbcForSelf() {
        UcsLogger.logInfo("CallingActivity", "ConstMsgType.MSG_VOIP_REQ_SBC_FOR_SELF:, isCallAlreadyEvoked=" + isCallAlreadyEvoked);
        if (isCallAlreadyEvoked) {
            return;
        }
        sendRegMsgToSBC();
    }

    /**
     * Removes any pending finish first, so this delay and step replace the earlier ones.
     */
    private synchronized void resetDelayedFinish(int step, long delayMillis) {
        if (callingHandler != null && callingHandler.hasMessages(220112)) {
            callingHandler.removeMessages(220112);
        }
        delayedToFinish(step, delayMillis);
    }

    /**
     * Runs dealCallEnd the first time, then posts 220112 only when none is pending, so the first
     * finish scheduled wins. For example, after dealReject posts step 1 at 100 ms, a later leave
     * calling delayedToFinish(1, 100) adds nothing.
     */
    private synchronized void delayedToFinish(int step, long delayMillis) {
        UcsLogger.logInfo("CallingActivity",
                "delayedToFinish: isCallEnd = " + isCallEnd + ", step = " + step + ", delayMillis = " + delayMillis);
        if (!isCallEnd) {
            dealCallEnd();
        }
        if (callingHandler != null && !callingHandler.hasMessages(220112)) {
            Message message = Message.obtain();
            message.what = 220112;
            message.arg1 = step;
            callingHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Only with a proximity sensor and a FrameLayout parent. It adds a 90 dp hand image, hidden at
     * first, to that parent; a tap in the volume listener shows it, and 220121 hides it 10 s
     * later.
     */
    private synchronized void showGuideLayout() {
        boolean hasProximitySensor = DeviceUtil2.hasProximitySensor();
        LogUtil.info("CallingActivity", "[showGuideLayout] isHasProximitySensor=" + hasProximitySensor);
        if (!hasProximitySensor) {
            LogUtil.warning("CallingActivity", "no proximitySensor, showGuideLayout failed.");
            return;
        }
        View view = getWindow().getDecorView().findViewById(R.id.rl_root_layout);
        if (view == null) {
            LogUtil.warning("CallingActivity", "view is null, showGuideLayout failed.");
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout parentLayout = (FrameLayout) parent;
            guideImageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.width = ScreenUtil.dipToPx(90.0F);
            params.height = params.width;
            params.gravity = 21;
            guideImageView.setLayoutParams(params);
            guideImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            guideImageView.setImageResource(R.drawable.guide_volume_adjust_hand);
            guideImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallingActivity.this.guideImageView.setVisibility(View.GONE);
                }
            });
            parentLayout.addView(guideImageView);
            guideImageView.setVisibility(View.GONE);
            if (callingHandler != null) {
                Message message = Message.obtain();
                message.what = 220121;
                callingHandler.sendMessageDelayed(message, 10000L);
            }
        }
    }

    // 上下滑动调节通话音量
    private void setVolumeTouchListener(View view) {
        // Consumes every touch on the root layout, so the root passes no touches on to anything
        // else.
        view.setOnTouchListener(new View.OnTouchListener() {
            private Float lastPressPosX;
            private Float lastPressPosY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastPressPosX = event.getX();
                    lastPressPosY = event.getY();
                } else if (2 == event.getAction() || 1 == event.getAction()) {
                    float x = event.getX();
                    float y = event.getY();
                    int touchSlop = ScreenUtil.dipToPx(
                            ViewConfiguration.get(CallingActivity.this.getApplicationContext()).getScaledTouchSlop());
                    // Each 100 px of vertical travel is one step; for example 140 px rounds to 1.
                    int round = Math.round((y - lastPressPosY.floatValue()) / 100.0F);
                    AudioManager audioManager = (AudioManager) CallingActivity.this.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float abs = Math.abs(x - lastPressPosX.floatValue());
                    float slop = touchSlop;
                    // A tap (within touch slop on both axes, no step, finger lifted) toggles the
                    // guide. Setting the volume to its current value with FLAG_SHOW_UI brings up
                    // the system volume panel without changing the level.
                    if (abs <= slop && Math.abs(y - lastPressPosY.floatValue()) <= slop && round == 0
                            && 1 == event.getAction() && CallingActivity.this.guideImageView != null) {
                        if (8 == CallingActivity.this.guideImageView.getVisibility()) {
                            CallingActivity.this.guideImageView.setVisibility(View.VISIBLE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);
                            if (CallingActivity.this.callingHandler != null) {
                                Message message = Message.obtain();
                                message.what = 220121;
                                CallingActivity.this.callingHandler.sendMessageDelayed(message, 10000L);
                            }
                        } else {
                            CallingActivity.this.guideImageView.setVisibility(View.GONE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                    }
                    // Vertical moves change volume opposite to y, clamped to 1..max. For example,
                    // dragging up 250 px gives dy -250 and a step of -2, so volume rises by 2. The
                    // anchor then resets so the next step counts from here.
                    if (Math.abs(x - lastPressPosX.floatValue()) < Math.abs(y - lastPressPosY.floatValue())) {
                        int steps = Math.round((y - lastPressPosY.floatValue()) / 100.0F);
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (steps != 0) {
                            int newVolume = volume - steps;
                            if (newVolume < 1) {
                                newVolume = 1;
                            } else if (newVolume > maxVolume) {
                                newVolume = maxVolume;
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            lastPressPosX = x;
                            lastPressPosY = y;
                        }
                    } else if (Math.abs(x - lastPressPosX.floatValue()) > 100.0F) {
                        lastPressPosX = x;
                        lastPressPosY = y;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Speakerphone switching needs communication audio, so if the mode is neither 3 nor 2 it tries
     * MODE_IN_COMMUNICATION, then MODE_IN_CALL. The engine is told the speaker state as well.
     */
    private void operLoudSpeaker(boolean isOpen) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (3 != audioManager.getMode() && 2 != audioManager.getMode()) {
            UcsLogger.logInfo("CallingActivity", "try reset audioManager mode to MODE_IN_COMMUNICATION 3");
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (3 != audioManager.getMode()) {
                UcsLogger.logInfo("CallingActivity", "try reset audioManager mode to MODE_IN_CALL 2");
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        UcsLogger.logInfo("CallingActivity", "operLoudSpeaker audioManager.getMode()=" + audioManager.getMode());
        if (isOpen) {
            audioManager.setSpeakerphoneOn(true);
            VoipModuleController.getInstance().setSpeakerMode(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            VoipModuleController.getInstance().setSpeakerMode(false);
        }
    }

    /**
     * FLAG_REMOVE_SOUND_AND_VIBRATE sets the maximum without a click or vibration.
     */
    private void setMaxVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Synchronized. Showing needs a login status other than 2; otherwise this takes the hide
     * branch. Showing starts WatchService in foreground with the name and chat time, leaving the
     * time out when it is "" or "00:00", and adds the floating window once.
     */
    private synchronized void showNotificationAndFlowIcon(boolean isShow) {
        int loginStatus = LoginManager.getInstance().getLoginStatus();
        UcsLogger.logInfo("CallingActivity", "showNotificationAndFlowIcon(isShow=" + isShow + "), loginStatus=" + loginStatus);
        if (isShow && 2 != loginStatus) {
            String flowTime = "";
            if (flowTimer != null) {
                CharSequence text = flowTimer.getText();
                if (text != null && text.length() > 0) {
                    flowTime = text.toString();
                }
            }
            String time = "".equals(flowTime) || "00:00".equals(flowTime) ? "" : flowTime;
            String chatTime = getString(R.string.sipvoicechatting) + "  " + time;
            Intent intent = new Intent(this, WatchService.class);
            intent.putExtra("foregroundFlag", "1");
            intent.putExtra("callingName", nameText.getText().toString());
            intent.putExtra("chatTime", chatTime);
            intent.putExtra("fromView", 1);
            startService(intent);
            if (windowManager != null && !flowLayoutAdded) {
                String trueTime = getVoiceChatTime();
                UcsLogger.logInfo("CallingActivity",
                        "CallingActivity addView flowLayout, time=" + chatTime + ", truetime=" + trueTime);
                windowManager.addView(flowLayout, flowLayoutParams);
                flowLayoutAdded = true;
                MainService.setFloatWindowShowing(true);
                // The window's text follows call state: ended shows the end text, connected shows
                // the current talk time, and waiting refreshes the text from callStatusResId.
                if (isCallEnd) {
                    if (waitTv != null) {
                        waitTv.setVisibility(View.VISIBLE);
                    }
                    flowTimer.setVisibility(View.GONE);
                } else if (isCallConnected) {
                    if (waitTv != null) {
                        waitTv.setVisibility(View.GONE);
                    }
                    flowTimer.setText(trueTime);
                    flowTimer.setVisibility(View.VISIBLE);
                } else {
                    setCallStatusText(0);
                }
            }
            // Restarts a 5 s 220104 message each time the window is shown, and the hide branch
            // removes it.
            if (callingHandler != null) {
                callingHandler.removeMessages(220104);
                callingHandler.sendEmptyMessageDelayed(220104, 5000L);
            }
        } else {
            UcsLogger.logInfo("CallingActivity", "cancel notification voip chat");
            Intent intent = new Intent(this, WatchService.class);
            intent.putExtra("foregroundFlag", "0");
            startService(intent);
            if (callingHandler != null) {
                callingHandler.removeMessages(220104);
            }
            if (windowManager != null && flowLayoutAdded) {
                UcsLogger.logInfo("CallingActivity", "CallingActivity removeView flowLayout");
                windowManager.removeView(flowLayout);
                flowLayoutAdded = false;
                MainService.setFloatWindowShowing(false);
            }
        }
    }

    /**
     * Removes an attached window before inflating a new one, so a redial never leaves two windows.
     * The window type is 2005 for API 19 to 23, TYPE_APPLICATION_OVERLAY from API 26, and 2002
     * otherwise.
     */
    private void initFlowLayout() {
        if (windowManager != null && flowLayoutAdded) {
            windowManager.removeView(flowLayout);
            flowLayoutAdded = false;
        }
        flowLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.voip_flow_layout, null,
                false);
        waitTv = (TextView) flowLayout.findViewById(R.id.tv_wait);
        flowTimer = (Chronometer) flowLayout.findViewById(R.id.flow_layout_time);
        flowTimer.setFormat("%s");
        this.flowLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 24) {
            this.flowLayoutParams.type = 2005;
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.flowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.flowLayoutParams.type = 2002;
        }
        WindowManager.LayoutParams params = this.flowLayoutParams;
        params.format = 1;
        params.flags = 40;
        params.width = ScreenUtil.dipToPx(65.0F);
        this.flowLayoutParams.height = ScreenUtil.dipToPx(90.0F);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int floatWindowWidth = this.flowLayoutParams.width;
        WindowManager.LayoutParams layoutParams = this.flowLayoutParams;
        // Starting offsets; for example on a 1080x1920 screen with a 195x270 px window, x = 540 -
        // 195 = 345 and y = 270 - 960 = -690.
        layoutParams.x = screenWidth / 2 - floatWindowWidth;
        layoutParams.y = layoutParams.height - metrics.heightPixels / 2;
        flowLayout.setOnTouchListener(new View.OnTouchListener() {
            int lastX;
            int lastY;
            int paramX;
            int paramY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 0 records the raw start point and the window position; action 2 drags by
                // the raw delta; action 1 snaps the window to a side; any other action is not
                // consumed.
                int action = event.getAction();
                if (action != 0) {
                    if (action != 1) {
                        if (action != 2) {
                            return false;
                        }
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        CallingActivity.this.flowLayoutParams.x = paramX + dx;
                        CallingActivity.this.flowLayoutParams.y = paramY + dy;
                        if (CallingActivity.this.windowManager != null) {
                            CallingActivity.this.windowManager.updateViewLayout(CallingActivity.this.flowLayout,
                                    CallingActivity.this.flowLayoutParams);
                        }
                    } else {
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        int dx = rawX - lastX;
                        int dy = rawY - lastY;
                        int touchSlop = ScreenUtil.dipToPx(ViewConfiguration.get(CallingActivity.this.getApplicationContext())
                                .getScaledTouchSlop());
                        int standardDisPix = touchSlop * touchSlop;
                        int distance = dx * dx + dy * dy;
                        // 移动距离很小时视为点击，回到通话界面
                        if (distance < standardDisPix && CallingActivity.this.callingHandler != null) {
                            // A lift within touch slop counts as a tap and posts 220108, which
                            // brings the call task to the front; the squared distance is compared
                            // with the squared slop, so no square root is needed.
                            CallingActivity.this.callingHandler.sendEmptyMessage(220108);
                        }
                        // Snaps to the nearer side with a 14 dp inset; for example screen 1080,
                        // window 195 and inset 42 give x -401 on the left or 401 on the right.
                        int targetX = paramX + dx < 0
                                ? screenWidth * -1 / 2 + floatWindowWidth / 2 + ScreenUtil.dipToPx(14.0F)
                                : screenWidth / 2 - floatWindowWidth / 2 - ScreenUtil.dipToPx(14.0F);
                        if (CallingActivity.this.windowManager != null) {
                            CallingActivity.this.flowLayoutParams.x = targetX;
                            CallingActivity.this.flowLayoutParams.y = paramY + dy;
                            CallingActivity.this.windowManager.updateViewLayout(CallingActivity.this.flowLayout,
                                    CallingActivity.this.flowLayoutParams);
                        }
                        UcsLogger.logInfo("CallingActivity",
                                "flow layout move diatance=" + distance + ", standardDisPix=" + standardDisPix);
                    }
                } else {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = CallingActivity.this.flowLayoutParams.x;
                    paramY = CallingActivity.this.flowLayoutParams.y;
                }
                return true;
            }
        });
        // Comes from the application context, so the overlay is not tied to this activity's
        // window.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A non-cancelable dialog whose key listener consumes every key, so only the confirm button
     * closes it. The message is formatted with one of two product names, picked by
     * PreferenceUtil.isChinese.
     */
    private void showCheckRecordPermissionResult() {
        recordPermissionDialog = new AlertDialog.Builder(this).create();
        Window window = recordPermissionDialog.getWindow();
        recordPermissionDialog.setCancelable(false);
        recordPermissionDialog.show();
        window.setContentView(R.layout.dlg_confirm_notice);
        TextView titleView = (TextView) window.findViewById(R.id.tv_dlg_title);
        TextView textView = (TextView) window.findViewById(R.id.tv_dlg_txt);
        RelativeLayout oneOptionLayout = (RelativeLayout) window.findViewById(R.id.rl_one_option);
        TextView confirmView = (TextView) window.findViewById(R.id.tv_confirm);
        titleView.setVisibility(View.GONE);
        textView.setText(PreferenceUtil.isChinese()
                ? String.format(getString(R.string.voip_record_permission_tip), "\u7ffc\u4f01\u529e\u516c")
                : String.format(getString(R.string.voip_record_permission_tip), "eTeam"));
        confirmView.setText(R.string.str_protect_moa_confirm);
        UcsLogger.logInfo("CallingActivity", "showCheckRecordPermissionResult: " + getString(R.string.voip_record_permission_tip));
        oneOptionLayout.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallingActivity.this.recordPermissionDialog.dismiss();
            }
        });
        recordPermissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Records a bind failure and finishes through step 2 after 2 s, skipping step 1.
     */
    private void dealNotLogin() {
        failCode = 1;
        failReason = "Caller bind SBC fail";
        setCallStatusText(R.string.voip_cannot_connect);
        dealHintMsg(Integer.valueOf(R.string.voip_connecting_server));
        delayedToFinish(2, 2000L);
    }

    /**
     * Restores the audio mode, speaker state and volume saved in initCall, and stops the ring. The
     * flag makes sure this happens once per call.
     */
    private synchronized void stopSoundPromote() {
        if (hasStopSoundPromote) {
            UcsLogger.logInfo("CallingActivity", "Has play stop ringtone, so return");
            return;
        }
        UcsLogger.logInfo("CallingActivity", "stopSoundPromote()");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(voipAudioMode);
        audioManager.setSpeakerphoneOn(isOpenSpeaker);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        VoipRingManager.stopVibrate();
        VoipRingManager.stopRing();
        hasStopSoundPromote = true;
    }

    /**
     * Synchronized. A non-zero id updates the status line and becomes callStatusResId; 0 only
     * refreshes the floating text. The calling, incoming and wait-for-accept statuses show the
     * waiting text; any other status shows an ended text chosen by isCallConnected.
     */
    private synchronized void setCallStatusText(int resId) {
        boolean isStatusVisible = statusText != null && statusText.getVisibility() == View.VISIBLE;
        UcsLogger.logInfo("CallingActivity",
                new StringBuilder().append("Enter into setCallStatusText(").append(isStatusVisible).append(", ")
                .append(resId == 0 ? "" : getString(resId)).append(")").toString());
        if (statusText != null && resId != 0) {
            statusText.setText(resId);
            this.callStatusResId = resId;
        }
        if (waitTv != null) {
            if (resId == 0) {
                resId = this.callStatusResId;
            }
            if (resId != R.string.calling && resId != R.string.voice_calling_in && resId != R.string.voip_wait_for_accept) {
                if (isCallConnected) {
                    waitTv.setText(R.string.voip_float_voice_end);
                } else {
                    waitTv.setText(R.string.voip_float_call_end);
                }
            } else {
                waitTv.setText(R.string.voip_float_waiting);
            }
        }
    }

    /**
     * Needs a number other than empty or "*". It hangs up the VoIP call with reason 2, marks this
     * side as the one ending the call, schedules step 2 in 1 s, then starts a tel: call intent.
     */
    private void dialPhoneNum() {
        UcsLogger.logDebug("CallingActivity", "[dialPhoneNum] strCallerUri = " + callerUri + ", Mobile Phone No. = " + mobilePhoneNo);
        if (!TextUtils.isEmpty(mobilePhoneNo) && !"*".equals(mobilePhoneNo)) {
            VoipModuleController.getInstance().hungUpCall(reqId, callerUri, 2);
            isUserRejectCall = true;
            isMyselfTerminateCall = true;
            activityWillFinish = true;
            resetDelayedFinish(2, 1000L);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + mobilePhoneNo));
            startActivity(intent);
        } else {
            UcsLogger.logDebug("CallingActivity", "telephone number is null.");
            ToastUtil.postShortToast(getString(R.string.voip_fail_get_telNo));
        }
    }

    /**
     * Once a number is ready, later results are ignored, so the first match wins.
     */
    private void handleSearchFinished(int code, String body) {
        UcsLogger.logInfo("CallingActivity", "[handleSearchFinished] iCode=" + code + "; strBody=" + body);
        if (telephoneNoReady) {
            UcsLogger.logDebug("CallingActivity", "[handleSearchFinished] getTelephoneNoReady is ture, so ignored");
            return;
        }
        if (code == 200) {
            List list = new ArrayList<>();
            ContactsSearchResult result = new ContactsSearchResult();
            UcsLogger.logInfo("CallingActivity", "[handleSearchFinished] employeeList=" + list + ", result = " + result);
            if (list.size() > 0) {
                CompanyContact contact = (CompanyContact) list.get(0);
                if (contact == null) {
                    return;
                }
                String id = contact.getId();
                // A result for another contact is ignored; the ids compare ignoring case.
                if (!id.equalsIgnoreCase(callerUri)) {
                    UcsLogger.logDebug("CallingActivity",
                            "[handleSearchFinished] id[" + id + "] is not equals with strCallerUri[" + callerUri
                            + "], so return");
                    return;
                }
                telephoneNoReady = true;
                if (contact.getMobileList() != null && !contact.getMobileList().isEmpty()) {
                    mobilePhoneNo = contact.getMobileList().get(0).mobile;
                }
            }
        }
    }

    /**
     * Closes the dial stage; for example a start at 1000 and a ring at 1004 give waitRingDuration
     * 4. failCode is set to 12 ahead of time, so a timeout from here counts as not answered.
     */
    private void dealRing(int status) {
        UcsLogger.logDebug("CallingActivity", "Enter dealRing");
        long now = System.currentTimeMillis() / 1000L;
        waitRingDuration = now - stageStartTime;
        if (0L == waitRingDuration) {
            waitRingDuration = 1L;
        }
        stageStartTime = now;
        hasRung = true;
        isCalleeResponded = true;
        isAbnormalEnd = false;
        callStep = "70";
        failCode = 12;
        failReason = "Callee not answer when ring";
        // Only type -1 plays the ringback tone and drops the pending keep-calling notice.
        if (-1 == incomingType) {
            VoipRingManager.playRing(R.raw.ring_back_tone);
            setCallStatusText(R.string.voip_wait_for_accept);
            dealHintMsg((Integer) null);
            Handler handler = this.callingHandler;
            if (handler != null && handler.hasMessages(220103)) {
                this.callingHandler.removeMessages(220103);
            }
        }
    }

    /**
     * Schedules step 1 in 100 ms. The status and hint change only for type -1, while the result
     * fields are set for every type.
     */
    private void dealReject(int status) {
        isAbnormalEnd = false;
        isCalleeReject = true;
        isCalleeResponded = true;
        if (-1 == incomingType) {
            setCallStatusText(R.string.voip_call_contact_reject);
            dealHintMsg(Integer.valueOf(R.string.sipphonereject));
        }
        callResultType = 4;
        callStep = "80";
        failCode = 11;
        failReason = "Callee reject when ring";
        delayedToFinish(1, 100L);
    }

    /**
     * Ends the call with the busy status and hint, shown for all types, and records callStep 60,
     * failCode 10.
     */
    private void dealBusy(int status) {
        isAbnormalEnd = false;
        isCalleeBusy = true;
        isCalleeResponded = true;
        dealHintMsg(Integer.valueOf(R.string.sipphonebusying));
        setCallStatusText(R.string.voip_line_busy);
        callStep = "60";
        failCode = 10;
        failReason = "Callee busy when ring";
        delayedToFinish(1, 100L);
    }

    /**
     * Runs on the main thread. Unlike handler messages, these events are not filtered by
     * isIgnoredMessage; delayedToFinish's pending check stops a second finish being posted. Status
     * 99 flags the external state and finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealVoipCallStatusNotify(VoipCallStatusNotifyEvent event) {
        if (event == null) {
            UcsLogger.logError("CallingActivity", "event is null, so return.");
            return;
        }
        UcsLogger.logDebug("CallingActivity", "[dealVoipCallStatusNotify] event = " + event);
        int status = event.getStatus();
        if (status != 99) {
            // Statuses 2, 5, 6, 15, 19, 26, 27 and 28 break out of the switches into
            // dealLeaveStatus; 16 records the relogon first. Statuses 1, 3, 11, 22 and unknown
            // values are ignored.
            switch (status) {
                case 1:
                case 11:
                    return;
                case 2:
                case 5:
                case 6:
                    break;
                case 3:
                    UcsLogger.logInfo("CallingActivity", "There is a call......");
                    return;
                case 4:
                    failCode = 18;
                    failReason = "Callee offline";
                    setCallStatusText(R.string.sipoffline);
                    dealHintMsg(Integer.valueOf(R.string.offline2UseTelphone));
                    delayedToFinish(1, 1500L);
                    return;
                case 7:
                    dealBusy(0);
                    return;
                case 8:
                    dealReject(0);
                    return;
                case 9:
                    callStep = "60";
                    failCode = 9;
                    failReason = "Callee cannot reach";
                    isCalleeDisabled = true;
                    setCallStatusText(R.string.voip_callee_disable);
                    dealHintMsg(Integer.valueOf(R.string.voip_callee_disable));
                    delayedToFinish(1, 1500L);
                    return;
                case 10:
                    dealRingNotify();
                    return;
                case 12:
                    setCallStatusText(R.string.calling);
                    dealHintMsg((Integer) null);
                    return;
                case 13:
                    dealCallingTime();
                    return;
                default:
                    switch (status) {
                        case 15:
                        case 19:
                        case 26:
                        case 27:
                        case 28:
                            break;
                        case 16:
                            dealRelogon();
                            dealLeaveStatus();
                            return;
                        case 17:
                            dealHintMsg(Integer.valueOf(R.string.voip_quality_low));
                            isQualityLow = true;
                            return;
                        case 18:
                            dealHintMsg((Integer) null);
                            isQualityLow = false;
                            isNetworkError = false;
                            return;
                        case 20:
                        case 23:
                            handleVoiceCallTimeout();
                            return;
                        case 21:
                            failCode = 18;
                            failReason = "Callee offline";
                            setCallStatusText(R.string.onlyPConline);
                            dealHintMsg(Integer.valueOf(R.string.onlyPConline2UseTelphone));
                            delayedToFinish(1, 1500L);
                            return;
                        case 22:
                            UcsLogger.logInfo("CallingActivity", "no this call......");
                            return;
                        case 24:
                        case 25:
                            dealHintMsg(Integer.valueOf(R.string.voip_device_error));
                            isDeviceNormal = false;
                            delayedToFinish(1, 1500L);
                            return;
                        default:
                            return;
                    }
                    break;
            }
            dealLeaveStatus();
        } else {
            VoipModuleController.getInstance().setExternalRelateStatus(4, true);
            delayedToFinish(1, 1500L);
        }
    }

    // 将 "H:MM:SS" 或 "MM:SS" 格式的时长转换为秒数
    private int parseTimeToSeconds(String time) {
        // Empty input gives -1. Length 7 reads H:MM:SS, for example "1:02:03" gives 3723; length 5
        // reads MM:SS, for example "01:05" gives 65. Any other length, such as "10:00:00", gives
        // 0. Non-digit parts throw NumberFormatException.
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        int length = time.length();
        int seconds = 0;
        int lastPart;
        int otherParts;
        if (length == 7) {
            String[] parts = time.split(":");
            int hours = Integer.valueOf(parts[0]).intValue() * 3600;
            int minutes = Integer.valueOf(parts[1]).intValue() * 60;
            lastPart = Integer.valueOf(parts[2]);
            otherParts = hours + minutes;
        } else {
            if (time.length() != 5) {
                return seconds;
            }
            String[] parts = time.split(":");
            otherParts = Integer.valueOf(parts[0]).intValue() * 60;
            lastPart = Integer.valueOf(parts[1]);
        }
        seconds = otherParts + lastPart;
        return seconds;
    }

    public void init() {}

    /**
     * Back does nothing on this screen; it is left through the call buttons, the floating window
     * button or the home key.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Probes the microphone by starting a short recording with fixed settings. If the recording
     * state is not 3 afterwards, it posts 220118 so the permission dialog appears. Stop errors are
     * caught, and release runs in finally so the recorder is freed.
     */
    private class CheckRecordPermission implements Runnable {
        private int audioSource = 1;
        private int sampleRateInHz = 44100;
        private int channelConfig = 12;
        private int audioFormat = 2;
        private int bufferSizeInBytes = 0;

        @Override
        public void run() {
            UcsLogger.logInfo("CallingActivity", "Enter CheckRecordPermission...");
            bufferSizeInBytes = 0;
            bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            AudioRecord record = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
                    bufferSizeInBytes);
            try {
                record.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (record.getRecordingState() != 3 && CallingActivity.this.callingHandler != null) {
                CallingActivity.this.callingHandler.sendEmptyMessage(220118);
                UcsLogger.logInfo("CallingActivity", "CheckRecordPermission error: not record permission!");
            }
            try {
                record.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                record.release();
            }
        }
    }

    /**
     * On touch down it toggles the operation bar: a visible bar is hidden at once through 6000,
     * and a hidden bar is shown with 6000 posted to hide it after 10 s. Other actions are left
     * unconsumed.
     */
    private class RemoteVedioOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (CallingActivity.this.operationLayout.getVisibility() == View.VISIBLE) {
                    if (CallingActivity.this.callingHandler != null) {
                        CallingActivity.this.callingHandler.removeMessages(6000);
                        CallingActivity.this.callingHandler.sendEmptyMessageDelayed(6000, 0L);
                    }
                } else {
                    CallingActivity.this.operationLayout.setVisibility(View.VISIBLE);
                    if (CallingActivity.this.callingHandler != null) {
                        CallingActivity.this.callingHandler.removeMessages(6000);
                        CallingActivity.this.callingHandler.sendEmptyMessageDelayed(6000, 10000L);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Drags the local preview inside the canvas and snaps it to the nearest corner on release.
     * setParams must run first; until then every size is 0.
     */
    private class LocalVedioOnTouchListner implements View.OnTouchListener {
        private int canvasHeight;
        private int canvasWidth;
        private int lastTouchX;
        private int lastTouchY;
        private Handler outerHandler;
        private int vedioHeight;
        private int vedioWidth;
        private int margin = 4;

        public void setParams(int canvasWidth, int canvasHeight, int vedioWidth, int vedioHeight, Handler outerHandler) {
            UcsLogger.logInfo("CallingActivity",
                    "Enter into setParams(canvasWidth=" + canvasWidth + ", canvasHeight=, vedioWidth=" + vedioWidth
                    + ", vedioHeight" + vedioHeight + ") ...");
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            this.vedioWidth = vedioWidth;
            this.vedioHeight = vedioHeight;
            this.outerHandler = outerHandler;
            lastTouchX = 0;
            lastTouchY = 0;
        }

        /**
         * Action 0 records the raw point and cancels the auto-hide; action 2 moves the view by the
         * raw delta, clamped to the canvas. Returns false, so the view still sees the touch.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        int dx = (int) event.getRawX() - this.lastTouchX;
                        int dy = (int) event.getRawY() - this.lastTouchY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        // Clamping keeps the preview inside the canvas; for example canvas width
                        // 720 and video width 160 with left -10 give left 0 and right 160.
                        if (left < 0) {
                            right = vedioWidth + 0;
                            left = 0;
                        }
                        if (top < 0) {
                            bottom = vedioHeight + 0;
                            top = 0;
                        }
                        if (right > this.canvasWidth) {
                            left = this.canvasWidth - vedioWidth;
                            right = this.canvasWidth;
                        }
                        if (bottom > this.canvasHeight) {
                            top = this.canvasHeight - vedioHeight;
                            bottom = this.canvasHeight;
                        }
                        view.layout(left, top, right, bottom);
                        this.lastTouchX = (int) event.getRawX();
                        this.lastTouchY = (int) event.getRawY();
                        UcsLogger.logInfo("CallingActivity",
                                "MotionEvent.ACTION_MOVE: left=" + left + ", top=" + top + ", right=" + right
                                + ", bottom=" + bottom + ", lastTouchX=" + this.lastTouchX + ", lastTouchY="
                                + this.lastTouchY);
                    }
                } else {
                    view.getLeft();
                    view.getTop();
                    view.getRight();
                    view.getBottom();
                    // 松手后吸附到最近的角落
                    int left;
                    int top;
                    int right;
                    int bottom;
                    // Picks the corner by the quadrant of the last touch, with a 4 px margin. For
                    // example canvas 720x1280, video 160x240 and a touch at (600, 200) give left
                    // 556, right 716, top 4, bottom 244.
                    if (this.lastTouchX < this.canvasWidth / 2) {
                        left = this.margin;
                        right = vedioWidth + this.margin;
                        if (this.lastTouchY < this.canvasHeight / 2) {
                            top = this.margin;
                            bottom = vedioHeight + this.margin;
                        } else {
                            top = this.canvasHeight - vedioHeight - this.margin;
                            bottom = this.canvasHeight - this.margin;
                        }
                    } else {
                        left = this.canvasWidth - vedioWidth - this.margin;
                        right = this.canvasWidth - this.margin;
                        if (this.lastTouchY < this.canvasHeight / 2) {
                            top = this.margin;
                            bottom = vedioHeight + this.margin;
                        } else {
                            top = this.canvasHeight - vedioHeight - this.margin;
                            bottom = this.canvasHeight - this.margin;
                        }
                    }
                    view.layout(left, top, right, bottom);
                    UcsLogger.logInfo("CallingActivity",
                            "MotionEvent.ACTION_UP: left=" + left + ", top=" + top + ", right=" + right + ", bottom="
                            + bottom + ", lastTouchX=" + this.lastTouchX + ", lastTouchY=" + this.lastTouchY);
                    Handler handler = this.outerHandler;
                    if (handler != null) {
                        // Hides the operation bar again 10 s after release.
                        handler.sendEmptyMessageDelayed(6000, 10000L);
                    }
                }
            } else {
                this.lastTouchX = (int) event.getRawX();
                this.lastTouchY = (int) event.getRawY();
                UcsLogger.logInfo("CallingActivity",
                        "MotionEvent.ACTION_DOWN: lastTouchX=" + this.lastTouchX + ", lastTouchY=" + this.lastTouchY);
                Handler handler = this.outerHandler;
                if (handler != null) {
                    handler.removeMessages(6000);
                }
            }
            return false;
        }
    }

    private class ScreenSize {
        public int width;
        public int height;

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "{width: " + width + ", height: " + height + "}";
        }
    }

    /**
     * Plugging in stores the current speaker state, turns the speaker off and shows the headset
     * hint. Unplugging turns the speaker back on if it was on before the plug. Both ignore a
     * positive-type call that is not yet connected, after first updating wiredHeadsetOn.
     */
    public class HeadSetReceiver extends BroadcastReceiver {
        /**
         * Null until a plug is seen; while null, an unplug only shows the current routing.
         */
        private Boolean isSpeakerOn;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                UcsLogger.logInfo("CallingActivity", "HeadSetReceiver state=" + state);
                AudioManager audioManager = (AudioManager) CallingActivity.this.getSystemService(Context.AUDIO_SERVICE);
                if (state == 0) {
                    CallingActivity.this.wiredHeadsetOn = false;
                    if (CallingActivity.this.incomingType > 0 && !CallingActivity.this.isCallConnected) {
                        return;
                    }
                    Boolean speakerOn = this.isSpeakerOn;
                    if (speakerOn == null) {
                        changeLoudSpeakerDisplay(audioManager.isSpeakerphoneOn());
                    } else {
                        if (speakerOn && !audioManager.isSpeakerphoneOn()) {
                            CallingActivity.this.operLoudSpeaker(true);
                        }
                        changeLoudSpeakerDisplay(this.isSpeakerOn);
                    }
                    CallingActivity.this.dealHintMsg((Integer) null);
                } else if (1 == state) {
                    CallingActivity.this.wiredHeadsetOn = true;
                    if (CallingActivity.this.incomingType > 0 && !CallingActivity.this.isCallConnected) {
                        return;
                    }
                    this.isSpeakerOn = audioManager.isSpeakerphoneOn();
                    if (this.isSpeakerOn) {
                        CallingActivity.this.operLoudSpeaker(false);
                    }
                    changeLoudSpeakerDisplay(false);
                    CallingActivity.this.dealHintMsg(Integer.valueOf(R.string.voip_use_headset));
                }
            }
        }

        /**
         * Same toggle and label logic as changeAudioPlayMode, but without changing routing or
         * showing a hint.
         */
        private void changeLoudSpeakerDisplay(boolean isOn) {
            if (isOn) {
                CallingActivity.this.loudSpeakerToggle.setChecked(true);
                if (CallingActivity.this.operationButtons.getVisibility() == View.VISIBLE) {
                    CallingActivity.this.loudSpeakerText.setVisibility(View.GONE);
                    CallingActivity.this.loudSpeakerGreenText.setVisibility(View.VISIBLE);
                }
            } else {
                CallingActivity.this.loudSpeakerToggle.setChecked(false);
                if (CallingActivity.this.operationButtons.getVisibility() == View.VISIBLE) {
                    CallingActivity.this.loudSpeakerText.setVisibility(View.VISIBLE);
                    CallingActivity.this.loudSpeakerGreenText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a destroyed
     * screen alive. Once the activity is gone, messages are dropped.
     */
    private static class CallingHandler extends Handler {
        private static WeakReference<CallingActivity> mActivity;

        public CallingHandler(CallingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            CallingActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // After the call ends, this keeps only the messages listed in isIgnoredMessage.
            if (activity.isIgnoredMessage(message)) {
                return;
            }
            switch (message.what) {
                case 1:
                    activity.handleLoginSuccess();
                    break;
                case 11:
                    activity.handleUserInfoUpdate(message);
                    break;
                case 116:
                    activity.handleVoipReportNotify(message);
                    break;
                case 200:
                    activity.handleSearchMessage(message);
                    break;
                case 6000:
                    activity.toggleOperationLayout();
                    break;
                case 10003:
                    activity.handleCallStatus(message);
                    break;
                case 10004:
                    activity.dealCallingTime();
                    break;
                case 160635:
                    activity.handleStopRing(message);
                    break;
                case 220102:
                    activity.handleSomeoneCallMe();
                    break;
                case 220103:
                    activity.handleNoticeCallLater(message);
                    break;
                case 220105:
                    activity.handleWaitSoftphoneTimeout();
                    break;
                case 220106:
                    activity.handleVoiceCallTimeout();
                    break;
                case 220107:
                    activity.handleSelfRegisterResult();
                    break;
                case 220108:
                    // The floating window tap message brings this task to the front.
                    UcsLogger.logInfo("CallingActivity", "CallingActivity ConstMsgType.MSG_START_CALLING_ACT_TO_TOP:");
                    ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0);
                    break;
                case 220109:
                    activity.dealHintMsg((Integer) null);
                    break;
                case 220111:
                    activity.handleSimPhoneStatusChange(message);
                    break;
                case 220112:
                    activity.handleDelayedFinish(message);
                    break;
                case 220113:
                    activity.dealRingNotify();
                    break;
                case 220115:
                    activity.handleReqContact();
                    break;
                case 220116:
                    activity.handleReqSbcForSelf();
                    break;
                case 220118:
                    activity.showCheckRecordPermissionResult();
                    break;
                case 220119:
                    activity.checkPeerLeft();
                    break;
                case 220121:
                    activity.dismissGuideLayout();
                    break;
                case 220124:
                    activity.playConnectingPrompt();
                    break;
                default:
                    break;
            }
        }
    }
}
