/*
 * Builds a non-cancelable bottom sheet offering to close or return to the meeting. The window
 * fills the screen width and slides in from the bottom. Callers attach handlers to the two buttons
 * and toggle how the return button looks and whether it can be clicked. Dismissing the sheet asks
 * the hosting UcspConferenceActivity to resume the meeting.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;

public class MeetingAbnormalDialog extends Dialog {

    private Context context;
    private TextView closeMeetingButton;
    private TextView returnMeetingButton;

    public MeetingAbnormalDialog(@NonNull Context context) {
        super(context, R.style.meeting_more_dialog);
        Window window = getWindow();
        window.setContentView(R.layout.video_meeting_abnormal_dialog);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and is as
        // tall as its content. The same values are set again on the attributes below.
        window.setLayout(-1, -2);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        this.context = context;
        closeMeetingButton = findViewById(R.id.closed_meeting);
        returnMeetingButton = findViewById(R.id.return_meeting);

        // The back key and outside touches cannot dismiss the sheet, so it closes only through
        // code that calls dismiss.
        setCancelable(false);
        // With NOT_TOUCH_MODAL, touches outside the sheet go to the windows behind it instead of
        // being blocked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // WATCH_OUTSIDE_TOUCH additionally sends this window an ACTION_OUTSIDE event for such
        // touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    public void setCloseMeetingListener(View.OnClickListener clickListener) {
        closeMeetingButton.setOnClickListener(clickListener);
    }

    public void setReturnMeetingListener(View.OnClickListener clickListener) {
        returnMeetingButton.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The meeting resumes only when the constructor context is itself the activity. A wrapped
        // context is not unwrapped here, so in that case nothing resumes.
        if ((this.context != null) && (this.context instanceof UcspConferenceActivity)) {
            ((UcspConferenceActivity) this.context).resumeMeeting();
        }
    }

    /**
     * 恢复会议按钮是否可以点击
     *
     * @param isEnabled true:可以点击   false:不可点击
     */
    public void setReturnMeetingEnabled(boolean isEnabled) {
        returnMeetingButton.setEnabled(isEnabled);
    }

    /**
     * 恢复会议按钮是否恢复到可以点击的状态
     *
     * @param isActive true:可点击   false:不可点击
     */
    public void setReturnMeetingStyle(boolean isActive) {
        // This is a no-op while the sheet is hidden, so it must be called after show for the style
        // to apply.
        if (!isShowing()) return;
        if (isActive) {
            returnMeetingButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            returnMeetingButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_conf_rectangle_blue));
        } else {
            returnMeetingButton.setTextColor(ContextCompat.getColor(context, R.color.color_33EEEEEE));
            returnMeetingButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_conf_rectangle_dark_blue_transparent));
        }
    }
}
