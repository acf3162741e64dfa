/*
 * Button listener that ends the session after repeated password failures. It dismisses its dialog,
 * logs the account out through the account server, shows a re-login toast, and finishes the given
 * activity.
 */
package cn.com.talletia.app.settings.ui

import android.app.Activity
import android.view.View
import android.widget.Toast
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.R
import cn.com.talletia.zui.widgets.dialog.CommonDialog

internal class LogoutOnClickListener(private val commonDialog: CommonDialog, private val activity: Activity) : CommonDialog.OnButtonClickListener {
    override fun btnClick(v: View?) {
        commonDialog.dismiss()
        AccountApiUtils.getServer().logout(activity)
        //弹出Toast
        val mToast = Toast.makeText(activity, R.string.app_error_password_wrong_5_times_re_login, Toast.LENGTH_SHORT)
        mToast.show()
        activity.finish()
    }
}
