/*
 * Builds a dialog with no title whose content is a horizontal row: a ProgressBar, then the
 * message, padded by 16 dp. The caller shows and dismisses it.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Makes the calendar screens' loading dialog: a spinner with a message. The dialog is returned
 * unshown.
 */
public final class LoadingDialogFactory {
    private LoadingDialogFactory() {
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels; at a density of 3.0 that is 48 pixels around the row and between the
        // spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // Touches outside do not dismiss it; the back key still can, since the dialog's default
        // cancelable setting is left as it is.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
