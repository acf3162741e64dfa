/*
 * On any click, dismisses the dialog held by the given ConfirmDialog params and does nothing else.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View

import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

internal class SpaceMemberSettingActivityDeleteTeamDialogListener(private val params: ConfirmDialog.ConfirmDialogParams) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        params.dialog.dismiss()
    }
}
