/*
 * Shows an alert dialog with a network-error message and one OK area. Tapping that area calls the
 * optional listener, then dismisses the dialog.
 */
package cn.com.talletia.approval.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import cn.com.talletia.approval.R

class ApproveNetErrorDialog(mContext: Context, tips: String) : AlertDialog(mContext, R.style.ApproveCommentDialogStyle) {
    private val context: Context = mContext
    private val tips: String = tips
    /**
     * Read when OK is tapped, so it can be set after construction. If it is null, the tap only
     * dismisses.
     */
    var listener: OnOkClickListener? = null
    init {
        initView()
    }

    interface OnOkClickListener {
        fun onOkClick()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_approve_net_error, null)
        // Without an inflated view, no content, text or click handler is set.
        if (null != view) {
            setContentView(view)
            val tvTips = view.findViewById<AppCompatTextView>(R.id.tv_tips)
            if (tvTips != null) {
                tvTips.text = tips
            }
            val rlOk = view.findViewById<RelativeLayout>(R.id.rl_ok)
            rlOk.setOnClickListener {
                listener?.onOkClick()
                dismiss()
            }
        }
    }
}
