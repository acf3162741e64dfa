package com.talletia.softda.sdk_ucsp.view;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.R;
import com.talletia.softda.call.PhoneRingPlayer;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CmdSenderName;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfMuteEvent;
import com.talletia.softda.sdk_ucsp.event.PermissionsCheckEvent;
import com.talletia.softda.sdk_ucsp.event.ConfNoticeEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspProxy;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.dialog.MeetingDetailsMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.PromptExpiredMenu;
import com.talletia.softda.sdk_ucsp.view.dialog.SettingDelayTimeDialog;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * UCSP会议页面
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2
{
    private static final String TAG = "UcspConferenceActivity";

    private ViewGroup conferenceLayout;
    private RelativeLayout conferenceInfoLayout;
    private TextView confTitleText;
    private ZoomLayout zoomLayout;
    private SurfaceView localVideoView;
    private SurfaceView contentSurfaceView;
    private FrameLayout smallVideoContainer;
    private ImageButton cameraSwitchButton;
    private RelativeLayout bottomBarLayout;
    private Chronometer callTimer;
    private TextView conferenceStateText;
    private RelativeLayout topBar;
    private RelativeLayout bottomBarLayout2;
    private RelativeLayout bottomControlLayout;
    private ToggleButton loudSpeakerToggle;
    private SurfaceHolder localSurfaceHolder;
    private SurfaceHolder remoteHolder;
    private boolean isWiredHeadsetConnected;
    private boolean wasWiredHeadsetConnected;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private RelativeLayout addMemberLayout;
    private int chatType;
    private boolean isAudioOnly;
    private boolean isAutoConnectDone;
    private boolean audioRouteChecked;
    private boolean isCallFinishing;
    private int confState;
    private String contactNumber;
    private boolean isDelayPending;
    private boolean isAudioMode = false;
    private int audioModeIndex = 0;
    private ConfInfo confInfo;
    private SettingDelayTimeDialog delayTimeDialog;
    private PromptExpiredMenu promptExpiredMenu;
    private OrientationEventListener orientationListener;
    private ViewStub screenShareTipsStub;
    private ViewStub memberTipsStub;
    private ViewStub speakerTipsStub;
    private RelativeLayout bottomTipsLayout;
    private Boolean isDelayedMeeting;
    private ProgressDialog progressDialog15;
    private boolean isJoinNotifyEnabled = false;
    private boolean isRecording = false;
    private boolean isAbnormalShown = false;
    private boolean isDetailsShown = false;
    private ConfCallBriefInfo confBriefInfo;
    private String checkPasswordResult;
    private ConfCallBriefInfo confBriefInfo2;
    private String bookingResult;
    private MeetingDetailsMenu detailsMenu;
    private boolean bookingRequested;
    private String currentConfId;
    private CmdSenderName cmdSender;
    private String conferenceNumber;
    private String conferencePassword;
    private String currentSpeakerName;
    private String currentPhoneNumber;
    RelativeLayout bottomLayout2;
    TextView micTipsText;
    ImageView ivHint;
    RelativeLayout leftLayout;
    RelativeLayout bottomLayout3;
    RelativeLayout rlSettingLayer;
    TextView titleText;
    TextView knownTipOneText;
    TextView hintText;
    private ConferenceHandler uiHandler2;
    private ViewStub abnormalStub;
    private UcspManager ucspManager = null;
    private boolean audioOutputPending = true;
    final int defaultMediaType;
    private final View.OnTouchListener touchListener;
    private final ZoomLayout.ZoomLayoutGestureListener zoomGestureListener;
    Runnable delayedRunnable;
    Handler mainHandler;

    /**
     * Only surfaceCreated does any work; change and destroy are just logged.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            ConfLog.logInfo(TAG, "surfaceCreated");
            // The surface is attached on the conference executor, because attachSurface sleeps 300
            // ms and would block the UI thread.
            ExecutorUtil.executeConfLocal(() -> this.attachSurface(surfaceHolder));
        }

        private void attachSurface(SurfaceHolder surfaceHolder) {

            try {
                // If interrupted, the wait is cut short and the surface is still set.
                Thread.sleep(300L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            UcspConferenceActivity.this.getUcspManager().setRemoteSurface(surfaceHolder.getSurface(), 3);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            ConfLog.logInfo(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            ConfLog.logInfo(TAG, "surfaceDestroyed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(CallConfManageNotifyEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event + " reqId:" + checkPasswordResult);
        CallConfManageNotifyPara para = event.callConfManageNotifyPara;
        if (para == null) {
            return;
        }
        // The else branch is the share-details path, taken only when no password check is pending,
        // a details request is pending in bookingResult, this is a type 4 reply, and its
        // streamingNO matches that request. Every other notification goes through the branch
        // below.
        if (!TextUtils.isEmpty(checkPasswordResult) || TextUtils.isEmpty(bookingResult) || para.aNotifyType != 4 || !para.streamingNO.equals(bookingResult)) {
            if (para.aNotifyType == 4) {
                dismissProgress();
                if (para.success && para.confInfoList != null) {
                    // Only the first entry of confInfoList is used.
                    confBriefInfo = para.confInfoList.get(0);
                    // Only a reply whose streamingNO matches the pending password-check request is
                    // acted on. Other type 4 replies just dismiss the progress dialog and store
                    // the first entry.
                    if (!TextUtils.isEmpty(para.streamingNO) && para.streamingNO.equals(checkPasswordResult)) {
                        // reservStatus "3" (canceled) and "4" (ended) close the screen. Otherwise
                        // a non-empty password goes through the password dialog, and an empty one
                        // joins directly with the previous join type.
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
            if (para.aNotifyType == 10 && !para.success) {
                dismissProgress();
                String chairmanUri;
                String chairmanName;
                // This result code gets a message naming the current owner. Other type 10 failures
                // show the generic failure text with the code.
                if (para.result == 18000243) {
                    chairmanUri = UcspManager.getInstance().getCurrentOwnerUri();
                    chairmanName = UcspManager.getInstance().getMemberDisplayName(chairmanUri, 0);
                    ToastUtil.postShortToast(String.format(this.getString(R.string.conf_apply_failed_chairman_name), chairmanName, para.result));
                } else {
                    ToastUtil.showShortToast(this, this.getString(R.string.conf_apply_failed, para.result));
                }
            } else if (para.aNotifyType == 11) {
                if (!para.success) {
                    ToastUtil.showShortToast(this, String.format(this.getString(R.string.str_delay_meeting_time_fail), para.result));
                } else {
                    // After a successful extension the expiry prompt is hidden, and a
                    // ConfMuteEvent is posted for other subscribers.
                    if (this.promptExpiredMenu != null) {
                        this.promptExpiredMenu.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new ConfMuteEvent());
                }
            }

        } else {
            UcsLogger.logDebug(TAG, "-----获取会议详情用于分享----");
            if (para.success && para.confInfoList != null) {
                confBriefInfo2 = para.confInfoList.get(0);
                // Whether the details request succeeds or fails, isDelayPending and
                // bookingRequested both end up false.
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

                // The details menu is refreshed only while it is visible. A hidden menu keeps the
                // stored fields for its next show.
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

            // Clearing bookingResult means later type 4 replies fall back to the first branch,
            // even if they carry the same streamingNO.
            bookingResult = "";
        }

    }

    /**
     * Setting isAudioOnly is unconditional. The top bar slides up by 46 and the arrows collapse
     * only after both the speaker and member tips have been seen.
     */
    private void hideOverlayLayouts() {
        ConfLog.logInfo(TAG, "hideLayoutInVisable isShowSpeakerTips:" + isDetailsShown + " isShowMemberTips:" + isAbnormalShown);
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
            // The camera switch button stays visible only for audio calls.
            if (getUcspManager().isAudioCall()) {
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
    /**
     * isDelayedMeeting is tri-state. Null means never set, so the first call always applies, and
     * repeated calls with the same value do nothing.
     */
    public void setSmallVideoWindowShown(boolean isShow) {
        ConfLog.logInfo(TAG, "showOrHideSmallVideoWindow isShow:" + isShow + " isSmallVideoShow:" + isDelayedMeeting);
        if (isDelayedMeeting == null || isShow != isDelayedMeeting) {
            if (isShow) {
                isDelayedMeeting = true;
                // At camera orientation 90 or 270 the views are sized 180x101; at 0 or 180 they
                // are sized 101x180. Hiding shrinks them to 1x1 instead of removing them.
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

    /**
     * The finishing flag is set before the camera, hand-off, screen share and surfaces are torn
     * down. The listed calls run in this order on every close path.
     */
    private void finishThisActivity() {
        ConfLog.logDebug(TAG, "finishThisActivity chatType:" + this.chatType);
        getUcspManager().setConfActivityFinishing(true);
        getUcspManager().openOrCloseCamera(0);
        getUcspManager().handOff2(false, true);
        CameraGrabber.cancelTimer();
        CameraGrabber.closeCamera(0);
        getUcspManager().screenSharedOpenOrClosed(false, this);
        this.releaseVoice();
        getUcspManager().clearConfFlags();
        getUcspManager().releaseSurfacesAsync(this);
        getUcspManager().setUserClosedCamera(false);
        // With a handler present, finishing waits 1000 ms after the asynchronous surface release
        // starts. Without one the activity finishes at once.
        if (uiHandler2 != null) {
            uiHandler2.postDelayed(this::finishActivityDelayed, 1000L);
        } else {
            // finishAndRemoveTask needs API 21. Older versions fall back to finish, which leaves
            // the task in recents.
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

    /**
     * From API 24, zoom gestures and the layout touch listener are mutually exclusive. An open
     * secondary video enables zoom and drops the touch listener; closing it does the reverse.
     */
    private void onSecondaryVideoChanged(boolean isOpen) {
        ConfLog.logInfo(TAG, "secondaryVideoChanged isOpen:" + isOpen);
        UcspProxy.getInstance().setVideoMode(isOpen);
        this.showVideoControlButton();
        if (isOpen) {
            ToastUtil.postLongToastRes(R.string.conf_secondary_video_already_opened);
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

    /**
     * Opening a share is refused while a secondary video exists, and the progress dialog is not
     * shown then. Closing always goes through.
     */
    private void onScreenSharedChanged(boolean isOpen) {
        ConfLog.logInfo(TAG, "screenSharedChanged isOpen:" + isOpen);
        if (isOpen) {
            if (ucspManager.hasSecondaryVideo()) {
                ToastUtil.postLongToastRes(R.string.ucsp_screen_share_limit);
                return;
            }

            this.showRequestProgress();
        }

        UcspManager.getInstance().screenShareChanged(this, isOpen);
        this.showVideoControlButton();
    }

    private void setLoudSpeakerCheckedDisplay(boolean isOpen) {
        ConfLog.logInfo(TAG, "setLoudSpeakerCheckedDisplay isChecked:" + isOpen + " view:" + loudSpeakerToggle);
        if (this.loudSpeakerToggle != null) {
            this.loudSpeakerToggle.setChecked(isOpen);
        }
    }

    /**
     * A ViewStub loses its parent once inflated, so these tips are inflated at most once per
     * activity instance. The first showing gives the screen-share tips; if those were already
     * seen, it gives the zoom tip.
     */
    private void showScreenShareTips() {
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

    /**
     * While the zoom tip is unseen, the first button advances from the share tips to the zoom tip.
     * Afterwards it closes the whole tips layout and restores the controls.
     */
    private void onScreenShareTipsClickOne(View view) {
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

    /**
     * Like the first button, this marks the zoom tip as seen. Once seen, it closes the tips and
     * restores the controls.
     */
    private void onScreenShareTipsClickTwo(View view) {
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

    /**
     * The member tip is inflated only while it is unseen, and at most once.
     */
    private void showMemberTips() {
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

    /**
     * The speaker tip is marked seen and persisted as soon as it is inflated, not when it is
     * dismissed.
     */
    private void showSpeakerTips() {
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

    /**
     * Dismissing the speaker tip chains into the member tip if that one has not been seen.
     */
    private void onSpeakerTipsClick(View view) {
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

    /**
     * Message 1 is removed before reposting, so each call restarts the 5 s countdown. While a
     * dialog is showing, no countdown runs at all.
     */
    private void scheduleUiTimeout() {
        if (uiHandler2 != null) {
            uiHandler2.removeMessages(1);
            if (isNoDialogShowing()) {
                Message msg = uiHandler2.obtainMessage(1);
                uiHandler2.sendMessageDelayed(msg, 5000L);
            }
        }
    }

    public boolean checkOrientationAllowed() {
        return getUcspManager().isAutoRotateOn(this);
    }

    /**
     * Wired plug, Bluetooth headset connection and active device, adapter state, and SCO audio
     * state changes all reach the same receiver.
     */
    private void registerHeadsetPlugReceiver() {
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

    /**
     * Readings within 10 degrees of 0, 90, 180 or 270 are used, and everything between is ignored,
     * so small tilts never switch orientation. For example, 355 maps to 0, 95 maps to 90, and 45
     * is ignored. The screen values are the ActivityInfo constants: 1 portrait, 8 reverse
     * landscape, 9 reverse portrait, 0 landscape.
     */
    private void registerOrientationListener() {
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int tempScreenOrientation;
                int tempOrientation;
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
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
                // This acts only when the band differs from the stored camera orientation and
                // auto-rotate is on. During hand-off the screen is not rotated, but the camera
                // orientation is still updated and the hold view restored.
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

                        UcspManager.getInstance().setCameraOrientation(tempOrientation);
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

    /**
     * The dialog is reused and cannot be cancelled by the user. delayedRunnable fires after 10 s
     * unless dismissRequestProgress removes it first.
     */
    protected void showRequestProgress() {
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

    /**
     * The dialog is nulled after dismiss, so the next show builds a fresh one.
     */
    protected void dismissRequestProgress() {
        if (progressDialog15 != null) {
            progressDialog15.dismiss();
            progressDialog15 = null;
        }

        if (uiHandler2 != null) {
            uiHandler2.removeCallbacks(this.delayedRunnable);
        }

    }

    /**
     * A failed request also stops the screen share the UI had started.
     */
    private void onScreenShareRequestFailed() {
        this.dismissRequestProgress();
        ToastUtil.showShortToastRes(this, R.string.request_send_secondary_failed);
        UcspManager.getInstance().stopScreenShare();
    }

    @Override
    protected void onTimeoutCleanup() {
        UcspManager.getInstance().setHandOff(false);
        UcspManager.getInstance().setSecondaryCall(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRingEvent(ConfNoticeEvent event) {
        ConfLog.logInfo(TAG, "dealEvent isWaitSDkInit:" + isAudioMode + " initStatus:" + getUcspManager().getInitSdkStatus() + event);
        // This completes an accept deferred by showPermissionDialog. The flag is cleared first, so
        // repeated notices accept only once.
        if (isAudioMode && getUcspManager().getInitSdkStatus() == 2) {
            isAudioMode = false;
            acceptCall(audioModeIndex);
        }

    }

    /**
     * Without the required permissions the accept is abandoned, and a PermissionsCheckEvent is
     * posted instead.
     */
    public void showPermissionDialog(int mediaType) {
        ConfLog.logDebug(TAG,"dealAcceptEvent mediaType:"+mediaType);
        if(!checkRequiredPermissions(mediaType))
        {
            ConfLog.logDebug(TAG,"dealAcceptEvent not had permission,so return.");
            EventBus.getDefault().post(new PermissionsCheckEvent(121002));
            return;
        }

        // the call is accepted once the SDK has finished initializing
        if (getUcspManager().getInitSdkStatus() != 2) {
            ConfLog.logDebug(TAG,"dealAcceptEvent wait sdk init. initStatus:"+getUcspManager().getInitSdkStatus());
            // The pending media type is kept until a ConfNoticeEvent arrives after initialization.
            isAudioMode = true;
            audioModeIndex = mediaType;
            UcspManager.getInstance().initUcspSdk();
        } else {
            acceptCall(mediaType);
        }
    }

    /**
     * The ring and vibration stop before the accept is sent.
     */
    private void acceptCall(int mediaType) {
        ConfLog.logDebug(TAG, "acceptCall mediaType:" + mediaType);
        PhoneRingPlayer.stopRing();
        PhoneRingPlayer.cancelVibrate();
        UcspManager.getInstance().acceptCall2(mediaType);
    }

    /**
     * The reject is sent and flags cleared before finishThisActivity, which clears the flags
     * again.
     */
    public void onRejectClicked() {
        ConfLog.logDebug(TAG, "reject button clicked!");
        PhoneRingPlayer.stopRing();
        PhoneRingPlayer.cancelVibrate();
        UcspManager.getInstance().rejectCall2();
        UcspManager.getInstance().clearConfFlags();
        this.finishThisActivity();
    }

    /**
     * An operation is traced only when confInfo is set and the call is a conference call.
     */
    private void traceConfOperate(int operateType){
        if (confInfo != null && getUcspManager().isConfCallType()) {
            confInfo.operateType = String.valueOf(operateType);
            MonitorManager.getInstance().confOperateTrace(confInfo);
        }
    }

    private void onCloseClicked() {
        checkMicAndCameraPermission();
    }

    /**
     * The menu offers 15, 30 and 60 minutes, with the third labelled as 1 hour. The values passed
     * to applyProlongTime are minutes.
     */
    public void showDelayTimeMenu() {
        ConfLog.logInfo(TAG, "onclick showDelayTimeMenu");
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

}
