/*
 * Runs the screen of one audio or video call or conference: it builds the layout, keeps camera,
 * microphone and audio route in step with the shared UcspManager singleton, and releases
 * everything when the call ends. onCreate registers a ConferenceHandler and the EventBus
 * subscriber. It then either plays the incoming ring (conference mode MODE_ONE) or calls
 * initConfViews, whose SDK setup on the conference executor ends by sending message 290105 so
 * dealConferenceConnected runs on the main thread. After that, most work is driven by main-thread
 * EventBus events (ConfStateEvent, ConfClickEvent, AudioSwitchEvent, AudioStateEvent and others)
 * and by HeadsetPlugReceiver broadcasts. Four shared flags describe the audio route and are passed
 * as a set to AudioRouteController and the audio fragments. Video uses four SurfaceViews whose
 * holders trade two callbacks in switchSurface, and the exit paths go through finishThisActivity
 * before a delayed finish.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.gesture.api.HomeKeyObserver;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.AudioSwitchEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.AudioFocusHelper;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingAbnormalDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingJoinNotifySettingDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.PromptExpiredMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.SettingDelayTimeDialog;
import com.talletia.softda.sdk_ucsp.view.fragment.GroupConfMemberListFragmentNew;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.widget.listener.ThrottledClickListener;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import com.talletia.softda.call.PhoneRingPlayer;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.ucsp.bean.CallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.ConfCloseJoinMeetingEvent;
import cn.com.talletia.android.util.StatusBarUtils;
import com.talletia.softda.sdk_ucsp.util.AudioRouteModes;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ImageUtils;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.TerminalNameToYcrcb420;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioBridge;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import android.util.TypedValue;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.talletia.softda.MainService;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.sdk_ucsp.util.AudioUtils;
import com.talletia.softda.sdk_ucsp.view.fragment.ConfRingFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.ConfRingFragmentNew;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.ConfChatEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRosterEvent;
import com.talletia.softda.sdk_ucsp.view.fragment.GroupAudioFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.SingleAudioFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.VideoToAudioFragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Window;
import androidx.annotation.RequiresApi;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_ucsp.event.ConfLockEvent;
import com.talletia.softda.sdk_ucsp.event.ConfOpenCameraEvent;
import com.talletia.softda.sdk_ucsp.intf.MediaProjectionCallback;
import com.talletia.softda.sdk_ucsp.service.ScreenSharedService;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingPwdDialog;
import com.talletia.softda.util.AppManager;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.chose.ContactSelector;
import java.util.List;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.NetWorkChangeEvent;
import com.talletia.softda.sdk_ucsp.event.ConfScreenShareEvent;
import com.talletia.softda.sdk_ucsp.event.ConfSpeakerEvent;
import com.talletia.softda.sdk_ucsp.localvideo.LocalVideoOnTouchListener;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.GlobalVarManager;
import android.content.IntentFilter;
import android.os.Message;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfMuteEvent;
import com.talletia.softda.sdk_ucsp.event.PermissionsCheckEvent;
import com.talletia.softda.sdk_ucsp.event.ConfNoticeEvent;
import com.talletia.softda.sdk_ucsp.util.UcspProxy;
import android.view.Gravity;
import com.talletia.softda.sdk_ucsp.event.MeetingTitleEvent;
import com.talletia.softda.timepickselect.TimePickerUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.animation.AccelerateInterpolator;
import com.github.florent37.viewanimator.ViewAnimator;
import com.talletia.softda.sdk_ucsp.event.PhoneStatusEvent;
import java.lang.ref.WeakReference;

/**
 * The manager's activity-open flag is set in onCreate before anything else and cleared in
 * onDestroy after super.onDestroy. The language and configuration callbacks only log.
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.LanguageChangeHandler
{
    /**
     * Callback for the surface that shows remote video. It sits on bigRemoteSurface's holder when
     * cameraSurfaceIndex is 1 and on the small contentSurfaceView's holder when it is 0;
     * switchSurface moves it between the two.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
            // surfaceCreated arrives on the main thread, so the bind, with its 300 ms sleep, is
            // handed to the conference executor instead of blocking the UI.
            ExecutorUtil.executeConfLocal(() -> attachSurface(holder));
        }

        // Short wait before binding the surface to the remote video
        private void attachSurface(final SurfaceHolder holder) {
            try {
                // An interrupt only ends the wait early and is logged; the surface is bound either
                // way. The second argument 3 is passed to the manager unchanged.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getUcspManager().setRemoteSurface(holder.getSurface(), 3);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Size or format changes are only logged; the remote surface is bound once per
            // creation and not rebound here.
            ConfLog.logInfo("UcspConferenceActivity", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Nothing is unbound on destruction; a new binding happens only when the holder fires
            // surfaceCreated again.
            ConfLog.logInfo("UcspConferenceActivity", "surfaceDestroyed");
        }
    }

    /**
     * Delay in milliseconds for work that waits after a media change: the post-connect speaker and
     * mic decision, the route resync after audio/video switches, and the phone-call recovery steps
     * in ConferenceHandler.
     */
    private static int DELAY_MILLIS = 2000;
    /**
     * Static, so it is shared by every instance of the activity. videoSpeakerUIChange sets it true
     * when it sets up the earpiece route and false when another route's setup runs, so the
     * earpiece setup and toast are not repeated for the same route.
     */
    private static boolean isActivityVisible;
    private FrameLayout flVideoContainer;
    private ViewGroup conferenceLayout;
    private RelativeLayout topBar;
    private FrameLayout smallVideoContainer;
    private TextView titleText;
    private TextView conferenceStateText;
    private TextView hintText;
    private ZoomLayout zoomLayout;
    private SurfaceView bigRemoteSurface;
    private SurfaceView bigLocalSurface;
    private SurfaceView localVideoView;
    private SurfaceView contentSurfaceView;
    private FrameLayout initRingView;
    private ImageButton addMemberButton;
    private ImageButton cameraSwitchButton;
    private RelativeLayout bottomBar;
    private Chronometer callTimer;
    private Chronometer audioTimer;
    private TextView muteText;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout bottomBarLayout2;
    private RelativeLayout rlRightBar;
    private RelativeLayout rlSettingLayer;
    private RelativeLayout leftLayout;
    private ToggleButton loudSpeakerToggle;
    /**
     * Holder names follow the field, not the view: localSurfaceHolder belongs to bigRemoteSurface,
     * bigLocalHolder to bigLocalSurface, remoteHolder to the small localVideoView and
     * contentHolder to the small contentSurfaceView. All four are set in initVideoSurfaceView and
     * used only on the video path.
     */
    private SurfaceHolder localSurfaceHolder;
    private SurfaceHolder bigLocalHolder;
    private SurfaceHolder remoteHolder;
    private SurfaceHolder contentHolder;
    /**
     * True while a wired headset is plugged in. With the next three flags it forms the route state
     * copied from AudioStateEvent, AudioSwitchEvent and HeadsetPlugReceiver and passed as a group
     * to AudioRouteController and the audio fragments.
     */
    private boolean isWiredHeadsetConnected;
    /**
     * Whether the wired headset is the chosen output. It is set true when the user picks the
     * headset or plugs one in, and false when bluetooth, earpiece or speaker is picked;
     * AudioStateEvent fills it from isWiredMicConnected.
     */
    private boolean wasWiredHeadsetConnected;
    /**
     * True while a bluetooth headset is connected, as reported by receiver broadcasts or
     * AudioStateEvent.
     */
    private boolean isBluetoothConnected;
    /**
     * Whether bluetooth is the chosen output. The UI and routing code treat only
     * audioOutputRestoring && isBluetoothConnected as bluetooth in use; choosing the earpiece, the
     * speaker or a wired headset clears it.
     */
    private boolean audioOutputRestoring;
    private Boolean audioCallFlag;
    /**
     * Set true when videoSpeakerUIChange shows the speaker route and false when another route's
     * setup runs, so the switch-to-speaker toast fires only on a change into speaker.
     */
    private boolean isHeadsetOn;
    private HomeKeyObserver homeKeyObserver;
    // broadcast receiver
    private HeadsetPlugReceiver headsetPlugReceiver;
    private RelativeLayout joinMeetingRoot;
    private RelativeLayout joinMeetingLayout;
    private TextView connectMeetingTipsText;
    private TextView leaveCallText;

  /**
   * Which surface arrangement is bound: 1 puts the local preview on the small localVideoView and
   * remote video on the big bigRemoteSurface; 0 puts local on the big bigLocalSurface and remote
   * on the small contentSurfaceView. switchSurface flips it and rewires the holders to match.
   */
  private int cameraSurfaceIndex;
    /**
     * Media type kept for a deferred accept. When showPermissionDialog finds the SDK not
     * initialized it stores the type here and sets isAudioMode; dealRingEvent clears isAudioMode
     * and accepts with this value once the init status reaches 2.
     */
    private int audioModeIndex = 0;
    private boolean isAudioMode = false;
    private boolean isDelayPending;
    private ImageView ivSpeaker;
    private ImageView ivMicState;
    private ImageView ivSecondaryShare;
    private ImageView ivRotateHint;
    private ToggleButton openCameraLeftToggle;
    private ImageButton ibMute;
    private RelativeLayout bottomControlLayout;
    /** 点箭头能展开的两个layout*/
    private RelativeLayout allFunLayout;
    private ImageView ivHint;
    private TextView micTipsText;
    private TextView knownTipOneText;
    private Dialog confirmDialog;
    /**
     * Media type read from UcspManager. The code takes its video paths (surfaces, control bar,
     * orientation listener) when it is 2 and its audio-timer path when it is 1, and re-reads it
     * whenever the call switches between audio and video.
     */
    private int mediaType;
    private GroupConfMemberListFragmentNew memberListFragment;
    private int chatType;
    private boolean isFirstLaunch;
    private FlowWindowManager flowWindowManager;
    private boolean activityVisible;
    private boolean inBackground;
    /**
     * Set at the end of setupCameraAndMedia. dealConferenceConnected ignores connected
     * notifications that are not from the background until this is true, so connected setup never
     * runs before the camera and media settings are applied.
     */
    private boolean isAutoConnectDone;
    /**
     * Set when initVideoSurfaceView wires the connected arrangement (index 1) up front;
     * dealConferenceConnected then skips its own switchSurface call so the surfaces are not
     * swapped away from it.
     */
    private boolean isCallFinishing;
    private boolean isExiting;
    /**
     * Whether to open the microphone on connect (1 opens). Loaded from preferences unless the call
     * was accepted from the conference ring screen, and overwritten by ConfClickEvent 1100023.
     */
    private int configOpenMic;
    private String confId;
    private String confName;
    private SurfaceCallback surfaceCallback;
    private LocalSurfaceCallback surfaceCallback2;
    /**
     * True while the host keeps this member muted (130012 with micOpen false, or 130019); cleared
     * by an unmute from the host or by a 130013 with a known mic state. While true, the
     * configOpenMic == 1 branches in dealSpeakerAndMicWhenConnected do not reopen the microphone.
     */
    private boolean isAudioOutputSwitching;
    /**
     * Asks the next videoSpeakerUIChange to toast the newly shown route. The headset receiver and
     * the hand-off state set it, and videoSpeakerUIChange clears it at the end of every call.
     */
    private boolean isRouteChanged;
    /**
     * Whether the camera should be on after joining (0 leaves it closed), from preferences or
     * ConfClickEvent 1100022. It also selects the dimmed joining layout in initVideoWidget.
     */
    private int cameraOpenConfig;
    private ClientAudioManager clientAudioManager;
    private AudioFocusHelper audioFocusHelper;
    private ConfInfo confInfo;
    /**
     * Flipped on each camera-switch click before the switch is requested; it only chooses which
     * trace code, 91 or 90, is reported.
     */
    private boolean isFrontCameraActive;
    /**
     * Held for the duration of checkedVideoCamera. switchSurface(true), as called from
     * ConfLockEvent and the connect paths, returns false while it is set, so an event-driven swap
     * cannot interleave with the user's camera toggle; the toggle's own swap passes false and is
     * not blocked.
     */
    private boolean isCameraSwitchLocked;
    private boolean detailsSuppressed;
    /**
     * True once the member tips have been acknowledged; loaded from key_show_member_tips and also
     * set from the second meeting on. showVideoControlButton and hideOverlayLayouts check it
     * together with isDetailsShown.
     */
    private boolean isAbnormalShown = false;
    private boolean speakerClickedByUser;
    /**
     * Mirrors key_show_speaker_tips: true once the speaker tip has been shown.
     */
    private boolean isDetailsShown = false;
    private MoreButtonMenuDialog moreMenuDialog;
    private MoreButtonMenuSecondDialog moreMenuSecondDialog; // 更多按钮的弹框
    private SettingDelayTimeDialog delayTimeDialog;
    private PromptExpiredMenu promptExpiredMenu;
    private MeetingDetailsDialog detailsDialog;
    private MeetingJoinNotifySettingDialog joinNotifyDialog;

    /** 异常掉线展示框 */
    private MeetingAbnormalDialog abnormalDialog;
    /**
     * Counts minutes despite the name: showExpireMenu computes it as milliseconds left / 60 / 1000
     * + 1, and delayedCountdownTask lowers it by one per minute.
     */
    private long delayRemainingSeconds;

    /** 切换音频背景展示框 */
    private SelectAudioOutputDialog audioOutputDialog;
    private LinearLayout llVideoBar;
    private LinearLayout cameraLayout;
    private RelativeLayout bottomTipsLayout;
    private TextView screenSharingText;
    private LinearLayout llAudioOutput;
    private ImageView cameraOffIcon;
    private ImageView endCallImage;
    private ImageView floatingIcon;
    private ImageView ivSignalState;
    private TextView speakerTipText;
    private LinearLayout bottomLayout;
    private OrientationEventListener orientationListener;
    private ImageView ivSecondarySpeaker;
    private ViewStub detailsStub;
    private ViewStub abnormalStub;
    private ViewStub shareStub;
    private RelativeLayout footerLayout;
    private ImageView imgShowSecondary;
    private Boolean lastMicState;
    /**
     * Mirrors key_show_screen_share_zoom_tips: true once the zoom step of the screen-share tips
     * has been shown.
     */
    private boolean isRecording = false;
    private ProgressDialog progressDialog;
    /**
     * Route-setup guards used by videoSpeakerUIChange, one per route, so each route's setup and
     * toast run once per change into it.
     */
    private boolean isEarphoneTipShown;
    private boolean isBluetoothTipShown;
    /**
     * Set when bluetooth was the output in use at a moment the call audio may be taken away:
     * onPause, hold (130007), an incoming phone ring, or ConfRosterEvent. resetAudioOutputMethod
     * routes back to bluetooth once and clears it.
     */
    private boolean bluetoothCallActive;
    private boolean isShouldShowRouteChangeDialog;
    /**
     * Conference brief from the password-check reply (type 4 carrying checkPasswordResult); it
     * decides between finishing, asking for a password and joining.
     */
    private ConfCallBriefInfo confBriefInfo;
    /**
     * Request id returned by getConfDetail for the details-for-sharing query.
     * CallConfManageNotifyEvent compares it with a reply's streamingNO and resets it to "" once
     * that reply is handled, so later replies cannot match it.
     */
    private String bookingResult;
    /**
     * Conference brief used for sharing and for the details menu. While it is null, shareToChat
     * and showDetailsMenu send a new details query instead of using it.
     */
    private ConfCallBriefInfo confBriefInfo2;
    /**
     * Request id of the detail query initMainData sends for video conferences; a type-4 reply
     * carrying this id is handled as the password check.
     */
    private String checkPasswordResult;
    private LinearLayout llShareBar;
    private TextView detailsButton;
    private MeetingDetailsMenu detailsMenu;
    private LinearLayout llDetailsMenu;
    private ImageView rotateHint;
    private ImageView screenShareHintIcon;
    private boolean detailsHidden;
    private boolean isJoinNotifyEnabled = false;
    private boolean bookingRequested;
    private RelativeLayout allTipsLayout;
    private RelativeLayout allTipsLayoutTwo;
    /**
     * Used as a string slot for the conference end time: it receives confBriefInfo2.endTime,
     * showDetailsMenu reads it as the end time, and prolong events empty it so the menu falls back
     * to getCallEndTime. currentPhoneNumber likewise holds the creation time.
     */
    private String currentSpeakerName;
    private CmdSenderName cmdSender;
    private String currentPhoneNumber;
    private String contactTag;
    private String shareUserName;
    private String tipsContent;
    /**
     * Screen width and height in pixels, read once from the display metrics in initEventsAndAudio;
     * setSmallVideoOnTouchListener orders them to match the camera orientation.
     */
    int gridColumnCount;
    int gridRowCount;
    RelativeLayout screenShareLayout;
    TextView tvShareWho;
    ImageView ivHintFirst;
    RelativeLayout memberTipsLayout;
    RelativeLayout speakerTipsLayout;
    RelativeLayout bottomLayout2First;
    TextView remindText1;
    TextView remindText2;
    TextView tvReminderContent;
    private String callId;
    /**
     * ConferenceHandler on the main looper. It carries message 1 (hide the controls after 5 s),
     * 290105 (connected), the phone-state messages and every delayed runnable in this class, and
     * it is registered with MainService and ImUiCallbackInterfaceImpl under handlerTag.
     */
    private ConferenceHandler uiHandler2;
    private ViewStub confStub;
    private ViewStub ringStub;
    private ViewStub audioStub;
    /**
     * Cached by getUcspManager. onCreate calls getUcspManager before anything else, so later code
     * that reads this field directly finds the instance.
     */
    private UcspManager ucspManager = null;
    private String confUri = "";
    private String confPassword = "";
    private boolean audioHintShowed = true;
    final int defaultMediaType = 2000;
    final int minDelayMinutes = 100;
    /**
     * While true, a return from the background reopens the camera through a surface swap and keeps
     * the current mic state; when false the camera is reopened through checkedVideoCamera and the
     * mic is closed.
     */
    private boolean isCallActive = true;

    /**
     * Posted 118 s after the incoming ring starts; if the call is still unanswered it clears the
     * conference flags and finishes. The connected ring event and cleanupCallResources remove it.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            resetCallState();
        }
    };

    /**
     * Handles the call controls behind the click throttle; clicks the throttle passes to
     * onRapidClick are only logged.
     */
    private final ThrottledClickListener actionClickListener = new ThrottledClickListener() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
			// Three different camera-switch views share this branch. The flag flips first so the
			// trace reports the camera now in use, and the hardware switch runs on the conference
			// executor.
			if(id == R.id.rl_switch_camera || id == R.id.ib_switch_camera_left || id == R.id.ic_camera_switch) {
                isFrontCameraActive = !isFrontCameraActive;
                if (isFrontCameraActive) {
                    traceConfOperate(91);
                }
                else {
                    traceConfOperate(90);
                }
                ExecutorUtil.executeConfLocal(() -> switchFrontBackCamera());
            }else if(id == R.id.rl_switch_to_voice_call) {
                ConfLog.logInfo("UcspConferenceActivity", "onclick changeVideoToAudio");
                getUcspManager().changeVideoToAudio();
            }else if(id == R.id.rl_quit) {
                EventBus.getDefault().post(new ConfClickEvent(110002));
            }else if(id == R.id.img_show_secondary) {
                // Reads the current secondary-video state and asks for the opposite.
                boolean isSecondarySpeakerOpen = !ucspManager.isSecondaryVideoOn();
                onSecondaryVideoChanged(isSecondarySpeakerOpen);
            }
            else if(id == R.id.connect_quit) {
                EventBus.getDefault().post(new ConfClickEvent(110002));
            }
            else if (id == R.id.ll_mute || id == R.id.img_icon_mute_hide) {
                // Requests the opposite of the current mic state. notifyVideoMicChanged posts
                // 110006 or 110007, so the request, trace and toast all happen in dealClickEvent.
                notifyVideoMicChanged(!getUcspManager().isMicOn());
            }
            else if (id == R.id.ll_video_member) {
                inflateGroupMemberListFragment(true);
            }
            else if (id == R.id.ll_camera) {
                checkedVideoCamera();
            }
            else if (id == R.id.ll_more) {
                showMoreMenu(getUcspManager().isCallOwner(), false);
            }
            else if (id == R.id.ll_sharing) {
                // This control toggles screen sharing: toggleMuteState starts sharing when it is
                // off and stops it when it is on.
                toggleMuteState();
            }
        }

        private void switchFrontBackCamera() {
            ConfLog.logInfo("UcspConferenceActivity", "onclick changeFBCamera");
            CameraGrabber.changeFBCamera();
        }

        @Override
        protected void onRapidClick(View v) {
            ConfLog.logInfo("UcspConferenceActivity", "onFastClick");
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.imgbt_show_float_window) {
                EventBus.getDefault().post(new ConfClickEvent(110001));

            }else if(id == R.id.imgbt_add_conference_member) {
                onAddMemberClick();
            }else if(id == R.id.btn_add_member_landscape) {
                onAddMemberClick();
            }
            else if(id == R.id.ib_mute){
                // Each member row stores its ConfMember as the view tag; a row without one is
                // ignored. The member's isMute() is read after the mute request to choose the
                // event posted, 110021 or 110020.
                ConfMember friendItem = (ConfMember)v.getTag();
                ConfLog.logInfo("UcspConferenceActivity", "onclick FriendItem:" + friendItem);
                if (friendItem == null){
                    return;
                }

                UcspManager.getInstance().muteMember(friendItem);
                if (friendItem.isMute()){
                    EventBus.getDefault().post(new ConfClickEvent(110021));
                }else {
                    EventBus.getDefault().post(new ConfClickEvent(110020));
                }
            }
            else if(id == R.id.img_video_end_call)
            {
                EventBus.getDefault().post(new ConfClickEvent(110002));

            }
            else if(id == R.id.img_icon_speaker)
            {
                // Recorded before routing so later code can tell a user tap from an automatic
                // route change.
                speakerClickedByUser = true;
                onClickSpeaker();
            }
            else if(id == R.id.img_small)
            {
                EventBus.getDefault().post(new ConfClickEvent(110001));
            }
        }
    };

    /**
     * Refreshes the mic icon. videoMicUIChange posts this again after 100 ms whenever the mic is
     * open, so the volume icon keeps updating; the loop stops once the mic is found closed, since
     * that branch does not repost, and onDestroy removes it.
     */
    private Runnable videoMicRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshVideoMicUI();
        }
    };

    /**
     * Attached to conferenceLayout; onSecondaryVideoChanged detaches it while secondary video is
     * open on Android N and later and reattaches it afterwards.
     */
    private final View.OnTouchListener touchListener = (v, event) -> onScreenTouched(v, event);

    /**
     * Used while the zoomable secondary view is active: a single tap toggles the controls as a
     * plain tap would, and the zoom callbacks do nothing.
     */
    private final ZoomLayout.ZoomLayoutListener zoomGestureListener = new ZoomLayout.ZoomLayoutListener() {
        @Override
        public void onSingleTap() {
            handleTapToggle();
        }

        @Override
        public void onZoomStart() {
        }

        @Override
        public void onZoomChanged() {
        }

        @Override
        public void onZoomEnd() {
        }
    };

    private String cachedText = "";

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.tb_loud_speaker_Landscape) {
                // setLoudSpeakerCheckedDisplay changes the toggle programmatically, with the
                // button not pressed, so this check lets only real user taps post events.
                if (!buttonView.isPressed()) {
                    return;
                }
                // The speaker cannot be turned on while a wired headset or bluetooth is connected:
                // the toggle is set back to off and a toast explains why. Turning it off is always
                // allowed.
                if(isChecked && (isWiredHeadsetConnected ||isBluetoothConnected)) {
                    setLoudSpeakerCheckedDisplay(false);//会商外放按钮状态回退
                    ConfLog.logInfo("UcspConferenceActivity", "isWiredHeadsetConnected is true, so return");
                    ToastUtil.showShortToastRes(getBaseContext(),R.string.conf_speaker_can_not_turn_on);
                    return;
                }
                // Handled in dealSpeakerOnEvent, which copies the four route flags carried by the
                // event and then switches the speaker.
                int state = isChecked ? 110005 : 110004;
                EventBus.getDefault().post(new AudioSwitchEvent(state, isWiredHeadsetConnected, wasWiredHeadsetConnected,isBluetoothConnected, audioOutputRestoring));
            } else if (id == R.id.tb_open_camera_left) {
                ConfLog.logInfo("UcspConferenceActivity", "tb_open_camera isChecked:" + isChecked);
                // 1 opens and 0 closes the camera; the user-closed flag is kept as the inverse so
                // surface and reconnect code know the camera was closed on purpose.
                getUcspManager().openOrCloseCamera(isChecked ? 1 : 0);
                getUcspManager().setUserClosedCamera(!isChecked);
            }
        }
    };

    /**
     * Set on the first network-lost notification and cleared on reconnect, so the manager gets one
     * disconnect notice per outage.
     */
    private boolean isLeaving = false;

    /**
     * Posted 10 s after showRequestProgress. dismissRequestProgress removes it, so it only fires
     * when no answer arrived, and then reports the share request as failed.
     */
    Runnable delayedRunnable = new Runnable() {

        @Override
        public void run() {
            onScreenShareRequestFailed();
        }
    };

    /**
     * Posted 2 s after a conference-dead end event; it opens the restart-app dialog instead of
     * finishing at once.
     */
    private Runnable hideMemberTask = new Runnable() {
        @Override
        public void run() {
            onCloseClicked();
        }
    };

    Handler uiHandler = new Handler();

    /**
     * Ticks the expiry countdown once per minute and stops quietly when the expiry menu is no
     * longer visible. The value is lowered before formatting. Example: starting at 3 it shows 2
     * and reposts, shows 1 and reposts, then shows 0 and hides the menu.
     */
    Runnable delayedCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (promptExpiredMenu == null || promptExpiredMenu.getVisibility() != View.VISIBLE) {
                return;
            }
            String tip = String.format(getString(R.string.str_delay_meeting_time_tips), --delayRemainingSeconds);
            promptExpiredMenu.setTextTip(tip);
            if (delayRemainingSeconds > 0) {
                uiHandler2.postDelayed(this, 1000 * 60);
            } else if (delayRemainingSeconds == 0) {
                promptExpiredMenu.setVisibility(View.GONE);
            }
        }
    };

    private FrameLayout ringLayout;
    private RelativeLayout conferenceInfoLayout ;
    private TextView backCallText ;
    private TextView backCallShieldText ;
    private RelativeLayout controlLayout;
    private RelativeLayout middleLayout;
    private Boolean pendingCameraState;
    private TextView topStateText ;
    /**
     * Holds the FlowWindowManager singleton; it shows or hides the floating call window and posts
     * or cancels its delayed show task.
     */
    private FlowWindowManager audioFocusManager ;
    /**
     * Last enabled flag received with ConfClickEvent 110024; 130014 passes it back to showMoreMenu
     * when it rebuilds an open menu.
     */
    private boolean isCameraSwitching;
    /**
     * True while the overlay controls are hidden (hideOverlayLayouts) and false after
     * showVideoControlButton; handleTapToggle uses it to choose which of the two to run.
     */
    private boolean isAudioOnly;
    /**
     * Copy of isCallOwner() taken in initConfigData. The speaker, mic and control-enable decisions
     * take their owner branch when it is true.
     */
    private boolean audioRouteChecked ;
/** 更多操作框 */
    private MoreButtonMenuSecondDialog moreMenuDialog2;
    /**
     * Whether the small video window is shown; null until setSmallVideoWindowShown first runs, so
     * that first call always applies its layout. restoreHoldView sets it false to force a
     * relayout.
     */
    private Boolean isDelayedMeeting;
    /**
     * Remembered speaker choice: true for speaker, false otherwise, null until decided. It is
     * passed to AudioRouteController and reapplied when an AudioStateEvent arrives; switching
     * media, losing a chosen headset or an unexpected SCO drop force it to false.
     */
    private Boolean cachedFlag;
    RelativeLayout audioLayout;
    RelativeLayout videoLayout;
    TextView subTitleText;
    private String handlerTag;
    private ViewStub cameraStub ;//系统蓝牙状态
    /**
     * Set before each route change the app makes itself. The next SCO-disconnected broadcast then
     * clears it instead of being treated as a bluetooth failure.
     */
    private boolean audioOutputPending = true;

    private static final String TAG = "UcspConferenceActivity" ;
    private static final String TAG_CONF_RING_FRAGMENT = "ConfRingFragment" ;
    private TextView conferenceNameText ;
    private ImageView ivCameraState ;
    private ImageView videoMemberIcon ;
    private RelativeLayout addMemberLayout ;
    private SurfaceCallback localSurfaceCallback ;
    private LocalSurfaceCallback localSurfaceCallback2 ;
    private AudioFocusHelper mediaStateHelper;
    private RelativeLayout videoMemberLayout ;
    private ImageView speakerIcon ;
    private ImageView cameraIcon ;
    private ViewStub screenShareTipsStub ;
    private ViewStub memberTipsStub ;
    private ViewStub speakerTipsStub ;
    private ImageView arrowLeft ;
    private RelativeLayout bottomLayout3;
    /**
     * Id of the last member-selection request; MeetingMemberEvent replies with any other id are
     * ignored.
     */
    private String memberRequestId ;
    private static final String LOG_TAG = "UcspConferenceActivity";

    private static final int VIDEO_MIC_DELAY_TIME = 100;
    private RelativeLayout detailsLayout;

    /**
     * One-shot guard: the first connected notification that passes the checks sets it, so 290105
     * and ConfStateEvent 130002 do not both run the connected setup.
     */
    private boolean isDealConnectedEvent;
    private boolean isMemberListShown;
    /**
     * When set, closing the member list opens the details menu asked for while the list was
     * showing.
     */
    private boolean isDetailsMenuPending;
    Runnable pendingTask;
    Handler handler;
  /**
   * Set while switchSurface has a swap in progress and cleared 500 ms later by hideAudioSurfaces
   * or hideVideoSurfaces; switchSurface refuses to start another swap meanwhile.
   */
  private boolean isLandscape;

  RelativeLayout bottomLayout2;
  RelativeLayout top_ll;
  private static final String GROUP_CONF_MEMBER_LIST_FRAGMENT = "GroupConfMemberListFragmentNew";
  private static final String SHOW_SPEAKER_TIPS = "key_show_speaker_tips";
  private static final String SHOW_MEMBER_TIPS = "key_show_member_tips";

  private static final int ROTATION_ANGLE_90 = 90;
  private static final int ROTATION_ANGLE_180 = 180;
  private static final int ROTATION_ANGLE_270 = 270;
  private static final int ROTATION_ANGLE_0 = 0;
  private SurfaceView remoteVideoView;
  private SurfaceHolder surfaceHolder;
  private TextView conferenceTitleText;
  private int currentState;
  private String confTitle;
  /**
   * Set when sharing had to fetch the conference details first.
   */
  private boolean pendingShareToChat;
  RelativeLayout controlPanelLayout;
    private TextView confTitleText;
    private int confState;
    private String contactNumber;
    /**
     * Progress dialog for secondary-stream and screen-share requests; created on demand and set to
     * null when dismissed.
     */
    private ProgressDialog progressDialog15;
    private String currentConfId;
    private String conferenceNumber;
    private String conferencePassword;
    Handler mainHandler;
    private RelativeLayout contentLayout;
    private SurfaceHolder remoteSurfaceHolder;
    private SurfaceHolder secondarySurfaceHolder;
    private SurfaceHolder previewSurfaceHolder;
    private boolean callFinished;
    private Boolean speakerEnabled;
    private boolean headsetConnected;
    private String callNumber;
    private SurfaceCallback videoSurfaceCallback;
    RelativeLayout topLayout;
    TextView timeText;
    private String callerName;
    private ViewStub clearScreenStub;
    Runnable hideTipsRunnable;
    private Dialog currentDialog;
    private boolean stateFlag;
    private String savedText;

    private UcspManager getUcspManager() {
        if (ucspManager == null) {
            ucspManager = UcspManager.getInstance();
        }
        return ucspManager;
    }

    /**
     * Sticky, so a state posted before this activity registered is still delivered; it is removed
     * at once so it is not delivered again to a later registration. The conference mode decides
     * whether the ring screen or the conference screen handles it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfStateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null) {
            return;
        }
        if (getUcspManager().getConferenceMode() == AudioRouteModes.MODE_ONE) {
            handleRingStateEvent(event);
        } else {
            handleConfStateChange(event);
        }
    }

    private void handleRingStateEvent(ConfStateEvent event) {
        // 130001 is left out of the log.
        if (event.getConfState() != 130001)
            ConfLog.logInfo("UcspConferenceActivity", "dealRingStateEvent " + event + " isFront:" + activityVisible);
        switch (event.getConfState()) {
            // The ring screen gives way to the conference screen: the floating window is updated,
            // the ring timeout cancelled, the ring fragment removed and the conference views
            // built, which also switches the mode to MODE_TWO.
            case 130002:
                if (FlowWindowManager.hasFlowWindow()) {
                    FlowWindowManager.getInstance().updateFlowWindow(FlowWindowManager.MODE_AUDIO);
                }
                if (uiHandler2 != null)
                    uiHandler2.removeCallbacks(hideControlsTask);
                removeConfRingFragment();
                initConfViews();
                break;

            // The call ended while ringing: optional toast, flags cleared, activity finished.
            case 130003:
                if (!TextUtils.isEmpty(event.getToastContent())) {
                    ToastUtil.showLongToast(this, event.getToastContent());
                }
                UcspManager.getInstance().clearConfFlags();
                finishThisActivity();
                break;

            default:
                break;
        }
    }

    private void handleConfStateChange(ConfStateEvent event) {
        // Same logging rule as the ring handler.
        if (event.getConfState() != 130001) {
            ConfLog.logInfo("UcspConferenceActivity", "dealConfStateChange " + event + " isFront:" + activityVisible);
        }
        switch (event.getConfState()) {
            // These result codes only show a toast; the activity stays open.
            case 3:
                ToastUtil.showShortToastRes(this, R.string.conf_result_login_failed);
                break;
            case 5:
                ToastUtil.showShortToastRes(this, R.string.conf_result_try_later);
                break;
            case 21:
                ToastUtil.showShortToastRes(this, R.string.ucsp_join_conf_has_ended);
                break;
            case 31:
                ToastUtil.showShortToastRes(this, R.string.ucsp_sbc_domain_parse_failed);
                break;
            // Expiry warning; the delay option is offered only to the owner.
            case 14000:
                showExpireMenu(getUcspManager().isCallOwner());
                break;
            case 14001: {
                // Someone else prolonged the meeting. The toast needs both the operator's name and
                // id; an end time that cannot be parsed is only logged. Either way the expiry menu
                // is hidden, and an open details menu is rebuilt to show the new end time.
                String operator = getUcspManager().getProlongOperator();
                CmdSenderName operatorCName = getUcspManager().getProlongOperatorName();
                String operatorName;
                if (operatorCName != null) {
                    operatorName = operatorCName.getShowName();
                } else {
                    operatorName = "";
                }
                try {
                    String endTimeStr = getUcspManager().getCallEndTime();
                    if (!TextUtils.isEmpty(endTimeStr)) {
                        long endTime = TimeUtil.gmtConvertLong(endTimeStr);
                        // Emptying the cached end time makes showDetailsMenu read the new end time
                        // from the manager.
                        currentSpeakerName = "";
                        if (!TextUtils.isEmpty(operatorName) && !TextUtils.isEmpty(operator)) {
                            showDelayTimeToast(endTime, false, operatorName + operator);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (promptExpiredMenu != null) {
                    promptExpiredMenu.setVisibility(View.GONE);
                }
                if (detailsMenu != null && detailsMenu.getVisibility() == View.VISIBLE) {
                    showDetailsMenu();
                }
                break;
            }
            // Prolonged by this user: the toast uses the fromSelf wording and no name.
            case 14002: {
                try {
                    String endTimeStr = getUcspManager().getCallEndTime();
                    if (!TextUtils.isEmpty(endTimeStr)) {
                        long endTime = TimeUtil.gmtConvertLong(endTimeStr);
                        currentSpeakerName = "";
                        showDelayTimeToast(endTime, true, null);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (promptExpiredMenu != null) {
                    promptExpiredMenu.setVisibility(View.GONE);
                }
                if (detailsMenu != null && detailsMenu.getVisibility() == View.VISIBLE) {
                    showDetailsMenu();
                }
                break;
            }
            case 130001:
                // Members who joined or left since the last notification
                if (!getUcspManager().isNeedToCloudMeetingServer()
                        && (mediaType == 2 || UcspManager.getInstance().isHandOff())) {
                    // Both lists are copied before clearMemberChanges so the loops run over a
                    // fixed snapshot. A member is announced only if the call model has info for
                    // it, and each list can be switched off in the join/leave notification
                    // settings. A toast reads display name, id, terminal label, then the join or
                    // leave text.
                    ArrayList<String> jointMember = new ArrayList<>(getUcspManager().getNewConnectedMembers());
                    ArrayList<String> leaveMember = new ArrayList<>(getUcspManager().getNewDisconnectedMembers());
                    getUcspManager().clearMemberChanges();
                    if (!PreferenceUtil.isCloseJoinNotify()) {
                        for (String member : jointMember) {
                            String contactName = GroupNameUtil.getDisplayName(member);
                            CallModel callModel = getUcspManager().getCallModel();
                            if (callModel != null) {
                                CallConfMemberInfo callConfMemberInfo = callModel.memberInfo.get(member);
                                if (callConfMemberInfo != null) {
                                    showJoinMeetingToast(contactName + member, callConfMemberInfo.getTerminalType());
                                }
                            }
                        }
                    }
                    if (!PreferenceUtil.isCloseQuitNotify()) {
                        for (String member : leaveMember) {
                            String contactName = GroupNameUtil.getDisplayName(member);
                            CallModel callModel = getUcspManager().getCallModel();
                            if (callModel != null) {
                                CallConfMemberInfo callConfMemberInfo = callModel.memberInfo.get(member);
                                if (callConfMemberInfo != null) {
                                    showLeaveMeetingToast(contactName + member, callConfMemberInfo.getTerminalType());
                                }
                            }
                        }
                    }
                }
                break;
            case 130002:
                // Connected. The connect setup runs first, then the state text is cleared, the
                // joining overlay and menu root hidden, video controls shown, and
                // ConfCloseJoinMeetingEvent posted for other screens.
                dealConferenceConnected(event.isFromBack());
                if (conferenceStateText != null) {
                    conferenceStateText.setText("");
                }
                if (joinMeetingRoot != null) {
                    joinMeetingRoot.setVisibility(View.GONE);
                }
                if (mediaType == 2) {
                    showVideoControlButton();
                }
                ConfCloseJoinMeetingEvent confCloseJoinMeetingEvent = new ConfCloseJoinMeetingEvent(true);
                EventBus.getDefault().post(confCloseJoinMeetingEvent);
                if (flVideoContainer != null && flVideoContainer.getVisibility() == View.VISIBLE) {
                    flVideoContainer.setVisibility(View.GONE);
                }
                break;
            case 130003: {
                // A conference that died is not closed here; the restart dialog is shown 2 s later
                // instead.
                if (event.isConfDead() && uiHandler2 != null) {
                    uiHandler2.postDelayed(hideMemberTask, 2000L);
                    break;
                }
                if (!TextUtils.isEmpty(event.getToastContent())) {
                    ToastUtil.showLongToast(this, event.getToastContent());
                }
                // The floating window is hidden before finishing. The hang-up tone and a 50 ms
                // vibration play when the call was not ended by this user, or when the end reason
                // is 10013 or 10014.
                audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
                finishThisActivity();
                CallModel callModel = getUcspManager().getCallModel();
                if (callModel != null && (!callModel.endBySelf || callModel.endReason == 10013
                        || callModel.endReason == 10014)) {
                    PhoneRingPlayer.playRingWithLoop(R.raw.contack_hangup, false);
                    PhoneRingPlayer.vibrate(50L);
                }
                break;
            }
            case 130004:
                // Secondary video appeared or disappeared.
                onSecondaryVideoChanged(event.isHadSecondaryVideo());
                break;
            case 130005:
            case 130006:
                if (conferenceStateText != null) {
                    conferenceStateText.setText(event.getStatusDisplayName());
                }
                break;
            case 130007:
                // Only for video calls or handed-off calls. Bluetooth use is remembered for the
                // return, and the abnormal dialog is shown with its return style off.
                if (UcspManager.getInstance().getCurrentMediaType() != 2 && !UcspManager.getInstance().isHandOff()) {
                    break;
                }
                ToastUtil.showShortToast(this, getString(R.string.ucsp_on_hold));
                if (audioOutputRestoring && isBluetoothConnected) {
                    bluetoothCallActive = true;
                }
                showMeetingAbnormalDialog();
                updateAbnormalDialogState(false);
                break;
            case 130008:
                // Pending progress is closed and the hand-off and secondary flags are cleared
                // through onTimeoutCleanup.
                resetOperationState();
                onTimeoutCleanup();
                ToastUtil.showShortToastRes(this, R.string.ucsp_on_hold_not_operated);
                break;
            case 130009:
                finishThisActivity();
                break;
            case 130012:
                // The host changed this member's mic. A null micOpen leaves without refreshing the
                // icon. Being muted sets isAudioOutputSwitching, which blocks auto-open; the mute
                // toast is skipped when this user is alone in a conference that is not on the
                // cloud meeting server.
                if (getUcspManager().isConfCallType()) {
                    Boolean micOpen = event.getMicOpen();
                    if (null == micOpen) {
                        break;
                    }
                    if (micOpen) {
                        isAudioOutputSwitching = false;
                        ToastUtil.showShortToastRes(this, R.string.ucsp_unmute_by_host);
                    } else {
                        isAudioOutputSwitching = true;
                        if (!getUcspManager().isOnlySelfInConf() || getUcspManager().isNeedToCloudMeetingServer()) {
                            ToastUtil.showShortToastRes(this, R.string.ucsp_mute_you);
                        }
                    }
                }
                videoMicUIChange();
                break;
            case 130013:
                videoMicUIChange();
                // Refreshes the mic icon; a known mic state also lifts the host-mute block.
                if (event.getMicOpen() != null) {
                    isAudioOutputSwitching = false;
                }
                break;
            case 130014:
                // Both timers are rebased on the manager's start time, so they show the same
                // elapsed time whichever layout is visible.
                if (audioTimer != null) {
                    audioTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
                    audioTimer.start();
                }
                if (callTimer != null) {
                    callTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
                    callTimer.start();
                }
                // An open menu is rebuilt with the current owner flag and the checked state it was opened with.
                if (moreMenuDialog2 != null && moreMenuDialog2.isShowing()) {
                    showMoreMenu(getUcspManager().isCallOwner(), isCameraSwitching);
                }
                break;
            case 130016: {
                // The conference host has changed
                String ownerUri = UcspManager.getInstance().getCurrentOwnerUri();
                // Pending progress is closed and an open More menu dismissed, since its items
                // depend on ownership. The toast names this user or the new host; an empty name
                // shows nothing. A visible expiry menu is rebuilt so its delay button follows the
                // new owner.
                resetOperationState();
                if (moreMenuDialog2 != null && moreMenuDialog2.isShowing()) {
                    moreMenuDialog2.dismiss();
                }
                if (ucspManager.isCallOwner()) {
                    ToastUtil.postLongToastRes(R.string.ucsp_you_are_host);
                    if (moreMenuDialog2 != null && moreMenuDialog2.isShowing()) {
                        moreMenuDialog2.dismiss();
                    }
                } else {
                    String memberName = UcspManager.getInstance().getMemberDisplayNameAndId(ownerUri, 0);
                    if (!memberName.equals("")) {
                        ToastUtil.postLongToast(getString(R.string.ucsp_other_are_host, memberName));
                    }
                }
                if (promptExpiredMenu != null && promptExpiredMenu.getVisibility() == View.VISIBLE) {
                    showExpireMenu(ucspManager.isCallOwner());
                }
                updateFloatingIconVisibility();
                break;
            }
            case 130018:
                if (abnormalDialog != null) {
                    abnormalDialog.setReturnMeetingStyle(true);
                }
                break;
            case 130019:
                isAudioOutputSwitching = true;
                ToastUtil.postLongToastRes(R.string.ucsp_mute_by_host);
                videoMicUIChange();
                break;
            case 130021:
                resetOperationState();
                // The switch failed; the result code is shown in the toast.
                ToastUtil.showShortToast(this, String.format(getString(R.string.ucsp_switch_failed), Integer.valueOf(event.getResultCode())));
                break;
            case 130022:
                // A string resource id takes precedence over plain toast text.
                if (event.getToastResId() != 0) {
                    ToastUtil.showLongToastRes(this, event.getToastResId());
                } else if (!TextUtils.isEmpty(event.getToastContent())) {
                    ToastUtil.showLongToast(this, event.getToastContent());
                }
                break;
            case 130023:
                // Shares only when no details are cached, without the failure toast; shareToChat
                // then queries the details.
                if (confBriefInfo2 == null) {
                    shareToChat(false);
                }
                break;
            default:
                // Other states only update status text: the top line for an owner in a
                // point-to-point call, the conference line otherwise. Once a conference number is
                // known the empty meeting-id button is filled, and for non-group conferences it
                // gets the arrow that opens the details menu.
                if (getUcspManager().isP2PCall() && audioRouteChecked) {
                    if (topStateText != null) {
                        topStateText.setText(event.getStatusDisplayName());
                    }
                } else {
                    if (conferenceStateText != null) {
                        conferenceStateText.setText(event.getStatusDisplayName());
                    }
                }
                if (UcspManager.getInstance().isConfCallType() && !TextUtils.isEmpty(getUcspManager().getConfNumber())) {
                    if (null != detailsButton && TextUtils.isEmpty(detailsButton.getText().toString())) {
                        String confNumber = getUcspManager().getConfNumber();
                        String detailsButtonStr = getString(R.string.conf_video_meeting_id) + confNumber;
                        detailsButton.setText(detailsButtonStr);
                        if (!getUcspManager().isGroupConf()) {
                            detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_down, 0);
                            detailsButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showDetailsMenu();
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked open before super.onCreate so the manager sees the screen as open from the start.
        // handlerTag, taken from this instance's toString(), must be set before initEventsAndAudio
        // registers the handler under it.
        final long startTimeNs = System.nanoTime();
        getUcspManager().setConfActivityOpen(true);
        handlerTag = this.toString();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucsp_conference_activity);

        // Posted before any call audio starts.
        EventBus.getDefault().post(new AudioStopEvent(""));

        initEventsAndAudio();

        // MODE_ONE shows the incoming ring; any other mode goes straight to the conference views.
        if (getUcspManager().getConferenceMode() == AudioRouteModes.MODE_ONE) {
            showIncomingRing();
        } else {
            initConfViews();
        }

        ConfLog.logTimed("UcspConferenceActivity", "onCreate", startTimeNs);
    }

    private void initEventsAndAudio() {
        // The handler is created before EventBus registration: registering on the main thread
        // delivers the sticky ConfStateEvent synchronously, and its handlers post to uiHandler2.
        registerHandler();
        EventBus.getDefault().register(this);
        audioFocusManager = FlowWindowManager.getInstance();
        Resources resources = getResources();
        if (resources != null) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Captured once here; the small-video touch listener uses these pixel sizes as its
            // bounds.
            gridColumnCount = displayMetrics.widthPixels;
            gridRowCount = displayMetrics.heightPixels;
        }
        clientAudioManager = ClientAudioManager.getInstance(this);
        ClientAudioBridge.initContext(this);

        // Home or long-home moves the whole task to the back rather than finishing, so the
        // activity and its call stay alive.
        homeKeyObserver = new HomeKeyObserver(UcspConferenceActivity.this);
        homeKeyObserver.setHomeKeyListener(new HomeKeyObserver.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                ConfLog.logInfo("UcspConferenceActivity", "onHomeKeyPressed");
                pauseActivity();
            }

            @Override
            public void onHomeLongPressed() {
                onHomePressed();
            }
        });
        homeKeyObserver.startWatch();

        clientAudioManager = ClientAudioManager.getInstance(this);
    }

    private void showIncomingRing() {
        // Rings and vibrates until answer, rejection or the 118 s timeout in hideControlsTask.
        initRingView();
        PhoneRingPlayer.playRing(R.raw.incoming_call_tone);
        PhoneRingPlayer.startVibrate();
        uiHandler2.postDelayed(hideControlsTask, 118000L);
    }

    private void initRingView() {
        // Turn the screen on, show over the lock screen and keep the screen on
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The ring screen is always portrait. The ring stub, kept in abnormalStub, inflates only
        // once: after inflation its parent is null, and a second call only logs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        abnormalStub = (ViewStub) findViewById(R.id.vs_conf_ring);
        if (abnormalStub != null && abnormalStub.getParent() != null)
        {
            abnormalStub.inflate();
        } else
        {
            ConfLog.logInfo("UcspConferenceActivity", "initConfRing already inflate,so return");
        }
        // The ring fragment then goes into the inflated container.
        addConfRingFragment();
    }

    /**
     * Whatever the user had under way (a switch to video, a request for the secondary stream)
     * is over: its progress is closed and the manager no longer counts a switch in progress.
     */
    private void resetOperationState() {
        dismissRequestProgress();
        getUcspManager().setSwitchingToVideo(false);
    }

    // The password of a video conference is asked for with the conference's ids; logged first.
    private void checkConfPassword() {
        ConfLog.logInfo(TAG, "checkConfPassword confId:" + confId + " confUri:" + confUri);
    }

    private void resetCallState() {
        // Run when the unanswered ring times out.
        UcspManager.getInstance().clearConfFlags();
        finishThisActivity();
    }

    private void initConfViews() {
        // Order matters: initConfigData sets mediaType and the owner flag that the widgets use,
        // initMainData reads the route state, and initSdk starts the media setup that ends in the
        // connected message. The mode is then set to MODE_TWO so later state events go to
        // handleConfStateChange.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initConfigData();
        initMainWidgets();
        initMainData();
        initSdk();
        UcspManager.getInstance().setConferenceMode(AudioRouteModes.MODE_TWO);
    }

    private void initSdk() {
        ConfLog.logDebug("UcspConferenceActivity", "initSDK ucsp sdk init status：" + getUcspManager().getInitSdkStatus() + " currentOrientation:" + UcspManager.getInstance().getCameraOrientation());
        // The SDK init runs on the calling thread; camera and media settings follow on the
        // conference executor.
        UcspManager.getInstance().initUcspSdk();
        ExecutorUtil.executeConfLocal(() -> setupCameraAndMedia());
    }

    private void setupCameraAndMedia() {
        // Runs off the main thread. It sets CameraGrabber statics, the no-camera image at 640x360
        // and the voice symbol file at 52x52, overlays the user's own name on conference video,
        // then marks setup done and sends 290105 so the connected setup runs on the handler's main
        // looper.
        ConfLog.logDebug("UcspConferenceActivity", "initSDK ThreadUtil execute.");

        ImageUtils.checkCurrentUserYUVImage();
        ConfLog.logDebug("UcspConferenceActivity", "initSDK setVideoCapabilitySet finished.");
        CameraGrabber.setGabberByMagicCamera(false);
        CameraGrabber.setDefaultOpen(false);
        CameraGrabber.mCameraNumber = 1;
        ImageUtils.setNoCameraImg(SdkManager.getInstance().getAppContext());
        CameraGrabber.setNoCameraImgSize(640, 360);
        MediaControlAgentNative.setVoicesymbolInfo(getFilesDir() + File.separator + "sound.yuv", 52, 52);
        // Overlay the local terminal name on the video
        if (getUcspManager().isConfCallType()) {
            TerminalNameToYcrcb420.getYUVByBitmap(TerminalNameToYcrcb420.textAsBitmap(UcspManager.getInstance().getSelfDisplayName(), 30.0F));
            MediaControlAgentNative.setIsTerninalNameOverlay(0, true);
        }
        isAutoConnectDone = true;
        uiHandler2.sendEmptyMessage(290105);
        ConfLog.logDebug("UcspConferenceActivity", "begin conf MSG_CONF_STATUS_CONNECTED");
    }

    private void initMainWidgets() {
        // isAbnormalShown tracks the member tips and isDetailsShown the speaker tips.
        isAbnormalShown = PreferenceUtil.getBoolean("key_show_member_tips", false);
        isDetailsShown = PreferenceUtil.getBoolean("key_show_speaker_tips", false);
        ConfLog.logInfo("UcspConferenceActivity", "initMainWidget isShowSpeakerTips:" + isDetailsShown
                + " isShowMemberTips:" + isAbnormalShown);

        // A point-to-point video call is landscape with the preview rotated 270; a video
        // conference is portrait with no rotation; audio calls are portrait.
        if (mediaType == 2) {
            if (getUcspManager().isP2PCall()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                UcspManager.getInstance().setCameraGrabberPreviewRotation(270);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                UcspManager.getInstance().setCameraGrabberPreviewRotation(0);
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        StatusBarUtils.INSTANCE.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_ring), false);
        detailsStub = (ViewStub) findViewById(R.id.vs_conf_audio);
        cameraStub = (ViewStub) findViewById(R.id.vs_conf_video);

        // Only conferences get a member list fragment.
        if (getUcspManager().isConfCallType()) {
            memberListFragment = new GroupConfMemberListFragmentNew();
        }
        if (mediaType == 2) {
            initVideoWidget();
            initVideoSurfaceView();
        } else {
            initAudioWidget2();
        }
        // The headset receiver is registered last, after the layout it touches has been set up.
        registerHeadsetPlugReceiver();
    }

    private void initAudioWidget2() {
        ConfLog.logInfo("UcspConferenceActivity", "initAudioWidget()");

        // The audio stub inflates once; when switchToAudio calls this again, the existing layout
        // and audioTimer are reused.
        if (detailsStub != null && detailsStub.getParent() != null)
        {
            View view = detailsStub.inflate();
            audioTimer = (Chronometer) view.findViewById(R.id.chr_audio_time);
        } else
        {
            ConfLog.logInfo("UcspConferenceActivity", "initAudioWidget already inflate,so return");
        }

        if (audioTimer != null) {
            audioTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
        }
        // A conference handed off from video gets VideoToAudioFragment, other conferences
        // GroupAudioFragment, and point-to-point calls SingleAudioFragment; each receives the
        // current four route flags.
        if (getUcspManager().isConfCallType()) {
            if (UcspManager.getInstance().isHandOff()) {
                showVideoToAudioFragment(false);
            } else {
                showGroupAudioFragment(false);
            }
        } else if (getUcspManager().isP2PCall()) {
            showSingleAudioFragment(false);
        }
    }

    private void syncSpeakerState() {
        // Audio defaults before connect: a conference owner gets speaker and mic on, other
        // conference members both off; in a point-to-point call the mic is on and the speaker only
        // for the owner.
        if (getUcspManager().isConfCallType()) {
            if (audioRouteChecked) {
                getUcspManager().setIsSpeakerOn(true);
                getUcspManager().setIsMicOn(true);
            } else {
                getUcspManager().setIsSpeakerOn(false);
                getUcspManager().setIsMicOn(false);
            }
        } else if (getUcspManager().isP2PCall()) {
            if (audioRouteChecked) {
                getUcspManager().setIsSpeakerOn(true);
                getUcspManager().setIsMicOn(true);
            } else {
                getUcspManager().setIsSpeakerOn(false);
                getUcspManager().setIsMicOn(true);
            }
        }
    }

    /**
     * Restores the video control bar.
     */
    private void restoreHoldView() {
        // Used after an orientation change and on return from the background.
        if (getUcspManager().isConfCallType()) {
            if (smallVideoContainer != null) {
                // setSmallVideoWindowShown does nothing when the state is unchanged, so the flag
                // is set false first to make it reapply the small window's size for the current
                // orientation before the margins are reset.
                if (isDelayedMeeting != null && isDelayedMeeting) {
                    isDelayedMeeting = false;
                    setSmallVideoWindowShown(true);
                    getUcspManager().resetViewMargins(smallVideoContainer);
                }
            }
            // The touch listener is rebuilt so its bounds match the current orientation.
            setSmallVideoOnTouchListener();
        }
        showVideoControlButton();
    }

    private void updateCallTimerLayout() {
        // Only the video layout has this timer.
        if (this.callTimer == null)  {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) callTimer.getLayoutParams();

        DisplayMetrics displayMetrics = callTimer.getResources().getDisplayMetrics();
        // Conferences place the timer 60 dp from the top, point-to-point calls 107 dp from the
        // bottom. Example: at density 3, 60 dp is 180 px.
        if (getUcspManager().isConfCallType()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107 ,  displayMetrics);
        }
        callTimer.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the video conference layout once and binds its views.
     */
    private void initVideoWidget() {
        long start = System.nanoTime();

        // ViewStub.inflate() removes the stub from its parent, so a null parent means the layout
        // is already inflated and its views bound.
        if (cameraStub.getParent() == null) {
            ConfLog.logInfo(TAG, "initVideoWidget already inflate,so return");
            return;
        }
        View view = cameraStub.inflate();
        initRingView = view.findViewById(R.id.fl_video);
        topBar = (RelativeLayout) view.findViewById(R.id.video_head_root);
        bottomBarLayout2 = (RelativeLayout) view.findViewById(R.id.rl_video_bottom_menu);
        zoomLayout = view.findViewById(R.id.zl_big_remote);
        bigRemoteSurface = view.findViewById(R.id.sv_big_remote);
        bigLocalSurface = view.findViewById(R.id.sv_big_Local);
        localVideoView = view.findViewById(R.id.sv_small_Local);
        contentSurfaceView = view.findViewById(R.id.sv_small_Remote);
        bottomBar = (RelativeLayout) view.findViewById(R.id.rl_top_member);
        ivSpeaker = (ImageView) view.findViewById(R.id.iv_top_header);
        speakerTipText = (TextView) view.findViewById(R.id.tv_top_member);
        topStateText = (TextView) view.findViewById(R.id.tv_top_state);
        conferenceLayout = (ViewGroup) view.findViewById(R.id.in_conference_layout);
        smallVideoContainer = (FrameLayout) view.findViewById(R.id.fl_small_video);
        conferenceInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_tb_list);
        cameraSwitchButton = (ImageButton) view.findViewById(R.id.imgbt_show_float_window);
        addMemberButton = (ImageButton) view.findViewById(R.id.imgbt_add_conference_member);
        callTimer = (Chronometer) view.findViewById(R.id.chr_time);
        conferenceStateText = (TextView) view.findViewById(R.id.tv_conference_state);
        coordinatorLayout = view.findViewById(R.id.cl_snackBarTips);
        controlLayout = (RelativeLayout) view.findViewById(R.id.rl_quit);
        bottomControlLayout = (RelativeLayout) view.findViewById(R.id.rl_switch_camera);
        bottomBarLayout = (RelativeLayout) view.findViewById(R.id.rl_top_func);
        addMemberLayout = (RelativeLayout) view.findViewById(R.id.rl_left_list);
        footerLayout = (RelativeLayout) view.findViewById(R.id.rl_switch_to_voice_call);
        loudSpeakerToggle = (ToggleButton) view.findViewById(R.id.tb_loud_speaker_Landscape);
        openCameraLeftToggle = (ToggleButton) view.findViewById(R.id.tb_open_camera_left);
        ibMute = view.findViewById(R.id.ib_switch_camera_left);
        joinMeetingRoot = view.findViewById(R.id.rl_join_meeting_root);
        joinMeetingLayout = view.findViewById(R.id.rl_join_meeting);
        ivCameraState = view.findViewById(R.id.join_meeting_user_head);
        conferenceNameText = view.findViewById(R.id.connect_meeting_number);
        connectMeetingTipsText = view.findViewById(R.id.connect_meeting_tips);
        ivMicState = view.findViewById(R.id.img_small);
        endCallImage = view.findViewById(R.id.img_video_end_call);
        speakerIcon = view.findViewById(R.id.img_icon_speaker);
        detailsButton = view.findViewById(R.id.tv_video_title);
        ivMicState.setOnClickListener(clickListener);
        endCallImage.setOnClickListener(clickListener);
        speakerIcon.setOnClickListener(clickListener);
        /**
         * 视屏屏幕 视频会议ID
         */
        String confId = getUcspManager().getConfUri();
        // With a conference URI the title shows the meeting id and the float-window button is
        // hidden. Only non-group conferences get the arrow that opens the details menu.
        if (!TextUtils.isEmpty(confId)) {
            String str =  getString(R.string.conf_video_meeting_id)+ confId;
            detailsButton.setText(str);
            cameraSwitchButton.setVisibility(View.GONE);
            if(!getUcspManager().isGroupConf()) {
                // if GroupConfRunning true then not show panel.
                detailsButton.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.video_meeting_detials_down, 0);
                detailsButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDetailsMenu();
                            }
                        });
            }
        }

        // A join with video muted starts on the joining overlay, showing the conference number,
        // with the state line hidden.
        if (UcspManager.getInstance().isVideoMuted()) {
            joinMeetingRoot.setVisibility(View.VISIBLE);
            conferenceStateText.setVisibility(View.GONE);
            conferenceNameText.setText(confId);
        } else {
            joinMeetingRoot.setVisibility(View.GONE);
        }

        //返回按键
        View leftButton = view.findViewById(R.id.connect_quit);
        // The quit button on the joining overlay posts the same quit event as the end-call button.
        leftButton.setOnClickListener(actionClickListener);

        flVideoContainer = view.findViewById(R.id.fm_conf_video_meun_root);
        backCallShieldText = view.findViewById(R.id.tv_back_call_shield);
        backCallText = view.findViewById(R.id.tv_back_call);
        leaveCallText =view.findViewById(R.id.tv_leave_call);
        ivRotateHint = view.findViewById(R.id.img_show_secondary);
        screenShareTipsStub = view.findViewById(R.id.vs_conf_screen_share_tips);
        memberTipsStub = view.findViewById(R.id.vs_conf_member_tips);
        speakerTipsStub = view.findViewById(R.id.vs_conf_speaker_tips);
        ivRotateHint.setOnClickListener(actionClickListener);
        cameraOffIcon = view.findViewById(R.id.ic_camera_switch);
        cameraOffIcon.setOnClickListener(actionClickListener);
        bottomLayout = view.findViewById(R.id.ll_bottom);
        View memeberBottomLayout = view.findViewById(R.id.ll_video_member);
        memeberBottomLayout.setOnClickListener(actionClickListener);
        videoMemberLayout = view.findViewById(R.id.ll_video_member_relative);
        videoMemberIcon = view.findViewById(R.id.img_video_member);
        llVideoBar = view.findViewById(R.id.ll_mute);
        llVideoBar.setOnClickListener(actionClickListener);
        arrowLeft = view.findViewById(R.id.img_icon_mute_hide);
        arrowLeft.setOnClickListener(actionClickListener);
        allFunLayout =  (RelativeLayout)findViewById(R.id.all_fun_layout);
        allTipsLayout = (RelativeLayout)findViewById(R.id.vs_conf_all_tips) ;
        muteText = view.findViewById(R.id.tv_mute);
        ivSecondarySpeaker = view.findViewById(R.id.img_icon_mute);
        cameraLayout = view.findViewById(R.id.ll_camera);
        cameraLayout.setOnClickListener(actionClickListener);
        cameraIcon = view.findViewById(R.id.iv_img_camera);
        llAudioOutput = view.findViewById(R.id.ll_sharing);
        llAudioOutput.setOnClickListener(actionClickListener);
        // The sharing control is always visible; the switch-to-audio bar starts hidden.
        llAudioOutput.setVisibility(View.VISIBLE);
        ivSecondaryShare = view.findViewById(R.id.iv_screen_sharing);
        screenSharingText = view.findViewById(R.id.tv_screen_sharing);
        llShareBar = view.findViewById(R.id.ll_switch_to_audio);
        llShareBar.setVisibility(View.GONE);
        llDetailsMenu = view.findViewById(R.id.ll_more);
        llDetailsMenu.setOnClickListener(actionClickListener);
        floatingIcon = (ImageView) view.findViewById(R.id.more_new_tips);
        // Leave and return on the menu root post 110015 and 110016, which dealClickEvent handles.
        leaveCallText.setOnClickListener(view1 -> onLeaveCallClick(view1));

        backCallText.setOnClickListener(view1 -> onBackCallClick(view1));
        loudSpeakerToggle.setOnCheckedChangeListener(checkedChangeListener);
        openCameraLeftToggle.setOnCheckedChangeListener(checkedChangeListener);
        ibMute.setOnClickListener(actionClickListener);

        // The timer starts hidden and is shown once the call connects.
        footerLayout.setVisibility(View.GONE);
        updateCallTimerLayout();
        callTimer.setVisibility(View.GONE);
        cameraSwitchButton.setOnClickListener(clickListener);
        addMemberButton.setOnClickListener(clickListener);
        // Add-member and the loudspeaker toggle are for conferences only.
        if (getUcspManager().isConfCallType()) {
            addMemberLayout.setVisibility(View.VISIBLE);
            loudSpeakerToggle.setVisibility(View.VISIBLE);
            addMemberButton.setVisibility(View.VISIBLE);
        } else if (getUcspManager().isP2PCall()) {
            addMemberLayout.setVisibility(View.GONE);
            loudSpeakerToggle.setVisibility(View.GONE);
            addMemberButton.setVisibility(View.GONE);

            // The owner of a point-to-point call sees the other party's name and account; chatType
            // 1 loads the contact's portrait, other types the terminal icon.
            if (audioRouteChecked) {
                bottomBar.setVisibility(View.VISIBLE);

                String loginAccount = GroupNameUtil.extractName(contactTag);
                String displayName = SipDeviceUtil.resolveDisplayName("", loginAccount);
                String dialogTipsDetailName = displayName + loginAccount;
                if(chatType == 1){
                    PortraitUtil.fillIcenterPortrait(UcspConferenceActivity.this, loginAccount,ivSpeaker);
                }else{
                    PortraitUtil.fillIcenterPortrait(UcspConferenceActivity.this, R.drawable.terminal,ivSpeaker);
                }
                speakerTipText.setText(dialogTipsDetailName);
            }
        }
        showVideoControlButton();
        conferenceLayout.setOnTouchListener(touchListener);
        controlLayout.setOnClickListener(actionClickListener);
        bottomControlLayout.setOnClickListener(actionClickListener);
        footerLayout.setOnClickListener(actionClickListener);

        // For joins, instant meetings and muted-video starts: with cameraOpenConfig 1 the overlay
        // is dimmed, the avatar hidden, the number moved 125 dp down, the side bars hidden and the
        // top bar slid up 46 dp; otherwise the user's own portrait is shown. The manager records
        // which layout was chosen.
        if(UcspManager.getInstance().isVideoMuted() || UcspManager.getInstance().isJoinMeetingCall()
                || UcspManager.isInstantMeeting()){
            if(cameraOpenConfig == 1){
                joinMeetingLayout.setAlpha((float) 0.5);
                ivCameraState.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) conferenceNameText.getLayoutParams();
                lp.topMargin = ScreenUtil.dipToPx(this, 125.0F);
                conferenceNameText.setLayoutParams(lp);
                conferenceInfoLayout.setVisibility(View.GONE);
                addMemberLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                animateViewTranslation(topBar, -46.0F);
                updateCollapseArrows(true);
                UcspManager.getInstance().setJoinAvatarShown(false);
            }else{
                ivCameraState.setVisibility(View.VISIBLE);
                PortraitUtil.fillIcenterPortrait(UcspConferenceActivity.this, MainService.getUserUri(), ivCameraState);
                UcspManager.getInstance().setJoinAvatarShown(true);
            }
        }

        if (getUcspManager().isConfCallType()) {
            // Conference controls are enabled only for the owner.
            if (audioRouteChecked) {
                UcspManager.getInstance().setControlEnabled(true);
            } else {
                UcspManager.getInstance().setControlEnabled(false);
            }
            videoMicUIChange();
        }
        updateFloatingIconVisibility();
        ConfLog.logTimed(TAG, "initVideoWidget", start);
    }


    private void onLeaveCallClick(View view) {
        // Hides the menu root before posting the leave event; endConference runs from
        // dealClickEvent.
        flVideoContainer.setVisibility(View.GONE);

        ConfClickEvent confClickEvent = new ConfClickEvent(110015);
        EventBus.getDefault().post(confClickEvent);
    }

    private void onBackCallClick(View view) {
        // Hides the menu root and posts the event that makes the manager request member status.
        flVideoContainer.setVisibility(View.GONE);

        ConfClickEvent confClickEvent = new ConfClickEvent(110016);
        EventBus.getDefault().post(confClickEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingMemberEvent meetingMemberEvent) {
        UcsLogger.logDebug(TAG, "deal MeetingMemberEvent ");
        // Only the reply to this screen's own selection is used: its meeting id must equal
        // memberRequestId from showMemberSelector. Each member with a non-empty URI is added to
        // the conference.
        if (meetingMemberEvent == null
                || meetingMemberEvent.members == null
                || TextUtils.isEmpty(meetingMemberEvent.meetingId)
                || !meetingMemberEvent.meetingId.equals(memberRequestId)) {
            return;
        }

        UcsLogger.logDebug(TAG, "deal MeetingMemberEvent:reqId=" + meetingMemberEvent.meetingId);
        for (BookMeetingMember member : meetingMemberEvent.members) {
            if (!TextUtils.isEmpty(member.userUri)) {
                getUcspManager().addMember(member.userUri);
            }
        }
    }

    private void initVideoSurfaceView() {
        //语音通话不需要做视频设置

        if (mediaType != 2) {
            return;
        }

        // setZOrderOnTop puts the two small surfaces above the window, so they stay visible over
        // the big ones.
        long start = System.nanoTime();
        localSurfaceCallback = new SurfaceCallback();
        localSurfaceCallback2 = new LocalSurfaceCallback();


        localSurfaceHolder = bigRemoteSurface.getHolder();

        bigLocalHolder = bigLocalSurface.getHolder();

        remoteHolder = localVideoView.getHolder();

        contentHolder = contentSurfaceView.getHolder();
        //设置在添加的SurfaceView 最上面
        localVideoView.setZOrderOnTop(true);
        contentSurfaceView.setZOrderOnTop(true);
        setSmallVideoOnTouchListener();


        // Already connected: local preview on the small localVideoView, remote on bigRemoteSurface
        // (index 1), small window shown. Not connected yet: local preview on the big
        // bigLocalSurface, remote in the small contentSurfaceView (index stays 0), small window
        // collapsed.
        if (getUcspManager().isConnected()) {
            smallVideoContainer.setVisibility(View.VISIBLE);
            localVideoView.setVisibility(View.VISIBLE);
            zoomLayout.setVisibility(View.VISIBLE);
            bigRemoteSurface.setVisibility(View.VISIBLE);
            remoteHolder.addCallback(localSurfaceCallback2);
            localSurfaceHolder.addCallback(localSurfaceCallback);
            cameraSurfaceIndex = 1;
            // Tells dealConferenceConnected that this arrangement is already in place and needs no
            // swap.
            isCallFinishing = true;
            setSmallVideoWindowShown(true);
        } else {

            smallVideoContainer.setVisibility(View.VISIBLE);
            contentSurfaceView.setVisibility(View.VISIBLE);
            bigLocalSurface.setVisibility(View.VISIBLE);
            bigLocalHolder.addCallback(localSurfaceCallback2);
            contentHolder.addCallback(localSurfaceCallback);

            setSmallVideoWindowShown(false);
        }
        ConfLog.logTimed(TAG, "initVideoSurfaceView", start);
    }

    private void initConfigData() {
        mediaType = getUcspManager().getCurrentMediaType();
        confUri = getUcspManager().getConfUri();
        contactTag = UcspManager.getInstance().getCallee();
        // When accepted from the ring screen, the open-mic and open-camera values already set
        // through events are kept; otherwise both come from preferences, defaulting to 0.
        if(UcspManager.getInstance().isConfRingAcceptMeeting()){
            UcsLogger.logDebug(TAG, "isConfRingAcceptMeeting isConfigOpenMic :"+this.configOpenMic+" isConfigOpenCamera:"+this.cameraOpenConfig);
        }else {
            configOpenMic = PreferenceUtil.getInt("join_meeting_auto_open_mic_new", 0);
            cameraOpenConfig  = PreferenceUtil.getInt("join_meeting_auto_open_CAMERA_new", 0);
        }
        // Falls back from callee to inviter to the user's own URI.
        if (TextUtils.isEmpty(contactTag)) {
            contactTag = UcspManager.getInstance().getInviterUri();
        }
        if (TextUtils.isEmpty(contactTag)) {
            contactTag = MainService.getUserUri();
        }
        String currentGroupUri = getUcspManager().getCurrentGroupUri();
        audioRouteChecked = getUcspManager().isCallOwner();

        chatType = getUcspManager().getCurrentCallType();
        confId = getUcspManager().getConfId();
        // Conference calls get a ConfInfo used by traceConfOperate and handed to the floating
        // window manager; its confType depends on whether video is muted.
        if (getUcspManager().isConfCallType()) {
            confInfo = new ConfInfo();
            confInfo.confUri = confUri;
            confInfo.confType = String.valueOf(getUcspManager().isVideoMuted() ? 3 : 1);
            confInfo.mediaType = String.valueOf(mediaType);
            if (audioFocusManager != null) {
                audioFocusManager.setConfInfo(confInfo);
            }
        }
        // The password appears in the log only as "***" or empty.
        ConfLog.logDebug(TAG, "sdk_ucsp conference groupUri:" + currentGroupUri
                + " isSponsor: " + audioRouteChecked + " confUri:" + confUri + " singleUri:"
                + contactTag + " confId:" + confId + " confPassword:"
                + (TextUtils.isEmpty(confPassword) ? "" : "***") +" chatType:"+chatType+" mediaType:"+mediaType);

    }

    private void initMainData() {
        mediaStateHelper = new AudioFocusHelper();
        ConfLog.logInfo(TAG,"initMainData ");
        isJoinNotifyEnabled = PreferenceUtil.getBoolean("key_show_screen_share_tips", false);
        isRecording = PreferenceUtil.getBoolean("key_show_screen_share_zoom_tips", false);
        // Route flags start from the system state, and the chosen-output flags start equal to the
        // connected ones, so a connected bluetooth or wired headset is taken as in use.
        isBluetoothConnected = AudioUtils.isBluetoothA2dpConnected();
        audioOutputRestoring = isBluetoothConnected;
        isWiredHeadsetConnected = AudioUtils.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = isWiredHeadsetConnected;
        getUcspManager().setMediaType(mediaType);
        // Video schedules the auto-hide of the controls; audio applies the default speaker and mic
        // flags.
        if (mediaType == 2) {
            scheduleUiTimeout();
        } else syncSpeakerState();

        ConfLog.logInfo(TAG, "initMainData isNeedCheckPwd:" + getUcspManager().isVideoConf()
                + " isBluetoothConnected:" + isBluetoothConnected
                + " isWiredHeadsetConnected:" + isWiredHeadsetConnected);

        //同步查询视频会议密码
        if (getUcspManager().isVideoConf()) {
            // For video conferences the detail query id is kept in checkPasswordResult; its reply
            // is handled in CallConfManageNotifyEvent.
            checkConfPassword();
            CallConferenceBook callConferenceBook = new CallConferenceBook();
            callConferenceBook.callID = UcspManager.getInstance().getCallId();
            callConferenceBook.confID = confId;
            callConferenceBook.confUri = confUri;
            checkPasswordResult = UcspManager.getInstance().getConfDetail(callConferenceBook);
        }

        //同步预约与会方信息
        if (!getUcspManager().isNeedToCloudMeetingServer()) {
            UcsLogger.logDebug(TAG,"isConnected:"+ UcspManager.getInstance().isConnected());
            if (UcspManager.getInstance().isConnected()) {
                // Only for connected join or booked meetings outside the cloud meeting server: a
                // details query whose id goes into bookingResult.
                if (UcspManager.getInstance().isJoinMeetingCall() || UcspManager.getInstance().isBookedMeetingCall()) {
                    CallConferenceBook callConferenceBook = new CallConferenceBook();
                    callConferenceBook.callID = UcspManager.getInstance().getCallId();
                    callConferenceBook.confID = confId;
                    String uri = UcspManager.getInstance().getConfUri();
                    // strip the scheme prefix and the @domain suffix
                    if (!TextUtils.isEmpty(uri)) {
                        // Strips the scheme and the domain. Example: "sip:12345@host" becomes
                        // "12345". A ':' or '@' at index 0 is left in place.
                        int startIndex = uri.indexOf(":");
                        if (startIndex > 0) {
                            uri = uri.substring(startIndex + 1);
                        }
                        startIndex = uri.indexOf("@");
                        if (startIndex > 0) {
                            uri = uri.substring(0, startIndex);
                        }
                    }
                    callConferenceBook.confUri = uri;
                    // The reply, matched by bookingResult, fills confBriefInfo2.
                    bookingResult = UcspManager.getInstance().getConfDetail(callConferenceBook);
                }
            }
        }
    }

    /**
     * 填充Fragment到布局中
     *
     * @param fragmentTag     Fragment Tag
     * @param isReplace       是否需要Replace
     * @param containerId     布局ID
     * @param targetFragment  Fragment
     */
    private void inflateFragment(@NonNull Fragment targetFragment, @IdRes int containerId,
            String fragmentTag,
            boolean isReplace) {
        // Without isReplace an already added fragment is left alone; otherwise it is added when
        // its tag is free and replaces that tag's holder when not. Callers pass their
        // isAddToBackStack flag as isReplace, and no back-stack entry is made either way.
        // commitNowAllowingStateLoss applies the change at once, even after state has been saved.
        ConfLog.logInfo(TAG, "inflateFragment tag[" + fragmentTag + "]isReplace[" + isReplace + "]");
        if (!isReplace) {
            ConfLog.logInfo(TAG, "inflateFragment fragment tag[" + fragmentTag + "] isAdd:" + targetFragment.isAdded() + " findFragmentByTag:" + getSupportFragmentManager().findFragmentByTag(fragmentTag));
            if (!targetFragment.isAdded()) {
                if (getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
                    ConfLog.logInfo(TAG, "inflateFragment add fragment tag[" + fragmentTag + "]");
                    getSupportFragmentManager().beginTransaction()
                            .add(containerId, targetFragment, fragmentTag)
                            .commitNowAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(containerId, targetFragment, fragmentTag)
                            .commitNowAllowingStateLoss();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId, targetFragment, fragmentTag)
                    .commitNowAllowingStateLoss();

        }
        ConfLog.logInfo(TAG, "inflateFragment end");
    }

    /**
     * 删除Fragment
     *
     * @param tag 需要被删除的Fragment的Tag
     */
    private void removeFragment(String tag) {
        // Removing an absent tag only logs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        ConfLog.logInfo(TAG, "removeFragment tag:" + tag + " fragment:" + fragment);
        if (fragment!= null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    private void removeConfRingFragment() {
        // Every branch removes the same tag, so this removes the ring fragment whatever the call
        // type.
        if (UcspManager.getInstance().isConfCallType()) {
            if (UcspManager.getInstance().getCurrentMediaType() == 2
                    && !TextUtils.isEmpty(UcspManager.getInstance().getCurrentGroupUri())) {
                removeFragment(TAG_CONF_RING_FRAGMENT);
            } else {
                removeFragment(TAG_CONF_RING_FRAGMENT);
            }
        } else {
            removeFragment(TAG_CONF_RING_FRAGMENT);
        }
    }

    private void addConfRingFragment() {
        // A video conference with a group URI and a point-to-point call use ConfRingFragment;
        // other conferences use ConfRingFragmentNew. All go into one container under one tag,
        // which removeConfRingFragment relies on.
        if (UcspManager.getInstance().isConfCallType()) {
            if (UcspManager.getInstance().getCurrentMediaType() == 2
                    && !TextUtils.isEmpty(UcspManager.getInstance().getCurrentGroupUri())) {
                inflateFragment(ConfRingFragment.scheduleFlowWindowCheck(), R.id.layout_conf_ringing_container,
                        TAG_CONF_RING_FRAGMENT,
                        false);
            } else {
                inflateFragment(ConfRingFragmentNew.scheduleFlowWindowCheck(),
                        R.id.layout_conf_ringing_container,
                        TAG_CONF_RING_FRAGMENT,
                        false);
            }
        } else {
            inflateFragment(ConfRingFragment.scheduleFlowWindowCheck(),
                    R.id.layout_conf_ringing_container,
                    TAG_CONF_RING_FRAGMENT,
                    false);
        }
    }

    private void showSingleAudioFragment(boolean isAddToBackStack) {
        // Fragments are built with the route flags of this moment; later changes do not reach them
        // through these arguments.
        SingleAudioFragment fragment =
                SingleAudioFragment.newInstance(isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected,
                        audioOutputRestoring);
        inflateFragment(fragment, R.id.audio_base_container, "SingleAudioFragment", isAddToBackStack);
    }

    private void showGroupAudioFragment(boolean isAddToBackStack) {
        GroupAudioFragment fragment =
                GroupAudioFragment.newInstance(isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected,
                        audioOutputRestoring);
        inflateFragment(fragment, R.id.audio_base_container, "GroupAudioFragment", isAddToBackStack);
    }

    private void showVideoToAudioFragment(boolean isAddToBackStack) {
        VideoToAudioFragment fragment =
                VideoToAudioFragment.newInstance(isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected,
                        audioOutputRestoring);
        inflateFragment(fragment, R.id.audio_base_container, VideoToAudioFragment.logTag, isAddToBackStack);
    }

    private void inflateGroupMemberListFragment(boolean isVideo) {

        ConfLog.logInfo(LOG_TAG, "inflateGroupMemberListFragment isVideoMode:" + isVideo);
        // The small window collapses while the list covers the video. A handed-off conference puts
        // the list in the audio-from-video container, a video call in the video container, an
        // audio call in the audio container.
        isMemberListShown = true;
        traceConfOperate(60);
        if (isVideo) {
            if (mediaType == 2) {
                setSmallVideoWindowShown(false);
            }
            if (UcspManager.getInstance().isHandOff()) {
                inflateFragment(memberListFragment, R.id.video_to_audio_base_container, "GroupConfMemberListFragmentNew", false);
            } else {
                inflateFragment(memberListFragment, R.id.video_base_container, "GroupConfMemberListFragmentNew", false);
            }
        } else {
            inflateFragment(memberListFragment, R.id.audio_base_container, "GroupConfMemberListFragmentNew", false);
        }
    }

    private void hideGroupMemberListFragment() {
        // Also opens a details menu requested while the list was up, and brings the small window
        // back unless the user closed the camera.
        removeFragment("GroupConfMemberListFragmentNew");
        isMemberListShown = false;
        if (isDetailsMenuPending) {
            isDetailsMenuPending = false;
            showDetailsMenu();
        }
        if (mediaType == 2 && !UcspManager.getInstance().isUserClosedCamera()) {
            setSmallVideoWindowShown(true);
        }
    }

    private void endConference(boolean isEnd) {
        // isEnd true comes from the end-for-all confirmation and false from the leave paths; it
        // selects the trace code, 81 or 80, and the activity is finished either way.
        getUcspManager().getCallModel();
        ConfLog.logInfo(LOG_TAG, "endConference isEnd:" + isEnd);
        getUcspManager().handOff(!isEnd, true);
        if (isEnd) {
            traceConfOperate(81);
        } else {
            traceConfOperate(80);
        }
        finishThisActivity();
    }

    /**
     * Restarts the voice path when coming back from the background, or sets up timers,
     * views and audio once the conference is connected.
     */
    private void dealConferenceConnected(boolean fromBack) {
        // Three conditions: media setup done, not handled yet, and connected. The return from
        // background skips them, since it must redo the voice path every time.
        boolean isNeedDealConnected = isAutoConnectDone
                && !isDealConnectedEvent && getUcspManager().isConnected();
        ConfLog.logInfo(LOG_TAG,
                "dealConferenceConnected isNeedDealConnected:"
                        + isNeedDealConnected
                        + " isConnected:" + getUcspManager().isConnected()
                        + " isDealConnectedEvent:" + isDealConnectedEvent
                        + " isInitUISdk:" + isAutoConnectDone
                        + " isFromBack:" + fromBack);
        // The floating window, if shown, switches to audio mode.
        if (FlowWindowManager.hasFlowWindow()) {
            FlowWindowManager.getInstance().updateFlowWindow(FlowWindowManager.MODE_AUDIO);
        }
        // From the background: restart voice, re-lay the video, reset shares and camera, route
        // back to bluetooth if it was in use, and after 2 s reapply speaker and mic keeping the
        // current speaker state.
        if (fromBack) {
            startVoice();
            restoreHoldView();
            resetStateWhenFromBack();
            resetAudioOutputMethod();
            uiHandler2.postDelayed(this::showSpeakerTipDelayed, DELAY_MILLIS);
            return;
        }
        if (!isNeedDealConnected) {
            return;
        }
        isDealConnectedEvent = true;

        // Re-read because the call may have switched media since onCreate.
        mediaType = getUcspManager().getCurrentMediaType();
        if (mediaType == 2) {
            conferenceStateText.setText("");
            // The timer stays hidden while the controls are hidden.
            if(!isAudioOnly){
                callTimer.setVisibility(View.VISIBLE);
            }
            callTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
            callTimer.start();
            // Point-to-point video shows the bottom bar after 3 s and hides the member bar;
            // conferences turn on the name overlay and start tracking device orientation.
            if (getUcspManager().isP2PCall()) {
                bottomBarLayout.postDelayed(this::showSpeakerTip, 3000L);
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                ExecutorUtil.executeConfLocal(() -> enableTerminalNameOverlay());
                registerOrientationListener();
            }
        } else if (mediaType == 1) {
            audioTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
            audioTimer.start();
            // Point-to-point audio swaps in a fresh SingleAudioFragment built with the current
            // route flags.
            if (getUcspManager().isP2PCall()) {
                showSingleAudioFragment(true);
            }
        }
        // Voice starts now; speaker and mic are decided 2 s later in refreshAudioRoutingDelayed.
        startVoice();
        uiHandler2.postDelayed(this::refreshAudioRoutingDelayed, DELAY_MILLIS);

        updateCameraView();
        CameraGrabber.startTimer();
        // For a muted-video join, cameraOpenConfig decides whether the camera counts as
        // user-closed; a logged-in user gets the same rule. The small window and camera icon
        // follow, and the surfaces move to the connected arrangement unless initVideoSurfaceView
        // already did so.
        if (mediaType == 2) {
            if (UcspManager.getInstance().isVideoMuted()) {
                boolean isClosedCamera = cameraOpenConfig == 0;
                UcspManager.getInstance().setUserClosedCamera(isClosedCamera);
                conferenceStateText.setVisibility(View.VISIBLE);
            } else if (UcspManager.getInstance().isLoggedIn()) {
                UcspManager.getInstance().setUserClosedCamera(cameraOpenConfig == 0);
            }
            setSmallVideoWindowShown(!UcspManager.getInstance().isUserClosedCamera());
            updateCameraIcon();
            if (!isCallFinishing) {
                switchSurface(true);
            }
        }
    }

    private void showSpeakerTipDelayed() {
        // The two delayed entry points differ only in the fromBack flag they pass.
        dealSpeakerAndMicWhenConnected(true);
    }

    private void showSpeakerTip() {
        bottomBarLayout.setVisibility(View.VISIBLE);
    }

    private static void enableTerminalNameOverlay() {
        MediaControlAgentNative.setIsTerninalNameOverlay(0, true);
    }

    private void refreshAudioRoutingDelayed() {
        dealSpeakerAndMicWhenConnected(false);
    }

    private void resetStateWhenFromBack() {
        // Only video calls have shares and surfaces to reset.
        if (mediaType != 2) {
            return;
        }
        // Secondary video and screen sharing are closed and the camera reset; secondary video is
        // then reopened if still available, so it is laid out again on fresh surfaces.
        if (ucspManager.isHasSecondaryVideo() && ucspManager.isSecondaryVideoOn()) {
            onSecondaryVideoChanged(false);
        }
        if (ucspManager.isScreenShareOpen()) {
            onScreenSharedChanged(false);
        }
        resetCameraWhenFromBack();
        if (ucspManager.isHasSecondaryVideo()) {
            onSecondaryVideoChanged(true);
        }
        ExecutorUtil.executeConfLocal(() -> enableTerminalNameOverlayDelayed());
    }

    private static void enableTerminalNameOverlayDelayed() {
        MediaControlAgentNative.setIsTerninalNameOverlay(0, true);
    }

    private void resetCameraWhenFromBack() {
        ConfLog.logInfo(LOG_TAG, "resetCameraWhenFromBack");
        // Closes the camera and cycles every surface through GONE and VISIBLE so they are
        // recreated. The index is flipped here and flipped back by switchSurface, so the same
        // arrangement is rebound: index 1 becomes 0, switchSurface sees 0, sets 1 and binds local
        // to the small view and remote to the big one.
        if (isCallActive) {
            getUcspManager().openOrCloseCamera(0);

            initRingView.setVisibility(View.GONE);
            smallVideoContainer.setVisibility(View.GONE);
            localVideoView.setVisibility(View.GONE);
            contentSurfaceView.setVisibility(View.GONE);
            zoomLayout.setVisibility(View.GONE);
            bigRemoteSurface.setVisibility(View.GONE);
            bigLocalSurface.setVisibility(View.GONE);

            initRingView.setVisibility(View.VISIBLE);
            smallVideoContainer.setVisibility(View.VISIBLE);
            localVideoView.setVisibility(View.VISIBLE);
            contentSurfaceView.setVisibility(View.VISIBLE);
            zoomLayout.setVisibility(View.VISIBLE);
            bigRemoteSurface.setVisibility(View.VISIBLE);
            bigLocalSurface.setVisibility(View.VISIBLE);

            if (cameraSurfaceIndex == 0) {
                cameraSurfaceIndex = 1;
            } else {
                cameraSurfaceIndex = 0;
            }
            switchSurface(true);
        } else {
            // Otherwise the camera is reopened through the normal toggle.
            getUcspManager().setUserClosedCamera(false);
            checkedVideoCamera();
        }
    }

    private void resetMicWhenFromBack() {
        // Keeps the current mic state when isCallActive, else closes the mic, and posts 130013 so
        // the mic icon refreshes and a known state lifts the host-mute block.
        boolean isOpen = false;
        if (isCallActive) {
            isOpen = getUcspManager().isMicOn();
        } else {
            isOpen = false;
        }
        ConfLog.logInfo(LOG_TAG,
                "resetMicWhenFromBack isUsedLastStatusWhenReconnected：" + isCallActive
                        + " isOpen:"
                        + isOpen);
        getUcspManager().openOrCloseMic(isOpen);
        notifyVideoMicChanged(isOpen);
        EventBus.getDefault().post(new ConfStateEvent(getUcspManager().getCallId(), 130013));
    }

    /**
     * Decides whether speaker and microphone are opened once the conference is connected.
     */
    private void dealSpeakerAndMicWhenConnected(boolean fromBack) {
        // Defaults by call type. Conference audio: speaker and mic only for the owner. Conference
        // video: speaker on, mic only for the owner. Point-to-point: mic on; speaker on for video,
        // and for audio only for the owner. Example: a non-owner in a video conference gets
        // speaker on and mic off.
        boolean isOpenSpeaker = false;
        boolean isOpenMic = false;
        if(getUcspManager().isConfCallType()) {
            if (mediaType == 1) {
                if (!audioRouteChecked) {
                    isOpenSpeaker = false;
                    isOpenMic = false;
                } else {
                    isOpenSpeaker = true;
                    isOpenMic = true;
                }
            } else if (mediaType == 2) {
                if (!audioRouteChecked) {
                    isOpenSpeaker = true;
                    isOpenMic = false;
                } else {
                    isOpenSpeaker = true;
                    isOpenMic = true;
                }
            }
        }else if(getUcspManager().isP2PCall()){
            if(mediaType == 1){
                isOpenSpeaker = audioRouteChecked;
            }else if(mediaType == 2){
                isOpenSpeaker = true;
            }
            isOpenMic = true;
        }

        // A return from the background keeps the speaker as it is.
        if (fromBack) {
            isOpenSpeaker = getUcspManager().isSpeakerOn();
        }
        CallModel callModel = UcspManager.getInstance().getCallModel();
        if (callModel != null) {
            ConfLog.logInfo(LOG_TAG,
                    "dealSpeakerAndMicWhenConnected isOpenSpeaker:"
                            + isOpenSpeaker
                            + " isOpenMic:" + isOpenMic
                            + " isFromBack:" + fromBack
                            + " selfMic:" + callModel.selfMic
                            + " JoinMeetingType:" + UcspManager.getInstance().getPrevJoinType()
                            + " isConfigOpenMic:" + configOpenMic
                            + " isConfigOpenCamera:" + cameraOpenConfig);
        }
        // The speaker choice is remembered so later route events can restore it.
        cachedFlag = isOpenSpeaker;
        AudioRouteController.checkHeadsetAndBluetooth(1, isOpenSpeaker,
                "Conf_Connected",
                isWiredHeadsetConnected,
                wasWiredHeadsetConnected,
                isBluetoothConnected,
                audioOutputRestoring,
                cachedFlag);
        // Conference mic: after a return the current mic state is reapplied instead. Otherwise
        // configOpenMic decides, and opening is skipped while the host keeps this member muted,
        // except in the owner branch of a join without muted video.
        if(getUcspManager().isConfCallType()) {
            if (UcspManager.getInstance().isVideoMuted()) {
                if (fromBack) {
                    resetMicWhenFromBack();
                    return;
                }
                if (configOpenMic == 1) {
                    if(!isAudioOutputSwitching) {
                        UcspManager.getInstance().openOrCloseMic(true);
                        notifyVideoMicChanged(true);
                        EventBus.getDefault().post(new ConfStateEvent(UcspManager.getInstance().getCallId(),
                                130012));
                    }
                } else {
                    UcspManager.getInstance().openOrCloseMic(false);
                    notifyVideoMicChanged(false);
                    EventBus.getDefault().post(new ConfStateEvent(UcspManager.getInstance().getCallId(),
                            130012));
                }
            } else {
                if (fromBack) {
                    resetMicWhenFromBack();
                    return;
                }
                if (audioRouteChecked) {
                    // With audioRouteChecked this branch ignores isAudioOutputSwitching and posts the event
                    // whichever way the mic goes.
                    if (configOpenMic == 1) {
                        UcspManager.getInstance().openOrCloseMic(true);
                        notifyVideoMicChanged(true);
                    } else {
                        UcspManager.getInstance().openOrCloseMic(false);
                        notifyVideoMicChanged(false);
                    }
                    EventBus.getDefault().post(
                            new ConfStateEvent(UcspManager.getInstance().getCallId(),
                                    130012));
                } else {
                    if (configOpenMic == 1) {
                        if(!isAudioOutputSwitching) {
                            UcspManager.getInstance().openOrCloseMic(true);
                            notifyVideoMicChanged(true);
                            EventBus.getDefault().post(new ConfStateEvent(UcspManager.getInstance().getCallId(),
                                    130012));
                        }
                    } else {
                        UcspManager.getInstance().openOrCloseMic(false);
                        notifyVideoMicChanged(false);
                        EventBus.getDefault().post(new ConfStateEvent(UcspManager.getInstance().getCallId(),
                                130012));
                    }
                }
            }
        }else{
            // Point-to-point calls use the default computed above.
            UcspManager.getInstance().openOrCloseMic(isOpenMic);
        }
    }

    private void startVoice() {
        ConfLog.logInfo(LOG_TAG, "startVoice");
        // Audio focus is requested before recording and playback start.
        mediaStateHelper.requestFocus();
        clientAudioManager.setScreenModeAndSpeakerType(false, 2);

        MediaControlAgentNative.setSpeakerEnabled(true);
        clientAudioManager.startRecordAndPlayer();
    }

    private void pauseVoice() {
        // Used when a phone call takes the audio: stops recording and playback, releases with
        // false and gives up audio focus.
        ConfLog.logInfo(LOG_TAG, "pauseVoice");
        MediaControlAgentNative.setSpeakerEnabled(false);
        if (clientAudioManager != null) {
            clientAudioManager.stopRecordAndPlayer();
            clientAudioManager.releaseAll(false);
        }
        AudioUtils.resetAudio(false);
        if (mediaStateHelper != null) {
            mediaStateHelper.abandonFocus();
        }
    }

    private void releaseVoice() {
        // Final release for finishThisActivity, with true passed to both release calls.
        MediaControlAgentNative.setSpeakerEnabled(false);
        if (clientAudioManager != null) {
            clientAudioManager.releaseAll(true);
        }
        AudioUtils.resetAudio(true);
        if (mediaStateHelper != null) {
            mediaStateHelper.abandonFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealClickBluetoothEvent(ConfChatEvent event) {
        // Marks a route change as pending so the next SCO disconnect is not taken as a failure.
        audioOutputPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSaveBluetoothStatusEvent(ConfRosterEvent event) {
        // Remembers that bluetooth should be restored when the call audio returns.
        bluetoothCallActive = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(AudioStateEvent audioStateEvent) {
        if (audioStateEvent == null) {
            return;
        }
        // All four route flags are replaced from the event.
        isWiredHeadsetConnected = audioStateEvent.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = audioStateEvent.isWiredMicConnected();
        isBluetoothConnected = audioStateEvent.isBluetoothConnected();
        audioOutputRestoring = audioStateEvent.isBluetoothMicConnected();
        // With bluetooth or a chosen wired headset in use, the loudspeaker toggle shows off.
        // Otherwise the remembered choice is sent (1 when true, 2 when false) and shown; with none
        // remembered the event's speaker state is followed. Example: cachedFlag null and the event
        // reports the speaker on, so the toggle is checked and 1 is sent.
        if (audioOutputRestoring && isBluetoothConnected) {
            setLoudSpeakerCheckedDisplay(false);
        } else if(wasWiredHeadsetConnected && isWiredHeadsetConnected) {
            setLoudSpeakerCheckedDisplay(false);
        } else {
            if (cachedFlag != null) {
                if (cachedFlag) {
                    UcspManager.getInstance().openOrCloseLoudSpeaker(1);
                } else {
                    UcspManager.getInstance().openOrCloseLoudSpeaker(2);
                }
                setLoudSpeakerCheckedDisplay(cachedFlag);
            } else {
                boolean isOpen = audioStateEvent.isSpeakerOn();
                setLoudSpeakerCheckedDisplay(isOpen);
                UcspManager.getInstance().openOrCloseLoudSpeaker(!isOpen ? 2 : 1);
            }
        }
        // The speaker icon and route toast follow the new flags.
        videoSpeakerUIChange();
        ConfLog.logInfo(LOG_TAG, "dealEvent " + audioStateEvent);
    }

    private void onClickSpeaker() {
        // With bluetooth connected the user picks from a list of outputs; otherwise the tap
        // toggles the speaker state.
        boolean isOpen = UcspManager.getInstance().isSpeakerOn();
        ConfLog.logInfo(LOG_TAG, "onclick speaker isOpen:" + isOpen);
        if(isBluetoothConnected) {
            showAudioOutputDialog(isOpen);
        } else{
            AudioRouteController.notifyVideoSpeakerState(!isOpen, isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
        }
    }

    private void showAudioOutputDialog(boolean isOpen){
        // A new dialog each time. Check marks run in the order bluetooth, earpiece, headset,
        // speaker, and the first matching case wins: speaker on, then bluetooth in use, then wired
        // headset, else earpiece.
        String bluetoothName = AudioRouteController.getConnectedBluetoothDeviceName();
        audioOutputDialog = new SelectAudioOutputDialog(this);
        audioOutputDialog.setBluetoothText(bluetoothName);
        audioOutputDialog.setHeadsetSelected(isWiredHeadsetConnected);
        if (isOpen) {
            audioOutputDialog.setCheckMarks(false, false, false, true);
        } else if(audioOutputRestoring && isBluetoothConnected){
            audioOutputDialog.setCheckMarks(true, false, false, false);
        } else if(isWiredHeadsetConnected) {
            audioOutputDialog.setCheckMarks(false, false, true, false);
        } else {
            audioOutputDialog.setCheckMarks(false, true, false, false);
        }
        audioOutputDialog.setBluetoothClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice sets the two chosen-output flags to match and marks the change as
                // pending so the SCO disconnect that follows is expected, then asks
                // AudioRouteController to route and closes the dialog.
                wasWiredHeadsetConnected = false;
                audioOutputRestoring = true;
                audioOutputPending = true;
                AudioRouteController.routeToBluetooth(isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
                audioOutputDialog.dismiss();
            }
        });
        audioOutputDialog.setHearingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasWiredHeadsetConnected = false;
                //点击听筒需要将蓝牙状态重置
                audioOutputRestoring = false;
                audioOutputPending = true;
                AudioRouteController.notifyVideoSpeakerState(false, isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
                audioOutputDialog.dismiss();
            }
        });
        audioOutputDialog.setHeadsetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioOutputRestoring = false;
                wasWiredHeadsetConnected = true;
                audioOutputPending = true;
                AudioRouteController.routeToHeadset(isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
                audioOutputDialog.dismiss();
            }
        });
        audioOutputDialog.setSpeakerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasWiredHeadsetConnected = false;
                audioOutputRestoring = false;
                audioOutputPending = true;
                AudioRouteController.notifyVideoSpeakerState(true, isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
                audioOutputDialog.dismiss();
            }
        });
    }

    private void notifyVideoMicChanged(boolean isOpenMic) {
        // 110007 opens and 110006 closes.
        ConfLog.logInfo(LOG_TAG, "checkedVideoMic isOpen:" + isOpenMic);
        EventBus.getDefault().post(new ConfClickEvent(isOpenMic ? 110007 : 110006));
    }

    private void checkedVideoCamera() {
        // The lock makes event-driven swaps wait until the toggle is done.
        isCameraSwitchLocked = true;
        boolean isUserClosedCamera = getUcspManager().isUserClosedCamera();
        ConfLog.logInfo(LOG_TAG, "checkedVideoCamera isChecked:" + isUserClosedCamera);
        // Opening: camera on, trace 31, toast.
        if (isUserClosedCamera) {
            getUcspManager().openOrCloseCamera(1);
            getUcspManager().setUserClosedCamera(false);
            traceConfOperate(31);
            ToastUtil.showShortToastRes(this, R.string.ucsp_camera_on);
        } else {
            traceConfOperate(30);
            // Closing while the local preview fills the big view (index 0) first swaps it into the
            // small window. The false argument lets this swap pass the lock; if another swap is
            // already under way nothing changes and the lock is released.
            if (cameraSurfaceIndex == 0) {
                if (!switchSurface(false)) {
                    ConfLog.logInfo(LOG_TAG, "checkedVideoCamera switch surface failed,so return");
                    isCameraSwitchLocked = false;
                    return;
                }
            }
            getUcspManager().openOrCloseCamera(0);
            getUcspManager().setUserClosedCamera(true);
            ToastUtil.showShortToastRes(this, R.string.ucsp_camera_off);
        }

        // The icon and small window follow the new user-closed flag.
        updateCameraIcon();
        setSmallVideoWindowShown(!UcspManager.getInstance().isUserClosedCamera());
        isCameraSwitchLocked = false;
    }

    private void refreshVideoMicUI() {
        videoMicUIChange();
    }

    private void videoMicUIChange() {
        // These views exist only in the video layout.
        if (ivSecondarySpeaker == null || arrowLeft == null) {
            return;
        }
        boolean isOpen = getUcspManager().isMicOn();
        ConfLog.logInfo(LOG_TAG, "videoMicUIChange isOpen:" + isOpen);
        // The icon steps with the user's own volume: 90 and up, 60 and up, 30 and up, else plain
        // open. Example: volume 75 shows the 60 icon.
        if (isOpen) {
            double selfVolume = UcspManager.getInstance().getSelfVolume();
            ConfLog.logInfo(LOG_TAG, "selfVolume=" + selfVolume);
            if (selfVolume >= 90) {
                ivSecondarySpeaker.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_90));
                arrowLeft.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_90));
            } else if (selfVolume >= 60) {
                ivSecondarySpeaker.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_60));
                arrowLeft.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_60));
            } else if (selfVolume >= 30) {
                ivSecondarySpeaker.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_30));
                arrowLeft.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_audio_talk_30));
            } else {
                ivSecondarySpeaker.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_video_mic_open));
                arrowLeft.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_video_mic_open));
            }

            // refresh the volume icon again shortly while the mic stays open
            uiHandler2.postDelayed(videoMicRefreshTask, VIDEO_MIC_DELAY_TIME);
        } else {
            // A closed mic shows the off icon and ends the refresh loop, since nothing is reposted
            // here.
            ivSecondarySpeaker.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_mic_off));
            arrowLeft.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_mic_off));
        }

    }

    private void videoSpeakerUIChange() {
        // Only the video layout has this icon.
        if (speakerIcon == null) {
            return;
        }
        boolean isHandOff = getUcspManager().isHandOff();
        // A handed-off call always toasts its route.
        if (isHandOff) {
            isRouteChanged = true;
        }
        boolean isOpen = getUcspManager().isSpeakerOn();
        ConfLog.logInfo(LOG_TAG, "videoSpeakerUIChange isOpen:" + isOpen);
        // Route priority: speaker, bluetooth in use, wired headset, earpiece. Each route's guard
        // makes its setup run once per change into it, and its toast shows only when
        // isRouteChanged is set. Example: from bluetooth shown, plugging a headset finds the
        // headset guard false, sets it, and toasts if the change was flagged.
        if (isOpen) {
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_actionbar_speaker_open));
            if (!isHeadsetOn && isRouteChanged) {
                ToastUtil.showShortToastRes(this, R.string.ucsp_switch_speakeron);
            }
            isHeadsetOn = true;
            isBluetoothTipShown = false;
            isActivityVisible = false;
            isEarphoneTipShown = false;
        } else if(audioOutputRestoring && isBluetoothConnected){
            if (!isBluetoothTipShown) {
                if (isRouteChanged) {
                    ToastUtil.showShortToastRes(this, R.string.ucsp_switch_bluetooth);//切换到蓝牙
                }
                isBluetoothTipShown = true;
                isActivityVisible = false;
                isEarphoneTipShown = false;
                isHeadsetOn = false;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_actionbar_bluetooth));
        } else if (isWiredHeadsetConnected) {
            if (!isEarphoneTipShown) {
                if (isRouteChanged) {
                    ToastUtil
                            .showShortToastRes(this, R.string.ucsp_switch_earphone);//切换到耳机
                }
                isBluetoothTipShown = false;
                isActivityVisible = false;
                isEarphoneTipShown = true;
                isHeadsetOn = false;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_actionbar_headset));
        } else {
            if (!isActivityVisible) {
                if (isRouteChanged) {
                    ToastUtil
                            .showShortToastRes(this, R.string.ucsp_switch_hearing);//切换到听筒
                }
                isBluetoothTipShown = false;
                isActivityVisible = true;
                isEarphoneTipShown = false;
                isHeadsetOn = false;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_actionbar_hearing));
        }
        // The change flag is consumed on every call.
        isRouteChanged = false;
    }

  private void updateCameraIcon() {
    // The camera-switch icon appears only while the camera is on.
    boolean isOpen = !UcspManager.getInstance().isUserClosedCamera();
    ConfLog.logInfo("UcspConferenceActivity", "videoCameraUIChange isOpen:" + isOpen);
    if (isOpen) {
      if (cameraIcon != null) {
        cameraIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_video_open));
      }
      if (cameraOffIcon != null) {
        cameraOffIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (cameraIcon != null) {
        cameraIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_video_off));
      }
      if (cameraOffIcon != null) {
        cameraOffIcon.setVisibility(View.GONE);
      }
    }
  }

  private void handleTapToggle() {
    // Video only; taps are ignored while the menu root is open.
    if (mediaType == 2) {
      if (flVideoContainer != null && flVideoContainer.getVisibility() == View.VISIBLE) {
        return;
      }
      if (isAudioOnly) {
        showVideoControlButton();
      } else {
        hideOverlayLayouts();
      }
    }
  }

  private boolean onScreenTouched(View v, MotionEvent event) {
    // Returns false so the touch is not consumed and other handlers still see it.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      handleTapToggle();
    }
    return false;
  }

  private void switchToAudio() {
    ConfLog.logInfo("UcspConferenceActivity", "videoToAudio() ");
    // Point-to-point calls send 2 to the speaker control and resend the current mic state;
    // conferences reapply the route after 2 s.
    if (getUcspManager().isP2PCall()) {
      getUcspManager().openOrCloseLoudSpeaker(2);
      getUcspManager().openOrCloseMicReq(getUcspManager().isMicOn());
    } else {
      uiHandler2.postDelayed(this::delayedAudioStateSync, DELAY_MILLIS);
    }

    // Secondary video and screen sharing are closed, cachedFlag set false and the camera closed.
    // All surfaces are hidden, capture stopped and surfaces released before the audio layout is
    // built in portrait.
    UcspManager.getInstance().setSecondaryCall(false);
    if (ucspManager.isHasSecondaryVideo() && ucspManager.isSecondaryVideoOn()) {
      onSecondaryVideoChanged(false);
    }
    if (ucspManager.isScreenShareOpen()) {
      ucspManager.screenSharedOpenOrClosed(false, this);
    }
    cachedFlag = false;
    mediaType = getUcspManager().getCurrentMediaType();
    getUcspManager().openOrCloseCamera(0);
    initRingView.setVisibility(View.GONE);
    smallVideoContainer.setVisibility(View.GONE);

    localVideoView.setVisibility(View.GONE);
    contentSurfaceView.setVisibility(View.GONE);
    zoomLayout.setVisibility(View.GONE);
    bigRemoteSurface.setVisibility(View.GONE);
    bigLocalSurface.setVisibility(View.GONE);

    getUcspManager().stopCapture();
    getUcspManager().releaseSurfaces(this);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    StatusBarUtils.INSTANCE.setStatusBarColor(this, ContextCompat.getColor(this, R.color.conf_0D0D0D), false);
    initAudioWidget2();

    if (moreMenuDialog2 != null) {
      // An open More menu is set back to parent width.
      moreMenuDialog2.setMatchParentWidth();
    }
    ConfLog.logInfo("UcspConferenceActivity", "videoToAudio() end");
  }

  private void delayedAudioStateSync() {
    // Reapplies the route after a media change: 1 when the speaker is on, 4 when bluetooth is in
    // use, otherwise 2.
    if (getUcspManager().isSpeakerOn()) {
      UcspManager.getInstance().openOrCloseLoudSpeaker(1);
    } else {
      if (audioOutputRestoring && isBluetoothConnected) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(4);
      } else {
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
      }
    }
  }

  private void switchToVideo() {
    // The hand-off flag is cleared first, since the video layout and menus read it.
    UcspManager.getInstance().setHandOff(false);
    ConfLog.logInfo("UcspConferenceActivity", "audioToVideo() ");
    cachedFlag = false;
    mediaType = getUcspManager().getCurrentMediaType();
    // The audio-from-video fragment is removed, all surfaces shown again and the route reapplied
    // after 2 s.
    removeFragment(VideoToAudioFragment.logTag);
    uiHandler2.postDelayed(this::delayedVideoStateSync, DELAY_MILLIS);

    initRingView.setVisibility(View.VISIBLE);
    smallVideoContainer.setVisibility(View.VISIBLE);
    localVideoView.setVisibility(View.VISIBLE);
    contentSurfaceView.setVisibility(View.VISIBLE);
    zoomLayout.setVisibility(View.VISIBLE);
    bigRemoteSurface.setVisibility(View.VISIBLE);
    bigLocalSurface.setVisibility(View.VISIBLE);
    showVideoControlButton();
    if (ucspManager.isHasSecondaryVideo()) {
      onSecondaryVideoChanged(true);
    }
    // Flipping the index here and again in switchSurface rebinds the same arrangement on the
    // re-shown surfaces, as in resetCameraWhenFromBack.
    if (cameraSurfaceIndex == 0) {
      cameraSurfaceIndex = 1;
    } else {
      cameraSurfaceIndex = 0;
    }
    StatusBarUtils.INSTANCE.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_ring), false);

    switchSurface(true);
    videoSpeakerUIChange();
    videoMicUIChange();
    MoreButtonMenuDialog moreMenuDialog = this.moreMenuDialog;
    ConfLog.logInfo("UcspConferenceActivity", "audioToVideo() end");
  }

  /**
   * Same route mapping as delayedAudioStateSync.
   */
  private void delayedVideoStateSync() {
    if (getUcspManager().isSpeakerOn()) {
      UcspManager.getInstance().openOrCloseLoudSpeaker(1);
    } else {
      if (audioOutputRestoring && isBluetoothConnected) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(4);
      } else {
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
      }
    }
  }

  private synchronized boolean switchSurface(boolean isCheckedCamera) {
    ConfLog.logInfo("UcspConferenceActivity",
        "switchSurface switchSurfaceStatus:" + cameraSurfaceIndex
            + " isHasShowView:" + FlowWindowManager.hasFlowWindow()
            + " isSurfaceSwitching:" + isLandscape
            + " isCheckedCamera:" + isCheckedCamera);

    // Refused for audio calls, during another swap, or, when isCheckedCamera is true, while a
    // camera toggle holds the lock. Returns true only when a swap started.
    if (mediaType != 2) {
      return false;
    }

    if (isLandscape) {
      return false;
    }
    if (isCheckedCamera && isCameraSwitchLocked) {
      return false;
    }

    // Marks the swap as in progress; the hide step clears it 500 ms later.
    isLandscape = true;
    smallVideoContainer.setVisibility(View.VISIBLE);

    // Callbacks are removed from all four holders, then added to the new pair only, so each
    // callback sits on one holder. The new pair is shown at once and the old pair hidden 500 ms
    // later. Example: from index 0 the remote callback goes to bigRemoteSurface and the local
    // callback to localVideoView.
    if (cameraSurfaceIndex == 0) {
      cameraSurfaceIndex = 1;

      localSurfaceHolder.removeCallback(localSurfaceCallback);
      contentHolder.removeCallback(localSurfaceCallback);
      remoteHolder.removeCallback(localSurfaceCallback2);
      bigLocalHolder.removeCallback(localSurfaceCallback2);

      localSurfaceHolder.addCallback(localSurfaceCallback);
      remoteHolder.addCallback(localSurfaceCallback2);

      localVideoView.setVisibility(View.VISIBLE);
      zoomLayout.setVisibility(View.VISIBLE);
      bigRemoteSurface.setVisibility(View.VISIBLE);
      uiHandler2.postDelayed(this::hideAudioSurfaces, 500L);
    } else {
      cameraSurfaceIndex = 0;

      localSurfaceHolder.removeCallback(localSurfaceCallback);
      contentHolder.removeCallback(localSurfaceCallback);
      remoteHolder.removeCallback(localSurfaceCallback2);
      bigLocalHolder.removeCallback(localSurfaceCallback2);

      bigLocalHolder.addCallback(localSurfaceCallback2);
      contentHolder.addCallback(localSurfaceCallback);

      contentSurfaceView.setVisibility(View.VISIBLE);
      bigLocalSurface.setVisibility(View.VISIBLE);
      uiHandler2.postDelayed(this::hideVideoSurfaces, 500L);
    }

    return true;
  }

  private void hideAudioSurfaces() {
    // Ends a swap to index 1 by hiding the index-0 views.
    contentSurfaceView.setVisibility(View.GONE);
    bigLocalSurface.setVisibility(View.GONE);
    isLandscape = false;
  }

  private void hideVideoSurfaces() {
    // Ends a swap to index 0 by hiding the index-1 views.
    zoomLayout.setVisibility(View.GONE);
    bigRemoteSurface.setVisibility(View.GONE);
    localVideoView.setVisibility(View.GONE);
    isLandscape = false;
  }

  private void onAddMemberClick() {
    // The manager opens the add-member flow from this activity.
    ConfLog.logDebug("UcspConferenceActivity", "onclick add member 11");
    getUcspManager().startAddMember(this);
  }

  public void checkFlowWindowPermission() {
    // Builds the leave/end/cancel sheet. The dialog object is kept and reused; only cancel clears
    // it. The end item and its divider show only for an owner whose conference is not a central
    // outgoing one.
    if (confirmDialog == null) {
      confirmDialog = new AlertDialog.Builder(this).create();
    }
    confirmDialog.setCanceledOnTouchOutside(true);
    confirmDialog.show();
    Window window = confirmDialog.getWindow();
    if (window == null) {
      return;
    }

    window.setContentView(R.layout.dlg_menu_3_items_center);
    TextView tvItem1 = window.findViewById(R.id.tv_item_1);
    TextView tvLine = window.findViewById(R.id.tv_splitline_2);
    tvItem1.setText(R.string.ucsp_leave_conf);
    TextView tvItem2 = window.findViewById(R.id.tv_item_2);
    tvItem2.setTextColor(ContextCompat.getColor(this, R.color.conf_D9211E));
    tvItem2.setText(R.string.end_conference);
    TextView item3 = window.findViewById(R.id.tv_item_3);
    item3.setText(R.string.cancel);

    if (!getUcspManager().isCallOwner() || getUcspManager().isCenterConfOutgoing()) {
      tvItem2.setVisibility(View.GONE);
      tvLine.setVisibility(View.GONE);
    }

    tvItem1.setOnClickListener(this::onLeaveClick);
    tvItem2.setOnClickListener(this::onEndClick);
    item3.setOnClickListener(this::onLeaveCancelClick);
  }

  private void onLeaveClick(View v) {
    // Leaving needs no confirmation.
    endConference(false);
    confirmDialog.dismiss();
  }

  private void onEndClick(View v) {
    // Ending for everyone asks for confirmation first.
    confirmDialog.dismiss();
    showEndConfDialog();
  }

  private void onLeaveCancelClick(View v) {
    // Cancel clears the dialog so the next open builds a fresh one.
    if (confirmDialog.isShowing()) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  public void showRestartAppDialog() {
    // Shown 2 s after the conference died. Restart finishes and restarts the app; the cancel
    // button only dismisses, while cancelling by Back or a tap outside finishes the activity.
    CommonDialog commonDialog = new CommonDialog(this, true, true);

    commonDialog.setCancelable(true);
    commonDialog.setCanceledOnTouchOutside(true);
    commonDialog.setContentText(getString(R.string.ucsp_restart_app_tips));
    commonDialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
    commonDialog.setContentGravity(1);
    commonDialog.setContentPadding(20, 10, 20, 10);

    commonDialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
    commonDialog.setRightButtonText(getString(R.string.ucsp_restart));
    commonDialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.forward_msg_cancel));
    commonDialog.setLeftButtonText(getString(R.string.cancel));
    commonDialog.setRightButtonListener(this::restartApp);
    commonDialog.setLeftButtonListener(v -> onRestartCancelClick(commonDialog, v));
    commonDialog.setOnCancelListener(this::onRestartDismissed);
    commonDialog.show();
  }

  private void restartApp(View v) {
    ConfLog.logInfo("UcspConferenceActivity", "showRestartAppDialog restartApplication");
    finishThisActivity();
    AppManager.getInstance().restartApplication(this);
  }

  private static void onRestartCancelClick(CommonDialog commonDialog, View v) {
    commonDialog.dismiss();
  }

  private void onRestartDismissed(DialogInterface dialog) {
    finishThisActivity();
  }

  private void showEndConfDialog() {
    // Confirming ends the conference for all; cancel only dismisses.
    CommonDialog endConfDialog = new CommonDialog(this, true, true);
    endConfDialog.setCancelable(true);
    endConfDialog.setCanceledOnTouchOutside(true);
    endConfDialog.setTitleText(getString(R.string.ucsp_is_end_meeting));
    endConfDialog.setTitleTextColor(ContextCompat.getColor(this, R.color.font_black_1));
    endConfDialog.setContentText(getString(R.string.ucsp_end_conf_tips));
    endConfDialog.setContentTextSize(14.0F);
    endConfDialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
    endConfDialog.setContentGravity(1);
    endConfDialog.setContentPadding(20, 0, 20, 0);
    endConfDialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
    endConfDialog.setRightButtonText(getString(R.string.ucsp_quit));
    endConfDialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.forward_msg_cancel));
    endConfDialog.setLeftButtonText(getString(R.string.cancel));
    endConfDialog.setRightButtonListener(v -> onEndConfirmClick(endConfDialog, v));
    endConfDialog.setLeftButtonListener(v -> dismissDialog(endConfDialog, v));
    endConfDialog.show();
  }

  private void onEndConfirmClick(CommonDialog endConfDialog, View v) {
    endConference(true);
    endConfDialog.dismiss();
  }

  private static void dismissDialog(CommonDialog commonDialog, View v) {
    commonDialog.dismiss();
  }

  private void showPwdDialog(String password, String uri) {
    ConfLog.logInfo("UcspConferenceActivity", "showPwdDialog");
    // The dialog gets the expected password and calls back on a match. The join string is the
    // conference URI, '*', then the password, for example "12345*6789"; the last argument is the
    // conference name the caller passed. Cancelling finishes the activity, and the dialog cannot
    // be dismissed any other way.
    MeetingPwdDialog.PasswordCallback callback = new MeetingPwdDialog.PasswordCallback() {
      @Override
      public void onPasswordCorrect() {
        String confInfo = confUri + "*" + password;
        UcspManager.getInstance().joinConf(2, confInfo,
            UcspManager.getInstance().getPrevJoinType(), uri);
      }

      @Override
      public void onCancelled() {
        finishThisActivity();
      }
    };
    MeetingPwdDialog meetingPwdDialog = new MeetingPwdDialog(this, password, callback);
    meetingPwdDialog.setCanceledOnTouchOutside(false);
    meetingPwdDialog.setCancelable(false);
    meetingPwdDialog.show();
  }

  private void updateCameraView() {
    // The switch-camera controls show only while the camera is open; the point-to-point bottom
    // control also needs the call connected.
    ConfLog.logInfo("UcspConferenceActivity", "showViewWhenCameraChanged isCameraOpen:" + getUcspManager().isCameraOpen());
    if (getUcspManager().isCameraOpen()) {
      if (getUcspManager().isP2PCall() && bottomControlLayout != null && getUcspManager().isConnected()){
        bottomControlLayout.setVisibility(View.VISIBLE);
      }
      if (ibMute != null) {
        ibMute.setVisibility(View.VISIBLE);
      }
    } else {
      if (bottomControlLayout!=null){
        bottomControlLayout.setVisibility(View.GONE);
      }
      if (ibMute != null) {
        ibMute.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onLanguageChanged() {
    ConfLog.logError("UcspConferenceActivity", ">>onLanguageChanged " + LanguageUtils.INSTANCE.getLocale().toString());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ConfLog.logError("UcspConferenceActivity", "onConfigurationChanged " + newConfig.locale.toString());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1002 is the request code startScreenCapture uses for the capture consent screen.
    if (requestCode == 1002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      handleScreenCaptureResult(resultCode, data);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void handleScreenCaptureResult(int resultCode, Intent data) {
    // Any other result, or missing data, stops the share and dismisses
    // the progress indicator.
    if (resultCode == RESULT_OK && data != null) {
      // The share service is started before the projection is handed over 1 s later.
      MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      MediaProjection projection = manager.getMediaProjection(resultCode, data);
      UcspManager.getInstance().setScreenShareOpen(true);
      showVideoControlButton();
      Intent intent = new Intent(UcspConferenceActivity.this, ScreenSharedService.class);
      startService(intent);
      uiHandler2.postDelayed(() -> startScreenShare(projection), 1000L);
    } else {
      UcspManager.getInstance().screenSharedOpenOrClosed(false, UcspConferenceActivity.this);
      dismissRequestProgress();
    }
  }

  private void startScreenShare(MediaProjection projection) {
    // Without a projection callback the share is closed at once.
    MediaProjectionCallback mediaProjectionCallback = UcspManager.getInstance().getCallListener();
    if (mediaProjectionCallback != null) {
      ToastUtil.showShortToastRes(this, R.string.desktop_share_tips);
      UcspManager.getInstance().screenSharedOpenOrClosed(true, this);
      mediaProjectionCallback.onMediaProjectionGranted(projection);
    } else {
      UcspManager.getInstance().screenSharedOpenOrClosed(false, this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfOpenCameraEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealEvent " + event);
    if (event == null) {
      return;
    }
    // Camera controls follow the new camera state.
    updateCameraView();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfLockEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealEvent " + event);
    if (event == null) {
      return;
    }
    // Swaps the surface arrangement; refused while a swap or a camera toggle is in progress.
    switchSurface(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealClickEvent(ConfClickEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealClickEvent " + event + ", " + this);
    switch (event.getWhat()) {
      // Member list in video (130030) or audio (1100010) form.
      case 130030:
        inflateGroupMemberListFragment(true);
        break;
      case 1100010:
        inflateGroupMemberListFragment(false);
        break;
      case 110001:
      case 110008:
      case 120004:
        // Floating window: without overlay permission the user is asked and nothing else happens.
        // If showing is blocked, a show task is posted first; then the task moves to the back.
        ConfLog.logDebug("UcspConferenceActivity", "onclick float window isNeedShowWhenPermissionOpen:" + FlowWindowManager.isFlowBlocked());
        // 查看是否有权限,无权限提示用户开启权限,有权限
        if (!PermissionCheckUtil.hasFlowWindowPermissions(this)) {
          ConfLog.logDebug("UcspConferenceActivity", "dealClickEvent not had permission,so return.");
          PermissionCheckUtil.showFlowWindowPermAndPopDialog(this);
          return;
        }
        if (FlowWindowManager.isFlowBlocked()) {
          audioFocusManager.postShowTask();
        }
        pauseActivity();
        break;
      case 110002:
        // Conferences offer leave or end; point-to-point calls leave directly.
        if (getUcspManager().isConfCallType()) {
          checkFlowWindowPermission();
        } else {
          endConference(false);
        }
        break;
      case 110006:
        // Mic requests, with a toast only outside conferences.
        UcspManager.getInstance().openOrCloseMicReq(false);
        traceConfOperate(11);
        if (!UcspManager.getInstance().isConfCallType()) {
          ToastUtil.showShortToastRes(this, R.string.ucsp_mic_off);
        }
        break;
      case 110007:
        UcspManager.getInstance().openOrCloseMicReq(true);
        traceConfOperate(10);
        if (!UcspManager.getInstance().isConfCallType()) {
          ToastUtil.showShortToastRes(this, R.string.ucsp_mic_on);
        }
        break;
      case 110009:
        // These only report a trace code.
        traceConfOperate(110);
        break;
      case 110010:
        traceConfOperate(111);
        break;
      case 110011:
        traceConfOperate(120);
        break;
      case 110012:
        traceConfOperate(130);
        break;
      case 110013:
        traceConfOperate(140);
        break;
      case 110014:
        traceConfOperate(150);
        break;
      case 110015:
        endConference(false);
        break;
      case 110016:
        UcspManager.getInstance().requestMemberStatus();
        break;
      case 110017:
        AppServices.showPersonalInfo2(this, event.getStrData(), 1);
        break;
      case 110018:
        traceConfOperate(160);
        break;
      case 110020:
        traceConfOperate(170);
        break;
      case 110021:
        traceConfOperate(171);
        break;
      case 110022:
        traceConfOperate(151);
        break;
      case 110023:
        traceConfOperate(180);
        break;
      case 110024:
        // Remembered so 130014 can rebuild the menu the same way.
        isCameraSwitching = event.isEnabled();
        showMoreMenu(getUcspManager().isCallOwner(), event.isEnabled());
        break;
      case 110025:
        showDetailsMenu();
        break;
      case 110026:
        toggleMuteState();
        break;
      case 110027:
        if (moreMenuDialog2!=null&& moreMenuDialog2.isShowing()) {
          moreMenuDialog2.dismiss();
        }
        break;
      case 120001:
        onRejectClicked();
        break;
      case 120002:
        // Accepts with the current media type; 120003 accepts with type 1 after 100 ms.
        showPermissionDialog(UcspManager.getInstance().getCurrentMediaType());
        break;
      case 120003:
        new Handler(getMainLooper()).postDelayed(this::delayedSetLayout, 100L);
        break;
      case 1100012:
        if (!TextUtils.isEmpty(event.getToastContent())) {
          ToastUtil.showShortToast(this, event.getToastContent());
        }
        dismissRequestProgress();
        dismissProgressAndTimeout();
        // The progress dialogs ("Switching" among them) are dismissed before the audio layout is
        // applied. 1100018 does the same before switching to video.
        switchToAudio();
        break;
      case 1100013:
        onBackPressed();
        break;
      case 1100014:
        // Group conferences use the manager's add flow, others the contact selector.
        if (UcspManager.getInstance().isGroupConf()) {
          onAddMemberClick();
        } else {
          showMemberSelector();
        }
        break;
      case 1100018:
        dismissRequestProgress();
        dismissProgressAndTimeout();
        switchToVideo();
        break;
      case 1100019:
        // Shows the switching progress and reports trace 51.
        showProgress(getString(R.string.ucsp_switching), false);
        traceConfOperate(51);
        break;
      case 1100020:
        toggleFullScreen();
        break;
      case 1100022:
        // Open-camera and open-mic choices, kept for initConfigData's ring-accepted branch.
        cameraOpenConfig = event.getCode();
        break;
      case 1100023:
        configOpenMic = event.getCode();
        break;
      default:
        break;
    }
  }

  private void delayedSetLayout() {
    showPermissionDialog(1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealSpeakerOnEvent(AudioSwitchEvent event) {
    ConfLog.logInfo("UcspConferenceActivity", "dealClickEvent " + event + ", " + this);
    switch (event.getEventType()) {
      // Both cases copy the event's four route flags, remember the choice, send 2 for off or 1 for
      // on, refresh the icon and report trace 21 or 20.
      case 110004:
        isWiredHeadsetConnected = event.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = event.isWiredMicConnected();
        isBluetoothConnected = event.isBluetoothConnected();
        audioOutputRestoring = event.isBluetoothMicConnected();

        cachedFlag = false;
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
        videoSpeakerUIChange();

        traceConfOperate(21);
        break;
      case 110005:
        isWiredHeadsetConnected = event.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = event.isWiredMicConnected();
        isBluetoothConnected = event.isBluetoothConnected();
        audioOutputRestoring = event.isBluetoothMicConnected();

        cachedFlag = true;
        UcspManager.getInstance().openOrCloseLoudSpeaker(1);
        videoSpeakerUIChange();

        traceConfOperate(20);
        break;
      default:
        break;
    }
  }

  private void showMemberSelector() {
    // A fresh id is generated for each selection and kept in memberRequestId.
    memberRequestId = StringUtils.getUniqueStrId();
    // The ids of the connected members go to the selector with the request id.
    List<ConfMember> onlineMembers = UcspManager.getInstance().getConnectedMembers();
    ArrayList<String> strings = new ArrayList<>();
    for (ConfMember onlineMember : onlineMembers) {
      strings.add(onlineMember.displayMemberID);
    }
    ContactSelector.getInstance().chooseMeetingMembers(memberRequestId, strings);
  }

  private void toggleFullScreen() {
    // Shares the conference details, toasting on failure.
    shareToChat(true);
  }

  private void shareToChat(boolean showToast) {
    // Without cached details, a details query is sent for a connected conference and
    // pendingShareToChat set; the reply fills confBriefInfo2. The URI is stripped to its user part
    // as in initMainData.
    if (confBriefInfo2 == null) {
      if (showToast) {
        ToastUtil.postShortToastRes(R.string.conf_get_instant_meeting_details_failed);
      }
      UcsLogger.logDebug(TAG, "shareToChat confInfo is null , getCurrentCallId:"
          + UcspManager.getInstance().getCallId() + " confId:" + confId
          + " confUri:" + confUri);
      if (UcspManager.getInstance().isConnected()
          && (UcspManager.getInstance().isConfCallType() || UcspManager.getInstance().isGroupConf())) {
        pendingShareToChat = true;
        CallConferenceBook book = new CallConferenceBook();
        book.callID = UcspManager.getInstance().getServerCallId();
        book.confID = confId;
        String remoteUri = UcspManager.getInstance().getConfUri();
        if (!TextUtils.isEmpty(remoteUri)) {
          // keep only the user part between the scheme and the domain
          int colonIndex = remoteUri.indexOf(":");
          if (colonIndex > 0) {
            remoteUri = remoteUri.substring(colonIndex + 1);
          }
          int atIndex = remoteUri.indexOf("@");
          if (atIndex > 0) {
            remoteUri = remoteUri.substring(0, atIndex);
          }
        }
        book.confUri = remoteUri;
        bookingResult = UcspManager.getInstance().getConfDetail(book);
      }
    } else {
      // With details cached they are forwarded at once.
      UcspManager.getInstance().forwardConfMessage(confBriefInfo2);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(ConfScreenShareEvent event) {
    ConfLog.logInfo(TAG, "ConfScreenShareEvent " + event + ", " + this);
    switch (event.getEventType()) {
      // Types 1 to 4 are refusals: a toast and the progress closed. 5 asks for capture consent, 6
      // stops sharing.
      case 1:
        ToastUtil.showShortToastRes(this, R.string.meeting_not_support_secondary);
        dismissRequestProgress();
        break;
      case 2:
        ToastUtil.showShortToastRes(this, R.string.meeting_not_set_secondary);
        dismissRequestProgress();
        break;
      case 3:
        ToastUtil.showShortToastRes(this, R.string.no_connected_meeting);
        dismissRequestProgress();
        break;
      case 4:
        ToastUtil.showShortToast(this,
                getString(R.string.request_send_secondary_failed_other, event.getResultCode()));
        dismissRequestProgress();
        break;
      case 5:
        startScreenCapture();
        break;
      case 6:
        stopScreenShare();
        break;
      default:
        break;
    }
  }

  private void startScreenCapture() {
    // The request progress is closed before the system consent screen opens; its answer returns
    // through onActivityResult with code 1002.
    dismissRequestProgress();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
              getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      if (mediaProjectionManager != null) {
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1002);
      } else {
        UcspManager.getInstance().screenSharedOpenOrClosed(false, UcspConferenceActivity.this);
        ToastUtil.showShortToastRes(this, R.string.access_screen_shot_failed);
      }
    }
  }

  private void stopScreenShare() {
    dismissRequestProgress();
    ucspManager.screenSharedOpenOrClosed(false, this);
  }

  private void registerHandler() {
    ConfLog.logInfo(TAG, "---------------UcspConferenceActivity registerHandler---------------"
        + " handlerTag:"
        + handlerTag);
    // An existing handler is kept, so repeated calls register the same one. The handler also
    // handles 220108 and 220111, which this class never sends itself.
    uiHandler2 = uiHandler2 == null ? new ConferenceHandler(this) : uiHandler2;
    if (!SipDeviceUtil.isBlank(handlerTag)) {
      MainService.registerHandler(handlerTag, uiHandler2);
      ImUiCallbackInterfaceImpl.registerHandler(handlerTag, uiHandler2);
    }
  }

  private void unRegisterHandler() {
    ConfLog.logInfo(TAG, "---------------UcspConferenceActivity unRegisterHandler---------------"
        + " handlerTag:"
        + handlerTag);
    if (!SipDeviceUtil.isBlank(handlerTag)) {
      // Uses the same tag as registration.
      MainService.unregisterHandler(handlerTag);
      ImUiCallbackInterfaceImpl.unregisterHandler(handlerTag);
    }
  }

  private void pauseActivity() {
    ConfLog.logDebug(TAG, "pauseActivity " + this.toString()
            + " isConnected:" + getUcspManager().isConnected()
            + " isHasShowView:" + FlowWindowManager.hasFlowWindow());
    // The task goes to the back and the activity stays alive; onPause then posts the
    // floating-window show.
    activityVisible = false;
    moveTaskToBack(true);
    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Remembers bluetooth use so it can be restored on return.
    if (audioOutputRestoring && isBluetoothConnected) {
      bluetoothCallActive = true;
    }

    ConfLog.logInfo(TAG, "onPause isFinishing:" + isFinishing());
    // Leaving without finishing queues the floating window; onResume cancels it if the user comes
    // back first.
    if (!isFinishing()) {
      audioFocusManager.postShowTask();
    }
  }

  @Override
  protected void onResume() {
    long onResumeBeginTime = System.nanoTime();
    ConfLog.logDebug(TAG, "UcspConferenceActivity onResume() " + this.toString());
    // cancel possible pending show
    audioFocusManager.cancelShowTask();
    // Language is reapplied and the floating window hidden while the activity is in front.
    PreferenceUtil.applyLanguage(this);
    activityVisible = true;
    FlowWindowManager.setFlowBlocked(false);
    audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
    if (getUcspManager().isMeeting()) {
      updateCameraView();
    }
    // If the system speakerphone is on but the manager thinks not, the manager and icon are
    // brought in line.
    if (AudioUtils.isSpeakerphoneOn2() && !getUcspManager().isSpeakerOn()) {
      getUcspManager().setIsSpeakerOn(true);
      videoSpeakerUIChange();
    }
    super.onResume();
    ConfLog.logTimed(TAG, "onResume", onResumeBeginTime);
  }

  private void resetAudioOutputMethod() {
    // Routes back to bluetooth once after an interruption, marking the change as pending so the
    // SCO drop is expected. Does nothing unless bluetooth was remembered and is still connected.
    ConfLog.logInfo(TAG, "resetAudioOutputMethod isBluetoothOnBefore=" + bluetoothCallActive
        + ",isBluetoothConnected=" + isBluetoothConnected);
    if (bluetoothCallActive && isBluetoothConnected) {
      audioOutputPending = true;
      audioOutputRestoring = true;
      AudioRouteController.routeToBluetooth(
              isWiredHeadsetConnected,
              wasWiredHeadsetConnected,
              true,
              true);
      bluetoothCallActive = false;
    }
  }

  @Override
  public void onAttachedToWindow() {
    ConfLog.logInfo(TAG, "onAttachedToWindow start");
    // Only logs.
    if (getParent() == null) {
      ConfLog.logInfo(TAG, "onAttachedToWindow getParent is null.");
    }
    super.onAttachedToWindow();

    ConfLog.logInfo(TAG, "UcspConferenceActivity onAttachedToWindow() end.");
  }

  @Override
  protected void onDestroy() {
    ConfLog.logInfo(TAG, "UcspConferenceActivity onDestroy():" + this.toString());

    // The pending hide messages, the restart-dialog task, the countdown and the mic refresh are
    // removed so none run after destroy; the share timeout goes with dismissRequestProgress below.
    if (uiHandler2 != null) {
      uiHandler2.removeMessages(1);
      uiHandler2.removeCallbacks(hideMemberTask);
      uiHandler2.removeCallbacks(delayedCountdownTask);
      uiHandler2.removeCallbacks(videoMicRefreshTask);
    }
    if (audioFocusManager != null) {
      audioFocusManager.cancelShowTask();
      audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
    } else {
      ConfLog.logInfo(TAG, "onDestroy() flowWindowManager is null");
    }
    // EventBus and the handler are released before listeners and receivers.
    EventBus.getDefault().unregister(this);
    unRegisterHandler();

    unregisterOrientationListener();
    if (homeKeyObserver != null) {
      homeKeyObserver.stopWatch();
      homeKeyObserver = null;
    }
    if (headsetPlugReceiver != null) {
      unregisterReceiver(headsetPlugReceiver);
      headsetPlugReceiver = null;
    }
    // Ring sound and vibration stop if the ring screen is still up.
    cleanupCallResources();
    super.onDestroy();
    // The open and finishing flags are cleared after super.onDestroy.
    getUcspManager().setConfActivityOpen(false);
    getUcspManager().setConfActivityFinishing(false);

    // Every dialog still held is dismissed.
    dismissRequestProgress();
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }
    if (moreMenuDialog != null) {
      moreMenuDialog.dismiss();
    }
    if (moreMenuDialog2 != null) {
      moreMenuDialog2.dismiss();
    }
    if (delayTimeDialog != null) {
      delayTimeDialog.dismiss();
    }
    if (detailsDialog != null) {
      detailsDialog.dismiss();
    }
    if (joinNotifyDialog != null) {
      joinNotifyDialog.dismiss();
    }
    if (abnormalDialog != null) {
      abnormalDialog.dismiss();
    }
    if (audioOutputDialog != null) {
      audioOutputDialog.dismiss();
    }
  }

  private void cleanupCallResources() {
    // Only on the ring screen: the ring timeout is cancelled and ring and vibration stopped.
    if (getUcspManager().getConferenceMode() == AudioRouteModes.MODE_ONE) {
      if (uiHandler2 != null) {
        uiHandler2.removeCallbacks(hideControlsTask);
      }
      PhoneRingPlayer.stopRing();
      PhoneRingPlayer.cancelVibrate();
    }
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called, so Back never leaves this screen. In audio with the
    // member list open it closes the list, or posts ConfSpeakerEvent when getConfDisplayCode()
    // returns 1; in video it closes the list and shows the controls.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(GROUP_CONF_MEMBER_LIST_FRAGMENT);
    ConfLog.logInfo(TAG, "onBackPressed mediaType:" + mediaType + " GroupConfMemberListFragment:"
        + fragment);
    if (mediaType == 1 && fragment != null) {
      if (UcspManager.getInstance().getConfDisplayCode() == 1) {
        EventBus.getDefault().post(new ConfSpeakerEvent());
      } else {
        hideGroupMemberListFragment();
      }
    } else if (mediaType == 2) {
      hideGroupMemberListFragment();
      showVideoControlButton();
    }
  }

  private void setSmallVideoOnTouchListener() {
    ConfLog.logInfo(TAG, "setSmaLlVideoOnTouchListener flSmallVideo:" + smallVideoContainer
        + " orientation:"
        + UcspManager.getInstance().getCameraOrientation());
    if (smallVideoContainer == null) {
      return;
    }

    // Width and height are ordered to match the camera orientation. Example: 1080x2340 metrics
    // give 1080 wide by 2340 high at 0 or 180 degrees, and 2340 by 1080 at 90 or 270. Other values
    // keep the raw metrics.
    int tempScreenWidth = gridColumnCount;
    int tempScreenHeight = gridRowCount;
    switch (UcspManager.getInstance().getCameraOrientation()) {
      case ROTATION_ANGLE_0:
      case ROTATION_ANGLE_180: {
        tempScreenWidth = gridColumnCount <= gridRowCount ? gridColumnCount : gridRowCount;
        tempScreenHeight = gridColumnCount > gridRowCount ? gridColumnCount : gridRowCount;
        break;
      }

      case ROTATION_ANGLE_90:
      case ROTATION_ANGLE_270: {
        tempScreenWidth = gridColumnCount > gridRowCount ? gridColumnCount : gridRowCount;
        tempScreenHeight = gridColumnCount <= gridRowCount ? gridColumnCount : gridRowCount;
        break;
      }
      default:
        break;
    }

    ConfLog.logInfo(TAG, "setSmaLlVideoOnTouchListener tempScreenWidth:" + tempScreenWidth
        + " tempScreenHeight:" + tempScreenHeight);
    {
      smallVideoContainer.setOnTouchListener(new LocalVideoOnTouchListener(tempScreenWidth,
              tempScreenHeight));
    }
  }

  public void showVideoControlButton() {
    ConfLog.logInfo(TAG, "showVideoControlButton");
    // Nothing to show while the joining overlay covers the screen or for audio calls.
    if (joinMeetingRoot != null && joinMeetingRoot.getVisibility() == View.VISIBLE) {
      return;
    }

    if (mediaType != 2) {
      return;
    }

    // Marks the controls as shown for handleTapToggle.
    isAudioOnly = false;
    if (getUcspManager().isP2PCall()) {
      // 音频包括单方音频会议或者是成员音频
      if (conferenceInfoLayout != null) {
        // Point-to-point calls only show the info layout.
        conferenceInfoLayout.setVisibility(View.VISIBLE);
      }
    } else {
      // 单方视频会议
      if (PreferenceUtil.getBoolean("isNotFirstEnterMeeting", false)) {
        // On the first meeting the flag is saved and the tips may show; from the second meeting on
        // both tips are marked seen and never appear.
        PreferenceUtil.setBoolean(SHOW_SPEAKER_TIPS, true);
        isDetailsShown = true;
        PreferenceUtil.setBoolean(SHOW_MEMBER_TIPS, true);
        isAbnormalShown = true;
      } else {
        PreferenceUtil.setBoolean("isNotFirstEnterMeeting", true);
      }

      showSpeakerTips();
      // 如果存在双流，则显示双流结束的按钮
      if (ucspManager.isHasSecondaryVideo()) {
        // The secondary-video button shows close or open depending on whether secondary video is
        // playing; the screen-share tips follow once member tips have been seen.
        if (ucspManager.isSecondaryVideoOn()) {
          if (ivRotateHint != null) {
            ivRotateHint.setImageResource(R.drawable.ic_screen_share_close);
            ivRotateHint.setVisibility(View.VISIBLE);
          }
        } else {
          if (ivRotateHint != null) {
            ivRotateHint.setImageResource(R.drawable.ic_screen_share_open);
            ivRotateHint.setVisibility(View.VISIBLE);
          }
        }
        if (isAbnormalShown) {
          showScreenShareTips();
        }
      } else {
        if (ivRotateHint != null) {
          ivRotateHint.setVisibility(View.GONE);
        }
      }

      // 会议屏幕共享逻辑
      if (ucspManager.isScreenShareOpen()) {
        // The share button reads stop while sharing is on.
        ivSecondaryShare.setImageResource(R.drawable.ic_sharing_stop);
        screenSharingText.setText(R.string.ucsp_screen_share_stop);
      } else {
        ivSecondaryShare.setImageResource(R.drawable.ic_sharing_open);
        screenSharingText.setText(R.string.ucsp_screen_share);
      }

      // The top bar slides back into view; the bottom bar opens only when no dialog or menu is up.
      if (topBar != null) {
        animateViewTranslation(topBar, 0.0F);
      }
      if (bottomBarLayout2 != null && isNoDialogShowing()) {
        setControlsVisible(true);
        updateCollapseArrows(false);
      }
      if (addMemberLayout != null) {
        addMemberLayout.setVisibility(View.GONE);
      }
      if (conferenceInfoLayout != null) {
        conferenceInfoLayout.setVisibility(View.GONE);
      }

      if (bottomBarLayout != null) {
        bottomBarLayout.setVisibility(View.GONE);
      }

      // With the camera at 90 or 270 degrees, the bottom bar and tips are limited to 515 dp and
      // the More menu uses setFullWidth; otherwise they take the parent width (-1 is
      // MATCH_PARENT).
      boolean dotsShow = getUcspManager().getCameraOrientation() == 270
          || getUcspManager().getCameraOrientation() == 90;

      // 单流播放弹出菜单的适配
      if (bottomLayout != null) {
        ViewGroup.MarginLayoutParams bottomlp =
            (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        bottomlp.width = dotsShow ? ScreenUtil.dipToPx(515.0F) : -1;
        bottomLayout.setLayoutParams(bottomlp);
      }
      if (bottomTipsLayout != null) {
        ViewGroup.MarginLayoutParams bottomTipslp =
            (ViewGroup.MarginLayoutParams) bottomTipsLayout.getLayoutParams();
        bottomTipslp.width = dotsShow ? ScreenUtil.dipToPx(515.0F) : -1;
        bottomTipsLayout.setLayoutParams(bottomTipslp);
      }
      if (moreMenuDialog2 != null) {
        if (dotsShow) {
          moreMenuDialog2.setFullWidth();
        } else {
          moreMenuDialog2.setMatchParentWidth();
        }
      }

      // 会控字眼位置适配
      if (arrowLeft != null) {
        // In landscape the arrow moves to the right edge with 1 dp margins; in portrait it is
        // centred 31 dp above the bottom.
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowLeft.getLayoutParams();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          lpArrow.removeRule(RelativeLayout.CENTER_HORIZONTAL);
          lpArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          lpArrow.setMarginEnd(ScreenUtil.dipToPx(1.0F));
          lpArrow.bottomMargin = ScreenUtil.dipToPx(1.0F);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
          lpArrow.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          lpArrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
          lpArrow.setMarginEnd(0);
          lpArrow.bottomMargin = ScreenUtil.dipToPx(31.0F);
        }
        arrowLeft.setLayoutParams(lpArrow);
      }
    }
    cameraSwitchButton.setVisibility(View.GONE);
    if (conferenceStateText != null) {
      conferenceStateText.setVisibility(View.VISIBLE);
    }
    // The timer is shown only once connected.
    if (getUcspManager().isConnected()) {
      callTimer.setVisibility(View.VISIBLE);
    }

    // A visible controlPanelLayout stops the auto-hide; otherwise the 5 s hide is restarted.
    if (controlPanelLayout != null && controlPanelLayout.getVisibility() == View.VISIBLE) {
      if (uiHandler2 != null) {
        uiHandler2.removeMessages(1);
      }
    } else {
      scheduleUiTimeout();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealChoseContactEvent(ChoseResultEvent event) {
    UcsLogger.logDebug(TAG, "dealChoseContactEvent event:" + event);
    if (event == null) {
      return;
    }
    // Only the conference-share selection with type 103 is used; its details go to the chosen
    // contacts.
    String targetURI = event.getSessionUri();
    if (TextUtils.isEmpty(targetURI)) {
      return;
    }
    if (!targetURI.equals("chose_contact_type_share_conf")) {
      return;
    }

    if (event.getType() == 103) {
      com.talletia.softda.modules.message.MessageHelper.shareConfDetails(
              "",
              event.getData(), event.getUriNames(), null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dealEvent(NetWorkChangeEvent event) {
    ConfLog.logInfo(TAG, "NetWorkChangeEvent " + event);
    if (event == null) {
      return;
    }
    // The connectivity check and local address are logged for both cases.
    int changeStatus = event.getChangeStatus();

    boolean isConnected = GlobalVarManager.checkNetworkConnected(true);
    String localIpAddress = SipDeviceUtil.getLocalIpAddress();

    ConfLog.logInfo(TAG, " isConnected :" + isConnected + " localIpAddress :"
        + localIpAddress);
    //Network is disconnected.
    if (changeStatus == 200202) {
      // One disconnect notice per outage; isLeaving is cleared on reconnect.
      if (isLeaving) {
        return;
      }
      UcsLogger.logDebug(TAG, "is dis connect");
      isLeaving = true;
      UcspManager.getInstance().onNetworkChangedNotify(
              UcspManager.getInstance().getCallId(), false, localIpAddress);
    } else if (changeStatus == 200201) {
      // A reconnect with no local address is ignored until one is available.
      if (TextUtils.isEmpty(localIpAddress)) {
        ConfLog.logInfo(TAG, "local ip is null");
        return;
      }
      UcsLogger.logDebug(TAG, "is connect");
      isLeaving = false;
      UcspManager.getInstance().onNetworkChangedNotify(
              UcspManager.getInstance().getCallId(), true, localIpAddress);
    }
  }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(CallConfManageNotifyEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event + " reqId:" + checkPasswordResult);
        // Replies to the conference queries sent from this screen. The sharing branch is taken
        // only when no password query id is held, a share query id is, and this is a type-4 reply
        // carrying that id; every other reply goes through the first branch.
        CallConfManageNotifyPara para = event.callConfManageNotifyPara;
        if (para == null) {
            return;
        }
        if (!TextUtils.isEmpty(checkPasswordResult) || TextUtils.isEmpty(bookingResult) || para.aNotifyType != 4 || !para.streamingNO.equals(bookingResult)) {
            // A type-4 reply closes the progress. It is applied as the password check only when
            // its streamingNO matches checkPasswordResult: reservation status "3" or "4" finishes
            // with the matching toast, a set password opens the password dialog, otherwise the
            // conference is joined directly.
            if (para.aNotifyType == 4) {
                dismissProgressAndTimeout();
                if (para.success && para.confInfoList != null && !para.confInfoList.isEmpty()) {
                    confBriefInfo = para.confInfoList.get(0);
                    if (!TextUtils.isEmpty(para.streamingNO) && para.streamingNO.equals(checkPasswordResult)) {
                        if ("3".equals(confBriefInfo.reservStatus)) {
                            ToastUtil.showShortToastRes(this, R.string.conf_meeting_canceled);
                            finishThisActivity();
                        } else if ("4".equals(confBriefInfo.reservStatus)) {
                            ToastUtil.showShortToastRes(this, R.string.conf_meeting_ended);
                            finishThisActivity();
                        } else if (!TextUtils.isEmpty(confBriefInfo.confPassword)) {
                            showPwdDialog(confBriefInfo.confPassword, confBriefInfo.confName);
                        } else {
                            UcspManager.getInstance().joinConf(2, confBriefInfo.confUri, UcspManager.getInstance().getPrevJoinType(), confBriefInfo.confName);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(this, this.getString(R.string.conf_get_meeting_details_failed, para.result));
                }
            }
            // Type 10 failures are chairman requests; result 18000243 names the current chairman
            // in the toast.
            if (para.aNotifyType == 10 && !para.success) {
                dismissProgressAndTimeout();
                String chairmanUri;
                String chairmanName;
                if (para.result == 18000243) {
                    chairmanUri = UcspManager.getInstance().getCurrentOwnerUri();
                    chairmanName = UcspManager.getInstance().getMemberDisplayNameAndId(chairmanUri, 0);
                    ToastUtil.postShortToast(String.format(this.getString(R.string.conf_apply_failed_chairman_name), chairmanName, para.result));
                } else {
                    ToastUtil.showShortToast(this, this.getString(R.string.conf_apply_failed, para.result));
                }
            } else if (para.aNotifyType == 11) {
                if (!para.success) {
                    ToastUtil.showShortToast(this, String.format(this.getString(R.string.str_delay_meeting_time_fail), para.result));
                } else {
                    if (this.promptExpiredMenu != null) {
                        this.promptExpiredMenu.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new ConfMuteEvent());
                }
            }

        } else {
            UcsLogger.logDebug(TAG, "-----获取会议详情用于分享----");
            // Stores the fetched details field by field for showDetailsMenu and rebuilds the menu
            // if it is visible. bookingResult is cleared either way so later replies cannot match.
            if (para.success && para.confInfoList != null && !para.confInfoList.isEmpty()) {
                confBriefInfo2 = para.confInfoList.get(0);
                if (isDelayPending) {
                    isDelayPending = false;
                }

                if (confBriefInfo2 != null) {
                    currentConfId = confBriefInfo2.confName;// 会议名
                    cmdSender = confBriefInfo2.createrName; // 发起人
                    conferenceNumber = confBriefInfo2.confUri; // 会议号
                    conferencePassword = confBriefInfo2.confPassword; // 密码
                    currentSpeakerName = confBriefInfo2.endTime; // 结束时间
                    currentPhoneNumber = confBriefInfo2.creatTime; // 创建时间
                }

                if (bookingRequested) {
                    bookingRequested = false;
                }

                if (detailsMenu != null && detailsMenu.getVisibility() == View.VISIBLE) {
                    showDetailsMenu();
                }
            } else {
                if (isDelayPending) {
                    isDelayPending = false;
                }

                if (bookingRequested) {
                    bookingRequested = false;
                }
            }

            bookingResult = "";
        }

    }

    private void hideOverlayLayouts() {
        ConfLog.logInfo(TAG, "hideLayoutInVisable isShowSpeakerTips:" + isDetailsShown + " isShowMemberTips:" + isAbnormalShown);
        // Hides the overlay controls; the float button is shown for point-to-point calls. The bars
        // slide away only once both tips have been seen, so first-time tips stay in place.
        isAudioOnly = true;
        if (conferenceInfoLayout != null) {
            conferenceInfoLayout.setVisibility(View.GONE);
        }
        if (addMemberLayout != null) {
            addMemberLayout.setVisibility(View.GONE);
        }
        if (callTimer != null) {
            callTimer.setVisibility(View.GONE);
        }
        if (conferenceStateText != null) {
            conferenceStateText.setVisibility(View.GONE);
        }
        if (cameraSwitchButton != null) {
            if (getUcspManager().isP2PCall()) {
                cameraSwitchButton.setVisibility(View.VISIBLE);
            } else {
                cameraSwitchButton.setVisibility(View.GONE);
            }
        }

        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(View.GONE);
        }

        if (isDetailsShown && isAbnormalShown) {
            if (this.topBar != null) {
                this.animateViewTranslation(this.topBar, -46.0F);
            }

            if (bottomBarLayout2 != null) {
                updateCollapseArrows(true);
            }
        }
    }
    public void setSmallVideoWindowShown(boolean isShow) {
        ConfLog.logInfo(TAG, "showOrHideSmallVideoWindow isShow:" + isShow + " isSmallVideoShow:" + isDelayedMeeting);
        // Acts only on a change, or on the first call when the flag is null. Shown, the three
        // views take 180x101 with the camera at 90 or 270 degrees and 101x180 at 0 or 180; hidden,
        // they shrink to 1x1 instead of becoming GONE, so their surfaces keep existing.
        if (isDelayedMeeting == null || isShow != isDelayedMeeting) {
            if (isShow) {
                isDelayedMeeting = true;
                if (getUcspManager().getCameraOrientation() != 0 && getUcspManager().getCameraOrientation() != 180) {
                    getUcspManager().resetViewLayoutParams(this.smallVideoContainer, 180, 101);
                    getUcspManager().resetViewLayoutParams(this.localVideoView, 180, 101);
                    getUcspManager().resetViewLayoutParams(this.contentSurfaceView, 180, 101);
                } else {
                    getUcspManager().resetViewLayoutParams(this.smallVideoContainer, 101, 180);
                    getUcspManager().resetViewLayoutParams(this.localVideoView, 101, 180);
                    getUcspManager().resetViewLayoutParams(this.contentSurfaceView, 101, 180);
                }
            } else {
                isDelayedMeeting = false;
                getUcspManager().resetViewLayoutParams(this.smallVideoContainer, 1, 1);
                getUcspManager().resetViewLayoutParams(this.localVideoView, 1, 1);
                getUcspManager().resetViewLayoutParams(this.contentSurfaceView, 1, 1);
            }

        }
    }

    private void finishThisActivity() {
        ConfLog.logDebug(TAG, "finishThisActivity chatType:" + this.chatType);
        // Marks finishing, then releases in order: camera closed, hand-off, camera timer and
        // device, screen share, voice, conference flags, surfaces, and the user-closed flag reset.
        getUcspManager().setConfActivityFinishing(true);
        getUcspManager().openOrCloseCamera(0);
        getUcspManager().handOff(false, true);
        CameraGrabber.cancelTimer();
        CameraGrabber.closeCamera(0);
        getUcspManager().screenSharedOpenOrClosed(false, this);
        this.releaseVoice();
        getUcspManager().clearConfFlags();
        getUcspManager().releaseSurfaces(this);
        getUcspManager().setUserClosedCamera(false);
        // The finish itself runs 1 s later through the handler; without a handler it happens at
        // once.
        if (uiHandler2 != null) {
            uiHandler2.postDelayed(this::finishActivityDelayed, 1000L);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // On Lollipop and later the task is removed from recents as well.
                finishAndRemoveTask();
            }
            else
            {
                finish();
            }
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    private void finishActivityDelayed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            finishAndRemoveTask();
        }
        else
        {
            finish();
        }
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void onSecondaryVideoChanged(boolean isOpen) {
        ConfLog.logInfo(TAG, "secondaryVideoChanged isOpen:" + isOpen);
        // The manager switches video mode and the control bar is redrawn.
        UcspProxy.getInstance().setVideoMode(isOpen);
        this.showVideoControlButton();
        if (isOpen) {
            ToastUtil.postLongToastRes(R.string.conf_secondary_video_already_opened);
            // On Android N and later the big view becomes zoomable and takes over taps while
            // secondary video is open; closing reverses this. Older versions keep the plain tap
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.zoomLayout.enableZoom();
                this.zoomLayout.setZoomLayoutGestureListener(this.zoomGestureListener);
                this.conferenceLayout.setOnTouchListener(null);
            }
        } else {
            ToastUtil.postLongToastRes(R.string.conf_secondary_video_already_closed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.zoomLayout.disableZoom();
                this.zoomLayout.setZoomLayoutGestureListener(null);
                this.conferenceLayout.setOnTouchListener(this.touchListener);
            }
        }

    }

    private void onScreenSharedChanged(boolean isOpen) {
        ConfLog.logInfo(TAG, "screenSharedChanged isOpen:" + isOpen);
        // Sharing is refused while secondary video exists. Starting shows the request progress
        // with its 10 s timeout; stopping does not.
        if (isOpen) {
            if (ucspManager.isHasSecondaryVideo()) {
                ToastUtil.postLongToastRes(R.string.ucsp_screen_share_limit);
                return;
            }

            this.showRequestProgress();
        }

        UcspManager.getInstance().screenShareOpenOrClose(this, isOpen);
        this.showVideoControlButton();
    }

    private void setLoudSpeakerCheckedDisplay(boolean isOpen) {
        ConfLog.logInfo(TAG, "setLoudSpeakerCheckedDisplay isChecked:" + isOpen + " view:" + loudSpeakerToggle);
        // The listener ignores this change because the button is not pressed.
        if (this.loudSpeakerToggle != null) {
            this.loudSpeakerToggle.setChecked(isOpen);
        }
    }

    private void showScreenShareTips() {
        // A two-step tip from a stub inflated once. Step one is the mic tip; once that has been
        // seen, the zoom tip. Each step is saved in preferences when shown.
        if(!isJoinNotifyEnabled || !isRecording){
            ConfLog.logInfo(TAG, "showScreenShareTips");
            View view;
            if (this.screenShareTipsStub.getParent() != null) {
                ConfLog.logInfo(TAG, "showScreenShareTips inflate");
                view = this.screenShareTipsStub.inflate();
                bottomLayout2 = view.findViewById(R.id.rl_screen_shared_tips);
                micTipsText = view.findViewById(R.id.tv_conf_mic_tips);
                knownTipOneText = view.findViewById(R.id.tv_known_tip_one);
                hintText = view.findViewById(R.id.tv_known_tip_two);
                ivHint = view.findViewById(R.id.img_screen_share_tips);
                leftLayout = view.findViewById(R.id.rl_screen_share_zoom_tips);
                if (!isJoinNotifyEnabled) {
                    knownTipOneText.setVisibility(View.VISIBLE);
                    micTipsText.setVisibility(View.VISIBLE);
                    ivHint.setVisibility(View.VISIBLE);
                    PreferenceUtil.setBoolean("key_show_screen_share_tips", true);
                    isJoinNotifyEnabled = true;
                } else if (!isRecording) {
                    leftLayout.setVisibility(View.VISIBLE);
                    PreferenceUtil.setBoolean("key_show_screen_share_zoom_tips", true);
                    isRecording = true;
                }
                knownTipOneText.setOnClickListener(view1 -> this.onScreenShareTipsClickOne(view1));
                hintText.setOnClickListener(view1 -> this.onScreenShareTipsClickTwo(view1));
            }
        }
    }

    private void onScreenShareTipsClickOne(View view) {
        // Dismissing step one: if the zoom tip was not seen yet it replaces the first tip;
        // otherwise the tip layout closes and the controls are shown.
        if (!isRecording) {
            knownTipOneText.setVisibility(View.GONE);
            micTipsText.setVisibility(View.GONE);
            ivHint.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            PreferenceUtil.setBoolean("key_show_screen_share_zoom_tips", true);
            isRecording = true;
        } else {
            knownTipOneText.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
            showVideoControlButton();
        }
    }

    private void onScreenShareTipsClickTwo(View view) {
        // The second button saves the zoom tip as seen and hides the tip, or closes the whole
        // layout when it was already seen.
        if (!isRecording) {
            micTipsText.setVisibility(View.GONE);
            ivHint.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            PreferenceUtil.setBoolean("key_show_screen_share_zoom_tips", true);
            isRecording = true;
        } else {
            bottomLayout2.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            showVideoControlButton();
        }
    }

    private void showMemberTips() {
        // The member tip comes from a stub inflated once; titleText is shared with the speaker tip
        // and points at whichever was inflated last.
        if(!isAbnormalShown){
            ConfLog.logInfo(TAG, "showMemberTips");
            View view;
            if (this.memberTipsStub.getParent() != null) {
                ConfLog.logInfo(TAG, "showMemberTips inflate");
                view = this.memberTipsStub.inflate();
                bottomLayout3 = view.findViewById(R.id.rl_member_tips);
                titleText = view.findViewById(R.id.tv_known_tip);
                bottomTipsLayout = view.findViewById(R.id.rl_bottom_tips);
                titleText.setOnClickListener(view1 -> this.onMemberTipsClick(view1));
            }
        }
    }

    private void onMemberTipsClick(View view) {
        // Saves the tip as seen if needed, hides it and redraws the controls.
        if (!isAbnormalShown) {
            bottomLayout3.setVisibility(View.GONE);
            PreferenceUtil.setBoolean("key_show_member_tips", true);
            isAbnormalShown = true;
            showVideoControlButton();
        } else {
            bottomLayout3.setVisibility(View.GONE);
            showVideoControlButton();
        }
    }

    private void showSpeakerTips() {
        // Shown and saved once, from a stub inflated once.
        if (!isDetailsShown){
            ConfLog.logInfo(TAG, "showSpeakerTips");
            View view;
            if (this.speakerTipsStub.getParent() != null) {
                ConfLog.logInfo(TAG, "showSpeakerTips inflate");
                view = this.speakerTipsStub.inflate();
                rlSettingLayer = view.findViewById(R.id.rl_speaker_tips);
                titleText = view.findViewById(R.id.tv_known_tip);
                if (!isDetailsShown) {
                    rlSettingLayer.setVisibility(View.VISIBLE);
                    PreferenceUtil.setBoolean("key_show_speaker_tips", true);
                    isDetailsShown = true;
                }
                titleText.setOnClickListener(view1 -> this.onSpeakerTipsClick(view1));
            }
        }
    }

    private void onSpeakerTipsClick(View view) {
        // Closing the speaker tip leads to the member tip if that was not seen yet.
        if (!isDetailsShown) {
            rlSettingLayer.setVisibility(View.GONE);
            PreferenceUtil.setBoolean("key_show_speaker_tips", true);
            isDetailsShown = true;
        } else {
            rlSettingLayer.setVisibility(View.GONE);
        }

        if (!isAbnormalShown) {
            showMemberTips();
        }
    }

    private void scheduleUiTimeout() {
        // Any pending hide is removed first, so each call restarts the 5 s countdown. No hide is
        // scheduled while a dialog or menu is showing.
        if (uiHandler2 != null) {
            uiHandler2.removeMessages(1);
            if (isNoDialogShowing()) {
                Message msg = uiHandler2.obtainMessage(1);
                uiHandler2.sendMessageDelayed(msg, 5000L);
            }
        }
    }

    public boolean checkOrientationAllowed() {
        // Follows the system auto-rotate setting.
        return getUcspManager().isAutoRotateEnabled(this);
    }

    private void registerHeadsetPlugReceiver() {
        // Listens for wired plug, bluetooth headset connection and active device, adapter on/off
        // and SCO state; unregistered in onDestroy.
        ConfLog.logInfo(TAG, "initHeadSetPlugListener ");
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        filter.addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED");
        this.registerReceiver(headsetPlugReceiver, filter);
    }

    private void registerOrientationListener() {
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int tempScreenOrientation;
                int tempOrientation;
                // Unknown orientation (-1) is ignored. Only readings near the four angles count:
                // 351 to 9 maps to portrait (1), 81 to 99 to reverse landscape (8), 171 to 189 to
                // reverse portrait (9), 261 to 279 to landscape (0). Example: 95 gives camera
                // angle 90 and reverse landscape.
                if (orientation == -1)
                {
                    return;
                }
                if ((orientation > 350 || orientation < 10) && orientation != -1) {
                    tempOrientation = 0;
                    tempScreenOrientation = 1;
                } else if (orientation > 80 && orientation < 100) {
                    tempOrientation = 90;
                    tempScreenOrientation = 8;
                } else if (orientation > 170 && orientation < 190) {
                    tempOrientation = 180;
                    tempScreenOrientation = 9;
                } else {
                    if (orientation <= 260 || orientation >= 280) {
                        return;
                    }

                    tempOrientation = 270;
                    tempScreenOrientation = 0;
                }
                // Acts only on a change and with auto-rotate on. A handed-off call keeps its
                // screen orientation; otherwise the manager flag read by
                // LocalSurfaceCallback.surfaceChanged is set, the orientation requested and any
                // zoom reset. The preview rotation and layout are updated in both cases.
                if (tempOrientation != UcspManager.getInstance().getCameraOrientation()) {
                    if (UcspConferenceActivity.this.checkOrientationAllowed()) {
                        ConfLog.logInfo(TAG, "onOrientationChanged: tempOrientation:" + tempOrientation + " tempScreenOrientation:" + tempScreenOrientation);
                        if (!UcspManager.getInstance().isHandOff()) {
                            UcspManager.getInstance().setSpeakerEnabled(true);
                            UcspConferenceActivity.this.setRequestedOrientation(tempScreenOrientation);
                            if (UcspConferenceActivity.this.zoomLayout != null && UcspConferenceActivity.this.zoomLayout.isZoomed()) {
                                UcspConferenceActivity.this.zoomLayout.resetZoom();
                            }
                        }

                        UcspManager.getInstance().setCameraGrabberPreviewRotation(tempOrientation);
                        UcspConferenceActivity.this.restoreHoldView();
                    }
                }
            }
        };
        this.orientationListener.enable();
    }

    private void unregisterOrientationListener() {
        ConfLog.logInfo(TAG, "unRegisterOrientationEventListener");
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    protected void showRequestProgress() {
        // One dialog is reused; a reply or the 10 s delayedRunnable closes it.
        if (progressDialog15 == null) {
            progressDialog15 = new ProgressDialog(this);
        }

        progressDialog15.setMessage(this.getString(R.string.request_send_secondary));
        progressDialog15.setCancelable(false);
        progressDialog15.show();
        if (uiHandler2 != null) {
            uiHandler2.postDelayed(delayedRunnable, 10000L);
        }

    }

    protected void dismissRequestProgress() {
        // Also cancels the timeout, so the failure toast cannot follow a reply.
        if (progressDialog15 != null) {
            progressDialog15.dismiss();
            progressDialog15 = null;
        }

        if (uiHandler2 != null) {
            uiHandler2.removeCallbacks(this.delayedRunnable);
        }

    }

    private void onScreenShareRequestFailed() {
        // The timeout path: progress closed, failure toast, sharing closed.
        this.dismissRequestProgress();
        ToastUtil.showShortToastRes(this, R.string.request_send_secondary_failed);
        UcspManager.getInstance().screenSharedOpenOrClosed(false, UcspConferenceActivity.this);
    }

    /**
     * Clears the hand-off and secondary flags; 130008 runs it too.
     */
    @Override
    protected void onTimeoutCleanup() {
        UcspManager.getInstance().setHandOff(false);
        UcspManager.getInstance().setSecondaryCall(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRingEvent(ConfNoticeEvent event) {
        ConfLog.logInfo(TAG, "dealEvent isWaitSDkInit:" + isAudioMode + " initStatus:" + getUcspManager().getInitSdkStatus() + event);
        // Replays an accept held back in showPermissionDialog once the init status is 2.
        if (isAudioMode && getUcspManager().getInitSdkStatus() == 2) {
            isAudioMode = false;
            acceptCall(audioModeIndex);
        }

    }

    public void showPermissionDialog(int mediaType) {
        ConfLog.logDebug(TAG,"dealAcceptEvent mediaType:"+mediaType);
        // Without permissions, PermissionsCheckEvent 121002 is posted and nothing else happens.
        // With the SDK not ready the accept is held back for dealRingEvent to replay.
        if(!checkRequiredPermissions(mediaType))
        {
            ConfLog.logDebug(TAG,"dealAcceptEvent not had permission,so return.");
            EventBus.getDefault().post(new PermissionsCheckEvent(121002));
            return;
        }

        // the call is accepted once the SDK has finished initializing
        if (getUcspManager().getInitSdkStatus() != 2) {
            ConfLog.logDebug(TAG,"dealAcceptEvent wait sdk init. initStatus:"+getUcspManager().getInitSdkStatus());
            isAudioMode = true;
            audioModeIndex = mediaType;
            UcspManager.getInstance().initUcspSdk();
        } else {
            acceptCall(mediaType);
        }
    }

    private void acceptCall(int mediaType) {
        ConfLog.logDebug(TAG, "acceptCall mediaType:" + mediaType);
        // Ring and vibration stop before the manager accepts.
        PhoneRingPlayer.stopRing();
        PhoneRingPlayer.cancelVibrate();
        UcspManager.getInstance().acceptCall(mediaType);
    }

    public void onRejectClicked() {
        ConfLog.logDebug(TAG, "reject button clicked!");
        // Stops the ring, rejects, clears flags and finishes.
        PhoneRingPlayer.stopRing();
        PhoneRingPlayer.cancelVibrate();
        UcspManager.getInstance().rejectCall();
        UcspManager.getInstance().clearConfFlags();
        this.finishThisActivity();
    }

    private void traceConfOperate(int operateType){
        // Traces only conference calls, where initConfigData built confInfo; the code is stored on
        // confInfo before sending.
        if (confInfo != null && getUcspManager().isConfCallType()) {
            confInfo.operateType = String.valueOf(operateType);
            MonitorManager.getInstance().confOperateTrace(confInfo);
        }
    }

    private void onCloseClicked() {
        showRestartAppDialog();
    }

    public void showDelayTimeMenu() {
        ConfLog.logInfo(TAG, "onclick showDelayTimeMenu");
        // A new dialog each time, with 15, 30 and 60 minute options; each option prolongs by that
        // many minutes.
        delayTimeDialog = new SettingDelayTimeDialog(this);
        delayTimeDialog.setTitleTipVisible(false);
        delayTimeDialog.setMenu1Visible(true);
        delayTimeDialog.setMenu2Visible(true);
        delayTimeDialog.setMenu3Visible(true);
        delayTimeDialog.setMenu1Text(String.format(this.getString(R.string.conf_appoint_min), 15));
        delayTimeDialog.setMenu2Text(String.format(this.getString(R.string.conf_appoint_min), 30));
        delayTimeDialog.setMenu3Text(String.format(this.getString(R.string.conf_appoint_hours), 1));
        delayTimeDialog.setMenu1TextColor(R.color.black);
        delayTimeDialog.setMenu2TextColor(R.color.black);
        delayTimeDialog.setMenu3TextColor(R.color.black);
        delayTimeDialog.setMenu1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyProlongTime(15);
            }
        });
        delayTimeDialog.setMenu2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyProlongTime(30);
            }
        });
        delayTimeDialog.setMenu3ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyProlongTime(60);
            }
        });
    }

    /*
     * 显示会议即将到期的提示
     */
    private void showExpireMenu(boolean showDelayOption)
    {
        ConfLog.logInfo("UcspConferenceActivity", "showExpireMenu");
        // The expiry banner is added once to the content root's first child, centred 50 dp from
        // the top, and reused later; the delay button shows only when showDelayOption is true.
        if (promptExpiredMenu == null)
        {
            promptExpiredMenu = new PromptExpiredMenu(this);
            if (showDelayOption)
            {
                promptExpiredMenu.showDelayTime();
            }
            else
            {
                promptExpiredMenu.hideDelayTime();
            }
            promptExpiredMenu.setDelayTimeButtonClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    showDelayTimeMenu();
                }
            });
            ViewGroup meetingPage = (ViewGroup)((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            param.topMargin = ScreenUtil.dipToPx(50.0F);
            meetingPage.addView(promptExpiredMenu, param);
        }
        else
        {
            promptExpiredMenu.setVisibility(View.VISIBLE);
            if (showDelayOption)
            {
                promptExpiredMenu.showDelayTime();
            }
            else
            {
                promptExpiredMenu.hideDelayTime();
            }
        }
        // The details menu closes so it does not cover the banner.
        if (detailsMenu != null)
        {
            detailsMenu.setVisibility(View.GONE);
            detailsMenu.onMenuDismissed();
            EventBus.getDefault().post(new MeetingTitleEvent(1));
        }

        // Restarts the countdown, with minutes left rounded up. Example: 440 000 ms left gives
        // 440000 / 60 / 1000 + 1 = 8 shown now, and the first tick comes after 440000 % 60000 = 20
        // 000 ms showing 7, then one per minute. Without an end time the banner is hidden; a parse
        // failure is only logged.
        if(uiHandler2 != null){
            uiHandler2.removeCallbacks(delayedCountdownTask);
            delayRemainingSeconds = 15;
            Calendar now = Calendar.getInstance();
            int theNowskMinutes = now.get(Calendar.MINUTE);
            int theNowSeconds = now.get(Calendar.SECOND);
            try
            {
                String endTime = getUcspManager().getCallEndTime();
                if (!TextUtils.isEmpty(endTime)){
                    long endTimeMillis = TimeUtil.gmtConvertLong(endTime);
                    long nowMillis = System.currentTimeMillis();
                    delayRemainingSeconds = (endTimeMillis - nowMillis) /60/ 1000 + 1;
                    uiHandler2.postDelayed(delayedCountdownTask, (endTimeMillis - nowMillis) %60000);
                    String content =
                            String.format(getString(R.string.str_delay_meeting_time_tips), delayRemainingSeconds);
                    promptExpiredMenu.setTextTip(content);
                }else{
                    promptExpiredMenu.setVisibility(View.GONE);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void updateDetailsArrow()
    {
        // Group conferences have no details arrow.
        if(detailsButton != null && !getUcspManager().isGroupConf())
        {
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_down, 0);
        }
    }

    public void showDelayTimeToast(long callEndTime, boolean fromSelf, String nickName) {
        ConfLog.logInfo("UcspConferenceActivity", "showDelayTimeToast");
        // Compares the new end time with 23:59:59 today, local time. The same day uses the
        // time-only pattern; later days the next-day pattern, with the year-bearing one when the
        // year differs. nowTime holds the end time here. Another user's prolong needs a nickname
        // to toast; the GMT offset is appended.
        Calendar nowTime = Calendar.getInstance();
        Calendar todayEnd = Calendar.getInstance();
        int todayYear = todayEnd.get(Calendar.YEAR);
        todayEnd.set(todayYear, todayEnd.get(Calendar.MONTH), todayEnd.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long todayEndTime = todayEnd.getTimeInMillis();
        nowTime.setTime(new Date(callEndTime));
        // 设置的结束时间在当天时间内
        if (callEndTime < todayEndTime)
        {
            String dateFormat = getString(R.string.str_delay_meeting_time_success_tips_second);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            if (fromSelf)
            {
                ToastUtil.showCenteredMessageToast(this, getString(R.string.str_delay_meeting_time_success_tips_first) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
            }
            else
            {
                if (!TextUtils.isEmpty(nickName))
                {
                    ToastUtil.showCenteredMessageToast(this, String.format(getString(R.string.str_delay_meeting_time_success_tips_fourth),nickName) + sdf.format(callEndTime) + "(" +TimePickerUtils.getGmtOffset()+")");
                }
            }
        }
        else
        // 设置的结束时间在次日及以后
        {
            String dateFormat = getString(R.string.str_delay_meeting_time_success_tips_next_day_third);
            if (todayYear != nowTime.get(Calendar.YEAR)) {
                dateFormat = MainService.appContext
                        .getString(R.string.str_delay_meeting_time_success_tips_next_day_second);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            if (fromSelf)
            {
                ToastUtil.showCenteredMessageToast(this, getString(R.string.str_delay_meeting_time_success_tips_first) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
            }
            else
            {
                if (!TextUtils.isEmpty(nickName))
                {
                    ToastUtil.showCenteredMessageToast(this, String.format(getString(R.string.str_delay_meeting_time_success_tips_fourth),nickName) + sdf.format(callEndTime) + "(" + TimePickerUtils.getGmtOffset() + ")");
                }
            }
        }
    }

    /**
     * 显示入会/离会通知设置弹框
     */
    private void showMeetingJoinNotifySettingDialog()
    {
        ConfLog.logInfo("UcspConferenceActivity", "onclick showMeetingJoinNotifySettingDialog");

        // Built once. Each switch flips its preference and display; the initial state comes from
        // the same preferences that gate the 130001 join and leave toasts.
        if (joinNotifyDialog == null)
        {
            joinNotifyDialog = new MeetingJoinNotifySettingDialog(this);

            joinNotifyDialog.setJoinNotifyClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!PreferenceUtil.isCloseJoinNotify())
                    {
                        PreferenceUtil.setCloseJoinNotify(true);
                        joinNotifyDialog.setJoinAutoOff();
                    }
                    else
                    {
                        PreferenceUtil.setCloseJoinNotify(false);
                        joinNotifyDialog.setJoinAutoOn();
                    }
                }
            });

            joinNotifyDialog.setQuitNotifyClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!PreferenceUtil.isCloseQuitNotify())
                    {
                        PreferenceUtil.setCloseQuitNotify(true);
                        joinNotifyDialog.setQuitAutoOff();
                    }
                    else
                    {
                        PreferenceUtil.setCloseQuitNotify(false);
                        joinNotifyDialog.setQuitAutoOn();
                    }
                }
            });

            if (!PreferenceUtil.isCloseJoinNotify())
            {
                joinNotifyDialog.setJoinAutoOn();
            }
            else
            {
                joinNotifyDialog.setJoinAutoOff();
            }

            if (!PreferenceUtil.isCloseQuitNotify())
            {
                joinNotifyDialog.setQuitAutoOn();
            }
            else
            {
                joinNotifyDialog.setQuitAutoOff();
            }
        }

        joinNotifyDialog.show();
    }
    /**
     * 显示无网结束会议框
     */
    public void showMeetingAbnormalDialog()
    {
        ConfLog.logInfo("UcspConferenceActivity", "showMeetingAbnormalDialog");
        // Built once. Close leaves the conference; return only dismisses and stays disabled until
        // hideMeetingAbnormalDialog enables it.
        if (abnormalDialog == null)
        {
            abnormalDialog = new MeetingAbnormalDialog(this);
            abnormalDialog.setCloseMeetingListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    abnormalDialog.dismiss();
                    endConference(false);
                }
            });
            abnormalDialog.setReturnMeetingListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    abnormalDialog.dismiss();
                }
            });
        }
        // The More menu closes, the auto-hide stops, the controls collapse with the top bar in
        // place, and the delay dialog and expiry banner close.
        if (moreMenuDialog2 != null)
        {
            moreMenuDialog2.dismiss();
        }
        abnormalDialog.show();
        abnormalDialog.setReturnMeetingEnabled(false);
        if (uiHandler2 != null)
        {
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null)
            {
                setControlsVisible(false);
            }
            if (topBar != null)
            {
                animateViewTranslation(topBar, 0);
            }
        }
        if (delayTimeDialog != null)
        {
            delayTimeDialog.dismiss();
        }
        if (promptExpiredMenu != null)
        {
            promptExpiredMenu.setVisibility(View.GONE);
        }
    }

    /**
     *  隐藏无网结束会议框
     */
    public void hideMeetingAbnormalDialog() {
        // Re-enables return before closing the dialog.
        if (abnormalDialog != null) {
            abnormalDialog.setReturnMeetingEnabled(true);
            abnormalDialog.dismiss();
        }
    }

    /**
     * 恢复会议操作界面
     */
    public void resumeMeeting() {
        // Controls return only when nothing else is showing; video restarts the auto-hide.
        if (bottomBarLayout2 != null && isNoDialogShowing()) {
            setControlsVisible(true);
            showVideoControlButton();
        }
        if (mediaType == 2) {
            scheduleUiTimeout();
        }
    }

    private void showJoinMeetingToast(String number, int id) {
        // id is a string resource for the member's terminal type, or -1 for none. The toast reads
        // name and number, the terminal label if any, then the join text.
        if (id != -1) {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(id) + getString(R.string.str_join_meeting));
        } else {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(R.string.str_join_meeting));
        }
    }

    private void showLeaveMeetingToast(String number, int id) {
        // Same layout with the leave text.
        if (id != -1) {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(id) + getString(R.string.str_leave_meeting));
        } else {
            ToastUtil.showShortToast(UcspConferenceActivity.this,
                    number + getString(R.string.str_leave_meeting));
        }
    }

    private boolean isNoDialogShowing() {
        // True only when the More menu, abnormal dialog and details dialog are not showing and the
        // details menu is GONE; objects not created yet count as not showing.
        if (moreMenuDialog2 == null || (moreMenuDialog2 != null && !moreMenuDialog2.isShowing())) {
            if (abnormalDialog == null || (abnormalDialog != null && !abnormalDialog.isShowing())) {
                if (detailsDialog == null || (detailsDialog != null && !detailsDialog.isShowing())) {
                    if (detailsMenu == null || (detailsMenu != null && detailsMenu.getVisibility() == View.GONE)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置无网结束按钮状态
     * @param enabled
     */
    private void updateAbnormalDialogState(boolean enabled) {
        // Passes the style flag to the dialog if it exists.
        if (abnormalDialog != null) {
            abnormalDialog.setReturnMeetingStyle(enabled);
        }
    }

    /**
     * 更新箭头方向
     * @param showButtons
     */
    private void updateCollapseArrows(boolean showButtons)
    {
        // true collapses: tips hidden, arrow at 0 dp, function layout pushed 180 dp down. false
        // expands: tips shown, arrow at 114 dp, layout at 0.
        if (showButtons)
        {

            allTipsLayout.setVisibility(View.GONE);
            animateViewTranslation(arrowLeft, 0);
            animateViewTranslation(allFunLayout, 180);
        }
        else
        {
            allTipsLayout.setVisibility(View.VISIBLE);
            animateViewTranslation(arrowLeft, 114);
            animateViewTranslation(allFunLayout, 0);
        }
    }

    private void toggleMuteState() {
        // Toggles screen sharing, tracing 40 on start and 41 on stop.
        boolean muteState = !ucspManager.isScreenShareOpen();
        if (muteState) {
            traceConfOperate(40);
        } else {
            traceConfOperate(41);
        }
        onScreenSharedChanged(muteState);
    }

    /**
     * 打开详情菜单
     */
    private void showDetailsMenu()
    {
        ConfLog.logInfo("UcspConferenceActivity", "onclick showDetailsMenu");

        // Added once, full size on the content root's first child, and only shown afterwards;
        // bringToFront keeps it above views added since.
        if (detailsMenu == null)
        {
            detailsMenu = new MeetingDetailsMenu(this);

            ViewGroup meetingPage = (ViewGroup)((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            meetingPage.addView(detailsMenu, param);
        }
        else
        {
            detailsMenu.setVisibility(View.VISIBLE);
        }
        detailsMenu.bringToFront();

        //设置会议菜单列表会议发起人及会议主题数据
        String title = currentConfId;
        // Title fallback: cached name, the manager's name, then the theme hint with the creator
        // from cached details or the call model, or empty.
        if (TextUtils.isEmpty(title))
        {
            title = getUcspManager().getCurrentConfName();
            if (TextUtils.isEmpty(title))
            {
                String initiator = "";
                if (cmdSender != null)
                {
                    String cmdSenderStr = cmdSender.getShowName();
                    if (cmdSenderStr != null)
                    {
                        initiator = cmdSenderStr;
                    }
                }
                if (TextUtils.isEmpty(initiator))
                {
                    CallModel callModel = getUcspManager().getCallModel();
                    if (callModel != null && callModel.createrName != null)
                    {
                        initiator = callModel.createrName.getShowName();
                        if (initiator == null)
                        {
                            initiator = "";
                        }
                    }
                }
                title = String.format(this.getString(R.string.conf_meeting_theme_hint), initiator);
            }
        }
        detailsMenu.setMeetingInitiatorContent(title);

        String confNumber = conferenceNumber;

        String confPassword = conferencePassword;
        // Number from the cached details, else the conference URI. The password comes from the
        // cache, else from the text after '*' in the URI: "12345*6789" gives "6789", no '*' gives
        // empty.
        if (TextUtils.isEmpty(confNumber))
        {
            confNumber = getUcspManager().getConfUri();
        }
        detailsMenu.setConferenceNumberTextViewContent(getString(R.string.conf_video_meeting_id) + confNumber);


        if (!TextUtils.isEmpty(confPassword))
        {
            detailsMenu.setConferencePasswordTextViewContent(confPassword);
        }
        else
        {
            String numberForUri = getUcspManager().getConfUri();
            if(numberForUri.indexOf("*") == -1 || TextUtils.isEmpty(numberForUri))
            {
                confPassword = "";
            }
            else
            {
                confPassword = numberForUri.substring(numberForUri.indexOf("*") + 1, numberForUri.length());
            }

            if (!TextUtils.isEmpty(confPassword))
            {
                detailsMenu.setConferencePasswordTextViewContent(confPassword);
            }else {
                detailsMenu.setConferencePasswordTextViewContent("");
            }

        }

        // 设置会议开始时间和结束时间
        try
        {
            // Times come from the cached strings via convertGMTTime or from the manager via
            // gmtConvertLong. " +1" is added when isAfterTomorrow holds for the end time; without
            // an end time only the start is shown. A parse failure is logged and the time row
            // keeps its old text.
            long callEndLong = 0;
            String callEndString = "";
            String callEndTime = currentSpeakerName;
            String callStartTime = currentPhoneNumber;
            if (!TextUtils.isEmpty(callEndTime))
            {
                callEndLong = TimeUtil.convertGMTTime(callEndTime);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_end));
                callEndString = sdf.format(callEndLong);
            }
            else
            {
                callEndTime = getUcspManager().getCallEndTime();
                if (!TextUtils.isEmpty(callEndTime))
                {
                    callEndLong = TimeUtil.gmtConvertLong(callEndTime);
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_end));
                    callEndString = sdf.format(callEndLong);
                }
            }

            String callStartString = "";
            if (!TextUtils.isEmpty(callStartTime))
            {
                long callStartLong = TimeUtil.convertGMTTime(callStartTime);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.conf_meeting_detail_time_start));
                callStartString = sdf.format(callStartLong);
            }
            else
            {
                callStartTime = getUcspManager().getCallStartTime();

                if (!TextUtils.isEmpty(callStartTime))
                {
                    long callStartLong = TimeUtil.gmtConvertLong(callStartTime);
                    SimpleDateFormat sdf = new SimpleDateFormat( getString(R.string.conf_meeting_detail_time_start));
                    callStartString = sdf.format(callStartLong);
                }
            }
            if (!TextUtils.isEmpty(callEndTime))
            {
                if (TimeUtil.isAfterTomorrow(callEndLong))
                {
                    detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + callEndString + " +1 (" + TimePickerUtils.getGmtOffset() + ")");
                }
                else
                {
                    detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + callEndString + " (" + TimePickerUtils.getGmtOffset() + ")");
                }
            }
            else {
                detailsMenu.setStartAndEndTimeContent(getString(R.string.conf_meeting_detail_meeting_time) + callStartString + " (" + TimePickerUtils.getGmtOffset() + ")");
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        //显示会议菜单列表数据
        detailsMenu.setVisibility(View.VISIBLE);
        //切换会议详情的按钮背景
        detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_button, 0);//箭头向上

        // MeetingTitleEvent 3 is posted on opening and 1 on closing.
        EventBus.getDefault().post(new MeetingTitleEvent(3));

        //隐藏其他的视图
        if (uiHandler2 != null)
        {
            // The auto-hide stops and the controls collapse with the top bar in place while the
            // menu is open.
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null)
            {
                setControlsVisible(false);
            }
            if (topBar != null)
            {
                animateViewTranslation(topBar, 0);
            }
        }
        // With detailsSuppressed set, the menu closes right after being filled.
        if (detailsSuppressed)
        {
            detailsMenu.setVisibility(View.GONE);
            detailsMenu.onMenuDismissed();
            EventBus.getDefault().post(new MeetingTitleEvent(1));
            detailsHidden = true;
        }

        // With no cached details a query is sent, and its reply rebuilds this menu while it is
        // visible. i + 1 - 1 equals i, so the URI is stripped as elsewhere.
        if (confBriefInfo2 == null) {
            bookingRequested = true;
            CallConferenceBook localCallConferenceBook = new CallConferenceBook();
            localCallConferenceBook.callID = UcspManager.getInstance().getCallId();
            localCallConferenceBook.confID = this.confId;
            String str = UcspManager.getInstance().getConfUri();
            if (!TextUtils.isEmpty(str)) {
                int i = str.indexOf(":");
                if (i > 0) {
                    str = str.substring(i + 1);
                }
                i = str.indexOf("@");
                if (i > 0) {
                    str = str.substring(0, i + 1 - 1);
                }
            }
            localCallConferenceBook.confUri = str;
            this.bookingResult = UcspManager.getInstance().getConfDetail(localCallConferenceBook);
        }
    }

    private void applyProlongTime(int prolongTime) {
        // prolongTime is in minutes; the URI is stripped to its user part, and the reply arrives
        // as notify type 11.
        ConfLog.logInfo("UcspConferenceActivity", "onclick applyProLongTime");
        CallConferenceBook prolongConf = new CallConferenceBook();
        prolongConf.callID = UcspManager.getInstance().getCallId();
        prolongConf.confID = confId;
        prolongConf.prolongTime = prolongTime;
        String confNumber = UcspManager.getInstance().getConfUri();
        if (!TextUtils.isEmpty(confNumber)) {
            int index = confNumber.indexOf(":");
            if (index > 0) {
                confNumber = confNumber.substring(index + 1);
            }
            index = confNumber.indexOf("@");
            if (index > 0) {
                confNumber = confNumber.substring(0, index);
            }
        }
        prolongConf.confUri = confNumber;
        getUcspManager().prolongTime(prolongConf);
        delayTimeDialog.dismiss();
    }

    // 会议中且满足条件的悬浮ico显示
    private void updateFloatingIconVisibility() {
        // The dot on More starts hidden and stays hidden for cloud-server meetings. The
        // notify-setting preference shows it for group video, handed-off group audio and central
        // conferences; the owner of a central outgoing conference also sees it with the delay
        // preference.
        if(floatingIcon == null) return;
        floatingIcon.setVisibility(View.GONE);
        if (UcspManager.getInstance().isNeedToCloudMeetingServer()){
            return;
        }
        if (PreferenceUtil.isPromiseMeetingNotifySettingButton()) {
            if (getUcspManager().isGroupConf()) {
                if (getUcspManager().getCurrentMediaType() == 2) {
                    floatingIcon.setVisibility(View.VISIBLE);
                } else if (getUcspManager().getCurrentMediaType() == 1) {
                    if (getUcspManager().isHandOff()) {
                        floatingIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (getUcspManager().isCenterConfOutgoing()) {
                floatingIcon.setVisibility(View.VISIBLE);
            } else if (getUcspManager().isCenterConfIncoming()) {
                floatingIcon.setVisibility(View.VISIBLE);
            }
        }

        if (getUcspManager().isCallOwner() && PreferenceUtil.isPromiseMeetingDelayTimeButton()) {
            if (getUcspManager().isCenterConfOutgoing()) {
                floatingIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideFloatingIcon() {
        // Hidden once the More menu is opened.
        if (floatingIcon != null) {
            floatingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更多按钮的菜单
     */
    public void showMoreMenu(boolean isNeedRefreshFMschedulingId, boolean force) {
        // Created once, its width mode chosen by whether the camera angle is 90 or 270. Callers
        // pass isCallOwner() as the first argument; the second goes on to updateMoreMenuState.
        ConfLog.logInfo("UcspConferenceActivity", " isNeedToCloudMeetingServer:" + getUcspManager().isNeedToCloudMeetingServer());
        if (moreMenuDialog2 == null) {
            moreMenuDialog2 = new MoreButtonMenuSecondDialog(this);
            boolean isLandscape = getUcspManager().getCameraOrientation() == 270
                    || getUcspManager().getCameraOrientation() == 90;
            if (isLandscape) {
                moreMenuDialog2.setFullWidth();
            } else {
                moreMenuDialog2.setMatchParentWidth();
            }
        }

        updateMoreMenuState(isNeedRefreshFMschedulingId, force);
        moreMenuDialog2.show();
        hideFloatingIcon();
        if (uiHandler2 != null) {
            uiHandler2.removeMessages(1);
            if (bottomBarLayout2 != null) {
                setControlsVisible(false);
            }
            if (topBar != null) {
                animateViewTranslation(topBar, 0);
            }
        }
    }

    /**
     * 更新更多按钮的菜单项
     */
    public void updateMoreMenuState(boolean isNeedRefreshFMschedulingId, boolean isNeedCloudMeetingServer) {
        // Picks one of the dialog's preset item sets. For cloud-server meetings without the second
        // argument, the first argument and the conference kind (group by media type, central
        // outgoing or incoming by hand-off) choose. Otherwise the second argument selects the
        // default set, shown or hidden by the first, and without it the same kind and hand-off
        // rules choose.
        if (moreMenuDialog2 == null) {
            return;
        }
        if (getUcspManager().isNeedToCloudMeetingServer() && !isNeedCloudMeetingServer) {
            if (isNeedRefreshFMschedulingId) {
                if (getUcspManager().isGroupConf()) {
                    if (getUcspManager().getCurrentMediaType() == 2) {
                        moreMenuDialog2.showMenuSetK();
                    } else {
                        moreMenuDialog2.showFirstOnlyMenu();
                    }
                } else if (getUcspManager().isCenterConfOutgoing()) {
                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetM();
                    } else {
                        moreMenuDialog2.hideMenuSetL();
                    }
                } else if (getUcspManager().isCenterConfIncoming()) {

                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetO();
                    } else {
                        moreMenuDialog2.hideMenuSetN();
                    }
                }
            } else {
                if (getUcspManager().isGroupConf()) {
                    if (getUcspManager().getCurrentMediaType() == 2) {
                        moreMenuDialog2.hideMenuSetP();
                    } else {
                        moreMenuDialog2.hideFirstOnlyMenu();
                    }
                } else if (getUcspManager().isCenterConfOutgoing()) {
                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetR();
                    } else {
                        moreMenuDialog2.hideMenuSetQ();
                    }
                } else if (getUcspManager().isCenterConfIncoming()) {

                    if (getUcspManager().isHandOff()) {
                        moreMenuDialog2.hideMenuSetT();
                    } else {
                        moreMenuDialog2.hideMenuSetS();
                    }
                }
            }
        } else {
            if (isNeedRefreshFMschedulingId) {
                if (isNeedCloudMeetingServer) {
                    moreMenuDialog2.showDefaultMenu();
                } else {
                    if (getUcspManager().isGroupConf()) {
                        if (getUcspManager().getCurrentMediaType() == 2) {
                            moreMenuDialog2.showExtendedMenuA();
                        } else {
                            moreMenuDialog2.showExtendedMenuB();
                        }
                    } else if (getUcspManager().isCenterConfOutgoing()) {
                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.showMenuSetD();
                        } else {
                            moreMenuDialog2.showMenuSetC();
                        }
                    } else if (getUcspManager().isCenterConfIncoming()) {

                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.showMenuSetF();
                        } else {
                            moreMenuDialog2.showMenuSetE();
                        }
                    }
                }
            } else {
                if (isNeedCloudMeetingServer) {
                    moreMenuDialog2.hideDefaultMenu();
                } else {
                    if (getUcspManager().isGroupConf()) {
                        if (getUcspManager().getCurrentMediaType() == 2) {
                            moreMenuDialog2.hideMenuSetE();
                        } else {
                            moreMenuDialog2.hideExtendedMenuB();
                        }
                    } else if (getUcspManager().isCenterConfOutgoing()) {
                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.hideMenuSetH();
                        } else {
                            moreMenuDialog2.hideMenuSetG();
                        }
                    } else if (getUcspManager().isCenterConfIncoming()) {

                        if (getUcspManager().isHandOff()) {
                            moreMenuDialog2.hideMenuSetJ();
                        } else {
                            moreMenuDialog2.hideMenuSetI();
                        }
                    }
                }
            }
        }
    }

    public void onMoreMenuItemClick(View view, int itemType) {

        // Item codes from the menu. 5 requests the chair role with the button disabled and a wait
        // shown; 6 opens the delay options; 7 opens host selection with request code 1.
        switch (itemType) {
            case 5:
                TimePickerUtils.setViewClickableDelayed(view, false);
                showDealingWait();
                UcspManager.getInstance().applyConferenceChairman();
                EventBus.getDefault().post(new ConfClickEvent(110011));
                moreMenuDialog2.dismiss();
                break;

            case 6:
                moreMenuDialog2.dismiss();
                showDelayTimeMenu();
                moreMenuDialog2.refreshSecondMenuAdapter();
                break;

            case 7:
                TimePickerUtils.setViewClickableDelayed(view, false);
                startActivityForResult(new Intent(this, SelectConfHostActivity.class), 1);
                moreMenuDialog2.dismiss();
                break;

            case 2:
                moreMenuDialog2.dismiss();
                break;

            case 3://会议媒体切换为音频
                ConfLog.logInfo("UcspConferenceActivity", "onclick changeVideoToAudio isVideoToAudio = " + UcspManager.getInstance().isHandOff() + "UcspManager.isConnected() = " + UcspManager.getInstance().isConnected());
                // Switching to audio is refused when already handed off, while away on a phone
                // call (with a toast), or when not connected. The hand-off flag is set before the
                // request, so a second tap stops at the first check.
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

                showProgress(getString(R.string.ucsp_switching), false);
                UcspManager.getInstance().setHandOff(true);
                getUcspManager().changeVideoToAudio();
                traceConfOperate(50);
                moreMenuDialog2.dismiss();
                moreMenuDialog2.dismiss();
                break;

            case 4://会议通知设置
                // 4 opens notification settings, 0 adds members, 1 shares the details.
                showMeetingJoinNotifySettingDialog();
                moreMenuDialog2.refreshFirstMenuAdapter();
                moreMenuDialog2.dismiss();
                break;

            case 0://新加参会人
                if (UcspManager.getInstance().isGroupConf()) {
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

    private void animateViewTranslation(View view, float dip) {
        // Slides from the current offset to the dp target over 300 ms and makes the view visible
        // when done, even when it ends off-screen.
        float startY = view.getTranslationY();
        ViewAnimator.animate(view)
                .translationY(startY, ScreenUtil.dipToPx(dip))
                .interpolator(new AccelerateInterpolator())
                .duration(300L)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    private void setControlsVisible(boolean visible) {
        // Showing opens the bottom bar and tips; hiding leaves the bottom bar's visibility as it
        // was, hides the tips and pushes the function layout 180 dp down. The arrow goes to 114 dp
        // in both cases.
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
        /**
         * Receiver for the headset and bluetooth broadcasts from registerHeadsetPlugReceiver; it
         * updates the four route flags and calls AudioRouteController. scoAudioConnected records
         * that SCO audio came up, so a later SCO drop can be re-routed.
         */
        private boolean scoAudioConnected;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //有线耳机
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // An open output dialog is closed because its choices changed.
                if(null != audioOutputDialog && audioOutputDialog.isShowing()) {
                    audioOutputDialog.dismiss();
                }
                int state = intent.getIntExtra("state", 0);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver ACTION_HEADSET_PLUG state:" + state + " isWiredHeadsetConnected:" + isWiredHeadsetConnected);
                // An unplug is ignored unless a headset was known; if it was the chosen output,
                // the speaker choice is set off. The route is rechecked, then the chosen flag
                // synced to false.
                if (state == 0) {                   //耳机拔出
                    if (isWiredHeadsetConnected) {
                        isWiredHeadsetConnected = false;
                        if (wasWiredHeadsetConnected) {
                            cachedFlag = Boolean.valueOf(false);
                        }
                    } else {
                        return;
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(2, true, "HeadSetReceiver_CLOSED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Headset off");
                    wasWiredHeadsetConnected = isWiredHeadsetConnected;
                } else if (state == 1) {            //耳机插入
                    // A plugged headset becomes the chosen output. If bluetooth was in use it
                    // gives way: the change is marked pending, so the SCO drop is expected, and
                    // flagged for the route toast.
                    isWiredHeadsetConnected = true;
                    wasWiredHeadsetConnected = isWiredHeadsetConnected;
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
                // Marked pending first, since a connection change also drops SCO. On Android P and
                // later a new connection is handled by ACTIVE_DEVICE_CHANGED instead.
                audioOutputPending = true;
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                ConfLog.logInfo("HeadsetPlugReceiver", "HeadsetPlugReceiver BluetoothAdapter action=ACTION_CONNECTION_STATE_CHANGED state:" + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {                                                        //蓝牙连接
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return; // 直接不处理，以下改用ACTIVE_DEVICE_CHANGED广播处理
                    }

                    // Bluetooth becomes the output in use and a chosen wired headset gives way.
                    isBluetoothConnected = true;
                    audioOutputRestoring = isBluetoothConnected;
                    if (isWiredHeadsetConnected) {
                        if (wasWiredHeadsetConnected) {
                            wasWiredHeadsetConnected = false;
                        }
                    }
                    AudioRouteController.checkHeadsetAndBluetooth(3, true, "BlueReceiver_OPEN", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                    traceConfOperate(23);
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Bluetooth on");
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    // On disconnect the dialog closes and bluetooth is cleared from both flags.
                    if (null != audioOutputDialog && audioOutputDialog.isShowing()) {
                        audioOutputDialog.dismiss();
                    }
                    ConfLog.logInfo("HeadsetPlugReceiver", "onReceive Bluetooth disconnected");
                    isBluetoothConnected = false;
                    audioOutputRestoring = isBluetoothConnected;
                    AudioRouteController.checkHeadsetAndBluetooth(1, true, "BlueSetReceiver_DISCONNECTED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring, cachedFlag);
                }
            } else if (action.equals("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")) {//蓝牙设备活动状态改变:
                // Before P this broadcast is ignored. A null device is ignored; otherwise
                // bluetooth becomes the output as in the connected case.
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
                // Turning the adapter off clears bluetooth like a disconnect.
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
                // -2 is the default when the extra is missing.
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
                    // An expected drop clears the pending mark and re-routes if SCO had come up.
                    // An unexpected drop in a meeting, with bluetooth connected and not
                    // remembered, shows a failure toast, sets the speaker choice off and re-routes
                    // with bluetooth not chosen.
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        if (audioOutputPending) {
                            audioOutputPending = false;
                        } else {
                            if (!bluetoothCallActive && isBluetoothConnected && UcspManager.getInstance().isMeeting()) {
                                cachedFlag = Boolean.valueOf(false);
                                wasWiredHeadsetConnected = isWiredHeadsetConnected;
                                ToastUtil.postShortToastRes(R.string.ucsp_failed_to_connect_bluetooth);
                                AudioRouteController.checkHeadsetAndBluetooth(2, true, "BlueSetReceiver_SCO_DISCONNECTED", isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, false, cachedFlag);
                            }
                            break;
                        }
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

    private static class ConferenceHandler extends Handler {
        /**
         * Static with a weak reference, so messages still queued do not keep a destroyed activity
         * alive; once it is collected, messages are dropped.
         */
        private WeakReference<UcspConferenceActivity> weakReference = null;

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
                // Brings this activity's task to the front.
                case 220108:
                    ConfLog.logInfo("UcspConferenceActivity", "UcspConferenceActivity ConstMsgType.MSG_Start_Calling_ACT_TO_TOP");
                    ActivityManager manager = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
                    manager.moveTaskToFront(activity.getTaskId(), 0);
                    break;

                // The 5 s auto-hide from scheduleUiTimeout.
                case 1:
                    activity.hideOverlayLayouts();
                    break;

                case 290105:
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what);
                    activity.dealConferenceConnected(false);
                    break;
                case 220111:
                    // Every phone-state change is reposted as PhoneStatusEvent. Ringing remembers
                    // bluetooth. Off-hook in a conference marks the user away, pauses voice and
                    // notifies the manager; the floating window updates while in the background,
                    // and video also shows the abnormal dialog. Idle ends the interruption,
                    // restores bluetooth after 2 s when not away, and sends the speaker value 1
                    // after 2 s when the speaker is on.
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what + " arg1:" + msg.arg1);
                    EventBus.getDefault().post(new PhoneStatusEvent(msg.arg1));
                    if (msg.arg1 == TelephonyManager.CALL_STATE_RINGING) {
                        if (activity.audioOutputRestoring) {
                            if (activity.isBluetoothConnected) {
                                activity.bluetoothCallActive = true;
                            }
                        }
                    } else if (msg.arg1 == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (!UcspManager.getInstance().isP2PCall() && (UcspManager.getInstance().getCurrentMediaType() == 1)) {
                            UcspManager.getInstance().setAway(true);
                            activity.pauseVoice();
                            UcspManager.getInstance().onPhoneInterrupt(true);
                            if (!activity.activityVisible && activity.audioFocusManager != null && activity.audioTimer != null) {
                                activity.audioFocusManager.updateFlowWindow(FlowWindowManager.MODE_AUDIO);
                            }
                        } else if (!UcspManager.getInstance().isP2PCall() && (UcspManager.getInstance().getCurrentMediaType() == 2)) {
                            UcspManager.getInstance().setAway(true);
                            activity.pauseVoice();
                            UcspManager.getInstance().onPhoneInterrupt(true);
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
                        if (!UcspManager.getInstance().isP2PCall() && (UcspManager.getInstance().getCurrentMediaType() == 1)) {
                            UcspManager.getInstance().onPhoneInterrupt(false);
                        } else if (!UcspManager.getInstance().isP2PCall() && (UcspManager.getInstance().getCurrentMediaType() == 2)) {
                            UcspManager.getInstance().onPhoneInterrupt(false);
                        }

                        if (!UcspManager.getInstance().isAway()) {
                            activity.uiHandler2.postDelayed(() -> retryConnection(activity), DELAY_MILLIS);
                        }

                        if (UcspManager.getInstance().isSpeakerOn()) {
                            activity.uiHandler2.postDelayed(() -> applyCameraMode(), DELAY_MILLIS);
                        }

                    }
                    break;
                case 290110:
                    // Resets the no-camera image at 640x360.
                    ConfLog.logDebug("UcspConferenceActivity", "[ConferenceHandler handleMessage] msg.what : " + msg.what);
                    ImageUtils.setNoCameraImg(activity);
                    CameraGrabber.setNoCameraImgSize(640, 360);
                    break;
            }
        }

        private static void retryConnection(UcspConferenceActivity activity) {
            // Restores bluetooth after a phone call.
            activity.resetAudioOutputMethod();
        }

        private static void applyCameraMode() {
            // Sends 1, the value used elsewhere when the speaker is on.
            UcspManager.getInstance().openOrCloseLoudSpeaker(1);
        }
    }


    /**
     * Callback for the surface showing the local preview; switchSurface moves it between
     * localVideoView and bigLocalSurface.
     */
    private class LocalSurfaceCallback implements SurfaceHolder.Callback {
        private boolean isNeedReset = false;

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceCreated");
            // A new surface is bound as the local view and marked for a camera reopen; the preview
            // rotation follows the current camera angle.
            isNeedReset = true;
            getUcspManager().setLocalSurface(UcspConferenceActivity.this, surfaceHolder, 3);
            UcspManager.getInstance().setCameraGrabberPreviewRotation(UcspManager.getInstance().getCameraOrientation());
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceChanged isCameraOpen:" + getUcspManager().isCameraOpen()
                    + " isUserClosedCamera:" + getUcspManager().isUserClosedCamera() + " OrientationChanging:"
                    + getUcspManager().isSpeakerEnabled() + " isNeedReset:" + isNeedReset);

            // In a meeting: a user-closed camera stays closed; an open camera is reopened with 3
            // unless an orientation change is under way, when only a new surface reopens it; a
            // closed camera the user did not close is opened with 3. Example: rotating with the
            // camera open and no new surface skips the reopen.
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
            // Both flags are cleared after each change, so only the first change after creation or
            // rotation counts.
            isNeedReset = false;
            getUcspManager().setSpeakerEnabled(false);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only logs; the preview stays bound until the next surfaceCreated.
            ConfLog.logDebug("UcspConferenceActivity", "LocalCallBack surfaceDestroyed smallLocalSurfaceHolder:" + remoteHolder + " holder:" + surfaceHolder);
        }
    }
}
