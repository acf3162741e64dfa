/*
 * Click handler that closes the add-to-group dialog held by the given config.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View
import cn.com.talletia.app.space.ui.view.SpaceMemberAddToGroupDialog

class AddMemberToGroupDialogClickListener(private val config: SpaceMemberAddToGroupDialog.Config) :
    View.OnClickListener {
    /**
     * The clicked view is ignored; every click only dismisses.
     */
    override fun onClick(v: View?) {
        config.dialog.dismiss()
    }
}
