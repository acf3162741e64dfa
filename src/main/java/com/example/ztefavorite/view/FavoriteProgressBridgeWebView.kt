/*
 * Adds a thin horizontal progress bar to a WebView that follows page loading. The init block adds
 * the bar as a child at the top-left and installs a chrome client that updates it. onScrollChanged
 * moves the bar to the scroll offset, so it stays at the top of the visible area.
 */
package com.example.ztefavorite.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import com.example.ztefavorite.util.DensityUtils

@Suppress("UNCHECKED_CAST")
class FavoriteProgressBridgeWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    companion object{
        /**
         * Lives in the companion, so one value is shared by all instances, and a reported progress
         * equal to it hides the bar.
         */
        private var maxProgress = 100

    }

    private var progressBar : ProgressBar? = null

    init {
        progressBar = ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal)
        progressBar!!.layoutParams = AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dpToPx(3F),0,0)
        addView(progressBar)
        webChromeClient = ProgressWebChromeClient()

    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The bar uses AbsoluteLayout params, so x and y track the scroll position; scrolling 500
        // px down puts the bar at y 500.
        val params = progressBar!!.layoutParams as AbsoluteLayout.LayoutParams
        params.x = l
        params.y = t
        progressBar!!.layoutParams = params
        super.onScrollChanged(l, t, oldl, oldt)
    }

    private inner class ProgressWebChromeClient : WebChromeClient(){

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden. Any lower value first shows the bar again if an earlier
            // load hid it, then sets the progress.
            if (maxProgress == newProgress) {
                progressBar!!.visibility = View.GONE
            } else {
                if (progressBar!!.visibility == View.GONE) progressBar!!.visibility = View.VISIBLE
                progressBar!!.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }


        override fun onShowFileChooser(
            webView: WebView,
            valueCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            return true
        }

    }
}
