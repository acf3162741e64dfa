/*
 * Builds a dialog whose sure-button handler is fixed at construction and whose cancel button only
 * dismisses. Callers set the body text, the button labels and the colour through the show and set
 * methods after creating it.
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

public class FirstEnterChatSessionDialog extends Dialog {
    private Context context;

    private TextView btnSure;
    private TextView btnCancel;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llButton;

    public FirstEnterChatSessionDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.exit_dialog);
        this.context = context;
        setContentView(R.layout.dialog_first_enter_chat_session);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        initViews(clickListener);
    }

    private void initViews(View.OnClickListener clickListener) {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnSure = findViewById(R.id.btn_sure);
        // The handler passed to the constructor is the only one the sure button ever gets, because
        // no setter exists. A null handler leaves the button with no action.
        btnSure.setOnClickListener(clickListener);
        btnCancel = findViewById(R.id.btn_cancel);
        llButton = findViewById(R.id.ll_button);

        // Cancel always just dismisses. No caller callback is involved.
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    //region 控制按钮和正文区域的显示和隐藏

    public void showSureButton(String text) {
        btnSure.setText(text);
        btnSure.setVisibility(View.VISIBLE);
    }

    public void setSureTextColor(int color) {
        btnSure.setTextColor(color);
        // Setting the colour also makes the button visible, so calling this alone is enough to
        // reveal it.
        btnSure.setVisibility(View.VISIBLE);
    }

    public void showCancelButton(String text) {
        btnCancel.setText(text);
        btnCancel.setVisibility(View.VISIBLE);
    }

    public void showContent(String text) {
        tvContent.setText(text);
        tvContent.setVisibility(View.VISIBLE);
    }
    //endregion
}
