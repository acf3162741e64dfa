/*
 * Drives the conference screen shown after a video call falls back to audio: it inflates the
 * layout, hides the camera controls, runs a call-duration chronometer and turns button taps into
 * ConfClickEvent posts on EventBus. Four audio-route flags are seeded by newInstance, overwritten
 * by AudioStateEvent and changed by the output dialog. refreshSpeakerButton combines them with the
 * manager's speaker state to pick an icon. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroyView, so its subscribers run on the main thread only while the view
 * exists. View fields are assigned in scheduleFlowWindowCheck, which must run before any refresh
 * method touches them.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_ucsp.AudioRouteController;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.ConfChatEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingTitleEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.dialog.SelectAudioOutputDialog;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:语音会议主页面
 **/
public class VideoToAudioFragment extends BaseFragment
{
    /**
     * Tag passed to every ConfLog call in this class, including the calls in the static click
     * handlers.
     */
    public static final String logTag = "VideoToAudioFragment";

    public List<ConfMember> members = new ArrayList<ConfMember>();

    private View rootView = null;
    //会议主界面控件
    TextView titleText;
    private String confId;
    private Chronometer timer;
    private RelativeLayout headRootLayout;

    private ImageView speakerIcon;
    private ImageView moreIcon;
    private ImageView cameraSwitchIcon;
    private TextView inviteTipText;

    private ImageView muteIcon;
    private ImageView screenSharingIcon;
    private TextView screenSharingText;

    /**
     * Chronometer base in the elapsed-realtime clock that Chronometer counts from. The value set
     * in newInstance is replaced by the read in onCreateView before the timer uses it.
     */
    private long timeBase;
    /**
     * Last known audio-route state. bluetoothConnected decides whether a speaker tap opens the
     * output dialog. bluetoothOn together with bluetoothConnected selects the Bluetooth icon and
     * check mark.
     */
    private boolean wiredHeadsetConnected;
    private boolean earpieceConnected;
    private boolean bluetoothOn;

    private boolean bluetoothConnected;
    private CoordinatorLayout snackBarLayout;
    private UcspManager ucspManager;
    private SelectAudioOutputDialog audioOutputDialog;

    /**
     * Looks the manager up on first use and caches it in ucspManager, so later calls reuse that
     * reference.
     */
    private UcspManager getUcspManager()
    {
        if (null == ucspManager)
        {
            ucspManager = UcspManager.getInstance();
        }
        return ucspManager;
    }

    /**
     * The flags are set as plain fields rather than in an arguments Bundle. A fragment built by
     * the system through the default constructor therefore starts with all four false until an
     * AudioStateEvent arrives.
     */
    public static VideoToAudioFragment newInstance(boolean isWiredHeadsetConnected, boolean isEarpieceOn, boolean isBluetoothConnected, boolean isBluetoothOn)
    {
        ConfLog.logDebug(logTag, " newInstance "
                + " isWiredHeadsetConnected：" + isWiredHeadsetConnected
                + " isBluetoothConnected：" + isBluetoothConnected);
        VideoToAudioFragment fragment = new VideoToAudioFragment();
        fragment.timeBase = UcspManager.getInstance().getCallStartElapsedTime();
        fragment.wiredHeadsetConnected = isWiredHeadsetConnected;
        fragment.earpieceConnected = isEarpieceOn;
        fragment.bluetoothConnected = isBluetoothConnected;
        fragment.bluetoothOn = isBluetoothOn;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_video_meeting_to_aduio_meeting, container, false);

        timeBase = getUcspManager().getCallStartElapsedTime();
        // This must run after rootView is inflated, since every view lookup goes through it. It
        // runs after timeBase is read from the manager, so the chronometer starts from the call
        // start time.
        scheduleFlowWindowCheck();
        // Registration comes after the views are looked up because EventBus delivers a pending
        // sticky ConfStateEvent during register, and dealConfStateChange writes to inviteTipText.
        EventBus.getDefault().register(this);

        // confId is only used in the log line below.
        confId = getUcspManager().getConfId();
        // The chronometer was already started with the value read above, so this second read only
        // feeds the log.
        timeBase = getUcspManager().getCallStartElapsedTime();
        ConfLog.logDebug(logTag, " onCreateView[" + confId + "]" + "timeBase[" + timeBase + "]");

        return rootView;
    }

    @Override
    public void onResume()
    {
        // handerName only decides whether the title is set. The text shown is built from the user
        // part of the conference URI, not from handerName. If handerName is empty, the title keeps
        // its layout default and titleText stays null.
        String fromUri = SipDeviceUtil.getUserFromSipUri(getUcspManager().getConfUri());
        String handerName = getUcspManager().isConfCallType() ? getUcspManager().getShortConfUri() : fromUri;
        if (!TextUtils.isEmpty(handerName))
        {
            titleText = (TextView)rootView.findViewById(R.id.tv_video_title);
            String meetingId = SipDeviceUtil.getUserFromSipUri(getUcspManager().getConfUri());
            // Only non-group conferences get the down arrow and the click handler. A tap posts
            // code 110025 and swaps in the other drawable. restoreTitleArrow swaps it back when a
            // MeetingTitleEvent with mode 1 arrives.
            if (!getUcspManager().isGroupConf())
            {
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_down, 0);
                // Each onResume installs a new listener, replacing the previous one on the same
                // view.
                titleText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        EventBus.getDefault().post(new ConfClickEvent(110025));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_button, 0);
                    }
                });
            }
            String title = getResources().getString(R.string.conf_video_meeting_id) + meetingId;
            titleText.setText(title);
        }
        // super.onResume runs after the title is prepared rather than first.
        super.onResume();
    }

    /**
     * 功能描述：主页面视屏通话窗口初始化
     */
    public void scheduleFlowWindowCheck()
    {
        // Looks up and stores the views, hides the camera controls, relabels the switch button,
        // starts the timer only when connected, then wires the clicks and refreshes the speaker,
        // mute and sharing indicators. rootView and context must already be set.
        ConfLog.logDebug(logTag, " init" + " isConnected:" + UcspManager.getInstance().isConnected());

        headRootLayout = (RelativeLayout)rootView.findViewById(R.id.video_head_root);
        headRootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_ring));

        timer = (Chronometer)rootView.findViewById(R.id.chr_time);
        timer.setFormat("%s");
        speakerIcon = (ImageView)rootView.findViewById(R.id.img_icon_speaker);
        moreIcon = (ImageView)rootView.findViewById(R.id.iv_more);

        cameraSwitchIcon = (ImageView)rootView.findViewById(R.id.ic_camera_switch);
        cameraSwitchIcon.setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.tv_switch_to_audio)).setText(R.string.ucsp_switching_video);
        rootView.findViewById(R.id.ll_camera).setVisibility(View.GONE);

        inviteTipText = (TextView)rootView.findViewById(R.id.conf_invite_tip);
        muteIcon = (ImageView)rootView.findViewById(R.id.img_icon_mute);
        snackBarLayout = (CoordinatorLayout)rootView.findViewById(R.id.cl_snackBarTips);

        screenSharingIcon = (ImageView)rootView.findViewById(R.id.iv_screen_sharing);
        screenSharingText = (TextView)rootView.findViewById(R.id.tv_screen_sharing);

        // When not connected, the timer is hidden and not started, and no method in this class
        // starts it later.
        if (!UcspManager.getInstance().isConnected())
        {
            timer.setVisibility(View.GONE);
        }
        else
        {
            timer.setVisibility(View.VISIBLE);
            // Chronometer shows the elapsed-realtime clock minus the base, formatted by "%s" as
            // minutes and seconds. For example, a base 75 seconds in the past displays 01:15.
            timer.setBase(timeBase);
            timer.start();
        }

        // Despite its name, this call only wires the click listeners and hides two views.
        checkFlowWindowPermission();
        refreshSpeakerButton();
        refreshMuteButton();
        refreshScreenSharing();
    }

    /**
     * 功能描述：设置各按钮的点击事件
     */
    public void checkFlowWindowPermission()
    {
        rootView.findViewById(R.id.img_video_end_call).setOnClickListener(this::onEndCallClick);
        rootView.findViewById(R.id.img_small).setOnClickListener(this::onSmallClick);
        // The member and more handlers are static because they read no instance state.
        rootView.findViewById(R.id.ll_video_member).setOnClickListener(VideoToAudioFragment::onMemberClick);
        rootView.findViewById(R.id.ll_mute).setOnClickListener(this::onMuteClick);
        rootView.findViewById(R.id.ll_sharing).setOnClickListener(this::onSharingClick);
        rootView.findViewById(R.id.img_icon_speaker).setOnClickListener(this::onSpeakerClick);
        rootView.findViewById(R.id.ll_more).setOnClickListener(VideoToAudioFragment::onMoreClick);
        rootView.findViewById(R.id.ll_switch_to_audio).setOnClickListener(this::onSwitchToAudioClick);

        // ll_sharing gets a listener above but is hidden here, so onSharingClick cannot be reached
        // by a tap while it stays hidden.
        rootView.findViewById(R.id.ll_sharing).setVisibility(View.GONE);
        rootView.findViewById(R.id.img_show_secondary).setVisibility(View.GONE);
    }

    /**
     * 功能描述：结束会议
     */
    private void onEndCallClick(View v)
    {
        // Only logs the route state and posts code 110002; this fragment does not end the call
        // itself.
        ConfLog.logInfo(logTag, "VideoToAudioFragment img_video_end_call"
                + " isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn()
                + " isWiredHeadsetConnected:" + wiredHeadsetConnected
                + " isBluetoothConnected:" + bluetoothConnected);
        EventBus.getDefault().post(new ConfClickEvent(110002));
    }

    /**
     * 功能描述：缩小
     */
    private void onSmallClick(View v)
    {
        ConfLog.logInfo(logTag, "VideoToAudioFragment img_small"
                + " isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn()
                + " isWiredHeadsetConnected:" + wiredHeadsetConnected
                + " isBluetoothConnected:" + bluetoothConnected);
        EventBus.getDefault().post(new ConfClickEvent(110001));
    }

    /**
     * 功能描述：会议成员
     */
    private static void onMemberClick(View v)
    {
        ConfLog.logInfo(logTag, "VideoToAudioFragment img_video_member ");
        EventBus.getDefault().post(new ConfClickEvent(130030));
    }

    /**
     * 功能描述：静音
     */
    private void onMuteClick(View v)
    {
        ConfLog.logInfo(logTag, "VideoToAudioFragment ll_mute"
                + " isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn()
                + " isWiredHeadsetConnected:" + wiredHeadsetConnected
                + " isBluetoothConnected:" + bluetoothConnected);
        // Posts 110006 when the manager reports local mute and 110007 otherwise. The icon is read
        // again right away and again when a ConfStateEvent with 130012 or 130013 arrives.
        EventBus.getDefault().post(new ConfClickEvent(UcspManager.getInstance().isLocalMuted() ? 110006 : 110007));
        refreshMuteButton();
    }

    /**
     * 功能描述：屏幕共享,音频会议中按钮隐藏
     */
    private void onSharingClick(View v)
    {
        // Posts 110026, then redraws the sharing button from the manager's isScreenShareOpen
        // state.
        EventBus.getDefault().post(new ConfClickEvent(110026));
        refreshScreenSharing();
    }

    /**
     * 功能描述：免提
     */
    private void onSpeakerClick(View v)
    {
        ConfLog.logInfo(logTag, "VideoToAudioFragment ll_speaker"
                + " isWiredHeadsetConnected isSpeakerOn:" + UcspManager.getInstance().isSpeakerOn()
                + " isWiredHeadsetConnected:" + wiredHeadsetConnected
                + " isBluetoothConnected:" + bluetoothConnected);
        // The log above reads the speaker state before toggleSpeaker changes anything.
        toggleSpeaker();
    }

    /**
     * 功能描述：会议菜单
     */
    private static void onMoreClick(View v)
    {
        ConfClickEvent clickEvent = new ConfClickEvent(110024);
        // The menu event is posted with enabled set to false.
        clickEvent.setEnabled(false);
        EventBus.getDefault().post(clickEvent);
    }

    /**
     * 功能描述：切换到视频
     */
    private void onSwitchToAudioClick(View v)
    {
        ConfLog.logInfo(logTag, "VideoToAudioFragment ll_camera switch_to_audio ");

        // A tap while a switch is already running is ignored silently. A blocked switch shows a
        // toast instead. Only when both checks pass is anything posted or changed.
        if (getUcspManager().isSwitchInProgress())
        {
            return;
        }

        if (UcspManager.getInstance().isSwitchVideoBlocked())
        {
            ToastUtil.showShortToastRes(context, R.string.ucsp_switch_video_failed_reason_not_connected);
            return;
        }

        // Both manager flags are set before changeAudioToVideo is invoked.
        EventBus.getDefault().post(new ConfClickEvent(1100019));
        getUcspManager().setSwitchingToVideo(true);
        getUcspManager().setVideoRequested(true);
        getUcspManager().changeAudioToVideo();
    }

    /**
     * 功能描述：扬声器打开方式
     */
    private void toggleSpeaker()
    {
        // With Bluetooth connected, there are more outputs than an on/off toggle can express, so a
        // chooser opens. Otherwise the speaker state is flipped; for example, speaker off with no
        // Bluetooth sends notifyVideoSpeakerState(true, ...) and redraws the icon.
        boolean isSpeakerOn = UcspManager.getInstance().isSpeakerOn();
        ConfLog.logInfo(logTag, "onclick speaker isOpen:" + isSpeakerOn);
        if (bluetoothConnected)
        {
            showAudioOutputDialog(isSpeakerOn);
        }
        else
        {
            AudioRouteController.notifyVideoSpeakerState(!isSpeakerOn
                    , wiredHeadsetConnected
                    , earpieceConnected
                    , bluetoothConnected, bluetoothOn);
            refreshSpeakerButton();
        }
    }

    /**
     * 功能描述：音频输出弹出框
     */
    private void showAudioOutputDialog(boolean isSpeakerOn)
    {
        // A new dialog is built on every tap. The field keeps the latest one so dealEvent and
        // onDestroyView can dismiss it.
        String bluetoothDeviceName = AudioRouteController.getConnectedBluetoothDeviceName();

        FragmentActivity activity = getActivity();
        audioOutputDialog = new SelectAudioOutputDialog(activity);
        audioOutputDialog.setBluetoothText(bluetoothDeviceName);
        audioOutputDialog.setHeadsetSelected(wiredHeadsetConnected);

        // Check-mark priority is speaker, then Bluetooth (connected and on), then wired headset,
        // then the fallback. The positions follow the branches: first for Bluetooth, second for
        // the fallback, third for headset and fourth for speaker. For example, speaker on with
        // Bluetooth active marks only the fourth.
        if (isSpeakerOn)
        {
            audioOutputDialog.setCheckMarks(false, false, false, true);
        }
        else if (bluetoothOn && bluetoothConnected)
        {
            audioOutputDialog.setCheckMarks(true, false, false, false);
        }
        else if (wiredHeadsetConnected)
        {
            audioOutputDialog.setCheckMarks(false, false, true, false);
        }
        else
        {
            audioOutputDialog.setCheckMarks(false, true, false, false);
        }

        audioOutputDialog.setBluetoothClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each option listener updates the flags before calling AudioRouteController so
                // the route call sees the new values. It then redraws the icon from those same
                // flags before dismissing.
                EventBus.getDefault().post(new ConfChatEvent());
                earpieceConnected = false;
                bluetoothOn = true;
                // With bluetoothOn now true and bluetoothConnected true, refreshSpeakerButton
                // shows the Bluetooth icon unless the manager still reports the speaker on.
                AudioRouteController.routeToBluetooth(wiredHeadsetConnected,
                        earpieceConnected, bluetoothConnected, bluetoothOn);
                refreshSpeakerButton();
                audioOutputDialog.dismiss();
            }
        });

        audioOutputDialog.setHearingClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new ConfChatEvent());
                earpieceConnected = false;
                bluetoothOn = false;
                // Clears both flags and turns the speaker off. The icon then becomes the headset
                // icon if a wired headset is connected, otherwise the hearing icon.
                AudioRouteController.notifyVideoSpeakerState(false, wiredHeadsetConnected
                        , earpieceConnected
                        , bluetoothConnected, bluetoothOn);
                refreshSpeakerButton();
                audioOutputDialog.dismiss();
            }
        });
        audioOutputDialog.setHeadsetClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new ConfChatEvent());
                bluetoothOn = false;
                // This option sets earpieceConnected to true, unlike the other three, which set it
                // to false.
                earpieceConnected = true;
                AudioRouteController.routeToHeadset(wiredHeadsetConnected,
                        earpieceConnected, bluetoothConnected, bluetoothOn);
                refreshSpeakerButton();
                audioOutputDialog.dismiss();
            }
        });
        audioOutputDialog.setSpeakerClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new ConfChatEvent());
                earpieceConnected = false;
                bluetoothOn = false;

                // Speaker on takes priority in refreshSpeakerButton, so the icon shows the open
                // speaker once the manager reports it.
                AudioRouteController.notifyVideoSpeakerState(true, wiredHeadsetConnected
                        , earpieceConnected
                        , bluetoothConnected, bluetoothOn);
                refreshSpeakerButton();
                audioOutputDialog.dismiss();
            }
        });
    }

    /**
     * Icon priority is speaker on, then Bluetooth (connected and on), then wired headset, then the
     * hearing icon. The three flags are consulted only when the speaker is off.
     */
    public void refreshSpeakerButton()
    {
        ConfLog.logInfo(logTag, "checkoutSpeakerButton()"
                + " speakerON=" + UcspManager.getInstance().isSpeakerOn()
                + ", muteOn=" + UcspManager.getInstance().isLocalMuted());
        if (UcspManager.getInstance().isSpeakerOn())
        {
            speakerIcon.setImageResource(R.drawable.ic_actionbar_speaker_open);
        }
        else
        {
            if (bluetoothConnected && bluetoothOn)
            {
                speakerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_actionbar_bluetooth));
            }
            else if (wiredHeadsetConnected)
            {
                speakerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_actionbar_headset));
            }
            else
            {
                speakerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_actionbar_hearing));
            }
        }
    }

    /**
     * The icon is chosen from the manager's isLocalMuted state alone.
     */
    public void refreshMuteButton()
    {
        ConfLog.logInfo(logTag, "checkoutMuteButton()"
                + " speakerON=" + UcspManager.getInstance().isSpeakerOn()
                + ", muteOn=" + UcspManager.getInstance().isLocalMuted());
        if (UcspManager.getInstance().isLocalMuted())
        {
            muteIcon.setImageResource(R.drawable.ic_video_mic_open);
        }
        else
        {
            muteIcon.setImageResource(R.drawable.ic_mic_off);
        }
    }

    /*************************************************EventBus聚合事件部分*************************************************/

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealConfStateChange(ConfStateEvent event)
    {
        ConfLog.logInfo(logTag, "dealConfStateChange " + event);
        // The sticky event is removed so a later registration does not receive the same state
        // again.
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null)
        {
            return;
        }

        // 130005 shows the display name even when it is empty. 130006 and the default case hide
        // the tip when the name is empty. 130012 and 130013 leave the tip untouched and only
        // redraw the mute icon.
        switch (event.getConfState())
        {
            case 130005:
                inviteTipText.setText(event.getStatusDisplayName());
                inviteTipText.setVisibility(View.VISIBLE);
                break;
            case 130006:
            {
                if (TextUtils.isEmpty(event.getStatusDisplayName()))
                {
                    inviteTipText.setVisibility(View.GONE);
                    // This break sits inside the braces but still exits the switch, skipping the
                    // setText below.
                    break;
                }
                inviteTipText.setText(event.getStatusDisplayName());
                inviteTipText.setVisibility(View.VISIBLE);

            }
            break;
            case 130012:
            case 130013:
                refreshMuteButton();
                break;
            default:
                if (!TextUtils.isEmpty(event.getStatusDisplayName()))
                {
                    inviteTipText.setText(event.getStatusDisplayName());
                    inviteTipText.setVisibility(View.VISIBLE);
                    break;
                }

                inviteTipText.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 方法描述：接受音频事件并处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(AudioStateEvent audioStateEvent)
    {
        // Any open output dialog is dismissed because its check marks were built from the old
        // flags. All four flags are then replaced from the event.
        ConfLog.logInfo(logTag, "dealEvent " + audioStateEvent);
        if (audioStateEvent == null)
        {
            return;
        }

        if (null != audioOutputDialog && audioOutputDialog.isShowing())
        {
            audioOutputDialog.dismiss();
        }

        wiredHeadsetConnected = audioStateEvent.isWiredHeadsetConnected();
        // earpieceConnected takes the wired-mic value and bluetoothOn takes the Bluetooth-mic
        // value from the event.
        earpieceConnected = audioStateEvent.isWiredMicConnected();
        bluetoothConnected = audioStateEvent.isBluetoothConnected();
        bluetoothOn = audioStateEvent.isBluetoothMicConnected();

        refreshSpeakerButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingTitleEvent mEvent)
    {
        ConfLog.logInfo(logTag, "dealEvent " + mEvent);
        if (mEvent == null)
        {
            return;
        }

        // Modes other than 1 and 3 are ignored.
        switch (mEvent.mode)
        {
           case 1:
                restoreTitleArrow();
                break;
           case 3:
                showTitleArrowUp();
                break;
        }
    }

    /**
     * 视图回收，注销事件
     */
    @Override
    public void onDestroyView()
    {
        // Unregistering first stops subscribers from touching views during teardown. The dialog is
        // dismissed so its window does not outlive the fragment's view.
        EventBus.getDefault().unregister(this);
        if (audioOutputDialog != null)
        {
            audioOutputDialog.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Only the icon and label change; the sharing button stays hidden, as set in
     * checkFlowWindowPermission.
     */
    private void refreshScreenSharing()
    {
        if (UcspManager.getInstance().isScreenShareOpen())
        {
            screenSharingIcon.setImageResource(R.drawable.ic_sharing_stop);
            screenSharingText.setText(R.string.ucsp_screen_share_stop);
        }
        else
        {
            screenSharingIcon.setImageResource(R.drawable.ic_sharing_open);
            screenSharingText.setText(R.string.ucsp_screen_share);
        }
    }

    public void restoreTitleArrow()
    {
        // titleText stays null until onResume finds a non-empty handerName. Group conferences are
        // skipped, matching onResume, which gives them no arrow.
        if (titleText != null && !getUcspManager().isGroupConf())
        {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_down, 0);
        }
    }

    public void showTitleArrowUp()
    {
        // Applies the up-arrow drawable whenever titleText has been set.
        if (titleText != null)
        {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.video_meeting_detials_button, 0);
        }
    }
}
