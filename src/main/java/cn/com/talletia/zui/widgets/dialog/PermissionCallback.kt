/*
 * Result callback for the permission dialogs, with one method for each button.
 */
package cn.com.talletia.zui.widgets.dialog

/**
 * 描述	      ${取消，确定事件回调}$.
 */
interface PermissionCallback {
    fun onConfirm()

    fun onCancel()
}
