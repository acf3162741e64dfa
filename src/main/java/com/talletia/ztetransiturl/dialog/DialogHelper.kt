/*
 * Builds and shows a PermissionDialog for an Activity that the user cannot dismiss without
 * choosing a button, then reports the button press to a TransitCallback. showSimpleDialog supplies
 * the shared confirm and cancel labels and passes through createDialog to createDialogWithStyle
 * with style 0, which keeps the dialog's default style. Each button listener keeps a reference to
 * its own dialog, dismisses it, and then notifies the callback if one was given.
 */
package com.talletia.ztetransiturl.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import cn.com.talletia.app.base.R
import com.talletia.ztetransiturl.navigation.TransitCallback

object DialogHelper {

    /**
     * 简单提示对话框
     * */
    fun showSimpleDialog(mContext: Activity, subTitle: String?, title: String?, callback: TransitCallback?) {
        // Type 1 goes to PermissionDialog unchanged, and both button labels come from the common
        // string resources.
        createDialog(mContext, 1, mContext.getString(R.string.common_confirm),
            mContext.getString(R.string.common_cancel), subTitle, title, callback)
    }

    fun createDialog(activity: Activity?, type: Int, confirmText: String?, cancelText: String?, subTitle: String?, title: String?, callback: TransitCallback?) =
        createDialogWithStyle(activity, type, confirmText, cancelText, subTitle, title, 0,callback)

    fun createDialogWithStyle(activity: Activity?, type: Int, confirmText: String?, cancelText: String?,
                              subTitle: String?, title: String?, style: Int, callback: TransitCallback?): PermissionDialog? {
        // Nothing is built when there is no Activity or it is finishing, so callers get null and
        // no callback ever fires.
        if (activity == null || activity.isFinishing) {
            return null
        }
        return PermissionDialog(activity, type).apply {
            // A null or empty subtitle hides the subtitle row and raises the content text size
            // from 14 to 16.
            if (!TextUtils.isEmpty(subTitle)) {
                setSubTitleVisible(true)
                setSubTitle(subTitle)
                setSubTitleSize(16f)
                setContentTextSize(14)
            } else {
                setSubTitleVisible(false)
                setContentTextSize(16)
            }
            setTitle(title)
            setConfirmText(confirmText)
            // A style of 0 means the dialog's own default style is left in place.
            if (style != 0) {
                setStyle(style)
            }
            setCancelText(cancelText)
            // Back presses and outside taps cannot close the dialog, so it ends only through one
            // of the two buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setConfirmListener(ConfirmListener(this, callback))
            setCancelListener(CancelListener(this, callback))
            showDialog(this)
        }
    }

    private fun dismissDialog(dialog: PermissionDialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * The isShowing check stops show from being called twice, just as dismissDialog only dismisses
     * a dialog that is showing.
     */
    private fun showDialog(dialog: PermissionDialog?) {
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }
    }

    class ConfirmListener(private val dialog: PermissionDialog, private val callback: TransitCallback?) :
        PermissionDialog.ClickListener {

        override fun onClick(view: View?) {
            dismissDialog(dialog)
            callback?.onFailure()
        }
    }

    class CancelListener(private val dialog: PermissionDialog, private val callback: TransitCallback?) :
        PermissionDialog.ClickListener {

        override fun onClick(view: View?) {
            dismissDialog(dialog)
            callback?.onSuccess()
        }

    }
}
