/*
 * Binds each form field as a title plus a value that is shown as plain text or, when the value
 * holds an http or https address, rendered in an embedded WebView. convert resets both views and
 * then dispatches on controlType. Link and Html fields get a fixed check-detail label, and every
 * other type goes through bindHtmlValue. Every WebView shares one UrlLoadingWebViewClient, which
 * stops pages from navigating.
 */
package cn.com.talletia.approval.ui.adapter

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.TextPatternUtil
import cn.com.talletia.approval.entity.KeyValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ApproveTodoDetatilContentRecycleAdapter(data: ArrayList<KeyValue>)
    : BaseQuickAdapter<KeyValue, BaseViewHolder>(R.layout.item_approve_todo_detatil_content, data) {

    private val keyValues = data

    /**
     * One client instance is shared by all the WebViews this adapter configures.
     */
    private val linkClient = UrlLoadingWebViewClient()


    override fun convert(helper: BaseViewHolder, item: KeyValue) {
        helper.setText(R.id.tv_title, item.controlTitle)

        // 对不同的类型进行显示的处理
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        val webView = helper.getView<WebView>(R.id.webView)
        // 处理显示的样式
        tvValue.visibility = View.VISIBLE
        // Each bind starts with the text visible and the WebView hidden, so a recycled row does
        // not keep the other mode.
        webView.visibility = View.GONE

        when (item.controlType) {
        //链接/地址
            "Link" -> {
                bindLinkText(tvValue, item, true)
            }
            "Html" -> {
                bindLinkText(tvValue, item, false)
            }
            else -> {
                bindHtmlValue(helper, item)
            }
        }
    }



    /**
     * Shows the localized check-detail string in the selected-filter color in place of the field
     * value, for both link and HTML types.
     */
    private fun bindLinkText(view: TextView, value: KeyValue, link: Boolean) {
        view.setTextColor(ContextCompat.getColor(context, R.color.approve_filter_selected))
        view.text = context.resources.getString(R.string.approve_text_check_detail)
    }

    private fun bindHtmlValue(holder: BaseViewHolder, value: KeyValue) {
        value.controlValue?.let {
            var text = it

            val tvValue = holder.getView<TextView>(R.id.tv_value)
            val webView = holder.getView<WebView>(R.id.webView)

            // Markup is flattened to plain text with Html.fromHtml, passing the mode flag on API
            // 24 and up. Plain values also get the common text color, while marked-up values keep
            // whatever color the view already had.
            if (TextPatternUtil.containsHtml(it)) {
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    Html.fromHtml(it).toString()
                }
            } else {
                tvValue.setTextColor(context.resources.getColor(R.color.approve_text_color_common))
            }
            //设置纯文本样式
            tvValue.text = text

            if (value.controlValue!!.contains("http://") || value.controlValue!!.contains("https://")) {
                tvValue.visibility = View.GONE
                webView.visibility = View.VISIBLE
                configureWebView(webView)
                // Loaded with a null base URL, so relative links and resources in the markup have
                // no base to resolve against.
                webView.loadDataWithBaseURL(
                    null, value.controlValue, "text/html",
                    "utf-8", null
                )

            }
        } ?: run {
            // A null controlValue clears the text and resets its color.
            val tvValue = holder.getView<TextView>(R.id.tv_value)
            tvValue.text = ""
            tvValue.setTextColor(context.resources.getColor(R.color.approve_text_color_common))
        }
    }

    /**
     * JavaScript stays off, while DOM storage, pinch zoom without on-screen controls and network
     * images are allowed. Mixed content uses compatibility mode on API 21 and up.
     */
    private fun configureWebView(view: WebView) {
        view.settings.javaScriptEnabled = false
        view.settings.domStorageEnabled = true//是否支持DOM存储
        view.settings.builtInZoomControls = true
        view.settings.displayZoomControls = false
        view.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        view.webViewClient = linkClient
        view.webChromeClient = WebChromeClient()

        view.settings.defaultTextEncodingName = "UTF-8"//设置默认编码
        view.settings.blockNetworkImage = false//允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }


    /**
     * Returning true tells the WebView the host handled every navigation, so tapped links do not
     * load in the view.
     */
    class UrlLoadingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (TextUtils.isEmpty(url)) {
            }

            return true
        }
    }
}
