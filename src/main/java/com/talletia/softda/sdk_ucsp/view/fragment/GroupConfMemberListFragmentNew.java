/*
 * Shows the participant list of a multi-party conference. The call owner gets extra controls: mute
 * all, pick a host, and a remove mode for dropping members; anyone can search the list by keyword.
 * Member data takes one path: refreshMemberList throttles calls, runs queryMemberList on an
 * executor thread, and that method reads items from the UcspManager singleton and posts a
 * ConfMemberListEvent. The main-thread subscriber then hands the items to the adapter and rebuilds
 * the bottom bar. The display code kept in UcspManager (set to 1 on entering remove mode, 0 on
 * leaving) is shared state read by the click handler, the query and the bottom bar. onCreateView
 * must bind views and register with EventBus first; onResume starts member polling, while onPause
 * and onDestroyView stop it, and onDestroyView also unregisters and resets the display code.
 */
package com.talletia.softda.sdk_ucsp.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.sdk_ucsp.adapter.ConfMemberItemAdapterNew;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberItem;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfMemberListEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.ConfSpeakerEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.SelectConfHostActivity;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ScreenUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des 多人通话会话页成员列表页面
 */
public class GroupConfMemberListFragmentNew extends BaseFragment implements TextWatcher {
    private static final String TAG = "GroupConfMemberListFragmentNew";
    private View rootView;

    // 底部按钮栏
    private LinearLayout bottomBtnField;

    // 静音按钮
    private TextView tvMuteAll;

    // 邀请按钮
    private TextView tvAddMember;

    // member rv adapter
    private ConfMemberItemAdapterNew memberAdapter;
    private RecyclerView memberList;
    // host button
    private TextView tvHost;
    // member title TextView
    private TextView memberTitle;

    private TextView removeView;
    private TextView removeCancelView;
    private RelativeLayout removeMemberLayout;
    /**
     * Current group URI copied from UcspManager by refreshConfInfo; in the code shown it is only
     * written to the log.
     */
    private String groupUri;
    /**
     * Whether this user owns the call, cached from isCallOwner and refreshed by refreshConfInfo;
     * it gates the mute-all and host buttons and the edit icon.
     */
    private boolean isSponsor;

    private ImageView searchImage;
    private ImageView editTopImage;
    private TextView shareMeetingView;

    private RelativeLayout searchLayout;
    private EditText et_conf_member_search;
    private ImageView search_clear_img;
    private TextView tv_search_cancel;
    private TextView no_result;
    // 搜索关键字
    private String searchKeyword;

    /**
     * True while the search bar is open; it hides the edit icon and enables the no-result hint.
     */
    private boolean isSearching;

    /**
     * Guards against starting a second polling loop; set only when the manager actually starts
     * one.
     */
    private boolean isLoopingMemberList;

    /**
     * Wall-clock time of the last refresh that was allowed to query, used for the 500 ms throttle.
     */
    private long lastRefreshTime;
    private UcspManager ucspManager;

    public GroupConfMemberListFragmentNew() {
        // One listener shared by the header buttons and, through the adapter, by the row views; it
        // dispatches on the view id, so every new clickable id must be added here.
        clickListener = v -> {
            int id = v.getId();

            if (id == R.id.img_member_list_back) {
                // In remove mode, back leaves that mode and clears the checks instead of posting
                // the back event.
                if (UcspManager.getInstance().getConfDisplayCode() == 1) {
                    memberAdapter.clearChecked();
                    exitEditMode();
                } else {
                    EventBus.getDefault().post(new ConfClickEvent(1100013));
                }
            } else if (id == R.id.tv_left) {
                // Flips mute-all from the manager's current state; each branch posts its own
                // counter event and redraws the bar so the label and icon follow the new state.
                if (ucspManager.isMuteAll()) {
                    UcspManager.getInstance().muteAll(false);
                    EventBus.getDefault().post(new ConfClickEvent(110010));
                    updateBottomBar();
                } else {
                    UcspManager.getInstance().muteAll(true);
                    EventBus.getDefault().post(new ConfClickEvent(110009));
                    updateBottomBar();
                }
            } else if (id == R.id.tv_middle) {
                Intent intent = new Intent(context, SelectConfHostActivity.class);
                // Opens the host picker with request code 1.
                startActivityForResult(intent, 1);
            } else if (id == R.id.img_edit_top) {
                EventBus.getDefault().post(new ConfClickEvent(110012));

                // Enters remove mode. The display code is set to 1 before the refresh so the query
                // runs with isRemove true and returns the removable list.
                bottomBtnField.setVisibility(View.GONE);
                removeMemberLayout.setVisibility(View.VISIBLE);
                memberTitle.setText(R.string.ucsp_delete_member);
                updateRemoveButtonUI();
                UcspManager.getInstance().setConfDisplayCode(1);
                refreshMemberList();
            } else if (id == R.id.iv_header1 || id == R.id.grid_member_calling || id == R.id.grid_member_shield) {
                // Header and state views carry the member under the R.id.conf_member key, while
                // the other row views use the plain tag; a missing tag ends the click.
                ConfMember tag = (ConfMember)v.getTag(R.id.conf_member);
                ConfLog.logInfo(TAG, "onclick header ConfMemberItem:" + tag);
                if (tag == null) {
                    return;
                }
                ConfClickEvent clickEvent = new ConfClickEvent(110017);
                clickEvent.setStrData(tag.getDisplayMemberID());
                EventBus.getDefault().post(clickEvent);
            } else if (id == R.id.tv_more) {
                ConfMember tag = (ConfMember)v.getTag();
                ConfLog.logInfo(TAG, "onclick more ConfMemberItem:" + tag);
                if (tag == null) {
                    return;
                }
                showMemberMenu(tag);
            } else if (id == R.id.iv_check || id == R.id.rl_member_content) {
                // Row and checkbox clicks only count in remove mode (display code 1); in any other
                // mode they are ignored.
                if(UcspManager.getInstance().getConfDisplayCode() != 1) {
                    return;
                }
                // 点checkBox
                ConfMember tag = (ConfMember)v.getTag();
                ConfLog.logInfo(TAG, "onclick iv_check ConfMemberItem:" + tag);
                if (tag == null) {
                    return;
                }

                // The sponsor's row can never be checked, so the owner cannot pick themselves for
                // removal.
                if (tag.isSponsor()) {
                    return;
                }
                memberAdapter.toggleChecked(tag);
                updateRemoveButtonUI();
                // 邀请他人邀请成员
            } else if (id == R.id.tv_invite) {
                ConfMember tag = (ConfMember)v.getTag();
                ConfLog.logInfo(TAG, "onclick tv_invite ConfMemberItem:" + tag);
                if (tag == null) {
                    return;
                }
                // Invites a single member by user URI, then posts the counter event.
                UcspManager.getInstance().addMember(tag.getUserUri());
                // counter
                EventBus.getDefault().post(new ConfClickEvent(110014));
            } else if (id == R.id.tv_invite_all) {// 邀请全部
                ConfLog.logInfo(TAG, "onclick tv_invite_all");
                UcspManager.getInstance().callMember("", true);
                // counter
                EventBus.getDefault().post(new ConfClickEvent(110022));
            } else if (id == R.id.cb_select_all) {// 全选button
                // Only logs the adapter's all-checked state and recomputes the remove button here.
                ConfLog.logInfo(TAG, "onclick tv_select_all isSelectAll：" + memberAdapter.isAllChecked());
                updateRemoveButtonUI();
            } else if (id == R.id.tv_remove_cancel) {// remove 编辑状态下取消移除
                memberAdapter.clearChecked();
                exitEditMode();
            } else if (id == R.id.tv_remove) {// remove 确定删除
                // Nothing checked returns at once and keeps remove mode open; otherwise each
                // checked member is ended in turn before the checks are cleared and the mode is
                // left.
                ConcurrentHashMap<String, ConfMember> list = memberAdapter.getCheckedMembers();
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (ConfMember confMemberItem : list.values()) {
                    UcspManager.getInstance().endMember(confMemberItem, true);
                }

                memberAdapter.clearChecked();
                exitEditMode();
                EventBus.getDefault().post(new ConfClickEvent(110018));
            } else if (id == R.id.img_member_search) {// 搜索
                // isSearching is set before updateSearchVisibility runs, so the edit icon is
                // hidden while the search bar is open.
                isSearching = true;
                scheduleFlowWindowCheck(); //调用弹出键盘
                // search
                searchLayout.setVisibility(View.VISIBLE);
                search_clear_img.setVisibility(View.GONE);
                memberTitle.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                updateSearchVisibility();

                // counter
                EventBus.getDefault().post(new ConfClickEvent(110013));
            } else if (id == R.id.img_search_clear) {// 清空搜索
                // Setting empty text fires afterTextChanged, which resets the keyword and
                // refreshes the list when a keyword was set.
                et_conf_member_search.setText("");
                search_clear_img.setVisibility(View.GONE);
            } else if (id == R.id.tv_search_cancel) {// 取消搜索
                // Clearing the field below fires afterTextChanged; with a keyword set it reloads
                // the unfiltered list, and with an empty keyword that method returns early.
                isSearching = false;
                hideSearchKeyboard();
                searchLayout.setVisibility(View.GONE);
                search_clear_img.setVisibility(View.GONE);
                et_conf_member_search.setText("");
                memberTitle.setVisibility(View.VISIBLE);
                searchImage.setVisibility(View.VISIBLE);
                // The edit icon is shown here, then updateSearchVisibility hides it again for a
                // user who is not the sponsor.
                editTopImage.setVisibility(View.VISIBLE);
                updateSearchVisibility();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 实例化ucspManager
        ucspManager = UcspManager.getInstance();
        // 加载正常的页面
        rootView = inflater.inflate(R.layout.layout_conf_member_list_new, container, false);
        // Registers with EventBus, binds the views and the adapter, and triggers the first
        // refresh; it needs rootView, so it must run after the inflate.
        checkFlowWindowPermission();

        ConfLog.logDebug(TAG,
                " onCreateView group uri[" + groupUri + "]isSponsor[" + isSponsor + "]");
        return rootView;
    }

    @Override
    public void onResume() {
        ConfLog.logInfo(TAG, "onResume");
        // Skips the start when a loop from an earlier resume is still marked as running.
        if (!isLoopingMemberList) {
            startLoopGetMember();
        }
        super.onResume();
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        ConfLog.logInfo(TAG, "onPause");
        // Polling stops whenever the page is not in front; onResume starts it again.
        stopLoopGetMember();
        super.onPause();
    }

    private void checkFlowWindowPermission() {
        // Paired with the unregister in onDestroyView, so every view creation registers once.
        EventBus.getDefault().register(this);
        // 初始化页面
        bottomBtnField = rootView.findViewById(R.id.llv_bottom_btn_field);
        tvMuteAll = rootView.findViewById(R.id.tv_left);
        tvAddMember = rootView.findViewById(R.id.tv_member_list_add);
        tvHost = rootView.findViewById(R.id.tv_middle);
        memberList = rootView.findViewById(R.id.lv_member_list);
        shareMeetingView = rootView.findViewById(R.id.tv_share_meeting);
        removeMemberLayout = rootView.findViewById(R.id.rl_remove_member);
        removeCancelView = rootView.findViewById(R.id.tv_remove_cancel);
        removeView = rootView.findViewById(R.id.tv_remove);
        memberTitle = rootView.findViewById(R.id.tv_member);
        searchImage = rootView.findViewById(R.id.img_member_search);
        editTopImage = rootView.findViewById(R.id.img_edit_top);
        searchLayout = rootView.findViewById(R.id.rl_search);

        et_conf_member_search = rootView.findViewById(R.id.et_conf_member_search);
        et_conf_member_search.addTextChangedListener(this);

        search_clear_img = rootView.findViewById(R.id.img_search_clear);
        tv_search_cancel = rootView.findViewById(R.id.tv_search_cancel);
        no_result = rootView.findViewById(R.id.tv_no_result);

        // 初始化 memberList
        memberAdapter = new ConfMemberItemAdapterNew(getActivity(), memberList, clickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(memberAdapter);

        // Runs after every findViewById because updateBottomBar touches those views.
        refreshConfInfo();
        bindClickListeners();
        refreshMemberList();
    }

    private void startLoopGetMember() {
        // The manager loop only runs when the cloud meeting server is needed; otherwise the flag
        // stays false and nothing polls.
        if (UcspManager.getInstance().isNeedToCloudMeetingServer()) {
            isLoopingMemberList = true;
            UcspManager.getInstance().loopMembersTask();
        }
    }

    private void stopLoopGetMember() {
            // Always tells the manager to stop, even if this page never started a loop.
            UcspManager.getInstance().stopLoopMembersTask();
            isLoopingMemberList = false;
    }

    private void refreshConfInfo() {
        groupUri = ucspManager.getCurrentGroupUri();
        isSponsor = ucspManager.isCallOwner();
        updateBottomBar();
    }

    private void updateSearchVisibility() {
        // The edit icon is shown only to the sponsor and only outside search.
        if (!isSearching && isSponsor) {
            editTopImage.setVisibility(View.VISIBLE);
        } else {
            editTopImage.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes which bottom buttons show and then their margins. Example: a non-sponsor in a
     * group conference sees only the add button (1 visible); a sponsor in a group conference sees
     * add, mute-all and host (3 visible).
     */
    private void updateBottomBar() {
        updateSearchVisibility();
        // The bar is shown first; only the sponsor branch below hides it again in remove mode, so
        // for other users it stays visible.
        bottomBtnField.setVisibility(View.VISIBLE);

        if(UcspManager.getInstance().isGroupConf()) {
            shareMeetingView.setVisibility(View.GONE);
        } else {
            shareMeetingView.setVisibility(View.VISIBLE);
        }

        if (UcspManager.getInstance().isGroupConf() || !UcspManager.getInstance().isNeedToCloudMeetingServer()) {
            tvAddMember.setVisibility(View.VISIBLE);
        } else {
            tvAddMember.setVisibility(View.GONE);
        }

        if (isSponsor) {
            // With mute-all active the label offers to cancel it; setCompoundDrawables draws
            // nothing without bounds, so each icon gets its intrinsic size first.
            Drawable icon = null;
            //tvMuteAll
            if (ucspManager.isMuteAll()) {
                tvMuteAll.setText(R.string.ucsp_cancel_all_mute);
                icon = ContextCompat.getDrawable(context, R.drawable.icon_voice_open);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                tvMuteAll.setText(R.string.ucsp_mute_all);
                icon = ContextCompat.getDrawable(context, R.drawable.icon_voice_close);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            tvMuteAll.setCompoundDrawables(null, icon, null, null);

            if (UcspManager.getInstance().getConfDisplayCode() == 1) {
                bottomBtnField.setVisibility(View.GONE);
            } else {
                bottomBtnField.setVisibility(View.VISIBLE);
            }
            tvMuteAll.setVisibility(View.VISIBLE);
            tvHost.setVisibility(View.VISIBLE);

            // conf not run
            if (!(UcspManager.getInstance().isGroupConf()) && UcspManager.getInstance().isNeedToCloudMeetingServer()) {
                tvHost.setVisibility(View.GONE);
            }

            // conf not run
            if (!(UcspManager.getInstance().isGroupConf()) && UcspManager.getInstance().isNeedToCloudMeetingServer()) {
                tvMuteAll.setVisibility(View.GONE);
            }

        }else {
            tvMuteAll.setVisibility(View.GONE);
            tvHost.setVisibility(View.GONE);
        }

        // Must run last because it counts the buttons left visible by everything above.
        updateButtonMargins();
    }

    /**
     * True while a delayed refresh from scheduleRefresh(true) is waiting; refreshMemberList clears
     * it.
     */
    boolean refreshPending;

    /**
     * A positive call merges a burst into one refresh after refreshIntervalMs: events at 0 ms and
     * 1,000 ms post once, and the refresh runs at 3,000 ms. A negative call refreshes at once,
     * still subject to the 500 ms throttle.
     */
    private void scheduleRefresh(boolean isPositive) {
        if (isPositive) {
            if (refreshPending) {
                return;
            }
            refreshPending = true;
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
            }
        } else {
            refreshMemberList();
        }
    }

    private void onRefreshTimeout() {
        refreshMemberList();
    }

    /**
     * Clears refreshPending first, so a later positive scheduleRefresh can post again even when
     * this call is throttled. Calls less than 500 ms after the last accepted one return without
     * querying: last accepted at 10,000 ms, a call at 10,300 ms is dropped and one at 10,600 ms
     * runs. A dropped call is retried once the 500 ms have passed. The query runs on the executor,
     * and its result comes back as a ConfMemberListEvent.
     */
    @MainThread
    private synchronized void refreshMemberList() {
        refreshPending = false;
        ConfLog.logInfo(TAG, "refreshMemberListData  searchKeyword:" + searchKeyword);
        long now = System.currentTimeMillis();
        if ((now - lastRefreshTime) < 500) {
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
                // Removing callbacks first keeps one pending run; it also replaces a waiting 3,000
                // ms refresh with this shorter wait.
                refreshHandler.postDelayed(refreshRunnable, 500 - (now - lastRefreshTime));
            }
            return;
        }
        lastRefreshTime = now;
        // The query runs off the main thread; its result returns through the MAIN-mode subscriber.
        ExecutorUtil.executeConfLocal(this::queryMemberList);
    }

    /**
     * Runs on the executor. It reads the display code at query time, so a mode change just before
     * it runs is reflected, and it sends the keyword along so the adapter highlights the keyword
     * this result was built for.
     */
    private void queryMemberList() {
        // 获取会议成员信息
        boolean isRemove = UcspManager.getInstance().getConfDisplayCode() == 1;
        List<ConfMemberItem> list =
                UcspManager.getInstance().getConfMemberItems(searchKeyword, isRemove);

        ConfMemberListEvent confMemberListEvent = new ConfMemberListEvent();
        confMemberListEvent.setMembers(list);
        confMemberListEvent.setName(searchKeyword);
        EventBus.getDefault().post(confMemberListEvent);
        ConfLog.logInfo(TAG, "refreshMemberListData  end");
    }

    /**
     * Does not clear the adapter's checks, so callers clear them first; the bottom bar comes back
     * when the refreshed list arrives and dealEvent calls updateBottomBar.
     */
    private void exitEditMode() {
        removeMemberLayout.setVisibility(View.GONE);
        memberTitle.setText(R.string.ucsp_participants);
        // Reset before the refresh so the query stops asking for the remove list.
        UcspManager.getInstance().setConfDisplayCode(0);
        refreshMemberList();
    }

    private void updateRemoveButtonUI() {
        ConfLog.logInfo(TAG, "updateTvRemoteAllUI");
        // A null adapter or no checked members gives the faded style; one or more checked members
        // gives the solid style.
        if (memberAdapter != null && memberAdapter.getCheckedMembers().size() > 0) {
            removeView.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.bg_conf_rectangle_light_black));
            removeView.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else {
            removeView.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.bg_conf_rectangle_light_black_transparent));
            removeView.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_26));
        }
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.img_member_list_back).setOnClickListener(clickListener);
        // The add and share buttons only post their events, so they bypass the shared dispatch.
        tvAddMember.setOnClickListener(v -> onInviteClick(v));
        shareMeetingView.setOnClickListener(v -> onShareMeetingClick(v));
        searchImage.setOnClickListener(clickListener);
        search_clear_img.setOnClickListener(clickListener);
        tv_search_cancel.setOnClickListener(clickListener);
        removeCancelView.setOnClickListener(clickListener);
        removeView.setOnClickListener(clickListener);
        tvMuteAll.setOnClickListener(clickListener);
        editTopImage.setOnClickListener(clickListener);
        tvHost.setOnClickListener(clickListener);
    }

    /**
     * Assigned once in the constructor; its lambda reads the view fields at click time, after
     * onCreateView has bound them.
     */
    private final View.OnClickListener clickListener;

    private static void onInviteClick(View v) {
        EventBus.getDefault().post(new ConfClickEvent(1100014));
    }

    private static void onShareMeetingClick(View v) {
        EventBus.getDefault().post(new ConfClickEvent(1100020));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfSpeakerEvent event) {
        // A speaker event leaves remove mode and clears the checks; outside remove mode it does
        // nothing.
        int mEditStatus = UcspManager.getInstance().getConfDisplayCode();
        ConfLog.logInfo(TAG, "OnBackPressedEvent event:" + event + " editStatus:" + mEditStatus);

        if (mEditStatus == 1) {
            memberAdapter.clearChecked();
            exitEditMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfMemberListEvent event) {
        ConfLog.logInfo(TAG, "ConfDataLoadFinishedEvent event:" + event);

        List<ConfMemberItem> dataList = event.getMembers();
        if (memberAdapter != null) {
            memberAdapter.setItems(dataList);
            memberAdapter.setHighlightKeyword(event.getName());
        }
        if (isSearching) {
            if (dataList == null || dataList.size() <= 0) {
                no_result.setVisibility(View.VISIBLE);
            } else {
                no_result.setVisibility(View.GONE);
            }
        } else {
            no_result.setVisibility(View.GONE);
        }
        // Runs after every list update; this is where the bar returns after remove mode ends.
        updateBottomBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealConfStateChange(final ConfStateEvent event) {
        ConfLog.logInfo(TAG, "dealConfStateChange " + event);
        // States 130001 and 130002 reload conference info and queue a merged refresh, 130014 only
        // reloads the info, and 130016 also leaves remove mode when isConfCallType is true. Any
        // other state is ignored.
        switch (event.getConfState()) {
            case 130001:
            case 130002:
                refreshConfInfo();
                scheduleRefresh(true);
                break;
            case 130014:
                refreshConfInfo();
                break;
            case 130016:
                refreshConfInfo();
                if (UcspManager.getInstance().isConfCallType()) {
                    exitEditMode();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        ConfLog.logInfo(TAG, "onDestroyView isStartLoopGetMember:" + isLoopingMemberList);
        if (isLoopingMemberList) {
            stopLoopGetMember();
        }
        // A pending refresh is dropped so it cannot fire against a destroyed view.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onDestroyView();

        // Resetting the display code makes the next opening of the page start in normal mode.
        UcspManager.getInstance().setConfDisplayCode(0);
        EventBus.getDefault().unregister(this);
    }

    private void showMemberMenu(ConfMember confMember) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window gets the three-item layout; when getWindow returns
        // null the method returns with the dialog already shown.
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dlg_menu_3_items_center);
        TextView tvMute = window.findViewById(R.id.tv_item_1);
        if (confMember.isMute()) {
            tvMute.setText(R.string.ucsp_unmute);
        } else {
            tvMute.setText(R.string.sipmute);
        }
        TextView tvRemove = window.findViewById(R.id.tv_item_2);
        tvRemove.setTextColor(ContextCompat.getColor(context, R.color.conf_D9211E));
        tvRemove.setText(R.string.ucsp_remove_from_meeting);
        TextView tvCancel = window.findViewById(R.id.tv_item_3);
        tvCancel.setText(R.string.cancel);

        tvMute.setOnClickListener(v ->  onUnmuteOrMuteClick(confMember, dialog, v));
        tvRemove.setOnClickListener(v -> onRemoveClick(confMember, dialog, v));
        tvCancel.setOnClickListener(v -> onDialogCancelClick(dialog, v));
    }

    private static void onUnmuteOrMuteClick(ConfMember confMember, AlertDialog dialog, View v) {
        // The counter code below is chosen from isMute() as read after muteMember returns.
        UcspManager.getInstance().muteMember(confMember);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (confMember == null) {
            return;
        }
        if (confMember.isMute()) {
            EventBus.getDefault().post(new ConfClickEvent(110021));
        } else {
            EventBus.getDefault().post(new ConfClickEvent(110020));
        }
    }

    private static void onRemoveClick(ConfMember confMember, AlertDialog dialog, View v) {
        // Ends one member, then closes the menu and posts the removal counter.
        UcspManager.getInstance().endMember(confMember, true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus.getDefault().post(new ConfClickEvent(110018));
    }

    private static void onDialogCancelClick(AlertDialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only for text with a non-space character; for "  " it stays hidden
        // while the keyword becomes "".
        if (s != null && s.toString().trim().length() > 0) {
            search_clear_img.setVisibility(View.VISIBLE);
        } else {
            search_clear_img.setVisibility(View.GONE);
        }

        String searchStr = "";
        if (s != null) {
            searchStr = s.toString();
        }
        if (searchStr == null)
        {
            searchStr = "";
        }
        ConfLog.logInfo(TAG, "afterTextChanged START S[" + searchStr + "]");
        // Avoids a query when the field is empty and no keyword was ever set, for example when a
        // search is cancelled before anything was typed.
        if (TextUtils.isEmpty(searchStr) && TextUtils.isEmpty(searchKeyword)) {
            ConfLog.logInfo(TAG, "afterTextChanged searchStr&searchKeyword is null");
            return;
        }
        // Whitespace is trimmed, so typing "  " after keyword "ab" sets "" and reloads the full
        // list without posting the counter.
        searchKeyword = searchStr.trim(); // searchKeyword 去掉前后空格
        refreshMemberList();

        // Posts the counter for every non-empty keyword change, so once per keystroke.
        if (!TextUtils.isEmpty(searchKeyword)) {
            // counter
            EventBus.getDefault().post(new ConfClickEvent(110013));
        }
    }

    /**
     * Focuses the search field and asks the input method to show the keyboard; it is called when
     * the search bar opens.
     */
    public void  scheduleFlowWindowCheck() {
        et_conf_member_search.setFocusable(true);
        et_conf_member_search.setFocusableInTouchMode(true);
        et_conf_member_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) et_conf_member_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_conf_member_search, 0);
    }

    // 隐藏搜索框的软键盘
    private void hideSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager)et_conf_member_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_conf_member_search.getWindowToken(), 0);
    }

    /**
     * 头像变化通知
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(final UserLogoChangeEvent event) {
        // An avatar change redraws every row because the event does not say which member changed.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delay in ms before a merged refresh runs.
     */
    final int refreshIntervalMs = 3000;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment;
     * refreshRunnable runs there.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = () -> onRefreshTimeout();

//  根据 4 个按钮是否显示调整 margin
    private void updateButtonMargins() {
        // Counts the visible buttons out of four and picks margins. One button gets 0 dp itself
        // inside 111 dp bar margins, two get 11 dp inside 19 and 30 dp, three get 6 dp inside 9
        // and 15 dp, four get 5 dp inside 10 and 15 dp. With none visible no margin changes.
        if (bottomBtnField == null || tvMuteAll == null || tvAddMember == null || shareMeetingView == null
                || tvHost == null){
            return;
        }
        // 获取可见元素的个数
        int visibleCount = 0;
        if (tvHost != null && tvHost.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (tvMuteAll.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (tvAddMember.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (shareMeetingView.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }

        // 根据可见元素的个数，动态调整 margin 值
        if (visibleCount == 1) {
            setVisibleButtonsMargin(ScreenUtil.dipToPx(0), ScreenUtil.dipToPx(0));
            setViewMargins(ScreenUtil.dipToPx(111), ScreenUtil.dipToPx(111), bottomBtnField);
        } else if (visibleCount == 2) {
            setVisibleButtonsMargin(ScreenUtil.dipToPx(11), ScreenUtil.dipToPx(0));
            setViewMargins(ScreenUtil.dipToPx(19), ScreenUtil.dipToPx(30), bottomBtnField);
        } else if (visibleCount == 3) {
            setVisibleButtonsMargin(ScreenUtil.dipToPx(6), ScreenUtil.dipToPx(0));
            setViewMargins(ScreenUtil.dipToPx(9), ScreenUtil.dipToPx(15), bottomBtnField);
        } else if (visibleCount == 4) {
            setVisibleButtonsMargin(ScreenUtil.dipToPx(5), ScreenUtil.dipToPx(0));
            setViewMargins(ScreenUtil.dipToPx(10), ScreenUtil.dipToPx(15), bottomBtnField);
        }
    }

    //设置 view 的左右 margin 值
    private void setViewMargins(int leftMargin, int rightMargin, View view) {
        // The cast needs the parent layout to give MarginLayoutParams; setLayoutParams applies the
        // new values.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        view.setLayoutParams(params);
    }

    //动态调整可见按钮的 margin 值
    private void setVisibleButtonsMargin(int leftMargin, int rightMargin) {
        if (bottomBtnField == null || tvMuteAll == null || tvAddMember == null || shareMeetingView == null
                || tvHost == null){
            return;
        }
        // 只调整可见按钮的 margin 值
        if (tvHost != null && tvHost.getVisibility() == View.VISIBLE) {
            setViewMargins(leftMargin, rightMargin, tvHost);
        }
        if (tvMuteAll.getVisibility() == View.VISIBLE) {
            setViewMargins(leftMargin, rightMargin, tvMuteAll);
        }
        if (tvAddMember.getVisibility() == View.VISIBLE) {
            setViewMargins(leftMargin, rightMargin, tvAddMember);
        }
        if (shareMeetingView.getVisibility() == View.VISIBLE) {
            setViewMargins(leftMargin, rightMargin, shareMeetingView);
        }
    }
}
