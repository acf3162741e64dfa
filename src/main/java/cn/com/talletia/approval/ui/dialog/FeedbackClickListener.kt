/*
 * Forwards the comment text to the dialog's listener each time the feedback view is clicked; it
 * does not dismiss the dialog.
 */
package cn.com.talletia.approval.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.com.talletia.approval.R

/**
 * 反馈意见点击监听器，将输入的意见交给对话框的监听器
 */
internal class FeedbackClickListener(
    private val contentView: View,
    private val dialog: ApproveCommentDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The field's current text is read on every click.
        dialog.listener.onCommentSubmitted(
            contentView.findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString()
        )
    }
}
