/*
 * Switches an Activity into a landscape full-screen mode for a view supplied through
 * WebChromeClient's custom-view callbacks, and later restores the page. showCustomView hides the
 * WebView, adds a black FrameLayout container to the window's decor view the first time it is
 * needed, adds a back button to the decor view, and puts the supplied view inside the container.
 * hideCustomView undoes these steps and shows the WebView again. Window flags that showCustomView
 * had to turn on are recorded in savedFlags, so hideCustomView clears only those flags. A non-null
 * customView marks the full-screen state, and both methods check it before doing anything else.
 */
package cn.com.talletia.html.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.com.talletia.app.html.R

//全屏帮助类，用于播放控件处理全屏播放/退出全屏播放时。隐藏WebView等

class FullscreenHelper(mActivity: Activity, webView: WebView){
    private val logTag = FullscreenHelper::class.java.simpleName
    private var activity: Activity = mActivity
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customViewContainer: ViewGroup? = null
    private var customView: View? = null
    private var webView: WebView? = webView
    private var decorView: FrameLayout? = null
    private var backButton: ImageView? = null
    /**
     * Each pair holds a window flag bit and the value 0; hideCustomView passes the 0 as the value
     * and the bit as the mask, which clears just that bit. Because this is a set, a flag recorded
     * twice is stored once.
     */
    private val savedFlags = HashSet<Pair<Int, Int>>()

    public fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A finishing Activity gets no orientation, flag or view changes.
        if( activity.isFinishing ) {
            return
        }

        // 设置新的横向屏幕
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


        val window = activity.window

        // 默认按屏幕常亮
        if( (window.attributes.flags and FLAG_KEEP_SCREEN_ON) == 0 ) {
            // A flag is recorded only when the window did not already have it, so flags that were
            // on before full screen stay on after hideCustomView.
            val pair = Pair<Int, Int>(FLAG_KEEP_SCREEN_ON, 0)
            window.setFlags(
                pair.first.toInt(),
                pair.first.toInt()
                            )
            savedFlags += pair
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
            (window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
            val pair = Pair<Int, Int>(FLAG_HARDWARE_ACCELERATED, 0)
            window.setFlags(
                pair.first,
                pair.first)
            savedFlags += pair
        }
        // If a view is already showing, the new one is rejected by telling its callback it is
        // hidden. The orientation and flags set above still apply.
        if( customView != null ) {
            callback?.onCustomViewHidden()
            return
        }
        // 隐藏WebView控件
        webView?.visibility = View.GONE
        // The container is created once and kept attached to the decor view; between sessions it
        // is only hidden.
        if( customViewContainer == null) {
            // This cast throws ClassCastException if the decor view is not a FrameLayout.
            val decor = activity.window.decorView as FrameLayout
            decorView = decor
            customViewContainer = FrameLayout(activity)
            customViewContainer!!.setBackgroundColor(Color.BLACK)
            decor.addView(customViewContainer)
        }

        // 加返回按钮，并显示
        if (backButton == null) {
            backButton = ImageView(activity)
            backButton?.setImageResource(R.mipmap.ic_arrow_white)
            // These sizes and margins are raw pixels, not dp.
            var layoutParams = LinearLayout.LayoutParams(70, 90)
            layoutParams.setMargins(70,70,0,0)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            backButton?.setLayoutParams(layoutParams)
            backButton?.setOnClickListener(View.OnClickListener { hideCustomView() })
        }

        customViewCallback = callback
        // The button is added after the container, so it draws above it. hideCustomView removes
        // it, so each show adds it again.
        decorView!!.addView(backButton)
        customView = view
        customViewContainer!!.addView(customView)
        customViewContainer!!.visibility = View.VISIBLE
    }

    public fun hideCustomView() {
        if( customView == null) {
            return
        }

        // 退回到竖向屏幕
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // This always returns to portrait, not to whatever orientation was requested before
            // showCustomView.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // 取消全屏标记
        if( savedFlags.isNotEmpty() ) {
            for( pair in savedFlags ){
                // A value of 0 under the flag's mask clears that bit and leaves all other window
                // flags untouched.
                activity.window.setFlags(
                    pair.second,
                    pair.first
                )
            };

            savedFlags.clear()
        }

        // 删除返回按钮
        decorView?.removeView(backButton)

        customView?.visibility = View.GONE
        if( customViewContainer != null && customView != null ) {
            customViewContainer!!.removeView(customView)
        }
        customViewContainer?.visibility = View.GONE

        // The callback is notified only after the view has been detached. The stored callback is
        // not cleared here; the next showCustomView overwrites it.
        customViewCallback?.onCustomViewHidden()

        customView = null

        webView?.visibility = View.VISIBLE
    }

}
