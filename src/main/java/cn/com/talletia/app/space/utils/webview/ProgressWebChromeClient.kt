package cn.com.talletia.app.space.utils.webview

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Shows a page's loading progress on a progress bar, hides the bar when the page is loaded and
 * then tells the listener once.
 */
class ProgressWebChromeClient(
    private val progressBar: ProgressBar,
    private val listener: OnLoadCompleteListener?
) : WebChromeClient() {

    interface OnLoadCompleteListener {
        fun onLoadComplete()
    }

    private var completed = false

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress >= 100) {
            progressBar.visibility = View.GONE
            if (!completed) {
                completed = true
                listener?.onLoadComplete()
            }
        } else {
            completed = false
            progressBar.visibility = View.VISIBLE
            progressBar.progress = newProgress
        }
    }
}
