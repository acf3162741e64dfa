/*
 * Shows a message dialog and returns a function that closes it, which does nothing once the dialog
 * is already closed.
 */
package cn.com.talletia.emp.security.device.widget.dialog

import android.app.Activity
import cn.com.talletia.zui.widgets.dialog.AlertDialog

/**
 * 设备状态提示框（仅确认按钮）
 */
object TipDialogs {

    /**
     * 显示提示信息
     *
     * @return 关闭提示框的回调
     */
    fun show(activity: Activity, content: String): () -> Unit {
        val dialog = AlertDialog(activity)
        dialog.showMessage(content)
        return { if (dialog.isShowing) dialog.dismiss() }
    }
}
