/*
 * Builds a confirm dialog from R.layout.dialog_common with a title, content text and optional sure
 * and cancel buttons. The constructors resolve every view at once, so setters can be called right
 * after construction. Cancel dismisses by default, while the sure button does nothing until
 * setSureListener installs a handler.
 */
package cn.com.talletia.zui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.talletia.zui.R;

/**
 * 类功能描述：公共弹窗
 *
 */
public class CommonDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;
    private LinearLayout buttonLayout;

    /**
     * Shows both buttons on a white window background.
     */
    public CommonDialog(@NonNull Context context) {
        super(context, R.style.menu_dialog);
        this.context = context;
        setContentView(R.layout.dialog_common);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        initViews(true, true);
    }

    /**
     * Shows the chosen buttons on a transparent window background.
     */
    public CommonDialog(@NonNull Context context, boolean sureVisisble, boolean cancelVisible) {
        super(context, R.style.menu_dialog);
        this.context = context;
        setContentView(R.layout.dialog_common);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//洗掉背景
        }
        initViews(sureVisisble, cancelVisible);
    }

    private void initViews(boolean sureVisisble, boolean cancelVisible) {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        sureButton = findViewById(R.id.btn_sure);
        cancelButton = findViewById(R.id.btn_cancel);
        buttonLayout = findViewById(R.id.ll_button);
        View lineView = findViewById(R.id.dialog_line);

        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        sureButton.setVisibility(sureVisisble ? View.VISIBLE : View.GONE);
        // The divider is shown only when both buttons are visible. Later setters that reveal a
        // button do not update it.
        lineView.setVisibility((cancelVisible && sureVisisble) ? View.VISIBLE : View.GONE);

        // This default handler stays until setCancelListener replaces it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the sure handler. The dialog is not dismissed here, so the listener must dismiss it
     * if needed.
     */
    public void setSureListener(final OnButtonClickListener listener) {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.btnClick(v);
                }
            }
        });
    }

    /**
     * Replaces the default dismissing handler. With a null listener, a cancel click neither calls
     * back nor dismisses.
     */
    public void setCancelListener(final OnButtonClickListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.btnClick(v);
                    dismiss();
                }
            }
        });
    }

    /**
     * 标题是否可见
     *
     * @param visible true[显示(占位)]，false[不显示(占位)]
     */
    public void setTitleVisible(boolean visible) {
        // INVISIBLE keeps the title's space in the layout instead of collapsing it.
        titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }
    public void setContentPadding(int padding, int paddingTop, int paddingRight, int paddingBottom) {
        contentView.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    public void setSureText(String sure) {
        sureButton.setText(sure);
        // Setting text or colour on the sure button forces it visible, even if the constructor hid
        // it.
        sureButton.setVisibility(View.VISIBLE);
    }

    public void setSureTextColor(int color) {
        sureButton.setTextColor(color);
        sureButton.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
        // Unlike setCancelTextColor, this makes the cancel button visible.
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    /**
     * Button点击事件接口
     */
    public interface OnButtonClickListener {
        void btnClick(View view);
    }
}
