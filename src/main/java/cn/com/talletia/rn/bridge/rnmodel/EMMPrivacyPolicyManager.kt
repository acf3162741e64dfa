/*
 * Connects React Native, as EMMPrivacyPolicyManager, to a sign service found through an ARouter
 * path. Each JS call gets the service and asks it either to check an account's privacy policy
 * signing or to show the signing history, and gets back an observable SignResult. That result is
 * observed on the main thread with the current activity as lifecycle owner and mapped onto the JS
 * promise. SIGNED, REVOKED and SUCCESS resolve with their own name, REJECT rejects with "REJECT",
 * and any other value or a missing activity rejects with "ERROR".
 */
package cn.com.talletia.rn.bridge.rnmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.sign.FinishModel
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.router.sign.SignInterface
import cn.com.talletia.router.sign.SignMode
import cn.com.talletia.router.sign.SignResult
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 类的功能描述：隐私政策签署处理桥接类
 */
class EMMPrivacyPolicyManager(
    private val mReactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(mReactContext) {

    private val MODULE_NAME = "EMMPrivacyPolicyManager"

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun showPrivacyPolicyAlertView(
        mAccount: String, mAppId: String, fromArea: String?, scenes: Int,
        isAutoFinishApp: Int, isEnglish: Boolean, promise: Promise
    ) {
        // 通过路由获取签署服务
        val routerService = ARouter.getInstance().build("/cn_com_talletia_sign/SignService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_sign/SignService = ${routerService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // Throws if the route yields null or an object that is not a SignInterface; this happens
        // before the try block below.
        val mSignService = routerService as SignInterface
        mSignService.config(mAppId) {
            // A scenes value of 0 picks SignMode.AGREED; any other value, for example 1, picks
            // SignMode.NOTIFICATION.
            signMode = if (scenes == 0) SignMode.AGREED else SignMode.NOTIFICATION
            finishModel = if (isAutoFinishApp == 0) FinishModel.FINISH else FinishModel.FINISH

            // Language comes from the stored app setting: "2" gives English, and any other value
            // gives Chinese.
            val language = if (LanguageUtils.getLanguageSetting() == "2") {
                LanguageType.EN
            } else {
                LanguageType.ZH
            }
            languageType = language
        }

        // The check is requested on the calling thread; only the observing moves to the main
        // thread.
        val data = mSignService.signCheck(mReactContext, mAccount)

        try {
            // Observing with a lifecycle owner runs on the main thread, hence Dispatchers.Main.
            GlobalScope.launch(Dispatchers.Main) {
                if (currentActivity != null) {
                    // Assumes the current activity is a LifecycleOwner, so the observer is tied to
                    // that activity's lifecycle.
                    data.observe(currentActivity as LifecycleOwner, Observer<SignResult> {
                        when (it) {
                            SignResult.SIGNED -> promise.resolve("SIGNED")
                            SignResult.REVOKED -> promise.resolve("REVOKED")
                            SignResult.SUCCESS -> promise.resolve("SUCCESS")
                            SignResult.REJECT -> promise.reject("REJECT")
                            else -> promise.reject("ERROR")
                        }
                    })
                } else {
                    promise.reject("ERROR")
                }
            }
        } catch (e: Exception) {
            promise.reject("ERROR")
        }

    }

    @ReactMethod
    fun showLatestPrivacyPolicyList(
        mAccount: String?,
        mAppId: String?,
        isEnglish: Boolean,
        fromArea: String?,
        scenes: Int,
        promise: Promise
    ) {

        // The service is looked up and the history shown only when an activity is present;
        // otherwise data is null.
        val data = currentActivity?.let {
            // 通过路由获取签署服务
            val routerService = ARouter.getInstance().build("/cn_com_talletia_sign/SignService").navigation()
            Logger2.info(
                "Router",
                "[getRouterService]: /cn_com_talletia_sign/SignService = ${routerService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}"
            )
            val mSignService = routerService as SignInterface
            mSignService.showSignHistory(
                it
            )
        }

        try {
            GlobalScope.launch(Dispatchers.Main) {
                if (currentActivity != null) {
                    // With null data, no observer is registered.
                    data?.observe(currentActivity as LifecycleOwner, Observer<SignResult> {
                        when (it) {
                            SignResult.SIGNED -> promise.resolve("SIGNED")
                            SignResult.REVOKED -> promise.resolve("REVOKED")
                            SignResult.SUCCESS -> promise.resolve("SUCCESS")
                            SignResult.REJECT -> promise.reject("REJECT")
                            else -> promise.reject("ERROR")
                        }
                    })
                } else {
                    promise.reject("ERROR")
                }
            }
        } catch (e: Exception) {
            promise.reject("ERROR")
        }
    }
}
