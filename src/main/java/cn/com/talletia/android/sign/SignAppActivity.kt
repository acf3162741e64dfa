/*
 * Abstract activity base that owns one loading dialog and shows or hides it on the UI thread until
 * the activity is finishing or destroyed.
 */
package cn.com.talletia.android.sign

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import cn.com.talletia.android.sign.widget.DialogCreator
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelActivity

/**
 * 签署模块 AppActivity 抽象类，负责加载对话框的显示与隐藏。
 */
abstract class SignAppActivity<VM> : BaseViewModelActivity<VM>() where VM : BaseRemoteViewModel<*> {

    /**
     * Set by finish or onDestroy; with isFinishing it keeps the dialog from being shown or
     * dismissed on a departing activity.
     */
    private var isAppActivityFinish = false

    private lateinit var mDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAppActivityFinish = false
        // Created here, so showProgress, hideProgress and onDestroy need onCreate to have run
        // first, or the lateinit field is unset.
        mDialog = DialogCreator.createGroupLoadingDialog(this, getString(R.string.sign_loading))
    }

    override fun showProgress() {
        if (!isAppActivityFinish && !isFinishing) {
            runOnUiThread {
                // The isShowing test runs inside the posted block, so repeated calls do not show
                // it twice.
                if (!mDialog.isShowing) {
                    mDialog.show()
                }
            }
        }
    }

    override fun hideProgress() {
        if (!isAppActivityFinish && !isFinishing) {
            runOnUiThread {
                if (mDialog.isShowing) {
                    mDialog.dismiss()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        isAppActivityFinish = true
    }

    override fun onDestroy() {
        isAppActivityFinish = true
        // Dismissed before super.onDestroy whether or not it is showing.
        mDialog.dismiss()
        super.onDestroy()
    }
}
