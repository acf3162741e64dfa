/*
 * Shows one booked conference: it receives a summary through a shared cache, draws it at once,
 * then asks the conference manager for fresh details and redraws when the result event arrives.
 * Clicks lead to joining, the member list, a QR-code screen, forwarding the conference as a chat
 * message, or a creator-only menu to modify or cancel. Results come back asynchronously as
 * EventBus events handled on the main thread: detail and cancel results, a contact-choice result
 * for forwarding, a close request and a mute change that triggers a new query. The conference
 * fields read from the intent are shared by every request built here.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.ucsp.bean.ConfCallMemberBriefInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfMuteEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.DataCache;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.dialog.AppointmentQuitDialog;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingDetailActivity extends PermissionDialogActivity implements View.OnClickListener {
    private static final String TAG = "MeetingDetailActivity";

    // 发起人
    private TextView initiatorView;
    // 列表控件
    private RelativeLayout participantsLayout;
    /**
     * Shows the member count from the string resource, formatted with the size of the member list.
     */
    private TextView participantsCountView;

    // 与会人员
    private TextView participantsView;
    // 提醒时间
    private TextView remindTimeView;


    /**
     * Full-screen overlay holding the modify and cancel entries. Tapping outside the entries or
     * pressing back hides it.
     */
    private RelativeLayout moreDialogLayout;
    TextView modifyConfView;
    TextView cancelConfView;

    /**
     * Visible only when the reservation status is "2"; otherwise set to INVISIBLE, so it still
     * takes up layout space.
     */
    private TextView joinMeetingView;

    /**
     * Hidden by the layout until status "3" or "4" shows it with the canceled or ended text.
     */
    private TextView meetingUnableView;

    private RelativeLayout shareLayout;
    private View shotLineView;
    private RelativeLayout scanCodeLayout;
    private ImageView moreOptionsView;
    private ImageView backButton;

    /**
     * Summary being shown. It is first the cached copy from the launcher and is replaced by the
     * first entry of each successful detail result.
     */
    private ConfCallBriefInfo confBriefInfo;

    /**
     * Never null after a summary is read, since a missing call ID becomes "". confId and confUri
     * keep whatever the summary holds, null included.
     */
    private String callId;
    private String confId;
    private String confUri;
    /**
     * Passed through unchanged from the launch intent into the detail query, together with chatUri
     * and chatName. It defaults to 0 when the extra is absent.
     */
    private int enterDetailType;
    private String chatUri;
    private String chatName;

    private Dialog confDialog = null;

    /**
     * Must run before readIntentData and requestDetail, because bindDetail writes into every view
     * found here. This activity handles all click listeners itself and dispatches on the view ID
     * in onClick.
     */
    private void initViews() {
        // 横幅主题
        titleView = findViewById(R.id.tv_detail_title);
        // 时间信息
        dateView = findViewById(R.id.tv_detail_date);
        startTimeView = findViewById(R.id.tv_detail_start_time);
        endTimeView = findViewById(R.id.tv_detail_end_time);
        timeIntervalView = findViewById(R.id.tv_detail_time_interval);
        dateMoreView = findViewById(R.id.tv_detail_date_more);

        // 会议信息
        // 会议号码
        meetingIdView = findViewById(R.id.tv_meeting_id);
        // 会议密码
        meetingPwdView = findViewById(R.id.tv_meeting_pwd);
        // 发起人
        initiatorView = findViewById(R.id.tv_meeting_initiator);
        // 列表控件
        participantsLayout = findViewById(R.id.rl_meeting_participants);
        participantsCountView = findViewById(R.id.tv_meeting_participants_count);

        // 与会人员
        participantsView = findViewById(R.id.tv_meeting_participants);
        // 提醒时间
        remindTimeView = findViewById(R.id.tv_remind_time);

        joinMeetingView = findViewById(R.id.tv_join_meeting);
        meetingUnableView = findViewById(R.id.tv_meeting_unable);
        shareLayout = findViewById(R.id.rl_meeting_share);
        shotLineView = findViewById(R.id.v_shot_line);
        scanCodeLayout = findViewById(R.id.rl_meeting_scan_code);
        moreOptionsView = findViewById(R.id.iv_more_options);
        backButton = findViewById(R.id.btn_back);

        moreDialogLayout = findViewById(R.id.rl_more_dlg);
        modifyConfView = findViewById(R.id.tv_modify_conf);
        cancelConfView = findViewById(R.id.tv_cancel_conf);

        participantsLayout.setOnClickListener(this);
        joinMeetingView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        scanCodeLayout.setOnClickListener(this);
        moreOptionsView.setOnClickListener(this);
        moreDialogLayout.setOnClickListener(this);
        modifyConfView.setOnClickListener(this);
        cancelConfView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Found last but still before any binding. It is the container that is hidden together
        // with the interval text when there is no end time.
        timeIntervalLayout = findViewById(R.id.fl_detail_time_interval);
    }

    /**
     * Returns false and starts nothing when the summary is null. The summary goes into DataCache
     * under "key_conf_info" instead of into the intent, and readIntentData takes it back out.
     * NEW_TASK lets a non-activity context start the screen. CLEAR_TOP brings back an existing
     * instance in the task, closing the activities above it.
     */
    public static boolean startMeetingDetail(Context context, ConfCallBriefInfo confCallBriefInfo, int enterDetailType, String chatUri, String chatName) {
        UcsLogger.logDebug(TAG, "startMeetingDetailActivity confCallBriefInfo:" + confCallBriefInfo +
                " enterDetailType:" + enterDetailType + " chatUri:" + chatUri + " chatName:" + chatName);
        if (confCallBriefInfo == null) {
            return false;
        }
        DataCache.getInstance().put("key_conf_info", confCallBriefInfo);
        Intent intent = new Intent(context, MeetingDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_conf_enter_detail_type", enterDetailType);
        intent.putExtra("key_conf_chat_uri", chatUri);
        intent.putExtra("key_conf_chat_name", chatName);
        context.startActivity(intent);

        return true;
    }

    /**
     * Copies the IDs and the texts already shown on this screen, not the summary fields, so the QR
     * screen shows exactly what bindDetail last wrote.
     */
    public void openQrCode() {
        Intent intent = new Intent(MeetingDetailActivity.this, MeetingQrCodeActivity.class);
        intent.putExtra("key_call_id", callId);
        intent.putExtra("key_conf_id", confId);
        intent.putExtra("key_conf_uri", confUri);
        intent.putExtra("key_conf_name", titleView.getText());
        intent.putExtra("key_conf_initiator", initiatorView.getText());
        intent.putExtra("key_conf_start_time", startTimeView.getText());
        intent.putExtra("key_conf_time_interval", timeIntervalView.getText());
        intent.putExtra("key_conf_end_time", endTimeView.getText());
        intent.putExtra("key_conf_date_more", dateMoreView.getText());
        intent.putExtra("key_conf_date", dateView.getText());
        startActivity(intent);
    }

    /**
     * Declared after the methods but assigned in initViews, like the fields above.
     */
    private FrameLayout timeIntervalLayout;
    //时间
    private TextView dateView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView timeIntervalView;
    private TextView dateMoreView;
    //会议号码
    private TextView meetingIdView;
    //会议密码
    private TextView meetingPwdView;

    private TextView titleView;

    /**
     * Takes the summary from the cache and then removes the entry, so each startMeetingDetail call
     * hands over one summary. If the cache has nothing, the IDs stay null and only the server
     * query can fill the screen.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        enterDetailType = intent.getIntExtra("key_conf_enter_detail_type", 0);
        chatUri = intent.getStringExtra("key_conf_chat_uri");
        chatName = intent.getStringExtra("key_conf_chat_name");
        confBriefInfo = (ConfCallBriefInfo)DataCache.getInstance().get("key_conf_info");
        DataCache.getInstance().remove("key_conf_info");

        if (confBriefInfo != null) {
            callId = confBriefInfo.callID == null ? "" : confBriefInfo.callID;
            confId = confBriefInfo.confID;
            confUri = confBriefInfo.confUri;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);

        initViews();

        readIntentData();
        ConfLog.logInfo(TAG, "onCreate callId:" + callId + " confId:" + confId + " confUri:" + confUri);
        // Runs before EventBus registration, with the cached summary already drawn if present.
        requestDetail();

        EventBus.getDefault().register(this);
    }

    /**
     * Draws the cached summary right away so the screen is not blank while waiting. It then shows
     * the wait indicator and sends a detail query, which runs even when no summary exists, using
     * null or empty IDs. The answer arrives as a CallConfManageNotifyEvent of type 4.
     */
    private void requestDetail() {
        if (confBriefInfo != null) {
            bindDetail();
        }

        showDealingWait();

        CallConferenceBook andQueryDetail = new CallConferenceBook();
        andQueryDetail.callID = callId;
        andQueryDetail.confID = confId;
        andQueryDetail.confUri = confUri;
        andQueryDetail.enterDetailType = enterDetailType;
        andQueryDetail.chatUri = chatUri;
        andQueryDetail.chatName = chatName;
        UcspManager.getInstance().getConfDetail(andQueryDetail);
    }

    /**
     * Rebuilds every field from confBriefInfo and assumes it is non-null. It runs once from the
     * cache and again for each successful query or mute-triggered refresh.
     */
    private void bindDetail() {
        UcsLogger.logDebug(TAG, "callBriefInfo info :" + new Gson().toJson(confBriefInfo));
        titleView.setText(confBriefInfo.confName);
        timeIntervalView.setText(TimePickerUtils.formatDuration(confBriefInfo.bookDuration));
        meetingIdView.setText(confBriefInfo.confUri);
        meetingPwdView.setText(confBriefInfo.confPassword);
        initiatorView.setText(confBriefInfo.createrName.getShowName() + confBriefInfo.createrUri);
        // notifyTime is the reminder's minutes before the start, as booked: named as the booking screen names it.
        remindTimeView.setText(getResources().getStringArray(R.array.conference_select_reminder_time)[UcspManager.getInstance().toAppointMeetingBean(confBriefInfo).getRemidTimePopPosition()]);
        try {
            // The start date and time are taken from creatTime. A ParseException skips the rest of
            // this block, so the end time, participants and count keep their old text, while the
            // status-based visibility below still runs.
            long start = TimeUtil.convertGMTTime(confBriefInfo.creatTime);
            dateView.setText(TimePickerUtils.formatDateWithWeek(start));
            startTimeView.setText(TimePickerUtils.formatHourMinute(start));

            // With no end time, the interval, end time, day-offset label and interval container
            // are all hidden. Only the day-offset label is set back to visible in the other
            // branch.
            if (!TextUtils.isEmpty(confBriefInfo.endTime)) {
                long end = TimeUtil.convertGMTTime(confBriefInfo.endTime);
                endTimeView.setText(TimePickerUtils.formatHourMinute(end));
                dateMoreView.setText(TimePickerUtils.getDayOffsetLabel(start, end));
                dateMoreView.setVisibility(View.VISIBLE);
            } else {
                timeIntervalView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                dateMoreView.setVisibility(View.GONE);
                timeIntervalLayout.setVisibility(View.GONE);
            }
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            for (ConfCallMemberBriefInfo member : confBriefInfo.memberInfoList) {
                buffer.append(member.memberName.getShowName() + member.memberIdMsg);
                // Adds a comma after every member except the last. For three members i runs 0, 1,
                // 2 against size - 1 = 2, giving "a,b,c".
                if (i != confBriefInfo.memberInfoList.size() - 1) {
                    buffer.append(",");
                }
                i++;
            }
            participantsView.setText(buffer.toString());
            participantsCountView.setText(getString(R.string.ucsp_participants_count, confBriefInfo.memberInfoList.size()));

        } catch (ParseException e) {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "loadData ParseException of callBriefInfo.creatTime:" + confBriefInfo.creatTime);
        }

        if ("2".equals(confBriefInfo.reservStatus)) {
            joinMeetingView.setVisibility(View.VISIBLE);
        } else {
            joinMeetingView.setVisibility(View.INVISIBLE);
        }

        // The menu button appears only when three conditions all hold: modification is allowed,
        // the status is "1", and the logged-in account is the creator. Nothing here hides it
        // again.
        if (!ConfCallBriefInfo.ALLOW_NOT_MODIFY.equals(confBriefInfo.allowModify)
                && "1".equals(confBriefInfo.reservStatus)
                && MainService.getAccountNumber().equals(confBriefInfo.createrUri)) {
            moreOptionsView.setVisibility(View.VISIBLE);
        }

        // Statuses "1" and "2" show share, scan and the divider. "3" and "4" hide them and show
        // the canceled or ended text. Any other status leaves their visibility as it was.
        if ("2".equals(confBriefInfo.reservStatus) ||
                "1".equals(confBriefInfo.reservStatus)) {
            shareLayout.setVisibility(View.VISIBLE);
            scanCodeLayout.setVisibility(View.VISIBLE);
            shotLineView.setVisibility(View.VISIBLE);
        } else if ("3".equals(confBriefInfo.reservStatus)) {
            shareLayout.setVisibility(View.GONE);
            scanCodeLayout.setVisibility(View.GONE);
            shotLineView.setVisibility(View.GONE);
            meetingUnableView.setVisibility(View.VISIBLE);
            meetingUnableView.setText(R.string.conf_meeting_canceled);
        } else if ("4".equals(confBriefInfo.reservStatus)) {
            shareLayout.setVisibility(View.GONE);
            scanCodeLayout.setVisibility(View.GONE);
            shotLineView.setVisibility(View.GONE);
            meetingUnableView.setVisibility(View.VISIBLE);
            meetingUnableView.setText(R.string.conf_meeting_ended);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Opens the member list only when there is at least one member. The creator URI is passed
        // along so the converted list can mark the creator.
        if (id == R.id.rl_meeting_participants) {
            if (confBriefInfo == null || confBriefInfo.memberInfoList == null || confBriefInfo.memberInfoList.size() == 0) {
                return;
            }
            AppointmentMeetingArticipantsActivity.start(this, UcspManager.getInstance().toBookMeetingMembers(confBriefInfo.createrUri, confBriefInfo.memberInfoList));
        } else if (id == R.id.tv_join_meeting) {
            if (confBriefInfo == null) {
                return;
            }

            // Stops here if the required permissions are not all granted. Joining is also refused
            // with a toast when a conference is in progress and its activity is open.
            if (!checkRequiredPermissions(2)) {
                return;
            }

            if (UcspManager.getInstance().isMeeting() && UcspManager.getInstance().isConfActivityOpen()) {
                ConfLog.logInfo(TAG, "onClick join meeting isMeeting:" + UcspManager.getInstance().isMeeting() + " hasOpenActivity:" + UcspManager.getInstance().isConfActivityOpen());
                ToastUtil.postShortToast(getString(R.string.sipvoicechattingHasEvoke));
                return;
            }
            String uriPwd = confBriefInfo.confUri;

            // The password, if any, is appended after a "*". For example, URI "8001" with password
            // "123" dials "8001*123", and an empty password dials just "8001".
            if (!TextUtils.isEmpty(confBriefInfo.confPassword)) {
                uriPwd = uriPwd + "*" + confBriefInfo.confPassword;
            }
            // When checkAndHandOffConf reports a handoff, the join is posted to the view's queue
            // and runs 1.5 s later. Otherwise it runs at once with the same arguments.
            if (UcspManager.getInstance().checkAndHandOffConf()) {
                final String uri = uriPwd;
                view.postDelayed(() -> MeetingDetailActivity.this.joinMeeting(uri), 1500);
            } else {
                UcspManager.getInstance().joinConf(2, uriPwd, 4, confBriefInfo.confName);
            }
        } else if (id == R.id.iv_more_options) {
            if (confBriefInfo == null) {
                return;
            }

            // The menu opens only for status "1", even though the button is visible.
            if ("1".equals(confBriefInfo.reservStatus)) {
                moreDialogLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.rl_meeting_share) {
            // Builds a conference message and opens the contact chooser for forwarding. The choice
            // comes back in dealChoseContactEvent.
            checkFlowWindowPermission();
        } else if (id == R.id.rl_meeting_scan_code) {
            openQrCode();
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.rl_more_dlg) {
            moreDialogLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_modify_conf) {
            moreDialogLayout.setVisibility(View.GONE);
            if (confBriefInfo == null) {
                return;
            }
            UcspAppointmentMeetingActivity.openModify(this, confBriefInfo);
        } else if (id == R.id.tv_cancel_conf) {
            moreDialogLayout.setVisibility(View.GONE);
            showCancelDialog();
        }
    }

    /**
     * Reads confName when the delayed call fires, so a detail refresh during the 1.5 s delay
     * changes the name that is passed.
     */
    private void joinMeeting(String uri) {
        UcspManager.getInstance().joinConf(2, uri, 4, confBriefInfo.confName);
    }


    @Override
    public void onBackPressed() {
        // A back press while the menu is open only closes the menu.
        if (moreDialogLayout.getVisibility() == View.VISIBLE) {
            moreDialogLayout.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so no events reach this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);

        if (confDialog != null) {
            confDialog.dismiss();
            confDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(CallConfManageNotifyEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        CallConfManageNotifyPara para = event.callConfManageNotifyPara;

        if (event == null || para == null) {
            return;
        }

        // 4: conference detail query result, 2: cancel result
        if (para.aNotifyType == 4) {
            // Both result types clear the wait indicator shown by requestDetail or cancelMeeting
            // before anything else. Any other notify type is ignored.
            dismissProgressAndTimeout();
            // A failed query or a missing or empty list shows the result code and closes the screen.
            if (!para.success
                    || para.confInfoList == null || para.confInfoList.isEmpty()) {
                ToastUtil.showShortToast(this, getString(R.string.conf_get_meeting_details_failed, para.result));
                finish();
                return;
            }

            // Only the first returned conference is used, even if the list has more than one
            // entry.
            confBriefInfo = para.confInfoList.get(0);
            bindDetail();
        } else if (para.aNotifyType == 2) {
            dismissProgressAndTimeout();
            // A successful cancel closes the screen. Results 425 and 426 get their own messages
            // for conferences that have ended or already begun, and any other code is shown in a
            // generic failure text.
            if (para.success) {
                finish();
            } else if (para.result == 425) {
                ToastUtil.showShortToast(this, getString(R.string.conf_end_cannot_be_canceled));
            } else if (para.result == 426) {
                ToastUtil.showShortToast(this, getString(R.string.conf_begin_cannot_be_canceled));
            } else {
                ToastUtil.showShortToast(this, getString(R.string.conf_cancel_meeting_failed, para.result));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMeetingMemberEvent(MeetingMemberEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        // Only CLOSE_ACTION is handled. Any other member event type is logged and ignored.
        if (event.type == MeetingMemberEvent.TYPE.CLOSE_ACTION) {
            finish();
        }
    }

    /**
     * The confirm button sends the cancel request and the other button just closes the dialog. The
     * outcome arrives later as a type-2 notify event.
     */
    private void showCancelDialog() {
        ConfLog.logInfo(TAG, "showCancelDialog");
        AppointmentQuitDialog dialog = new AppointmentQuitDialog(this);
        dialog.showContent(getString(R.string.conf_whether_cancel_meeting));
        dialog.showCancelButton(getString(R.string.conf_not_cancelled));
        dialog.showSureButton(getString(R.string.conf_cancel_meeting));
        dialog.setSureClickListener(view -> cancelMeeting(dialog, view));
        dialog.setCancelClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
    }

    /**
     * Sends the stored IDs plus the current name, then swaps the dialog for the wait indicator. It
     * assumes confBriefInfo is non-null, which holds on the menu path because the menu opens only
     * after a status check.
     */
    private void cancelMeeting(AppointmentQuitDialog dialog, View view) {
        CallConferenceBook callConferenceBook = new CallConferenceBook();
        callConferenceBook.callID = callId;
        callConferenceBook.confID = confId;
        callConferenceBook.confUri = confUri;
        callConferenceBook.conferenceName = confBriefInfo.confName;
        UcspManager.getInstance().cancelReservedConference(callConferenceBook);
        dialog.dismiss();
        showDealingWait();
    }

    /**
     * The unused view parameter lets the method fit the dialog's click-listener shape through a
     * method call in a lambda.
     */
    private static void dismissDialog(AppointmentQuitDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Converts the summary into forward content. If the conversion returns null, the message still
     * goes out with empty content. The message uses a fresh unique ID and the chooser is tagged
     * "ConfDetail", which the result handler checks.
     */
    public void checkFlowWindowPermission() {
        ImMessage message = new ImMessage();
        String content = "";
        ConfMsgContent msgConfContent = ConfMsgContent.changeToForwardConfMsgContent(confBriefInfo);
        if (msgConfContent != null) {
            content = new Gson().toJson(msgConfContent);
            UcsLogger.logDebug(TAG, "forwardMessage content:" + msgConfContent);
        }
        message.messageType = 35;
        message.sdkMsgType = 37;
        message.subContent = content;
        message.messageId = StringUtils.getUniqueStrId();
        ArrayList<ImMessage> list = new ArrayList<>();
        list.add(message);
        MessageHelper.chooseForwardContacts("ConfDetail", list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChoseContactEvent(ChoseResultEvent event) {
        UcsLogger.logDebug(TAG, "dealChoseContactEvent event:" + event);
        if (event == null) {
            return;
        }
        String session = event.getSessionUri();

        if (TextUtils.isEmpty(session)) {
            return;
        }
        // Ignores choices made for other screens, since every subscriber to ChoseResultEvent
        // receives the event. Only type 103 forwards the message to the chosen URIs and records
        // the share.
        if (!session.equals("ConfDetail")) {
            return;
        }

        if(event.getType() == 103){

            MessageHelper.forwardMessages("",event.getData(),event.getUriNames(),null);
            reportShare(event.getUriNames());
        }
    }

    /**
     * Reports a share with type "1", the conference URI and name, and the sharer's cached display
     * name plus a sort name from the user URI, along with the chosen recipients.
     */
    private void reportShare(Map<String, String> uriNames){
        if(confBriefInfo == null){
            return;
        }
        ConfInfo confInfo = new ConfInfo();
        confInfo.shareType = String.valueOf(1);
        confInfo.confUri = confUri;
        confInfo.confName = confBriefInfo.confName;
        confInfo.shareNameCN = GroupNameUtil.getSelfCachedName();
        confInfo.shareNameEN = GroupNameUtil.getSortName(MainService.getUserUri());
        MonitorManager.getInstance().confShareTrace(confInfo, uriNames);
    }

    /**
     * Any mute event redraws from the current summary and sends a new detail query, showing the
     * wait indicator again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfMuteEvent event) {
        requestDetail();
    }

}
