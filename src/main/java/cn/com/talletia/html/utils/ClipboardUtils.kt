/*
 * Copies text to the system clipboard as an unlabelled plain-text clip. The clipboard service is
 * fetched from the application instance on every call rather than cached.
 */
package cn.com.talletia.html.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import cn.com.talletia.app.base.ui.BaseApp

object ClipboardUtils {
    fun getClipboardManager(): ClipboardManager =
            BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copyToClipboard(text: CharSequence?) {
        val clipData = ClipData.newPlainText(null, text)
        getClipboardManager()?.setPrimaryClip(clipData)
    }
}
