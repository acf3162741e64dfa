package com.talletia.softda.sdk_ucsp.view;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.ConfChatEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRosterEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.AudioFocusHelper;
import com.talletia.softda.sdk_ucsp.util.AudioUtils;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.sdk_ucsp.view.fragment.GroupAudioFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.GroupConfMemberListFragmentNew;
import com.talletia.softda.sdk_ucsp.view.fragment.SingleAudioFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.VideoToAudioFragment;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Listener {
    private static final String LOG_TAG = "UcspConferenceActivity";

    /**
     * Interval in milliseconds between volume icon refreshes while the mic is open.
     */
    private static final int VIDEO_MIC_DELAY_TIME = 100;

    /**
     * Delay in milliseconds before speaker and mic are handled after a connect or a return from
     * the background.
     */
    private static int DELAY_MILLIS = 2000;

    private static boolean isActivityVisible;

    private FrameLayout initRingView;
    private TextView connectMeetingTipsText;
    private ZoomLayout zoomLayout;
    private SurfaceView bigRemoteSurface;
    private SurfaceView bigLocalSurface;
    private SurfaceView localVideoView;
    private SurfaceView contentSurfaceView;
    private FrameLayout smallVideoContainer;
    private ImageButton cameraSwitchButton;
    private ImageButton addMemberButton;
    private RelativeLayout detailsLayout;
    private Chronometer callTimer;
    private Chronometer audioTimer;
    private TextView conferenceStateText;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout joinMeetingLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout topBar;
    private RelativeLayout bottomBarLayout;
    private ToggleButton loudSpeakerToggle;
    private SurfaceHolder remoteHolder;

    private boolean isWiredHeadsetConnected;
    private boolean wasWiredHeadsetConnected;
    private boolean isBluetoothConnected;
    private boolean audioOutputRestoring;
    private Boolean cachedFlag;
    private boolean isAudioOutputSwitching;

    private HeadsetPlugReceiver headsetPlugReceiver;

    private RelativeLayout bottomBarLayout2;
    private RelativeLayout bottomLayout3;
    private TextView titleText;
    private TextView conferenceNameText;

    private int configOpenMic;
    private int cameraOpenConfig;
    private boolean isCameraSwitchLocked;

    private RelativeLayout bottomBar;
    private TextView backCallShieldText;

    private GroupConfMemberListFragmentNew memberListFragment;
    private int cameraSurfaceIndex;
    private boolean isTimerHidden;

    private FlowWindowManager audioFocusManager;

    private boolean isDealConnectedEvent;
    private boolean isAutoConnectDone;
    private boolean skipSurfaceSwitch;
    private boolean isAudioOnly;

    private int mediaType;

    private ClientAudioManager clientAudioManager;
    private AudioFocusHelper mediaStateHelper;

    private boolean isHeadsetOn;
    private boolean isBluetoothTipShown;
    private boolean isEarphoneTipShown;
    private boolean isRouteChanged;
    private boolean bluetoothCallActive;

    private SelectAudioOutputDialog audioOutputDialog;

    private ImageView speakerIcon;
    private ImageView ivSecondarySpeaker;
    private boolean isMemberListShown;
    private ImageView arrowLeft;
    private boolean isDetailsMenuPending;

    RelativeLayout bottomControlLayout;
    RelativeLayout footerLayout;
    RelativeLayout controlLayout;
    TextView knownTipOneText;
    TextView hintText;
    TextView speakerTipText;

    private UcspConferenceActivity.ConferenceHandler uiHandler2;
    private ViewStub abnormalStub;
    private ViewStub cameraStub;

    private UcspManager ucspManager = null;
    private boolean audioOutputPending = true;
    private boolean isCallActive;
    private Runnable hideNoticeTask;
    Runnable pendingTask;
    Handler handler;

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ConfLog.logInfo(LOG_TAG, "surfaceCreated");
            // Runs on the conference executor, so the 300 ms wait in attachSurface does not block
            // the UI thread.
            ExecutorUtil.executeConfLocal(() -> attachSurface(holder));
        }

        private void attachSurface(SurfaceHolder holder){
            try {
                // An interrupt only prints the trace, and the surface is still handed over
                // afterwards.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getUcspManager().setRemoteSurface(holder.getSurface(), 3);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ConfLog.logInfo(LOG_TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ConfLog.logInfo(LOG_TAG, "surfaceDestroyed");
        }
    }

    private void showSingleAudioFragment(boolean isAddToBackStack) {
        // The route flags are primitives passed by value, so the fragment sees the route as of
        // this call.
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
        isMemberListShown = true;
        traceConfOperate(60);
        if (isVideo) {
            if (mediaType == 2) {
                // For mediaType 2 the small video window is hidden while the list is shown, and
                // hideGroupMemberListFragment shows it again.
                setSmallVideoWindowShown(false);
            }
            // During a handoff the list goes into the video-to-audio container instead of the
            // video one.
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
        removeFragment("GroupConfMemberListFragmentNew");
        isMemberListShown = false;
        // A details menu that was requested while the list was open is shown only once the list
        // has been removed.
        if (isDetailsMenuPending) {
            isDetailsMenuPending = false;
            showDetailsMenu();
        }
        // The small window comes back only if the user has not closed the camera.
        if (mediaType == 2 && !UcspManager.getInstance().isUserClosedCamera()) {
            setSmallVideoWindowShown(true);
        }
    }

    private void endConference(boolean isEnd) {
        getUcspManager().getCallModel();
        ConfLog.logInfo(LOG_TAG, "endConference isEnd:" + isEnd);
        // The conference is exited before the operation is traced and the screen is finished.
        getUcspManager().exitConference(isEnd, true);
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
        // Setup runs only after auto-connect is done and the call is connected.
        // isDealConnectedEvent is set just below, so repeated connect notifications that are not
        // from the background are ignored.
        boolean isNeedDealConnected = isAutoConnectDone
                && !isDealConnectedEvent && getUcspManager().isConnected();
        ConfLog.logInfo(LOG_TAG,
                "dealConferenceConnected isNeedDealConnected:"
                        + isNeedDealConnected
                        + " isConnected:" + getUcspManager().isConnected()
                        + " isDealConnectedEvent:" + isDealConnectedEvent
                        + " isInitUISdk:" + isAutoConnectDone
                        + " isFromBack:" + fromBack);
        if (FlowWindowManager.hasFlowWindow()) {
            FlowWindowManager.getInstance().updateFlowWindow(FlowWindowManager.MODE_AUDIO);
        }
        // The return-from-background path runs ahead of the once-only guard, so voice and routing
        // are restarted on every return. Voice starts before the views and the audio output are
        // restored. The speaker and mic check follows after DELAY_MILLIS (2000 ms).
        if (fromBack) {
            startVoice();
            restoreWhenFromBack();
            resetStateWhenFromBack();
            resetAudioOutputMethod();
            uiHandler2.postDelayed(this::showSpeakerTipDelayed, DELAY_MILLIS);
            return;
        }
        if (!isNeedDealConnected) {
            return;
        }
        isDealConnectedEvent = true;

        mediaType = getUcspManager().getCallMediaType();
        if (mediaType == 2) {
            conferenceStateText.setText("");
            if(!isTimerHidden){
                callTimer.setVisibility(View.VISIBLE);
            }
            // Both timers are based on the call's start time, so a screen opened mid-call shows
            // the full duration rather than starting from zero.
            callTimer.setBase(UcspManager.getInstance().getCallStartElapsed());
            callTimer.start();
            if (getUcspManager().isAudioCall()) {
                bottomBarLayout.postDelayed(this::showSpeakerTip, 3000L);
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                ExecutorUtil.executeConfLocal(() -> enableTerminalNameOverlay());
                registerOrientationListener();
            }
        } else if (mediaType == 1) {
            audioTimer.setBase(UcspManager.getInstance().getCallStartElapsed());
            audioTimer.start();
            if (getUcspManager().isAudioCall()) {
                showSingleAudioFragment(true);
            }
        }
        startVoice();
        // Speaker and mic are decided 2000 ms after voice starts, not straight away.
        uiHandler2.postDelayed(this::refreshAudioRoutingDelayed, DELAY_MILLIS);

        updateCameraView();
        CameraGrabber.startTimer();
        if (mediaType == 2) {
            if (UcspManager.getInstance().isVideoMuted()) {
                // A cameraOpenConfig of 0 means the camera counts as closed by the user.
                boolean isClosedCamera = cameraOpenConfig == 0;
                UcspManager.getInstance().setUserClosedCamera(isClosedCamera);
                conferenceStateText.setVisibility(View.VISIBLE);
            } else if (UcspManager.getInstance().isLoggedIn()) {
                UcspManager.getInstance().setUserClosedCamera(cameraOpenConfig == 0);
            }
            setSmallVideoWindowShown(!UcspManager.getInstance().isUserClosedCamera());
            updateCameraIcon();
            if (!skipSurfaceSwitch) {
                switchSurface(true);
            }
        }
    }

    private void showSpeakerTipDelayed() {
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
        if (mediaType != 2) {
            return;
        }
        // Secondary video and screen share are switched off before the camera reset. Secondary
        // video is switched on again afterwards if it exists.
        if (ucspManager.hasSecondaryVideo() && ucspManager.isSecondaryVideoOn()) {
            onSecondaryVideoChanged(false);
        }
        if (ucspManager.isScreenShareOn()) {
            onScreenSharedChanged(false);
        }
        resetCameraWhenFromBack();
        if (ucspManager.hasSecondaryVideo()) {
            onSecondaryVideoChanged(true);
        }
        ExecutorUtil.executeConfLocal(() -> enableTerminalNameOverlayDelayed());
    }

    private static void enableTerminalNameOverlayDelayed() {
        MediaControlAgentNative.setIsTerninalNameOverlay(0, true);
    }

    private void resetCameraWhenFromBack() {
        ConfLog.logInfo(LOG_TAG, "resetCameraWhenFromBack");
        if (isCallActive) {
            getUcspManager().openOrCloseCamera(0);

            // A SurfaceView's surface is destroyed when the view goes GONE and is recreated when
            // it is shown again. Hiding and then showing every video view forces fresh surfaces.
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

            // The index flips between 0 and 1 before switchSurface(true) is called.
            if (cameraSurfaceIndex == 0) {
                cameraSurfaceIndex = 1;
            } else {
                cameraSurfaceIndex = 0;
            }
            switchSurface(true);
        } else {
            // With the flag cleared, checkedVideoCamera takes its closing branch, so this normally
            // ends with the camera off and the flag set to true.
            getUcspManager().setUserClosedCamera(false);
            checkedVideoCamera();
        }
    }

    private void resetMicWhenFromBack() {
        boolean isOpen = false;
        // The previous mic state is kept only while isCallActive is set; otherwise the mic is
        // closed.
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
        boolean isOpenSpeaker = false;
        boolean isOpenMic = false;
        // For conference calls isOpenMic only reaches the log below; the microphone itself follows
        // configOpenMic. Only the audio-call branch applies isOpenMic directly. If neither call
        // type matches, both stay false.
        if(getUcspManager().isConfCallType()) {
            if (mediaType == 1) {
                if (!isAudioOnly) {
                    isOpenSpeaker = false;
                    isOpenMic = false;
                } else {
                    isOpenSpeaker = true;
                    isOpenMic = true;
                }
            } else if (mediaType == 2) {
                if (!isAudioOnly) {
                    isOpenSpeaker = true;
                    isOpenMic = false;
                } else {
                    isOpenSpeaker = true;
                    isOpenMic = true;
                }
            }
        }else if(getUcspManager().isAudioCall()){
            if(mediaType == 1){
                isOpenSpeaker = isAudioOnly;
            }else if(mediaType == 2){
                isOpenSpeaker = true;
            }
            isOpenMic = true;
        }

        // After a return from the background the current speaker state is kept instead of the
        // defaults chosen above.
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
        // Cached so that later AudioStateEvents reapply this speaker choice whenever neither a
        // Bluetooth route nor a wired headset takes priority.
        cachedFlag = isOpenSpeaker;
        AudioRouteController.checkHeadsetAndBluetooth(1, isOpenSpeaker,
                "Conf_Connected",
                isWiredHeadsetConnected,
                wasWiredHeadsetConnected,
                isBluetoothConnected,
                audioOutputRestoring,
                cachedFlag);
        if(getUcspManager().isConfCallType()) {
            if (UcspManager.getInstance().isVideoMuted()) {
                // After a return from the background the mic is restored by resetMicWhenFromBack,
                // and configOpenMic is not consulted.
                if (fromBack) {
                    resetMicWhenFromBack();
                    return;
                }
                if (configOpenMic == 1) {
                    // While an audio output switch is in progress, opening is skipped and no
                    // ConfStateEvent is posted. Closing always goes ahead.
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
                if (isAudioOnly) {
                    // The audio-only branch ignores isAudioOutputSwitching and posts the event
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
            UcspManager.getInstance().openOrCloseMic(isOpenMic);
        }
    }

    private void startVoice() {
        ConfLog.logInfo(LOG_TAG, "startVoice");
        // Audio focus is requested before recording and playback start. Unlike pauseVoice and
        // releaseVoice, this method requires both helpers to be set.
        mediaStateHelper.requestFocus();
        clientAudioManager.setScreenModeAndSpeakerType(false, 2);

        MediaControlAgentNative.setSpeakerEnabled(true);
        clientAudioManager.startRecordAndPlayer();
    }

    /**
     * Stops recording and playback before releasing, and passes false to both release calls, while
     * releaseVoice passes true. The null checks allow these to run when the helpers were never
     * set.
     */
    private void pauseVoice() {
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
        // These handlers only set flags; no routing happens here.
        audioOutputPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSaveBluetoothStatusEvent(ConfRosterEvent event) {
        bluetoothCallActive = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(AudioStateEvent audioStateEvent) {
        if (audioStateEvent == null) {
            return;
        }
        isWiredHeadsetConnected = audioStateEvent.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = audioStateEvent.wasWiredHeadsetConnected();
        isBluetoothConnected = audioStateEvent.isBluetoothConnected();
        audioOutputRestoring = audioStateEvent.isAudioOutputRestoring();
        // Priority order: a restoring Bluetooth route, then a wired headset that is both current
        // and previous, both show the speaker as off. Otherwise the cached choice wins, and the
        // event's own speaker state is used only until a choice is cached.
        if (audioOutputRestoring && isBluetoothConnected) {
            setLoudSpeakerCheckedDisplay(false);
        } else if(wasWiredHeadsetConnected && isWiredHeadsetConnected) {
            setLoudSpeakerCheckedDisplay(false);
        } else {
            if (cachedFlag != null) {
                if (cachedFlag) {
                    // openOrCloseLoudSpeaker receives 1 to turn the speaker on and 2 to turn it
                    // off.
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
        videoSpeakerUIChange();
        ConfLog.logInfo(LOG_TAG, "dealEvent " + audioStateEvent);
    }

    private void onClickSpeaker() {
        boolean isOpen = UcspManager.getInstance().isSpeakerOn();
        ConfLog.logInfo(LOG_TAG, "onclick speaker isOpen:" + isOpen);
        // With Bluetooth connected the user picks from four outputs in a dialog. Otherwise the tap
        // simply toggles the speaker.
        if(isBluetoothConnected) {
            showAudioOutputDialog(isOpen);
        } else{
            AudioRouteController.notifyVideoSpeakerState(!isOpen, isWiredHeadsetConnected, wasWiredHeadsetConnected, isBluetoothConnected, audioOutputRestoring);
        }
    }

    private void showAudioOutputDialog(boolean isOpen){
        String bluetoothName = AudioRouteController.getConnectedBluetoothDeviceName();
        audioOutputDialog = new SelectAudioOutputDialog(this);
        audioOutputDialog.setBluetoothText(bluetoothName);
        audioOutputDialog.setHeadsetSelected(isWiredHeadsetConnected);
        // Exactly one mark is set. Speaker-on comes first, then a restoring Bluetooth route, then
        // a wired headset, and otherwise the second position.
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
                // The flags are updated before routing because the route call receives them as
                // arguments.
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
        ConfLog.logInfo(LOG_TAG, "checkedVideoMic isOpen:" + isOpenMic);
        // Posts 110007 when the mic opens and 110006 when it closes.
        EventBus.getDefault().post(new ConfClickEvent(isOpenMic ? 110007 : 110006));
    }

    private void checkedVideoCamera() {
        // This lock stays held for the whole toggle and is released on both exit paths.
        isCameraSwitchLocked = true;
        boolean isUserClosedCamera = getUcspManager().isUserClosedCamera();
        ConfLog.logInfo(LOG_TAG, "checkedVideoCamera isChecked:" + isUserClosedCamera);
        if (isUserClosedCamera) {
            getUcspManager().openOrCloseCamera(1);
            getUcspManager().setUserClosedCamera(false);
            traceConfOperate(31);
            ToastUtil.showShortToastRes(this, R.string.ucsp_camera_on);
        } else {
            traceConfOperate(30);
            // Closing while cameraSurfaceIndex is 0 first needs switchSurface(false). If that
            // fails, the camera stays as it was and the icon and small window are left unchanged.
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

        updateCameraIcon();
        setSmallVideoWindowShown(!UcspManager.getInstance().isUserClosedCamera());
        isCameraSwitchLocked = false;
    }

    private void refreshVideoMicUI() {
        videoMicUIChange();
    }

    private void videoMicUIChange() {
        // Both icons must exist, since each state updates the two of them together.
        if (ivSecondarySpeaker == null || arrowLeft == null) {
            return;
        }
        boolean isOpen = getUcspManager().isMicOn();
        ConfLog.logInfo(LOG_TAG, "videoMicUIChange isOpen:" + isOpen);
        if (isOpen) {
            double selfVolume = UcspManager.getInstance().getSelfVolume();
            ConfLog.logInfo(LOG_TAG, "selfVolume=" + selfVolume);
            // Icon steps by volume: 90 or more, 60 or more, 30 or more, otherwise the plain
            // open-mic icon. For example, 75 shows the 60 icon.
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
            uiHandler2.postDelayed(hideNoticeTask, VIDEO_MIC_DELAY_TIME);
        } else {
            // With the mic closed nothing is reposted, so the periodic volume refresh stops.
            ivSecondarySpeaker.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_mic_off));
            arrowLeft.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_mic_off));
        }

    }

    private void videoSpeakerUIChange() {
        if (speakerIcon == null) {
            return;
        }
        boolean isHandOff = getUcspManager().isHandOff();
        // A handoff marks the route as changed so that the toast below can be shown.
        if (isHandOff) {
            isRouteChanged = true;
        }
        boolean isOpen = getUcspManager().isSpeakerOn();
        ConfLog.logInfo(LOG_TAG, "videoSpeakerUIChange isOpen:" + isOpen);
        if (isOpen) {
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_actionbar_speaker_open));
            // Each branch toasts only when the route changed, and its shown-flag stops a repeat
            // while the route stays put. The speaker branch resets all flags every time; the
            // others do so only on first entry.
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
            // isActivityVisible serves as the shown-flag for the handset branch. It is static, so
            // its value outlives this instance.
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
        // Cleared so that only the first refresh after a route change can toast.
        isRouteChanged = false;
    }

}
