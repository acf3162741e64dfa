/*
 * Bottom-anchored menu dialog with a title, four text entries and a cancel entry, each paired with
 * a divider view. The constructor inflates the layout, shows the dialog and caches every view.
 * Callers then set texts, colors, listeners and visibility on a dialog that is already on screen.
 * Entry 3 starts hidden.
 */
package com.talletia.softda.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;

public class CommonBottomMenu extends Dialog
{
    /**
     * Kept to resolve color resources in the text color setters.
     */
    Context context;
    TextView menuButton1;
    TextView menuButton2;
    TextView menuButton3;
    TextView menuButton4;
    TextView cancelButton;
    TextView titleText;
    TextView titleLine;
    TextView menuLine1;
    TextView menuLine2;
    TextView menuLine3;

    /**
     * The dialog appears as soon as it is constructed. The full-width, wrap-height size is set on
     * the window before show() and again through its attributes after, and gravity then pins the
     * window to the bottom.
     */
    public CommonBottomMenu(Context context)
    {
        super(context, R.style.menu_dialog);
        this.context = context;
        Window window = this.getWindow();
        window.setContentView(R.layout.dlg_bottom_menu);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // These lookups on the window depend on the content view set above, so they must follow
        // setContentView.
        menuButton1 = (TextView) window.findViewById(R.id.btn_menu1);
        menuButton2 = (TextView) window.findViewById(R.id.btn_menu2);
        menuButton3 = (TextView) window.findViewById(R.id.btn_menu3);
        menuButton4 = (TextView) window.findViewById(R.id.btn_menu4);
        cancelButton = (TextView) window.findViewById(R.id.btn_cancel);
        titleText = (TextView) window.findViewById(R.id.menu_title_tip);
        titleLine = (TextView) window.findViewById(R.id.line);
        menuLine1 = (TextView) window.findViewById(R.id.line1);
        menuLine2 = (TextView) window.findViewById(R.id.line2);
        menuLine3 = (TextView) window.findViewById(R.id.line3);
        // Cancel only dismisses; no caller callback runs.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // Entry 3 and its divider line2 start hidden; callers call setMenu3Visible(true) to show
        // them.
        setMenu3Visible(false);
    }

    /**
     * The entry listeners do not dismiss the dialog; a listener that should close the menu has to
     * call dismiss itself.
     */
    public void setMenu1ClickListener(View.OnClickListener listener)
    {
        menuButton1.setOnClickListener(listener);
    }

    public void setMenu2ClickListener(View.OnClickListener listener)
    {
        menuButton2.setOnClickListener(listener);
    }

    public void setMenu3ClickListener(View.OnClickListener listener)
    {
        menuButton3.setOnClickListener(listener);
    }

    public void setMenu4ClickListener(View.OnClickListener listener)
    {
        menuButton4.setOnClickListener(listener);
    }

    public void setMenu1Text(@StringRes int resId)
    {
        menuButton1.setText(resId);
    }

    public void setMenu2Text(@StringRes int resId)
    {
        menuButton2.setText(resId);
    }

    public void setMenu3Text(@StringRes int resId)
    {
        menuButton3.setText(resId);
    }

    public void setMenu4Text(@StringRes int resId)
    {
        menuButton4.setText(resId);
    }

    /**
     * Entries 1 and 2 share divider line1, so the last call decides its state:
     * setMenu1Visible(false) followed by setMenu2Visible(true) leaves line1 shown.
     */
    public void setMenu2Visible(boolean visible)
    {
        menuButton2.setVisibility(visible ? View.VISIBLE : View.GONE);
        menuLine1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenu1Visible(boolean visible)
    {
        menuButton1.setVisibility(visible ? View.VISIBLE : View.GONE);
        menuLine1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Entry 3 toggles line2 and entry 4 toggles line3, one divider each.
     */
    public void setMenu3Visible(boolean visible)
    {
        menuButton3.setVisibility(visible ? View.VISIBLE : View.GONE);
        menuLine2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenu4Visible(boolean visible)
    {
        menuButton4.setVisibility(visible ? View.VISIBLE : View.GONE);
        menuLine3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the stored context.
     */
    public void setMenu1TextColor(@ColorRes int color)
    {
        menuButton1.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setMenu2TextColor(@ColorRes int color)
    {
        menuButton2.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setTitleText(@StringRes int resId)
    {
        titleText.setText(resId);
    }

    /**
     * The title and its line are toggled together.
     */
    public void setTitleVisible(boolean visible)
    {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
