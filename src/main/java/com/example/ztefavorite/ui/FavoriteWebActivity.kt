/*
 * Shows a web page in a WebView under a top bar whose title and target address come from the
 * launching intent's "title" and "url" extras. setupViews wires the back arrow and applies the
 * WebView settings from configureWebView. It then loads the address with two request headers
 * holding the SSO token and the current user number. The settings are applied before loadUrl so
 * that the first load already uses them.
 */
package com.example.ztefavorite.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.zui.widgets.view.TopBar
import com.example.ztefavorite.R
import com.example.ztefavorite.view.FavoriteProgressBridgeWebView
import java.util.HashMap

class FavoriteWebActivity : BaseActivity() {
    private var title: String? = null
    private var url: String? = null
    /**
     * Header names sent with the initial load; setupViews fills in their values.
     */
    private val empNoHeader = "X-Emp-No"
    private val authValueHeader = "X-Auth-Value"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_web)
        setupViews()
    }

    fun setupViews() {
        // The top bar's left image closes the activity.
        findViewById<TopBar>(R.id.favoriteTopBar).setLeftImageClickListener { finish() }
        val wbFavoriteBridge=findViewById<FavoriteProgressBridgeWebView>(R.id.wb_favorite_bridge)
        configureWebView(wbFavoriteBridge)
        val intent = intent
        // Either extra is null when the launching intent omits it.
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        val topBar = findViewById<TopBar>(R.id.favoriteTopBar)
        topBar.setTitleText(title)
        val headMap = HashMap<String, String>()
        // A null token or user number becomes an empty string, because the map holds only non-null
        // Strings; the header is then still sent, with an empty value.
        val authValue = AccountApiUtils.getSSOToken(this@FavoriteWebActivity)?:""
        val empNo = AccountApiUtils.getCurrUserNo()?:""
        headMap[authValueHeader] = authValue
        headMap[empNoHeader] = empNo

        val bridgeWebView = findViewById<FavoriteProgressBridgeWebView>(R.id.wb_favorite_bridge)
        // WebView sends these extra headers on this request only, not on later navigations inside
        // the page.
        bridgeWebView.loadUrl(url,headMap)
    }
    private fun configureWebView(view: WebView) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // Remote debugging is on only when the app is built debuggable; the check for level 19
            // exists because this call was added in that API level.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        var webSettings: WebSettings = view.settings
        webSettings.javaScriptEnabled = true
        webSettings.setAppCacheEnabled(true)
        // getDir returns, and creates if needed, a private directory in app storage whose name is
        // prefixed with "app_".
        var appCachePath = BaseApp.instance.getDir("cache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCachePath)
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true
        // File access stays on, but scripts in file: pages cannot reach other origins or other
        // local files.
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowContentAccess = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        // TEXT_AUTOSIZING needs API 19, so older devices fall back to NORMAL.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        webSettings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a secure page may load some insecure content, as compatibility
            // mode allows.
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.defaultTextEncodingName = "UTF_8"

    }
}
