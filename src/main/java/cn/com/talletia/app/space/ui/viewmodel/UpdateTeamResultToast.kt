/*
 * A (String, String) -> Unit callback. showFailureToast receives the code and message but ignores
 * them, and shows the fixed operate_fail text as a short toast.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import cn.com.talletia.app.space.R

internal class UpdateTeamResultToast(private val context: Context) : (String, String) -> Unit {
    override fun invoke(code: String, message: String) {
        showFailureToast(code, message)
    }

    fun showFailureToast(code: String, message: String) {
        android.widget.Toast.makeText(context, context.getString(R.string.operate_fail), android.widget.Toast.LENGTH_SHORT)
            .show()
    }
}
