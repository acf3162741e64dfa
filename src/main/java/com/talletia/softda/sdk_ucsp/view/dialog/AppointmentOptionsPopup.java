/*
 * Shows a full-screen popup that lists one row per OptionItem, puts a check mark on the row at
 * selectedIndex, and reports a tapped row through OptionClickListener. The constructor inflates
 * the layout, sets up the window and builds every row in one pass, so options and selectedIndex
 * must be final before construction. Tapping the background or cancel closes the popup. Tapping a
 * row closes it only when a listener is set. On dismissal the activity window alpha is reset.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;

import java.util.List;

public class AppointmentOptionsPopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    private List<OptionItem> options;
    private OptionClickListener listener;
    private LinearLayout optionsRoot;
    /**
     * Compared with each row's loop index. A value outside the list, such as -1, checks no row.
     */
    private int selectedIndex;

    public AppointmentOptionsPopup(Activity activity, List<OptionItem> options, int selectedIndex, OptionClickListener listener) {
        this.activity = activity;
        this.options = options;
        this.listener = listener;
        this.selectedIndex = selectedIndex;

        initView();
    }

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(R.layout.appointment_meeting_popuwindow_view, null);
        optionsRoot = contentView.findViewById(R.id.options_root);

        setContentView(contentView);

        // Both dimensions are MATCH_PARENT, so the root view covers the screen and catches the
        // background taps that dismiss the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        contentView.startAnimation(animation);


        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow needs a non-null background before outside
        // touches and the back key dismiss it. This bitmap draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setWindowAlpha(1.0f);

        contentView.findViewById(R.id.root).setOnClickListener(this::onRootClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        setOnDismissListener(this::onDismissed);

        populateOptions();
    }

    private void onRootClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDismissed() {
        setWindowAlpha(1.0f);
    }

    private void populateOptions() {
        if (options == null || options.size() == 0) {
            return;
        }

        if (optionsRoot == null) {
            return;
        }

        for (int i = 0; i < options.size(); ++i) {
            final int position = i;
            OptionItem item = options.get(i);
            View optionView = activity.getLayoutInflater().inflate(R.layout.appointment_meeting_popuwindow_view_item, null);
            RelativeLayout itemRoot = optionView.findViewById(R.id.item_root);
            // Only the first row gets the top-button background selector. Later rows keep the
            // background from the item layout.
            if(0 == i){
                itemRoot.setBackgroundResource(R.drawable.popwindow_appointmentmeeting_top_btn_selector);
            }
            ImageView icon = optionView.findViewById(R.id.icon);
            ImageView iv_text_check = optionView.findViewById(R.id.iv_ischeck);
            TextView tip = optionView.findViewById(R.id.tv_show_text);
            // A row with null or empty text is skipped entirely, but its index still counts, so
            // positions stay aligned with the list. For example, texts ["A", "", "C"] with
            // selectedIndex 2 show two rows: "C" is checked and reports position 2.
            if (!TextUtils.isEmpty(item.text)) {
                if(i == selectedIndex){
                    iv_text_check.setVisibility(View.VISIBLE);
                }else{
                    iv_text_check.setVisibility(View.GONE);
                }
                tip.setText(item.text);
                // An iconRes of 0, which the text-only OptionItem constructor leaves, keeps the
                // icon's visibility from the layout.
                if (item.iconRes != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(item.iconRes);
                }
                optionsRoot.addView(optionView);
                optionView.setOnClickListener(v -> onOptionClicked(item, position, v));
            }
        }
    }

    private void onOptionClicked(OptionItem item, int position, View view) {
        // Without a listener a row tap does nothing, not even dismiss.
        if (this.listener != null) {
            this.listener.onClick(item, position);
            dismiss();
        }
    }

    /**
     * Replays the slide-in animation on the root view, then centres the full-screen popup. The
     * anchor only supplies the window to attach to.
     */
    public void showAt(View anchorView) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        contentView.findViewById(R.id.root).startAnimation(animation);

        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

}
