/*
 * Builds, configures and shows an ExitDialog for an Activity, and routes its sure and cancel
 * buttons to an optional DialogActionListener. showExitConfirm takes its button labels from string
 * resources and passes an empty title, so the title row is hidden. Each button first dismisses the
 * dialog and only then calls the listener, which may be null.
 */
package cn.com.talletia.lib.zm.module.contact.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.com.talletia.app.base.dialog.ExitDialog;
import cn.com.talletia.lib.calapplog.R;

/**
 * <pre>
 *     desc  : 普通对话框
 * </pre>
 */
public class ExitDialogs {


    /**
     * Fixed to type 1; the dialog returned by showExitDialog is dropped here.
     */
    public static void showExitConfirm(Activity mActivity, String tip, final DialogActionListener dialogListener) {
        showExitDialog(mActivity, 1, mActivity.getString(R.string.SFDialogExitSureBtnStr),
                mActivity.getString(R.string.SFDialogExitCancelBtnStr), "", tip, dialogListener);
    }


    public static ExitDialog showExitDialog(Activity mActivity, int type, String ok, String cancel, String title, String tip,
                                             final DialogActionListener dialogListener) {
        // Nothing is built when there is no activity or it is finishing, so callers must handle a
        // null return.
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }

        final ExitDialog dialog = new ExitDialog(mActivity, type);
        // With a title, the content drops to size 14 under a size 16 title; without one, the
        // content takes size 16.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(true);
            dialog.setTitleText(title);
            dialog.setTitleTextSize(16f);
            dialog.setContentSize(14f);
        } else {
            dialog.setTitleVisible(false);
            dialog.setContentSize(16f);
        }

        dialog.setContent(tip);
        dialog.setSureText(ok);
        dialog.setCancelText(cancel);
        // Back presses and outside taps are turned off, so the user closes it with the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnSureClickListener(new ExitDialog.OnDialogClickListener() {
            @Override
            public void onClick2(View v) {
                dismissDialog(dialog);
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
            }
        });

        dialog.setOnCancelClickListener(new ExitDialog.OnDialogClickListener() {
            @Override
            public void onClick2(View v) {
                dismissDialog(dialog);
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }
        });

        showDialog(dialog);
        return dialog;
    }

    private static void dismissDialog(ExitDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showDialog(ExitDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


}
