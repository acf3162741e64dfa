/*
 * Dialog with a title, one text input and cancel and confirm buttons, inflated from
 * dialog_can_edit in the inputDialog style. Callers configure it through setters for input type,
 * password mode, text, hint and length limit. They attach ClickListeners, each of which receives
 * the clicked button and the current input text. Gaining window focus moves focus to the input so
 * the keyboard can appear. hideSoftInput closes the keyboard through InputMethodManager.
 */
package cn.com.talletia.lib.faceauth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talletia.lib.faceauth.R;
import cn.com.talletia.lib.faceauth.ui.BaseFaceActivity;

/**
 * 带输入框的对话框
 */
public class EditDialog extends Dialog {
    /**
     * Kept for the finishing check in show and to look up InputMethodManager in hideSoftInput.
     */
    private Context context;

    private TextView titleView;
    private EditText inputView;
    private Button cancelButton;
    private Button confirmButton;

    public EditDialog(Context context) {
        super(context, R.style.inputDialog);
        setContentView(R.layout.dialog_can_edit);
        // Replaces the window's default background with an empty drawable, so only the layout's
        // own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated.
        bindViews();
        this.context=context;
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(R.id.et_input);
        cancelButton = findViewById(R.id.bt_cancle);
        confirmButton = findViewById(R.id.bt_sure);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus gain, focus returns to the input; on API 21 and above, the field is also
        // allowed to raise the soft keyboard when focused.
        if (hasFocus) {
            if (inputView != null) {
                inputView.requestFocus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    inputView.setShowSoftInputOnFocus(true);
                }
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        if (context == null)return;
        // Skips showing when the host BaseFaceActivity is finishing, so no dialog window is
        // attached to an activity that is going away.
        if (context instanceof BaseFaceActivity){
            if (((BaseFaceActivity) context).isFinishing())return;
        }
        super.show();
    }

    /**
     * 设置确认按钮的点击事件
     *
     * @param listener 点击事件监听
     */
    public void setOnSureListener(final ClickListener listener) {
        // The text is read at click time, so the listener gets whatever is in the field when the
        // button is pressed; a null listener makes the button do nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick3(v, inputView.getText().toString());
                }
            }
        });
    }

    /**
     * 设置取消按钮的点击事件
     *
     * @param listener 点击事件监听
     */
    public void setOnCancelListener(final ClickListener listener) {
        // This overloads Dialog.setOnCancelListener rather than overriding it. It handles only the
        // cancel button, not cancellation by the back key.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick3(v, inputView.getText().toString());
                }
            }
        });
    }

    /**
     * 设置输入框的输入类型，可以参考{@link android.text.InputType}
     *
     * @param type 输入类型
     */
    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    /**
     * 设置输入框为密码模式
     */
    public void setPasswordMode() {
        // Restores the default typeface and masks the characters. The input type itself is left as
        // setInputType set it.
        inputView.setTypeface(Typeface.DEFAULT);
        inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 设置当前对话框的标题
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence) and writes to the layout's title view, not the
        // window title.
        titleView.setText(title);
    }

    /**
     * 设置输入框的内容
     *
     * @param text 输入框的内容
     */
    public void setInputText(String text) {
        inputView.setText(text);
        // Moves the cursor to the end of the new text; for null or empty text there is nothing to
        // select past, so the step is skipped.
        if (!TextUtils.isEmpty(text)) {
            inputView.setSelection(text.length());
        }
    }

    /**
     * 设置输入框的提示内容
     *
     * @param text 提示内容
     */
    public void setHint(String text) {
        // A null or empty hint is ignored, leaving any hint already on the field.
        if (!TextUtils.isEmpty(text)) {
            inputView.setHint(text);
        }
    }

    /**
     * 限制输入框最多输入的字符数
     *
     * @param maxLength 最多输入的字符数
     */
    public void setMaxLength(int maxLength) {
        // Values of zero or below are ignored. A positive value appends a LengthFilter after the
        // existing filters: with one existing filter the new array has two, and the limit is last.
        // Calling this twice adds two limits, and the smaller one caps the input.
        if (maxLength > 0) {
            InputFilter[] oldFilters = inputView.getFilters();
            InputFilter[] filters = new InputFilter[oldFilters.length + 1];
            // 保留已有的过滤器
            System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
            filters[filters.length - 1] = new InputFilter.LengthFilter(maxLength);
            inputView.setFilters(filters);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        if (null == inputView) {
            return;
        }
        // A view with no window token is not attached, so there is no window whose keyboard can be
        // hidden; the method returns quietly.
        IBinder token = inputView.getWindowToken();
        if (null == token) {
            return;
        }
        if (context == null)return;
        InputMethodManager manager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击回调
     */
    interface ClickListener {
        /**
         * Package-private, so only classes in this package, such as EditDialogHelper, can create
         * these listeners.
         */
        void onClick3(View view, String text);
    }
}
