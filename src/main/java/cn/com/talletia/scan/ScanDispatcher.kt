/*
 * Routes a scanned string to the matching handler. An https short link is expanded over the
 * network and the result is fed back into handleScan. A custom-scheme URI goes by its t parameter
 * to RnScanHandler for 1 or WorkbenchScanHandler for 2. An optional ScanCallback, set fluently on
 * the singleton, is told when a scan finishes, should start again or failed. Expansion runs
 * asynchronously, and its subscription is kept through addDisposable.
 */
package cn.com.talletia.scan

import android.net.Uri
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Objects

class ScanDispatcher private constructor() : DisposableHolder() {

    companion object {
        private val tag = ScanDispatcher::class.java.simpleName
        val instance = ScanDispatcher()
    }

    private var callback: ScanCallback? = null

    fun setCallback(callback: ScanCallback?): ScanDispatcher {
        this.callback = callback
        return this
    }


    /**
     * A short link needs scheme https, the exact authority literal checked here and a path
     * containing /key-.
     */
    private fun isHttpsZteLink(url: String): Boolean {
        val uri = Uri.parse(url)
        val isHttps = "https" == uri.scheme
        val isZte = "zte" == uri.authority
        return isHttps && isZte && hasKeyPath(uri)
    }

    private fun isZteScanScheme(data: String): Boolean {
        val uri = Uri.parse(data)
        return "ztescan" == uri.scheme
    }

    private fun hasKeyPath(uri: Uri): Boolean {
        return Objects.requireNonNull(uri.path).contains("/key-")
    }

    /**
     * data must not be null, since !! throws on null. A short link returns true at once, before
     * expansion finishes. For the custom scheme, onScanFinish fires after either handler runs,
     * whatever it returned. Any other t, a missing t or a non-numeric t returns false without a
     * callback.
     */
    fun handleScan(data: String?): Boolean {
        when {
            isHttpsZteLink(data!!) -> {
                resolveShortLink(data)
                return true
            }
            isZteScanScheme(data) -> {
                val uri = Uri.parse(data)
                return try {
                    val scanType = uri.getQueryParameter("t")?.toInt()
                    when (scanType) {
                        1 -> {
                            val rnScanHandler: RnScanHandler = RnScanHandler.instance
                            val handle = rnScanHandler.handle(uri)
                            callback?.onScanFinish()
                            handle
                        }
                        2 -> {
                            val wbHandler: WorkbenchScanHandler = WorkbenchScanHandler.instance
                            val handle = wbHandler.handle(uri)
                            callback?.onScanFinish()
                            handle
                        }
                        else -> false
                    }
                } catch (e: NumberFormatException) {
                    false
                }
            }
            else -> return false
        }
    }

    /**
     * 短链接处理
     *
     */
    private fun resolveShortLink(data: String) {

        // The expanded URL goes back through handleScan, so a link that expands to another short
        // link is resolved again, and an unhandled result calls onScanStart. An empty URL reports
        // onScanError. Any error, including the 10-second timeout or a rejected response, calls
        // onScanStart.
        val disposable = ShortLinkManager.getInstance()
            .expandShortLink(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val url = it.url
                if (url.isNotEmpty()) {
                    if (!handleScan(url)) {
                        callback?.onScanStart()
                    }
                } else {
                    Logger2.info(tag, "Invalid short link.")
                    callback?.onScanError()
                }
            }, Consumer {
                Logger2.errorWithThrowable(tag, "Short link to long link :", it)
                callback?.onScanStart()
            })
        addDisposable(disposable)
    }
}
