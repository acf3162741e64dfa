/*
 * Builds a dialog from R.layout.layout_common_title_dialog with two title lines, content text and
 * two text buttons. initViews runs in the constructor, so every setter can be used immediately.
 * Only the button listeners the caller installs respond to clicks.
 */
package cn.com.talletia.zui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.com.talletia.zui.R;

/**
 * 类功能描述：带标题的公共弹窗
 *
 */
public class CommonTitleDialog extends Dialog {
    private Context context;
    private TextView titleA;
    private TextView titleB;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Neither button gets a default listener, so clicks do nothing, and nothing dismisses the
     * dialog, until listeners are set.
     */
    public CommonTitleDialog(@NonNull Context context) {
        super(context, R.style.menu_dialog);
        this.context = context;
        setContentView(R.layout.layout_common_title_dialog);
        initViews();
    }

    private void initViews() {
        titleA = findViewById(R.id.title_dialog_titlea);
        titleB = findViewById(R.id.title_dialog_titleb);
        contentView = findViewById(R.id.title_dialog_content);
        leftButton = findViewById(R.id.title_dialog_leftbtn);
        rightButton = findViewById(R.id.title_dialog_rightbtn);
    }

    public void setTitleBVisible(boolean visible) {
        // GONE removes the second title's space from the layout entirely.
        titleB.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleA(String titlea) {
        titleA.setText(titlea);
    }

    public void setTitleB(String titleb) {
        titleB.setText(titleb);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setContentTextSize(float contextSize) {
        // TextView.setTextSize(float) interprets the value in scaled pixels (sp).
        contentView.setTextSize(contextSize);
    }

    public void setLeftText(String left) {
        leftButton.setText(left);
    }

    public void setRightText(String right) {
        rightButton.setText(right);
    }

    public void setRightTextColor(@ColorInt int color) {
        // Expects a resolved colour value, not a colour resource id.
        rightButton.setTextColor(color);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

}
