/*
 * On any click, dismisses the dialog held by the given GroupCreateDialog config and does nothing
 * else.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View

import cn.com.talletia.app.space.ui.view.GroupCreateDialog

internal class SpaceMemberSettingActivityCreateTeamDialogListener(private val config: GroupCreateDialog.Config) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        config.dialog.dismiss()
    }
}
