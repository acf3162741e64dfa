/*
 * Shows a web page in a WebView, taking its URL and title from intent extras, with a top bar and a
 * progress bar that tracks loading. onCreate sets the layout and then runs initContent.
 * initContent reads the extras, configures the WebView with the two client objects held in fields,
 * and loads the URL. The chrome client updates the progress bar during the load, and the view
 * client hides it when the page finishes. The top bar's back image routes to home and finishes
 * this activity on arrival, and onDestroy tears the WebView down.
 */
package com.talletia.softda.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.talletia.aeow.R

import kotlinx.android.synthetic.main.activity_home_advertisi_detail.*

class HomeAdvertisementDetailActivity : BaseActivity() {

    // Both fields start empty and are filled from the intent in initContent before the title is
    // set or the URL is loaded.
    private var detailUrl = ""
    private var detailTitle = ""

    // Hides the progress bar when a page finishes, but skips this once the activity is finishing,
    // since its views are then being torn down.
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (!isFinishing) {
                hideProgressBar()
            }
        }
    }

    // A progress of 100 hides the bar, and any other value shows it and sets it. For example, 40
    // makes a gone bar visible and sets its progress to 40.
    private var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    if (progressBar.visibility == View.GONE) {
                        progressBar.visibility = View.VISIBLE
                    }
                    progressBar.progress = newProgress
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    // The layout must be set before initContent, because the synthetic view references such as
    // topbar and home_ad_webView resolve against it.
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_advertisi_detail)
        initContent()
    }

    // Detaches both clients, turns off JavaScript and clears history and cache (true also removes
    // disk files) before destroy, so the WebView holds no callbacks into this activity afterwards.
    override fun onDestroy() {
        super.onDestroy()
        if (home_ad_webView != null) {
            home_ad_webView.clearHistory()
            home_ad_webView.webChromeClient = null
            home_ad_webView.webViewClient = null
            home_ad_webView.settings.javaScriptEnabled = false
            home_ad_webView.clearCache(true)
            home_ad_webView.removeAllViews()
            home_ad_webView.destroy()
        }
    }

    //初始化
    @SuppressLint("SetJavaScriptEnabled")
    private fun initContent() {
        //获取详情页url和title
        val intent = intent
        detailUrl = intent.getStringExtra("home_advertise_intent_detail_url")
        detailTitle = intent.getStringExtra("home_advertise_intent_detail_title")
        //标题
        topbar.setTitleText(detailTitle)
        //配置webView
        configureWebView()
        //关闭事件
        topbar.setLeftImageClickListener(object : View.OnClickListener {
            // Only arrival finishes this screen, and an interrupted navigation sends the user to
            // login instead; found and lost do nothing.
            override fun onClick(v: View) {
                AccountApiUtils.navigate2Home(this@HomeAdvertisementDetailActivity, object : NavigationCallback {
                    override fun onFound(postcard: Postcard?) {}
                    override fun onLost(postcard: Postcard?) {
                    }

                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }

                    override fun onInterrupt(postcard: Postcard?) {
                        AccountApiUtils.navigate2Login()
                    }
                })

            }

        })
        // Loading starts only after configureWebView, so the clients and settings are already in
        // place for the first request.
        loadUrl3(detailUrl)

        Logger2.debug("advertisementDetail", "url = $detailUrl")
        showProgressBar()
    }

    /**
     * 在webView中加载url
     * @param url
     */
    private fun loadUrl3(url: String) {
        home_ad_webView.loadUrl(url)
    }

    // Changes visibility only when the bar is gone, so a bar that is already visible is left as it
    // is.
    private fun showProgressBar() {
        if (progressBar != null) {
            if (progressBar.visibility == View.GONE) {
                progressBar.visibility = View.VISIBLE
            }
        }
    }

    // The mirror of showProgressBar: it only changes a visible bar.
    private fun hideProgressBar() {
        if (progressBar != null) {
            if (progressBar.visibility == View.VISIBLE) {
                progressBar.visibility = View.GONE
            }
        }
    }

    // JavaScript, zoom without on-screen controls, UTF-8 as the default text encoding, network
    // images allowed, and on API 21 and later mixed HTTP and HTTPS content in compatibility mode.
    private fun configureWebView() {
        home_ad_webView.settings.javaScriptEnabled = true
        home_ad_webView.settings.builtInZoomControls = true
        home_ad_webView.settings.displayZoomControls = false
        home_ad_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        home_ad_webView.setWebChromeClient(webChromeClient)
        home_ad_webView.setWebViewClient(webViewClient)
        //设置页面文字编码
        home_ad_webView.settings.defaultTextEncodingName = "UTF-8"
        home_ad_webView.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            home_ad_webView.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

    }

}
