/*
 * Shows a web page from the "data" extra in a WebView, with back navigation, an exit button and
 * full-screen video. webViewClient loads every http or https link in the same WebView and counts
 * it in historyDepth. Other schemes go to an outside app through ACTION_VIEW. The back button and
 * the back key both step back through the WebView history before closing the activity. The exit
 * button is shown only while historyDepth is above 1. webChromeClient hands full-screen video to
 * showCustomView and hideCustomView. These put a black FullscreenHolder over the decor view, hide
 * the status bar and lock the screen to landscape, then undo it all in portrait.
 */
package cn.com.talletia.app.space.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.router.watermark.IWatermark

import kotlinx.android.synthetic.main.activity_content_web.*

/**
 *
 * @Description : web展示页面
 */
class ContentWebActivity : BaseSpaceActivity(), IWatermark {

    // Non-null only while a video is full screen; it holds the FullscreenHolder added to the decor
    // view.
    private var fullscreenContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private lateinit var url: String

    // Counts pages loaded in this WebView. It starts at 1 for the first page, rises by one for
    // each in-page link and falls by one on each back step. For example, open page (1), click a
    // link (2, exit shown), press back (1, exit hidden).
    private var historyDepth = 1;

    // One MATCH_PARENT params object is shared by the full-screen container, the video view and
    // the loading view.
    private val fullscreenParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );

    // The hardware-acceleration flag is set as a side effect of returning the layout, so it is on
    // the window whenever this is called.
    override fun getLayoutId(): Int {
        // 开启硬件加速
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        return R.layout.activity_content_web
    }

    override fun initData() {

        url = intent.getStringExtra("data")
        SpaceLogger.logDebug(className, "url:$url")
        initWebSettings()
        // 使用硬件加速渲染，背景透明
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setBackgroundColor(0);
        mWebView.webViewClient = webViewClient;
        mWebView.webChromeClient = webChromeClient;
        if (url.contains("?%3F")) {
            url = url.replace("?%3F", "?");
        }
        mWebView.loadUrl(url)
        // 显示进度条
        showProgress(true)
    }


    /**
     * 初始化webview相关的配置setting
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        // 获取的settings,javaScriptEnbale表示是否支持js执行,默认是不支持
        mWebView.settings.apply {
            javaScriptEnabled = true
            // Lets page media start playing without a tap first.
            mediaPlaybackRequiresUserGesture = false
            this.setSupportZoom(true);// 手势缩放
            this.builtInZoomControls = true;// 内置缩放控制按钮
            this.displayZoomControls = false;// 隐藏缩放控制按钮

            // 开启localStorage
            this.domStorageEnabled = true
            databaseEnabled = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT;
            // https页面可混合显示http图片等内容，不加载http脚本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed-content mode setting only exists from Lollipop on, hence the version
                // check.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
            }
        }
    }

    override fun initListeners() {
        mBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Mirrors the back-key path in onKeyDown, except that it does not leave
                // full-screen video first.
                if (mWebView.canGoBack()) {
                    historyDepth--;
                    if (historyDepth == 1) {
                        mExit.visibility = View.GONE;
                    }
                    mWebView.goBack()
                } else {
                    finish()
                }
            }
        })
        mExit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
            }

        });
    }

    /**
     * 处理页面内链接跳转
     */
    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            SpaceLogger.logInfo(className, "shouldOverrideUrlLoading url:$url")
            // Returning true for every URL stops the WebView from loading anything on its own.
            // http and https links are loaded by hand so historyDepth can count them. Any other
            // scheme is offered to outside apps, and if none can handle it the exception is caught
            // and logged.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // 通过mWebView打开
                if (!isFinishing) {
                    // Skipped once the activity is finishing, so no load is started and the exit
                    // button is not touched on a closing screen.
                    view.loadUrl(url)
                    historyDepth++;
                    mExit.visibility = View.VISIBLE
                }
            } else {
                // 通过第三方应用打开
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    SpaceLogger.logDebugWithError(className, e.toString())
                    e.printStackTrace()
                }

            }

            return true
        }

        // The progress bar is hidden both here and in onProgressChanged at 100%, whichever comes
        // first. Both checks skip it once the activity is finishing.
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (!isFinishing) {
                hideProgress()
            }
        }
    }

    /**
     * 处理全屏视频和加载进度
     */
    private val webChromeClient = object : WebChromeClient() {
        // Shows an empty full-size frame while a video is loading.
        override fun getVideoLoadingProgressView(): View {
            val frameLayout = FrameLayout(this@ContentWebActivity)
            frameLayout.layoutParams = fullscreenParams
            return frameLayout
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            SpaceLogger.logInfo(className, "onShowCustomView")
            showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            SpaceLogger.logInfo(className, "onHideCustomView")
            hideCustomView();
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress >= 100 && !isFinishing) {
                hideProgress()   //加载完网页进度条消失
            }
        }
    }


    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // If a video is already full screen, the new request is refused by telling its callback at
        // once that it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer?.addView(view, fullscreenParams)
        val decor: FrameLayout = window.decorView as FrameLayout
        // The container goes on the window's decor view, so it covers the whole layout and not
        // just the WebView's parent.
        decor.addView(fullscreenContainer, fullscreenParams)
        customView = view
        customViewCallback = callback
        mWebView.visibility = View.GONE;
        //设置全屏幕
        StatusBarUtils.setStatusBarVisibility(this, false)
        // 强制横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }


    private fun hideCustomView() {
        if (customView == null) { // 不是全屏播放状态
            return
        }
        // Undoes showCustomView in reverse: it removes the container, clears the state, tells the
        // page it left full screen, shows the WebView again, restores the status bar and locks
        // portrait.
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // 通知网页已经退出全屏幕
        customViewCallback?.onCustomViewHidden()
        mWebView.visibility = View.VISIBLE;
        // 设置状态栏可见
        StatusBarUtils.setStatusBarVisibility(this, true)
        // 设置竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // 返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back first leaves full-screen video, then steps back through the WebView history,
            // and only then closes the activity. Other keys keep their default handling.
            KeyEvent.KEYCODE_BACK -> if (customView != null) {
                // 全屏下的back处理
                hideCustomView()
            } else if (mWebView.canGoBack()) {
                // 返回上级页面
                historyDepth--;
                if (historyDepth == 1) {
                    mExit.visibility = View.GONE;
                }
                mWebView.goBack()
            } else {
                finish()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true

    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is taken out of the view hierarchy before it is torn down, with destroy as
        // the last step.
        if (mWebView != null) {
            (mWebView.parent as ViewGroup).removeView(mWebView)
            mWebView.stopLoading()
            mWebView.settings.javaScriptEnabled = false
            mWebView.clearHistory()
            mWebView.clearView()
            mWebView.removeAllViews()
            mWebView.destroy()
        }
    }

    // Black backdrop for full-screen video. Its onTouchEvent consumes every touch, so taps don't
    // fall through to the views beneath it.
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(
                ContextCompat.getColor(
                    ctx,
                    android.R.color.black
                )
            )
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    companion object WebLauncher
}
