/*
 * Builds a dialog that checks typed text against a meeting password given at construction. The
 * sure button compares the input. On a match it closes the dialog and reports success, and on a
 * mismatch it shows an error tip. Editing the field resets the tip and recolours the sure button
 * by whether any text is present. Cancel closes the dialog and reports cancellation. The callback
 * is used without a null check, so a non-null one must be passed.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;

/**
 * 输入会议密码的弹窗，密码正确时关闭弹窗并回调
 */

public class MeetingPwdDialog extends Dialog implements TextWatcher {
    private Context context;
    private PasswordCallback callback;

    private TextView btnSure;
    private TextView btnCancel;
    private TextView tvTitle;
    private EditText etPassword;
    private TextView tvInputTips;
    private String password;

    public MeetingPwdDialog(@NonNull Context context, String password, PasswordCallback callback) {
        super(context, R.style.exit_dialog);
        this.context = context;
        this.password = password;
        this.callback = callback;
        setContentView(R.layout.dialog_input_pwd_meeting);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        initViews();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        etPassword = findViewById(R.id.et_pwd);
        tvInputTips = findViewById(R.id.tv_input_tips);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);

        etPassword.addTextChangedListener(this);
        // The dialog registers itself as the field's TextWatcher, so onTextChanged runs on every
        // edit.
        btnSure.setOnClickListener(this::onSureClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    private void onSureClicked(View view) {
        String input = etPassword.getText().toString();
        // Empty input is ignored with no tip and no callback.
        if (TextUtils.isEmpty(input)) {
            return;
        }

        // String.equals is an exact, case-sensitive match, so "Abc" and "abc" differ. A null
        // stored password never matches.
        if (input.equals(password)) {
            // The dialog is dismissed before the callback runs, so the callback may open other UI
            // without this dialog on top.
            dismiss();
            callback.onPasswordCorrect();
        } else {
            tvInputTips.setText(R.string.conf_pwd_error);
            // The error greys the sure button. The next edit restores its colour and clears the
            // tip through onTextChanged.
            btnSure.setTextColor(ContextCompat.getColor(context, R.color.conf_000000_26));
        }
    }

    private void onCancelClicked(View view) {
        // Only this button reports onCancelled. Closing the dialog any other way does not reach
        // the callback.
        dismiss();
        callback.onCancelled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button turns black only while the field has text, matching the empty check in
        // onSureClicked.
        if (TextUtils.isEmpty(etPassword.getText())) {
            btnSure.setTextColor(ContextCompat.getColor(context, R.color.conf_000000_26));
        } else {
            btnSure.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // Any edit clears the previous error tip.
        tvInputTips.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface PasswordCallback {
        void onPasswordCorrect();
        void onCancelled();
    }
}
