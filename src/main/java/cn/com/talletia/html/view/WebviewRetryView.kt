/*
 * Retry screen for a web page: init inflates view_webview_retry into this ConstraintLayout, and
 * the retry button's listener is attached on request.
 */
package cn.com.talletia.html.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.talletia.app.html.R

class WebviewRetryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    fun setOnRetryClickListener(clickListener: OnClickListener?) {
        // A null listener or a missing button leaves any existing listener in place instead of
        // clearing it.
        if (findViewById<View>(R.id.tvWebviewRetryBtn) != null && clickListener != null) {
            findViewById<View>(R.id.tvWebviewRetryBtn).setOnClickListener(clickListener)
        }
    }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_webview_retry, this, true)
    }
}
