/*
 * A WebChromeClient for the public-account browser. It keeps a progress bar in step with page
 * loading and swaps the WebView out for a full-screen custom view and back. It replaces JavaScript
 * alert with a toast and confirm with a custom dialog, and it serves new-window requests with a
 * child CustomWebView. webView is shared state: onShowCustomView detaches it, onHideCustomView
 * reattaches it, and onCreateWindow replaces it with the child, so later full-screen swaps act on
 * the newest view. The handler receives message 100706 carrying the child view, and onCloseWindow
 * finishes the activity.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientImpl;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

public class CustomWebChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * Non-null only while full-screen content is shown; it also makes a second show request be
     * refused.
     */
    private View customView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Hidden during full screen and shown again when full screen ends.
     */
    private RelativeLayout container;
    private Handler handler;

    // 回调对象
    private WebChromeClient.CustomViewCallback customViewCallback;

    public CustomWebChromeClient(WebView webView, Activity activity, ProgressBar progressBar, RelativeLayout container, Handler handler) {
        super();
        this.webView = webView;
        this.activity = activity;
        this.progressBar = progressBar;
        this.container = container;
        this.handler = handler;
    }


    private final static String LOGTAG = "CustomWebChromeClient";

    @Override
    public void
    onProgressChanged(WebView view, int newProgress) {
        String log = "onProgressChanged" + " newProgress[" + newProgress + "]";
        UcsLogger.logError(LOGTAG, log);
        ((CustomWebView) view).setProgress(newProgress);
        progressBar.setProgress(newProgress);
        // The bar is visible for progress 0 to 99 and gone at 100.
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 全屏播放配置
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        UcsLogger.logDebug(LOGTAG, "onShowCustomView");

        super.onShowCustomView(view, callback);
        // A show request while one view is already shown is refused at once by reporting its view
        // hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;

        // The WebView's parent, which must be a ViewGroup, hosts the swap: the WebView is removed
        // and the custom view added in its place.
        ViewGroup decorView = (ViewGroup) webView.getParent();
        decorView.removeView(webView);

        container.setVisibility(View.GONE);
        decorView.addView(customView);

        // 横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        UcsLogger.logDebug(LOGTAG, "onHideCustomView");

        // Has no effect unless a custom view is showing, so extra hide calls change nothing.
        if (customView != null) {
            // The custom view sits in the group the WebView was taken from, so the WebView goes
            // back there.
            ViewGroup myGroup = (ViewGroup) customView.getParent();
            myGroup.removeView(customView);
            myGroup.addView(webView);

            //重新显示
            container.setVisibility(View.VISIBLE);

            customView = null;

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The callback is told only after the layout and orientation are restored, then
            // dropped.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        UcsLogger.logDebug(LOGTAG, "onReceivedIcon");
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        String log = "onReceivedTitle" + " title[" + title + "]";
        UcsLogger.logDebug(LOGTAG, log);
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
        // Returning true after confirm() marks the alert as handled here, so WebView shows no
        // dialog of its own.
        ToastUtil.postShortToast(message);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        // Not cancelable, so the JsResult is settled only by one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        window.setContentView(R.layout.dlg_confirm);
        TextView txt = (TextView) window.findViewById(R.id.tv_dlg_txt);
        txt.setText(message);
        TextView btnConfirm = (TextView) window.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                result.confirm();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                result.cancel();
                dialog.dismiss();
            }
        });

        // true makes the page wait for confirm or cancel from the button handlers.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView parentWebView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        String log = "Enter onCreateWindow,isDialog: " + isDialog
                + ",isUserGesture:" + isUserGesture
                + ",resultMsg" + resultMsg;
        UcsLogger.logInfo(LOGTAG, log);
        // Reset so the bar starts again for the child page's load.
        progressBar.setProgress(0);

        CustomWebView childWebView = new CustomWebView(activity, false);
        MoaClientImpl client = new MoaClientImpl(activity, childWebView);
        childWebView.setWebViewClient(new CustomWebViewClient(childWebView, activity, handler, progressBar, client));
        // The child shares this client, so its progress, full-screen requests and further windows
        // come back here.
        childWebView.setWebChromeClient(this);
        // The child takes the parent's place in the same ViewGroup; the parent is removed from the
        // layout, not destroyed.
        ViewGroup decorView = (ViewGroup) parentWebView.getParent();
        decorView.removeView(parentWebView);
        decorView.addView(childWebView);
        webView = childWebView;

        // 此处就是新增的WebView
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childWebView);
        resultMsg.sendToTarget();

        // 把新建的WebView通知给页面
        Message mms = handler.obtainMessage();
        // The what code by which the handler's owner picks up the child view.
        mms.what = 100706;
        mms.obj = childWebView;
        handler.sendMessage(mms);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        UcsLogger.logInfo(LOGTAG, "Enter onCloseWindow");
        super.onCloseWindow(window);

        try {
            // Closing any window ends the whole activity; a failure here is only logged.
            activity.finish();
        } catch (Exception e) {
            UcsLogger.logError(LOGTAG, "onCloseWindow exception:" + e.toString());
        }
    }
}
