/*
 * Shows a device change application page in a WebView and takes the page address from the launch
 * intent. start puts the address under key_url. onCreate then reads it and appends a lang
 * parameter, finds the views and loads the page, and finally wires the top bar. That order is
 * required because each step uses what the one before it set. The right top bar button reloads the
 * same address and the left one closes the page, while onDestroy detaches and tears down the
 * WebView before the activity goes away.
 */
package cn.com.talletia.emp.security.device.widget

import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.com.talletia.emp.security.R
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.zui.widgets.view.TopBar

/**
 * 认证设备更换申请页面
 */
class DeviceUpdateWebActivity : BaseActivity() {

    private var url: String? = null

    private lateinit var topBar: TopBar

    private lateinit var webView: WebView


    /**
     * 证书错误时记录日志
     */
    private val sslErrorClient = object : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The base implementation cancels the load, so a page with a certificate error is not
            // shown. The error is only logged here.
            super.onReceivedSslError(view, handler, error)
            Log.e(TAG, "$url【证书错误】 $error")
        }
    }

    /**
     * 生命周期：页面创建，界面初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_device_change_apply_web)
        readIntentUrl()
        initViews()
        setupTopBarListeners()
    }


    /**
     * 读取启动当前页面时传递过来的参数
     */
    private fun readIntentUrl() {
        intent?.let {
            // A missing extra becomes an empty string, which appendLangParam returns unchanged.
            var url = it.getStringExtra("key_url") ?: ""

            url = appendLangParam(url)

            this@DeviceUpdateWebActivity.url = url
        }
    }

    /**
     * 为URL追加语言参数
     */
    private fun appendLangParam(url: String): String {
        val tmpUrl = StringBuilder(url)
        // For example, /apply becomes /apply?lang=en in English and /apply?id=1 becomes
        // /apply?id=1&lang=zh in simplified Chinese. In any other language the URL ends with lang=
        // and no value.
        if (url.isNotEmpty()) {
            //包含问号追加&，不包含添加？
            if (url.contains("?")) {
                tmpUrl.append("&")
            } else {
                tmpUrl.append("?")
            }
            tmpUrl.append("lang=")
            if (LanguageUtils.isEnglish()) {
                tmpUrl.append("en")
            } else if (LanguageUtils.isSimplifiedChinese()) {
                tmpUrl.append("zh")
            }
        }
        return tmpUrl.toString()
    }

    /**
     * 初始化组件
     */
    private fun initViews() {
        // readIntentUrl must have run first to set url.
        val url = url!!

        Log.d(TAG, "更换设备申请页面: $url")

        topBar = findViewById(R.id.login_device_change_topbar)
        webView = findViewById(R.id.webView_login_device_update)

        loadWebPage(url)
    }

    /**
     * 为TopBar设置点击事件
     */
    fun setupTopBarListeners() {
        // topBar is assigned in initViews, so this method must run after it.
        topBar.setLeftImageClickListener { finish() }
        topBar.setRightImageClickListener {
            webView.stopLoading()
            // This reloads the stored address, which already carries the lang parameter.
            webView.loadUrl(url)
        }
    }



    /**
     * 配置WebView并加载URL
     */
    private fun loadWebPage(url: String) {
        configureWebView()
        webView.loadUrl(url)
    }

    /**
     * 配置WebView
     */
    private fun configureWebView() {
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = sslErrorClient

        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP resources inside an HTTPS page are blocked.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }


    override fun onDestroy() {
        val parent = webView.parent
        // The WebView is detached from its parent before it is stopped, cleared and destroyed.
        // super.onDestroy runs last, so the view is still usable during this teardown.
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        webView.stopLoading()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private val TAG: String = DeviceUpdateWebActivity::class.java.simpleName

        /**
         * 启动认证设备更换申请页面
         *
         * @param context Context
         * @param url String  更换设备申请页面地址
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, DeviceUpdateWebActivity::class.java)
            // This key must match the one read in readIntentUrl.
            intent.putExtra("key_url", url)
            context.startActivity(intent)
        }
    }
}
