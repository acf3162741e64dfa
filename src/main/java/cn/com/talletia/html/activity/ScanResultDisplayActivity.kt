/*
 * Shows the content of a scanned code: a web URL opens in an embedded bridge WebView, and any
 * other text is shown as plain text. onCreate runs initParams, then initViews, then bindListeners;
 * initViews depends on scanUrl and corpUrl set by initParams. For hosts ending in ".corp.example",
 * the user's SSO token and user number go out as request headers, and also as query parameters
 * when the URL has "Tflag=1". The WebView clients share corpUrl, hasError, pageLoaded and
 * currentUrl: for non-corp pages, load errors switch to a failure panel. For corp pages, link taps
 * after the first load open ScanResultHintActivity.
 */
package cn.com.talletia.html.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.html.utils.ClipboardUtils
import cn.com.talletia.html.utils.HtmlUtils
import cn.com.talletia.html.utils.WebUrlHelper
import cn.com.talletia.html.view.ImagePickCallback
import cn.com.talletia.html.view.ProgressBridgeWebView
import cn.com.talletia.scan.ScanUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import kotlin.jvm.JvmField

/**
 * description ： 扫码结果带有URL地址的展示页面
 */
@Route(path = "/cn_com_talletia_html/html/ScanResult")
class ScanResultDisplayActivity : BaseActivity() {

    /**
     * Filled by ARouter.inject from the "scan_url" extra; if the extra is absent it stays "", and
     * initViews then shows nothing.
     */
    @Autowired(name = "scan_url")
    @JvmField var scanUrl: String = ""
    private var webView : ProgressBridgeWebView? = null
    private var webviewHandler: ImagePickCallback? = null

    private lateinit var optionsPopup: PopupWindow
    private lateinit var copyPopup: PopupWindow
    private lateinit var hostActivity: Activity
    private var mActivityContext: Context = this@ScanResultDisplayActivity
    private lateinit var progressBar: ProgressBar
    /**
     * The URL actually requested, possibly with auth parameters appended. onPageStarted replaces
     * it with the started URL when that URL contains it, so later containment checks compare
     * against the newest match.
     */
    private var currentUrl :String? = null

    private var ssoToken: String? = null
    private var userNo: String? = null
    /**
     * When true, error callbacks never show the failure panel, and link taps after a finished load
     * open ScanResultHintActivity.
     */
    private var corpUrl = false
    /**
     * Set false in onPageStarted and true in onPageFinished; shouldOverrideUrlLoading redirects
     * links only while it is true.
     */
    private var pageLoaded: Boolean = false
    /**
     * Set by non-corp error callbacks; blocks title updates and, for non-corp pages,
     * onPageFinished handling until reset before the next load.
     */
    private var hasError: Boolean = false
    /**
     * Sent with every loadUrl call but filled only by addAuthHeaders; its values are null when no
     * token or user number was available.
     */
    private val extraHeaders: MutableMap<String, String?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result_webview)
        hostActivity = this
        // Must precede initViews, which reads corpUrl to decide on auth headers.
        initParams()
        initViews()
        bindListeners()
    }

    private fun initParams() {
        //动态参数加载
        ARouter.getInstance().inject(this)
        currentUrl  = scanUrl

        ssoToken = AccountApiUtils.getSSOToken(BaseApp.instance)
        userNo = AccountApiUtils.getCurrUserNo()
            //权限验证
            if (isCorpHost(HtmlUtils.stripResPrefix(currentUrl!!))) {
                corpUrl = true
            }
    }

    private fun initViews() {
        webView = findViewById(R.id.bridgewebview)
        // A 3dp horizontal bar placed at the top-left of the WebView. It is added only when the
        // scanned text is a valid web URL.
        progressBar = ProgressBar(mActivityContext, null, android.R.attr.progressBarStyleHorizontal).apply {
            layoutParams = AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mActivityContext, 3f).toInt(), 0, 0)
        }
        // 每次加载前的复位
        hasError = false
        if (!scanUrl.isNullOrEmpty()) {
            scanUrl = HtmlUtils.stripResPrefix(scanUrl)
            currentUrl = scanUrl
            //url校验
            val urlMatch = Patterns.WEB_URL.matcher(scanUrl).matches()
            if (urlMatch) {
                webView?.addView(progressBar)
                if (corpUrl) {
                    addAuthHeaders()
                }
                //是否悬浮控制
                if (scanUrl.contains("Mflag=0")) {
                    findViewById<ImageView>(R.id.iv_right).visibility= View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_right).visibility= View.VISIBLE
                }

                //是否需要授权
                if (scanUrl.contains("Tflag=1") && isCorpHost(scanUrl)) {
                    corpUrl = true
                    currentUrl = appendAuthParams(scanUrl)
                }
                //判断html页面是否为横屏，如果是横屏则将屏幕方向切换为横屏
                if (HtmlUtils.isLandscape(scanUrl!!)) {
                    HtmlUtils.setOrientationSensor(this)
                }
                webView?.visibility = View.VISIBLE
                loadWebPage()
            } else {
                // Non-URL text: the WebView and menu are hidden and the raw text is displayed.
                findViewById<ImageView>(R.id.iv_right).visibility =View.GONE
                findViewById<TextView>(R.id.scan_content).visibility =View.VISIBLE
                webView?.visibility = View.GONE
                findViewById<TextView>(R.id.scan_content).text =scanUrl
            }
        }
    }

    private fun isCorpHost(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val host = Uri.parse(url).host ?: Uri.parse("http://$url").host ?: return false
        return host.endsWith(".corp.example", ignoreCase = true)
    }

    private fun addAuthHeaders() {
        extraHeaders["X-Emp-No"] = userNo
        extraHeaders["X-Emp-Token"] = ssoToken
    }

    private fun  bindListeners(){
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            showOptionsPopup(it)
        }
        // Long-pressing the URL shown on the failure panel offers a copy popup; returning false
        // reports the long click as not consumed.
        findViewById<TextView>(R.id.san_url).setOnLongClickListener {
                showCopyPopup()
            false
        }
    }

    /**
     * 刷新页面
     */
    private fun reloadPage() {
        // Views are restored before validation, so the failure panel is hidden even when the
        // method then returns early.
        webView?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.scan_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_scan_failed).visibility = View.GONE
        if (scanUrl.isNullOrEmpty() || !Patterns.WEB_URL.matcher(scanUrl).matches()) {
            return
        }

        // Starting again from scanUrl discards any URL adopted by onPageStarted and avoids
        // appending the auth parameters a second time.
        currentUrl  = scanUrl
        //权限验证
        if (scanUrl.contains("Tflag=1") && isCorpHost(scanUrl)) {
            addAuthHeaders()
            corpUrl = true
            currentUrl = appendAuthParams(scanUrl)
            // Only the auth branch clears pageLoaded here; otherwise onPageStarted clears it.
            pageLoaded = false
        }
        // 每次加载前的复位
        hasError = false
        // Passing false clears the WebView's memory cache but keeps disk cache files.
        webView?.clearCache(false)
        webView?.loadUrl(currentUrl,extraHeaders)
    }

    /**
     * 加载页面
     */
    private fun loadWebPage() {
        // Requires the view from initViews; the clients must be installed before loadUrl so the
        // first page's callbacks reach them. The default bridge handler answers every JavaScript
        // message it receives with a fixed string resource.
        WebUrlHelper.configureWebView(webView!!, this)
        webView?.webChromeClient = chromeClient
        webView?.let { it.webViewClient = ScanResultWebViewClient(it) }
        webView?.setDefaultHandler { data, function ->
            Logger2.debug(simpleName, "setDefaultHandler-->data:$data")
            function?.onCallBack(getString(R.string.wv_callback_js_reply))
        }
        webviewHandler = webView?.webviewHandler
        webView?.loadUrl(currentUrl,extraHeaders)
    }

    /**
     * 显示三个点的然后对应的复制、刷新、在外部浏览器打开
     * @param parent View
     */
    private fun showOptionsPopup(parent: View) {
        // The popup and its listeners are built once on first use and reused by later calls.
        if (!(this@ScanResultDisplayActivity::optionsPopup).isInitialized) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popView = inflater.inflate(R.layout.view_operate_scan_url, null)
            optionsPopup = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            val copyLL = popView.findViewById<LinearLayout>(R.id.ll_scan_copy_url)
            val refreshLL = popView.findViewById<LinearLayout>(R.id.ll_scan_url_refresh)
            val openByIELL = popView.findViewById<LinearLayout>(R.id.ll_scan_open_url_byie)
            val cancel = popView.findViewById<TextView>(R.id.scan_cancel)

            copyLL.setOnClickListener { v ->
                optionsPopup.dismiss()
                ClipboardUtils.copyToClipboard(scanUrl)
            }
            refreshLL.setOnClickListener { v ->
                optionsPopup.dismiss()
                reloadPage()
            }
            openByIELL.setOnClickListener { v ->
                optionsPopup.dismiss()
                ScanUtil.openUrl(scanUrl, this@ScanResultDisplayActivity)
            }
            cancel.setOnClickListener { v -> optionsPopup.dismiss() }
        }
        optionsPopup.apply {
            isFocusable = true
            isOutsideTouchable = true
            // A background lets touches outside the popup dismiss it.
            setBackgroundDrawable(BitmapDrawable())
            isClippingEnabled = false
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // Drawn at the window's top-left; the full-screen size covers the whole window.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * 显示复制的入口
     */
    private fun showCopyPopup() {
        // Built once on first long press and reused afterwards.
        if (!(this@ScanResultDisplayActivity::copyPopup).isInitialized) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popView = inflater.inflate(R.layout.view_scan_popup_copy_menu, null)
            copyPopup = PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
            val copy = popView.findViewById<TextView>(R.id.scan_copy_url)
            copy.setOnClickListener { v ->
                copyPopup?.dismiss()
                ClipboardUtils.copyToClipboard(scanUrl)
            }
        }
        copyPopup?.apply {
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            // 设置好参数之后再show
            isClippingEnabled = false
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // A negative y offset equal to the hint's height places the popup over the hint rather
            // than below it. For example, a 40px hint gives an offset of -40.
            showAsDropDown(findViewById(R.id.tv_copy_url_hint),0,-findViewById<View>(R.id.tv_copy_url_hint).height)
        }
    }

    /**
     * Replaces the WebView with the failure panel and keeps the menu visible so the user can
     * refresh, copy or open the URL externally.
     */
    fun showScanFailed() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.scan_result_default_title)
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scan_content).visibility = View.GONE
        webView?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_scan_failed).visibility = View.VISIBLE
        findViewById<TextView>(R.id.san_url).text = scanUrl
    }

    /**
     * 页面标题处理
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar hides; any lower value shows it again, so a reload makes it reappear.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                if (progressBar.visibility == View.GONE)
                    progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Logger2.debug(simpleName, "TITLE=$title")
            // Once an error has shown the failure panel, later page titles do not overwrite the
            // default title.
            if (!hasError) {
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }
    }

    /**
     * 页面加载方法
     */
    private inner class ScanResultWebViewClient(webView: BridgeWebView?) : BridgeWebViewClient(webView) {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Network images are held back until onPageFinished re-enables them.
            view.settings.blockNetworkImage = true
            // Only a URL containing currentUrl is adopted and passed to the bridge; for example, a
            // redirect that adds a query to it. Other URLs still reset pageLoaded.
            if (url.isNotEmpty() && url.contains(currentUrl!!)) {
                currentUrl = url
                super.onPageStarted(view, url, favicon)
            }
            pageLoaded = false
            Logger2.debug(simpleName, "----------onPageStarted----------" + System.currentTimeMillis())
        }

        override fun onPageFinished(view: WebView, url: String) {
            view.settings.blockNetworkImage = false
            pageLoaded = true
            // Corp pages always reach the bridge's finish handling; other pages only when no error
            // occurred.
            if (corpUrl || !hasError) {
                super.onPageFinished(view, url)
                // A non-corp load that ends on a URL not containing currentUrl, such as a redirect
                // to another host, is treated as a failed scan.
                if (!url.contains(currentUrl!!)&&!corpUrl) {
                    showScanFailed()
                }
            }
        }

        /**
         * Older error callback; for non-corp pages any reported error switches to the failure
         * panel.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {   //当加载包含错误页面时的回调。
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger2.debug(simpleName, "onReceivedError::$errorCode$description$failingUrl")
            if (!corpUrl) {
                hasError = true
                showScanFailed()
            }

        }


        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            Logger2.debug(simpleName, "onReceivedError::$errorResponse")
            // Only 404 responses on API 21 and above cause the failure panel; other HTTP errors
            // are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorResponse.statusCode == 404) {
                if (!corpUrl) {
                    hasError = true
                    showScanFailed()
                }

            }

        }

        /**
         * Newer error callback with the same outcome as the older one.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (!corpUrl) {
                hasError = true
                showScanFailed()
            }

        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The handler outcome is left to the superclass; this override only logs the error.
            super.onReceivedSslError(view, handler, error)
            Logger2.warn(simpleName, "$currentUrl--onReceivedSslError: $error")
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links on a corp page open in ScanResultHintActivity only after a load finished and
            // the bridge did not handle them. Earlier navigations, such as redirects during the
            // first load, stay in this WebView.
            if (!super.shouldOverrideUrlLoading(view, url) && pageLoaded && corpUrl) {
                Logger2.debug(simpleName, "shouldOverrideUrlLoading-->$url")
                //open scan result
                val intent = Intent(this@ScanResultDisplayActivity, ScanResultHintActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
                return true
            }
            // Returning false lets the WebView load the URL itself.
            return false
        }
    }

    override fun onDestroy() {
        webView?.let {
            it.clearHistory()
            // Also removes the progress bar added in initViews.
            it.removeAllViews()
            it.clearCache(false)
            it.destroyDrawingCache()
            it.destroy()
        }
        // Nulls the field so later calls through webView?. do nothing.
        webView=null

        super.onDestroy()
    }

    override fun onBackPressedSupport() {

        // Followed by finish, so the activity closes whichever way the superclass handles Back.
        super.onBackPressed()
        finish()
    }

    /**
     * 授权参数添加
     * @param inputParseUrl String
     * @return String
     */
    private fun appendAuthParams(inputParseUrl: String): String {
        //sso
        val params = "token=" + ssoToken + "&empNo=" + userNo
        var url = inputParseUrl
        val uri = Uri.parse(url)
        val query = uri.query
        if (null == query) {
            url = "$url?"
            url += params
        } else if (TextUtils.isEmpty(query)) {
            url += params
        } else {
            url = "$url&"
            url += params
        }
        return url
    }

    companion object {
        /**
         * Log tag used by every Logger2 call in this class.
         */
        private val simpleName = ScanResultDisplayActivity::class.java.simpleName
    }

}
