/*
 * Shows a dialog whose cancel button closes it and whose feedback button passes the typed comment
 * to the listener it was given; the views are built in onCreate, so the buttons are wired only
 * once the dialog is first shown.
 */
package cn.com.talletia.approval.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import cn.com.talletia.approval.R

/**
 * 审批意见输入对话框
 */
class ApproveCommentDialog(
    private val context: Context,
    internal val listener: OnCommentConfirmListener
) : Dialog(context, R.style.ApproveCommentDialogStyle) {

    /**
     * 评论确认监听器
     */
    interface OnCommentConfirmListener {
        fun onCommentSubmitted(comment: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Inflated with no parent view, then set as the dialog's whole content.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_approve_todo_comment, null)
        setContentView(contentView)

        // 获取视图组件
        val tvCancel = contentView.findViewById<AppCompatTextView>(R.id.tv_cancel)
        val tvFeedback = contentView.findViewById<AppCompatTextView>(R.id.tv_feedback)

        // 设置点击事件
        tvCancel.setOnClickListener {
            dismiss()
        }

        // Gets the inflated view so that the comment field is looked up when the button is
        // clicked, not when the dialog is built.
        tvFeedback.setOnClickListener(FeedbackClickListener(contentView, this))
    }
}
