/*
 * Screen that shows and edits the settings of one group conversation, identified by the
 * "DialogueURI" extra: member grid, name, notice, mute, pin, star, chat box, invite and QR
 * options, translation, clearing history, leaving and deleting. refreshViews re-reads the group
 * from GroupDataCache and redraws every row. The member grid is built on a single background
 * thread and handed back to the main thread through GroupSettingHandler with message 150117.
 * Toggle clicks show a wait dialog and call a controller. Results come back as handler messages or
 * EventBus events, which dismiss the wait dialog and redraw the affected rows.
 */
package com.talletia.softda.moa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.ViewAllGroupMembersActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.adapter.ChatSettingGridAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.moa.pubaccount.widget.ActionPopupWindow;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;
import com.talletia.softda.moa.pulltorefresh.PullToRefreshScrollView;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chat.ChatActivity;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_groupmodule.event.CheckBulletinCallBackEvent;
import com.talletia.softda.sdk_groupmodule.event.GroupNoticeChangeResultEvent;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.DeviceUtil2;
import com.talletia.softda.util.GroupMemberItemInCrease;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.chose.ContactSelector;
import com.talletia.softda.widget.MultiGridView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatSettingActivity extends UcsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy; null whenever
     * no instance is alive.
     */
    public static GroupChatSettingActivity instance;
    private static final String TAG = "GroupChatSettingActivity";
    private TextView tvTitleName;
    private GroupInfo groupInfo;
    private int groupMemberCount;
    private MultiGridView gvFriend;
    /**
     * Lower bound on the member cap checked before inviting; initGroupInfo raises it to the
     * group's own memberLimit when that is larger, and never lowers it.
     */
    private int memberLimit = 250;
    private RelativeLayout rlGroupName;
    private LinearLayout llAllGroupMembers;
    private TextView etSetName;
    private TextView btnClear, btnChatFiles;
    private TextView btnExit, btnDelete;
    private ChatSettingGridAdapter adapter;

    private Dialog exitDialog;
    private Dialog clearDialog;

    private String dialogueUri;
    private int messageListSize;
    /**
     * Both icons get explicit bounds in initViews because every toggle row uses
     * setCompoundDrawables, which draws with the drawable's current bounds rather than its
     * intrinsic size.
     */
    private Drawable uncheckedIcon, checkedIcon;
    private boolean isMsgOn;
    private TextView btnMsgOn, btnAddGroupStar;
    private TextView btnSticky;
    private boolean isSticky;
    private TextView btnChatBox;
    /**
     * Sent as the room type in chat box requests; onCreate overwrites it with the "chatType"
     * extra, which becomes 0 when the extra is absent.
     */
    private int chatType = 1;
    private String userId;
    private boolean isInChatBox;
    private String displayName;

    PullToRefreshScrollView pullRefreshScrollView;
    ScrollView scrollView;
    private LinearLayout viewLoad;
    private TextView btnFind;
    private TextView btnEnableAddMember;
    private TextView btnGroupOwnerTransfer;
    private TextView btnKickedMembers;
    private TextView noticeSettingTip;
    private boolean isStarred;
    private boolean isAllowAddMember;
    private boolean isQrCodeShown;
    private LinearLayout layoutGroupQrCode;
    private ImageButton btnSubmit;
    private boolean cleanMessage = false;

    private ActionPopupWindow popMenu;
    private RelativeLayout rlTitleTop;
    /**
     * Tiles currently in the grid, replaced as a whole by showMemberGrid; onItemClick indexes into
     * this list, so it must match what the adapter shows.
     */
    private List<FriendItem> friendItems = new ArrayList<FriendItem>();

    private TextView btnShowQrCode;
    private LinearLayout groupNoticeContent;
    private TextView tvNoticeStateTip;
    private TextView tvNoticeSummary;
    private boolean isKickNotifyEnabled;
    private TextView tvGroupName;
    private TextView btnSetBg;
    private TextView tvLine1, tvLine2, tvLine3, tvLine4;
    private TextView tvLine5, tvLine6, tvLine7, tvLine8;
    private TextView tvLine9, tvLine10;
    private Handler handler;
    private Context context;

    /**
     * When true and the user is the owner, tapping a member tile posts message 68 to remove that
     * member instead of opening the name card.
     */
    private boolean isEditMode = false;

    /**
     * Cached by initGroupInfo; loadMemberData reads it on the worker thread to size the grid and
     * decide on the delete tile.
     */
    private boolean isOwner = false;

    /**
     * Single-thread pool with an unbounded queue, so member loads run one at a time in request
     * order; shut down in onDestroy.
     */
    private ExecutorService executor = null;

    private RelativeLayout rlTranslateSetting;
    private TextView tvTranslateLanguage;
    private LinearLayout llAutoTranslateReceive;
    private TextView tvAutoTranslateReceive;
    private boolean isAutoTranslateOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters: the handler is registered before loadMemberData so the finished
        // grid has somewhere to go, and refreshViews runs first so isOwner and isAllowAddMember
        // are set before the worker reads them.
        UcsLogger.logDebug(TAG,"--------------- onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_group_chat_setting);
        instance = this;
        context = this;
        dialogueUri = getIntent().getStringExtra("DialogueURI");
        messageListSize = getIntent().getIntExtra("MessageListSize", 0);
        cleanMessage = getIntent().getBooleanExtra("CleanMessage", false);
        chatType = getIntent().getIntExtra("chatType", 0);
        // The signed-in user's SIP URI, used as the user id in chat box requests.
        userId = LoginUtil.getSipUri();
        displayName = GroupNameUtil.getDisplayName(dialogueUri);
        UcsLogger.logDebug(TAG, "Dialogue recipientUri=" + dialogueUri + "; messageSize=" + messageListSize + " displayName:" + displayName);
        registerHandler();
        initViews();
        // Passing true makes a missing group show a toast before the screen finishes; the calls
        // that follow still run, and each of them returns early when groupInfo is null.
        initGroupInfo(true);
        // Asks the group module to fetch fresh group data; the answer comes back as handler
        // messages such as 12 or 62, which redraw the screen and reload members.
        GroupModuleController.getInstance().refreshGroupHighPriority(dialogueUri);
        refreshViews();
        loadMemberData();
        // EventBus registration comes last, so subscribers such as chatSettingUpadate cannot fire
        // before the views exist; a failure is only logged and the screen keeps working without
        // events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "otto register exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Redraws on each return to the screen, so changes made in sub-screens such as rename,
        // announcement or owner transfer appear without waiting for an event.
        refreshViews();
        super.onResume();
    }

    private void initViews() {

        uncheckedIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_disable);
        checkedIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_enable);
        // A drawable with no bounds draws at zero size under setCompoundDrawables, so the
        // intrinsic size is applied once here and reused by every toggle row.
        if (null != uncheckedIcon) {
            uncheckedIcon.setBounds(0, 0, uncheckedIcon.getIntrinsicWidth(), uncheckedIcon.getIntrinsicHeight());
        }
        if (null != checkedIcon) {
            checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(), checkedIcon.getIntrinsicHeight());
        }
        // Exactly one core and one maximum thread with no keep-alive, which serializes every
        // member grid build on a thread named after this screen.
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(TAG));
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        groupNoticeContent = (LinearLayout) findViewById(R.id.rl_group_notice_content);
        tvNoticeStateTip = (TextView) findViewById(R.id.tv_notice_state_tip);
        tvNoticeSummary = (TextView) findViewById(R.id.tv_notice_summary);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        viewLoad = (LinearLayout) findViewById(R.id.view_load);
        gvFriend = (MultiGridView) findViewById(R.id.gv_friend);
        rlGroupName = (RelativeLayout) findViewById(R.id.rl_group_name);
        etSetName = (TextView) findViewById(R.id.et_set_name);
        llAllGroupMembers = (LinearLayout) findViewById(R.id.ll_all_group_members);
        btnClear = (TextView) findViewById(R.id.btn_clear);
        btnChatFiles = (TextView) findViewById(R.id.btn_chat_files);
        btnExit = (TextView) findViewById(R.id.btn_exit);
        btnDelete = (TextView) findViewById(R.id.btn_delete);
        btnMsgOn = (TextView) findViewById(R.id.btn_msg_on);
        btnChatBox = (TextView) findViewById(R.id.btn_chatbox);
        btnSticky = (TextView) findViewById(R.id.btn_sticky);
        btnAddGroupStar = (TextView) findViewById(R.id.btn_add_group_star);
        btnShowQrCode = (TextView) findViewById(R.id.btn_isshow_qr_code);
        btnEnableAddMember = (TextView) findViewById(R.id.btn_isenable_add_member);
        btnGroupOwnerTransfer = (TextView) findViewById(R.id.btn_group_owner_transfer);
        btnKickedMembers = (TextView) findViewById(R.id.notification_of_kicked_members);
        noticeSettingTip = (TextView) findViewById(R.id.notice_setting_tip);
        btnSetBg = (TextView) findViewById(R.id.tv_set_bg);

        layoutGroupQrCode = (LinearLayout) findViewById(R.id.layout_group_qr_code);
        rlTitleTop = (RelativeLayout) findViewById(R.id.rl_title_top);
        btnSubmit = (ImageButton) findViewById(R.id.btn_sumbit);
        // The submit button stays hidden; its click still toggles the pop menu built by
        // updatePopMenu.
        btnSubmit.setVisibility(View.GONE);

        // The chat box row appears only when MessageHelper reports that the user supports message
        // boxes.
        if (MessageHelper.getUserMsgBoxSupport()) {
            btnChatBox.setVisibility(View.VISIBLE);
        } else {
            btnChatBox.setVisibility(View.GONE);
        }

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Clears the pull-down loading drawable of the header layout (the first flag true, the
        // second false).
        pullRefreshScrollView.getLoadingLayoutProxy(true, false).setLoadingDrawable(null);

        tvLine1 = (TextView) findViewById(R.id.tv_line_1);
        tvLine2 = (TextView) findViewById(R.id.tv_line_2);
        tvLine3 = (TextView) findViewById(R.id.tv_line_3);
        tvLine4 = (TextView) findViewById(R.id.tv_line_4);
        tvLine5 = (TextView) findViewById(R.id.tv_line_5);
        tvLine6 = (TextView) findViewById(R.id.tv_line_6);
        tvLine7 = (TextView) findViewById(R.id.tv_line_7);
        tvLine8 = (TextView) findViewById(R.id.tv_line_8);
        tvLine9 = (TextView) findViewById(R.id.tv_line_9);
        tvLine10 = (TextView) findViewById(R.id.tv_line_10);

        // A pull starts GetDataTask, which only ends the refresh animation after a delay, and asks
        // the group module for fresh data; any new data arrives later through the handler.
        pullRefreshScrollView.setOnRefreshListener(new BasePullToRefresh.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(BasePullToRefresh<ScrollView> refreshView) {
                new GetDataTask().execute();
                GroupModuleController.getInstance().refreshGroupHighPriority(dialogueUri);
            }
        });
        scrollView = pullRefreshScrollView.getRefreshableView();
        btnFind = (TextView) findViewById(R.id.btn_find);
        btnFind.setOnClickListener(this);
        groupNoticeContent.setOnClickListener(this);
        rlGroupName.setOnClickListener(this);
        llAllGroupMembers.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnChatFiles.setVisibility(View.GONE);
        btnExit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnMsgOn.setOnClickListener(this);
        btnSticky.setOnClickListener(this);

        btnChatBox.setOnClickListener(this);
        btnAddGroupStar.setOnClickListener(this);
        btnShowQrCode.setOnClickListener(this);
        btnEnableAddMember.setOnClickListener(this);
        btnGroupOwnerTransfer.setOnClickListener(this);
        btnSetBg.setOnClickListener(this);
        layoutGroupQrCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        viewLoad.setVisibility(View.VISIBLE);
        btnKickedMembers.setOnClickListener(this);

        // The divider tvLine8 is hidden when DeviceUtil2 reports an internal build.
        if (DeviceUtil2.isInternalBuild()) {
            tvLine8.setVisibility(View.GONE);
        }

        rlTranslateSetting = (RelativeLayout) findViewById(R.id.rl_translate_setting);
        rlTranslateSetting.setOnClickListener(this);
        tvTranslateLanguage = (TextView) findViewById(R.id.tv_translate_language);
        // The translation settings row starts hidden and no shown code makes it visible; the
        // auto-translate row is shown only when a meeting is in progress at creation time.
        rlTranslateSetting.setVisibility(View.GONE);
        llAutoTranslateReceive = (LinearLayout) findViewById(R.id.ll_auto_translate_receive);
        llAutoTranslateReceive.setOnClickListener(this);
        llAutoTranslateReceive.setVisibility(View.GONE);
        tvAutoTranslateReceive = (TextView) findViewById(R.id.tv_auto_translate_receive);

        if(MeetingState.isInMeeting) {
            llAutoTranslateReceive.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads groupInfo from the cache and derives isOwner, memberLimit and isKickNotifyEnabled
     * from it. A missing or invalid group finishes the screen, and the toast appears only when
     * isFinish is true. refreshViews and the handler call this with false, so a group that
     * disappears later closes the screen silently.
     */
    private void initGroupInfo(boolean isFinish) {
        groupInfo = GroupDataCache.getValidGroup(dialogueUri);
        if (groupInfo == null) {
            if (isFinish) {
                Toast.makeText(this, R.string.toast_room_not_exists, Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        }
        isOwner = GroupDataCache.isOwnedByMe(groupInfo);
        UcsLogger.logDebug(TAG,
             "initGroupInfo creator=" + isOwner + ",  isShowQRCode=" + !groupInfo.isForbidShareQRCode + ",  isEnableAddMember="
                             + groupInfo.isAllowAddGroupMemberByOther + ", OwnerUri = " + groupInfo.groupOwnerUri  + "  memberLimit = "+ groupInfo.memberLimit );
        // Keeps the larger of the two limits, e.g. a group limit of 200 leaves 250, while a group
        // limit of 500 raises it to 500.
        memberLimit = (groupInfo.memberLimit >= memberLimit) ? groupInfo.memberLimit : memberLimit;
        isKickNotifyEnabled = groupInfo.isAllowDisplayDeleteInfo;
    }

    private void updateGroupName() {
        if (groupInfo == null) {
            return;
        }
        // The fallback title is replaced by GroupNameUtil's display name only when the group has a
        // name at all.
        String chatName = getString(R.string.str_group_chat_title);
        tvGroupName.setText(R.string.str_group_name);
        if (groupInfo != null) {
            if (groupInfo.groupName != null) {
                chatName = GroupNameUtil.getDisplayName(groupInfo.groupUri);
            }
        } else {
            chatName = "";
        }
        // Trims the name with an ellipsis so it fits 160 pixels as measured by a default
        // TextPaint, not by the TextView's own font.
        String ellipsizeChatName = (String) TextUtils.ellipsize(chatName, new TextPaint(), 160, TextUtils.TruncateAt.END);
        etSetName.setText(ellipsizeChatName);
    }

    /**
     * Runs on the main thread for every ChatSettingEvent; the screen is redrawn even for a null
     * event. Only when flag is set does it show a translation error, refresh the auto-translate
     * check and dismiss the wait dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatSettingUpadate(ChatSettingEvent event) {
        UcsLogger.logInfo(TAG, "ChatSettingEvent:" + event);
        refreshViews();
        if (event == null) {
            return;
        }
        if (event.flag) {
            if (!event.isSuccess()) {
                showTranslateError(event.extra);
            }
            updateAutoTranslateState();
            dismissProgressAndTimeout();
        }
    }

    /**
     * Chooses the message from the session's current state: if autoTrans is 1 (auto-translate was
     * on), the failed action was turning it off, so the "close" text is used; otherwise the "open"
     * text. Both embed the error code.
     */
    private void showTranslateError(int errorCode){
        AutoTransSession autoTransSession = PsDataCache.getAutoTransSession(dialogueUri);
        String error = String.format(getString(R.string.str_translate_open_auto_error), errorCode);
        if (autoTransSession != null && autoTransSession.autoTrans == 1) {
            error = String.format(getString(R.string.str_translate_close_auto_error), errorCode);
        }
        ToastUtil.postShortToast(error);
    }

    /**
     * Rebuilds the menu on each refresh so it tracks ownership: owners get exit and delete items,
     * and the visible delete button, others only exit. The popup calls back into onClick with
     * ll_popupwindow_item1 or ll_popupwindow_item2.
     */
    private void updatePopMenu() {
        UcsLogger.logDebug(TAG, "  updatePopMenu");
        if (groupInfo == null) {
            UcsLogger.logDebug(TAG, "  updatePopMenu  null");
            return;
        }
        if (GroupDataCache.isOwnedByMe(groupInfo)) {
            btnDelete.setVisibility(View.VISIBLE);
            int itemIcons[] = {R.drawable.common_cancel, R.drawable.del_group};
            int itemTitles[] = {R.string.str_btn_exit, R.string.str_btn_delete};

            popMenu = new ActionPopupWindow(this, itemIcons, itemTitles, this);
        } else {
            int itemIcons[] = {R.drawable.common_cancel };
            int itemTitles[] = {R.string.str_btn_exit };

            popMenu = new ActionPopupWindow(this, itemIcons, itemTitles, this);
            btnDelete.setVisibility(View.GONE);
        }
    }

    public void updateTitle() {
        if (groupInfo == null) {
            return;
        }
        // Caches the member count, which is reused later as the groupSize extra for member screens
        // and in the exit dialog's check for more than one member.
        groupMemberCount = GroupDataCache.countMembers(groupInfo);
        tvTitleName.setText(String.format(getString(R.string.str_group_chat_name_title), groupMemberCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(TAG,"--------------- onDestroy---------------");
        // Handler and EventBus are unregistered first, so no late result reaches a destroyed
        // screen.
        unregisterHandler();
        EventBus.getDefault().unregister(this);
        instance = null;
        // Dialogs still on screen are dismissed here so their windows do not outlive the activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        dismissProgressAndTimeout();
        // shutdownNow interrupts a running grid build and drops queued ones; a build already past
        // its work can still post 150117, which the handler ignores once its weak reference is
        // cleared.
        executor.shutdownNow();

        if (clearDialog != null) {
            clearDialog.dismiss();
            exitDialog = null;
        }

    }

    /**
     * Re-reads the group, then redraws every row from it. The order matters because
     * updateOwnerActions, updateAddMemberState and updateQrCodeState all set some of the same
     * dividers (tvLine2, tvLine3, tvLine9), so the last one to run decides their final visibility.
     */
    public void refreshViews() {
        initGroupInfo(false);
        updateTitle();
        updateMembersRowCount();
        updateGroupName();
        updatePopMenu();
        updateStickyAndKick();
        updateChatBoxState();
        updateMsgOnState();
        updateStarState();
        updateOwnerActions();
        updateAddMemberState();
        updateQrCodeState();
        updateGroupNotice();
        updateAutoTranslateState();

        // The chat background row is hidden when MainService reports compatible mode.
        if (MainService.isCompatible()) {
            btnSetBg.setVisibility(View.GONE);
        }
        // Each full redraw also closes any wait dialog, which is why a toggle result that triggers
        // refreshViews needs no separate dismiss.
        dismissProgressAndTimeout();
    }

    private void updateGroupNotice() {
        if (groupInfo == null) {
            return;
        }
        // An empty summary shows the "no notice" tip in place of the summary text.
        if (TextUtils.isEmpty(groupInfo.noticeSummary)) {
            UcsLogger.logInfo(TAG, "updateGroupNotice noticeSummary is empty");
            tvNoticeStateTip.setVisibility(View.VISIBLE);
            tvNoticeSummary.setVisibility(View.GONE);
        } else {
            UcsLogger.logInfo(TAG, "updateGroupNotice noticeSummary" + groupInfo.noticeSummary);
            tvNoticeStateTip.setVisibility(View.GONE);
            tvNoticeSummary.setVisibility(View.VISIBLE);
            tvNoticeSummary.setText(groupInfo.noticeSummary);
        }
        // When the cached notice is not the latest, a bulletin check is requested; its answer
        // arrives in dealCheckGroupBulletinCallBack, which replaces groupInfo and calls this
        // method again.
        if (!groupInfo.isNoticeLastest) {
            GroupModuleController.getInstance().checkGroupBulletin2(groupInfo.groupUri);
        }
    }

    private void updateStickyAndKick() {
        if (groupInfo != null) {
            // Pinned state is membership of the conversation URI in PsDataCache.whiteList.
            isSticky = PsDataCache.whiteList.contains(dialogueUri);
            if (isSticky) {
                btnSticky.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                btnSticky.setCompoundDrawables(null, null, uncheckedIcon, null);
            }
            if (isKickNotifyEnabled) {
                btnKickedMembers.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                btnKickedMembers.setCompoundDrawables(null, null, uncheckedIcon, null);
            }

            // The pin row is hidden while the conversation is in a chat box, i.e. while its URI is
            // among MessageHelper's session ids.
            List<String> sessionIds = MessageHelper.getSessionIds();
            if (sessionIds.contains(dialogueUri)) {
                btnSticky.setVisibility(View.GONE);
            } else {
                btnSticky.setVisibility(View.VISIBLE);
            }

        }
    }

    private void updateChatBoxState() {
        List<String> sessionIds = MessageHelper.getSessionIds();
        // A null id list counts as not in a chat box.
        if (sessionIds != null && sessionIds.contains(dialogueUri)) {
            isInChatBox = true;
        } else {
            isInChatBox = false;
        }
        if (isInChatBox) {
            btnChatBox.setCompoundDrawables(null, null, checkedIcon, null);
        } else {
            btnChatBox.setCompoundDrawables(null, null, uncheckedIcon, null);
        }

    }

    public void updateStarState() {
        if (groupInfo != null) {
            // The star toggle reflects membership in PsDataCache.blackList; a null list means not
            // starred.
            isStarred = PsDataCache.blackList != null && PsDataCache.blackList.contains(dialogueUri);
            if (isStarred) {
                btnAddGroupStar.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                btnAddGroupStar.setCompoundDrawables(null, null, uncheckedIcon, null);
            }
        }
    }

    public void updateMsgOnState() {
        if (groupInfo != null) {
            // The mute toggle reflects membership in PsDataCache.specialUris; a null set means not
            // muted.
            isMsgOn = null != PsDataCache.specialUris && PsDataCache.specialUris.contains(dialogueUri);
            if (isMsgOn) {
                btnMsgOn.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                btnMsgOn.setCompoundDrawables(null, null, uncheckedIcon, null);
            }
        }
    }

    /**
     * Sets the invite toggle and the dividers around it from two group flags and ownership. Only
     * the owner sees the toggle. For a non-owner the dividers depend on whether the QR code is
     * shared, e.g. invites allowed and QR shown leaves tvLine1 visible and tvLine9 hidden.
     */
    public void updateAddMemberState() {
        if (groupInfo == null) return;
        isAllowAddMember = groupInfo.isAllowAddGroupMemberByOther;
        // Stored inverted: the group keeps a "forbid sharing" flag, and the screen keeps a "shown"
        // flag.
        isQrCodeShown = !groupInfo.isForbidShareQRCode;

        if (isAllowAddMember) {
            if (GroupDataCache.isOwnedByMe(groupInfo)) {
                btnEnableAddMember.setVisibility(View.VISIBLE);
                tvLine1.setVisibility(View.VISIBLE);
                tvLine9.setVisibility(View.VISIBLE);
                if (isQrCodeShown) {
                    tvLine2.setVisibility(View.GONE);
                    tvLine3.setVisibility(View.VISIBLE);
                } else {
                    tvLine2.setVisibility(View.VISIBLE);
                }
                btnEnableAddMember.setCompoundDrawables(null, null, checkedIcon, null);
            } else {
                btnEnableAddMember.setVisibility(View.GONE);
                if (isQrCodeShown) {
                    tvLine1.setVisibility(View.VISIBLE);
                    tvLine9.setVisibility(View.GONE);
                } else {
                    tvLine1.setVisibility(View.GONE);
                    tvLine9.setVisibility(View.GONE);
                    tvLine2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (GroupDataCache.isOwnedByMe(groupInfo)) {
                btnEnableAddMember.setVisibility(View.VISIBLE);
                tvLine1.setVisibility(View.VISIBLE);
                tvLine9.setVisibility(View.VISIBLE);
                tvLine2.setVisibility(View.GONE);
                tvLine3.setVisibility(View.GONE);
                btnEnableAddMember.setCompoundDrawables(null, null, uncheckedIcon, null);
            } else {
                btnEnableAddMember.setVisibility(View.GONE);
                if (isQrCodeShown) {
                    tvLine1.setVisibility(View.GONE);
                    tvLine9.setVisibility(View.GONE);
                } else {
                    tvLine1.setVisibility(View.GONE);
                    tvLine9.setVisibility(View.GONE);
                    tvLine2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ownership is checked against the cache here rather than through the isOwner field; owners
     * get the transfer, kick notification and notice tip rows with their dividers.
     */
    public void updateOwnerActions() {
        if (groupInfo == null) return;
        if (GroupDataCache.isOwnedByMe(groupInfo)) {
            btnGroupOwnerTransfer.setVisibility(View.VISIBLE);
            btnKickedMembers.setVisibility(View.VISIBLE);
            noticeSettingTip.setVisibility(View.VISIBLE);
            tvLine6.setVisibility(View.GONE);
            tvLine7.setVisibility(View.VISIBLE);
            // tvLine9 is also set by updateAddMemberState, which runs after this in refreshViews
            // and so decides its final state.
            tvLine9.setVisibility(View.VISIBLE);
        } else {
            btnGroupOwnerTransfer.setVisibility(View.GONE);
            btnKickedMembers.setVisibility(View.GONE);
            noticeSettingTip.setVisibility(View.GONE);
            tvLine6.setVisibility(View.GONE);
            tvLine7.setVisibility(View.GONE);
            tvLine9.setVisibility(View.GONE);
        }
    }

    /**
     * Called after updateAddMemberState in refreshViews, so it has the last word on tvLine2 and
     * tvLine3. The QR entry row is visible only when invites are allowed and the code is shared;
     * the owner-only toggle is shown while invites are allowed and is checked when the code is
     * shared.
     */
    public void updateQrCodeState() {
        if (groupInfo == null) return;
        isAllowAddMember = groupInfo.isAllowAddGroupMemberByOther;
        isQrCodeShown = !groupInfo.isForbidShareQRCode;

        if (isAllowAddMember) {
            if (isQrCodeShown) {
                if (GroupDataCache.isOwnedByMe(groupInfo)) {
                    tvLine2.setVisibility(View.GONE);
                    tvLine3.setVisibility(View.VISIBLE);
                    tvLine4.setVisibility(View.GONE);
                    tvLine5.setVisibility(View.VISIBLE);
                    btnShowQrCode.setVisibility(View.VISIBLE);
                    btnShowQrCode.setCompoundDrawables(null, null, checkedIcon, null);
                } else {
                    tvLine3.setVisibility(View.GONE);
                    tvLine4.setVisibility(View.GONE);
                    tvLine5.setVisibility(View.GONE);
                    btnShowQrCode.setVisibility(View.GONE);
                }
                layoutGroupQrCode.setVisibility(View.VISIBLE);
            } else {
                if (GroupDataCache.isOwnedByMe(groupInfo)) {
                    tvLine2.setVisibility(View.GONE);
                    tvLine3.setVisibility(View.VISIBLE);
                    tvLine4.setVisibility(View.GONE);
                    tvLine5.setVisibility(View.GONE);
                    btnShowQrCode.setVisibility(View.VISIBLE);
                    btnShowQrCode.setCompoundDrawables(null, null, uncheckedIcon, null);
                } else {
                    tvLine2.setVisibility(View.GONE);
                    tvLine3.setVisibility(View.GONE);
                    tvLine4.setVisibility(View.GONE);
                    tvLine5.setVisibility(View.GONE);
                    btnShowQrCode.setVisibility(View.GONE);
                }
                layoutGroupQrCode.setVisibility(View.GONE);
            }
        } else {
            btnShowQrCode.setVisibility(View.GONE);
            tvLine2.setVisibility(View.GONE);
            tvLine4.setVisibility(View.GONE);
            tvLine5.setVisibility(View.GONE);
            layoutGroupQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * The "all members" row appears once the grid cannot hold everyone: above 13 members for the
     * owner and above 14 for others. For example, an owner with 14 members sees the row, while a
     * non-owner with 14 does not.
     */
    public void updateMembersRowCount() {
        if (groupInfo == null) return;
        int groupMember = GroupDataCache.countMembers(groupInfo);
        boolean isCanAddNumber = isOwner ? groupMember <= 13 : groupMember <= 14;
        boolean isCanShowMember = !isCanAddNumber;
        if (isCanShowMember) {
            llAllGroupMembers.setVisibility(View.VISIBLE);
        } else {
            llAllGroupMembers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.rl_group_notice_content) {
            // Owners always open the announcement editor. Others get an info dialog naming the
            // owner when no notice exists, and otherwise open the announcement screen to read it.
            if (GroupDataCache.isOwnedByMe(groupInfo)) {
                Intent intent = new Intent(this, GroupAnnouncementActivity.class);
                intent.putExtra("groupInfo", groupInfo);
                startActivity(intent);

            } else if (TextUtils.isEmpty(groupInfo.noticeSummary)) {
                CommonDialog commonDialog = new CommonDialog(this, false, true);
                commonDialog.setTitleText(getString(R.string.str_common_title_notice));
                commonDialog.setContentText(String.format(getString(R.string.str_group_skim_pulish_tip), GroupNameUtil.getDisplayName(groupInfo.groupOwnerUri)));
                commonDialog.setRightButtonText(getString(R.string.str_protect_notice_confirm));
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(false);
                commonDialog.setLeftButtonVisibility(View.GONE);
                commonDialog.setRightButtonListener((view) -> dismissDialog(commonDialog, view));
                commonDialog.show();
            } else {
                Intent intent = new Intent(this, GroupAnnouncementActivity.class);
                intent.putExtra("groupInfo", groupInfo);
                startActivity(intent);
            }


        } else if (id == R.id.tv_all_group_members || id == R.id.ll_all_group_members) {
            if (groupInfo != null) {
                Intent intent = new Intent(this, ViewAllGroupMembersActivity.class);
                intent.putExtra("groupUri", groupInfo.groupUri);
                intent.putExtra("groupSize", groupMemberCount);
                startActivity(intent);
            }
        } else if (id == R.id.rl_group_name) {
            if (groupInfo != null) {
                isEditMode = false;
                if (adapter != null) {
                    adapter.setShowDelete(isEditMode);
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(this, ModifyGroupNameActivity.class);
                intent.putExtra("groupUri", groupInfo.groupUri);
                // Request code 1; onActivityResult shows the returned "GroupName" right away,
                // before the next refresh.
                startActivityForResult(intent, 1);
            }
        } else if (id == R.id.btn_find) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("sessionUri", dialogueUri);
            // Search type 4, scoped to this conversation through the sessionUri extra.
            intent.putExtra("searchType", 4);
            startActivity(intent);
        } else if (id == R.id.btn_clear) {
            isEditMode = false;
            if (adapter != null) {
                adapter.setShowDelete(isEditMode);
                adapter.notifyDataSetChanged();
            }

            // messageListSize comes from the opening intent; with no messages a toast appears and
            // no dialog opens.
            if (messageListSize > 0) {
                showClearHistoryDialog();
            } else {
                Toast.makeText(this, R.string.str_friends_clear_no_history, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_sumbit) {
            popMenu.toggle(rlTitleTop);
        } else if (id == R.id.ll_popupwindow_item1) {
            popMenu.dismiss();
            isEditMode = false;
            if (adapter != null) {
                adapter.setShowDelete(isEditMode);
                adapter.notifyDataSetChanged();
            }
            showExitDialog();
        } else if (id == R.id.btn_exit) {
            popMenu.dismiss();
            isEditMode = false;
            if (adapter != null) {
                adapter.setShowDelete(isEditMode);
                adapter.notifyDataSetChanged();
            }
            showExitDialog();
        } else if (id == R.id.ll_popupwindow_item2) {
            popMenu.dismiss();
            showDeleteGroupDialog();
        } else if (id == R.id.btn_delete) {
            popMenu.dismiss();
            showDeleteGroupDialog();
        } else if (id == R.id.btn_msg_on) {
            UcsLogger.logDebug(TAG, "onclick:btn_msg_on!");
            // Each toggle below shows a wait dialog and sends the opposite of the cached state;
            // the result later redraws the row and closes the dialog through an event or handler
            // message.
            showDealingWait();
            if (isMsgOn) {
                PsModuleController.getInstance().cancelGroupMute(dialogueUri);
            } else {
                PsModuleController.getInstance().setGroupMute(dialogueUri);
            }
        } else if (id == R.id.btn_sticky) {
            UcsLogger.logDebug(TAG, "onclick:btn_sticky!");
            showDealingWait();
            if (isSticky) {
                PsModuleController.getInstance().cancelGroupTop(dialogueUri);
            } else {
                PsModuleController.getInstance().setGroupTop(dialogueUri);
            }
        } else if (id == R.id.btn_add_group_star) {
            UcsLogger.logDebug(TAG, "onclick:btn_add_star!");
            if (groupInfo == null) {
                return;
            }
            showDealingWait();
            if (isStarred) {
                PsModuleController.getInstance().cancelGroupStar(dialogueUri);
            } else {
                PsModuleController.getInstance().setGroupStar(dialogueUri);
            }

        } else if (id == R.id.btn_isenable_add_member) {
            UcsLogger.logDebug(TAG, " onclick:isenable_add_member!");

            showDealingWait();
            // The group is re-read before toggling, so the request sends the negation of the
            // newest cached invite flag rather than a value from the last redraw.
            initGroupInfo(false);
            if (groupInfo != null) {
                isAllowAddMember = groupInfo.isAllowAddGroupMemberByOther;
                GroupModuleController.getInstance().modifyInviteMemberEnable(groupInfo.groupUri, !isAllowAddMember);
            }
        } else if (id == R.id.btn_isshow_qr_code) {
            UcsLogger.logDebug(TAG, "onclick:isshow_qr_code!");
            showDealingWait();
            initGroupInfo(false);
            if (groupInfo != null) {
                // Unlike the invite toggle, the freshly read shown state itself is passed here,
                // not its negation.
                isQrCodeShown = !groupInfo.isForbidShareQRCode;
                GroupModuleController.getInstance().modifyGroupQrcode(groupInfo.groupUri, isQrCodeShown);
            }
        } else if (id == R.id.layout_group_qr_code) {
            Intent intent = new Intent();
            intent.setClass(this, GroupQRCodeActivity.class);
            intent.putExtra("DialogueURI", dialogueUri);
            startActivity(intent);
        } else if (id == R.id.btn_group_owner_transfer) {
            Intent intent = new Intent(this, AllGroupMembersActivity.class);
            intent.putExtra("groupUri", groupInfo.groupUri);
            intent.putExtra("groupSize", groupMemberCount);
            intent.putExtra("isGroupOwnerTransfer", true);
            startActivity(intent);
        } else if (id == R.id.notification_of_kicked_members) {
            showDealingWait();
            // Sends 0 when kick notices are currently on and 1 when they are off; handler message
            // 400105 brings back the new state.
            if (isKickNotifyEnabled) {
                GroupModuleController.getInstance().modifyKickNotice(dialogueUri, 0);
            } else {
                GroupModuleController.getInstance().modifyKickNotice(dialogueUri, 1);
            }
        } else if (id == R.id.rl_translate_setting) {
            // The view is made unclickable through TimePickerUtils before the settings screen
            // opens, to stop a double tap from opening it twice.
            TimePickerUtils.setViewClickableDelayed(v, false);
            Intent intent = new Intent(context, TranslateSettingActivity.class);
            intent.putExtra("DialogueURI", dialogueUri);
            intent.putExtra("ChatType", 1);
            startActivity(intent);
        } else if (id == R.id.ll_auto_translate_receive) {
            UcsLogger.logDebug(TAG, "click R.id.ll_auto_translate_receive");
            onAutoTranslateClick();
        } else if (id == R.id.btn_chatbox) {
            UcsLogger.logDebug(TAG, "click R.id.btn_chatbox");
            // Nothing happens, not even the wait dialog, when MainService.checkMoaStatus() returns
            // non-zero.
            if (MainService.checkMoaStatus() != 0) {
                return;
            }
            // A fresh unique key tags the request; the result arrives in dealChatBoxResult with
            // notifyType 1 or 2.
            String key = StringUtils.getUniqueStrId();
            showDealingWait();

            if (isInChatBox) {
                MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
                msgBoxOperInfo.userId = userId;
                // The box id is filled only when a current box exists; otherwise the request
                // carries no box id.
                if (ChatBoxHolder.getCurrentMsgBox() != null) {
                    msgBoxOperInfo.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                }
                msgBoxOperInfo.chatRoomUri = dialogueUri;
                msgBoxOperInfo.chatRoomType = chatType;
                msgBoxOperInfo.chatRoomName = displayName;
                MessageHelper.removeChatRoomFromMsgBox(key, msgBoxOperInfo);
            } else {
                MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
                msgBoxOperInfo.userId = userId;
                if (ChatBoxHolder.getCurrentMsgBox() != null) {
                    msgBoxOperInfo.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                }
                msgBoxOperInfo.chatRoomUri = dialogueUri;
                msgBoxOperInfo.chatRoomType = chatType;
                msgBoxOperInfo.chatRoomName = displayName;
                MessageHelper.addChatRoomToMsgBox(key, msgBoxOperInfo);
            }
        }
    }

    private static void dismissDialog(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
    }

    /**
     * The first use goes through a one-time permission dialog while
     * PreferenceUtil.isPromiseTranslate() is true. Confirming clears that flag in
     * onTranslateConfirm, so later clicks skip straight to the toggle. In both paths the row is
     * made unclickable and a wait dialog shown before the request.
     */
    private void onAutoTranslateClick() {
        if (PreferenceUtil.isPromiseTranslate()) {
            final CommonDialog dialog = new CommonDialog(this, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.permission_title));
            dialog.setTitleTextColor(ContextCompat.getColor(this, R.color.conf_000000_90));
            dialog.setContentText(getString(R.string.str_translate_promiss_msg));
            dialog.setContentTextColor(ContextCompat.getColor(this, R.color.conf_000000_90));
            dialog.setContentTextSize(16);
            dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
            dialog.setContentPadding(20, 10, 20, 10);
            dialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
            dialog.setRightButtonText(getString(R.string.str_protect_moa_confirm));
            dialog.setLeftButtonVisibility(View.GONE);
            dialog.setRightButtonListener((view) -> onTranslateConfirm(dialog, view));
            dialog.show();
        } else {
            TimePickerUtils.setViewClickableDelayed(llAutoTranslateReceive, false);
            showDealingWait();
            saveAutoTranslateSetting();
        }
    }

    private void onTranslateConfirm(CommonDialog dialog, View view) {
        dialog.dismiss();
        PreferenceUtil.setPromiseTranslate(false);
        TimePickerUtils.setViewClickableDelayed(llAutoTranslateReceive, false);
        showDealingWait();
        saveAutoTranslateSetting();
    }

    /**
     * Requests the opposite of the cached auto-translate state, with room type 1, an empty string
     * argument and the session's follow-system setting; the outcome arrives as a ChatSettingEvent
     * with flag set.
     */
    private void saveAutoTranslateSetting() {
        boolean isAutoTrans = !isAutoTranslateOn;
        PsModuleController.getInstance().setChatAutoTranslate(dialogueUri,
                1, isAutoTrans, "", PsDataCache.isFollowSystem(dialogueUri));
    }

    private void updateAutoTranslateState() {
        // Reads the state from PsDataCache, so the check follows what the cache records after each
        // result rather than what was requested.
        isAutoTranslateOn = PsDataCache.isAutoTransOn(dialogueUri);
        if (isAutoTranslateOn) {
            tvAutoTranslateReceive.setCompoundDrawables(null, null, checkedIcon, null);
        } else {
            tvAutoTranslateReceive.setCompoundDrawables(null, null, uncheckedIcon, null);
        }
    }

    private void registerHandler() {
        // One handler per screen, reused if already created, and registered under TAG with both
        // MainService and ImUiCallbackInterfaceImpl so results from either reach handleMessage.
        handler = handler == null ? new GroupSettingHandler(this) : handler;
        MainService.registerHandler(TAG, handler);
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler);
    }

    private void unregisterHandler() {
        UcsLogger.logDebug(TAG, "GroupChatSetting:unRegisterHandler key=" + toString());
        // Unregistering by TAG matches the key used in registerHandler.
        MainService.unregisterHandler(TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
    }

    private void showClearHistoryDialog() {
        if (groupInfo == null) {
            return;
        }
        // A second tap while the dialog is open is ignored, so only one clear dialog exists at a
        // time.
        if (clearDialog != null && clearDialog.isShowing()) {
            return;
        }
        clearDialog = new AlertDialog.Builder(this).create();
        Window window = clearDialog.getWindow();
        // The dialog is shown before its content is set, since on an AlertDialog the window is
        // populated on show; the bottom gravity and full-width wrap-height layout are applied
        // afterwards.
        clearDialog.show();

        clearDialog.getWindow().setGravity(Gravity.BOTTOM);
        clearDialog.getWindow().setLayout(-1, -2);

        window.setContentView(R.layout.dlg_unlogin2);
        TextView txt = (TextView) window.findViewById(R.id.tv_dlg_unlogin);
        TextView btnCommit = (TextView) window.findViewById(R.id.btn_commit);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        txt.setText(R.string.del_group_confirm_tip2);
        btnCommit.setText(R.string.set_ok);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clearDialog != null && clearDialog.isShowing()) {
                    clearDialog.dismiss();
                }
                if (messageListSize > 0) {
                    // If the SDK call throws, the count is kept and no clear event is posted.
                    try {
                        String key = StringUtils.getUniqueStrId();
                        // The deletion is first reported to MonitorManager under the same key,
                        // then every message of the conversation is deleted through MsgManager.
                        MonitorManager.getInstance().deleteMsg(key, "1", dialogueUri, "", MessageHelper.getSessionDisplayName(1, dialogueUri), 0, "");
                        MsgManager.getInstance().delAllMsg(key, dialogueUri);
                    } catch (SdkException e) {
                        e.printStackTrace();
                        return;
                    }

                    // On success the local count is zeroed so a second clear shows "no history". A
                    // DeleteMsgEvent with clearAll lets open chat views drop their messages.
                    messageListSize = 0;
                    DeleteMsgEvent deleteMsgEvent = new DeleteMsgEvent(dialogueUri, null);
                    deleteMsgEvent.setClearAll(true);
                    EventBus.getDefault().post(deleteMsgEvent);
                    Toast.makeText(GroupChatSettingActivity.this, R.string.str_friends_clear_finish, Toast.LENGTH_SHORT).show();
                }

                // When the opening intent asked for it through "CleanMessage", message 160632 is
                // sent both to this screen's handler and to the handler registered under
                // ChatActivity.TAG; GroupSettingHandler has no case for it.
                if (cleanMessage) {
                    Message chatMsg = Message.obtain();
                    chatMsg.what = 160632;
                    handler.sendMessage(chatMsg);
                    MainService.sendMessageByTag(chatMsg, ChatActivity.TAG);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
            }
        });

        clearDialog.setCanceledOnTouchOutside(true);

    }

    private void showDeleteGroupDialog() {
        // Shares the exitDialog field with showExitDialog, so while either dialog is showing the
        // other will not open.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new AlertDialog.Builder(this).create();
        Window window = exitDialog.getWindow();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();

        window.setContentView(R.layout.dialog_first_enter_chat_session);
        window.setBackgroundDrawableResource(R.drawable.shape_appointment_meeting_pop_bg);
        TextView tvContent =  (TextView) window.findViewById(R.id.tv_content);
        if (groupInfo != null) {
            tvContent.setText(R.string.group_setting_delete_confirm);
        }
        TextView btnSure = (TextView) window.findViewById(R.id.btn_sure);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        btnSure.setText(getString(R.string.alert_dialog_ok));
        btnSure.setTextColor(ContextCompat.getColor(this, R.color.font_btn_tip));
        btnCancel.setText(getString(R.string.cancle));
        btnSure.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnCancel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming shows a wait dialog and asks the group module to delete the group;
                // success comes back as handler message 61, which closes this screen and the chat.
                exitDialog.dismiss();
                showDealingWait();
                if (groupInfo != null) {
                    GroupModuleController.getInstance().deletePublicGroup(dialogueUri);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
    }


    /**
     * Builds the grid tiles off the main thread from the cached member list and posts them back as
     * message 150117. The owner's tile comes first, the other members are sorted after it, and the
     * add and delete tiles go last. The list is capped so the total is at most 15 tiles, the
     * adapter's maximum.
     */
    private void loadMemberData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (groupInfo == null) {
                    return;
                }
                List<GroupMemberInfo> memberList = GroupDataCache.getMembers(groupInfo.groupUri);
                List<FriendItem> items = new ArrayList<FriendItem>();
                if (null != memberList && !memberList.isEmpty()) {
                    // Locks the list object returned by the cache so it is not walked while being
                    // changed, assuming the cache changes it under the same lock.
                    synchronized (memberList) {
                        int count = memberList.size();
                        // Cap on scanned members: the owner also gets add and delete tiles, so 13.
                        // A non-owner with 14 or more members gets 14 when the add tile is shown
                        // and 15 when it is not, e.g. 20 members with invites allowed gives 14
                        // members plus 1 add tile.
                        if (isOwner) {
                            if (count >= 13) {
                                count = 13;
                            }
                        }else{
                            if (count >= 14) {
                                count = isAllowAddMember ? 14 : 15;
                            }
                        }
                        FriendItem myselfItem = null;
                        boolean isHaveGroupOwner = false;
                        // For 13 or more members the owner is found up front, so the cap in the
                        // main loop applies from its first element; smaller groups are always
                        // shown in full.
                        if (memberList.size() >= 13) {
                            for (GroupMemberInfo member : memberList) {
                                if (member != null) {
                                    // Assumes every non-null member has a non-null uri; the same
                                    // holds in the main loop.
                                    if (member.uri.equals(groupInfo.groupOwnerUri)) {
                                        FriendItem ownerItem = new FriendItem();
                                        ownerItem.name = GroupNameUtil.getCachedName(member.uri);
                                        ownerItem.enName = GroupNameUtil.getSortName(member.uri);
                                        ownerItem.uri = member.uri;
                                        myselfItem = ownerItem;
                                        isHaveGroupOwner = true;
                                        break;

                                    }
                                }
                            }
                        }
                        UcsLogger.logDebug(TAG, "getMemberData  memberList.size()[" + memberList.size() + "]count[" + count + "]isHaveGroupOwner["
                                + isHaveGroupOwner + "]   ownerItem[" + myselfItem + "]");
                        int index = 0;
                        for (GroupMemberInfo member : memberList) {
                            if (member == null) {
                                // A null entry ends the scan, so members after it are not shown.
                                break;
                            }
                            FriendItem item = new FriendItem();
                            item.name = GroupNameUtil.getCachedName(member.uri);
                            item.enName = GroupNameUtil.getSortName(member.uri);
                            item.uri = member.uri;
                            // The owner is kept apart from the sorted members and later put at
                            // position 0; its index still counts toward the cap.
                            if (member.uri.equals(groupInfo.groupOwnerUri)) {
                                myselfItem = item;
                                isHaveGroupOwner = true;
                            } else if (isHaveGroupOwner) {
                                // Once the owner is known, members fill while index is below
                                // count. For example, an owner with 20 members gives count 13, so
                                // the owner plus 12 others are scanned; add and delete make 15
                                // tiles.
                                if (index < count) {
                                    items.add(item);
                                } else {
                                    break;
                                }
                            } else {
                                // Before the owner is met, the last slot is kept free and the
                                // list's final element is always added. In groups under 13, count
                                // equals the size, so every member passes.
                                if (index < count - 1 || (memberList.size() - 1) == index) {
                                    items.add(item);
                                }
                            }
                            index++;
                        }
                        // The comparator from GroupMemberItemInCrease orders only the non-owner
                        // tiles, since the owner is inserted afterwards.
                        Collections.sort(items, GroupMemberItemInCrease.getInstance());
                        if (myselfItem != null) {
                            items.add(0, myselfItem);
                        }
                        // The add tile appears for the owner or when invites by others are
                        // allowed; the delete tile appears only for the owner.
                        if (isAllowAddMember || isOwner) {
                            FriendItem item_add = new FriendItem();
                            item_add.imageID = R.drawable.btn_add_group_member_selector;
                            item_add.name = item_add.enName = getString(R.string.str_group_member_add);
                            items.add(item_add);
                        }
                        if (isOwner) {
                            FriendItem item_delete = new FriendItem();
                            item_delete.imageID = R.drawable.btn_delete_group_member_selector;
                            item_delete.name = item_delete.enName = getString(R.string.str_group_member_remove);
                            items.add(item_delete);
                        }
                    }
                }
                // The handler can be null if the screen was never registered; the list is then
                // dropped. An empty list is still posted and shows an empty grid.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 150117;
                    msg.obj = items;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Runs on the main thread through the handler. The adapter is created once, with a 15-tile
     * maximum and chat type 1, and later builds only swap its items and owner URI. The loading
     * view is hidden even when the list is empty.
     */
    private synchronized void showMemberGrid(List<FriendItem> items) {
        UcsLogger.logDebug(TAG, "--------------- initGridView--------------- groupInfo:" + groupInfo);

        friendItems = items;
        if (friendItems != null && friendItems.size() > 0) {
            if (adapter == null) {
                adapter = new ChatSettingGridAdapter(this, friendItems, groupInfo, isOwner);
                adapter.setMaxCount(15);
                adapter.setChatType(1);
                gvFriend.setAdapter(adapter);
                gvFriend.setOnItemClickListener(this);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(friendItems);
                if (groupInfo != null) {
                    adapter.setOwnerUri(groupInfo.groupOwnerUri);
                }
                adapter.notifyDataSetChanged();
            }
            UcsLogger.logDebug(TAG, "groupUri[" + dialogueUri + "]mData=" + friendItems.size());
        } else {
            UcsLogger.logDebug(TAG, "uri[" + MainService.getUserUri() + "]groupUri[" + dialogueUri + "]mData is null");
        }

        gvFriend.setVisibility(View.VISIBLE);
        viewLoad.setVisibility(View.GONE);
    }

    /**
     * Returns the count cached by updateTitle, or 0 when there is no group.
     */
    private int getGroupMemberCount() {
        if (groupInfo == null) {
            return 0;
        }
        return groupMemberCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UcsLogger.logDebug(TAG, "onItemClick  arg1[" + view + "]arg2[" + position + "]arg3[" + id + "]");
        // Positions 14 and 13 map to the end of the list. Position 14 is always the last item.
        // Position 13 is the second-to-last item unless the list holds exactly 14. With 15 tiles,
        // position 13 gives item 13 and position 14 gives item 14, the same as direct indexing.
        int size = friendItems.size();
        FriendItem friendItem;
        if (position == 14) {
            friendItem = friendItems.get(size - 1);
        } else if (size != 14 && position == 13) {
            friendItem = friendItems.get(size - 2);
        } else {
            friendItem = friendItems.get(position);
        }

        if (friendItem.imageID == R.drawable.btn_add_group_member_selector) {

            if (groupInfo == null) {
                return;
            }
            // The cap compares the count cached by updateTitle with memberLimit. For example, 249
            // members against a limit of 250 still opens the selector, while 250 shows the
            // "maximum reached" toast.
            if (GroupDataCache.isOwnedByMe(groupInfo) || isAllowAddMember) {
                isEditMode = false;
                if (adapter != null) {
                    adapter.setShowDelete(isEditMode);
                    adapter.notifyDataSetChanged();
                }

                if (getGroupMemberCount() < memberLimit) {
                    List<GroupMemberInfo> memberList = GroupDataCache.getMembers(dialogueUri);
                    // The current members' non-null URIs are passed to ContactSelector together
                    // with the group URI.
                    ArrayList<String> existMemberList = new ArrayList<String>();
                    if (null != memberList && !memberList.isEmpty()) {
                        for (GroupMemberInfo member : memberList) {
                            if (member != null) {
                                if (member.uri != null) {
                                    existMemberList.add(member.uri);
                                }
                            }
                        }
                    }
                    ContactSelector.getInstance().chooseGroupMembers(dialogueUri, existMemberList);
                } else {
                    Toast.makeText(this, getString(R.string.toast_group_chat_member_already_reach_max_num), Toast.LENGTH_LONG).show();
                }
            }
        } else if (friendItem.imageID == R.drawable.btn_add_group_member_disable) {
            Toast.makeText(this, getString(R.string.toast_group_chat_member_invite_not_allowed), Toast.LENGTH_LONG).show();
        } else if (friendItem.imageID == R.drawable.btn_delete_group_member_selector) {
            UcsLogger.logDebug(TAG, "delete prepare clicked");
            Intent intent = new Intent(this, DeleteGroupMembersActivity.class);
            intent.putExtra("DialogueURI", dialogueUri);
            intent.putExtra("ChatType", 1);
            // Request code 3; a matching result code in onActivityResult shows a wait dialog while
            // the removal completes.
            startActivityForResult(intent, 3);
        } else {
            if (isEditMode) {

                // The owner cannot remove themselves; the removal goes through handler message 68
                // so it runs on the handler's thread.
                if (!friendItem.uri.equals(MainService.getUserUri()) && isOwner) {
                    Message message = Message.obtain();
                    message.what = 68;
                    message.obj = friendItem.uri;
                    handler.sendMessage(message);
                }
            } else {
                // Extracts the part of the URI between the first ':' and the first '@', e.g.
                // "sip:u100@domain" gives "u100"; the URI must contain both characters.
                PortraitUtil.openNameCard(this, friendItem.uri.substring(friendItem.uri.indexOf(":") + 1, friendItem.uri.indexOf("@")));
            }
        }
    }

    /**
     * Owners of a group with more than one member must hand over ownership first: confirming opens
     * the member list in transfer mode and marks an owner change as pending. Everyone else leaves
     * directly after a wait dialog. Without a group, neither branch sets the text.
     */
    public void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new AlertDialog.Builder(this).create();
        boolean isFinish = false;
        Window window = exitDialog.getWindow();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();

        window.setContentView(R.layout.dialog_first_enter_chat_session);
        window.setBackgroundDrawableResource(R.drawable.shape_appointment_meeting_pop_bg);
        TextView txt = (TextView) window.findViewById(R.id.tv_content);
        TextView btnSure = (TextView) window.findViewById(R.id.btn_sure);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        btnSure.setText(getString(R.string.alert_dialog_ok));
        btnSure.setTextColor(ContextCompat.getColor(this, R.color.font_btn_tip));
        btnCancel.setText(getString(R.string.cancle));
        btnSure.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnCancel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (groupInfo != null && GroupDataCache.isOwnedByMe(groupInfo) && groupMemberCount > 1) {
            txt.setText(R.string.group_setting_exit_confirm_new2);
            btnSure.setText(R.string.alert_dialog_chioce);
        } else if (groupInfo != null) {
            txt.setText(R.string.group_setting_exit_confirm_new1);

            btnSure.setText(R.string.alert_dialog_confirm);
            isFinish = true;
        }
        // Copied into a final local so the anonymous click listener can read the branch chosen
        // when the dialog was built.
        final boolean exitDirectly = isFinish;
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDirectly) {
                    exitDialog.dismiss();
                    showDealingWait();
                    if (groupInfo != null) {
                        GroupModuleController.getInstance().leavePublicGroup(dialogueUri);
                    }

                } else {
                    Intent intent = new Intent(GroupChatSettingActivity.this, AllGroupMembersActivity.class);
                    intent.putExtra("groupUri", groupInfo.groupUri);
                    intent.putExtra("groupSize", groupMemberCount);
                    intent.putExtra("isGroupOwnerTransfer", true);
                    startActivity(intent);
                    // Marks the owner change as pending in the group module after the transfer
                    // screen is started.
                    GroupModuleController.getInstance().setOwnerChangePending(true);
                    exitDialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UcsLogger.logDebug(TAG, String.format("onActivityResult requestCode[%d] resultCode[%d]", requestCode, resultCode));
        switch (requestCode) {
            case 3:
                // Only this result code from the delete-members screen starts a wait dialog; the
                // removal result then closes it through a handler message.
                if (resultCode == 0x007B) {
                    showDealingWait();
                }
                break;
            case 1:
                if (data != null) {
                    String chatName = data.getStringExtra("GroupName");
                    // An empty or missing name falls back to the cached group name, or to an empty
                    // string without a group.
                    if (TextUtils.isEmpty(chatName)) {
                        chatName = groupInfo == null ? "" : groupInfo.groupName;
                    }
                    etSetName.setText(chatName);
                }
                break;
            case 4:
                if (data != null) {
                    // Replaces groupInfo with the serialized copy returned by the screen; a
                    // missing extra returns early without touching the other fields.
                    final Serializable serializable = data.getSerializableExtra("GroupInfo");
                    if (serializable == null) {
                        UcsLogger.logInfo(TAG, " get result groupInfo is null!");
                        return;
                    }
                    UcsLogger.logInfo(TAG, "GroupBulletinActivity result groupInfo-->" + serializable);
                    groupInfo = (GroupInfo) serializable;
                    int messageListSizeNew = data.getIntExtra("MessageListSize", 0);
                    // The count is replaced unless it is already non-zero and the new one is zero,
                    // e.g. current 5 and new 0 keeps 5, while current 0 and new 7 takes 7.
                    if ((messageListSize == 0) || (messageListSizeNew != 0)) {
                        messageListSize = messageListSizeNew;
                    }

                    cleanMessage = data.getBooleanExtra("CleanMessage", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the pull-to-refresh spinner up for about two seconds while the refresh requested in
     * onRefresh runs; the real data arrives separately through the handler.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... xx) {
            try {
                if (groupInfo != null) {
                    // The wait happens only when a group is loaded; otherwise the spinner ends at
                    // once.
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UcsLogger.logDebug(TAG, " GetDataTask result " + false);
            // Every path returns false, so handleResult skips the adapter redraw and only ends the
            // refresh animation.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            UcsLogger.logDebug(TAG, " GetDataTask result " + result);
            if (result && (friendItems != null && friendItems.size() > 0)) {
                adapter.notifyDataSetChanged();
            }

            // Must run on the main thread, which onPostExecute provides, to hide the pull-down
            // header.
            pullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealGroupNoticeChangeResultEvent(GroupNoticeChangeResultEvent temp) {
        UcsLogger.logDebug(TAG, "dealGroupNoticeChangeResultEvent event:" + temp);
        if (!temp.getSessionUri().equals(groupInfo.groupUri)) {
            return;
        }
        GroupInfo updateGroupInfo = temp.getGroupInfo();
        if (updateGroupInfo == null) {
            return;
        }
        if (!temp.isSuccess()) {
            return;
        }
        groupInfo = updateGroupInfo;
        updateGroupNotice();
        if (!temp.isNotify()) {
            if (TextUtils.isEmpty(groupInfo.notice)) {
                ToastUtil.showShortToastRes(context, R.string.str_group_delete_success);
            } else {
                ToastUtil.showShortToastRes(context, R.string.str_group_publish_success);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCheckGroupBulletinCallBack(CheckBulletinCallBackEvent temp) {
        UcsLogger.logDebug(TAG, "dealCheckGroupBulletinCallBack event:" + temp);
        if (!temp.getSessionUri().equals(groupInfo.groupUri)) {
            return;
        }
        GroupInfo updateGroupInfo = temp.getGroupInfo();
        if (updateGroupInfo == null) {
            return;
        }
        if (temp.getResultCode() == 200) {
            groupInfo = updateGroupInfo;
            updateGroupNotice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFinishedActivityEvent(FinishedActivityEvent temp) {
        UcsLogger.logDebug(TAG, "dealFinishedActivityEvent event:" + temp);
        if (temp == null) {
            return;
        }
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChatBoxResult(MsgBoxMattersNotifyPara notifyPara) {
        UcsLogger.logInfo(TAG, "dealChatBoxResult: " + notifyPara);

        // The wait dialog shown by the chat box click is closed before the result is examined, so
        // failures do not leave it up.
        dismissProgressAndTimeout();
        if (!notifyPara.success) {
            if (notifyPara.notifyType == 1) {
                ToastUtil.showShortToast(context, context.getString(R.string.chatbox_move_fail, notifyPara.resultCode));
            } else if (notifyPara.notifyType == 2) {
                ToastUtil.showShortToast(context, context.getString(R.string.chatbox_remove_fail, notifyPara.resultCode));
            }
            return;
        }

        if (notifyPara.notifyType == 1
                || notifyPara.notifyType == 2) {
            List<String> sessionUris = new ArrayList<>();
            for(String key : notifyPara.msgBox.chatList.keySet()) {
                sessionUris.add(key);
            }
            MessageHelper.setSessionIds(sessionUris);
            updateChatBoxState();
            updateStickyAndKick();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent userLogoChange) {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Static, holding the screen through a WeakReference, so queued messages do not keep a
     * destroyed activity alive; messages that arrive after the screen is collected are dropped.
     */
    private static class GroupSettingHandler extends Handler {
        private final WeakReference<GroupChatSettingActivity> activityRef;

        public GroupSettingHandler(GroupChatSettingActivity activity) {
            activityRef = new WeakReference<GroupChatSettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GroupChatSettingActivity instance = activityRef.get();
            if (instance == null) {
                return;
            }
            UcsLogger.logInfo(TAG, "[GroupSettingHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                case 150117:
                    // Grid tiles built by loadMemberData; the instanceof check keeps a stray
                    // object from reaching the cast.
                    if (msg.obj != null && msg.obj instanceof List) {
                        List<FriendItem> items = (ArrayList<FriendItem>) msg.obj;
                        instance.showMemberGrid(items);
                    }
                    break;
                case 56:
                    instance.loadMemberData();
                    break;
                // Both codes trigger a full redraw followed by a new grid build, queued behind any
                // build in progress on the single worker thread.
                case 12:
                case 62:
                    instance.refreshViews();
                    instance.loadMemberData();
                    break;
                case 150113:
                    instance.dismissProgressAndTimeout();
                    break;
                // Re-reads the group before redrawing, because the QR and invite rows depend on
                // flags that the request changed in the cache.
                case 150112:
                    instance.dismissProgressAndTimeout();
                    instance.initGroupInfo(false);
                    instance.updateQrCodeState();
                    instance.updateAddMemberState();
                    break;
                // Same redraw in the opposite order, so updateQrCodeState decides the shared
                // dividers last. Non-owners also rebuild the grid, because their add tile depends
                // on the invite flag.
                case 150114:
                    instance.dismissProgressAndTimeout();
                    instance.initGroupInfo(false);
                    instance.updateAddMemberState();
                    instance.updateQrCodeState();
                    if (!instance.isOwner) {
                        instance.loadMemberData();
                    }
                    break;
                case 150115:
                    instance.dismissProgressAndTimeout();
                    break;
                // Any pending request is treated as timed out: the wait dialog closes and a
                // timeout toast is posted.
                case 408:
                    instance.dismissProgressAndTimeout();
                    ToastUtil.postShortToastRes(R.string.str_request_timeout);
                    break;
                case 1001:
                    instance.dismissProgressAndTimeout();
                    break;
                case 61:
                    instance.dismissProgressAndTimeout();
                    // Only result 200 or 0 for this conversation's URI, taken from the "uri"
                    // bundle entry, closes both this screen and the chat screen.
                    if (msg.arg1 == 200 || msg.arg1 == 0) {
                        Bundle bundle = msg.getData();
                        String uri = bundle.getString("uri");
                        if (uri != null && uri.equals(instance.dialogueUri)) {
                            EventBus.getDefault().post(new FinishedActivityEvent(ChatActivity.class.getSimpleName()));
                            instance.finish();
                        }
                    }
                    break;
                case 68:
                    // Sent by onItemClick in edit mode; whitespace-only URIs are ignored, and
                    // others start a removal request with a wait dialog.
                    String memberUri = (String) msg.obj;
                    if (!SipDeviceUtil.isWhitespaceOnly(memberUri)) {
                        instance.showDealingWait();
                        GroupModuleController.getInstance().removeMemberFromPublicGroup(memberUri, instance.dialogueUri);
                    }
                    break;
                case 150128:
                    int msgCode = msg.arg1;
                    String groupUri = (String) msg.obj;
                    if (groupUri.equals(instance.dialogueUri)) {
                        UcsLogger.logDebug(TAG, "MSG_GROUP_GET_GROUP_INFO_LIST_FAIL result:" + msgCode);
                        // Failure codes other than 200, 404 and 403 are shown with the code; those
                        // three pass silently.
                        if (msgCode != 200
                                && msgCode != 404
                                && msgCode != 403) {
                            Toast.makeText(instance, instance.getString(R.string.str_get_group_failure, msgCode), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 400105:
                    instance.dismissProgressAndTimeout();
                    // The new kick notice state arrives as a boolean in obj and replaces the
                    // cached flag before the row is redrawn.
                    instance.isKickNotifyEnabled = (boolean) msg.obj;
                    instance.updateStickyAndKick();
                    break;
                case 150136:
                    String memberUris = (String) msg.obj;
                    // obj holds the already-present member URIs as one string, inserted into the
                    // toast text.
                    Toast.makeText(instance, String.format(instance.getString(R.string.toast_group_chat_member_repeat), memberUris), Toast.LENGTH_LONG).show();
                    break;
                case 11:
                // Either code only redraws the existing grid tiles; no data is reloaded.
                case 9992:
                    if (instance.adapter != null) {
                        instance.adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
