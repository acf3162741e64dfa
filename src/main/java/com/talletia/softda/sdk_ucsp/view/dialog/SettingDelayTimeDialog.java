/*
 * Bottom-anchored dialog with up to three text menu entries, a title tip and a cancel button.
 * Callers set the text, colours, visibility and click listeners after construction. The
 * constructor calls show() before it sizes, positions and animates the window and before it looks
 * up views, so creating an instance already puts it on screen. The third entry and all selected
 * icons start hidden, and cancel only dismisses.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;

public class SettingDelayTimeDialog extends Dialog {

    /**
     * Kept so the setMenu*TextColor methods can resolve colour resource ids.
     */
    private Context context;
    private TextView menu1, menu2, menu3;
    private TextView cancelButton;

    private TextView titleTip;
    /**
     * Divider views paired with rows: line goes with the title tip, line1 with menu1 and menu2,
     * and line2 with menu3.
     */
    private TextView line, line1, line2;
    private ImageView menu1SelectedIcon, menu2SelectedIcon, menu3SelectedIcon;

    public SettingDelayTimeDialog(Context context) {
        super(context, R.style.meeting_delay_time);
        this.context = context;
        Window window = this.getWindow();
        window.setContentView(R.layout.video_meeting_delay_time_dialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Showing here means construction alone displays the dialog. The width, gravity and
        // animation settings that follow apply to a window already on screen.
        this.show();
        // Applies MATCH_PARENT width and WRAP_CONTENT height again through the window attributes
        // after show(), the same sizes setLayout set before it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        // Views are looked up through the window after setContentView, so these ids must exist in
        // video_meeting_delay_time_dialog.
        menu1 = window.findViewById(R.id.btn_menu1);
        menu2 = window.findViewById(R.id.btn_menu2);
        menu3 = window.findViewById(R.id.btn_menu3);
        cancelButton = window.findViewById(R.id.btn_cancel);

        titleTip = window.findViewById(R.id.menu_title_tip);

        line = window.findViewById(R.id.line);
        line1 = window.findViewById(R.id.line1);
        line2 = window.findViewById(R.id.line2);

        menu1SelectedIcon = window.findViewById(R.id.btn_menu1_selected_icon);
        menu2SelectedIcon = window.findViewById(R.id.btn_menu2_selected_icon);
        menu3SelectedIcon = window.findViewById(R.id.btn_menu3_selected_icon);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Default state: menu3 and its divider are hidden and no check icon shows. Callers call
        // setMenu3Visible(true) to offer a third entry.
        setMenu3Visible(false);
        hideSelectedIcons();
    }

    /**
     * Each setter replaces the previous listener on that entry. Menu taps do not dismiss the
     * dialog, so a listener has to call dismiss itself when the dialog should close.
     */
    public void setMenu1ClickListener(View.OnClickListener listener) {
        menu1.setOnClickListener(listener);
    }

    public void setMenu2ClickListener(View.OnClickListener listener) {
        menu2.setOnClickListener(listener);
    }

    public void setMenu3ClickListener(View.OnClickListener listener) {
        menu3.setOnClickListener(listener);
    }

    public void setMenu1Text(String text) {
        menu1.setText(text);
    }

    public void setMenu2Text(String text) {
        menu2.setText(text);
    }

    public void setMenu3Text(String text) {
        menu3.setText(text);
    }


    /**
     * Hiding uses GONE, so the row and its divider take no space in the bottom sheet.
     */
    public void setMenu2Visible(boolean visible) {
        menu2.setVisibility(visible ? View.VISIBLE : View.GONE);
        line1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This method and setMenu2Visible both drive line1, so that divider follows whichever of the
     * two was called last.
     */
    public void setMenu1Visible(boolean visible) {
        menu1.setVisibility(visible ? View.VISIBLE : View.GONE);
        line1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenu3Visible(boolean visible) {
        menu3.setVisibility(visible ? View.VISIBLE : View.GONE);
        line2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the stored context.
     */
    public void setMenu1TextColor(@ColorRes int colorId) {
        menu1.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void setMenu2TextColor(@ColorRes int colorId) {
        menu2.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void setMenu3TextColor(@ColorRes int colorId) {
        menu3.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void setTitleTipVisible(boolean visible) {
        titleTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The class exposes no method that shows these icons again.
     */
    public void hideSelectedIcons() {
        menu1SelectedIcon.setVisibility(View.GONE);
        menu2SelectedIcon.setVisibility(View.GONE);
        menu3SelectedIcon.setVisibility(View.GONE);
    }
}
