/*
 * Shows one group's notice and lets the group owner write, publish or delete it, while other
 * members only read it. The starting GroupInfo comes from the intent; its flags choose between
 * opening a blank editor, reading the notice from a local file on a background thread, or asking
 * GroupModuleController for it behind a progress dialog and a 60-second timeout. Answers come back
 * as EventBus events on the main thread, are filtered by group URI, and are then passed through
 * refreshEditState to switch the views. Publishing and deleting both call modifyGroupNotice with a
 * fresh request id so that the result handler can tell its own replies from other changes.
 */
package com.talletia.softda.moa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.event.CheckBulletinCallBackEvent;
import com.talletia.softda.sdk_groupmodule.event.GroupNoticeChangeResultEvent;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群公告页面
 */
public class GroupAnnouncementActivity extends UcsActivity implements TextWatcher, View.OnClickListener {

    /**
     * Used as the log tag and as the name given to the timeout thread factory.
     */
    private String tag = "GroupAnnouncementActivity";
    // 返回键
    private ImageView btnBack;
    // 取消按钮
    private TextView tvCancel;
    // 标题
    private TextView tvTitle;
    // 发布按钮
    private TextView tvPublish;
    // 删除按钮
    private TextView tvDelete;
    // 公告编辑者信息布局
    private RelativeLayout rlRecordDetailItem ;
    // 公告编辑者的头像
    private ImageView ivHeader ;
    // 公告的群成员名字
    private TextView tvName;
    // 公告的时间
    private TextView tvTime;
    // 头像和文字框的外层
    private RelativeLayout rlTipLineContent  ;
    // 编辑框
    private EditText noticeEdit;
    // 编辑框右上角的编辑笔
    private TextView noticeEditBtn;
    // 灰色横线
    private TextView editLine;
    // 编辑框、笔、灰色横线的最外层
    private LinearLayout bottomContent;

    /**
     * Picks which failure toast the change-result handler shows. Confirming a delete sets it,
     * confirming a publish clears it, and the handler also sets it when a non-empty notice was
     * replaced by empty text.
     */
    private boolean isDeleting = false;
    // 当前群组信息
    private GroupInfo groupInfo;
    // 加载失败布局根节点
    private LinearLayout llNoticeLoadFailed;
    // 提示信息
    private TextView tvNoticeLoadFailedTip;
    // 公告内容
    private LinearLayout llNoticeContent;

    /**
     * Created on first use and then reused, so every show and hide acts on the same dialog.
     */
    private ProgressDialog progressDialog5;

    /**
     * The limit counts the bytes from getBytes(), not characters. With Android's UTF-8 default, a
     * Chinese character takes 3 bytes, so about 1365 of them fill the limit.
     */
    private final int MAX_NOTICE_BYTES = 4096;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are set and before initData, because initData may
        // already call refreshEditState, which touches most views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_group_announcement);
        initViews();
        setListeners();
        initData();
        EventBus.getDefault().register(this);

    }

    /**
     * Used by setEditTextFocus to show or hide the soft keyboard.
     */
    private InputMethodManager inputMethodManager;

    /**
     * 初始化组件
     */
    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvPublish = (TextView) findViewById(R.id.tv_publish_btn);
        tvDelete = (TextView) findViewById(R.id.tv_delete_btn);
        rlRecordDetailItem = (RelativeLayout) findViewById(R.id.rl_chat_record_detail_item);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlTipLineContent  = (RelativeLayout) findViewById(R.id.tv_tip_line_content);
        noticeEdit = (EditText) findViewById(R.id.group_text_edit);
        noticeEditBtn = (TextView) findViewById(R.id.group_notice_edit_btn);
        editLine = (TextView) findViewById(R.id.edit_line);
        bottomContent = (LinearLayout) findViewById(R.id.bottom_content);
        llNoticeContent = (LinearLayout) findViewById(R.id.ll_notice_content);
        llNoticeLoadFailed = (LinearLayout) findViewById(R.id.ll_notice_load_failed);
        tvNoticeLoadFailedTip = (TextView) findViewById(R.id.tv_notice_load_failed_tip);
        // The page starts on the content panel; showLoadFailed swaps the two panels when a fetch
        // fails or times out.
        llNoticeLoadFailed.setVisibility(View.GONE);
        llNoticeContent.setVisibility(View.VISIBLE);
        btnNoticeRefresh = (TextView) findViewById(R.id.btn_notice_refresh);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Non-null only while a timeout may be pending; cancelTimeoutTimer sets it back to null so the
     * next scheduleTimeout builds a new executor.
     */
    private ScheduledExecutorService timeoutExecutor;

    /**
     * The dialog cannot be cancelled, so it blocks the page while a request runs, but the key
     * listener still lets the back key close the whole activity.
     */
    private void showProgressDialog() {
        if (progressDialog5 == null) {
            progressDialog5 = new ProgressDialog(this);
            progressDialog5.setMessage(getString(R.string.produce_processing));
            progressDialog5.setCancelable(false);
            progressDialog5.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                        onBackPressed();
                    // Returning false leaves the back key unconsumed by the listener.
                    return false;
                }
            });
            progressDialog5.show();
        } else {
            progressDialog5.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog5 != null && progressDialog5.isShowing()) {
            progressDialog5.dismiss();
        }
    }

    /**
     * Dismissing the dialog and shutting down the timer keep a late TimeoutEvent or an open window
     * from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        cancelTimeoutTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Unlike the cancel button, back leaves without asking about unsaved edits.
        UcsLogger.logInfo(tag, "onBackPressed---");
        finish();
    }

    @Override
    public void onResume() {
        UcsLogger.logInfo(tag, "onResume---");
        super.onResume();
        // A pending request keeps its timeout while the dialog is up; otherwise any timer left
        // over is stopped.
        if (progressDialog5 != null && progressDialog5.isShowing()) {

        } else {
            cancelTimeoutTimer();
        }


    }

    /**
     * 初始化数据
     */
    private void initData() {
        // groupInfo must be present; every later method reads it without a null check.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        UcsLogger.logInfo(tag, "initViewData groupInfo=" + groupInfo);

        tvTitle.setText(this.getString(R.string.str_group_notice_new));
        // With no notice there is nothing to fetch, so the owner lands straight in a blank editor.
        if (groupInfo.isNoticeEmpty) {
            refreshEditState();
        } else if (groupInfo.isNoticeLastest) {
            // A current notice with a stored file is read off the UI thread, then shown on the UI
            // thread, with no progress dialog.
            if (!TextUtils.isEmpty(groupInfo.noticeFilePath)) {
                ExecutorUtil.executeCached(new Runnable() {
                    @Override
                    public void run() {
                        groupInfo.notice = FileUtil.readFileContent(groupInfo.noticeFilePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshEditState();
                            }
                        });
                    }
                });
            } else {
                // Shows what is already known first, then fetches; the answer arrives in
                // dealCheckGroupBulletinCallBack, or TimeoutEvent fires after TIME_OUT seconds.
                refreshEditState();
                showProgressDialog();
                scheduleTimeout();
                GroupModuleController.getInstance().checkGroupBulletin2(groupInfo.groupUri);
            }
        } else {
            // An outdated notice is refreshed in the same way as the branch above.
            refreshEditState();
            showProgressDialog();
            scheduleTimeout();
            GroupModuleController.getInstance().checkGroupBulletin2(groupInfo.groupUri);
        }


    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // btnNoticeRefresh must already be set by initViews, otherwise this call fails.
        btnBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        noticeEditBtn.setOnClickListener(this);
        noticeEdit.addTextChangedListener(this);
        btnNoticeRefresh.setOnClickListener(this);
    }

    /**
     * 输入框输入的监听事件
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The check runs only when text is added (count > before), so deleting never triggers
        // truncation.
        if (charSequence != null && charSequence.length() > 0 && count > before) {
            String databuffer = charSequence.toString();
            // Example: pasting text of 5000 bytes exceeds 4096, so it is cut down to the byte
            // limit.
            if (databuffer.getBytes().length > MAX_NOTICE_BYTES) {
                UcsLogger.logDebug(tag, "onTextChanged leftStr start...");
                String strNoticeBytes = StringUtils.leftStr(databuffer, MAX_NOTICE_BYTES);
                UcsLogger.logDebug(tag, "onTextChanged leftStr end...");

                // setText calls this watcher again; the nested call truncates again only if the
                // new text is still over the limit.
                noticeEdit.setText(strNoticeBytes);
                // Moves the cursor to the end of the truncated text.
                noticeEdit.setSelection(noticeEdit.getText().length());
            }
        }


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Publish is enabled only while the text differs from groupInfo.notice, so that field must
        // be non-null here.
        String noticeContent = noticeEdit.getText().toString();
        UcsLogger.logDebug(tag, "--------------- afterTextChanged----------");
        if (groupInfo.notice.equals(noticeContent)) {
            setTextViewEnabled(tvPublish, false);
        } else {
            setTextViewEnabled(tvPublish, true);
        }

    }

    /**
     * The colour changes with the state so a disabled button also looks disabled.
     */
    private void setTextViewEnabled(TextView textView, boolean enabled) {
        textView.setEnabled(enabled);
        if (enabled) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.font_main_color_light_icenter));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.chat));
        }
    }

    /**
     * Deleting is a modify with empty content. The fresh request id lets
     * dealGroupNoticeChangeResultEvent accept this reply even while the owner's editor is open.
     */
    private void onDeleteConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        showProgressDialog();
        isDeleting = true;
        pendingRequestId = StringUtils.getUniqueStrId();
        GroupModuleController.getInstance().modifyGroupNotice(pendingRequestId, groupInfo.groupUri, "");
    }

    private static void onDeleteCancelled(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * content was captured when publish was tapped, so text typed while the dialog is open is not
     * sent.
     */
    private void onPublishConfirmed(CommonDialog dialog, String content, View view) {
        dialog.dismiss();
        isDeleting = false;
        showProgressDialog();
        pendingRequestId = StringUtils.getUniqueStrId();
        GroupModuleController.getInstance().modifyGroupNotice(pendingRequestId, groupInfo.groupUri, content);
    }

    private static void onPublishCancelled(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onLeaveConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private static void onContinueEditing(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 处理事件
     */
    @Override
    public void onClick(View view) {
        // Each branch is selected by the id of the clicked view.
        int i = view.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.tv_delete_btn) {
            final CommonDialog commonDialog2 = new CommonDialog(this, true, true);
            commonDialog2.setTitleText(this.getString(R.string.str_common_title_notice));
            commonDialog2.setContentText(this.getString(R.string.str_group_delete_pulish_tip));
            commonDialog2.setRightButtonText(this.getString(R.string.str_common_ok));
            commonDialog2.setCanceledOnTouchOutside(false);
            commonDialog2.setCancelable(false);
            // 你点击 确定按钮
            commonDialog2.setRightButtonListener(view1 -> onDeleteConfirmed(commonDialog2, view1));
            // 你点击 取消按钮的
            commonDialog2.setLeftButtonListener(view1 -> onDeleteCancelled(commonDialog2, view1));
            commonDialog2.show();
        } else if (i == R.id.group_notice_edit_btn) {
            setEditMode(true);
        } else if (i == R.id.tv_publish_btn) {
            String tvNoticeContent = noticeEdit.getText().toString();
            final CommonDialog commonDialog = new CommonDialog(this, true, true);
            commonDialog.setTitleText(this.getString(R.string.str_common_title_notice));
            // Publishing empty text acts as a delete, so the dialog uses the delete wording and an
            // OK button.
            if (TextUtils.isEmpty(tvNoticeContent)) {
                commonDialog.setContentText(this.getString(R.string.str_group_delete_pulish_tip));
                commonDialog.setRightButtonText(this.getString(R.string.str_common_ok));
            } else {
                commonDialog.setContentText(this.getString(R.string.str_group_notice_pulish_tip));
                commonDialog.setRightButtonText(this.getString(R.string.group_notice_btn_publish));
            }

            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setCancelable(false);
            commonDialog.setRightButtonListener(view1 -> onPublishConfirmed(commonDialog, tvNoticeContent, view1));
            commonDialog.setLeftButtonListener(view1 -> onPublishCancelled(commonDialog, view1));
            commonDialog.show();

        } else if (i == R.id.tv_cancel) { //这个取消按钮
            // Leaves at once when nothing changed; otherwise asks whether to discard the edits.
            String tvNoticeContent = noticeEdit.getText().toString();
            if (groupInfo.notice.equals(tvNoticeContent)) {
                finish();
            } else {
                final CommonDialog commonDialog1 = new CommonDialog(this, true, true);

                commonDialog1.setTitleText(this.getString(R.string.str_common_title_notice));
                commonDialog1.setContentText(this.getString(R.string.str_group_abende_pulish_tip));
                commonDialog1.setRightButtonText(this.getString(R.string.str_group_notice_leave));
                commonDialog1.setLeftButtonText(this.getString(R.string.str_group_notice_contine));
                commonDialog1.setCanceledOnTouchOutside(false);
                commonDialog1.setCancelable(false);
                commonDialog1.setRightButtonListener(view1 -> onLeaveConfirmed(commonDialog1, view1));
                commonDialog1.setLeftButtonListener(view1 -> onContinueEditing(commonDialog1, view1));
                commonDialog1.show();
            }
        } else if (i == R.id.btn_notice_refresh) {
            // Retry from the failure panel repeats the same fetch as initData.
            showProgressDialog();
            scheduleTimeout();
            GroupModuleController.getInstance().checkGroupBulletin2(groupInfo.groupUri);
        }
    }

    /**
     * 初始化编辑状态
     */
    private void refreshEditState() {
        UcsLogger.logInfo(tag, "initEditState groupInfo=" + groupInfo);
        // Owners get the owner views (a blank editor if the notice is empty, otherwise the notice
        // with pen and delete); everyone else gets the read-only view.
        if (GroupDataCache.isOwnedByMe(groupInfo)) {
            setEditMode(false);
        } else {
            showNoticeReadOnly();
        }
    }

    /**
     * 设置是不是编辑状态
     */
    public void setEditMode(boolean edit) {
        // The edit view is reached from the pen: it hides the pen row and delete, and shows cancel
        // and publish instead of back.
        if (edit) {
            rlRecordDetailItem.setVisibility(View.VISIBLE);
            PortraitUtil.fillIcenterPortrait(this, getNoticeOwnerUri(), ivHeader);
            tvTime.setText(getFormattedText(groupInfo.noticeEditorTime));
            tvName.setText(getNoticeEditorDisplayName());
            editLine.setVisibility(View.GONE);
            bottomContent.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvPublish.setVisibility(View.VISIBLE);
            // Publish stays off until afterTextChanged sees text that differs from the stored
            // notice.
            setTextViewEnabled(tvPublish, false);
            btnBack.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            rlTipLineContent.setVisibility(View.VISIBLE);

            setEditTextFocus(true, noticeEdit);
        } else {
            // An owner with no notice gets a bare editor without the editor-info row.
            if (groupInfo.isNoticeEmpty) {
                editLine.setVisibility(View.GONE);
                bottomContent.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvPublish.setVisibility(View.VISIBLE);
                setTextViewEnabled(tvPublish, false);
                rlRecordDetailItem.setVisibility(View.GONE);
                rlTipLineContent.setVisibility(View.GONE);

                setEditTextFocus(true, noticeEdit);
            } else {
                rlRecordDetailItem.setVisibility(View.VISIBLE);
                PortraitUtil.fillIcenterPortrait(this, getNoticeOwnerUri(), ivHeader);
                tvTime.setText(getFormattedText(groupInfo.noticeEditorTime));
                tvName.setText(getNoticeEditorDisplayName());
                editLine.setVisibility(View.VISIBLE);
                bottomContent.setVisibility(View.VISIBLE);
                // This setText also fires afterTextChanged, but publish is hidden in this view
                // anyway.
                noticeEdit.setText(groupInfo.notice);
                tvCancel.setVisibility(View.GONE);
                tvPublish.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                rlTipLineContent.setVisibility(View.VISIBLE);

                setEditTextFocus(false, noticeEdit);
            }
        }
    }

    /**
     * 以只读方式展示群公告
     */
    public void showNoticeReadOnly() {
        // Used for non-owners: editor info and notice text, with no buttons except back and no
        // hint shown.
        rlRecordDetailItem.setVisibility(View.VISIBLE);
        PortraitUtil.fillIcenterPortrait(this, getNoticeOwnerUri(), ivHeader);
        tvTime.setText(getFormattedText(groupInfo.noticeEditorTime));
        tvName.setText(getNoticeEditorDisplayName());
        rlTipLineContent.setVisibility(View.VISIBLE);

        setEditTextFocus(false, noticeEdit);
        editLine.setVisibility(View.GONE);
        bottomContent.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        tvDelete.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvPublish.setVisibility(View.GONE);
        noticeEdit.setText(groupInfo.notice);
        noticeEdit.setHint("");
    }

    /**
     * 设置编辑框是否可编辑，并显示或隐藏软键盘
     */
    private void setEditTextFocus(boolean isFocus, EditText et) {

        // Turning focus on makes the box editable, puts the cursor at the end and forces the
        // keyboard up; turning it off blocks focus and hides the keyboard.
        if (isFocus) {
            et.setCursorVisible(true);
            et.setLongClickable(true);
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            et.setSelection(et.getText().length());
            inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        } else {
            et.setCursorVisible(false);
            et.setLongClickable(false);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);

        }
    }

    /**
     * Null until the first publish or delete; each confirm replaces it.
     */
    private String pendingRequestId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealGroupNoticeChangeResultEvent(GroupNoticeChangeResultEvent event) {
        UcsLogger.logDebug(tag, "dealGroupNoticeChangeResultEvent event:" + event);
        // Events for other groups are dropped before the dialog or timer is touched.
        if (!event.getSessionUri().equals(groupInfo.groupUri)) {
            return;
        }
        // Any reply for this group ends the wait, even one with no GroupInfo.
        hideProgressDialog();
        cancelTimeoutTimer();
        GroupInfo groupInfo1 = event.getGroupInfo();
        if (groupInfo1 == null) {
            return;
        }
        // Clearing an existing notice and publishing counts as a delete for the failure toast.
        if (!groupInfo.isNoticeEmpty && TextUtils.isEmpty(noticeEdit.getText().toString())) {
            isDeleting = true;
        }
        // For an owner, bottomContent is gone only in edit mode, so a change from elsewhere is
        // skipped there unless its request id matches ours; getReqId() must be non-null.
        boolean ignore = GroupDataCache.isOwnedByMe(groupInfo) && bottomContent.getVisibility() == View.GONE && !event.getReqId().equals(pendingRequestId);
        if (ignore) {
            return;
        }
        // Success adopts the new GroupInfo. The page then closes unless the event is a notify and
        // the notice is still non-empty. Example: our own publish (not a notify) closes; a notify
        // that empties the notice closes; a notify with new text stays and shows it.
        if (event.isSuccess()) {
            llNoticeLoadFailed.setVisibility(View.GONE);
            llNoticeContent.setVisibility(View.VISIBLE);
            groupInfo = groupInfo1;
            refreshEditState();
            if (event.isNotify() && groupInfo.isNoticeEmpty) {
                finish();
            } else {
                if (!event.isNotify()) {
                    finish();
                }
            }
        } else {
            int releaseGroupNoticeResultCode = event.getResultCode();
            if (isDeleting) {
                ToastUtil.showShortToast(this, String.format(this.getString(R.string.str_group_delete_fail), releaseGroupNoticeResultCode));
            } else {
                // Result code 413 selects the too-long message instead of the general publish
                // failure.
                if (releaseGroupNoticeResultCode == 413) {
                    ToastUtil.showShortToast(this, String.format(this.getString(R.string.str_group_notice_too_long), releaseGroupNoticeResultCode));
                } else {
                    ToastUtil.showShortToast(this, String.format(this.getString(R.string.str_group_publish_fail), releaseGroupNoticeResultCode));
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCheckGroupBulletinCallBack(CheckBulletinCallBackEvent event) {
        UcsLogger.logDebug(tag, "dealCheckGroupBulletinCallBack event:" + event);
        // As with change results, only this group's events count, and any reply stops the wait.
        if (!event.getSessionUri().equals(groupInfo.groupUri)) {
            return;
        }
        hideProgressDialog();
        cancelTimeoutTimer();
        GroupInfo groupInfo1 = event.getGroupInfo();
        if (groupInfo1 == null) {
            return;
        }
        // No request-id check exists here, so an owner who is editing ignores every fetch result
        // and keeps their text.
        boolean ignore = GroupDataCache.isOwnedByMe(groupInfo) && bottomContent.getVisibility() == View.GONE;
        if (ignore) {
            return;
        }
        // 200 is treated as success; any other code shows the failure panel with that code.
        if (event.getResultCode() == 200) {
            llNoticeLoadFailed.setVisibility(View.GONE);
            llNoticeContent.setVisibility(View.VISIBLE);
            groupInfo = groupInfo1;
            refreshEditState();
        } else {
            showLoadFailed(event.getResultCode());
        }
    }


    /**
     * 对时间进行格式化
     *
     */
    public String getFormattedText(String noticeEditorTime) {
        // Empty or null input gives "" without calling DateFormatUtil.
        String aiMsgTimeFormat = "";
        if (TextUtils.isEmpty(noticeEditorTime)) {
            return aiMsgTimeFormat;
        }
        aiMsgTimeFormat = DateFormatUtil.getAiMsgTimeFormat(noticeEditorTime);
        return aiMsgTimeFormat;
    }


    /**
     * 获取公告编辑者的显示名称
     *
     */
    public String getNoticeEditorDisplayName() {
        // Falls back to the group owner when no editor is set; at least one of the two URIs must
        // be non-null.
        String noticeEditorUri = groupInfo.noticeEditorUri;
        if (TextUtils.isEmpty(noticeEditorUri)) {
            // 编辑者为空时取群主uri
            noticeEditorUri = groupInfo.groupOwnerUri;
        }
        // Example: "sip:1001" with no domain part becomes "1001", which is then appended directly
        // to the name.
        noticeEditorUri = noticeEditorUri.replace("sip:", "").replace(SipDeviceUtil.COMPANY_DOMAIN, "");
        // The name field used depends on MainService.isSdCardReady.
        if (MainService.isSdCardReady()) {
            return groupInfo.noticeEditorName + noticeEditorUri;
        }

        return groupInfo.noticeEditorNameEn + noticeEditorUri;
    }

    /**
     * Same editor-or-owner fallback as the display name, used to load the portrait.
     */
    public String getNoticeOwnerUri() {
        String uri;
        if (TextUtils.isEmpty(groupInfo.noticeEditorUri)) {
            uri = groupInfo.groupOwnerUri;
        } else {
            uri = groupInfo.noticeEditorUri;
        }
        return uri;
    }

    /**
     * In seconds, as scheduleTimeout uses it.
     */
    private final int TIME_OUT = 60;

    /**
     * Private, so only this activity posts or receives it; it carries the group URI for the same
     * filter the other handlers use.
     */
    private class TimeoutEvent extends BaseMsgEvent {

        public TimeoutEvent(String sessionUri) {
            super(sessionUri);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCheckGroupBulletinTimeOut(TimeoutEvent event) {
        UcsLogger.logInfo(tag, "dealCheckGroupBulletinTimeOut...");
        if (!event.getSessionUri().equals(groupInfo.groupUri)) {
            return;
        }
        hideProgressDialog();
        cancelTimeoutTimer();
        // A timeout reuses the failure panel with code 408.
        showLoadFailed(408);
    }

    /**
     * Each call adds another task to the same single-thread executor. The task posts from that
     * thread, and ThreadMode.MAIN delivers the event on the UI thread.
     */
    private void scheduleTimeout() {
        if (timeoutExecutor == null) {
            timeoutExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(tag));
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TimeoutEvent(groupInfo.groupUri));
            }
        };
        timeoutExecutor.schedule(timerTask, TIME_OUT, TimeUnit.SECONDS);
    }

    private void cancelTimeoutTimer() {
        if (timeoutExecutor != null) {
            // shutdownNow drops every pending task at once, so a single cancel covers timeouts
            // scheduled more than once.
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
    }

    /**
     * Only back remains usable besides the retry button on the failure panel.
     */
    private void showLoadFailed(int result) {
        llNoticeLoadFailed.setVisibility(View.VISIBLE);
        tvNoticeLoadFailedTip.setText(String.format(this.getString(R.string.str_group_notice_download_fail), result));
        llNoticeContent.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvPublish.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
    }

    private TextView btnNoticeRefresh;
}
