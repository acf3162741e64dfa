/*
 * Lists the current conference's members from UcspManager and lets the call owner mute all, mute
 * or end single members, add members back by URI, and check several members for removal.
 * onCreateView registers with EventBus, wires the views and adapter, then fills the list. After
 * that, ConfStateEvent codes 130001 and 130002 refill the list and 130016 re-reads ownership. The
 * integer editMode is shared by the click handlers and the refresh, and it decides what the two
 * header texts do: in 0 and 1 they follow the manager's mute-all flag, and 2 is the
 * delete-selection mode. User actions go to UcspManager, and ConfClickEvent codes are posted on
 * EventBus.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_ucsp.adapter.ConfMemberAdapter;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频会议成员界面
 *
 */
public class GroupConfMemberListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "GroupConfMemberListFragment";
    private UcspManager ucspManager;
    private ConfMemberAdapter memberAdapter;
    /**
     * Final and only ever cleared and refilled, so it stays the same list object handed to the
     * adapter's constructor; the refill and the row lookup in onItemClick both lock on it.
     */
    private final List<ConfMember> memberList = new ArrayList<>();
    private View rootView;
    /**
     * Read from the manager during setup and used only in the debug log of onCreateView.
     */
    private String groupUri;
    /**
     * Set during setup and re-read on state code 130016; resetEditMode uses it to pick which
     * header controls and adapter operate mode to restore.
     */
    private boolean isSponsor;
    //会议员列表操作模式 0 未全员静音  1已全员静音  2删除编辑模式
    private int editMode = 0;
    private TextView leftText;
    private TextView rightText;
    private TextView onlineCountText;
    private ImageButton addButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views and adapter must be bound by scheduleFlowWindowCheck before
        // checkFlowWindowPermission runs, because the refresh writes to onlineCountText,
        // memberAdapter and the header texts; the log comes last so that groupUri and isSponsor
        // are already read.
        ucspManager = UcspManager.getInstance();
        rootView = inflater.inflate(R.layout.layout_conf_member_list, container, false);
        scheduleFlowWindowCheck();
        checkFlowWindowPermission();
        ConfLog.logDebug(TAG, " onCreateView group uri[" + groupUri + "]isSponsor[" + isSponsor + "]");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers with EventBus, looks up the views, and sets up the adapter and header controls
     * from the manager's ownership, call type and media type. For example, a non-owner in call
     * type 7 sees the add button but no header texts, and the adapter gets operate mode 0.
     */
    private void scheduleFlowWindowCheck() {
        // Paired with unregister in onDestroyView; EventBus rejects a second registration of the
        // same subscriber, so this must run once per created view.
        EventBus.getDefault().register(this);

        groupUri = ucspManager.getCurrentGroupUri();
        isSponsor = ucspManager.isCallOwner();
        leftText = rootView.findViewById(R.id.tv_left);
        rightText = rootView.findViewById(R.id.tv_right);
        ListView listview_member_list = rootView.findViewById(R.id.lv_member_list);
        onlineCountText = rootView.findViewById(R.id.tv_online_members_count);
        // Shows 0 until checkFlowWindowPermission writes the real member count.
        onlineCountText.setText(String.format(getString(R.string.talking), 0));
        addButton = rootView.findViewById(R.id.btn_add_member_landscape);
        LinearLayout llvTitleAudio = rootView.findViewById(R.id.llv_group_audio_member_list_title);
        RelativeLayout llvTitleVideo = rootView.findViewById(R.id.llv_group_video_member_list_title);

        // itemClickListener is handed to the adapter; the handler expects row buttons with ids
        // ib_mute and ib_call that carry their ConfMember as the view tag.
        memberAdapter = new ConfMemberAdapter(getActivity(), memberList, itemClickListener);
        if (ucspManager.getCurrentMediaType() == 1) {
            memberAdapter.setLayoutMode(1);
        }
        listview_member_list.setAdapter(memberAdapter);
        listview_member_list.setOnItemClickListener(this);

        if (isSponsor) {
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            // For the owner, the add button is hidden only in call type 5.
            if (UcspManager.getInstance().getCurrentCallType() == 5) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
            // The owner starts outside delete mode with nothing checked; the refresh that follows
            // switches editMode to 1 if the manager reports mute-all.
            editMode = 0;
            memberAdapter.setOperateMode(2);
            leftText.setText(R.string.ucsp_mute_all);
            rightText.setText(R.string.ucsp_delete_member);
            rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_color_313b40));
            memberAdapter.clearChecked();
        } else {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            int callType = UcspManager.getInstance().getCurrentCallType();
            if (callType == 2 || callType == 7) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }

            memberAdapter.setOperateMode(0);
        }

        // Media type 2 gets the video title bar; every other value, including 1, gets the audio
        // one.
        if (ucspManager.getCurrentMediaType() == 2) {
            llvTitleAudio.setVisibility(View.GONE);
            llvTitleVideo.setVisibility(View.VISIBLE);
        } else {
            llvTitleAudio.setVisibility(View.VISIBLE);
            llvTitleVideo.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    /**
     * 刷新成员列表数据
     */
    @MainThread
    private synchronized void checkFlowWindowPermission() {
        // Copies the manager's members into memberList, redraws the list, then syncs the header
        // state to the current editMode.
        List<ConfMember> memberList1 = UcspManager.getInstance().getConfMembers();
        ConfLog.logInfo(TAG, "initMemberListData enabledMemberList:" + memberList1);

        // The label counts every entry the manager returns, so 5 members show 5.
        onlineCountText.setText(String.format(getString(R.string.talking), memberList1.size()));
        List<ConfMember> tmpMembers = new ArrayList<>();
        tmpMembers.addAll(memberList1);

        // Clearing and refilling happen in one locked block, so onItemClick never indexes a
        // half-filled list.
        synchronized (memberList) {
            memberList.clear();
            memberList.addAll(tmpMembers);
        }
        memberAdapter.notifyDataSetChanged();

        // Outside delete mode, editMode follows isMuteAll: with mute-all on it becomes 1 and the
        // left text offers to cancel. In delete mode editMode stays 2, and only the right text
        // colour is updated.
        if (editMode != 2) {
            if (UcspManager.getInstance().isMuteAll()) {
                editMode = 1;
                leftText.setText(R.string.ucsp_cancel_all_mute);
            } else {
                editMode = 0;
                leftText.setText(R.string.ucsp_mute_all);
            }
        } else {
            if (memberAdapter.getCheckedMembers().isEmpty()) {
                rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.forward_forbidden));
            } else {
                rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.conf_FF3B30));
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        synchronized (memberList) {
            // position indexes memberList directly. Rows can be toggled only in delete mode, and
            // the sponsor's row is never toggled.
            ConfMember item = memberList.get(position);
            if (editMode == 2) {
                if (!item.isSponsor()) {
                    memberAdapter.toggleChecked(item);
                }
            }
        }
        // Redraws even outside delete mode. In delete mode the right text uses conf_FF3B30 when at
        // least one member is checked and forward_forbidden when none is.
        memberAdapter.notifyDataSetChanged();
        if (editMode == 2) {
            if (memberAdapter.getCheckedMembers().isEmpty()) {
                rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.forward_forbidden));
            } else {
                rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.conf_FF3B30));
            }
        }
    }

    /**
     * Leaves delete mode: it restores header visibility and adapter mode from isSponsor, derives
     * editMode 0 or 1 from the mute-all flag, resets the right text, then refreshes.
     */
    private void resetEditMode() {
        if (isSponsor) {
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
        memberAdapter.setOperateMode(isSponsor ? 2 : 0);
        memberAdapter.notifyDataSetChanged();
        if (UcspManager.getInstance().isMuteAll()) {
            editMode = 1;
            leftText.setText(R.string.ucsp_cancel_all_mute);
        } else {
            editMode = 0;
            leftText.setText(R.string.ucsp_mute_all);
        }
        rightText.setText(R.string.ucsp_delete_member);
        rightText.setTextColor(ContextCompat.getColor(rightText.getContext(), R.color.font_color_313b40));
        // Runs after editMode has been set below 2, so the refresh takes the mute-all branch
        // rather than the colour branch.
        checkFlowWindowPermission();
    }

    /**
     * The back and both add handlers only post a ConfClickEvent and leave the fragment's state
     * alone; both add buttons post 1100014.
     */
    private static void onBackClick(View v) {
        EventBus.getDefault().post(new ConfClickEvent(1100013));
    }

    /**
     * Needs addButton, leftText and rightText already looked up, which scheduleFlowWindowCheck
     * does before calling this.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.img_member_list_back).setOnClickListener(v -> onBackClick(v));
        rootView.findViewById(R.id.img_member_list_add).setOnClickListener(v -> onAddMemberClick(v));
        addButton.setOnClickListener(v -> onAddLandscapeClick(v));
        leftText.setOnClickListener(itemClickListener);
        rightText.setOnClickListener(itemClickListener);
    }

    /**
     * Dispatches on the clicked view's id: ib_mute and ib_call are row buttons, while tv_left and
     * tv_right are the header texts, whose action depends on editMode.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.ib_mute) {
                ConfMember item = (ConfMember) v.getTag();
                ConfLog.logInfo(TAG, "onclick mute ConfMemberItem:" + item);
                // A row action is ignored when the tag is missing, when this user is not the call
                // owner (checked live, not from isSponsor), or when the row is the sponsor.
                if (item == null) {
                    return;
                }
                if (!UcspManager.getInstance().isCallOwner()) {
                    return;
                }

                if (item.isSponsor()) {
                    return;
                }

                UcspManager.getInstance().muteMember(item);
                // The event code is chosen from item.isMute() as read after muteMember returns.
                if (item.isMute()) {
                    EventBus.getDefault().post(new ConfClickEvent(110021));
                } else {
                    EventBus.getDefault().post(new ConfClickEvent(110020));
                }
            } else if (i == R.id.tv_left) {
                // In mode 0 this turns mute-all on, in mode 1 it turns it off, and in mode 2 it
                // cancels delete mode. editMode itself changes only when checkFlowWindowPermission
                // or resetEditMode next runs.
                if (editMode == 0) {
                    UcspManager.getInstance().muteAll(true);
                    EventBus.getDefault().post(new ConfClickEvent(110009));
                } else if (editMode == 1) {
                    UcspManager.getInstance().muteAll(false);
                    EventBus.getDefault().post(new ConfClickEvent(110010));
                } else if (editMode == 2) {
                    resetEditMode();
                }
            } else if (i == R.id.tv_right) {

                // The first tap enters delete mode. A later tap with, say, two members checked
                // calls endMember(member, true) on each, clears the checks, leaves delete mode and
                // posts 110018 once.
                if (editMode == 0 || editMode == 1) {
                    memberAdapter.setOperateMode(1);
                    memberAdapter.notifyDataSetChanged();
                    editMode = 2;
                    leftText.setText(R.string.cancel);
                    rightText.setText(R.string.delete);
                    rightText.setTextColor(ContextCompat.getColor(rightText.getContext(), R.color.forward_forbidden));
                } else if (editMode == 2) {
                    ConcurrentHashMap<String, ConfMember> checkedMembers = memberAdapter.getCheckedMembers();
                    // With nothing checked, the tap does nothing and delete mode stays on.
                    if (checkedMembers == null || checkedMembers.isEmpty()) {
                        return;
                    }

                    for (ConfMember member : checkedMembers.values()) {
                        UcspManager.getInstance().endMember(member, true);
                    }
                    memberAdapter.clearChecked();

                    resetEditMode();

                    EventBus.getDefault().post(new ConfClickEvent(110018));

                }
            } else if (i == R.id.ib_call) {
                ConfMember item = (ConfMember) v.getTag();
                ConfLog.logInfo(TAG, "onclick call ConfMemberItem:" + item);
                if (item == null) {
                    return;
                }
                if (!UcspManager.getInstance().isCallOwner()) {
                    return;
                }

                if (item.isSponsor()) {
                    return;
                }

                // Statuses 0 to 3 end the member with false; any other status, such as 4, adds the
                // member again by user URI.
                int status = item.getStatus();
                if (status == 3 || status == 0
                        || status == 1 ||
                        status == 2) {
                    UcspManager.getInstance().endMember(item, false);
                    EventBus.getDefault().post(new ConfClickEvent(110018));
                } else {
                    UcspManager.getInstance().addMember(item.getUserUri());
                    EventBus.getDefault().post(new ConfClickEvent(110014));
                }
            }
        }
    };

    private static void onAddMemberClick(View v) {
        EventBus.getDefault().post(new ConfClickEvent(1100014));
    }

    private static void onAddLandscapeClick(View v) {
        EventBus.getDefault().post(new ConfClickEvent(1100014));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealConfStateChange(ConfStateEvent event) {
        ConfLog.logInfo(TAG, "dealConfStateChange " + event);
        switch (event.getConfState()) {
            case 130001:
                checkFlowWindowPermission();
                break;
            case 130002:
                checkFlowWindowPermission();
                break;
            case 130016:
                isSponsor = UcspManager.getInstance().isCallOwner();
                if (UcspManager.getInstance().isConfCallType()) {
                    resetEditMode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching views that no longer exist.
        EventBus.getDefault().unregister(this);
    }
}
