/*
 * Shows one signed-agreement record in a WebView and lets the user accept, reject or revoke it.
 * The record comes either from the launching intent or from the view model's latest-history
 * request, and the buttons act on the `SignResultData` fetched separately at start-up. Each
 * operation result comes back through LiveData observers, which update the button panels and then
 * report a JSON `CallBackEntity` to the static callbacks set by `startActivity`. Those callbacks
 * live in the companion from launch until `onDestroy` clears them, so launching through the
 * companion is what wires up the reporting.
 */
package cn.com.talletia.android.sign.view

import android.annotation.SuppressLint
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.com.talletia.android.sign.R
import cn.com.talletia.android.sign.SignAppActivity
import cn.com.talletia.android.sign.config.SignConstant
import cn.com.talletia.android.sign.config.SignHelper
import cn.com.talletia.android.sign.entity.CallBackEntity
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.entity.SignOperateResult
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack
import cn.com.talletia.android.sign.manager.SignDataSpManager
import cn.com.talletia.android.sign.viewmodel.SignViewModel
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.sign.FinishModel
import cn.com.talletia.router.sign.SignMode
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

/**
 * 功能描述：
 * 1、查看详情
 * 2、撤回签署
 */
class SignHistoryDetailActivity : SignAppActivity<SignViewModel>() {
    /**
     * Declared but not read anywhere in this class.
     */
    private var signDataSpManager: SignDataSpManager? = null
    /**
     * Set true after a successful revoke and false after a successful accept.
     */
    private var isRevoke = false
    /**
     * URL most recently passed to `onPageStarted`; `shouldOverrideUrlLoading` compares new
     * requests against it.
     */
    private var startUrl: String? = null
    private var treatyFrom: Int = 0
    private var scenes: String? = null
    private var tipDialog: ConfirmDialog? = null
    private var isFinishApp:Int = 0

    /**
     * Filled only by the `signResultData` observer; until it arrives, the revoke, accept and
     * reject buttons do nothing because each one checks it for null first.
     */
    private var mSignResultData: SignResultData? = null

    /**
     * Only checked and dismissed in `onDestroy`; nothing in this class assigns it.
     */
    private var revokerSignDialog:Dialog? = null

    /**
     * The layout must be set before `initView` and `initEvent` look up views, and listeners are
     * attached before `loadData` starts any request whose result could change the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_activity_history_detail_activity)
        initView()
        initEvent()
        loadData()
    }

    /**
     * Takes one of two paths for the record but always requests the sign result data as well. A
     * serializable extra that is not a `SignHistoryEntity` shows nothing and starts no fetch. A
     * missing or null extra shows progress and asks for the latest history; the `signHistory`
     * observer later calls `refreshViewByHistory`, which hides the progress.
     */
    private fun loadData() {
        if (intent.getSerializableExtra("signDetail") != null) {
            val signHistoryEntity = intent.getSerializableExtra("signDetail")
            if (signHistoryEntity is SignHistoryEntity)
                //打开本地详情的界面，直接显示详情
                refreshViewByHistory(signHistoryEntity)
        } else {
            showProgress()
            viewModel.getLatestHistory(applicationContext)
        }
        viewModel.getSignResultData(applicationContext)

    }


    @SuppressLint("SetTextI18n")
    private fun initView() {
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = findViewById<WebView>(R.id.signDetailWebView).settings
        webSettings.javaScriptEnabled = true
        // The client records each started page and keeps a reload of that same URL inside this
        // WebView.
        findViewById<WebView>(R.id.signDetailWebView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@SignHistoryDetailActivity.startUrl = url
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request makes this the text "null", which never equals a recorded URL, so
                // it falls through to the default handling.
                val url = request?.url.toString()
                // Example: if page A has started and a request for A arrives, A is loaded again
                // here and `true` stops default handling. Any other URL goes to the default
                // handling.
                if (this@SignHistoryDetailActivity.startUrl != null && this@SignHistoryDetailActivity.startUrl == url) {
                    view?.loadUrl(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        findViewById<WebView>(R.id.signDetailWebView).webChromeClient = object : WebChromeClient() {}
    }

    /**
     * The string is passed as the page's HTML data, not as a URL. A null base URL gives the page
     * no origin for relative links. Exceptions become a short load-failure toast instead of a
     * crash.
     */
    private fun loadTreatyContent(treatyContent: String?) {
        try {
            findViewById<WebView>(R.id.signDetailWebView).loadDataWithBaseURL(null, treatyContent, "text/html", Charsets.UTF_8.toString(), null)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.sign_toast_load_failed, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshViewByHistory(signHistoryEntity: SignHistoryEntity) {
        hideProgress()
        // The entity's `localTreatyName` field is what gets rendered as the page markup.
        loadTreatyContent(signHistoryEntity.localTreatyName)

        // Builds the title from the privacy-policy label and the version, adding ".0" unless the
        // version already ends with it. For example, "3" becomes "3.0" and "3.0" stays "3.0".
        findViewById<TextView>(R.id.signTopBarTitle).text = if (signHistoryEntity.treatyVersion.endsWith(".0")) {
            getString(R.string.sign_privacy_policy) + " " + signHistoryEntity.treatyVersion
        } else {
            getString(R.string.sign_privacy_policy) + " " + signHistoryEntity.treatyVersion + ".0"
        }

        // The top-bar right text marks a signed record: visible only when `isSigned` is true.
        if (signHistoryEntity.isSigned) {
            findViewById<TextView>(R.id.signTopBarRightText).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.signTopBarRightText).visibility = View.GONE
        }

        //只有最新的版本的的详情才有接受和拒绝的按钮
        if (SignHelper.config.signMode == SignMode.NOTIFICATION) {
            // In notification mode both action panels are hidden, whatever the record's state.
            findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.GONE
            findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.GONE
        } else {
            if (signHistoryEntity.isLastest) {
                //(1.已经签署)显示撤销的按钮 （2.否则显示拒绝和接受的按钮）
                if (signHistoryEntity.isSigned) {
                    findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.VISIBLE
                }
            } else {
                // Older records get no action panel at all.
                findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.GONE
            }
        }


    }

    private fun initEvent() {
        //屏蔽内容区域的长按事件
        findViewById<WebView>(R.id.signDetailWebView).setOnLongClickListener { true }
        // This listener is replaced by the identical one set at the end of this method.
        findViewById<LinearLayout>(R.id.signTopBarBack).setOnClickListener { backEvent() }

        findViewById<Button>(R.id.signDetailRevokeBtn).setOnClickListener {
            // Revoking needs loaded result data that reports the agreement as signed.
            // `finishApp()` decides whether the user must confirm through the dialog first or the
            // revoke request is sent at once.
            if (mSignResultData != null && mSignResultData!!.isSigned()){
                if (mSignResultData!!.finishApp()){
                    showRevokerTip()
                }else{
                    revokerSign()
                }
            }
        }

        //详情的取消按钮
        findViewById<Button>(R.id.signDetailCancelBtn).setOnClickListener {
            // Cancel closes the screen directly, without stepping back through WebView history the
            // way `backEvent` does.
            finish()
        }

        //详情的接受按钮
        findViewById<Button>(R.id.signDetailAcceptBtn).setOnClickListener {
            mSignResultData?.let {
                // The outcome arrives later through the `operate` or `acceptOrRejectSuccess`
                // observers.
                viewModel.accept(applicationContext, it)
            }
        }

        findViewById<Button>(R.id.signDetailRejectBtn).setOnClickListener {
            mSignResultData?.let {
                viewModel.reject(applicationContext, it)
            }
        }

        findViewById<LinearLayout>(R.id.signTopBarBack).setOnClickListener {
            backEvent()
        }
    }

    /**
     * The confirmation dialog is built once and reused, so later taps only show it again with the
     * same title and message.
     */
    private fun showRevokerTip() {
        if (tipDialog == null) {
            tipDialog = ConfirmDialog(this).configure {
                leftText = getString(R.string.sign_cancel)
                rightText = getString(R.string.sign_revoke_tips_btn)

                leftClick = (View.OnClickListener {
                    // 取消按钮
                    dialog.dismiss()
                })

                rightClick = (View.OnClickListener {
                    // 撤回签署按钮
                    revokerSign()
                })
            }
        }
        // The cancel button only dismisses the dialog; the confirm button goes through
        // `revokerSign`, the same path as an unconfirmed revoke.
        tipDialog!!.showContent(getString(R.string.sign_revoker_tips_title), getString(R.string.sign_revoke_message))
    }



    /**
     * Sends the revoke with this activity as context (not the application context) and does
     * nothing while `mSignResultData` is null; the result comes back as a `SignOperateResult`.
     */
    fun revokerSign(){
        mSignResultData?.let {
            viewModel.revoke(this, it)
        }
    }

    /**
     * Releases resources before `super.onDestroy()`: any open dialogs, the WebView and the static
     * callbacks.
     */
    override fun onDestroy() {
        tipDialog?.dismiss()
        // The WebView is emptied and its history cleared, then detached from its parent before
        // `destroy()`, which must come after the view is out of the hierarchy.
        findViewById<WebView>(R.id.signDetailWebView).loadDataWithBaseURL(null, "", "text/html", Charsets.UTF_8.toString(), null)
        findViewById<WebView>(R.id.signDetailWebView).clearHistory()

        val webView = findViewById<WebView>(R.id.signDetailWebView)
        // This cast assumes the WebView is still attached at this point.
        val parent = webView.parent as ViewGroup
        parent.removeView(webView)
        webView.destroy()

        // Drops the static callbacks so the companion no longer holds the caller's objects once this
        // screen is gone.
        if (signCallBackToApplication != null) {
            signCallBackToApplication = null
        }
        signHistoryDetailCallBack = null

        if(revokerSignDialog?.isShowing == true){
            revokerSignDialog?.dismiss()
        }

        super.onDestroy()
    }

    /**
     * Only the back key's ACTION_DOWN is consumed and sent to `backEvent`; every other key goes to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 拦截返回键，先让WebView返回上一页面
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back first walks the WebView's own page history and only closes the screen once there is
     * nothing left to go back to.
     */
    private fun backEvent() {
        if (findViewById<WebView>(R.id.signDetailWebView).canGoBack()) {
            findViewById<WebView>(R.id.signDetailWebView).goBack() // goBack()表示返回WebView的上一页面
        } else {
            finish()
        }
    }

    /**
     * Binds every view-model stream to this activity's lifecycle; null emissions are ignored by
     * each observer.
     */
    override fun initViewObservable() {
        viewModel.signResultData.observe(this, Observer {
            it?.let { loadSignResultSuccess(it) }
        })

        viewModel.signResultDataError.observe(this, Observer {
            it?.let { loadSignResultError(it) }
        })


        viewModel.signHistory.observe(this, Observer {
            it?.let {
                refreshViewByHistory(it)
            }
        })

        viewModel.signHistoryError.observe(this, Observer {
            it?.let {
                loadHistoryFail(it)
            }
        })


        viewModel.acceptOrRejectSuccess.observe(this, Observer {
            it?.let {
                onAcceptOrRejectSuccess(it)
            }
        })

        viewModel.operate.observe(this, Observer {
            it?.let {
                onOperate(it)
            }
        })
    }

    /**
     * The error text is not shown; the user only sees the generic load-failure toast.
     */
    private fun loadHistoryFail(errorMsg: String) {
        hideProgress()
        Toast.makeText(this, R.string.sign_toast_load_failed, Toast.LENGTH_SHORT).show()
    }


    /**
     * Dispatches the operation outcome: accept success keeps the screen open, reject success
     * closes it, and revoke success depends on the finish model.
     */
    private fun onOperate(signOperateResult: SignOperateResult) {
        when (signOperateResult) {
            is SignOperateResult.AcceptSuccess -> {
                acceptSuccess()
            }
            is SignOperateResult.RejectSuccess -> rejectSuccess()
            is SignOperateResult.RevokeSuccess -> revokerSuccess()

            is SignOperateResult.AcceptError -> {
                acceptFail(signOperateResult.msg)
            }
            is SignOperateResult.RejectError -> rejectFail(signOperateResult.msg)
            is SignOperateResult.RevokeError -> revokerFail(signOperateResult.msg)

        }
    }

    private fun revokerFail(errorMsg: String?) {

    }

    /**
     * Reports a reject with the SIGNFAILED code, tells the history caller, and then closes the
     * screen.
     */
    private fun rejectSuccess() {
        callbackApplication(SignConstant.SIGNFAILED, getString(R.string.sign_reject))
        signHistoryDetailCallBack?.onSuccess(true)
        finish()
    }
    /**
     * Switches the screen to the signed layout, the same panel state `refreshViewByHistory` uses
     * for a signed latest record, and reports SIGNSUCCESS; the screen stays open.
     */
    private fun acceptSuccess() {
        isRevoke = false
        findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.GONE
        findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.VISIBLE
        findViewById<TextView>(R.id.signTopBarRightText).visibility = View.VISIBLE
        callbackApplication(SignConstant.SIGNSUCCESS, getString(R.string.sign_success))
        signHistoryDetailCallBack?.onSuccess(true)
    }

    /**
     * Reports a fixed error string instead of `msg` and closes the screen; the history callback is
     * not notified.
     */
    private fun acceptFail(msg: String?) {
        if (signCallBackToApplication != null) {
            signCallBackToApplication!!.onFailed(getString(R.string.sign_detail_callback_error))
        }
        finish()
    }

    private fun rejectFail(msg: String?) {
        if (signCallBackToApplication != null) {
            signCallBackToApplication!!.onFailed(getString(R.string.sign_detail_callback_error))
        }
        finish()
    }

    /**
     * A status of 1 is treated as accepted and any other value as rejected. Only 0 closes the
     * screen, so for example a status of 2 reports SIGNFAILED but leaves the screen open.
     */
    private fun onAcceptOrRejectSuccess(treatyStatus: Int) {
        isRevoke = false
        var msg = ""
        var msgCode = -1
        if (treatyStatus == 1) {
            findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.GONE
            findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.VISIBLE
            findViewById<TextView>(R.id.signTopBarRightText).visibility = View.VISIBLE
            msg += "" + getText(R.string.sign_success).toString()
            msgCode = SignConstant.SIGNSUCCESS
        } else {
            msg += "" + getText(R.string.sign_reject).toString()
            msgCode = SignConstant.SIGNFAILED
        }
        callbackApplication(msgCode, msg)
        signHistoryDetailCallBack?.onSuccess(true)

        if (treatyStatus == 0)
            finish()//是拒绝的需要直接关闭界面
    }

    /**
     * With the FINISH model, `SignActivity` is restarted at the root of a cleared task with a
     * "finishApp" extra, and neither callback is called on that branch. Otherwise the screen
     * switches to the unsigned layout and REVOKEDSIGN is reported.
     */
    private fun revokerSuccess() {
        isRevoke = true
        if (SignHelper.config.finishModel == FinishModel.FINISH){
            val intent = Intent(this, SignActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("finishApp", "finishApp")
            startActivity(intent)
            finish()
        }else {
            findViewById<LinearLayout>(R.id.signDetailBtnOnRevoke).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.signDetailBtnOnAgreed).visibility = View.GONE
            findViewById<TextView>(R.id.signTopBarRightText).visibility = View.GONE
            callbackApplication(SignConstant.REVOKEDSIGN, getString(R.string.sign_detail_callback_msg_revoker_success))
            signHistoryDetailCallBack?.onSuccess(true)
        }
    }

    /**
     * Serializes the code and message into JSON with `GsonUtils.toJson2` and passes the string to
     * the application callback; when no callback was registered, nothing is built or sent.
     */
    private fun callbackApplication(code: Int, msg: String) {
        if (signCallBackToApplication != null) {
            val callBackEntity = CallBackEntity()
            callBackEntity.code = code
            callBackEntity.message = msg
            signCallBackToApplication!!.onSuccess(GsonUtils.toJson2(callBackEntity))
        }
    }

    private fun loadSignResultSuccess(signResultData: SignResultData) {
        this.mSignResultData = signResultData
    }
    private fun loadSignResultError(it: String) {
        Toast.makeText(this, R.string.sign_toast_load_failed, Toast.LENGTH_SHORT).show()
    }


    /**
     * The callbacks are static because they cannot travel in the intent. They are overwritten on
     * each launch and cleared in `onDestroy`, so a second screen launched before the first is
     * destroyed replaces the first screen's callbacks.
     */
    companion object {
        private val TAG = SignHistoryDetailActivity::class.java.simpleName
        private var signCallBackToApplication: SignCallBackToApplication? = null
        private var signHistoryDetailCallBack: SignHistoryDetailCallBack? = null

        /**
         * A null entity leaves the extra absent, which sends `loadData` to the latest-history
         * fetch. NEW_TASK lets a non-activity context start the screen.
         */
        fun startActivity(context: Context, signHistoryEntity: SignHistoryEntity?, mSignHistoryDetailCallBack: SignHistoryDetailCallBack?, signCallBack: SignCallBackToApplication?) {
            this.signCallBackToApplication = signCallBack
            this.signHistoryDetailCallBack = mSignHistoryDetailCallBack
            val startIntent = Intent(context, SignHistoryDetailActivity::class.java)
            startIntent.putExtra("signDetail", signHistoryEntity)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(startIntent)
        }
    }

    /**
     * The view model is scoped to this activity but built with the application-wide
     * `AndroidViewModelFactory`, so `BaseApp.instance` must be an `Application`.
     */
    override fun createViewModel(): SignViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance as Application)).get(SignViewModel::class.java)
    }

    override fun initData() {
    }


}
