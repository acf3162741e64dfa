/*
 * Shows a conference QR code screen: meeting details arrive as Intent extras and are written into
 * the layout, then the QR code is requested from UcspManager while a wait dialog shows. The answer
 * comes back as a MeetingQrCodeEvent on the EventBus, which loads the image and reveals the
 * send-to-chat button. That button starts a forward tagged "ConfQrCode", and the matching
 * ChoseResultEvent snapshots the meeting info layout to a bitmap, sends it to the chosen URIs and
 * reports a share trace. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.ConfInfo;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent;
import com.talletia.softda.sdk_ucsp.event.ConfMuteEvent;
import com.talletia.softda.sdk_ucsp.event.MeetingQrCodeEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.ImageUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingQrCodeActivity extends UcsActivity implements View.OnClickListener {
    private static final String TAG = "MeetingQrCodeActivity";
    /**
     * Holds this activity; sendMeetingInfo uses it as the Context for its toasts.
     */
    private Context context;

    /**
     * Taken from the first entry of a type-4 conference notify list and read only by
     * updateConfTime.
     */
    private ConfCallBriefInfo confBriefInfo;
    //会议基本信息布局
    private RelativeLayout meetingInfoLayout;
    //会议标题
    private TextView titleText;
    private TextView initiatorText;
    private TextView dateText;
    private TextView startTimeText;
    private TextView timeIntervalText;
    private TextView endTimeText;
    private TextView dateMoreText;
    private ImageView qrCodeImage;
    private TextView sendToChatText;
    private TextView icenterLogoText;
    private TextView qrCodeTipsText;
    //返回按钮
    private ImageView backButton;
    /**
     * Dismissed and cleared in onDestroy when it is not null.
     */
    private Dialog dialog;

    /**
     * These ten strings are copied from Intent extras before any view is filled or any request is
     * made; an extra that is absent leaves its field null.
     */
    private String callId;
    private String confId;
    private String confUri;
    private String confName;
    private String initiator;
    private String date;
    private String startTime;
    private String confTimeInterval;
    private String confEndTime;
    private String confDateMore;

    /**
     * 生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_qr_code);
        context = this;
        // Must run first: the view setup writes these fields into text views, and the QR request
        // sends callId, confUri and confId.
        unregisterScreenShotReceiver();
        ConfLog.logInfo(TAG, "onCreate callId:" + callId
                + " confId:" + confId + " confUri:" + confUri);
        checkFlowWindowPermission();
        // Runs after the views are bound because its failure path shows a toast and its success
        // path ends in dealEvent(MeetingQrCodeEvent), which writes into qrCodeImage.
        handleRequestTimeout();
        // Lets the four dealEvent methods receive events; onDestroy removes this registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads each extra by its string key, so the launching code must use the same keys.
     */
    private void unregisterScreenShotReceiver() {
        Intent intent = getIntent();
        callId = intent.getStringExtra("key_call_id");
        confId = intent.getStringExtra("key_conf_id");
        confUri = intent.getStringExtra("key_conf_uri");
        confName = intent.getStringExtra("key_conf_name");
        initiator = intent.getStringExtra("key_conf_initiator");
        date = intent.getStringExtra("key_conf_date");
        startTime = intent.getStringExtra("key_conf_start_time");
        confTimeInterval = intent.getStringExtra("key_conf_time_interval");
        confEndTime = intent.getStringExtra("key_conf_end_time");
        confDateMore = intent.getStringExtra("key_conf_date_more");
    }

    /**
     * Shows the wait dialog, then asks UcspManager for the QR code. A normal reply arrives later
     * as a MeetingQrCodeEvent, which dismisses the wait; only an SdkException thrown by the call
     * itself is handled here.
     */
    private void handleRequestTimeout() {
        showDealingWait(); //显示等待框
        CallConferenceBook conferenceBook = new CallConferenceBook();
        conferenceBook.callID = callId;
        conferenceBook.confID =confId;
        conferenceBook.confUri = confUri;
        try {
            //请求会议二维码
            UcspManager.getInstance().getMeetingQRCode(callId, confUri, confId);
        } catch (SdkException e) {
            // The wait dialog is dismissed here and the toast shows code 0, which marks a local
            // failure rather than a server result code.
            dismissProgressAndTimeout();
            // 请求二维码失败提示
            showQrCodeError(0);
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, fills the texts from the Intent fields and sets click listeners.
     */
    private void checkFlowWindowPermission(){
        //初始化控件
        backButton = (ImageView)findViewById(R.id.btn_back);
        meetingInfoLayout = (RelativeLayout) findViewById(R.id.rl_meeting_info);
        titleText = (TextView)findViewById(R.id.tv_meeting_title);
        initiatorText = (TextView)findViewById(R.id.tv_meeting_initiator);
        dateText = (TextView)findViewById(R.id.tv_meeting_date);
        startTimeText = (TextView)findViewById(R.id.tv_detail_start_time);
        timeIntervalText = (TextView)findViewById(R.id.tv_detail_time_interval);
        endTimeText = (TextView)findViewById(R.id.tv_detail_end_time);
        dateMoreText = (TextView) findViewById(R.id.tv_detail_date_more);
        qrCodeImage = (ImageView)findViewById(R.id.iv_meeting_qr_code);
        sendToChatText = (TextView) findViewById(R.id.tv_send_to_chat);
        icenterLogoText = (TextView) findViewById(R.id.iv_meeting_icenter_logo);
        qrCodeTipsText = (TextView) findViewById(R.id.tv_meeting_qr_code_tips);
        // Both template strings get the same one of two fixed names, chosen by whether MainService
        // reports the SD card as ready.
        boolean sdCardReady = MainService.isSdCardReady();
        String logo = sdCardReady ? String.format(getString(R.string.conf_icenter_meeting), "翼企办公")
                : String.format(getString(R.string.conf_icenter_meeting), "eTeam");
        icenterLogoText.setText(logo);
        String qrTips = sdCardReady ? String.format(getString(R.string.conf_qr_code_tips), "翼企办公")
                : String.format(getString(R.string.conf_qr_code_tips), "eTeam");
        qrCodeTipsText.setText(qrTips);
        titleText.setText(confName);
        // The initiator line is the conf_initiator resource text followed directly by the
        // initiator value.
        initiatorText.setText(getString(R.string.conf_initiator) + initiator);
        dateText.setText(date);
        startTimeText.setText(startTime);
        timeIntervalText.setText(confTimeInterval);
        endTimeText.setText(confEndTime);
        dateMoreText.setText(confDateMore);
        //设置控件的点击事件
        backButton.setOnClickListener(this);
        sendToChatText.setOnClickListener(this);
    }

    /**
     * 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity or keeping a
        // reference to it.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back and send-to-chat ids are handled; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.tv_send_to_chat) {
            this.execute2();
        }
    }

    /**
     * Builds one ImMessage with type 1, SDK type 3 and a fresh unique id, and hands it to
     * MessageHelper.forwardMessages under the session key "ConfQrCode", then clears the forward
     * messages. The chosen recipients come back as a ChoseResultEvent carrying the same key, and
     * dealEvent only acts on that key, so the two strings must stay equal.
     */
    public void execute2() {
        ImMessage imMessage = new ImMessage();
        imMessage.messageType = 1;
        imMessage.sdkMsgType = 3;
        imMessage.messageId = StringUtils.getUniqueStrId();
        ArrayList<ImMessage> list = new ArrayList<>();
        list.add(imMessage);
        MessageHelper.forwardMessages("ConfQrCode", list);
        MessageHelper.clearForwardMessages();
    }

    /**
     * 发送会议信息
     *
     */
    private void sendMeetingInfo(Map<String, String> uriNameMap) {
        // The layout gets a capture background and 10dp side margins, is drawn to a bitmap, and
        // then gets zero margins and the on-screen background back. The capture has to sit between
        // these two steps. For example, at a density of 3.0, 10dp becomes 30 pixels; the float
        // result is truncated by the int cast.
        meetingInfoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_meeting_qr_code_bg));
        DisplayMetrics outMetrics = meetingInfoLayout.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                meetingInfoLayout.getLayoutParams();
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, outMetrics);
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, outMetrics);
        meetingInfoLayout.setLayoutParams(layoutParams);
        Bitmap viewBitmap = ImageUtils.getViewBitmap(meetingInfoLayout); // 获取截屏
        layoutParams = (RelativeLayout.LayoutParams) meetingInfoLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        meetingInfoLayout.setLayoutParams(layoutParams);
        meetingInfoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.ucsp_qr_code_bg));
        // This check comes after the layout is restored, so the visible screen goes back to normal
        // even when nothing can be sent.
        if (viewBitmap == null || uriNameMap == null) {
            ConfLog.logInfo(TAG, "sendMeetingInfo bitmap:" + viewBitmap + " uriNameMap:" + uriNameMap);
            ToastUtil.showShortToastRes(context, R.string.backstage_send_file_fail);
            return;
        }
        // Only the map keys (recipient URIs) are used as targets here; the whole map is passed on
        // to reportShareTrace.
        List<String> uriList = new ArrayList<>();
        uriList.addAll(uriNameMap.keySet());
        // The boolean result only chooses between the success toast and the failure toast.
        boolean isSuccess = MessageHelper.sendBitmapImage("", viewBitmap, uriList, false, false, 0, 0);
        ConfLog.logInfo(TAG, "sendMeetingInfo isSuccess:" + isSuccess);
        if (isSuccess) {
            ToastUtil.showShortToastRes(context, R.string.msg_already_send);
        } else {
            ToastUtil.showShortToastRes(context, R.string.backstage_send_file_fail);
        }
    }

    /**
     * 已经选择通讯录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ChoseResultEvent event) {
        // Other screens can post ChoseResultEvent for their own forwards. Only a session URI equal
        // to "ConfQrCode", which execute2 set, sends the image and reports the share. The trace
        // runs even when the send fails.
        ConfLog.logInfo(TAG, "dealChoseContactEvent event:" + event);
        if (event == null) {
            return;
        }
        String sessionUri = event.getSessionUri();
        if (TextUtils.isEmpty(sessionUri)) {
            return;
        }
        if (!sessionUri.equals("ConfQrCode")) {
            return;
        }
        this.sendMeetingInfo(event.getUriNames());
        reportShareTrace(event.getUriNames());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(MeetingQrCodeEvent event) {
        ConfLog.logInfo(TAG, "dealEvent event:" + event);
        // Dismissing first clears the wait dialog for every outcome, including a null event.
        dismissProgressAndTimeout();
        if (event == null) {
            return;
        }
        int result = event.getResultCode();
        String imageUrl = event.getQrCodeUrl();
        // Only result codes 200 and 202 load the image, with no disk cache and pictures_no as the
        // fallback drawable. Only then is the send button made visible. Any other code goes to the
        // error toast.
        if (result == 200
                || result == 202) {
            ImageCacheUtil.loadImageNoDiskCache(this, imageUrl, R.drawable.pictures_no, qrCodeImage);
            sendToChatText.setVisibility(View.VISIBLE);
        } else {
            // 请求二维码失败提示
            showQrCodeError(result);
        }
    }

    /**
     * Appends the code in brackets to the failure text. For example, result 404 shows the message
     * followed by "[404]". Code 0 comes from the local SdkException path.
     */
    private void showQrCodeError(int result) {
        ToastUtil.showShortToast(this, getString(R.string.str_get_qr_code_fail)
                + "[" + result + "]");
    }

    /**
     * Subscribed but empty: mute events have no effect on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfMuteEvent event) {
    }

    /**
     * 分享二维码到聊天之后上报分享轨迹
     */
    private void reportShareTrace(Map<String, String> uriNames) {
        // Fills a ConfInfo with share type "2", this conference's URI and name, and the current
        // user's Chinese and English names from LoginUtil, and passes it with the recipient map to
        // MonitorManager.
        ConfInfo confInfo = new ConfInfo();
        confInfo.shareType = String.valueOf(2);
        confInfo.confUri = confUri;
        confInfo.confName = confName;
        confInfo.shareNameCN = LoginUtil.getChineseName();
        confInfo.shareNameEN = LoginUtil.getEnglishName();
        MonitorManager.getInstance().confShareTrace(confInfo, uriNames);
    }

    /**
     * 会议详情事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(CallConfManageNotifyEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        CallConfManageNotifyPara callConfManageNotifyPara = event.callConfManageNotifyPara;
        if (event == null || callConfManageNotifyPara == null) {
            return;
        }
        // Only notify type 4 is handled here; every other type returns before the wait dialog is
        // touched.
        int operation = callConfManageNotifyPara.aNotifyType;
        if (operation != 4) {
            return;
        }
        dismissProgressAndTimeout(); // 隐藏等待弹窗
        // Failure or a null or empty list shows the result code and closes the screen.
        if (!callConfManageNotifyPara.success || callConfManageNotifyPara.confInfoList == null
                || callConfManageNotifyPara.confInfoList.isEmpty()) {
            ToastUtil.showShortToast(this, getString(R.string.conf_get_meeting_details_failed,
                    callConfManageNotifyPara.result));
            this.finish();
            return;
        }
        // Only the first list entry is used, even when the list holds more than one.
        confBriefInfo = callConfManageNotifyPara.confInfoList.get(0);
        updateConfTime();
    }

    /**
     * Replaces the duration text with TimePickerUtils.formatDuration(bookDuration). When endTime
     * is non-empty, it parses the GMT string and shows it as hour and minute. An empty endTime
     * keeps the end time taken from the Intent. A ParseException is caught after the duration text
     * has already changed.
     */
    private void updateConfTime() {
        if (confBriefInfo == null) {
            return;
        }
        try {
            timeIntervalText.setText(TimePickerUtils.formatDuration(confBriefInfo
                    .bookDuration));
            if (!TextUtils.isEmpty(confBriefInfo.endTime)) {
                long convertGMTTime = TimeUtil.convertGMTTime(confBriefInfo.endTime);
                endTimeText.setText(TimePickerUtils.formatHourMinute(convertGMTTime));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
