/*
 * Click handler that dismisses the confirm dialog stored in its params.
 */
package cn.com.talletia.app.space.ui.activity

import android.view.View
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

class DeleteTeamTipClickListener(private val params: ConfirmDialog.ConfirmDialogParams) : View.OnClickListener {
    /**
     * The view argument is unused.
     */
    override fun onClick(v: View?) {
        params.dialog.dismiss()
    }

}
