/*
 * Shows a confirm dialog with the given text. Its right button closes it and opens the
 * device-change page at unbindUrl, and its left button just closes it.
 */
package cn.com.talletia.emp.security.device.widget.dialog

import android.app.Activity
import android.view.View
import cn.com.talletia.emp.security.R
import cn.com.talletia.emp.security.device.widget.DeviceUpdateWebActivity
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

/**
 * 未知设备提示框：可申请更换认证设备
 */
object TipDialogFactory {

    /**
     * 显示提示框，右侧按钮打开更换设备申请页面
     *
     * @return 关闭提示框的回调
     */
    fun create(activity: Activity, content: String, unbindUrl: String): () -> Unit {
        val dialog = ConfirmDialog(activity)
        dialog.configure {
            rightText = activity.getString(R.string.security_device_tips_apply)
            leftClick = View.OnClickListener { dialog.dismiss() }
            rightClick = View.OnClickListener {
                dialog.dismiss()
                DeviceUpdateWebActivity.start(activity, unbindUrl)
            }
        }.showContent(msg = content)
        // The returned function only closes the dialog while it is showing, so calling it after a
        // button tap or more than once does nothing.
        return { if (dialog.isShowing) dialog.dismiss() }
    }
}
