/*
 * Builds a full-screen bottom dialog with two rows for turning join and quit notifications on or
 * off. The dialog only shows the icons. Callers attach the row click handlers and set each icon to
 * on or off with the matching methods, so a click does not change an icon by itself.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.talletia.softda.R;

/**
 * 该类为video页面上加入退出通知开关的对话框
 */
public class MeetingJoinNotifySettingDialog extends Dialog {

    private Context context;
    private ImageView closeButton;
    private RelativeLayout openJoinNotifyButton;
    private RelativeLayout openQuitNotifyButton;
    private ImageView joinStateImage;
    private ImageView quitStateImage;

    public MeetingJoinNotifySettingDialog(@NonNull Context context) {
        super(context, R.style.meeting_more_dialog);
        Window window = getWindow();
        window.setContentView(R.layout.video_meeting_setting_dialog);
        // -1 is MATCH_PARENT, so the window fills both width and height, and the same values are
        // set again on the attributes.
        window.setLayout(-1, -1);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        this.context = context;
        closeButton = findViewById(R.id.closed_dialog);
        openJoinNotifyButton = findViewById(R.id.open_join_notify_btn);
        openQuitNotifyButton = findViewById(R.id.open_quit_notify_btn);
        joinStateImage = findViewById(R.id.join_btn_image);
        quitStateImage = findViewById(R.id.quit_btn_image);

        // The views must be looked up before listeners are bound, so this call comes last in the
        // constructor.
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses and reports nothing back to callers.
                dismiss();
            }
        });
    }

    //region 加入通知开关的点击事件
    public void setJoinNotifyClickListener(View.OnClickListener clickListener) {
        // The whole row receives the click, not just the icon, and each call replaces the previous
        // handler.
        openJoinNotifyButton.setOnClickListener(clickListener);
    }
    //endregion

    //region 退出通知开关的点击事件
    public void setQuitNotifyClickListener(View.OnClickListener clickListener) {
        openQuitNotifyButton.setOnClickListener(clickListener);
    }
    //endregion

    //region 设置加入通知开关的状态
    public void setJoinAutoOn() {
        // The join and quit icons share the same on and off drawables, so only which ImageView is
        // changed tells them apart.
        joinStateImage.setImageResource(R.drawable.join_meeting_auto_on);
    }

    public void setJoinAutoOff() {
        joinStateImage.setImageResource(R.drawable.join_meeting_auto_off);
    }
    //endregion

    //region 设置退出通知开关
    public void setQuitAutoOn() {
        quitStateImage.setImageResource(R.drawable.join_meeting_auto_on);
    }

    public void setQuitAutoOff() {
        quitStateImage.setImageResource(R.drawable.join_meeting_auto_off);
    }
    //endregion
}
