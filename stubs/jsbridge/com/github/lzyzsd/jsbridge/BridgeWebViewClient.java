// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebViewClient (the library is served by no registry):
// the WebViewClient that tells its BridgeWebView when a page starts (messages wait) and when it has loaded
// (the page gets the JavaScript side of the bridge and the waiting messages).
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            webView.onBridgePageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.onBridgePageFinished();
        }
    }
}
