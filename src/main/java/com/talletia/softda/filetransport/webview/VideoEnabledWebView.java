package com.talletia.softda.filetransport.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The file preview's WebView: it keeps its VideoWebChromeClient, which shows a page's video full
 * screen, and lets it leave full screen when the WebView goes away.
 */
public class VideoEnabledWebView extends WebView {

    private VideoWebChromeClient videoClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        videoClient = client instanceof VideoWebChromeClient ? (VideoWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (videoClient != null && videoClient.isVideoFullscreen()) {
            videoClient.onHideCustomView();
        }
        super.onDetachedFromWindow();
    }
}
