/*
 * Implements (Exception) -> Unit. invoke forwards to showFailureToast, which shows the fixed
 * operate_fail text and never reads the exception.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import cn.com.talletia.app.space.R

internal class UpdateTeamMemberRoleFailToast(private val context: Context) :
    (Exception) -> Unit {
    override fun invoke(e: Exception) {
        showFailureToast(e)
    }

    fun showFailureToast(e: Exception) {
        android.widget.Toast.makeText(context, context.getString(R.string.operate_fail), android.widget.Toast.LENGTH_SHORT)
            .show()
    }
}
