package com.talletia.softda.sdk_ucsp.view;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.call.PhoneRingPlayer;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.gesture.api.HomeKeyObserver;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.ucsp.bean.CallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.ConfCloseJoinMeetingEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.AudioDeviceHelper;
import com.talletia.softda.sdk_ucsp.util.AudioRouteModes;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingAbnormalDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.MoreButtonMenuSecondDialog;
import com.talletia.softda.sdk_ucsp.view.dialog.PromptExpiredMenu;
import com.talletia.softda.sdk_ucsp.view.fragment.GroupConfMemberListFragmentNew;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ImageUtils;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.TerminalNameToYcrcb420;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioBridge;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {

    private FrameLayout ringLayout;
    private ViewGroup conferenceLayout;
    private RelativeLayout conferenceInfoLayout;
    private FrameLayout flVideoContainer;
    private TextView backCallText;
    private TextView backCallShieldText;
    private TextView leaveCallText;
    private SurfaceView bigRemoteSurface;
    private SurfaceView contentSurfaceView;
    private SurfaceView bigLocalSurface;
    private SurfaceView localVideoView;
    private FrameLayout smallVideoContainer;
    private ImageButton cameraSwitchButton;
    private ImageButton addMemberButton;
    private Chronometer callTimer;
    private Chronometer audioTimer;
    private TextView conferenceStateText;
    private RelativeLayout topBar;
    private RelativeLayout controlLayout;
    private RelativeLayout footerLayout;
    private RelativeLayout middleLayout;
    private SurfaceHolder remoteHolder;
    private SurfaceHolder contentHolder;
    private boolean isWiredHeadsetConnected;
    private boolean wasWiredHeadsetConnected;
    private boolean isBluetoothConnected;
    private boolean audioOutputRestoring;
    private Boolean pendingCameraState;
    private boolean isAudioOutputSwitching;
    private HomeKeyObserver homeKeyObserver;
    private RelativeLayout joinMeetingRoot;
    private int configOpenMic;
    private int cameraOpenConfig;
    private TextView topStateText;
    private GroupConfMemberListFragmentNew memberListFragment;
    private boolean inBackground;
    private FlowWindowManager audioFocusManager;
    private boolean activityVisible;
    private boolean isCameraSwitching;
    private boolean isAutoConnectDone;
    private boolean isAudioOnly;
    private boolean audioRouteChecked;
    private int mediaType;
    private ClientAudioManager clientAudioManager;
    private boolean bluetoothCallActive;
    private MoreButtonMenuSecondDialog moreMenuDialog2;
    private PromptExpiredMenu promptExpiredMenu;
    private MeetingAbnormalDialog abnormalDialog;
    private TextView detailsButton;
    private Boolean isDelayedMeeting;
    private boolean isAbnormalShown;
    private boolean isDetailsShown;
    private ConfCallBriefInfo confBriefInfo2;
    private MeetingDetailsMenu detailsMenu;
    private boolean cachedFlag;
    private String currentSpeakerName;
    int gridColumnCount;
    int gridRowCount;
    RelativeLayout audioLayout;
    RelativeLayout videoLayout;
    TextView titleText;
    TextView subTitleText;
    private String confId2;
    private UcspConferenceActivity.ConferenceHandler uiHandler2;
    private ViewStub abnormalStub;
    private ViewStub detailsStub;
    private ViewStub cameraStub;
    private UcspManager ucspManager = null;
    private boolean audioOutputPending = true;
    final int firstRequestCode;
    final int secondRequestCode;
    private Runnable hideControlsTask;
    Runnable delayedRunnable;
    private Runnable hideMemberTask;

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            ConfLog.logInfo("UcspConferenceActivity", "surfaceCreated");
            // The 300 ms wait in attachSurface runs on the conference executor, not on the UI
            // thread that delivers this callback.
            ExecutorUtil.executeConfLocal(() -> attachSurface(surfaceHolder));
        }

        // Waits briefly before handing the surface to the conference engine.
        private void attachSurface(SurfaceHolder holder) {
            try {
                // An interrupt only cuts the wait short; the surface is still handed over.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The surface is read from the holder after the wait. The 3 is passed through
            // unchanged.
            getUcspManager().setRemoteSurface(holder.getSurface(), 3);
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

    private void handleConfStateChange(ConfStateEvent event) {
        if (event.getConfState() != 130001) {
            ConfLog.logInfo("UcspConferenceActivity", "dealConfStateChange " + event + " isFront:" + activityVisible);
        }
        switch (event.getConfState()) {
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
            case 14000:
                showExpiredMenu(getUcspManager().isCallOwner());
                break;
            case 14001: {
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
                        currentSpeakerName = "";
                        // The prolong toast needs both the operator display name and the operator
                        // value. With no CmdSenderName the name is empty and no toast is shown.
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
                // Only a details menu that is already visible is shown again; a hidden one stays
                // hidden.
                if (detailsMenu != null && detailsMenu.getVisibility() == View.VISIBLE) {
                    showDetailsMenu();
                }
                break;
            }
            case 14002: {
                try {
                    String endTimeStr = getUcspManager().getCallEndTime();
                    if (!TextUtils.isEmpty(endTimeStr)) {
                        long endTime = TimeUtil.gmtConvertLong(endTimeStr);
                        currentSpeakerName = "";
                        // The non-operator variant passes true with no name, so it has no operator
                        // check.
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
                if (!getUcspManager().isNeedCloudMeetingServer()
                        && (mediaType == 2 || UcspManager.getInstance().isHandOff())) {
                    // Both lists are copied before clearMemberChangeLists, so the loops below work
                    // on this batch only and the next 130001 reports only newer changes.
                    ArrayList<String> jointMember = new ArrayList<>(getUcspManager().getNewJoinedMembers());
                    ArrayList<String> leaveMember = new ArrayList<>(getUcspManager().getNewLeavedMembers());
                    // The lists are cleared even when join and quit notices are turned off in
                    // preferences, so those changes are dropped, not held for later.
                    getUcspManager().clearMemberChangeLists();
                    if (!PreferenceUtil.isCloseJoinNotify()) {
                        for (String member : jointMember) {
                            String contactName = GroupNameUtil.getDisplayName(member);
                            CallModel callModel = getUcspManager().getCallModel();
                            if (callModel != null) {
                                CallConfMemberInfo callConfMemberInfo = callModel.memberInfo.get(member);
                                // No toast appears for a member missing from callModel.memberInfo,
                                // or when there is no call model. The text is the display name
                                // followed by the member id.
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
                // A dead conference only schedules hideMemberTask 2000 ms later: no toast, no
                // finish and no hang-up sound. If uiHandler2 is null it falls through to the full
                // close path below.
                if (event.isConfDead() && uiHandler2 != null) {
                    uiHandler2.postDelayed(hideMemberTask, 2000L);
                    break;
                }
                if (!TextUtils.isEmpty(event.getToastContent())) {
                    ToastUtil.showLongToast(this, event.getToastContent());
                }
                audioFocusManager.showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
                finishThisActivity();
                CallModel callModel = getUcspManager().getCallModel();
                // The hang-up sound plays when the call was not ended by this user, and also when
                // it was but endReason is 10013 or 10014.
                if (callModel != null && (!callModel.endBySelf || callModel.endReason == 10013
                        || callModel.endReason == 10014)) {
                    PhoneRingPlayer.playRingWithLoop(R.raw.contack_hangup, false);
                    PhoneRingPlayer.vibrate(50L);
                }
                break;
            }
            case 130004:
                onSecondaryVideoChanged(event.isHadSecondaryVideo());
                break;
            case 130005:
            case 130006:
                if (conferenceStateText != null) {
                    conferenceStateText.setText(event.getStatusDisplayName());
                }
                break;
            case 130007:
                // Ignored unless the call media type is 2 or the call is handed off.
                if (UcspManager.getInstance().getCallMediaType() != 2 && !UcspManager.getInstance().isHandOff()) {
                    break;
                }
                ToastUtil.showShortToast(this, getString(R.string.ucsp_on_hold));
                // bluetoothCallActive is set only when output restoring and a Bluetooth connection
                // are both true. It is never cleared here.
                if (audioOutputRestoring && isBluetoothConnected) {
                    bluetoothCallActive = true;
                }
                showMeetingAbnormalDialog();
                updateAbnormalDialogState(false);
                break;
            case 130008:
                resetOperationState();
                onTimeoutCleanup();
                ToastUtil.showShortToastRes(this, R.string.ucsp_on_hold_not_operated);
                break;
            case 130009:
                finishThisActivity();
                break;
            case 130012:
                if (getUcspManager().isConfCallType()) {
                    Boolean micOpen = event.getMicOpen();
                    // A null mic state breaks out of the whole switch, so videoMicUIChange is
                    // skipped as well; only a non-null value updates the flag, the toast and the
                    // UI.
                    if (null == micOpen) {
                        break;
                    }
                    if (micOpen) {
                        isAudioOutputSwitching = false;
                        ToastUtil.showShortToastRes(this, R.string.ucsp_unmute_by_host);
                    } else {
                        isAudioOutputSwitching = true;
                        // The mute notice is skipped when this user is the only member, unless the
                        // cloud meeting server is in use.
                        if (!getUcspManager().isSelfOnlyMember() || getUcspManager().isNeedCloudMeetingServer()) {
                            ToastUtil.showShortToastRes(this, R.string.ucsp_mute_you);
                        }
                    }
                }
                videoMicUIChange();
                break;
            case 130013:
                videoMicUIChange();
                // Mic UI is always refreshed; the switching flag is cleared only when the event
                // carries a mic state.
                if (event.getMicOpen() != null) {
                    isAudioOutputSwitching = false;
                }
                break;
            case 130014:
                if (audioTimer != null) {
                    // Both timers share one base, so they show the same elapsed time from the call
                    // start.
                    audioTimer.setBase(UcspManager.getInstance().getCallStartElapsed());
                    audioTimer.start();
                }
                if (callTimer != null) {
                    callTimer.setBase(UcspManager.getInstance().getCallStartElapsed());
                    callTimer.start();
                }
                // An open menu is rebuilt with the current owner flag and cachedFlag.
                if (moreMenuDialog2 != null && moreMenuDialog2.isShowing()) {
                    showMoreMenu(getUcspManager().isCallOwner(), cachedFlag);
                }
                break;
            case 130016: {
                // The conference host has changed
                String ownerUri = UcspManager.getInstance().getCurrentOwnerUri();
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
                    String memberName = UcspManager.getInstance().getMemberDisplayName(ownerUri, 0);
                    // An empty display name suppresses the new-host toast.
                    if (!memberName.equals("")) {
                        ToastUtil.postLongToast(getString(R.string.ucsp_other_are_host, memberName));
                    }
                }
                // The expired prompt is rebuilt only if already visible, so it reflects the new
                // owner.
                if (promptExpiredMenu != null && promptExpiredMenu.getVisibility() == View.VISIBLE) {
                    showExpiredMenu(ucspManager.isCallOwner());
                }
                updateFloatingIconVisibility();
                break;
            }
            case 130018:
                if (abnormalDialog != null) {
                    abnormalDialog.updateStatus(true);
                }
                break;
            case 130019:
                isAudioOutputSwitching = true;
                ToastUtil.postLongToastRes(R.string.ucsp_mute_by_host);
                videoMicUIChange();
                break;
            case 130021:
                resetOperationState();
                ToastUtil.showShortToast(this, String.format(getString(R.string.ucsp_switch_failed), Integer.valueOf(event.getResultCode())));
                break;
            case 130022:
                // A non-zero resource id takes precedence over the text content. With neither,
                // nothing is shown.
                if (event.getToastResId() != 0) {
                    ToastUtil.showLongToastRes(this, event.getToastResId());
                } else if (!TextUtils.isEmpty(event.getToastContent())) {
                    ToastUtil.showLongToast(this, event.getToastContent());
                }
                break;
            case 130023:
                // Sharing runs only while confBriefInfo2 is null.
                if (confBriefInfo2 == null) {
                    shareToChat(false);
                }
                break;
            default:
                // Status goes to the top bar only for an audio call once audioRouteChecked is set;
                // otherwise it goes to the conference state text.
                if (getUcspManager().isAudioCall() && audioRouteChecked) {
                    if (topStateText != null) {
                        topStateText.setText(event.getStatusDisplayName());
                    }
                } else {
                    if (conferenceStateText != null) {
                        conferenceStateText.setText(event.getStatusDisplayName());
                    }
                }
                if (UcspManager.getInstance().isConfCallType() && !TextUtils.isEmpty(getUcspManager().getConfNumber())) {
                    // The details button is filled only while its text is empty, so later events
                    // do not overwrite it. The click handler is attached only when no group
                    // conference is running.
                    if (null != detailsButton && TextUtils.isEmpty(detailsButton.getText().toString())) {
                        String confNumber = getUcspManager().getConfNumber();
                        String detailsButtonStr = getString(R.string.conf_video_meeting_id) + confNumber;
                        detailsButton.setText(detailsButtonStr);
                        if (!getUcspManager().isGroupConfRunning()) {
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
        final long startTimeNs = System.nanoTime();
        getUcspManager().setConfActivityOpen(true);
        // This instance is identified by its toString.
        confId2 = this.toString();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucsp_conference_activity);

        // Posted with an empty string, before conference audio is set up.
        EventBus.getDefault().post(new AudioStopEvent(""));

        initEventsAndAudio();

        // MODE_ONE shows the ring screen. Any other mode builds the conference views, and
        // initConfViews then sets MODE_TWO, so a later onCreate skips the ring.
        if (getUcspManager().getConferenceMode() == AudioRouteModes.MODE_ONE) {
            showIncomingRing();
        } else {
            initConfViews();
        }

        ConfLog.logTimed("UcspConferenceActivity", "onCreate", startTimeNs);
    }

    private void initEventsAndAudio() {
        // registerHandler runs before anything else here; showIncomingRing and setupCameraAndMedia
        // both use uiHandler2 afterwards.
        registerHandler();
        EventBus.getDefault().register(this);
        audioFocusManager = FlowWindowManager.getInstance();
        Resources resources = getResources();
        if (resources != null) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Screen width and height in pixels. Both stay 0 if resources are unavailable.
            gridColumnCount = displayMetrics.widthPixels;
            gridRowCount = displayMetrics.heightPixels;
        }
        clientAudioManager = ClientAudioManager.getInstance(this);
        ClientAudioBridge.initContext(this);

        homeKeyObserver = new HomeKeyObserver(UcspConferenceActivity.this);
        homeKeyObserver.setHomeKeyListener(new HomeKeyObserver.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                ConfLog.logInfo("UcspConferenceActivity", "onHomeKeyPressed");
                pauseActivity();
            }

            @Override
            public void onRecentKeyPressed() {
                // The recent-apps key is handled the same as the home key.
                onHomeKeyPressed();
            }
        });
        homeKeyObserver.startWatch();

        // This is the same getInstance call as above.
        clientAudioManager = ClientAudioManager.getInstance(this);
    }

    private void showIncomingRing() {
        initRingView();
        PhoneRingPlayer.playRing(R.raw.incoming_call_tone);
        PhoneRingPlayer.startVibrate();
        // hideControlsTask runs 118000 ms (1 min 58 s) after the ring and vibration start.
        uiHandler2.postDelayed(hideControlsTask, 118000L);
    }

    private void initRingView() {
        // Turn the screen on, show over the lock screen and keep the screen on
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        abnormalStub = (ViewStub) findViewById(R.id.vs_conf_ring);
        // A ViewStub leaves its parent once inflated, so a null parent means the ring layout is
        // already in place and is not inflated twice.
        if (abnormalStub != null && abnormalStub.getParent() != null)
        {
            abnormalStub.inflate();
        } else
        {
            ConfLog.logInfo("UcspConferenceActivity", "initConfRing already inflate,so return");
        }
        addConfRingFragment();
    }

    private void resetCallState() {
        UcspManager.getInstance().clearConfFlags();
        finishThisActivity();
    }

    private void initConfViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initConfigData();
        initMainWidgets();
        initMainData();
        initSdk();
        // The mode is switched only after views, data and SDK init have been started.
        UcspManager.getInstance().setConferenceMode(AudioRouteModes.MODE_TWO);
    }

    private void initSdk() {
        ConfLog.logDebug("UcspConferenceActivity", "initSDK ucsp sdk init status：" + getUcspManager().getInitSdkStatus() + " currentOrientation:" + UcspManager.getInstance().getCameraOrientation());
        UcspManager.getInstance().initUcspSdk();
        // Camera and media setup runs off the UI thread. isAutoConnectDone and message 290105
        // follow only after every setup call has returned.
        ExecutorUtil.executeConfLocal(() -> setupCameraAndMedia());
    }

    private void setupCameraAndMedia() {
        ConfLog.logDebug("UcspConferenceActivity", "initSDK ThreadUtil execute.");

        ImageUtils.checkCurrentUserYUVImage();
        ConfLog.logDebug("UcspConferenceActivity", "initSDK setVideoCapabilitySet finished.");
        CameraGrabber.setGabberByMagicCamera(false);
        CameraGrabber.setDefaultOpen(false);
        CameraGrabber.mCameraNumber = 1;
        ImageUtils.setNoCameraImg(SdkManager.getInstance().getAppContext());
        // Size of the no-camera image, 640 by 360.
        CameraGrabber.setNoCameraImgSize(640, 360);
        // Icon image read from sound.yuv in the app files directory, 52 by 52.
        MediaControlAgentNative.setVoicesymbolInfo(getFilesDir() + File.separator + "sound.yuv", 52, 52);
        // Overlay the local terminal name on the video
        if (getUcspManager().isConfCallType()) {
            // The self display name is drawn as a bitmap with text size 30 and converted before
            // name overlay is enabled for index 0. This is done only for conference call types.
            TerminalNameToYcrcb420.getYUVByBitmap(TerminalNameToYcrcb420.textAsBitmap(UcspManager.getInstance().getSelfDisplayName(), 30.0F));
            MediaControlAgentNative.setIsTerninalNameOverlay(0, true);
        }
        isAutoConnectDone = true;
        uiHandler2.sendEmptyMessage(290105);
        ConfLog.logDebug("UcspConferenceActivity", "begin conf MSG_CONF_STATUS_CONNECTED");
    }

    private void initMainWidgets() {
        isAbnormalShown = PreferenceUtil.getBoolean("key_show_member_tips", false);
        isDetailsShown = PreferenceUtil.getBoolean("key_show_speaker_tips", false);
        ConfLog.logInfo("UcspConferenceActivity", "initMainWidget isShowSpeakerTips:" + isDetailsShown
                + " isShowMemberTips:" + isAbnormalShown);

        // For mediaType 2, an audio call is locked to landscape with camera orientation 270,
        // anything else to portrait with 0. Other media types get portrait and leave the camera
        // orientation as it is.
        if (mediaType == 2) {
            if (getUcspManager().isAudioCall()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                UcspManager.getInstance().setCameraOrientation(270);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                UcspManager.getInstance().setCameraOrientation(0);
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AudioDeviceHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_ring));
        detailsStub = (ViewStub) findViewById(R.id.vs_conf_audio);
        cameraStub = (ViewStub) findViewById(R.id.vs_conf_video);

        if (getUcspManager().isConfCallType()) {
            // Created only for conference call types; it stays null otherwise.
            memberListFragment = new GroupConfMemberListFragmentNew();
        }
        if (mediaType == 2) {
            initVideoWidget();
            initVideoSurfaceView();
        } else {
            initAudioWidget2();
        }
        registerHeadsetPlugReceiver();
    }

    private void initAudioWidget2() {
        ConfLog.logInfo("UcspConferenceActivity", "initAudioWidget()");

        // Same inflate-once check; when the stub is already gone, audioTimer is not looked up
        // again and keeps its earlier value.
        if (detailsStub != null && detailsStub.getParent() != null)
        {
            View view = detailsStub.inflate();
            audioTimer = (Chronometer) view.findViewById(R.id.chr_audio_time);
        } else
        {
            ConfLog.logInfo("UcspConferenceActivity", "initAudioWidget already inflate,so return");
        }

        if (audioTimer != null) {
            // The base only sets where the count starts from; the timers are started on state
            // 130014.
            audioTimer.setBase(UcspManager.getInstance().getCallStartElapsed());
        }
        if (getUcspManager().isConfCallType()) {
            if (UcspManager.getInstance().isHandOff()) {
                showVideoToAudioFragment(false);
            } else {
                showGroupAudioFragment(false);
            }
        } else if (getUcspManager().isAudioCall()) {
            showSingleAudioFragment(false);
        }
    }

    private void syncSpeakerState() {
        if (getUcspManager().isConfCallType()) {
            // For conference calls the mic follows the speaker state. For audio calls the mic is
            // turned on in both branches.
            if (audioRouteChecked) {
                getUcspManager().setSpeakerOn(true);
                getUcspManager().setMicOn(true);
            } else {
                getUcspManager().setSpeakerOn(false);
                getUcspManager().setMicOn(false);
            }
        } else if (getUcspManager().isAudioCall()) {
            if (audioRouteChecked) {
                getUcspManager().setSpeakerOn(true);
                getUcspManager().setMicOn(true);
            } else {
                getUcspManager().setSpeakerOn(false);
                getUcspManager().setMicOn(true);
            }
        }
    }

    /**
     * Restores the video control bar.
     */
    private void restoreHoldView() {
        if (getUcspManager().isConfCallType()) {
            if (smallVideoContainer != null) {
                // A null isDelayedMeeting counts as false. It is reset so the small window is
                // restored once per delayed state.
                if (isDelayedMeeting != null && isDelayedMeeting) {
                    isDelayedMeeting = false;
                    setSmallVideoWindowShown(true);
                    getUcspManager().setViewMargins(smallVideoContainer);
                }
            }
            // The touch listener is attached for every conference call, whether or not the small
            // window was restored.
            setSmallVideoOnTouchListener();
        }
        showVideoControlButton();
    }

}
