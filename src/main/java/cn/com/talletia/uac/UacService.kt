package cn.com.talletia.uac

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.uac.UacInterface
import cn.com.talletia.uac.api.impl.UacApiImpl
import cn.com.talletia.uac.model.base.UACHttpResponse
import cn.com.talletia.uac.ui.DomainCheckActivity
import cn.com.talletia.uac.ui.DynamicCodeActivity
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.alibaba.android.arouter.facade.annotation.Route

import java.lang.ref.WeakReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

@Route(path = "/cn_com_talletia_uac/uacService")
class UacService : UacInterface {
    override fun getClientToken() {
        GlobalScope.launch {
            // The result is discarded, and withTimeoutOrNull gives null after 10 s instead of
            // throwing.
            withTimeoutOrNull(10000) {
                UacApiImpl.getClientToken()
            }
        }
    }

    override fun handleResult(
        activityRf: WeakReference<Activity>,
        content: String,
        scanTotalTimeMillis: String,
        retry: Boolean
    ) {
        TrackAgentManager.getInstance()
            ?.addCustomTrack(BaseApp.instance, "Work_enter_uac_qrcode", "扫描UAC二维码", "/iCenter/UACQrCode/", "认证开始")
        // Each call gets its own LiveData, so a retry's result reaches only the observer that
        // retry registered.
        var tryAgain: MutableLiveData<UACHttpResponse?> = MutableLiveData()
        try {
            // If the weak reference is cleared or the activity is not a LifecycleOwner, the cast
            // throws and is only logged, while the request below still runs with nothing observing
            // it.
            tryAgain.observe(activityRf.get() as LifecycleOwner, Observer { response ->
                //响应为空，提示重新认证
                if (null == response) {
                    TrackAgentManager.getInstance()
                        ?.addCustomTrack(BaseApp.instance, "Work_enter_uac_qrcode", "扫描UAC二维码", "/iCenter/UACQrCode/", "认证异常")
                    val reAuthDialog =
                        CommonDialog(
                            activityRf.get()!!,
                            true,
                            true
                        )
                    reAuthDialog.setCancelable(false)
                    reAuthDialog.setTitle(activityRf.get()!!.getString(R.string.retry))
                    reAuthDialog.setContentGravity(112)
                    // The labels are crossed: the cancel button shows the retry text and re-runs
                    // the scan, and the sure button shows the cancel text and closes the activity.
                    reAuthDialog.setCancelText(BaseApp.instance.getString(R.string.button_retry))
                    reAuthDialog.setSureText(BaseApp.instance.getString(R.string.cancel))
                    reAuthDialog.setSureListener(object : CommonDialog.OnButtonClickListener {
                        override fun btnClick(view: View) {
                            activityRf.get()?.finish()
                        }
                    })
                    reAuthDialog.setCancelListener(object : CommonDialog.OnButtonClickListener {
                        override fun btnClick(view: View) {
                            // Re-entering with retry true sends a second failure to showAuthResult
                            // rather than back to this dialog.
                            handleResult(
                                activityRf,
                                content,
                                scanTotalTimeMillis,
                                true
                            )
                            reAuthDialog.dismiss()
                        }
                    })
                    reAuthDialog.show()
                } else {
                    if (!response.isSuccessful()) {
                        TrackAgentManager.getInstance()
                            ?.addCustomTrack(BaseApp.instance, "Work_enter_uac_qrcode", "扫描UAC二维码", "/iCenter/UACQrCode/", "认证异常")
                        showAuthResult(response)
                    } else {
                        TrackAgentManager.getInstance()
                            ?.addCustomTrack(BaseApp.instance, "Work_enter_uac_qrcode", "扫描UAC二维码", "/iCenter/UACQrCode/", "认证成功")
                        Toast.makeText(
                            BaseApp.instance,
                            BaseApp.instance.getString(R.string.auth_success),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // These toasts use the application context, so they still show after the
                    // activity finishes.
                    activityRf.get()?.finish()
                }
            })
        } catch (exception: Exception) {
            UacApiImpl.getLogger().logDebug("UacService", "$exception")
        }
        GlobalScope.launch {
            var isRetry: Boolean = retry
            try {
                //进行计时
                var response = withTimeout(10000) {
                    UacApiImpl.loginThenScan(content, scanTotalTimeMillis, isRetry)
                }
                // on code 4001, request once more with the retry flag set
                if (response.bo?.code == "4001") {
                    isRetry = true
                    response = withTimeout(10000) {
                        UacApiImpl.loginThenScan(content, scanTotalTimeMillis, true)
                    }
                }
                // Only a failure with neither the caller's retry flag nor the 4001 retry posts
                // null, which opens the retry dialog.
                if (!response.isSuccessful() && !isRetry) {
                    tryAgain.postValue(null)
                    return@launch
                }
                tryAgain.postValue(response)
            } catch (e: Exception) {
                val errorMsg = UacApiImpl.buildErrorResponse(e)
                tryAgain.postValue(errorMsg)
            }
        }
    }

    override fun deleteAuthFile() {
        UacApiImpl.logout()
    }

    override fun startDynamicActivity() {
        var intent = Intent(BaseApp.instance, DynamicCodeActivity::class.java)
        BaseApp.instance.startActivity(intent)
    }

    override fun onDestroy() {
    }

    override fun startDomainSettingActivity() {
        var intent = Intent(BaseApp.instance, DomainCheckActivity::class.java)
        BaseApp.instance.startActivity(intent)
    }

    override fun init(context: Context?) {
    }

    private fun showAuthResult(response: UACHttpResponse) {
        val app = BaseApp.instance

        //服务异常直接提示服务异常
        if (response.code?.code != "0000" && !response.code?.msg.isNullOrEmpty()) {
            Toast.makeText(app, app.getString(R.string.servererror), Toast.LENGTH_LONG).show()
            UacApiImpl.getLogger().logDebug("UacService", "${response.code?.msg}")
            return
        }

        // The bo message is chosen by locale, and the generic server error is shown when that
        // message is empty.
        if (LanguageUtils.isSimplifiedChinese()) {
            if (!response.bo?.msg.isNullOrEmpty()) {
                Toast.makeText(app, "${response.bo?.msg}", Toast.LENGTH_LONG)
                    .show()
            } else {
                Toast.makeText(app, app.getString(R.string.servererror), Toast.LENGTH_LONG)
                    .show()
            }
        } else {
            if (!response.bo?.enMsg.isNullOrEmpty()) {
                Toast.makeText(app, "${response.bo?.enMsg}", Toast.LENGTH_LONG)
                    .show()
            } else {
                Toast.makeText(app, app.getString(R.string.servererror), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    companion object
}
