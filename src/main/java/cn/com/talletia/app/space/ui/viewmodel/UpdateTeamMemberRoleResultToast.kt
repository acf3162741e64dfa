/*
 * Implements (String, String) -> Unit for a code and a message. Both are forwarded but ignored, so
 * the toast always shows the operate_fail string.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import cn.com.talletia.app.space.R

internal class UpdateTeamMemberRoleResultToast(private val context: Context) :
    (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        showFailureToast(code, message)
    }

    fun showFailureToast(code: String, message: String) {
        android.widget.Toast.makeText(context, context.getString(R.string.operate_fail), android.widget.Toast.LENGTH_SHORT)
            .show()
    }
}
