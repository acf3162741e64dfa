/*
 * Button listener for a CommonDialog whose only action is to dismiss that same dialog.
 */
package cn.com.talletia.app.settings.ui

import android.view.View
import cn.com.talletia.zui.widgets.dialog.CommonDialog

internal class DismissDialogListener(private val dialog: CommonDialog) : CommonDialog.OnButtonClickListener {
    override fun btnClick(v: View?) {
        dialog.dismiss()
    }

}
