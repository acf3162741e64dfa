/*
 * Incoming-call ringing screen. It reads the current media type, inviter and call model from
 * UcspManager and fills in the title, inviter name, portrait, blurred background and tip text.
 * Each button tap becomes a ConfClickEvent posted on EventBus for other code to handle. Setup runs
 * from onCreateView through checkFlowWindowPermission, which also binds the click handlers. While
 * the view exists the fragment stays registered on EventBus: a ConfRecordEvent refreshes the
 * background and a sticky ConfStateEvent updates the tip text.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk.ucsp.bean.CallModel;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfRecordEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfRingFragment extends BaseFragment {

    private View rootView = null;

    private TextView inviteTipText;
    private ImageView hangOnImage, smallImage;
    private FrameLayout changeTypeLayout;

    private String inviteUri, confUri;
    /**
     * Media type from UcspManager. The value 1 picks the audio title and icon. The value 2 also
     * shows the switch-to-audio control. Any other value gets the video title and icon.
     */
    private int confType;

    /**
     * Returns a new instance with an empty arguments bundle. All displayed data is read from
     * UcspManager, not from arguments.
     */
    public static ConfRingFragment scheduleFlowWindowCheck() {
        ConfRingFragment f = new ConfRingFragment();
        f.setArguments(new Bundle());

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        rootView = inflater.inflate(R.layout.layout_conf_ringing, group, false);

        // Runs before register because EventBus delivers a pending sticky ConfStateEvent during
        // register on the main thread, and dealConfStateChange writes to inviteTipText. Without
        // this order the view would still be null at that point.
        checkFlowWindowPermission();
        EventBus.getDefault().register(this);
        ConfLog.logDebug("ConfRingFragment", " onCreateView[" + inviteUri + "]confUri[" + confUri + "]confType[" + confType + "]");
        return rootView;
    }

    /**
     * Binds the views, fills them from UcspManager and attaches the click listeners. rootView must
     * already be inflated.
     */
    public void checkFlowWindowPermission() {
        inviteTipText = rootView.findViewById(R.id.conf_invite_tip);
        hangOnImage = rootView.findViewById(R.id.img_conf_ring_hang_on);
        smallImage = rootView.findViewById(R.id.img_small);
        changeTypeLayout = rootView.findViewById(R.id.frame_ringing_change_type);

        confType = UcspManager.getInstance().getCurrentMediaType();
        inviteUri = UcspManager.getInstance().getInviterUri();

        TextView textTitle = rootView.findViewById(R.id.tv_conf_ringing_title);
        textTitle.setText(confType == 1 ? R.string.audio_call : R.string.video_call);

        // The shown name is the display name followed by the extracted name, or "--" when both are
        // empty.
        if (!TextUtils.isEmpty(inviteUri)) {
            ImageView ivPortrait = rootView.findViewById(R.id.img_portrait);
            PortraitUtil.fillIcenterPortrait(context, inviteUri, ivPortrait);
            TextView accountTV = rootView.findViewById(R.id.tv_name_account);
            String name = GroupNameUtil.getDisplayName(inviteUri) + GroupNameUtil.extractName(inviteUri);
            accountTV.setText(name.isEmpty() ? "--" : name);
            ImageView imgBackground = rootView.findViewById(R.id.img_audio_background);
            ImageUtils.setBlurBackGround(getActivity(),inviteUri,imgBackground);
            // Runs only when there is an inviter, so without one the switch-to-audio control keeps
            // its layout visibility.
            updateRingIcon();
        }else{
            // Without an inviter the fragment shows a toast, logs an error and posts the same
            // event code as the hang-off button. The rest of setup still runs.
            ToastUtil.postShortToast("empty inviteUri");
            ConfLog.logError("ConfRingFragment","empty inviteUri, bad data! ");
            EventBus.getDefault().post(new ConfClickEvent(120001));
        }

        CallModel callModel = UcspManager.getInstance().getCallModel();
        if(callModel!=null){
            // displayStatus values 23 and 24 select different invite tip strings. Any other value,
            // or a null call model, keeps the layout's default tip.
            if (callModel.displayStatus == 23) {
                inviteTipText.setText(R.string.conf_display_status_p2p_invited_to_audio_call);
            } else if (callModel.displayStatus == 24) {
                inviteTipText.setText(R.string.conf_display_status_p2p_invited_to_video_call);
            }
        }

        bindClickListeners();
    }

    private void updateRingIcon() {
        hangOnImage.setImageResource(confType == 1 ? R.drawable.icon_chand_on : R.drawable.icon_chand_on_video);
        // 视频接收支持语音接听
        if (confType == 2) {
            changeTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindClickListeners() {
        // The handlers are static and only post events, so they hold no reference to the fragment.
        rootView.findViewById(R.id.frame_ringing_hang_off).setOnClickListener(ConfRingFragment::onHangOffClick);
        rootView.findViewById(R.id.frame_ringing_hang_on).setOnClickListener(ConfRingFragment::onHangOnClick);
        rootView.findViewById(R.id.img_change_to_audio).setOnClickListener(ConfRingFragment::onChangeToAudioClick);
        rootView.findViewById(R.id.img_small).setOnClickListener(ConfRingFragment::onSmallClick);
    }

    private static void onHangOffClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120001));
    }

    private static void onHangOnClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120002));
    }

    private static void onChangeToAudioClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120003).setStrData("from ring click"));
    }

    private static void onSmallClick(View view) {
        EventBus.getDefault().post(new ConfClickEvent(120004));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observeNavigationChange(ConfRecordEvent confRecordEvent) {
        ConfLog.logInfo("ConfRingFragment", "observeNavigationChange " + confRecordEvent);
        ImageView imgBackground = rootView.findViewById(R.id.img_audio_background);
        ImageUtils.setBlurBackGround(getActivity(),inviteUri,imgBackground);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void dealConfStateChange(ConfStateEvent confStateEvent) {
        ConfLog.logInfo("ConfRingFragment", "dealConfStateChange " + confStateEvent);
        // The sticky event is removed once handled, so views registered later do not receive the
        // same state again.
        EventBus.getDefault().removeStickyEvent(confStateEvent);
        if(confStateEvent == null){
            return;
        }
        String statusDisplayName = confStateEvent.getStatusDisplayName();
        // An empty or null display name leaves the current tip text unchanged.
        if (!TextUtils.isEmpty(statusDisplayName)) {
            inviteTipText.setText(statusDisplayName);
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
