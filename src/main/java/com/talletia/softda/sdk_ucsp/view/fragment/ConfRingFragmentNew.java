/*
 * Newer ringing screen. It shows the inviter's portrait and name, a conference title, a host and
 * participant summary, camera and microphone toggles, and a slide control in place of an answer
 * button. Data comes from UcspManager, and every user action becomes a ConfClickEvent posted on
 * EventBus. onCreateView builds the views through checkFlowWindowPermission, registers on
 * EventBus, then asks UcspManager to refresh member status. A sticky ConfStateEvent can redraw the
 * host and participant text, a PermissionsCheckEvent can reset the slider, and registration ends
 * in onDestroyView.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRecordEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.PermissionsCheckEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.customview.CustomSlideToUnlockView;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ImageUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新响铃界面
 */
public class ConfRingFragmentNew extends BaseFragment {

    /**
     * Filled by updateHostAndParticipants. detailShowText holds the participant list, and
     * detailText is the tap target that reveals it.
     */
    TextView titleText;
    TextView hostText;
    TextView detailText;
    TextView detailShowText;

    private View rootView = null;

    private String inviteUri, confUri;
    private int confType;

    private CustomSlideToUnlockView slideToUnlock;
    private TextView refuseText;
    private ImageView smallImage;
    private TextView inviteNameText;

    /**
     * Slide progress is ignored. Only a completed slide posts an event, with the code the older
     * ringing screen's hang-on button posts.
     */
    CustomSlideToUnlockView.SlideListener unlockCallback = new CustomSlideToUnlockView.SlideListener() {
        @Override
        public void onSlide(int percentage) {

        }

        @Override
        public void onUnlocked() {
            EventBus.getDefault().post(new ConfClickEvent(120002));
        }
    };

    private LinearLayout cameraStatusLayout;
    private LinearLayout micStatusLayout;
    private ImageView cameraIcon;
    private ImageView micIcon;

    /**
     * Returns a new instance with an empty arguments bundle. All displayed data comes from
     * UcspManager.
     */
    public static ConfRingFragmentNew scheduleFlowWindowCheck() {
        ConfRingFragmentNew f = new ConfRingFragmentNew();
        f.setArguments(new Bundle());

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        rootView = inflater.inflate(R.layout.layout_conf_ringing_new, group, false);
        // Runs before register, so the views that updateHostAndParticipants writes are bound when
        // EventBus delivers a pending sticky ConfStateEvent during register.
        checkFlowWindowPermission();

        EventBus.getDefault().register(this);
        //刷新会议与会者状态
        UcspManager.getInstance().requestMemberStatus();
        ConfLog.logDebug("ConfRingFragment", " onCreateView[" + inviteUri + "]confUri[" + confUri + "]confType[" + confType + "]");
        return rootView;
    }

    /**
     * powerViewInit must run first: the confType check below toggles cameraStatusLayout, and the
     * toggle handlers cast tags that powerViewInit sets.
     */
    public void checkFlowWindowPermission() {
        slideToUnlock = rootView.findViewById(R.id.slide_to_unlock);
        refuseText = rootView.findViewById(R.id.tv_refuse);
        smallImage = rootView.findViewById(R.id.img_small);
        // Sets UcspManager's logged-in flag each time this view is built.
        UcspManager.getInstance().setLoggedIn(true);

        powerViewInit();

        confType = UcspManager.getInstance().getCurrentMediaType();
        // Only media type 2 shows the camera toggle. The microphone toggle keeps its layout
        // visibility here.
        if (confType == 2) {
            cameraStatusLayout.setVisibility(View.VISIBLE);
        } else {
            cameraStatusLayout.setVisibility(View.GONE);
        }
        inviteUri = UcspManager.getInstance().getInviterUri();
        titleText = rootView.findViewById(R.id.conf_invite_title);
        hostText = rootView.findViewById(R.id.conf_invite_host);
        detailText = rootView.findViewById(R.id.conf_invite_detail);
        detailShowText = rootView.findViewById(R.id.conf_invite_detail_show);

        // The inviter name, invite line and host/participant summary are filled only when
        // inviteUri is non-empty.
        if (!TextUtils.isEmpty(inviteUri)) {
            ImageView ivPortrait = rootView.findViewById(R.id.img_portrait);
            PortraitUtil.fillIcenterPortrait(context, inviteUri, ivPortrait);
            TextView accountTV = rootView.findViewById(R.id.tv_name_account);
            String name = GroupNameUtil.getDisplayName(inviteUri) + GroupNameUtil.extractName(inviteUri);
            accountTV.setText(name.isEmpty() ? "--" : name);
            ImageView imgBackground = rootView.findViewById(R.id.img_audio_background);

            // This view is looked up only when the inviter is known.
            inviteNameText = rootView.findViewById(R.id.tv_name_invite);

            //是否为视频通话
            if (UcspManager.getInstance().getCurrentMediaType() == 2) {
                inviteNameText.setText(R.string.ucsp_invites_join_video);
            }
            // Lets a long participant list scroll inside its TextView.
            detailShowText.setMovementMethod(ScrollingMovementMethod.getInstance());

            updateHostAndParticipants();
        } else {
            // Without an inviter the fragment shows a toast, logs an error and posts the same code
            // as the refuse action. The title and host views keep their layout text.
            ToastUtil.postShortToast("empty inviteUri");
            ConfLog.logError("ConfRingFragment", "empty inviteUri, bad data! ");
            EventBus.getDefault().post(new ConfClickEvent(120001));
        }

        // When UcspManager reports the cloud meeting server case, both toggles are hidden whatever
        // the media type.
        if (UcspManager.getInstance().isNeedToCloudMeetingServer()) {
            cameraStatusLayout.setVisibility(View.GONE);
            micStatusLayout.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    /**
     * Reads the on/off state from the tag, swaps the icon, and posts event 1100022 with code 1
     * when switching on and 0 when switching off. It then stores the inverted state. For example,
     * the first tap reads false, shows the open icon, posts code 1 and leaves the tag true.
     */
    private void onCameraToggle(View view) {
        // The cast needs a Boolean tag, so powerViewInit must have run before any tap.
        boolean isOpen = (boolean) cameraIcon.getTag();

        ConfClickEvent clickEvent = new ConfClickEvent(1100022);
        if (isOpen) {
            cameraIcon.setImageResource(R.drawable.ic_video_off);
            clickEvent.setCode(0);
        } else {
            cameraIcon.setImageResource(R.drawable.ic_video_open);
            clickEvent.setCode(1);
        }

        cameraIcon.setTag(!isOpen);
        EventBus.getDefault().post(clickEvent);
    }

    /**
     * Same pattern as onCameraToggle, applied to micIcon with event 1100023. Going from false to
     * true posts code 1, and going from true to false posts code 0.
     */
    private void onMicToggle(View view) {
        boolean isOpen = (boolean) micIcon.getTag();

        ConfClickEvent clickEvent = new ConfClickEvent(1100023);
        if (isOpen) {
            micIcon.setImageResource(R.drawable.ic_mic_off);
            clickEvent.setCode(0);
        } else {
            micIcon.setImageResource(R.drawable.ic_video_mic_open);
            clickEvent.setCode(1);
        }
        micIcon.setTag(!isOpen);
        EventBus.getDefault().post(clickEvent);
    }

    /**
     * 初始化摄像头和麦克风开关
     */
    private void powerViewInit() {
        cameraIcon = rootView.findViewById(R.id.iv_camera);
        // Both tags start false, so each toggle is treated as off and its first tap switches it
        // on.
        cameraIcon.setTag(false);
        micIcon = rootView.findViewById(R.id.iv_mic);
        micIcon.setTag(false);
        cameraStatusLayout = rootView.findViewById(R.id.ll_camera_status);
        micStatusLayout = rootView.findViewById(R.id.ll_mic_status);

        cameraStatusLayout.setOnClickListener(this::onCameraToggle);
        micStatusLayout.setOnClickListener(this::onMicToggle);
    }

    /**
     * For a centre conference, incoming or outgoing, the title falls back from the conference name
     * to the group display name, then to the generic group string. Other group conferences use
     * only the group name or the generic string. Any other call leaves the title as it is.
     */
    public void updateHostAndParticipants() {
        String title = UcspManager.getInstance().getCurrentConfName();
        String groupAccount = UcspManager.getInstance().getCurrentGroupUri();
        String groupName = GroupNameUtil.getDisplayName(groupAccount);

        if (UcspManager.getInstance().isCenterConfIncoming() || UcspManager.getInstance().isCenterConfOutgoing()) {
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(groupName)) {
                    titleText.setText(R.string.ucsp_group_conf);
                } else {
                    titleText.setText(groupName);
                }
            } else {
                titleText.setText(title);
            }
        } else if (UcspManager.getInstance().isGroupConf()) {
            if (TextUtils.isEmpty(groupName)) {
                titleText.setText(R.string.ucsp_group_conf);
            } else {
                titleText.setText(groupName);
            }
        }

        String namePart = GroupNameUtil.extractName(UcspManager.getInstance().getCurrentOwnerUri());
        String displayNamePart = GroupNameUtil.getDisplayName(UcspManager.getInstance().getCurrentOwnerUri());
        String hostName;
        // Appends the extracted name only when it differs from the display name. For example,
        // display "Host" with name "h01" gives "Hosth01", while both being "h01" gives "h01".
        // namePart must be non-null for equals.
        if (!namePart.equals(displayNamePart)) {
            hostName = displayNamePart + namePart;
        } else {
            hostName = displayNamePart;
        }

        // The list must be non-null. When it is empty the count falls back to UcspManager's count
        // at invite time, so the number can be non-zero while the member text names nobody.
        List<String> memberList = UcspManager.getInstance().getOtherConnectedMemberNames();
        int memberCount = 0;
        if (memberList.size() > 0) {
            memberCount = memberList.size();
        } else {
            memberCount = UcspManager.getInstance().getMemberCountWhenInvite();
        }
        String memberText = getString(R.string.ucsp_member_participants) + "：" + StringUtil2.joinList(memberList, "、");
        // Host line: host label, colon, host name, " | ", then the participant template filled
        // with memberCount.
        String hostString = getString(R.string.ucsp_host) + "：" + hostName + " | " + String.format(getString(R.string.ucsp_ring_participants), memberCount);

        hostText.setText(hostString);
        detailShowText.setText(memberText);
    }

    public void bindClickListeners() {
        rootView.findViewById(R.id.tv_refuse).setOnClickListener(ConfRingFragmentNew::onRefuseClick);
        rootView.findViewById(R.id.img_small).setOnClickListener(ConfRingFragmentNew::onSmallClick);
        detailText.setOnClickListener(this::onDetailClick);
        // Hands the slide control the callback that posts the event on a completed slide.
        slideToUnlock.setmCallBack(unlockCallback);
    }

    private static void onRefuseClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120001));
    }

    private static void onSmallClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120004));
    }

    /**
     * Asks for fresh member status and swaps the tap target for the participant list. The list
     * text changes only if a later ConfStateEvent reaches updateHostAndParticipants.
     */
    private void onDetailClick(View view) {
        UcspManager.getInstance().requestMemberStatus();
        detailShowText.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(PermissionsCheckEvent deleteMsgEvent) {
        ConfLog.logInfo("ConfRingFragment", "PermissionsCheckEvent " + deleteMsgEvent);
        //dialog的权限非法,需要重置滑块
        if (deleteMsgEvent.getWhat() == 121002) {
            if (null != slideToUnlock) {
                slideToUnlock.reset();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observeNavigationChange(ConfRecordEvent confRecordEvent) {
        // Any ConfRecordEvent reloads the blurred background for the stored inviteUri, the only
        // place this screen loads it.
        ConfLog.logInfo("ConfRingFragment", "observeNavigationChange " + confRecordEvent);
        ImageView imgBackground = rootView.findViewById(R.id.img_audio_background);
        ImageUtils.setBlurBackGround(getActivity(), inviteUri, imgBackground);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void dealConfStateChange(ConfStateEvent confStateEvent) {
        ConfLog.logInfo("ConfRingFragment", "dealConfStateChange " + confStateEvent);
        // The sticky event is removed once handled, so later registrations do not receive the same
        // state again.
        EventBus.getDefault().removeStickyEvent(confStateEvent);
        if (confStateEvent == null) {
            return;
        }
        //需要更新与会者以及组名等信息
        if (confStateEvent.getConfState() == 130001 && UcspManager.getInstance().isConfCallType()) {
            updateHostAndParticipants();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so no handler runs after the view is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
