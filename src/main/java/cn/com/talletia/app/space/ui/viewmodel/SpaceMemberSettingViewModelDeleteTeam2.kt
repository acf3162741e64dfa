/*
 * Handles an Exception by showing the short operation-failure toast; the exception is not
 * inspected, logged or rethrown.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast

internal class SpaceMemberSettingViewModelDeleteTeam2(
        private val ctx: Context
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.operate_fail), Toast.LENGTH_SHORT).show()
    }
}
