/*
 * Builds a confirmation dialog entirely in the constructor: it inflates the sign layout, shows the
 * given tips text and wires the two buttons. OK only forwards to the callback and does not dismiss
 * here, while Cancel just dismisses.
 */
package cn.com.talletia.approval.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView

import cn.com.talletia.approval.R

/**
 * 自定义的签收确认弹窗
 */
class ApproveSignDialog(
    private val context: Context?,
    private val tips: String,
    private val callback: ConfirmCallback?
) : Dialog(context, R.style.ApproveCommentDialogStyle) {

    interface ConfirmCallback {
        fun onConfirm()
    }

    /**
     * The view is built during construction, so the dialog is fully populated before any show()
     * call.
     */
    init {
        initView()
    }

    private fun initView() {
        val layoutInflater = LayoutInflater.from(context)
        val contentView = layoutInflater.inflate(R.layout.dialog_approve_sign, null)
        contentView?.let {
            setContentView(it)
            
            val tvTips = it.findViewById<AppCompatTextView>(R.id.tv_tips)
            tvTips.text = tips
            
            val tvOk = it.findViewById<AppCompatTextView>(R.id.tv_ok)
            // A null callback makes OK a no-op.
            tvOk.setOnClickListener {
                callback?.onConfirm()
            }
            
            val tvCancel = it.findViewById<AppCompatTextView>(R.id.tv_cancel)
            tvCancel.setOnClickListener {
                dismiss()
            }
        }
    }
}
