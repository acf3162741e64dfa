/*
 * Shows the result of a scan: text that fully matches a web URL is loaded in a bridge web view
 * with a thin progress bar, and any other text is shown as plain text. onCreate runs initData,
 * then initViews, then bindListeners; initData fills the token, employee number and zteUrl, which
 * initViews needs to choose the request headers and URL parameters. The load helpers and the
 * ScanWebViewClient callbacks share currentUrl, zteUrl, loadFailed, pageFinished and headers. When
 * zteUrl is false, load errors switch the screen to a failure panel; when it is true, errors are
 * ignored and, once a page has finished, unhandled link clicks open ScanResultHintActivity. Two
 * popups offer copying the scanned URL, reloading it and opening it in an external browser.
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
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

/**
 * 扫描结果页面
 */
@Route(path = "/cn_com_talletia_html/html/ScanDocResult")
class ScanResultDocDisplayActivity : BaseActivity() {

    /**
     * Set when the stripped scanned URL's host ends with ".corp.example". When true, the failure
     * panel is never shown and later link clicks open another screen.
     */
    private var zteUrl = false
    /**
     * 是否加载失败
     */
    private var loadFailed: Boolean = false

    /**
     * 更多操作弹窗
     */
    private var operatePopup: PopupWindow? = null
    /**
     * 复制操作弹窗
     */
    private var copyPopup: PopupWindow? = null
    private var activity: Activity? = null
    private var progressBar: ProgressBar? = null
    private var webView: ProgressBridgeWebView? = null


    /**
     * 获取ssoToken
     */
    private var ssoToken: String? = null
    /**
     * 获取工号
     */
    private var empNo: String? = null

    private val context: Context = this@ScanResultDocDisplayActivity

    /**
     * Filled from the "scan_url" extra by inject() in initData. If it stays empty, initViews
     * leaves every view in its layout default.
     */
    @Autowired(name = "scan_url")
    @JvmField
    var scanUrl: String = ""

    /**
     * Extra request headers passed to every loadUrl. The map stays empty unless addAuthHeaders
     * runs, and its entries are kept for later reloads.
     */
    private val headers: HashMap<String, String?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result_webview)
        activity = this
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // initData must run first, because initViews reads zteUrl, ssoToken and empNo, which
        // initData sets.
        initData()
        initViews()
        bindListeners()
    }

    private fun initData() {
        // Injection must come before the copy below, or currentUrl would get the empty default
        // instead of the extra.
        ARouter.getInstance().inject(this)
        currentUrl = scanUrl
        ssoToken = AccountApiUtils.getSSOToken(BaseApp.instance)
        empNo = AccountApiUtils.getCurrUserNo()
        // The prefix is stripped before the host test, so the host is read from the same form of
        // the URL that initViews later loads.
        if (isCorpHost(HtmlUtils.stripResPrefix(currentUrl!!))) {
            zteUrl = true
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        finish()
    }


    /**
     * 初始化View
     */
    private fun initViews() {
        webView = findViewById<View>(R.id.bridgewebview) as ProgressBridgeWebView
        HtmlUtils.setOrientationSensor(this)
        // The bar is a child of the web view, so it takes AbsoluteLayout params at 0,0: full width
        // and 3dp tall across the top edge.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar!!.layoutParams = AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 3f).toInt(), 0, 0)
        loadFailed = false
        if (scanUrl.isNotEmpty()) {
            scanUrl = HtmlUtils.stripResPrefix(scanUrl)
            currentUrl = scanUrl
            // WEB_URL must match the whole string. For example, "abc 123" fails, so it is shown as
            // text and the web view stays hidden.
            if (Patterns.WEB_URL.matcher(scanUrl).matches()) {
                webView?.addView(progressBar)
                if(zteUrl){
                    addAuthHeaders()
                }
                //通过url判断icon是否显示
                if (scanUrl.contains("Mflag=0")) {
                    findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                }
                //Tflag=1表示为微应用，在扫码跳转时，需要在url后拼接用到的token参数，如下：url?token=ssotoken&empNo=工号
                if (scanUrl.contains("Tflag=1") && isCorpHost(scanUrl)) {
                    zteUrl = true
                    currentUrl = appendAuthParams(scanUrl)
                }
                webView?.visibility = View.VISIBLE
                loadWebContent()
            } else {
                findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
                findViewById<TextView>(R.id.scan_content).visibility = View.VISIBLE
                webView?.visibility = View.GONE
                findViewById<TextView>(R.id.scan_content).text = scanUrl
            }
        }
    }

    private fun isCorpHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: Uri.parse("http://$url").host ?: return false
        return host.endsWith(".corp.example", ignoreCase = true)
    }

    /**
     * put() replaces any existing values, so calling this again on reload does not create
     * duplicate headers.
     */
    private fun addAuthHeaders()
    {
        headers.put("X-Emp-No",empNo)
        headers.put("X-Emp-Token",ssoToken)
    }

    /**
     * 相关事件监听
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showOperateMenu(view as View)
            }
        })

        findViewById<TextView>(R.id.san_url).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showCopyMenu()
                // Returning false leaves the long click unconsumed.
                return false
            }
        })
    }

    /**
     * 重新加载页面
     */
    private fun reloadPage() {
        webView?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.scan_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_scan_failed).visibility = View.GONE
        if (scanUrl.isNotEmpty() && Patterns.WEB_URL.matcher(scanUrl).matches()) {
            currentUrl = scanUrl
            if (scanUrl.contains("Tflag=1") && isCorpHost(scanUrl)) {
                addAuthHeaders()
                zteUrl = true
                currentUrl = appendAuthParams(scanUrl)
                pageFinished = false
            }
            loadFailed = false
            // false clears only the in-memory cache, not the disk files.
            webView?.clearCache(false)
            webView?.loadUrl(currentUrl,headers)
        }

    }

    /**
     * 加载网页内容
     */
    private fun loadWebContent() {
        // Settings and clients are applied before the first loadUrl, so the bridge and the
        // progress callbacks see the initial load.
        WebUrlHelper.configureWebView(webView!!, this@ScanResultDocDisplayActivity)
        webView?.setWebChromeClient(chromeClient)
        webView?.setWebViewClient(ScanWebViewClient(webView))
        // Bridge messages from the page with no registered handler are logged and answered with a
        // fixed string resource.
        webView?.setDefaultHandler(BridgeHandler { data, function ->
            Logger2.debug(TAG, "setDefaultHandler-->data:" + data)
            if (function != null) {
                function.onCallBack(getString(R.string.wv_callback_js_reply))
            }
        })
        webviewHandler = webView?.webviewHandler
        webView?.loadUrl(currentUrl, headers)
    }

    //网页加载的ChromeClient
    private val chromeClient = object : WebChromeClient() {
        // At 100 the bar hides. Any later value shows it again, so a new navigation after a
        // finished load brings the bar back.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressBar!!.visibility = View.GONE
            } else {
                if (progressBar!!.visibility == View.GONE) {
                    progressBar!!.visibility = View.VISIBLE
                }
                progressBar!!.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Logger2.debug(TAG, "TITLE=" + title)
            //如果加载失败，则不修改标题
            if (!loadFailed) {
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }

    }

    /**
     * 展示更多操作界面
     */
    private fun showOperateMenu(view: View) {
        // The popup is built once and then reused. Its actions read scanUrl when clicked, so copy
        // and open always use the scanned URL, not the current page.
        if (operatePopup == null) {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = layoutInflater.inflate(R.layout.view_operate_scan_url, null)
            operatePopup = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            val ll_scan_copy_url = customView.findViewById<LinearLayout>(R.id.ll_scan_copy_url)
            val ll_scan_url_refresh = customView.findViewById<LinearLayout>(R.id.ll_scan_url_refresh)
            //在ie中打开本页
            val ll_scan_open_url_byie = customView.findViewById<LinearLayout>(R.id.ll_scan_open_url_byie)
            val scan_cancel = customView.findViewById<TextView>(R.id.scan_cancel)
            ll_scan_copy_url.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    operatePopup!!.dismiss()
                    ClipboardUtils.copyToClipboard(scanUrl)
                }

            })
            ll_scan_url_refresh.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    operatePopup!!.dismiss()
                    reloadPage()
                }

            })
            ll_scan_open_url_byie.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    //打开系统浏览器
                    operatePopup!!.dismiss()
                    ScanUtil.openUrl(scanUrl, activity!!)
                }
            })
            scan_cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    operatePopup!!.dismiss()
                }
            })
        }
        operatePopup?.let {
            it.isFocusable = true // 设置PopupWindow可获得焦点
            it.isOutsideTouchable = true // 设置PopupWindow可触摸补充
            // A background drawable is set so that touching outside the popup can dismiss it.
            it.setBackgroundDrawable(BitmapDrawable())
            it.isClippingEnabled = false
            it.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // A match-parent popup shown at 0,0 covers the whole window.
            it.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * 展示复制消息的弹出窗口
     */
    private fun showCopyMenu() {
        if (copyPopup == null) {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = layoutInflater.inflate(R.layout.view_scan_popup_copy_menu, null)
            copyPopup = PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            val copyTxt = customView.findViewById<TextView>(R.id.scan_copy_url)
            copyTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    copyPopup!!.dismiss()
                    ClipboardUtils.copyToClipboard(scanUrl)
                }

            })
        }
        copyPopup?.let {
            it.isFocusable = true // 设置PopupWindow可获得焦点
            it.isOutsideTouchable = true // 设置PopupWindow可触摸补充
            it.setBackgroundDrawable(BitmapDrawable())
            it.isClippingEnabled = false
            it.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            val copy_hint = findViewById<TextView>(R.id.tv_copy_url_hint)
            val hintHeight = findViewById<TextView>(R.id.tv_copy_url_hint).height
            // The negative y offset lifts the popup by the hint's height. For example, with a 40px
            // hint the popup's top lines up with the hint's top instead of its bottom.
            it.showAsDropDown(copy_hint, 0, -hintHeight)
        }

    }


    /**
     * 显示网址解析失败界面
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
     * Setting the field to null afterwards makes any later webView?. calls do nothing.
     */
    override fun onDestroy() {
        webView?.run {
            clearHistory()
            removeAllViews()
            clearCache(false)
            destroyDrawingCache()
            destroy()
        }
        webView = null
        super.onDestroy()
    }



    private var webviewHandler: ImagePickCallback? = null
    /**
     * 记录开始加载时的地址
     */
    private var currentUrl: String? = null
    /**
     * False from onPageStarted until onPageFinished. It gates the redirect of link clicks in
     * shouldOverrideUrlLoading.
     */
    private var pageFinished = false

    /**
     * ProgressView的BridgeWebViewClient实现
     */
    private inner class ScanWebViewClient(webView: BridgeWebView?) : BridgeWebViewClient(webView) {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            //执行父类方法
            val result = super.shouldOverrideUrlLoading(view, url)
            // On corp pages, after the first load has finished, any link the bridge does not
            // handle opens ScanResultHintActivity instead of loading in the web view.
            if (!result && pageFinished && zteUrl) {
                Logger2.debug(TAG, "shouldOverrideUrlLoading-->" + url)
                val intent = Intent(this@ScanResultDocDisplayActivity, ScanResultHintActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
                return true
            }
            // Returning false lets the web view load the URL itself, which covers every click
            // before the first page finishes.
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Network images stay blocked until onPageFinished clears the flag.
            view.settings.blockNetworkImage = true
            if("" != url){
                if (url.contains(currentUrl!!)) {
                    currentUrl = url
                    super.onPageStarted(view, url, favicon)
                }
            }

            pageFinished = false
            Logger2.debug(TAG, "----------onPageStarted----------" + System.currentTimeMillis())
        }

        override fun onPageFinished(view: WebView, url: String) {
            view.settings.blockNetworkImage = false
            pageFinished = true
            // After a recorded failure on a non-corp page, returning here keeps the failure panel
            // and skips the bridge's onPageFinished.
            if (!zteUrl) {
                if (loadFailed) {
                    return
                }
            }
            super.onPageFinished(view, url)
            if (!url.contains(currentUrl!!) && !zteUrl) {
                showScanFailed()
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger2.debug(TAG, "onReceivedError::" + errorCode + description + failingUrl)
            if (!zteUrl) {
                loadFailed = true
                showScanFailed()
            }
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            Logger2.debug(TAG, "onReceivedError::"+errorResponse)
            // Only status 404 triggers the failure panel. Other HTTP error statuses are only
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (errorResponse.statusCode == 404) {
                    if (!zteUrl) {
                        loadFailed = true
                        showScanFailed()
                    }
                }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (!zteUrl) {
                loadFailed = true
                showScanFailed()
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
            // Logged only; whether the load goes on is left to the super call.
            Logger2.warn(TAG, "$scanUrl--onReceivedSslError: $error")
        }
    }


    /**
     * 在url后拼接token参数
     */
    private fun appendAuthParams(url: String): String {
        val params = "token=" + ssoToken +
                "&empNo=" + empNo
        val uri = Uri.parse(url)
        val query = uri.query
        var result = url
        if (null == query) {
            //没有parameter时
            result = "$result?$params"
        } else if (TextUtils.isEmpty(query)) {
            result += params
        } else {
            result += "&$params"
        }
        return result
    }

    companion object {
        private val TAG = ScanResultDisplayActivity::class.java.simpleName
    }
}
