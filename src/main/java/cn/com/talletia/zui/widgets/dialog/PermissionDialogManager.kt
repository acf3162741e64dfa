/*
 * Builds, configures and shows a PermissionDialog in one call and turns its button clicks into
 * PermissionCallback calls. The two show helpers fill in string resources, always pass mode 2 so
 * both buttons are visible, and delegate to the two create methods. Each create method rejects a
 * null or finishing activity, sets title and message sizes, stops back presses and outside taps
 * from closing the dialog, attaches a confirm and a cancel listener, and shows the dialog. Every
 * listener dismisses the dialog first and then calls onConfirm or onCancel, so the callback runs
 * after the dialog has closed.
 */
package cn.com.talletia.zui.widgets.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import cn.com.talletia.zui.R

/**
 * 描述	      ${权限Dialog封装}$.
 */
object PermissionDialogManager {
    /**
     * Uses the library's string resources for both button texts and the title; only the message
     * comes from the caller.
     */
    fun showPermissionDialog(
        mContext: Activity,
        msg: String,
        iPermissionDialog: PermissionCallback
    ) {
        createPermissionDialog(
            mContext, MODE_SHOW_ALL,
            mContext.getString(R.string.permission_set),
            mContext.getString(R.string.permission_common_cancel),
            mContext.getString(R.string.permission_title),
            msg,
            iPermissionDialog
        )
    }


    /**
     * The caller supplies the title, message and sure text. tvHeaderIcon is passed on and, when
     * non-zero, used as the sure button's text colour.
     */
    fun showPermissionDialogWithTitle(
        mContext: Activity,
        title: String?,
        msg: String?,
        btSure: String?,
        tvHeaderIcon: Int,
        iPermissionDialog: PermissionCallback?
    ) {
        createPermissionDialogDetailed(
            mContext, MODE_SHOW_ALL,
            btSure, mContext.getString(R.string.str_cancel), title, msg, tvHeaderIcon,
            iPermissionDialog
        )
    }

    /**
     * @param mContext           activity
     * @param mode               dialog 模式
     * @param btSure             确定按钮文本
     * @param btCancle           取消按钮文本
     * @param title              标题
     * @param msg                正文
     * @param iPermissionDialog 回调
     * @return dialog
     */
    fun createPermissionDialog(
        mContext: Activity?,
        mode: Int,
        btSure: String,
        btCancle: String,
        title: String,
        msg: String,
        iPermissionDialog: PermissionCallback?
    ): PermissionDialog? {
        // For a null or finishing activity, nothing is built or shown and null is returned, so
        // callers must handle a null result.
        if (mContext == null || mContext.isFinishing) {
            return null
        }
        val permissionDialog =
            PermissionDialog(mContext, mode
            )
        // An empty title hides the title view and sets the message to 16 sp. Otherwise the title
        // is 16 sp and the message 14 sp.
        when {
            TextUtils.isEmpty(title) -> {
                permissionDialog.setTitleVisible(false)
                permissionDialog.setContentSize(16f)
            }
            else -> {
                permissionDialog.setTitleVisible(true)
                permissionDialog.setTitle(title)
                permissionDialog.setTitleSize(16f)
                permissionDialog.setContentSize(14f)
            }
        }

        permissionDialog.setContent(msg)
        permissionDialog.setSureText(btSure)
        permissionDialog.setCancelText(btCancle)
        // With both flags false, back presses and outside taps leave the dialog open, so only the
        // button listeners close it.
        permissionDialog.setCancelable(false)
        permissionDialog.setCanceledOnTouchOutside(false)
        permissionDialog.setSureClickListener(
            SimpleConfirmListener(
                permissionDialog,
                iPermissionDialog
            )
        )
        permissionDialog.setCancelClickListener(
            SimpleCancelListener(
                permissionDialog,
                iPermissionDialog
            )
        )
        // The dialog is shown before it is returned, so the caller gets a dialog that is already
        // on screen.
        show(permissionDialog)
        return permissionDialog
    }

    fun createPermissionDialogDetailed(
        activity: Activity?, mode: Int, btSure: String?, btCancle: String?,
        title: String?, msg: String?, resMainIcon: Int, iPermissionDialog: PermissionCallback?
    ): PermissionDialog? {
        // Same guard as createPermissionDialog: no dialog is built and null is returned.
        if (activity == null || activity.isFinishing) return null
        val permissionDialog =
            PermissionDialog(activity, mode)
        when {
            TextUtils.isEmpty(title) -> {
                permissionDialog.setTitleVisible(false)
                permissionDialog.setContentSize(16f)
            }
            else -> {
                permissionDialog.setTitleVisible(true)
                // This branch runs only when TextUtils.isEmpty(title) is false, so title is
                // non-null here; the let only satisfies the nullable type.
                title?.let { permissionDialog.setTitle(it) }
                permissionDialog.setTitleSize(16f)
                permissionDialog.setContentSize(14f)
            }
        }
        // A null text argument leaves the layout's own text in place.
        msg?.let { permissionDialog.setContent(it) }
        btSure?.let { permissionDialog.setSureText(it) }
        // Zero counts as no colour given and keeps the layout's text colour. Any other value is
        // applied directly as a colour.
        if (resMainIcon != 0) {
            permissionDialog.setSureTextColor(resMainIcon)
        }

        btCancle?.let { permissionDialog.setCancelText(it) }
        permissionDialog.setCancelable(false)
        permissionDialog.setCanceledOnTouchOutside(false)
        permissionDialog.setSureClickListener(
            DetailedConfirmListener(
                permissionDialog,
                iPermissionDialog
            )
        )
        permissionDialog.setCancelClickListener(
            DetailedCancelListener(
                permissionDialog,
                iPermissionDialog
            )
        )
        show(permissionDialog)
        return permissionDialog
    }





    /**
     * Dismisses before notifying, so onConfirm runs after the dialog has closed.
     */
    private class SimpleConfirmListener(
        private val mPermissionDialog: PermissionDialog,
        iPermissionDialog: PermissionCallback?
    ) :
        PermissionDialog.OnPermissionClickListener {
        private val mIPermissionDialog: PermissionCallback? = iPermissionDialog

        override fun onClick(view: View) {
            dismiss(mPermissionDialog)
            mIPermissionDialog?.onConfirm()
        }
    }

    /**
     * Cancel-side counterpart: dismisses the dialog, then calls onCancel if a callback was given.
     */
    private class SimpleCancelListener(
        private val mPermissionDialog: PermissionDialog,
        iPermissionDialog: PermissionCallback?
    ) :
        PermissionDialog.OnPermissionClickListener {
        private val mIPermissionDialog: PermissionCallback? = iPermissionDialog

        override fun onClick(view: View) {
            dismiss(mPermissionDialog)
            mIPermissionDialog?.onCancel()
        }
    }

    /**
     * Used by createPermissionDialogDetailed; it dismisses and then calls onConfirm, the same as
     * SimpleConfirmListener.
     */
    private class DetailedConfirmListener(
        private val mPermissionDialog: PermissionDialog,
        mIPermissionDialog: PermissionCallback?
    ) :
        PermissionDialog.OnPermissionClickListener {
        private val mIPermissionDialog: PermissionCallback? = mIPermissionDialog

        override fun onClick(view: View) {
            dismiss(mPermissionDialog)

            mIPermissionDialog?.onConfirm()
        }
    }

    /**
     * Used by createPermissionDialogDetailed; it dismisses and then calls onCancel, the same as
     * SimpleCancelListener.
     */
    private class DetailedCancelListener(
        private val mPermissionDialog: PermissionDialog,
        mIPermissionDialog: PermissionCallback?
    ) :
        PermissionDialog.OnPermissionClickListener {
        private val mIPermissionDialog: PermissionCallback? = mIPermissionDialog

        override fun onClick(view: View) {
            dismiss(mPermissionDialog)
            mIPermissionDialog?.onCancel()
        }
    }

    /**
     * Only a showing dialog is dismissed, so a repeated click or an already closed dialog is
     * ignored.
     */
    private fun dismiss(permissionDialog: PermissionDialog?) {
        if (permissionDialog != null && permissionDialog.isShowing) {
            permissionDialog.dismiss()
        }
    }

    /**
     * Calls show() only when the dialog is not already showing.
     */
    private fun show(permissionDialog: PermissionDialog?) {
        if (permissionDialog != null && !permissionDialog.isShowing) {
            permissionDialog.show()
        }
    }

    /**
     * Any mode other than 0 or 1 keeps both buttons visible; 2 is the value the show helpers pass.
     */
    private const val MODE_SHOW_ALL = 2
}
