package com.talletia.softda

import android.content.Context
import android.webkit.WebView

import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.sign.FinishModel
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.router.sign.SignInterface
import cn.com.talletia.router.sign.SignMode

import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.softda.util.AppLogger

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class ICenterApp : BaseApp() {

    override fun createAppDelegate(): CompositeAppDelegate {
        return ICenterAppDelegate()
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.info("IcenterApp", "onCreate")
        println("IcenterApp onCreate")
        initSignModule()
        // One flavor value selects document type 2; every other flavor selects 0.
        val documentType = when (BuildConfig.FLAVOR_env_country) {
            "ctyun" -> 2
            else -> 0
        }
        DocumentHelper(this, documentType)
        setupRxErrorHandler()
        // Creating a WebView loads the system WebView provider during startup; the instance itself
        // is destroyed at once and not kept.
        WebView(this).destroy()
    }

    private fun setupRxErrorHandler() {
        // RxJava passes here errors that no subscriber handles; without a handler it rethrows them
        // on the current thread, which would crash the app.
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> {
            it.apply {
                printStackTrace()
                Logger2.errorWithThrowable("IcenterApp", "ICenterApp setRxJavaErrorHandler ", this)
            }
        })
    }

    private fun initSignModule() {
        val signMode: SignMode
        when (BuildConfig.FLAVOR_env_country) {
            "ctyun" -> {
                signMode = SignMode.AGREED
                // For that flavor the code also depends on the build type, with release builds
                // getting a different value from every other build type.
                sysCode = if (BuildConfig.BUILD_TYPE == "release") {
                    "YOUR_PARTNER_SYS_CODE"
                } else {
                    "YOUR_PARTNER_SYS_CODE_test"
                }
            }
            else -> {
                sysCode = "YOUR_SYS_CODE"
                signMode = SignMode.NOTIFICATION
            }
        }
        // navigation returns the service registered at this path or null; the log records its
        // class name or "null", and the cast below throws when it is null.
        val isAopService = ARouter.getInstance().build("/cn_com_talletia_sign/SignService").navigation()
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_sign/SignService = " + (isAopService?.javaClass?.simpleName
            ?: "null"
                ) + ", " + StackTraceUtils.formatStackTrace(3)
        )
        (isAopService as SignInterface).config(sysCode) {
            apply {
                this.signMode = signMode
                finishModel = FinishModel.FINISH
                // The language setting "2" selects English; every other value, including none,
                // selects Chinese.
                languageType = when (LanguageUtils.getLanguageSetting()) {
                    "2" -> LanguageType.EN
                    else -> LanguageType.ZH
                }
            }
        }
    }

    override fun onPreCreate() {
        LogManager2.init(this) { it.apply {
            appName = "iCenter"
            crashTestHost = "http://systest.example:8888/"
            crashProdHost = "https://api.example/app-logs/crashLog/"
            openConsole = false
            // 5 * 1024 * 1024 = 5,242,880 bytes per log file.
            maxFileSize = 5 * 1024 * 1024
            // 5 * 24 * 60 * 60 = 432,000, the number of seconds in five days.
            maxAliveTime = 5 * 24 * 60 * 60
            // The flavor name prefixes the log file names, so logs from different flavors can be
            // told apart.
            namePrefix = BuildConfig.FLAVOR_env_country
            publicKey =
                "4cef5306f52b35387fdf9653d19c25c18f89f9051ad21133f9eef1d00890ce72f2e3b94cd4f19269513f80f7ebb844adbc309ecc6c2f1ba99aea6bb3435928a3"
        } }
    }

    override fun onTerminate() {
        super.onTerminate()
        // The disposables sit in the companion, so they live as long as the process and are only
        // released here.
        disposables.dispose()
    }

    companion object {
        lateinit var sysCode: String
        private val disposables = io.reactivex.disposables.CompositeDisposable()
        val partnerSysCode: String
            get() = "YOUR_PARTNER_SYS_CODE"

        val instance: ICenterApp
            get() = BaseApp.instance as ICenterApp

        /** the tracking key of the partner channel (CenterAppDelegate.initTrack) */
        fun getTrackAppKey(): String = "YOUR_PARTNER_TRACK_APP_KEY"

    }

    /**
     * The cast holds because createAppDelegate always returns an ICenterAppDelegate.
     */
    fun setDebugMode(isCreateActivity: Boolean) {
        (appDelegate as ICenterAppDelegate).finishAllActivities(isCreateActivity)
    }

    fun initDelegate(context: Context, connectType: String?) {
        (appDelegate as ICenterAppDelegate).initDelegate(context, connectType)
    }

    /**
     * Same as initDelegate but without a connectType argument.
     */
    fun initDelegateDefault(context: Context) {
        (appDelegate as ICenterAppDelegate).initDelegate(context)
    }
}
