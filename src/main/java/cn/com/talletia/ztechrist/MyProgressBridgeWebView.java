/*
 * Bridge WebView that draws a thin horizontal progress bar across its top while a page loads. The
 * bar is a child placed by absolute coordinates, so each scroll moves it to the new scroll offset
 * to keep it at the visible top edge. A private chrome client hides the bar at 100 percent and
 * otherwise shows it and updates its value.
 */
package cn.com.talletia.ztechrist;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class MyProgressBridgeWebView extends BridgeWebView {

    private ProgressBar progressBar;

    /**
     * Creates no bar and no chrome client, so progress shows only when the view is built from a
     * layout with attributes.
     */
    public MyProgressBridgeWebView(Context context) {
        super(context);
    }

    public MyProgressBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 3f), 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressWebChromeClient());
    }

    @Override
    protected void onScrollChanged(int pL, int pT, int pOldl, int pOldt) {
        if (progressBar != null) {
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.x = pL;
            layoutParams.y = pT;
            progressBar.setLayoutParams(layoutParams);
        }
        super.onScrollChanged(pL, pT, pOldl, pOldt);
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false declines file-chooser requests from the page.
            return false;
        }

        @Override
        public void onProgressChanged(WebView pWebView, int pProgress) {
            if (100 == pProgress) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(pProgress);
            }
            super.onProgressChanged(pWebView, pProgress);
        }
    }
}
