package cn.com.talletia.router.faceauth

import android.app.Dialog

/**
 * Cancel gets no dialog handle; confirm passes the dialog for the callee to close.
 */
interface FaceAuthDialogCallBack {
    /**点击取消按钮*/
    fun clickCancelButton()

    /**
     * 点击确定按键
     * @param dialog  dialog窗口对象 用于关闭弹窗使用
     * @param msg 请求接口,以及输入框非法输入的错误提示
     */
    fun clickConfirmButton(dialog: Dialog, msg: String)
}
