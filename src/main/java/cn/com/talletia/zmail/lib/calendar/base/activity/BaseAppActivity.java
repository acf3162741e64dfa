/*
 * Keeps one shared progress dialog for calendar screens and provides helpers that create, show,
 * reconfigure and dismiss it. Each public helper first returns early when the finished flag or
 * isFinishing() is set, then hands its dialog work to postToHandler as a Runnable. showProgress
 * builds a new dialog, showLoading and setAllDay only show an existing hidden one, and
 * showSaveError dismisses it. onDestroy cancels any dialog still held, and subclasses can veto
 * cancellation of non-cancelable dialogs through interceptCancel.
 */
package cn.com.talletia.zmail.lib.calendar.base.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import cn.com.talletia.lib.zm.base.BaseZMAppActivity;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.LoadingDialogFactory;

/**
 * Description：日历模块基础Activity
 */
public abstract class BaseAppActivity extends BaseZMAppActivity {
    /**
     * The one dialog reference that every helper reads and replaces; null until showLoadingDialog
     * or showProgressDialog has run.
     */
    protected Dialog progressDialog;

    protected void showLoadingDialog() {
        // Only reassigns the field; a dialog held before is not cancelled here.
        progressDialog = LoadingDialogFactory.createLoadingDialog(appContext, getString(R.string.loading));
    }

    protected void showProgressDialog(int messageResId) {
        progressDialog = LoadingDialogFactory.createLoadingDialog(appContext, getString(messageResId));
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy closes a dialog still attached to this window as the
        // screen goes away.
        if (null != progressDialog) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * With cancelable false a cancel listener that consults interceptCancel is installed; with
     * true the new dialog keeps its cancel handling as created.
     */
    public void showProgress(final boolean cancelable, final int messageResId) {
        if (finished || isFinishing()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is cancelled first because showProgressDialog overwrites the
                // field and the old instance could no longer be reached.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                showProgressDialog(messageResId);
                if (!cancelable) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // When interceptCancel returns true the dialog stays as it is;
                            // otherwise it is dismissed.
                            if (interceptCancel(progressDialog)) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    });
                }
                progressDialog.show();
            }
        });
    }

    public void setAllDay(final boolean cancelable) {
        if (finished || isFinishing()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Does nothing without a dialog, and leaves a visible one untouched, so cancelable
                // only takes effect before the dialog is shown.
                if (progressDialog == null || progressDialog.isShowing()) {
                    return;
                }
                progressDialog.setCancelable(cancelable);  //点击取消
                if (!cancelable) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (interceptCancel(progressDialog)) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    });
                }
                progressDialog.show();
            }
        });
    }

    public void showLoading() {
        // Shows the existing dialog as cancelable; no dialog is created here, so showLoadingDialog
        // or showProgressDialog must have run first.
        setAllDay(true);
    }

    public void showSaveError() {
        if (finished || isFinishing()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    return;
                }
                // Only a visible dialog is dismissed; the reference is kept, so setAllDay can show
                // it again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Subclass hook: return true to keep a non-cancelable dialog when a cancel arrives; the
     * default false lets it be dismissed.
     */
    protected boolean interceptCancel(Dialog progressDialog) {
        return false;
    }
}
