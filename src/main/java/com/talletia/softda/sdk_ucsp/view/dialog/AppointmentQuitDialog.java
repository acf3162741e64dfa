/*
 * Builds a confirmation dialog with a body text area above one or two buttons. The constructor
 * inflates the layout, clears the window background and wires the cancel button to dismiss.
 * Callers then fill in the text and reveal each part with the show methods, and can replace what
 * either button does with a ButtonClickListener.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talletia.softda.R;

/**
 * 这个弹窗的样式是：
 * 1.两个按钮样式即可以是“双按钮”也可以是“单按钮”
 * 2.两个按钮的上方有一个正文内容显示区域
 */

public class AppointmentQuitDialog extends Dialog {
    private Context context;
    private TextView tvContent;
    private TextView btnSure;
    private TextView btnCancel;
    private LinearLayout llButton;

    public AppointmentQuitDialog(@NonNull Context context) {
        super(context, R.style.exit_dialog);
        this.context = context;
        setContentView(R.layout.dialog_quit_appointment_meeting);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        initViews();
    }

    private void initViews() {
        tvContent = findViewById(R.id.tv_content);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);
        llButton = findViewById(R.id.ll_button);

        // This is the cancel button's default action, and it only dismisses. A later call to
        // setCancelClickListener replaces it.
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    //region 按钮的点击事件
    public void setSureClickListener(ButtonClickListener clickListener) {
        // Each call replaces the previous sure handler. The dialog is not dismissed after the
        // callback, so the listener must close it if needed.
        btnSure.setOnClickListener(view -> notifySureClicked(clickListener, view));
    }

    private static void notifySureClicked(ButtonClickListener clickListener, View view) {
        if (clickListener != null) {
            clickListener.btnClick(view);
        }
    }

    public void setCancelClickListener(ButtonClickListener clickListener) {
        // This replaces the dismiss-only listener set in initViews, so the cancel button's
        // behaviour now depends on the listener passed here.
        btnCancel.setOnClickListener(view -> notifyCancelClicked(clickListener, view));
    }

    private void notifyCancelClicked(ButtonClickListener clickListener, View view) {
        // With a null listener the click neither notifies nor dismisses, so the dialog stays open.
        // Otherwise the listener runs first and the dialog closes after it returns.
        if (clickListener != null) {
            clickListener.btnClick(view);
            dismiss();
        }
    }
    //endregion

    //region 控制按钮和正文区域的显示和隐藏
    public void showContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 对取消按钮内容的操作
     */
    public void setCancelText(String text) {
        // This changes only the label and leaves the visibility as it is, unlike showCancelButton.
        btnCancel.setText(text);
    }

    public void showSureButton(String text) {
        btnSure.setText(text);
        btnSure.setVisibility(View.VISIBLE);
    }

    public void showCancelButton(String text) {
        btnCancel.setText(text);
        btnCancel.setVisibility(View.VISIBLE);
    }
    //endregion

    //region 接口
    public interface ButtonClickListener {
        /**
         * @param view 被点击的view
         */
        void btnClick(View view);
    }
    //endregion
}
