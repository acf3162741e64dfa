/*
 * Displays web content in a WebView in one of two modes, chosen by the boolean "isAttach" extra.
 * The first mode loads a link or raw HTML passed as extras. The second asks the view model for an
 * attachment's URL and loads it when the attachs LiveData emits. initData reads the intent,
 * configures the WebView and then branches. Errors arrive as messages on the result LiveData. One
 * progress bar is shared by the whole flow. It is shown when loading starts, driven by the chrome
 * client as pages load, and hidden when a page finishes, an error arrives or the attachment URL is
 * delivered.
 */
package cn.com.talletia.approval.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.service.ApprovalService
import cn.com.talletia.approval.ui.viewmodel.WebviewVMPFactory
import cn.com.talletia.approval.ui.viewmodel.WebviewViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelActivity

class ApproveWebviewActivity : BaseViewModelActivity<WebviewViewModel>(){

    /**
     * Hides the progress bar when a page finishes loading, unless the activity is already
     * finishing.
     */
    private inner class PageFinishedClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {

            super.onPageFinished(view, url)
            if (!this@ApproveWebviewActivity.isFinishing) {
                hideProgress()
            }

        }
    }

    /**
     * Set by handleIntent; chooses between the attachment path and the link/HTML path in initData.
     */
    private var isAttach = false

    /**
     * These fields are filled from extras only in attachment mode.
     */
    private var attach : ApproveAttachs? = null
    private var location : String? = null
    private var extension : String? = null
    private var attachName : String? = null
    private var id : String? = null
    private var pageTitle : String? = null
    private var approveSys : String? = null

    /**
     * An empty string means the extra was not supplied; loadContent tries link first and html
     * second.
     */
    private var link = ""
    private var html = ""

    /**
     * Created with the activity, so it is ready when setupWebView installs it.
     */
    private val pageFinishedClient = PageFinishedClient()

    override fun createViewModel(): WebviewViewModel {
       return webviewViewModel()
    }

    fun webviewViewModel():WebviewViewModel{
        return ViewModelProvider(this, WebviewVMPFactory()).get(WebviewViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_h5)
        initViews()
    }

    private fun initViews(){
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

    }

    override fun initData() {

        val intent = intent
        // handleIntent must run before the branch because it sets isAttach. setupWebView runs
        // before any load so the settings and clients apply to the first page.
        handleIntent(intent)
        setupWebView()

        if(isAttach){
            // In attachment mode the extras must exist and "Attach" must hold an ApproveAttachs;
            // otherwise the !! or the cast throws.
            attach = intent.extras!!.getSerializable("Attach") as ApproveAttachs
            location = intent.extras!!.getString("location")
            id = intent.extras!!.getString("id")
            pageTitle = intent.extras!!.getString("title")
            approveSys = intent.extras!!.getString("approveSys")

            if(!TextUtils.isEmpty(attach?.name)){
                attachName = attach?.name
                // The extension starts at the first dot, for example "report.v2.pdf" gives index 6
                // and ".v2.pdf". A name without a dot leaves extension null.
                var index = attachName?.indexOf(".")!!
                if(index >= 0){
                    extension = attachName?.substring(index)
                }
            }
            loadAttachment()
        }else{
            loadContent()
        }

    }

    override fun initViewObservable() {
        (viewModel as WebviewViewModel).attachs.observe(this){
            if (it != null) openUrl(it)
        }
        (viewModel as WebviewViewModel).result.observe(this){
            // Values from result are treated as error messages and end the loading state.
            if (it != null) handleOperateError(it)
        }
    }

    private fun handleOperateError(message: String) {
        ApprovalService.logger.info("ApproveWebviewActivity", "handleOperateError -> $message")
        hideProgress()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun handleIntent(intent:Intent){
        intent.getStringExtra("Link")?.let {
            this.link = it
        }
        intent.getStringExtra("Html")?.let {
            this.html = it
        }

        isAttach = intent.getBooleanExtra("isAttach", false)
    }

    private fun loadContent(){
        // When both extras are present the link wins. When neither is present nothing loads, but
        // the progress bar is still shown.
        if(!TextUtils.isEmpty(link)){
            loadUrl(link)
        }else if(!TextUtils.isEmpty(html)){
            loadHtml(html)
        }
        showProgress()
    }

    /**
     * Shows progress before the request. openUrl or handleOperateError hides it when the view
     * model answers.
     */
    private fun loadAttachment(){
        showProgress()
        attach?.let {
            (viewModel as WebviewViewModel).loadAttachs(it)
        }
    }

    /**
     * 设置WebView属性
     */
    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun setupWebView() {

        // Turns on JavaScript and pinch zoom, while the line below hides the on-screen zoom
        // buttons.
        findViewById<WebView>(R.id.mWebView)?.settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.mWebView)?.settings?.builtInZoomControls = true
        findViewById<WebView>(R.id.mWebView)?.settings?.displayZoomControls = false //隐藏缩放按钮
        findViewById<WebView>(R.id.mWebView)?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // chromeClient is declared further down but is initialized with the instance, so it is
        // non-null by the time initData calls this method.
        findViewById<WebView>(R.id.mWebView)?.webChromeClient = chromeClient
        findViewById<WebView>(R.id.mWebView)?.webViewClient = pageFinishedClient
        findViewById<WebView>(R.id.mWebView)?.settings?.defaultTextEncodingName = "UTF-8"//设置UTF-8方式，无乱码
        findViewById<WebView>(R.id.mWebView)?.settings?.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets a secure page load some insecure
            // subresources instead of blocking all of them.
            findViewById<WebView>(R.id.mWebView)?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Mirrors load progress on the bar: 100 hides it, and any other value, for example 40, makes
     * it visible and sets its progress to 40.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {


            findViewById<ProgressBar>(R.id.progressBar)?.let {
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                } else {
                    if (findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                }
            }

            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * Overrides the base class; it changes visibility only when the bar is currently visible.
     */
    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar)?.let {
            if (findViewById<ProgressBar>(R.id.progressBar).visibility == View.VISIBLE) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }

    }

    /**
     * Makes the bar visible only if it is gone, and leaves the progress value unchanged.
     */
    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar)?.let {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }
        }
    }



    private fun loadHtml(html: String) {
        // A null base URL means relative links in the HTML have no origin to resolve against; the
        // content is decoded as UTF-8.
        findViewById<WebView>(R.id.mWebView).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    private fun loadUrl(url: String) {
        findViewById<WebView>(R.id.mWebView).loadUrl(url)
    }

    /**
     * Progress is hidden first, so an empty URL ends the loading state without loading anything.
     */
    private fun openUrl(url: String) {

        hideProgress()

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url)
        }
    }

}
