/*
 * Implements a two-string function that shows the short operation-failure toast and ignores both
 * the code and message it receives.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast

internal class SpaceMemberSettingViewModelMoveTeamMember1(
        private val ctx: Context
) : (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.operate_fail), Toast.LENGTH_SHORT).show()
    }
}
