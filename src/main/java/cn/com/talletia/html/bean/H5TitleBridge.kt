/*
 * Exposes a JavaScript-callable method that forwards a page title string to the TitleListener
 * given at construction.
 */
package cn.com.talletia.html.bean

import android.webkit.JavascriptInterface

class H5TitleBridge(ih5InfoJS: TitleListener) {

    private val moduleName = "microservice"

    private var listener: TitleListener?= null

    init {
        this.listener = ih5InfoJS
    }

    @JavascriptInterface
    fun getH5Title(title: String) {
        listener?.onH5Title(title)
    }
}
