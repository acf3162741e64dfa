/*
 * Builds a choice dialog from a fixed layout, sized from the screen's shorter and longer sides so
 * portrait proportions hold in landscape too. The constructor stores the button mode before
 * binding views, because binding reads it to hide buttons. Callers then fill text and attach click
 * callbacks through the setters and call show. Show skips displaying when no context was given or
 * when the owning BaseAppActivity reports that it is finishing.
 */
package cn.com.talletia.app.base.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.talletia.app.base.activity.BaseAppActivity;
import cn.com.talletia.app.base.commonutils.soft.ViewsHelper;
import cn.com.talletia.lib.R;

/**
 * <功能描述>:退出时弹出的选择框
 */
public class ExitDialog extends AppDialog
{
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;
    private TextView dividerView;
    /**
     * Button layout: 1 keeps only the confirm button, 0 hides all buttons, and any other value
     * shows both buttons with the divider.
     */
    private int mode;
    Context context;

    public ExitDialog(Context context, int zc)
    {
        super(context, R.style.menu_dialog);
        // Must be set before bindViews, which reads it.
        mode = zc;
        setContentView(R.layout.dialog_exit);
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the window's default
        // background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        bindViews();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int screenWidth = ViewsHelper.getScreenWidth(context);
        int screenHeight = ViewsHelper.getScreenHeight(context);
        // Swap so that width is the shorter side: a 1920x1080 landscape screen becomes width 1080
        // and height 1920, giving a window 1152 tall and 918 wide, offset 288 down.
        if (screenHeight < screenWidth)
        {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        attributes.height = (int) (screenHeight * 0.6d);
        attributes.width = (int) (screenWidth * 0.85d);
        attributes.y = (int) (screenHeight * 0.15d);
        // Kept for show, which refuses to display without it.
        this.context = context;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void show()
    {
        if (context == null)
        {
            return;
        }

        // Showing over a finishing activity is skipped; other context types are shown without this
        // check.
        if (context instanceof BaseAppActivity && ((BaseAppActivity) context).isActivityFinishing())
        {
            return;
        }
        super.show();
    }

    public interface OnDialogClickListener
    {
        void onClick2(View view);
    }

    private void bindViews()
    {
        titleView = findViewById(R.id.dialog_tv_title);
        contentView = findViewById(R.id.dialog_tv_content);
        sureButton = findViewById(R.id.dialog_btn_sure);
        cancelButton = findViewById(R.id.dialog_btn_cancel);
        dividerView = findViewById(R.id.dialog_line);
        // 1：仅显示确认键；0：不显示按钮
        if (mode == 1)
        {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        else if (mode == 0)
        {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确认按钮
     * @param listener
     */
    public void setOnSureClickListener(final OnDialogClickListener listener)
    {
        // Each call replaces the previous click listener. A null listener leaves the button
        // clickable but inert, and listeners attach even when the mode hid the button.
        sureButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onClick2(v);
                }
            }
        });
    }

    /**
     * 设置取消按钮
     * @param listener  按钮事件回调
     */
    public void setOnCancelClickListener(final OnDialogClickListener listener)
    {
        // Same behaviour as the confirm setter: the listener is replaced on each call, and a null
        // listener is ignored on click.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onClick2(v);
                }
            }
        });
    }

    /**
     * 设置Title的可见性
     * @param flag
     */
    public void setTitleVisible(boolean flag)
    {
        titleView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置Title的内容
     * @param title
     */
    public void setTitleText(String title)
    {

        titleView.setText(title);
    }

    /**
     * 设置Title的大小
     * @param sp
     */
    public void setTitleTextSize(float sp)
    {
        // TextView.setTextSize(float) reads the value as sp.
        titleView.setTextSize(sp);
    }

    /**
     * 设置Content的内容
     * @param content
     */
    public void setContent(String content)
    {
        contentView.setText(content);
    }

    /**
     * 设置Content的位置
     * @param content
     */
    public void setContentGravity(int content)
    {
        // Expects Gravity flag values, e.g. Gravity.CENTER.
        contentView.setGravity(content);
    }

    /**
     * 设置Content的大小
     * @param sp
     */
    public void setContentSize(float sp)
    {
        contentView.setTextSize(sp);
    }

    /**
     * 设置确认键的内容
     * @param sure
     */
    public void setSureText(String sure)
    {
        sureButton.setText(sure);
    }

    /**
     * 设置确认键的字体颜色
     */
    public void setSureTextColor(int color)
    {
        sureButton.setTextColor(color);
    }

    /**
     * 设置取消键的内容
     * @param cancel
     */
    public void setCancelText(String cancel)
    {
        cancelButton.setText(cancel);
    }

}
