/*
 * Full-screen dialog built from dialog_facepolicy. It shows an HTML string passed to loadPolicy in
 * a WebView with JavaScript and wide viewport enabled. Its close text forwards clicks to an
 * optional listener rather than dismissing the dialog itself.
 */
package cn.com.talletia.lib.faceauth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.talletia.lib.faceauth.R;

public class FacePolicyDialog extends Dialog{

    private WebView webView;
    private Context context;

    public FacePolicyDialog(@NonNull Context context) {
        super(context, R.style.menu_dialog);
        setContentView(R.layout.dialog_facepolicy);
        this.context = context;
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Sizes the window to the full display in pixels, taken from the context's display
        // metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = dm.heightPixels; // 屏幕高
        wl.width = dm.widthPixels; // 屏幕宽
        // Attributes must be written back for the new size to take effect.
        getWindow().setAttributes(wl);
        initWebView();
    }

    /**
     * Must run after setContentView, because the WebView and close text are looked up from the
     * inflated layout.
     */
    private void initWebView() {
        webView = findViewById(R.id.webView);
        //WebSettings初始化
        WebSettings webSettings = webView.getSettings();

        //设置运行JavaScript
        webSettings.setJavaScriptEnabled(true);

        //配置缩放，根据网页分辨率来调整，否则宽度可能缩小的太多
        webSettings.setUseWideViewPort(true);

        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF_8");

        ((TextView) findViewById(R.id.closeTv)).setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        // With no close listener the close text does nothing; dismissing is up to the listener.
        if (closeListener!=null){
            closeListener.onClick(v);
        }
    }

    /**
     * The string is rendered as HTML in UTF-8 with no base URL; each call replaces the page
     * currently shown.
     */
    public void loadPolicy(String data){
        // 加载数据.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private View.OnClickListener closeListener;

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
