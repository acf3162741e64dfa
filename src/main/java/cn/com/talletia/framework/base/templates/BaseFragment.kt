/*
 * Gives fragments a loading dialog that is created lazily from the host context and reused on
 * later calls.
 */
package cn.com.talletia.framework.base.templates

import android.app.Dialog
import cn.com.talletia.zui.widgets.dialog.LoadingDialog
import me.yokeyword.fragmentation.SupportFragment

open class BaseFragment : SupportFragment() {

    /**
     * Simple name of the runtime subclass, for log tags.
     */
    protected val TAG = javaClass.simpleName
    private var mDialog: Dialog? = null

    open fun showProgress(touchCancelable: Boolean = false) {
        // While the fragment has no context, no dialog is made and a first call shows nothing.
        if (mDialog == null && context != null) {
            mDialog = LoadingDialog(context!!)
        }
        mDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    open fun hideProgress() {
        // Dismisses only while the fragment is attached; a detached fragment leaves a showing
        // dialog as it is.
        if (mDialog != null && activity != null && isAdded) {

            mDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }

        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

}
