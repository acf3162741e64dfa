/*
 * Shows the short server-error toast for any code and message, unlike the sibling two-string
 * handlers, which show the operation-failure text.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast

internal class SpaceMemberSettingViewModelSearchSpaceTeamAndMember1(
        private val ctx: Context
) : (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.server_error), Toast.LENGTH_SHORT).show()
    }
}
