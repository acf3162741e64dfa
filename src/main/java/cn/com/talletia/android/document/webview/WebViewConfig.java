/*
 * A callback contract that lets a caller apply its own settings to a given WebView.
 */
package cn.com.talletia.android.document.webview;

import android.webkit.WebView;

public interface WebViewConfig {
     void configWebView(WebView webView);

}
