/*
 * Button listener for a CommonDialog that only dismisses the dialog it was constructed with.
 */
package com.example.ztefavorite.ui

import android.view.View
import cn.com.talletia.zui.widgets.dialog.CommonDialog

/**
 * @description ：关闭弹窗被点击的事件
 */
class DismissClickListener(private val dialog: CommonDialog) : CommonDialog.OnButtonClickListener{
    override fun btnClick(view: View?) {
        dialog.dismiss()
    }
}
