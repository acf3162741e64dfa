/*
 * Lets the user start an instant meeting with an optional theme and choose whether the microphone
 * and camera open automatically. onCreate binds views and listeners first, then loads the two
 * saved switch states and the default theme hint. That order matters because the second call uses
 * views that the first one finds. The theme field keeps meetingTheme current on every edit,
 * falling back to the hint, and the commit button passes that value to
 * UcspManager.createInstantMeeting. A close event on EventBus finishes the page, and the page
 * stays registered from onCreate to onDestroy.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_ucsp.event.ConfCloseJoinMeetingEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : create instant meeting.
 */
public class UcspInstantMeetingActivity extends UcsActivity implements View.OnClickListener {
    private static final String TAG = "UcspInstantMeetingActivity";

    private TextView commitView;

    private EditText themeEdit;

    private ImageView cancelImage;

    /* preference 默认状态 0：关闭，1：打开*/
    private int autoOpenMic;

    /**
     * Uses the same 0/1 convention as autoOpenMic. Any stored value other than 1 is drawn and
     * treated as off.
     */
    private int autoOpenCamera;

    private ImageView micImage;

    private ImageView cameraImage;

    /**
     * This is the theme field's only input filter. The lambda just forwards each edit to the
     * static filterEmoji.
     */
    private InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> filterEmoji(source, start, end, dest, dstart, dend);

    /**
     * Theme sent on commit. It starts empty, is set to the formatted hint during onCreate and is
     * recomputed after every edit.
     */
    private String meetingTheme = "";

    /**
     * Rejects an insertion as a whole. The matcher scans all of source, not just start..end, and
     * if any character falls in the listed ranges it returns an empty string so nothing is
     * inserted; otherwise null keeps the text as typed. Pasting two letters followed by a matching
     * character therefore drops all three.
     */
    private static CharSequence filterEmoji(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // The first two alternatives match a high surrogate followed by a low surrogate in the
        // given range, so they catch supplementary-plane characters. The third is a single range
        // inside the Basic Multilingual Plane.
        Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            return "";
        }
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucsp_instant_meeting);

        UcsLogger.logDebug(TAG, "----------onCreate----------");

        handleRequestTimeout();

        // Must run before the next call. It assigns themeEdit, micImage and cameraImage, which the
        // next call dereferences.
        checkFlowWindowPermission();

        unregisterScreenShotReceiver();

        // dealEvent receives close events on the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the two switch preferences and shows the matching on/off drawable for each. The join
     * page reads and writes the same keys. It then builds the default theme from the
     * conf_meeting_theme_hint format and MainService.getUserUriHash() and shows it as the field's
     * hint.
     */
    private void unregisterScreenShotReceiver() {
        autoOpenMic = PreferenceUtil.getInt("join_meeting_auto_open_mic_new",0);
        autoOpenCamera = PreferenceUtil.getInt("join_meeting_auto_open_CAMERA_new",0);

        if (autoOpenMic == 1) {
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_on));
        } else {
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_off));
        }

        if (autoOpenCamera == 1) {
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_on));
        } else {
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_off));
        }

        // The hint doubles as the fallback theme: afterTextChanged reuses getHint() whenever the
        // typed text trims to empty.
        meetingTheme = String.format(getString(R.string.conf_meeting_theme_hint), MainService.getUserUriHash());
        themeEdit.setHint(meetingTheme);
    }

    /**
     * 处理事件
     *
     * @param notifyEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfCloseJoinMeetingEvent notifyEvent) {
        ConfLog.logInfo(TAG, "dealEvent " + notifyEvent);
        // Null events and events whose isClose() is false are ignored, so only a close request
        // finishes the page.
        if (notifyEvent == null || !notifyEvent.isClose()) {
            return;
        }

        finish();
    }

    private void handleRequestTimeout() {
    }

    private void checkFlowWindowPermission() {
        themeEdit = findViewById(R.id.et_meeting_theme);
        // setFilters replaces any filters declared in the layout with this single one.
        themeEdit.setFilters(new InputFilter[] {emojiFilter});
        cancelImage = findViewById(R.id.iv_input_cancel);

        themeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The limit is counted in UTF-8 bytes, not characters. Sixty ASCII letters make 60
                // bytes and pass, while 21 characters of 3 bytes each make 63 bytes and trigger
                // the cut.
                Charset cs=Charset.forName("utf-8");
                String editStr = s.toString();
                int strNum = editStr.getBytes(cs).length;
                if (strNum > 60) {
                    UcsLogger.logDebug(TAG, "afterTextChanged leftStr start...");
                    String newEditStr = StringUtils.leftStr(editStr,60);
                    UcsLogger.logDebug(TAG, "afterTextChanged leftStr end...");
                    // Calling setText inside afterTextChanged re-enters this watcher with the
                    // shortened text. That second pass also updates meetingTheme and the clear
                    // icon.
                    themeEdit.setText(newEditStr);
                    themeEdit.setSelection(themeEdit.getText().length());
                }
                // The theme is trimmed. Empty or all-space input falls back to the default hint
                // theme shown in the field.
                meetingTheme = themeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(meetingTheme)) {
                    meetingTheme = themeEdit.getHint().toString();
                }
                // Runs for every edit, including the clear done by the input-cancel button, so the
                // clear icon hides once the field is empty.
                updateCancelVisibility();
            }
        });

        micImage = findViewById(R.id.iv_auto_open_mic);
        cameraImage = findViewById(R.id.iv_auto_open_camera);

        micImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);

        commitView = findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
    }

    /**
     * Visibility follows the raw field text, not meetingTheme, so a field holding only spaces
     * still shows the clear icon.
     */
    private void updateCancelVisibility() {
        String editString = themeEdit.getText().toString();
        if (!TextUtils.isEmpty(editString)) {
            cancelImage.setVisibility(View.VISIBLE);
        } else {
            cancelImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.btn_cancel) { // 关闭页面
            finish();
        } else if (view.getId() == R.id.iv_input_cancel) { // 清空会议主题
            themeEdit.setText("");
        } else if (view.getId() == R.id.iv_auto_open_camera) { // 视频设置
            toggleCameraAuto();
        } else if (view.getId() == R.id.iv_auto_open_mic) { // 音频设置
            toggleMicAuto();
        } else if (view.getId() == R.id.tv_commit) {// 创建
            // If a meeting is running and its conference screen is open, creation is refused with
            // a toast and nothing else happens.
            if (UcspManager.getInstance().isMeeting() && UcspManager.getInstance().isConfActivityOpen()) {
                ToastUtil.postLongToastRes(R.string.conf_join_meeting_toast);
                return;
            }
            TimePickerUtils.setViewClickableDelayed(commitView, false);
            // When checkAndHandOffConf returns true, creation is posted 1500 ms later on the
            // view's handler; otherwise it runs at once. submitMeeting reads meetingTheme when it
            // runs, so an edit made during the delay is still used.
            if (UcspManager.getInstance().checkAndHandOffConf()) {
                view.postDelayed(() -> submitMeeting(), 1500);
            } else {
                submitMeeting();
            }
        }
    }

    private void submitMeeting() {
        UcspManager.getInstance().createInstantMeeting(meetingTheme);
    }

    /**
     * Flips the 0/1 camera flag, persists it under the key read at startup and swaps the drawable.
     * A stored value other than 0 or 1 counts as off and becomes 1 on the first tap.
     */
    private void toggleCameraAuto() {
        if (autoOpenCamera == 1) {
            autoOpenCamera = 0;
            PreferenceUtil.setInt("join_meeting_auto_open_CAMERA_new",autoOpenCamera);
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_off));
        } else {
            autoOpenCamera = 1;
            PreferenceUtil.setInt("join_meeting_auto_open_CAMERA_new",autoOpenCamera);
            cameraImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }

    }

    /**
     * Same flip, persist and redraw sequence for the microphone flag and its own key.
     */
    private void toggleMicAuto() {
        if (autoOpenMic == 1) {
            autoOpenMic = 0;
            PreferenceUtil.setInt("join_meeting_auto_open_mic_new",autoOpenMic);
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_off));
        } else {
            autoOpenMic = 1;
            PreferenceUtil.setInt("join_meeting_auto_open_mic_new",autoOpenMic);
            micImage.setImageDrawable(ContextCompat.getDrawable(UcspInstantMeetingActivity.this, R.drawable.join_meeting_auto_on));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
