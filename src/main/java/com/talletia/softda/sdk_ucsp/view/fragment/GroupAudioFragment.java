/*
 * Runs the screen for a multi-party audio conference: a member grid, a call timer, hold and away
 * panels, audio-route and mute icons, and first-run tip overlays. The views are built once in
 * onCreateView, and the fragment is then driven by EventBus events. Conference state, phone state,
 * audio-route and avatar events come in through the subscriber methods. Taps go out as
 * ConfClickEvent codes for other code to handle. The four audio-route flags are shared state:
 * newInstance seeds them, the route dialog and AudioStateEvent overwrite them, and
 * checkFlowWindowPermission reads them with UcspManager to choose the icons and toasts.
 * Member-list refreshes are debounced through a delayed runnable on the title view.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.adapter.GroupAudioItemAdapterNew;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItem;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.ConfChatEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.PhoneStatusEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRosterEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音会议-多方通话
 * 
 */
public class GroupAudioFragment extends BaseFragment
{

    private static final String TAG = "GroupAudioFragment";
    
    /**
     * Single access point to the UcspManager singleton; some methods below call
     * UcspManager.getInstance() directly, which reaches the same instance.
     */
    @NonNull
    private UcspManager getUcspManager(){
        return UcspManager.getInstance();
    }
    
    private View rootView;
    
    TextView titleView;

    TextView muteText;
    TextView leaveCallText;
    TextView backCallText;
    /**主持人*/
    TextView hostText;

    RelativeLayout awayCallLayout;

    LinearLayout funcLayout;
    
    private Chronometer callTimer;
    
    ImageView speakerIcon;
    
    ImageView muteIcon;
    
    private TextView tipText;
    
    private RelativeLayout speakerTipsLayout;
    
    private TextView knownTipView;

    /**
     * Created in setupMemberGrid and read by refreshConfInfo and the span lookup, so it must be
     * set before either of them runs.
     */
    private GroupAudioItemAdapterNew memberAdapter;
    
    private CoordinatorLayout snackBarLayout;
    
    /**动画持续时间*/
    int animDuration = 500;
    
    ViewStub micTipsStub;
    
    private ViewStub speakerTipsStub;
    
    private ViewStub memberTipsStub;

    private String groupUri;
    private boolean isSponsor;
    
    /** 主持人叹号提示框展示 */
    private static final String KEY_SHOW_SPEAKER_TIPS = "key_show_speaker_tips";
    
    /** 静音图标提示框展示 */
    private static final String KEY_SHOW_MIC_TIPS = "key_show_mic_tips";
    
    /** 添加参会人提示框展示 */
    private static final String KEY_SHOW_MEMBER_TIPS = "key_show_member_tips";
    
    /**
     * The four route flags are written straight to fields and the Bundle is left empty. They only
     * describe the state at creation time until an AudioStateEvent or a choice in the route dialog
     * replaces them.
     */
    public static GroupAudioFragment newInstance(boolean isHeaderset, boolean isReceiverEarpiece, boolean isBlutooth, boolean isBlutotoothOutPut)
    {
        GroupAudioFragment audioFragment = new GroupAudioFragment();
        Bundle bundle = new Bundle();
        audioFragment.setArguments(bundle);
        audioFragment.isHaveHeadSer = isHeaderset;
        audioFragment.isReceiverEarpiece = isReceiverEarpiece;
        audioFragment.isHaveBlutoohSer = isBlutooth;
        audioFragment.isPlayBlutooth = isBlutotoothOutPut;
        return audioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ConfLog.logInfo(TAG,"onCreateView");
        // The view must be inflated before initViews, because every lookup in initViews goes
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_group_audio_new, container, false);
        initViews();
        return rootView;
    }
    
    private boolean isHaveHeadSer;
    
    private boolean isHaveBlutoohSer;
    
    private boolean isPlayBlutooth;
    
    private boolean isReceiverEarpiece;
    
    @Override
    public void onResume()
    {
        ConfLog.logInfo(TAG, "onResume");
        super.onResume();
        ConfLog.logInfo(TAG, "onResume end");
    }
    
    @Override
    public void onPause()
    {
        ConfLog.logInfo(TAG, "onPause");
        super.onPause();

        // A roster event is posted only while audio is actually playing over a connected bluetooth
        // device; wired or speaker output posts nothing.
        if(isPlayBlutooth && isHaveBlutoohSer)
        {
            EventBus.getDefault().post(new ConfRosterEvent());
        }
        ConfLog.logInfo(TAG, "onPause end");
    }
    
    /**
     * Order matters here. The grid and adapter come first, then the view lookups, the timer, the
     * header text, the click listeners, the EventBus registration, the tip overlays and finally
     * the icon refresh.
     */
    private void initViews() {
        ConfLog.logInfo(TAG,"init");
        RecyclerView memberGidView = rootView.findViewById(R.id.recycle_view_group_member_grid);
        // The adapter must exist before refreshConfInfo runs, because refreshConfInfo reads
        // memberAdapter.getDataSize().
        setupMemberGrid(memberGidView);
        
        callTimer = rootView.findViewById(R.id.chr_time);
        tipText = rootView.findViewById(R.id.tv_conf_some_tip);
        snackBarLayout = rootView.findViewById(R.id.cl_snackBarTips);
        speakerIcon = rootView.findViewById(R.id.img_icon_speaker_head);
        muteIcon = rootView.findViewById(R.id.img_icon_mute);
        titleView = rootView.findViewById(R.id.tv_title);
        muteText = rootView.findViewById(R.id.tv_mute);
        hostText = rootView.findViewById(R.id.tv_host);
        
        funcLayout = rootView.findViewById(R.id.rl_func);
        awayCallLayout = rootView.findViewById(R.id.rl_away_call);
        leaveCallText = rootView.findViewById(R.id.tv_leave_call);
        backCallText = rootView.findViewById(R.id.tv_back_call);
        
        micTipsStub = rootView.findViewById(R.id.vs_conf_mic_tips);
        speakerTipsStub = rootView.findViewById(R.id.vs_conf_speaker_tips);
        memberTipsStub = rootView.findViewById(R.id.vs_conf_member_tips);
       
        // Chronometer counts from an elapsedRealtime base, so using the manager's call start time
        // makes a re-created view show the real call length rather than restarting at zero.
        if(UcspManager.getInstance().isConnected())
        {
            //已接通的话，展示时间并开始计时
            tipText.setText("");
            tipText.setVisibility(View.GONE);
            callTimer.setVisibility(View.VISIBLE);
            callTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
            callTimer.start();
        }
        
        refreshConfInfo();
        scheduleFlowWindowCheck();
        // Registration here is paired with unregister in onDestroyView, so events are only
        // received while this view hierarchy exists.
        EventBus.getDefault().register(this);
        
        Boolean isShowSpeakerTips = PreferenceUtil.getBoolean(KEY_SHOW_SPEAKER_TIPS,false);
        PreferenceUtil.getBoolean(KEY_SHOW_MIC_TIPS,false);
        PreferenceUtil.getBoolean(KEY_SHOW_MEMBER_TIPS,false);
        
        // On first run the speaker tip is shown and all three keys are set to true, so none of the
        // tip overlays reappears on later calls.
        if(!isShowSpeakerTips)
        {
            showSpeakerTips();
            PreferenceUtil.setBoolean(KEY_SHOW_SPEAKER_TIPS, true);
            PreferenceUtil.setBoolean(KEY_SHOW_MEMBER_TIPS, true);
            PreferenceUtil.setBoolean(KEY_SHOW_MIC_TIPS, true);
        }
        
        checkFlowWindowPermission();
    }
   
    /**
     * A ViewStub keeps a parent only until it is inflated, so the overlay is inflated at most
     * once. The click handler steps through the overlay: the first tap swaps the mute hint for the
     * add-member hint, and the next tap hides the whole overlay.
     */
    private void initMicTipsUi()
    {
        ConfLog.logInfo(TAG,"initMicTipsUI()");
        if(micTipsStub.getParent()!=null){
            ConfLog.logInfo(TAG, "initMicTipsUI inflate");
            View micTipsView = micTipsStub.inflate();
            
            RelativeLayout micTipsLayout = micTipsView.findViewById(R.id.rl_mic_tips);
            LinearLayout muteLayout = micTipsView.findViewById(R.id.llv_mute);
            LinearLayout addMemberLayout = micTipsView.findViewById(R.id.llv_add_member);
            micTipsLayout.setOnClickListener((view) -> {
                if(muteLayout.isShown())
                {
                    muteLayout.setVisibility(View.INVISIBLE);
                    addMemberLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(addMemberLayout.isShown())
                    {
                        micTipsLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    
    /**
     * First overlay of the tip chain. Its acknowledge button hides it and hands over to
     * initMicTipsUi, so the mic and member hints only appear after this one.
     */
    private void showSpeakerTips()
    {
        ConfLog.logInfo(TAG,"showSpeakerTips");
        if(speakerTipsStub.getParent()!=null){
            ConfLog.logInfo(TAG, "showSpeakerTips inflate");
            View speakerTipsView = speakerTipsStub.inflate();
            speakerTipsLayout = speakerTipsView.findViewById(R.id.rl_speaker_tips);
            knownTipView = speakerTipsView.findViewById(R.id.tv_known_tip);
            speakerTipsLayout.setVisibility(View.VISIBLE);
            knownTipView.setOnClickListener(this::onKnownTipClicked);
        }
    }
    
    private void onKnownTipClicked(View view){
       speakerTipsLayout.setVisibility(View.GONE);
       initMicTipsUi();
    }
    
    /**
     * Builds the header as host label, a full-width colon, the owner's display name, " | " and the
     * participant string formatted with the adapter's item count. For example, with 4 items it
     * reads label, colon, name, then the participants text with 4 filled in. The title falls back
     * to the generic conference string when the group has no display name.
     */
    private void refreshConfInfo() {
        groupUri = getUcspManager().getCurrentGroupUri();
        isSponsor = getUcspManager().isCallOwner();
        String orgUri = getUcspManager().getCurrentOwnerUri();
        String orgName = UcspManager.getInstance().getMemberDisplayNameAndId(orgUri, 0);
        // Counts adapter items rather than conference members, so it is only correct after the
        // adapter has been filled from getGroupAudioItems.
        int confMemberSize = memberAdapter.getDataSize();
        String hostContent = getString(R.string.ucsp_host) + "：" + orgName + " | " + String.format(getString(R.string.ucsp_ring_participants), confMemberSize);
        ConfLog.logDebug(TAG, "initConfInfo group uri:" + groupUri + " isSponsor:" + isSponsor + " hostTitle:" + hostContent);
        if (hostText != null) {
            hostText.setText(hostContent);
        }
        String groupName = GroupNameUtil.getDisplayName(groupUri);
        if (TextUtils.isEmpty(groupName) && titleView != null) {
            titleView.setText(R.string.ucsp_group_conf);
        } else if (titleView != null) {
            titleView.setText(groupName);
        }
    }
    
    /**
     * Despite the name, this only wires the click listeners of the control buttons. It needs
     * rootView and leaveCallText to be set already, so it runs after the lookups in initViews.
     */
    @MainThread
    public void scheduleFlowWindowCheck()
    {
        rootView.findViewById(R.id.img_audio_end_call).setOnClickListener(this::onHangUpClicked);
        rootView.findViewById(R.id.img_small).setOnClickListener(this::onSmallWindowClicked);
        rootView.findViewById(R.id.llv_mute).setOnClickListener(this::onMuteClicked);
        rootView.findViewById(R.id.img_icon_speaker_head).setOnClickListener(this::onSpeakerIconClicked);
        rootView.findViewById(R.id.llv_more).setOnClickListener(GroupAudioFragment::onMoreClicked);
        rootView.findViewById(R.id.llv_add_member).setOnClickListener(GroupAudioFragment::onAddMemberClicked);
        leaveCallText.setOnClickListener(GroupAudioFragment::onInviteClicked);
        backCallText.setOnClickListener(this::restoreCallView);
    }
    
    private void onHangUpClicked(View view ) {
        ConfLog.logInfo(TAG, "singleAudioOnclick llv_hang_off isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + isHaveHeadSer + " isBluetoothConnected:" + isHaveBlutoohSer);
        // Hang-up is not handled here. A click event carrying this code is posted for whichever
        // subscriber owns the call.
        EventBus.getDefault().post(new ConfClickEvent(110002));
    }
    
    private void onSmallWindowClicked(View view) {
        ConfLog.logInfo(TAG, "singleAudioOnclick img_small isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + isHaveHeadSer + " isBluetoothConnected:" + isHaveBlutoohSer);
        EventBus.getDefault().post(new ConfClickEvent(110008));
    }
    
    /**
     * Posts 110006 while the mic is on and 110007 while it is off, then redraws the icons from the
     * manager's current state.
     */
    private void onMuteClicked(View view) {
        ConfLog.logInfo(TAG, "singleAudioOnclick llv_mute isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + isHaveHeadSer + " isBluetoothConnected:" + isHaveBlutoohSer);
        int audioState = getUcspManager().isMicOn() ? 110006 : 110007;
        EventBus.getDefault().post(new ConfClickEvent(audioState ));
        checkFlowWindowPermission();
    }
    
    private void onSpeakerIconClicked(View view) {
        ConfLog.logInfo(TAG, "GroupAudioFragment img_icon_speaker_head isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + isHaveHeadSer + " isBluetoothConnected:" + isHaveBlutoohSer);
        toggleSpeakerOutput();
    }
    
    /**
     * Static, as are the next two handlers, because they touch no fragment state and only post a
     * click event code.
     */
    private static void onMoreClicked(View view) {
        ConfClickEvent confEvent = new ConfClickEvent(110024);
        confEvent.setEnabled(true);
        EventBus.getDefault().post(confEvent);
    }
    
    private static void onAddMemberClicked(View view) {
        EventBus.getDefault().post(new ConfClickEvent(1100010));
    }
    
    private static void onInviteClicked(View view) {
        EventBus.getDefault().post(new ConfClickEvent(110015));
    }
    
    /**
     * Swaps the away panel back for the normal control bar and posts the matching click event.
     */
    private void restoreCallView(View view) {
        funcLayout.setVisibility(View.VISIBLE);
        awayCallLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new ConfClickEvent(110016));
    }
    
    /**
     * Marks the change as user-initiated so that the next icon refresh may show a toast. With
     * bluetooth connected the user picks a route in the dialog, and the flag stays set until a
     * dialog choice refreshes the icons. Without bluetooth the speaker state is simply inverted.
     */
    private void toggleSpeakerOutput() {
        isSpeakerSelected = true;
        boolean isOpen = UcspManager.getInstance().isSpeakerOn();
        ConfLog.logInfo(TAG, "onclick speaker isOpen:" + isOpen);
        if (isHaveBlutoohSer) {

            showAudioOutputDialog(isOpen);

        } else {
            //不带蓝牙设备 听筒耳机之间切换
            AudioRouteController.notifyVideoSpeakerState(!isOpen, isHaveHeadSer, isReceiverEarpiece,isHaveBlutoohSer, isPlayBlutooth);
            checkFlowWindowPermission();
        }
    }
    
    /**
     * Holds the most recent dialog so that an audio-state change or view destruction can dismiss
     * it; a new instance replaces it on each tap.
     */
    private SelectAudioOutputDialog mOutDialog;
    
    private void showAudioOutputDialog(boolean isSpeakerOpen) {
        //有蓝牙设备切换
        String blueDeviceName = AudioRouteController.getConnectedBluetoothDeviceName();
        FragmentActivity activity = getActivity();
        mOutDialog = new SelectAudioOutputDialog(activity);
        mOutDialog.setBluetoothText(blueDeviceName);
        mOutDialog.setHeadsetSelected(isHaveHeadSer);
        // Exactly one of the four marks is set, tested in this precedence: speaker on, then
        // bluetooth playing, then wired headset, otherwise earpiece. As the branches pair them,
        // the first mark is bluetooth, the second earpiece, the third headset and the fourth
        // speaker.
        if (isSpeakerOpen) {
            mOutDialog.setCheckMarks(false, false, false, true);      //有蓝牙 切换扬声器
        } else if (isPlayBlutooth && isHaveBlutoohSer) {
            mOutDialog.setCheckMarks(true, false, false, false);     //有蓝牙 切换蓝牙
        } else {
            if (isHaveHeadSer) {
                mOutDialog.setCheckMarks(false, false, true, false);          //有蓝牙 切换耳机
            } else {
                mOutDialog.setCheckMarks(false, true, false, false);          //有蓝牙 切换听筒
            }
        }

        // Each of the four choices follows the same steps: post a ConfChatEvent, update the route
        // flags, ask AudioRouteController to switch, refresh the icons, then close the dialog.
        mOutDialog.setBluetoothClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConfChatEvent());
                isReceiverEarpiece = false;
                isPlayBlutooth = true;
                AudioRouteController.routeToBluetooth(isHaveHeadSer, isReceiverEarpiece,isHaveBlutoohSer, isPlayBlutooth);
                checkFlowWindowPermission();
                mOutDialog.dismiss();
            }
        });

        mOutDialog.setHearingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConfChatEvent());
                isReceiverEarpiece=false;
                isPlayBlutooth=false;
                AudioRouteController.notifyVideoSpeakerState(false, isHaveHeadSer, isReceiverEarpiece,isHaveBlutoohSer, isPlayBlutooth);
                checkFlowWindowPermission();
                mOutDialog.dismiss();
            }
        });

        mOutDialog.setHeadsetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConfChatEvent());
                isPlayBlutooth=false;
                // Choosing the headset sets isReceiverEarpiece to true, while every other choice
                // clears it; bluetooth is the only choice that sets isPlayBlutooth.
                isReceiverEarpiece=true;
                AudioRouteController.routeToHeadset(isHaveHeadSer, isReceiverEarpiece,isHaveBlutoohSer, isPlayBlutooth);
                checkFlowWindowPermission();
                mOutDialog.dismiss();
            }
        });

        mOutDialog.setSpeakerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConfChatEvent());
                isReceiverEarpiece=false;
                isPlayBlutooth=false;
                AudioRouteController.notifyVideoSpeakerState(true, isHaveHeadSer,
                        isReceiverEarpiece,isHaveBlutoohSer, isPlayBlutooth);
                checkFlowWindowPermission();
                mOutDialog.dismiss();
            }
        });
    }
    
    /**
     * 根据当前状态刷新扬声器和麦克风图标
     */
    @MainThread
    public void checkFlowWindowPermission(){
        ConfLog.logInfo(TAG,"checkoutButton() speakerON="+UcspManager.getInstance().isSpeakerOn()+", muteOn="+UcspManager.getInstance().isMicOn()
                +",isBluetoothConnected="+ isHaveBlutoohSer );
        if (UcspManager.getInstance().isSpeakerOn() && null != speakerIcon) {
            if (!isHaveSpearkerToast) {
                if (isSpeakerSelected) {
                    ToastUtil.showShortToastRes(context, R.string.ucsp_switch_speakeron);
                }
                isHaveSpearkerToast = true;
                isHaveBluetoothToast = false;
                isHaveReceiverToast = false;
                isHaveHeaderToast = false;
            }

            speakerIcon.setImageResource(R.drawable.ic_actionbar_speaker_open);

        } else if (isHaveBlutoohSer && isPlayBlutooth &&  null != speakerIcon) {
            if (!isHaveBluetoothToast) {
                if (isSpeakerSelected) {
                    ToastUtil.showShortToastRes(context, R.string.ucsp_switch_bluetooth);
                }
                isHaveBluetoothToast = true;
                isHaveReceiverToast = false;
                isHaveHeaderToast = false;
                isHaveSpearkerToast = false;
            }

            speakerIcon.setImageResource(R.drawable.ic_actionbar_bluetooth);

        } else if (isHaveHeadSer && null != speakerIcon) {
            if (!isHaveHeaderToast) {
                if (isSpeakerSelected) {
                    ToastUtil.showShortToastRes(context, R.string.ucsp_switch_earphone);
                }
                isHaveBluetoothToast = false;
                isHaveReceiverToast = false;
                isHaveHeaderToast = true;
                isHaveSpearkerToast = false;
            }

            speakerIcon.setImageResource(R.drawable.ic_actionbar_headset);

        } else {
            // default earpiece
            if (null != speakerIcon) {
                if (!isHaveReceiverToast) {
                    if (isSpeakerSelected) {
                        ToastUtil.showShortToastRes(context, R.string.ucsp_switch_hearing);
                    }
                    isHaveBluetoothToast = false;
                    isHaveReceiverToast = true;
                    isHaveHeaderToast = false;
                    isHaveSpearkerToast = false;
                }
                speakerIcon.setImageResource(R.drawable.ic_actionbar_hearing);
            }

        }
        // Cleared on every refresh, so toasts caused by events or the system never appear unless a
        // tap set this flag first.
        isSpeakerSelected = false;
        if (null == muteIcon) {
            return;
        }
        if(UcspManager.getInstance().isMicOn())
        {
            if (null == muteIcon) {
                return;
            }
            int myVolume = UcspManager.getInstance().getSelfVolume();
            // Volume bands with their lower bounds included. For example, 90 or more gives the 90
            // icon, 75 gives the 60 icon, 30 gives the 30 icon, and 29 or less shows the plain
            // open-mic icon.
            if(myVolume >= 90)
            {
                muteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_audio_talk_90));
            }
            else if(myVolume >= 60)
            {
                muteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_audio_talk_60));
            }
            else if(myVolume >= 30)
            {
                muteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_audio_talk_30));
            }
            else
            {
                muteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_mic_open));
            }
        }
        else
        {
            // The mic-off icon is used whenever the mic is off, whatever the volume.
            muteIcon.setImageResource(R.drawable.ic_mic_off);
        }
    }

    /**
     * Six spans per row. Type 1 items take the whole row, type 2 items take half of it (3 spans),
     * and all other items, including null ones, take 1 span, so six plain member cells fit on a
     * row.
     */
    private void setupMemberGrid(@NonNull RecyclerView gridView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        GridLayoutManager.SpanSizeLookup sizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ConfGroupAudioItem item = (ConfGroupAudioItem) memberAdapter.getItem(position);
                if (item != null && item.getType() == 1) {
                    return layoutManager.getSpanCount();
                } else if (item != null && item.getType() == 2) {
                    return 3;
                } else {
                    return 1;
                }
            }
        };
        layoutManager.setSpanSizeLookup(sizeLookup);
        gridView.setLayoutManager(layoutManager);
        memberAdapter = new GroupAudioItemAdapterNew(context, gridView, itemClickListener);
        gridView.setAdapter(memberAdapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(animDuration);
        animator.setRemoveDuration(animDuration);
        gridView.setItemAnimator(animator);

        // Fills the adapter from the manager's current snapshot; later updates arrive through
        // refreshAfterDelay.
        memberAdapter.setItems(UcspManager.getInstance().getGroupAudioItems());
    }

    /**
     * Shared by every clickable part of a member cell. The cell stores its ConfMember as a tag
     * under R.id.conf_member. An untagged view is ignored; otherwise a click event carrying the
     * member's display id is posted.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.grid_member_portrait
                    || id == R.id.grid_member_calling
                    || id == R.id.grid_member_shield
                    || id == R.id.grid_member_tips
                    || id == R.id.iv_header
                    || id == R.id.rl_content
                    || id == R.id.tv_call_status) {
                ConfMember item = (ConfMember) v.getTag(R.id.conf_member);
                ConfLog.logInfo(TAG, "onclick header ConfMemberItem:" + item);
                if (item == null) {
                    return;
                }
                ConfClickEvent audioEvent = new ConfClickEvent(110017);
                audioEvent.setStrData(item.getDisplayMemberID());
                EventBus.getDefault().post(audioEvent);
            }
        }
    };

    /**
     * 状态变化
     */

    boolean refreshPending;
    /**
     * Delay in milliseconds before a queued member refresh runs.
     */
    final int refreshDelay = 2000;

    /**
     * Sticky, so a state posted before this fragment registered is still delivered once. It is
     * removed at once so it is not replayed when the next view registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealConfStateChange(final ConfStateEvent changedEvent) {
        ConfLog.logInfo(TAG, "dealConfStateChange " + changedEvent);
        EventBus.getDefault().removeStickyEvent(changedEvent);
        if (changedEvent == null) {
            return;
        }
        switch (changedEvent.getConfState()) {
            case 130001:
            case 130016:
                // Both codes take the debounced path, so a burst of roster changes within 2000 ms
                // causes only one refresh.
                scheduleRefresh(true);
                break;
            case 130002:
                callingScenceView();
                break;
            case 130005:
                tipText.setText(changedEvent.getStatusDisplayName());
                tipText.setVisibility(View.VISIBLE);
                break;
            case 130006:
                // An empty display name hides the tip and returns early rather than showing an
                // empty banner.
                if (TextUtils.isEmpty(changedEvent.getStatusDisplayName())) {
                    tipText.setVisibility(View.GONE);
                    return;
                }
                tipText.setText(changedEvent.getStatusDisplayName());
                tipText.setVisibility(View.VISIBLE);
                break;
            case 130007:
                showCallOnHold();
                break;
            case 130012:
                checkFlowWindowPermission();
                break;
            case 130013:
                // The false argument makes the refresh run at once instead of being delayed.
                scheduleRefresh(false);
                break;
            case 130014:
                refreshConfInfo();
                // Restarts the timer from the manager's start time, so its count stays in step
                // with the call.
                callTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
                callTimer.start();
                break;
            case 130018:
                onConfResumed();
                break;
            case 130020:
                checkFlowWindowPermission();
                break;
            default:
                // Any code not listed shows its display name as a tip when one is present and
                // hides the tip otherwise.
                if (!TextUtils.isEmpty(changedEvent.getStatusDisplayName())) {
                    tipText.setText(changedEvent.getStatusDisplayName());
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.GONE);
                }
                break;
        }
    }
    
    /**
     * 刷新成员列表
     * @param refreshImmediately
     */

    private void scheduleRefresh(boolean refreshImmediately) {
        // The argument decides the opposite of what its name suggests. false refreshes
        // synchronously now, while true queues refreshRunnable for refreshDelay ms, unless one is
        // already queued.
        if (!refreshImmediately) {
            refreshAfterDelay();
            return;
        }
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        if (titleView != null) {
            titleView.postDelayed(refreshRunnable, refreshDelay);
        } else {
            refreshAfterDelay();
        }
    }

    private void onRefreshTimeout() {
        refreshAfterDelay();
    }
    
    /**
     * Clears the pending flag before anything else, so a later request can queue again even if
     * this run bails out. The isAdded guard matters because refreshConfInfo calls getString, which
     * fails on a detached fragment.
     */
    private void refreshAfterDelay() {
        refreshPending = false;
        if (!isAdded()) {
            return;
        }
        if (memberAdapter != null) {
            memberAdapter.setItems(UcspManager.getInstance().getGroupAudioItems());
            refreshConfInfo();
        }
        checkFlowWindowPermission();
    }

    @Override
    public void onStop() {
        ConfLog.logInfo(TAG, "onStop");
        super.onStop();
        // Cancels any queued refresh and resets the flag, so a stopped fragment does not redraw
        // and later requests can still be queued.
        refreshPending = false;
        if (titleView != null) {
            titleView.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Bound to this instance, so removeCallbacks in onStop matches the exact object that was
     * posted.
     */
    private Runnable refreshRunnable = GroupAudioFragment.this::onRefreshTimeout;

    /**
     * Records which route was last announced by a toast; checkFlowWindowPermission keeps at most
     * one of these four true.
     */
    private boolean isHaveReceiverToast;
    
    private boolean isHaveSpearkerToast;
    
    private boolean isHaveBluetoothToast;
    
    private boolean isHaveHeaderToast;
    
    /**
     * Set only by a speaker-icon tap and cleared after each icon refresh; it allows the route
     * toast to be shown.
     */
    private boolean isSpeakerSelected;
    
    /**
     * 蓝牙、耳机状态变化
     * @param       changedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(AudioStateEvent changedEvent) {
        ConfLog.logInfo(TAG, "dealEvent " + changedEvent);
        if (changedEvent == null) {
            return;
        }

        if (mOutDialog != null && mOutDialog.isShowing()) {
            mOutDialog.dismiss();
        }
        isHaveHeadSer = changedEvent.isWiredHeadsetConnected();
        isReceiverEarpiece = changedEvent.isWiredMicConnected();
        isHaveBlutoohSer = changedEvent.isBluetoothConnected();
        isPlayBlutooth = changedEvent.isBluetoothMicConnected();
        
        checkFlowWindowPermission();

    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(PhoneStatusEvent phoneStatusEvent) {
        ConfLog.logInfo(TAG, "dealEvent " + phoneStatusEvent);

        if (phoneStatusEvent == null) {
            return;
        }

        // Status 1 only forwards a roster event while bluetooth is playing. Status 0 restores the
        // control bar only while the manager reports the user as away. Status 2 switches to the
        // hold layout.
        switch (phoneStatusEvent.getStatus()) {
            case 1:
                if (isPlayBlutooth && isHaveBlutoohSer) {
                    EventBus.getDefault().post(new ConfRosterEvent());
                }

                break;
            case 0:
                if (getUcspManager().isAway()) {

                    funcLayout.setVisibility(View.VISIBLE);
                    awayCallLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ConfClickEvent(110016));
                    backCallText.setVisibility(View.GONE);

                }
                break;
            case 2:

                EventBus.getDefault().post(new ConfClickEvent(110027));

                funcLayout.setVisibility(View.GONE);
                awayCallLayout.setVisibility(View.VISIBLE);
                backCallText.setVisibility(View.VISIBLE);
                updateHoldButton(false);
                tipText.setText(R.string.ucsp_on_hold);
                tipText.setVisibility(View.VISIBLE);
                // The back button is shown but disabled and dimmed while the call is held.
                backCallText.setEnabled(false);
                callTimer.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }
    
    /**
     * Same hold layout as phone status 2, plus a roster event when audio is on bluetooth.
     */
    private void showCallOnHold(){
        EventBus.getDefault().post(new ConfClickEvent(110027));
        if (isPlayBlutooth && isHaveBlutoohSer) {
            EventBus.getDefault().post(new ConfRosterEvent());
        }
        funcLayout.setVisibility(View.GONE);
        awayCallLayout.setVisibility(View.VISIBLE);
        updateHoldButton(false);
        backCallText.setVisibility(View.VISIBLE);
        backCallText.setEnabled(false);
        tipText.setText(R.string.ucsp_on_hold);
        tipText.setVisibility(View.VISIBLE);
        callTimer.setVisibility(View.GONE);
    }
    
    /**
     * Only restores the back button's active colours; visibility and enabled state stay as the
     * hold layout left them.
     */
    private void onConfResumed() {
        updateHoldButton(true);
    }
    
    /**
     * Switches from the tip text to the running timer, brings the control bar back if the away
     * panel was showing, and queues a delayed member refresh.
     */
    private void callingScenceView(){
        tipText.setText("");
        tipText.setVisibility(View.GONE);
        callTimer.setVisibility(View.VISIBLE);
        if (awayCallLayout != null && awayCallLayout.getVisibility() == View.VISIBLE) {
            funcLayout.setVisibility(View.VISIBLE);
            awayCallLayout.setVisibility(View.GONE);
        }
        callTimer.setBase(UcspManager.getInstance().getCallStartElapsedTime());
        callTimer.start();
        scheduleRefresh(true);
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dismisses any open route dialog so that it does not outlive the view.
        if(null != mOutDialog){
            mOutDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * true gives white text on the blue background; false gives the dimmed colour on the
     * transparent dark background.
     */
    private void updateHoldButton(boolean isHolding) {
        if (isHolding) {
            backCallText.setTextColor(ContextCompat.getColor(context, R.color.white));
            backCallText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_conf_rectangle_blue));
        } else {
            backCallText.setTextColor(ContextCompat.getColor(context, R.color.color_33EEEEEE));
            backCallText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_conf_rectangle_dark_blue_transparent));
        }
    }

    /**
     * Rebinds every grid item so that changed avatars are redrawn; the member data itself is not
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent changedEvent) {
        if (memberAdapter != null){
            memberAdapter.notifyDataSetChanged();
        }
    }
}
