/*
 * Click listener for a CommonDialog button that only dismisses the dialog it was built with.
 */
package com.example.ztefavorite.ui

import android.view.View

import cn.com.talletia.zui.widgets.dialog.CommonDialog

internal class DismissButtonListener(private val dialog: CommonDialog) : CommonDialog.OnButtonClickListener {

    override fun btnClick(view: View?) {
        dialog.dismiss()
    }
}
