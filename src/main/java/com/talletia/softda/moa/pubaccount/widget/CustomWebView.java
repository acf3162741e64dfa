package com.talletia.softda.moa.pubaccount.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of a public account's page: the settings the pages need (script, storage, popup
 * windows), and the loading state and progress its clients report.
 */
public class CustomWebView extends WebView
{
    private boolean zmailShare;

    private boolean loading;

    private int progress;

    public CustomWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * A WebView made in code (a page's popup window): set up at once.
     *
     * @param zmailShare whether it shows a mail shared into a chat
     */
    public CustomWebView(Context context, boolean zmailShare)
    {
        super(context);
        this.zmailShare = zmailShare;
        initSettings();
    }

    /** A mail shared into a chat is laid out to the screen's width and may be zoomed. */
    public void setZmailShare(boolean zmailShare)
    {
        this.zmailShare = zmailShare;
    }

    public boolean isZmailShare()
    {
        return zmailShare;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings()
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(zmailShare);
        settings.setBuiltInZoomControls(zmailShare);
        settings.setDisplayZoomControls(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void onLoadStarted()
    {
        loading = true;
        progress = 0;
    }

    public void onLoadFinished()
    {
        loading = false;
        progress = 100;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

}
