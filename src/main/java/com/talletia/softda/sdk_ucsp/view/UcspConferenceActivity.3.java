package com.talletia.softda.sdk_ucsp.view;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.com.talletia.framework.data.utils.LanguageUtils;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.sdk_ucsp.util.AudioFocusHelper;
import com.talletia.softda.sdk_ucsp.util.AudioUtils;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.customview.ZoomLayout;
import com.talletia.softda.sdk_ucsp.view.fragment.ConfRingFragment;
import com.talletia.softda.sdk_ucsp.view.fragment.ConfRingFragmentNew;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.a.ThrottledClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conference and call screen: it builds the video layout from a ViewStub, wires the surfaces to
 * UcspManager, hosts the ring fragment, and adds members from MeetingMemberEvent replies.
 */
public class UcspConferenceActivity extends PermissionDialogActivity implements LanguageUtils.Callback2 {

    private static final String TAG = "UcspConferenceActivity" ;
    /**
     * Shared tag for both ConfRingFragment and ConfRingFragmentNew, so only one ring fragment is
     * attached at a time.
     */
    private static final String TAG_CONF_RING_FRAGMENT = "ConfRingFragment" ;
    private FrameLayout initRingView ;
    private ViewGroup conferenceLayout ;
    private RelativeLayout conferenceInfoLayout ;
    private FrameLayout flVideoContainer ;
    private TextView leaveCallText ;
    private TextView backCallShieldText ;
    private TextView backCallText ;
    private ZoomLayout zoomLayout ;
    private SurfaceView bigRemoteSurface ;
    private SurfaceView bigLocalSurface ;
    private SurfaceView localVideoView ;
    private SurfaceView contentSurfaceView ;
    private FrameLayout smallVideoContainer ;
    private ImageButton cameraSwitchButton ;
    private ImageButton addMemberButton ;
    private RelativeLayout bottomBarLayout ;
    private Chronometer callTimer ;
    private TextView conferenceStateText ;
    private CoordinatorLayout coordinatorLayout ;
    private RelativeLayout topBar;
    private RelativeLayout bottomBarLayout2 ;
    private RelativeLayout controlLayout;
    private RelativeLayout bottomControlLayout;
    private RelativeLayout footerLayout ;
    private ToggleButton loudSpeakerToggle ;
    private SurfaceHolder localSurfaceHolder ;
    private SurfaceHolder bigLocalHolder ;
    private SurfaceHolder remoteHolder ;
    private SurfaceHolder contentHolder ;
    private boolean isWiredHeadsetConnected ;
    private boolean wasWiredHeadsetConnected ;
    private boolean isBluetoothConnected ;
    private boolean audioOutputRestoring ;
    private RelativeLayout joinMeetingRoot ;
    private RelativeLayout joinMeetingLayout ;
    private TextView conferenceNameText ;
    private TextView connectMeetingTipsText ;
    /**
     * Read as the auto-open mic and camera preferences; cameraOpenConfig 1 switches the join
     * screen to its camera-on layout.
     */
    private int configOpenMic ;
    private int cameraOpenConfig ;
    private ImageView ivCameraState ;
    private ImageView ivMicState ;
    private ImageView endCallImage ;
    private ImageView videoMemberIcon ;
    private ToggleButton openCameraLeftToggle ;
    private ImageButton ibMute ;
    private RelativeLayout addMemberLayout ;
    private RelativeLayout bottomBar ;
    private ImageView ivSpeaker ;
    private TextView speakerTipText ;
    private TextView topStateText ;
    private int chatType ;
    private int cameraSurfaceIndex ;
    private FlowWindowManager audioFocusManager ;
    private boolean isJoinNotifyEnabled ;
    private boolean isCallFinishing;
    private boolean audioRouteChecked ;
    private int mediaType ;
    private String contactTag ;
    private String confId ;
    private SurfaceCallback localSurfaceCallback ;
    private LocalSurfaceCallback localSurfaceCallback2 ;
    private AudioFocusHelper mediaStateHelper;
    private ConfInfo confInfo ;
    private LinearLayout llVideoBar;
    private LinearLayout cameraLayout ;
    private RelativeLayout videoMemberLayout ;
    private TextView detailsButton ;
    private LinearLayout llAudioOutput ;
    private ImageView speakerIcon ;
    private ImageView cameraIcon ;
    private ImageView ivSecondarySpeaker ;
    private ImageView ivSecondaryShare ;
    private TextView screenSharingText ;
    private LinearLayout bottomLayout ;
    private ImageView ivShowSecondary ;
    private ViewStub screenShareTipsStub ;
    private ViewStub memberTipsStub ;
    private ViewStub speakerTipsStub ;
    private ImageView cameraOffIcon ;
    private boolean inBackground ;
    private boolean isRecording ;
    private String checkPasswordResult ;
    private String bookingResult ;
    private LinearLayout llDetailsMenu ;
    private TextView muteText ;
    private LinearLayout llShareBar ;
    private ImageView arrowLeft ;
    private ImageView floatingIcon ;
    private RelativeLayout allFunLayout ;
    private RelativeLayout allTipsLayout ;
    RelativeLayout bottomLayout3 ;
    private ViewStub cameraStub ;
    private ViewStub videoStub ;
    private String confUri = "" ;
    private String confPassword = "" ;
    private final ThrottledClickListener actionClickListener ;
    private final View.OnClickListener clickListener ;
    private final View.OnTouchListener touchListener ;
    private String memberRequestId ;
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener ;
    Runnable delayedRunnable ;

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            ConfLog.logInfo(TAG, "surfaceCreated");

            // The surface is handed over on the conference executor after a 300 ms pause, so the
            // UI thread never blocks; if the sleep is interrupted, the surface is still set.
            ExecutorUtil.executeConfLocal(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Passes slot index 3 for whichever holder this callback is registered on: the big
                // remote view when connected, otherwise the small content view.
                getUcspManager().setRemoteSurface(holder.getSurface(), 3);
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ConfLog.logInfo(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ConfLog.logInfo(TAG, "surfaceDestroyed");
        }
    }

    private void updateCallTimerLayout() {
        if (this.callTimer == null)  {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) callTimer.getLayoutParams();

        // Margins are converted from dp at the view's density. For example, at density 2.0, 60dp
        // gives 120px and 107dp gives 214px; the cast truncates any fraction.
        DisplayMetrics displayMetrics = callTimer.getResources().getDisplayMetrics();
        // Conference calls pin the timer to the top; all other calls pin it to the bottom.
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

        // ViewStub detaches itself from its parent on inflate, so a null parent means the layout
        // is already inflated; calling inflate() a second time would throw IllegalStateException.
        if (videoStub.getParent() == null) {
            ConfLog.logInfo(TAG, "initVideoWidget already inflate,so return");
            return;
        }
        View view = videoStub.inflate();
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
        String confId = getUcspManager().getConfUriBase();
        if (!TextUtils.isEmpty(confId)) {
            String str =  getString(R.string.conf_video_meeting_id)+ confId;
            detailsButton.setText(str);
            cameraSwitchButton.setVisibility(View.GONE);
            // While a group conference is running, the title shows the id but gets no dropdown
            // arrow and no click handler.
            if(!getUcspManager().isGroupConfRunning()) {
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

        if (UcspManager.getInstance().isVideoMuted()) {
            joinMeetingRoot.setVisibility(View.VISIBLE);
            conferenceStateText.setVisibility(View.GONE);
            conferenceNameText.setText(confId);
        } else {
            joinMeetingRoot.setVisibility(View.GONE);
        }

        //返回按键
        View leftButton = view.findViewById(R.id.connect_quit);
        leftButton.setOnClickListener(actionClickListener);

        flVideoContainer = view.findViewById(R.id.fm_conf_video_meun_root);
        backCallShieldText = view.findViewById(R.id.tv_back_call_shield);
        backCallText = view.findViewById(R.id.tv_back_call);
        leaveCallText =view.findViewById(R.id.tv_leave_call);
        ivShowSecondary = view.findViewById(R.id.img_show_secondary);
        screenShareTipsStub = view.findViewById(R.id.vs_conf_screen_share_tips);
        memberTipsStub = view.findViewById(R.id.vs_conf_member_tips);
        speakerTipsStub = view.findViewById(R.id.vs_conf_speaker_tips);
        ivShowSecondary.setOnClickListener(actionClickListener);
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
        // These two are looked up in the whole activity hierarchy, not in the inflated stub view.
        allFunLayout =  (RelativeLayout)findViewById(R.id.all_fun_layout);
        allTipsLayout = (RelativeLayout)findViewById(R.id.vs_conf_all_tips) ;
        muteText = view.findViewById(R.id.tv_mute);
        ivSecondarySpeaker = view.findViewById(R.id.img_icon_mute);
        cameraLayout = view.findViewById(R.id.ll_camera);
        cameraLayout.setOnClickListener(actionClickListener);
        cameraIcon = view.findViewById(R.id.iv_img_camera);
        llAudioOutput = view.findViewById(R.id.ll_sharing);
        llAudioOutput.setOnClickListener(actionClickListener);
        llAudioOutput.setVisibility(View.VISIBLE);
        ivSecondaryShare = view.findViewById(R.id.iv_screen_sharing);
        screenSharingText = view.findViewById(R.id.tv_screen_sharing);
        llShareBar = view.findViewById(R.id.ll_switch_to_audio);
        llShareBar.setVisibility(View.GONE);
        llDetailsMenu = view.findViewById(R.id.ll_more);
        llDetailsMenu.setOnClickListener(actionClickListener);
        floatingIcon = (ImageView) view.findViewById(R.id.more_new_tips);
        leaveCallText.setOnClickListener(view1 -> onLeaveCallClick(view1));

        backCallText.setOnClickListener(view1 -> onBackCallClick(view1));
        loudSpeakerToggle.setOnCheckedChangeListener(checkedChangeListener);
        openCameraLeftToggle.setOnCheckedChangeListener(checkedChangeListener);
        ibMute.setOnClickListener(actionClickListener);

        footerLayout.setVisibility(View.GONE);
        updateCallTimerLayout();
        callTimer.setVisibility(View.GONE);
        cameraSwitchButton.setOnClickListener(clickListener);
        addMemberButton.setOnClickListener(clickListener);
        if (getUcspManager().isConfCallType()) {
            addMemberLayout.setVisibility(View.VISIBLE);
            loudSpeakerToggle.setVisibility(View.VISIBLE);
            addMemberButton.setVisibility(View.VISIBLE);
        } else if (getUcspManager().isAudioCall()) {
            addMemberLayout.setVisibility(View.GONE);
            loudSpeakerToggle.setVisibility(View.GONE);
            addMemberButton.setVisibility(View.GONE);

            // In an audio call, the peer banner is filled only when audioRouteChecked is set,
            // which comes from isCallOwner().
            if (audioRouteChecked) {
                bottomBar.setVisibility(View.VISIBLE);

                String loginAccount = GroupNameUtil.extractName(contactTag);
                String displayName = SipDeviceUtil.resolveDisplayName("", loginAccount);
                String dialogTipsDetailName = displayName + loginAccount;
                // chatType 1 shows the contact's portrait; any other type shows the generic
                // terminal drawable.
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

        if(UcspManager.getInstance().isVideoMuted() || UcspManager.getInstance().isJoinMeetingCall()
                || UcspManager.isJoinMeetingPending()){
            // With cameraOpenConfig 1, the join screen is dimmed to half alpha, the avatar is
            // hidden, and the name is pushed down 125dp. The info, member and top-function bars
            // are collapsed and the top bar is moved up 46dp, with the collapse arrows flipped to
            // match.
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
            // Controls are enabled only for the call owner; for everyone else they are explicitly
            // disabled.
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
        flVideoContainer.setVisibility(View.GONE);

        // The overlay is hidden first, then click code 110015 is posted on the default EventBus.
        ConfClickEvent confClickEvent = new ConfClickEvent(110015);
        EventBus.getDefault().post(confClickEvent);
    }

    private void onBackCallClick(View view) {
        flVideoContainer.setVisibility(View.GONE);

        // Same as leave, but posts click code 110016.
        ConfClickEvent confClickEvent = new ConfClickEvent(110016);
        EventBus.getDefault().post(confClickEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingMemberEvent meetingMemberEvent) {
        UcsLogger.logDebug(TAG, "deal MeetingMemberEvent ");
        // Members are added only for a response to the request in memberRequestId. While that is
        // null, every event is dropped, because equals(null) is false.
        if (meetingMemberEvent == null
                || meetingMemberEvent.members == null
                || TextUtils.isEmpty(meetingMemberEvent.meetingId)
                || !meetingMemberEvent.meetingId.equals(memberRequestId)) {
            return;
        }

        UcsLogger.logDebug(TAG, "deal MeetingMemberEvent:reqId=" + meetingMemberEvent.meetingId);
        for (BookMeetingMember member : meetingMemberEvent.members) {
            // Entries with an empty userUri are skipped. Repeated URIs are passed on to addMember2
            // each time they appear.
            if (!TextUtils.isEmpty(member.userUri)) {
                getUcspManager().addMember2(member.userUri);
            }
        }
    }

    private void initVideoSurfaceView() {
        //语音通话不需要做视频设置

        if (mediaType != 2) {
            return;
        }

        long start = System.nanoTime();
        localSurfaceCallback = new SurfaceCallback();
        localSurfaceCallback2 = new LocalSurfaceCallback();


        // Holder names do not match their views: localSurfaceHolder belongs to the big remote view
        // and remoteHolder to the small local view.
        localSurfaceHolder = bigRemoteSurface.getHolder();

        bigLocalHolder = bigLocalSurface.getHolder();

        remoteHolder = localVideoView.getHolder();

        contentHolder = contentSurfaceView.getHolder();
        //设置在添加的SurfaceView 最上面
        localVideoView.setZOrderOnTop(true);
        contentSurfaceView.setZOrderOnTop(true);
        setSmallVideoOnTouchListener();


        // When connected, SurfaceCallback feeds the big remote view and LocalSurfaceCallback the
        // small local view. Otherwise the roles move to the small content view and the big local
        // view. Callbacks are added in the same pass as the visibility change, before the surfaces
        // are created on the next layout, so surfaceCreated still reaches them.
        if (getUcspManager().isConnected()) {
            smallVideoContainer.setVisibility(View.VISIBLE);
            localVideoView.setVisibility(View.VISIBLE);
            zoomLayout.setVisibility(View.VISIBLE);
            bigRemoteSurface.setVisibility(View.VISIBLE);
            remoteHolder.addCallback(localSurfaceCallback2);
            localSurfaceHolder.addCallback(localSurfaceCallback);
            cameraSurfaceIndex = 1;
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
        mediaType = getUcspManager().getCallMediaType();
        confUri = getUcspManager().getConfUri();
        contactTag = UcspManager.getInstance().getSingleUri();
        // When the call was accepted from the ring screen, the mic and camera settings already
        // held in the fields are kept; otherwise they are read from preferences, defaulting to 0.
        if(UcspManager.getInstance().isConfRingAcceptMeeting()){
            UcsLogger.logDebug(TAG, "isConfRingAcceptMeeting isConfigOpenMic :"+this.configOpenMic+" isConfigOpenCamera:"+this.cameraOpenConfig);
        }else {
            configOpenMic = PreferenceUtil.getInt("join_meeting_auto_open_mic_new", 0);
            cameraOpenConfig  = PreferenceUtil.getInt("join_meeting_auto_open_CAMERA_new", 0);
        }
        // contactTag falls back from the single URI to the peer URI, and then to the user's own
        // URI, so it is empty only if all three are empty.
        if (TextUtils.isEmpty(contactTag)) {
            contactTag = UcspManager.getInstance().getPeerUri();
        }
        if (TextUtils.isEmpty(contactTag)) {
            contactTag = MainService.getUserUri();
        }
        String currentGroupUri = getUcspManager().getCurrentGroupUri();
        audioRouteChecked = getUcspManager().isCallOwner();

        chatType = getUcspManager().getCallType();
        confId = getUcspManager().getConfId();
        if (getUcspManager().isConfCallType()) {
            confInfo = new ConfInfo();
            confInfo.confUri = confUri;
            // confType is "3" when video is muted and "1" otherwise; mediaType is sent as its
            // decimal string.
            confInfo.confType = String.valueOf(getUcspManager().isVideoMuted() ? 3 : 1);
            confInfo.mediaType = String.valueOf(mediaType);
            if (audioFocusManager != null) {
                audioFocusManager.setConfInfo(confInfo);
            }
        }
        ConfLog.logDebug(TAG, "sdk_ucsp conference groupUri:" + currentGroupUri
                + " isSponsor: " + audioRouteChecked + " confUri:" + confUri + " singleUri:"
                + contactTag + " confId:" + confId + " confPassword:"
                + (TextUtils.isEmpty(confPassword) ? "" : "***") +" chatType:"+chatType+" mediaType:"+mediaType);

    }

    private void initMainData() {
        mediaStateHelper = new AudioFocusHelper();
        ConfLog.logInfo(TAG,"initMainData ");
        inBackground = PreferenceUtil.getBoolean3("key_show_screen_share_tips", false);
        isRecording = PreferenceUtil.getBoolean3("key_show_screen_share_zoom_tips", false);
        isBluetoothConnected = AudioUtils.isBluetoothA2dpConnected();
        // Both "was" flags start equal to the current device state, so later changes are measured
        // against the route at entry.
        audioOutputRestoring = isBluetoothConnected;
        isWiredHeadsetConnected = AudioUtils.isWiredHeadsetConnected();
        wasWiredHeadsetConnected = isWiredHeadsetConnected;
        initMediaMode(mediaType);
        // Media type 2 schedules the UI timeout; other types sync the speaker state instead.
        if (mediaType == 2) {
            scheduleUiTimeout();
        } else syncSpeakerState();

        ConfLog.logInfo(TAG, "initMainData isNeedCheckPwd:" + getUcspManager().isVideoConf()
                + " isBluetoothConnected:" + isBluetoothConnected
                + " isWiredHeadsetConnected:" + isWiredHeadsetConnected);

        //同步查询视频会议密码
        if (getUcspManager().isVideoConf()) {
            checkConfPassword();
            CallConferenceBook callConferenceBook = new CallConferenceBook();
            callConferenceBook.callID = UcspManager.getInstance().getCallId();
            callConferenceBook.confID = confId;
            callConferenceBook.confUri = confUri;
            checkPasswordResult = UcspManager.getInstance().queryConferenceBook(callConferenceBook);
        }

        //同步预约与会方信息
        if (!getUcspManager().isNeedCloudMeetingServer()) {
            UcsLogger.logDebug(TAG,"isConnected:"+ UcspManager.getInstance().isConnected());
            if (UcspManager.getInstance().isConnected()) {
                if (UcspManager.getInstance().isJoinMeetingCall() || UcspManager.getInstance().isBookedMeetingCall()) {
                    CallConferenceBook callConferenceBook = new CallConferenceBook();
                    callConferenceBook.callID = UcspManager.getInstance().getCallId();
                    callConferenceBook.confID = confId;
                    String uri = UcspManager.getInstance().getConfUriBase();
                    // strip the scheme prefix and the @domain suffix
                    if (!TextUtils.isEmpty(uri)) {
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
                    bookingResult = UcspManager.getInstance().queryConferenceBook(callConferenceBook);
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
        ConfLog.logInfo(TAG, "inflateFragment tag[" + fragmentTag + "]isReplace[" + isReplace + "]");
        // Without replace: an instance that is already added is left alone. If no fragment holds
        // the tag, this one is added; if another instance holds the tag, it is replaced by this
        // one.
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
        // Does nothing if no fragment carries the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        ConfLog.logInfo(TAG, "removeFragment tag:" + tag + " fragment:" + fragment);
        if (fragment!= null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    private void removeConfRingFragment() {
        // Both ring fragment variants are added under TAG_CONF_RING_FRAGMENT, so every branch
        // removes whichever one is showing.
        if (UcspManager.getInstance().isConfCallType()) {
            if (UcspManager.getInstance().getCallMediaType() == 2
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
        // A video conference with a current group URI uses ConfRingFragment; other conferences use
        // ConfRingFragmentNew; non-conference calls use ConfRingFragment. Each call creates a new
        // instance, so an existing fragment with the same tag is replaced.
        if (UcspManager.getInstance().isConfCallType()) {
            if (UcspManager.getInstance().getCallMediaType() == 2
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

}
