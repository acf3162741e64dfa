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
import com.talletia.softda.sdk_ucsp.util.ConfUiMode;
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
import com.talletia.softda.widget.a.ThrottledClickListener;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conference call screen; receives ConfStateEvent on the main thread through EventBus and routes
 * it by the manager's conference mode.
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2
{
    /**
     * Binds the remote video to the surface once it is created; change and destroy are only
     * logged.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
            // Runs on the conference executor so that the wait before binding does not block the
            // main thread.
            ExecutorUtil.executeConfLocal(() -> attachSurface(holder));
        }

        // Short wait before binding the surface to the remote video
        private void attachSurface(final SurfaceHolder holder) {
            // If the wait is interrupted, the stack trace is printed and the surface is still
            // bound.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getUcspManager().setRemoteSurface(holder.getSurface(), 3);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceDestroyed");
        }
    }

    private static int DELAY_MILLIS = 2000;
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
    private SurfaceHolder localSurfaceHolder;
    private SurfaceHolder bigLocalHolder;
    private SurfaceHolder remoteHolder;
    private SurfaceHolder contentHolder;
    private boolean isWiredHeadsetConnected;
    private boolean wasWiredHeadsetConnected;
    private boolean isBluetoothConnected;
    private boolean audioOutputRestoring;
    private Boolean audioCallFlag;
    private boolean isHeadsetOn;
    private HomeKeyObserver homeKeyObserver;
    // broadcast receiver
    private HeadsetPlugReceiver headsetPlugReceiver;
    private RelativeLayout joinMeetingRoot;
    private RelativeLayout joinMeetingLayout;
    private TextView connectMeetingTipsText;
    private TextView leaveCallText;
    private int cameraSurfaceIndex;
    private int audioModeIndex;
    private boolean isAudioMode;
    private boolean isDelayPending;
    private ImageView ivSpeaker;
    private ImageView ivMicState;
    private ImageView ivSecondaryShare;
    private ImageView ivRotateHint;
    private ToggleButton openCameraLeftToggle;
    private ImageButton ibMute;
    private RelativeLayout bottomControlLayout;
    private RelativeLayout allFunLayout;
    private ImageView ivHint;
    private TextView micTipsText;
    private TextView knownTipOneText;
    private Dialog confirmDialog;
    private int mediaType;
    private GroupConfMemberListFragmentNew memberListFragment;
    private int chatType;
    private boolean isFirstLaunch;
    private FlowWindowManager flowWindowManager;
    private boolean activityVisible;
    private boolean inBackground;
    private boolean isAutoConnectDone;
    private boolean isCallFinishing;
    private boolean isExiting;
    private int configOpenMic;
    private String confId;
    private String confName;
    private SurfaceCallback surfaceCallback;
    private SurfaceCallback2 surfaceCallback2;
    private boolean isAudioOutputSwitching;
    private boolean isRouteChanged;
    private int cameraOpenConfig;
    private ClientAudioManager clientAudioManager;
    private AudioFocusHelper audioFocusHelper;
    private ConfInfo confInfo;
    private boolean isFrontCameraActive;
    private boolean isCameraSwitchLocked;
    private boolean detailsSuppressed;
    private boolean isAbnormalShown;
    private boolean speakerClickedByUser;
    private boolean isDetailsShown;
    private MoreButtonMenuDialog moreMenuDialog;
    private MoreButtonMenuSecondDialog moreMenuSecondDialog;
    private SettingDelayTimeDialog delayTimeDialog;
    private PromptExpiredMenu promptExpiredMenu;
    private MeetingDetailsDialog detailsDialog;
    private MeetingJoinNotifySettingDialog joinNotifyDialog;
    private MeetingAbnormalDialog abnormalDialog;
    private long delayRemainingSeconds;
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
    private boolean isRecording;
    private ProgressDialog progressDialog;
    private boolean isEarphoneTipShown;
    private boolean isBluetoothTipShown;
    private boolean bluetoothCallActive;
    private boolean isShouldShowRouteChangeDialog;
    private ConfCallBriefInfo confBriefInfo;
    private String bookingResult;
    private ConfCallBriefInfo confBriefInfo2;
    private String checkPasswordResult;
    private LinearLayout llShareBar;
    private TextView detailsButton;
    private MeetingDetailsMenu detailsMenu;
    private LinearLayout llDetailsMenu;
    private ImageView rotateHint;
    private ImageView screenShareHintIcon;
    private boolean detailsHidden;
    private boolean isJoinNotifyEnabled;
    private boolean bookingRequested;
    private RelativeLayout allTipsLayout;
    private RelativeLayout allTipsLayoutTwo;
    private String currentSpeakerName;
    private CmdSenderName cmdSender;
    private String currentPhoneNumber;
    private String contactTag;
    private String shareUserName;
    private String tipsContent;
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
    private ConferenceHandler uiHandler2;
    private ViewStub confStub;
    private ViewStub ringStub;
    private ViewStub audioStub;
    private UcspManager ucspManager = null;
    private String confUri = "";
    private String confPassword = "";
    private boolean audioHintShowed = true;
    final int defaultMediaType = 2000;
    final int minDelayMinutes = 100;
    private boolean isCallActive = true;

    /**
     * Cancelled when a ringing call moves on to the conference views.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            resetCallState();
        }
    };

    /**
     * Accepted clicks go to onSingleClick; clicks that count as rapid repeats only reach
     * onRapidClick, which just logs, so they trigger no action.
     */
    private final ThrottledClickListener actionClickListener = new ThrottledClickListener() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
			if(id == R.id.rl_switch_camera || id == R.id.ib_switch_camera_left || id == R.id.ic_camera_switch) {
                // The flag is flipped first, so 91 is traced when switching to the front camera
                // and 90 when switching to the back.
                isFrontCameraActive = !isFrontCameraActive;
                if (isFrontCameraActive) {
                    traceConfOperate(91);
                }
                else {
                    traceConfOperate(90);
                }
                // The camera switch runs on the conference executor, not the main thread.
                ExecutorUtil.executeConfLocal(() -> switchFrontBackCamera());
            }else if(id == R.id.rl_switch_to_voice_call) {
                ConfLog.logInfo("UcspConferenceActivity", "onclick changeVideoToAudio");
                getUcspManager().switchToAudio();
            }else if(id == R.id.rl_quit) {
                // Quit, leave-while-connecting and end-call all post the same 110002 event.
                EventBus.getDefault().post(new ConfClickEvent(110002));
            }else if(id == R.id.img_show_secondary) {
                boolean isSecondarySpeakerOpen = !ucspManager.isSecondaryVideoOn();
                onSecondaryVideoChanged(isSecondarySpeakerOpen);
            }
            else if(id == R.id.connect_quit) {
                EventBus.getDefault().post(new ConfClickEvent(110002));
            }
            else if (id == R.id.ll_mute || id == R.id.img_icon_mute_hide) {
                // Requests the opposite of the mic's current state.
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
                toggleMuteState();
            }
        }

        private static void switchFrontBackCamera() {
            ConfLog.logInfo("UcspConferenceActivity", "onclick changeFBCamera");
            CameraGrabber.changeFBCamera();
        }

        @Override
        protected void onRapidClick(View v) {
            ConfLog.logInfo("UcspConferenceActivity", "onFastClick");
        }
    };

    /**
     * Unlike actionClickListener, this listener has no click throttling.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.imgbt_show_float_window) {
                // The float-window button and img_small both post 110001.
                EventBus.getDefault().post(new ConfClickEvent(110001));

            }else if(id == R.id.imgbt_add_conference_member) {
                onAddMemberClick();
            }else if(id == R.id.btn_add_member_landscape) {
                onAddMemberClick();
            }
            else if(id == R.id.ib_mute){
                // The row's tag carries the member; a row without one is ignored.
                ConfMember friendItem = (ConfMember)v.getTag();
                ConfLog.logInfo("UcspConferenceActivity", "onclick FriendItem:" + friendItem);
                if (friendItem == null){
                    return;
                }

                UcspManager.getInstance().muteMember2(friendItem);
                // The event is chosen from the member's mute state read after muteMember2 returns:
                // 110021 when muted, 110020 otherwise.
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
                speakerClickedByUser = true;
                onClickSpeaker();
            }
            else if(id == R.id.img_small)
            {
                EventBus.getDefault().post(new ConfClickEvent(110001));
            }
        }
    };

    private Runnable videoMicRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshVideoMicUI();
        }
    };

    private final View.OnTouchListener touchListener = (v, event) -> onScreenTouched(v, event);

    /**
     * Only a single tap is acted on; zoom start, change and end are ignored.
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
                // setChecked from code also fires this listener; only a change made by the user's
                // press is acted on, so a state reverted by code does not post another event.
                if (!buttonView.isPressed()) {
                    return;
                }
                // Speaker output cannot be turned on while a wired or Bluetooth headset is
                // connected; the toggle is put back and a toast explains why.
                if(isChecked && (isWiredHeadsetConnected ||isBluetoothConnected)) {
                    setLoudSpeakerCheckedDisplay(false);//会商外放按钮状态回退
                    ConfLog.logInfo("UcspConferenceActivity", "isWiredHeadsetConnected is true, so return");
                    ToastUtil.showShortToastRes(getBaseContext(),R.string.conf_speaker_can_not_turn_on);
                    return;
                }
                // 110005 asks for the speaker and 110004 turns it off; the current headset and
                // restore flags travel with the event.
                int state = isChecked ? 110005 : 110004;
                EventBus.getDefault().post(new AudioSwitchEvent(state, isWiredHeadsetConnected, wasWiredHeadsetConnected,isBluetoothConnected, audioOutputRestoring));
            } else if (id == R.id.tb_open_camera_left) {
                ConfLog.logInfo("UcspConferenceActivity", "tb_open_camera isChecked:" + isChecked);
                getUcspManager().openOrCloseCamera(isChecked ? 1 : 0);
                // Records whether the camera is off by the user's choice, the inverse of the
                // toggle.
                getUcspManager().setUserClosedCamera(!isChecked);
            }
        }
    };

    private boolean isLeaving = false;

    Runnable delayedRunnable = new Runnable() {

        @Override
        public void run() {
            onScreenShareRequestFailed();
        }
    };

    private Runnable hideMemberTask = new Runnable() {
        @Override
        public void run() {
            onCloseClicked();
        }
    };

    Handler uiHandler = new Handler();

    Runnable delayedCountdownTask = new Runnable() {
        @Override
        public void run() {
            // A missing or hidden menu ends the countdown, because the task is not posted again.
            if (promptExpiredMenu == null || promptExpiredMenu.getVisibility() != View.VISIBLE) {
                return;
            }
            // The counter is decremented before formatting, so the tip shows the value left after
            // this tick: starting at 3, it shows 2, then 1, then 0, and the menu is hidden.
            String tip = String.format(getString(R.string.str_delay_meeting_time_tips), --delayRemainingSeconds);
            promptExpiredMenu.setTextTip(tip);
            if (delayRemainingSeconds > 0) {
                // Re-posts itself once every 60 seconds on uiHandler2 while the count stays above
                // zero.
                uiHandler2.postDelayed(this, 1000 * 60);
            } else if (delayRemainingSeconds == 0) {
                promptExpiredMenu.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fetches the UcspManager singleton on first use and reuses it afterwards.
     */
    private UcspManager getUcspManager() {
        if (ucspManager == null) {
            ucspManager = UcspManager.getInstance();
        }
        return ucspManager;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfStateEvent event) {
        // Sticky delivery means a state posted before this screen subscribed still arrives on
        // register; removing it here keeps it from being handed again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null) {
            return;
        }
        // Ring mode and conference mode handle state events separately.
        if (getUcspManager().getConferenceMode() == ConfUiMode.RING) {
            handleRingStateEvent(event);
        } else {
            handleConfStateChange(event);
        }
    }

    private void handleRingStateEvent(ConfStateEvent event) {
        // State 130001 is the only one not logged here.
        if (event.getConfState() != 130001)
            ConfLog.logInfo("UcspConferenceActivity", "dealRingStateEvent " + event + " isFront:" + activityVisible);
        switch (event.getConfState()) {
            case 130002:
                // The floating window, if one exists, switches to audio mode once the call moves
                // out of ringing.
                if (FlowWindowManager.hasFlowWindow()) {
                    FlowWindowManager.getInstance().updateFlowWindow(FlowWindowManager.MODE_AUDIO);
                }
                // uiHandler2 may not exist yet; when it does, a pending hideControlsTask is
                // cancelled before the ring views are replaced.
                if (uiHandler2 != null)
                    uiHandler2.removeCallbacks(hideControlsTask);
                // The ring fragment is removed before the conference views are built.
                removeConfRingFragment();
                initConfViews();
                break;

            case 130003:
                // The toast is shown only when the event carries text; flags are cleared before
                // the screen closes.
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
}
