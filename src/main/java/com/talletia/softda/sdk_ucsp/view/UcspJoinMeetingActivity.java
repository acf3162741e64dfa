/*
 * Lets the user join a meeting by number and set whether the microphone and camera open
 * automatically. The joinType extra picks the join route. onCreate reads the extras, binds views
 * and the text watcher, then fills the field from the extra or from a recently cached number; that
 * order matters because each step uses what the previous one set. Edits are capped at 64
 * characters and drive the join button's state. Joining checks permissions and any running
 * meeting, caches the number with a timestamp for type 1, and hands off to UcspManager. A close
 * event on EventBus finishes the page.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk_ucsp.event.ConfCloseJoinMeetingEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : join meeting.
 */
public class UcspJoinMeetingActivity extends PermissionDialogActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = "UcspJoinMeetingActivity";

    /**
     * Holds this activity; used as the context for the toast in onTextChanged.
     */
    private Context context;

    private TextView titleView;

    private TextView joinButton;

    private EditText numberEdit;

    private RelativeLayout clearLayout;

    /**
     * 0/1 flag shared with the instant-meeting page through the same preference key. Any value
     * other than 1 is treated as off.
     */
    private int micAutoOpen;

    private int cameraAutoOpen;

    private ImageView micImage;

    private ImageView cameraImage;

    /**
     * Read from the joinType extra, default 1. Value 1 joins through joinConf and caches the
     * number, 2 joins through joinConfTerminal, and any other value makes joinMeeting do nothing
     * after its checks.
     */
    private int joinType;

    /**
     * Number from the meetingNumber extra, possibly null. When non-empty it takes precedence over
     * the cached number.
     */
    private String meetingNumber;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucsp_join_meeting);
        UcsLogger.logDebug(TAG, "UcspJoinMeetingActivity onCreate");

        context = UcspJoinMeetingActivity.this;

        // Reads the extras that initData depends on, so it must come first.
        checkFlowWindowPermission();
        // Runs before initData so the watcher is already attached when initData calls setText.
        // That way the join button and clear area reflect a prefilled number.
        initViews();

        initData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(meetingNumber)){
            numberEdit.setText(meetingNumber);
            numberEdit.setSelection(meetingNumber.length());
        }
        micAutoOpen = PreferenceUtil.getInt("join_meeting_auto_open_mic_new",0);
        cameraAutoOpen = PreferenceUtil.getInt("join_meeting_auto_open_CAMERA_new",0);
        String joinNumberAndTime = PreferenceUtil.getString("join_meeting_number_and_time","");
        // The cache is consulted only when the intent supplied no number.
        if (!TextUtils.isEmpty(joinNumberAndTime)&&TextUtils.isEmpty(meetingNumber)) {
            // lastIndexOf splits on the final colon, so a stored "a:b:500" yields number "a:b" and
            // time 500.
            int separator = joinNumberAndTime.lastIndexOf(':');

            String cacheNumber = joinNumberAndTime.substring(0, separator);
            long cacheTime = Long.valueOf(joinNumberAndTime.substring(separator + 1));

            long currentTime = System.currentTimeMillis();
            long timeDifference = currentTime - cacheTime;
            // The result is multiplied by 3,600,000 ms below, so it is a lifetime in hours.
            int limitHour = JniNative.jniGetConfNumCache();
            ConfLog.logInfo(TAG, "initData getConfNumCache limitHour:" + limitHour);
            // An entry is restored only if it was saved strictly in the past and less than
            // limitHour hours ago. With limitHour 2 the window is 7,200,000 ms, so an entry saved
            // 3,600,000 ms ago is shown and one saved 7,200,000 ms ago is cleared; a timestamp at
            // or after now is also cleared.
            if ((timeDifference > 0 && timeDifference < limitHour * 60 * 60 * 1000) && !TextUtils.isEmpty(cacheNumber)) {
                numberEdit.setText(cacheNumber);
                numberEdit.setSelection(numberEdit.getText().length());
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                // Stale or number-less entries are wiped, so later opens skip this parsing.
                PreferenceUtil.setString("join_meeting_number_and_time", "");
            }
        }
        if(micAutoOpen == 1){
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }else{
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_off));
        }
        if(cameraAutoOpen == 1){
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }else{
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_off));
        }
    }

    private void checkFlowWindowPermission() {
        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent.
        joinType = intent.getIntExtra("joinType",1);
        meetingNumber = intent.getStringExtra("meetingNumber");
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title_name);
        joinButton = findViewById(R.id.btn_join_meeting);
        // The button starts unclickable, and updateJoinButton changes this after each edit based
        // on the field content.
        joinButton.setClickable(false);
        micImage = findViewById(R.id.iv_auto_open_mic);
        cameraImage = findViewById(R.id.iv_auto_open_camera);

        titleView.setText(R.string.ucsp_join_conf);

        numberEdit = findViewById(R.id.et_number);
        clearLayout = findViewById(R.id.rl_clear);

        // The activity itself is the watcher, so its text callbacks run for every change,
        // including programmatic setText calls.
        numberEdit.addTextChangedListener(this);

        micImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.btn_cancel) {
            finish();
        } else if (view.getId() == R.id.btn_join_meeting) {
            joinMeeting();
        } else if (view.getId() == R.id.iv_auto_open_camera) {
            toggleCameraAuto();
        } else if (view.getId() == R.id.iv_auto_open_mic) {
            toggleMicAuto();
        } else if (view.getId() == R.id.rl_clear) {
            // Emptying the field fires the watcher, which hides the clear area and disables the
            // join button.
            numberEdit.setText("");
        }
    }

    /**
     * Flips the shared 0/1 camera flag, persists it and redraws its icon. A stored value other
     * than 0 or 1 becomes 1 on the first tap.
     */
    private void toggleCameraAuto() {
        if (cameraAutoOpen == 1) {
            cameraAutoOpen = 0;
            PreferenceUtil.setInt("join_meeting_auto_open_CAMERA_new",cameraAutoOpen);
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_off));
        } else {
            cameraAutoOpen = 1;
            PreferenceUtil.setInt("join_meeting_auto_open_CAMERA_new",cameraAutoOpen);
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }
    }

    /**
     * Same flip, persist and redraw sequence for the microphone flag.
     */
    private void toggleMicAuto() {
        if (micAutoOpen == 1) {
            micAutoOpen = 0;
            PreferenceUtil.setInt("join_meeting_auto_open_mic_new",micAutoOpen);
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_off));
        } else {
            micAutoOpen = 1;
            PreferenceUtil.setInt("join_meeting_auto_open_mic_new",micAutoOpen);
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspJoinMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }
    }

    /**
     * Checks run in a fixed order: permissions via checkRequiredPermissions(2), then a non-empty
     * number, then no open conference screen. Each failure returns, and only the last one shows a
     * toast.
     */
    private void joinMeeting() {
        if (!checkRequiredPermissions(2)) {
            return;
        }
        String accessNumber = numberEdit.getText().toString();
        if (TextUtils.isEmpty(accessNumber)) {
            return;
        }

        if (UcspManager.getInstance().isMeeting() && UcspManager.getInstance().isConfActivityOpen()) {
            ToastUtil.postLongToastRes(R.string.conf_join_meeting_toast);
            return;
        }

        if (joinType == 1){ //视频会议
            // Stored as the number, a colon and the current epoch milliseconds, which is the
            // format initData parses. It is written before any join call is made.
            PreferenceUtil.setString("join_meeting_number_and_time",
                    accessNumber + ":" + String.valueOf(System.currentTimeMillis()));

            // When checkAndHandOffConf returns true, the join waits 1500 ms on the edit field's
            // handler. If the field is null it joins at once instead.
            if (UcspManager.getInstance().checkAndHandOffConf()) {
                if (null != numberEdit) {
                    numberEdit.postDelayed(() -> joinMeetingNow(accessNumber), 1500);
                } else {
                    UcspManager.getInstance().joinConf(2, accessNumber,
                            1,"");
                }
            } else {
                UcspManager.getInstance().joinConf(2, accessNumber,
                        1,"");
            }
        }else if (joinType == 2){//终端会议
            // Terminal joins do not write the number cache.
            UcspManager.getInstance().joinConfTerminal(2,accessNumber);
        }
    }

    /**
     * Run by the delayed post with the number captured when the tap was handled, so edits made
     * during the delay do not change what is joined.
     */
    private static void joinMeetingNow(String accessNumber) {

        UcspManager.getInstance().joinConf(2, accessNumber,
                1,"");
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Caps the field at 64 UTF-16 characters, so pasting 70 keeps the first 64. The nested
        // setText re-enters this method with length 64, which fails the check, so the trim runs
        // only once.
        if (charSequence.length() > 64) {
            numberEdit.setText(charSequence.toString().substring(0, 64));
            numberEdit.setSelection(64);
            ToastUtil.showShortToastRes(context, R.string.join_meeting_id_limit_tips);
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        updateJoinButton();
    }

    /**
     * An empty field disables joining, uses the pressed-style background and hides the clear area.
     * Any text, even spaces, enables it.
     */
    private void updateJoinButton() {
        String number = numberEdit.getText().toString();
        if (TextUtils.isEmpty(number)) {
            joinButton.setClickable(false);
            joinButton.setBackgroundResource(R.drawable.bg_conf_join_meeting_press);
            clearLayout.setVisibility(View.GONE);
        } else {
            joinButton.setClickable(true);
            joinButton.setBackgroundResource(R.drawable.bg_conf_join_meeting_selector);
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理事件
     *
     * @param notifyEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfCloseJoinMeetingEvent notifyEvent) {
        ConfLog.logInfo(TAG, "dealEvent " + notifyEvent);
        // Only non-null events whose isClose() is true finish the page.
        if (notifyEvent == null || !notifyEvent.isClose()) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed page stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
