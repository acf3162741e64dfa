/*
 * Click handler that dismisses the group dialog from its config; the clicked view is never read.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View
import cn.com.talletia.app.space.ui.view.GroupCreateDialog

class RenameTeamTipClickListener(private val config: GroupCreateDialog.Config) : View.OnClickListener {
    override fun onClick(v: View?) = config.dialog.dismiss()
}
