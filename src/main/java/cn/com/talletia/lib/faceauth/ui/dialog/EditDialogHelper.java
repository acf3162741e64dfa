/*
 * Static helper that builds an EditDialog for an Activity, applies title, text, hint, length and
 * input type, wires both buttons to an EditActionListener and shows the dialog. Confirm requires
 * non-empty text and leaves closing the dialog to the listener; cancel closes the dialog itself.
 */
package cn.com.talletia.lib.faceauth.ui.dialog;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.com.talletia.lib.faceauth.ui.listener.EditActionListener;

public class EditDialogHelper {

    public static void show(Activity activity, String title, String hint,
                            EditActionListener listener) {
        // Always starts empty, with no length limit (-1), and uses a password type, so dialogs
        // from this entry point always mask their input.
        showWithOptions(activity, title, "", hint, -1, InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD, listener);
    }

    private static void showWithOptions(Activity activity, String title, String text,
                                        String hint, int maxLength, int type, final EditActionListener listener) {
        // Returns without a dialog when the activity is null or finishing.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        EditDialog dialog = new EditDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (maxLength > 0) {
            dialog.setMaxLength(maxLength);
        }
        if (!TextUtils.isEmpty(text)) {
            dialog.setInputText(text);
        }
        if (!TextUtils.isEmpty(hint)) {
            dialog.setHint(hint);
        }
        if (type != -1) {
            // -1 leaves the layout's input type alone. Example: show passes 1 | 128 = 129; 129 &
            // 128 is non-zero, so the type becomes plain text and password masking is applied.
            if ((type & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                dialog.setPasswordMode();
            } else {
                dialog.setInputType(type);
            }
        }
        dialog.setOnCancelListener(new EditDialog.ClickListener() {
            @Override
            public void onClick3(View view, String text) {
                // Dismisses before notifying, so the listener sees the dialog already closed.
                dismissIfShowing(dialog);
                if (listener != null) {
                    listener.onCancel(view, text);
                }
            }
        });
        dialog.setOnSureListener(new EditDialog.ClickListener() {
            @Override
            public void onClick3(View view, String text) {
                // Empty input is ignored: the dialog stays open and the listener is not called.
                // Otherwise the keyboard is hidden and the dialog is passed on still showing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                dialog.hideSoftInput();
                if (null != listener) {
                    listener.onSure(dialog, view, text);
                }
            }
        });
        // Back key and outside taps cannot close the dialog; only the buttons or the listener can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showIfHidden(dialog);
    }


    private static void dismissIfShowing(EditDialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showIfHidden(EditDialog dialog) {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
