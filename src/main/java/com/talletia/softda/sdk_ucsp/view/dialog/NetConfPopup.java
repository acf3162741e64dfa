/*
 * Shows a full-screen popup with a transparent background over the activity's content. Tapping the
 * OK button or the main body dismisses it. The view and its click handlers are built anew in each
 * show() call. dismiss() clears the activity reference that show() inflates with, so show() must
 * be called only before the popup is dismissed.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talletia.softda.R;

public class NetConfPopup extends PopupWindow {

    private Activity activity;

    public NetConfPopup(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_conf_dialog_net, null);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        view.findViewById(R.id.btn_conf_ok).setOnClickListener(v -> onOkClick(v));
        view.findViewById(R.id.ll_conf_dialog_main).setOnClickListener(v -> onBodyClick(v));

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        if (activity != null) {
            // The first child of android.R.id.content serves as the parent view whose window the
            // popup attaches to.
            View contentView = ((ViewGroup) activity.findViewById(
                    android.R.id.content)).getChildAt(0);
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }

        Log.i("NetDialog", "show end44");
    }

    private void onOkClick(View view) {
        dismiss();
    }

    private void onBodyClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After this, show() no longer has an activity to inflate from or attach to.
        activity = null;
    }
}
