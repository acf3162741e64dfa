/*
 * Picks the toast text from the code string alone: the team-manager-limit message for one code,
 * and the generic operation-failure message for every other code. The message argument is never
 * read.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast

internal class SpaceMemberSettingViewModelUpdateSpaceMemberRole1(
        private val ctx: Context
) : (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        when(code){
            // server code for the team manager limit being reached
            "8013"->{
                Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.reach_team_manager_limit), Toast.LENGTH_SHORT).show()
            }
            else ->{
                Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.operate_fail), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
