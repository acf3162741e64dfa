/*
 * Shows an HTML agreement in a WebView inside a window 90% of the screen high, and lets the user
 * accept or reject it. The caller launches it through the companion `startActivity`, which stores
 * a callback in a static field. `initData` asks `SignViewModel` for the sign data. The
 * `signResultData` observer stores that data, picks a button container and loads the text in the
 * configured language. Button clicks send accept or reject to the view model, and the `operate`
 * observer turns each result into a callback call followed by `finish`. The static callback is
 * shared by every instance and is cleared in `onDestroy`.
 */
package cn.com.talletia.android.sign.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.android.sign.R
import cn.com.talletia.android.sign.SignAppActivity
import cn.com.talletia.android.sign.config.SignConstant
import cn.com.talletia.android.sign.config.SignHelper
import cn.com.talletia.android.sign.entity.CallBackEntity
import cn.com.talletia.android.sign.entity.SignOperateResult
import cn.com.talletia.android.sign.entity.SignOperateResult.AcceptError
import cn.com.talletia.android.sign.entity.SignOperateResult.AcceptSuccess
import cn.com.talletia.android.sign.entity.SignOperateResult.RejectError
import cn.com.talletia.android.sign.entity.SignOperateResult.RejectSuccess
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.android.sign.viewmodel.SignViewModel
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

class SignActivity : SignAppActivity<SignViewModel>() {
    private lateinit var relAgreed: RelativeLayout
    private lateinit var relOperating: RelativeLayout

    private lateinit var mWebView: WebView
    private lateinit var mWebSettings: WebSettings
    /**
     * Built on the first rejection prompt and reused for every later one.
     */
    private var tipDialog: ConfirmDialog? = null
    /**
     * Set only by `handleGetSignResultData`; until then `accept` and `reject` do nothing.
     */
    private var mSignResultData: SignResultData? = null
    /**
     * URL of the page most recently started, compared against each navigation request below.
     */
    private var startUrl: String? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Portrait is requested on every API level except 26 (O), where the system's orientation
        // is kept.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setContentView(R.layout.sing_activity_wbview)
        initView()
        initEvent()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        relAgreed = this.findViewById<RelativeLayout>(R.id.signAgreeBtnContainer)
        relOperating = this.findViewById<RelativeLayout>(R.id.signOperatingBtnContainer)
        mWebView = this.findViewById<WebView>(R.id.sign_webview)
        // Touches outside the window do not close it, so the activity ends only through its
        // buttons or an operation result.
        setFinishOnTouchOutside(false)
        setWindowWidth()
        initWebViewClient()
    }

    private fun setWindowWidth() {
        val windowManager: WindowManager = getWindowManager()
        val display: Display = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams = this.getWindow().attributes
        // Only the height changes; for example, a 2000 px tall display gives a 1800 px window.
        lp.height = (display.height * 0.9).toInt() // 高度设置为屏幕的0.9
        this.getWindow().setAttributes(lp)
        lp.gravity = Gravity.CENTER
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewClient() {
        val settings = mWebView.getSettings()
        settings.setJavaScriptEnabled(true) //支持js
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                startUrl = url
            }

            // A request for the URL that last started loading is reloaded in this WebView and
            // consumed; any other URL gets the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                if (startUrl != null && startUrl == url) {
                    view?.loadUrl(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        })
        mWebView.setWebChromeClient(object : WebChromeClient() {
        })
        //禁止长按保存图片功能
        mWebView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })

    }

    /**
     * A non-empty "finishApp" extra closes the activity before any data is requested. Otherwise
     * the data arrives later through the `signResultData` observer.
     */
    override fun initData() {
        val intent = getIntent()
        if (intent != null) {
            val finishApp = intent.getStringExtra("finishApp")
            if (finishApp != null && finishApp.length > 0) {
                finish()
                return
            }
        }
        viewModel.getSignResultData(this)

    }

    private fun initEvent() {
        this.findViewById<Button>(R.id.signBtnAgree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                accept()
            }
        })

        this.findViewById<Button>(R.id.signBtnReject).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When the sign data asks to finish the app, rejection first needs confirmation in
                // a dialog; otherwise it is sent at once. The data is asserted non-null, so this
                // requires a click after `handleGetSignResultData` has run.
                if (mSignResultData!!.finishApp()) {
                    showRejectTips()
                } else {
                    reject()
                }
            }
        })

        this.findViewById<Button>(R.id.signBtnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // This button sends the same accept request as the agree button.
        this.findViewById<Button>(R.id.signBtnAlreadyRead).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                accept()
            }
        })
    }

    private fun accept() {
        mSignResultData?.let {
            viewModel.accept(applicationContext, it)
        }
    }

    fun reject() {
        mSignResultData?.let {
            viewModel.reject(applicationContext, it)
        }
    }

    private fun showRejectTips() {
        // The left button only dismisses the dialog, and the right one sends the rejection. Later
        // calls reuse the same instance and just show it with the current strings.
        if (tipDialog == null) {
            tipDialog = ConfirmDialog(this)
                .configure {
                    leftText = getString(R.string.sign_reread_btn_text)
                    rightText = getString(R.string.sign_reject_btn_text)
                    leftClick = (object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })
                    rightClick = (object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            reject()
                        }
                    })
                }
        }
        tipDialog!!.showContent(getString(R.string.sign_reject_tips_title), getString(R.string.sign_reject_sign_tip))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back never closes the activity: it steps back in the WebView history when possible and
        // is swallowed otherwise.
        if (event.action == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // The WebView is blanked and its history cleared before it is detached from its parent
            // and destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView.clearHistory();

            (mWebView.getParent() as ViewGroup).removeView(mWebView)
            mWebView.destroy()
        }
        // The callback lives in the companion, so clearing it here ends its reference once the
        // activity is destroyed.
        if (mSignCallBackToApplication != null) {
            mSignCallBackToApplication = null
        }
        super.onDestroy()
    }

    override fun initViewObservable() {
        // Null emissions are ignored in both observers.
        viewModel.signResultData.observe(this, Observer { signResultData ->
            if (signResultData != null) {
                handleGetSignResultData(signResultData)
            }
        })
        viewModel.operate.observe(this, Observer { result ->
            if (result != null) {
                onOperate(result!!)
            }
        })
    }

    /**
     * Each of the four result types maps to one handler. Any other `SignOperateResult` is ignored
     * and leaves the activity open.
     */
    private fun onOperate(result: SignOperateResult) {
        if (result is AcceptSuccess) {
            acceptSuccess()
        } else if (result is RejectSuccess) {
            rejectSuccess()
        } else if (result is AcceptError) {
            acceptError(result.msg)
        } else if (result is RejectError) {
            rejectError(result.msg)
        }
    }

    /**
     * A successful rejection is reported with code `SIGNFAILED` and the rejection message.
     */
    private fun rejectSuccess() {
        callbackApplication(SignConstant.SIGNFAILED, getString(R.string.sign_reject))
        finish()
    }

    private fun acceptSuccess() {
        callbackApplication(SignConstant.SIGNSUCCESS, getString(R.string.sign_success))
        finish()
    }

    /**
     * Serializes the code and message through `GsonUtils.toJson2` and passes the JSON to
     * `onSuccess`. Without a registered callback nothing is sent, though the callers still finish.
     */
    private fun callbackApplication(callbackCode: Int, callbackMsg: String) {
        if (mSignCallBackToApplication != null) {
            val callBackEntity = CallBackEntity()
            callBackEntity.setCode(callbackCode)
            callBackEntity.setMessage(callbackMsg)
            mSignCallBackToApplication?.onSuccess(GsonUtils.toJson2(callBackEntity))
        }
    }

    /**
     * The data is stored before the UI is built so that the button handlers can use it. Any
     * throwable from the button setup or page load is logged and closes the activity.
     */
    private fun handleGetSignResultData(signResultData: SignResultData) {
        mSignResultData = signResultData
        try {
            initButtons(signResultData)
            val htmlContent =
                if (SignHelper.config.languageType == LanguageType.ZH) signResultData.treatyContentCn else signResultData.treatyContentEn
            mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", Charsets.UTF_8.toString(), null)
        } catch (e: Throwable) {
            SignLog.e(TAG, "signActivity init signResultData error", e)
            finish()
        }
    }

    /**
     * The error is reported through `onFailed` with a fixed prefix, and the activity then closes;
     * `rejectError` behaves the same way.
     */
    private fun acceptError(errorMsg: String) {
        mSignCallBackToApplication?.onFailed("something wrong: $errorMsg")
        finish()
    }

    private fun rejectError(errorMsg: String) {
        mSignCallBackToApplication?.onFailed("something wrong: $errorMsg")
        finish()
    }

    private fun initButtons(signResultData: SignResultData) {
        // Exactly one container is visible: `relAgreed` when the scene is already agreed,
        // `relOperating` otherwise.
        if (signResultData.scenesIsAgreed()) {
            relAgreed!!.setVisibility(View.VISIBLE)
            relOperating!!.setVisibility(View.GONE)
        } else {
            relAgreed!!.setVisibility(View.GONE)
            relOperating!!.setVisibility(View.VISIBLE)
        }
    }

    companion object {
        private val TAG = SignActivity::class.java.simpleName
        /**
         * Set by `startActivity` before the launch, read by the result handlers, and nulled in
         * `onDestroy`.
         */
        private var mSignCallBackToApplication: SignCallBackToApplication? = null

        @JvmStatic
        fun startActivity(context: Context, signCallBackToApplication: SignCallBackToApplication?) {
            mSignCallBackToApplication = signCallBackToApplication
            val intent = Intent(context, SignActivity::class.java)
            // `NEW_TASK` lets a context that is not an activity, such as an application, start
            // this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * The view model comes from `AndroidViewModelFactory` built on `BaseApp.instance` and is
     * scoped to this activity.
     */
    override fun createViewModel(): SignViewModel {
        val viewModelProvider = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance as Application)
        )
        return viewModelProvider[SignViewModel::class.java]
    }
}
