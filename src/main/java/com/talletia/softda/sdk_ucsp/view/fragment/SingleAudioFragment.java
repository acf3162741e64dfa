/*
 * Shows the in-call screen for a one-to-one audio call: it works out the other party's URI, fills
 * in the portrait, name, blurred background and call timer, and wires up the hang-up, minimize,
 * mute and speaker buttons. Button taps don't change audio themselves; they post EventBus events
 * carrying numeric action codes, then redraw the icons from UcspManager's current speaker and mic
 * state. Incoming AudioStateEvents overwrite the headset and bluetooth flags first set by
 * newInstance and choose the route icon and toast, while ConfStateEvents update the invite tip
 * text. onCreateView builds the views and sets uri, which onResume needs, and its EventBus
 * registration is undone in onDestroyView.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.AudioSwitchEvent;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRecordEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.ImageUtils;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleAudioFragment extends BaseFragment
{
    private static final String TAG = "SingleAudioFragment";

    private Chronometer timer;

    /**
     * Chronometer base taken from UcspManager's call start time, so the timer counts from the
     * start of the call rather than from when this fragment was created.
     */
    private long timeBase;

    private View rootView = null;

    /**
     * Remote party URI, set in scheduleFlowWindowCheck; empty until then, and onResume skips the
     * portrait and name while it is empty.
     */
    private String uri;

    private TextView inviteTipView;

    private ImageView backgroundView;

    /**
     * Device flags, first set by newInstance; dealEvent later overwrites all of them except
     * wiredMicConnected, which only newInstance sets.
     */
    private boolean wiredHeadsetConnected;

    private boolean wiredMicConnected;

    private boolean bluetoothOn;

    private boolean bluetoothMicConnected;

    /**
     * The four toast flags record which audio route's toast was shown last, so repeated refreshes
     * on the same route don't repeat it; showing one route's toast clears the other three.
     */
    private boolean speakerToastShown = false;

    private boolean bluetoothToastShown = false;

    private boolean earphoneToastShown = false;

    private boolean hearingToastShown =
            false; // 记录吐司消息是否已经显示

    /**
     * Copies the device flags and the call start time straight into fields on the new instance
     * rather than passing them in an arguments Bundle.
     */
    public static SingleAudioFragment newInstance(boolean isWiredHeadsetConnected,
            boolean isWiredMicConnected, boolean isBluetoothOn, boolean isBluetoothMicConnected)
    {
        ConfLog.logDebug(TAG,
                " newInstance  isWiredHeadsetConnected\uff1a" + isWiredHeadsetConnected + " isBluetoothOn\uff1a"
                        + isBluetoothOn);
        SingleAudioFragment fragment = new SingleAudioFragment();
        long timeBase = UcspManager.getInstance().getCallStartElapsedTime();
        fragment.timeBase = timeBase;
        fragment.wiredHeadsetConnected = isWiredHeadsetConnected;
        fragment.wiredMicConnected = isWiredMicConnected;
        fragment.bluetoothOn = isBluetoothOn;
        fragment.bluetoothMicConnected = isBluetoothMicConnected;
        return fragment;
    }

    /**
     * Found in scheduleFlowWindowCheck and redrawn by both updateButtonState and dealEvent.
     */
    ImageView speakerIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_single_audio,container,false);

        // Must run after inflate and before registration, because it looks up views in rootView
        // that the event handlers write to.
        scheduleFlowWindowCheck();

        // Because dealConfStateChange is a sticky subscriber, a pending ConfStateEvent can be
        // delivered during this call, so inviteTipView has to exist by now.
        EventBus.getDefault().register(this);

        ConfLog.logDebug(TAG," onCreateView[" + uri + "]timeBase[" + timeBase + "]");
        return rootView;
    }


    @Override
    public void onResume()
    {
        if (!TextUtils.isEmpty(uri))
        {
            //set portrait
            ImageView portView = (ImageView) rootView.findViewById(R.id.img_portrait);
            String userPortrait = GroupNameUtil.extractName(uri);
            PortraitUtil.fillIcenterPortrait(context, userPortrait, portView);
            //set name
            TextView textView = (TextView) rootView.findViewById(R.id.tv_name_account);
            String userNumber = GroupNameUtil.extractName(uri);
            // If the resolved name doesn't already contain the number, the number is appended with
            // no separator: name "Alice" and number "1001" give "Alice1001", while a name of
            // "1001" stays as it is.
            String displayName = SipDeviceUtil.resolveDisplayName("", userNumber);
            // The number follows the name, as on the ringing screen, unless the name already
            // holds it.
            if (!displayName.contains(userNumber))
            {
                displayName = displayName + userNumber;
            }
            // If both name and number are empty, contains("") is true, so nothing is appended and
            // "--" is shown.
            textView.setText(displayName.isEmpty() ? "--" : displayName);
        }
        super.onResume();
    }

    public void scheduleFlowWindowCheck()
    {
        // Picks the URI in this order: the inviter, then the callee, and then the local user's own
        // URI if both are empty.
        uri = UcspManager.getInstance().getInviterUri();
        if (TextUtils.isEmpty(uri))
        {
            uri = UcspManager.getInstance().getCallee();
        }
        if (TextUtils.isEmpty(uri))
        {
            uri = MainService.getUserUri(); //仍为空时取本端
        }

        ConfLog.logDebug(TAG,
                " init singleUri:" + uri + " isConnected:" + UcspManager.getInstance().isConnected());

        backgroundView = (ImageView) rootView.findViewById(R.id.img_audio_background);
        timer = (Chronometer) rootView.findViewById(R.id.chr_time);
        speakerIcon = (ImageView) rootView.findViewById(R.id.img_icon_speaker);
        timer.setFormat("%s");
        inviteTipView = (TextView) rootView.findViewById(R.id.conf_invite_tip);
        //背景毛玻璃
        if (!GroupNameUtil.isGroupUri(uri))
        {
            ImageUtils.setBlurBackGround(getActivity(), uri, backgroundView);
        }

        // While the call isn't connected, the mute and speaker buttons and the timer are hidden
        // and the timer is never started; nothing in this class shows them again later.
        if (!UcspManager.getInstance().isConnected())
        {
            rootView.findViewById(R.id.llv_mute).setVisibility(View.GONE);
            rootView.findViewById(R.id.llv_speaker).setVisibility(View.GONE);
            rootView.findViewById(R.id.chr_time).setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
        }
        else
        {
            inviteTipView.setText(""); //单人通话不显示文字提示
            timer.setVisibility(View.VISIBLE);
            // Setting the base from timeBase rather than the current time lets a re-created
            // fragment resume the count, so a call that began 90 seconds earlier shows 01:30.
            timer.setBase(timeBase);
            timer.start();
        }
        // Only attaches the four button click listeners.
        checkFlowWindowPermission();
        // Draws the starting icons, and may show the toast for the current audio route.
        updateButtonState();
    }

    public void checkFlowWindowPermission()
    {
        //按钮处理
        rootView.findViewById(R.id.llv_hang_off)
                .setOnClickListener(v -> onHangOffClick(v));
        rootView.findViewById(R.id.img_small)
                .setOnClickListener(v -> onSmallWindowClick(v));
        rootView.findViewById(R.id.llv_mute)
                .setOnClickListener(v -> onMuteClick(v));
        rootView.findViewById(R.id.llv_speaker)
                .setOnClickListener(v -> onSpeakerClick(v));
    }

    private void onSpeakerClick(View view)
    {
        ConfLog.logInfo(TAG,
                "singleAudioOnclick llv_speaker isWiredHeadsetConnected isSpeakerOn:"
                        + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + wiredHeadsetConnected + " isBluetoothOn:" + bluetoothOn);
        // Stops a switch to the speaker while the speaker is off and a headset with a mic is
        // present. A wired headset with wiredMicConnected false doesn't block it, and neither does
        // bluetooth without a mic. Turning the speaker off is always allowed.
        if (!UcspManager.getInstance().isSpeakerOn()
                && (((wiredHeadsetConnected && wiredMicConnected) || (bluetoothOn && bluetoothMicConnected))))
        {
            //在耳机已插入的情况下并且当前不是扬声器模式
            //保证耳机线接入检测耳机支持MIC时
            //蓝牙耳机支持MIC的情况下
            //不让切换到扬声器模式
            ConfLog.logInfo(TAG,
                    "singleAudioOnclick isWiredHeadsetConnected or isBluetoothOn so return.");
            ToastUtil.showShortToastRes(getContext(), R.string.conf_speaker_can_not_turn_on);
            return;
        }

        int actions;
        // 110004 is sent when the speaker is on and 110005 when it is off, so the receiver gets
        // the code for the current state.
        if (UcspManager.getInstance().isSpeakerOn())
        { //当前是扬声器模式
            actions = 110004;
        }
        else
        {
            actions = 110005;
        }

        EventBus.getDefault().post(
                new AudioSwitchEvent(actions, wiredHeadsetConnected, wiredHeadsetConnected,
                        bluetoothOn, bluetoothOn));
        // Clearing the flag lets updateButtonState show the speaker toast again if UcspManager now
        // reports the speaker on.
        speakerToastShown = false; // 切换音频模式后, 设置吐司消息显示标志为false
        updateButtonState();
    }

    private void onMuteClick(View view)
    {
        ConfLog.logInfo(TAG,
                "singleAudioOnclick llv_mute isWiredHeadsetConnected isSpeakerOn:"
                        + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + wiredHeadsetConnected + " isBluetoothOn:" + bluetoothOn);
        int actions;
        // 110006 is sent while the mic is on and 110007 while it is off; the icons below are
        // redrawn from UcspManager's state as it reads right after the post.
        if (UcspManager.getInstance().isMicOn())
        {
            actions = 110006;
        }
        else
        {
            actions = 110007;
        }
        EventBus.getDefault().post(new ConfClickEvent(actions));
        updateButtonState();
    }

    private void onSmallWindowClick(View view)
    {
        ConfLog.logInfo(TAG,
                "singleAudioOnclick img_small isWiredHeadsetConnected isSpeakerOn:"
                        + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + wiredHeadsetConnected + " isBluetoothOn:" + bluetoothOn);
        // Posts the action code only; the fragment doesn't change its own views.
        EventBus.getDefault().post(new ConfClickEvent(110001));
    }

    private void onHangOffClick(View view)
    {
        ConfLog.logInfo(TAG,
                "singleAudioOnclick llv_hang_off isWiredHeadsetConnected isSpeakerOn:"
                        + UcspManager.getInstance().isSpeakerOn() + " isWiredHeadsetConnected:" + wiredHeadsetConnected + " isBluetoothOn:" + bluetoothOn);
        EventBus.getDefault().post(new ConfClickEvent(110002));
    }

    public void updateButtonState()
    {
        ConfLog.logInfo(TAG, "checkoutButton() speakerON=" + UcspManager.getInstance().isSpeakerOn()
                + ", muteOn=" + UcspManager.getInstance().isMicOn());

        // Route precedence is speaker, then bluetooth with a mic, then wired headset, then
        // earpiece. For example, bluetooth on without a mic plus a wired headset falls through to
        // the wired branch.
        if (UcspManager.getInstance().isSpeakerOn())
        { //扬声器模式
            if (!speakerToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_speakeron);
                speakerToastShown = true;
                bluetoothToastShown = false;
                hearingToastShown = false;
                earphoneToastShown = false;
            }
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_open);
        }
        else if (bluetoothOn && bluetoothMicConnected)
        { //蓝牙耳机模式
            if (!bluetoothToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_bluetooth);
                speakerToastShown = false;
                bluetoothToastShown = true;
                hearingToastShown = false;
                earphoneToastShown = false;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_video_speaker_disable));
        }
        else if (wiredHeadsetConnected)
        { //有线耳机模式
            if (!earphoneToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_earphone);
                speakerToastShown = false;
                bluetoothToastShown = false;
                hearingToastShown = false;
                earphoneToastShown = true;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_video_speaker_disable));
        }
        else
        { //听筒模式
            if (!hearingToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_hearing);

                speakerToastShown = false;
                bluetoothToastShown = false;
                hearingToastShown = true;
                earphoneToastShown = false;
            }
            speakerIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_speaker_off));
        }

        // The mute icon follows isMicOn: the open-mic image while the mic is on, the mic-off image
        // otherwise.
        ImageView muteIcon = (ImageView) rootView.findViewById(R.id.img_icon_mute);
        //mute
        if (UcspManager.getInstance().isMicOn())
        {
            muteIcon.setImageResource(R.drawable.ic_video_mic_open);
        }
        else
        {
            muteIcon.setImageResource(R.drawable.ic_mic_off);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealConfStateChange(ConfStateEvent event)
    {
        ConfLog.logInfo(TAG, "dealConfStateChange " + event);
        // Removing the sticky event stops it from being delivered again when a later fragment
        // registers; this happens before the null check.
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null)
        {
            return;
        }
        // For 130005 and 130006 the tip is set even when the display name is empty, which clears
        // it; for other states an empty name leaves the previous tip in place.
        switch (event.getConfState())
        {
            case 130005:
                inviteTipView.setText(event.getStatusDisplayName());
                break;
            case 130006:
                inviteTipView.setText(event.getStatusDisplayName());
                break;
            default:
                if (!TextUtils.isEmpty(event.getStatusDisplayName()))
                {
                    inviteTipView.setText(event.getStatusDisplayName());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observeNavigationChange(ConfRecordEvent event)
    {
        // The event's contents aren't read; any ConfRecordEvent only reapplies the blurred
        // background using the current uri.
        ConfLog.logInfo(TAG, "observeNavigationChange " + event);
        //背景毛玻璃
        if (!GroupNameUtil.isGroupUri(uri))
        {
            ImageUtils.setBlurBackGround(getActivity(), uri, backgroundView);
        }
    }

    /**
     * Follows the same route precedence and toast flags as updateButtonState, but takes the
     * speaker state from the event instead of UcspManager and leaves the mute icon alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(AudioStateEvent event)
    {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        if (event == null)
        {
            return;
        }
        // The event's flags replace the stored ones before the route is chosen, so a later speaker
        // tap is checked against the most recent device state.
        wiredHeadsetConnected = event.isWiredHeadsetConnected();
        bluetoothMicConnected = event.isBluetoothMicConnected();
        bluetoothOn = event.isBluetoothConnected();
        if (event.isSpeakerOn())
        { //扬声器模式
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_open);
            if (!speakerToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_speakeron);
                speakerToastShown = true;
                bluetoothToastShown = false;
                hearingToastShown = false;
                earphoneToastShown = false;
            }
        }
        else if (bluetoothOn && bluetoothMicConnected)
        { //蓝牙耳机模式
            if (!bluetoothToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_bluetooth);
                speakerToastShown = false;
                bluetoothToastShown = true;
                hearingToastShown = false;
                earphoneToastShown = false;
            }
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_disable);
        }
        else if (wiredHeadsetConnected)
        { //有线耳机模式
            if (!earphoneToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_earphone);
                speakerToastShown = false;
                bluetoothToastShown = false;
                hearingToastShown = false;
                earphoneToastShown = true;
            }
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_disable);
        }
        else
        { //听筒模式
            if (!hearingToastShown)
            {
                ToastUtil.showShortToastRes(context, R.string.ucsp_switch_hearing);

                speakerToastShown = false;
                bluetoothToastShown = false;
                hearingToastShown = true;
                earphoneToastShown = false;
            }
            speakerIcon.setImageResource(R.drawable.ic_speaker_off);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so no handler touches views after they are
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
