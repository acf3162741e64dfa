/*
 * Shows one topic as a web page inside a JS-bridge WebView. Once the view exists, the WebView is
 * configured and its bridge handler registered. Then the topic from the "param" argument supplies
 * a URL, which is rebuilt with the current token, language and employee number before it is
 * loaded. Rebuilding parses the address and strips a fixed set of parameter keys from the query
 * and the fragment. It then appends the fresh parameters to the query and, when present, to the
 * fragment. A failed load sets a shared flag, which the WebView client checks when the page
 * finishes so it can switch to a bundled error page.
 */
package cn.com.talletia.ztechrist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.talletia.ztechrist.entity.TopicEntity;
import cn.com.talletia.ztechrist.data.HolidayManager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ADH5Fragment extends Fragment {
    /**
     * Set in onReceivedError and read and cleared in onPageFinished. Clearing it before loading
     * the error page means that page's own finish does not trigger another switch.
     */
    private boolean hasError = false;

    private BridgeWebView webView;
    private static final String TAG = "ADH5Fragment";

    /**
     * Written only by composeUrl, and only for a non-empty topic URL; loadContent reads it right
     * after that call.
     */
    private String url;
    private TopicEntity topic;

    /**
     * Installed in initBridge; both callbacks only defer to the default behaviour.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_h5, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.wv_content);

        // Settings, clients and the closePage handler must be in place before loadContent, because
        // the first load already uses them.
        initBridge();

        if (getArguments() != null) {
            // The topic is the Serializable stored under "param" by ChristMainActivity. With no
            // arguments or no topic, nothing is loaded.
            topic = (TopicEntity) getArguments().getSerializable("param");
            if (topic != null) {
                loadContent(topic.getUrl());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Does nothing while the WebView is not yet found. Otherwise it rewrites the topic URL with
     * session parameters and loads the result.
     */
    private void loadContent(String content) {
        Log.e(TAG, "content---->" + content + ", " + (webView != null));
        if (webView != null) {
            String empNo = HolidayManager.getInstance().getEmpNo();
            composeUrl(empNo, content);

            webView.loadUrl(url);

        }
    }

    /**
     * An empty webUrl leaves the url field unchanged. Example: with hidden false, token T and
     * empNo 42, concatParams is token=T&lang=zh&empNo=42.
     */
    private void composeUrl(String empNo, String webUrl) {
        if (!TextUtils.isEmpty(webUrl)) {
            String token = HolidayManager.getInstance().getAuthValue();
            String lang = HolidayManager.getInstance().hidden ? Locale.ENGLISH.getLanguage() : Locale.CHINESE.getLanguage();
            String concatParams = "token=" + token + "&lang=" + lang + "&empNo=" + empNo;

            url = handleUrlParams(webUrl, getParamKeys(), concatParams, true);
        }
    }

    /**
     * Keys that handleUrlParams removes from an incoming URL before the fresh values are appended.
     * A new list is built on every call.
     */
    public static List<String> getParamKeys() {
        List<String> list = new ArrayList<>();
        list.add("empNo");
        list.add("token");
        list.add("serviceName");
        list.add("client");
        list.add("lang");
        list.add("version");
        list.add("sysCode");
        return list;
    }


    public static String handleUrlParams(String webUrl, List<String> paramKeys, String concatParams, boolean hasBefore) {
        Log.i(TAG, "webUrl:" + webUrl);
        Log.i(TAG, "hasFragment:" + hasBefore);
        // getQuery, getFragment and getPath give decoded text, and that text is appended as is.
        Uri uri = Uri.parse(webUrl);

        String query = uri.getQuery();
        String fragment = uri.getFragment();
        // Stripping runs only with hasBefore and a non-empty key list; otherwise the query and
        // fragment stay as parsed.
        if (hasBefore && paramKeys != null && !paramKeys.isEmpty()) {
            query = removeParams(webUrl, paramKeys, uri, query);
            fragment = filterFragmentParams(fragment, paramKeys);
        }

        String scheme = uri.getScheme();
        String authority = uri.getHost();
        // getPort returns -1 when the URL has no explicit port, so a port is written only when one
        // was given.
        int port = uri.getPort();
        String firstPath = uri.getPath();
        StringBuilder sb = new StringBuilder("");
        sb.append(scheme);
        sb.append("://");
        sb.append(authority);
        if (port > 0) {
            sb.append(":");
            sb.append(port);
        }
        sb.append(firstPath);

        if (!TextUtils.isEmpty(query)) {
            sb.append("?");
            // Drops a leading & so the output never starts its query with ?&.
            if (query.startsWith("&")) {
                query = query.replaceFirst("&", "");
            }
            sb.append(query);
            // concatParams is always appended here. Repeated names are avoided only by the
            // stripping above.
            if (!TextUtils.isEmpty(concatParams)) {
                sb.append("&");
                sb.append(concatParams);
            }
        } else {
            if (!TextUtils.isEmpty(concatParams)) {
                sb.append("?");
                sb.append(concatParams);
            }
        }
        Log.e(TAG, "fragment ::" + fragment);
        // With hasBefore false, any #fragment in webUrl is not carried over. A fragment gets
        // concatParams too: #/v becomes #/v?token=..., and #/v?x=1 becomes #/v?x=1&token=....
        if (hasBefore && !TextUtils.isEmpty(fragment)) {
            sb.append("#");
            sb.append(fragment);
            if (!TextUtils.isEmpty(concatParams)) {
                if (!fragment.contains("?")) {
                    sb.append("?");
                    sb.append(concatParams);
                } else {
                    sb.append("&");
                    sb.append(concatParams);
                }
            }
        }
        String result = sb.toString();
        Log.d(TAG, "-------------------------------------------");
        return result;
    }

    @Nullable
    private static String removeParams(String webUrl, List<String> paramKeys, Uri uri, String query) {
        if (!TextUtils.isEmpty(webUrl)) {
            int eachSize = paramKeys.size();
            for (int i = 0; i < eachSize; i++) {
                String param = paramKeys.get(i);
                String paramValue = uri.getQueryParameter(param);
                Log.i(TAG, "param:" + param);
                Log.i(TAG, "query:" + query);
                if (!TextUtils.isEmpty(paramValue) && !TextUtils.isEmpty(query)) {
                    query = removeQueryParam(query, param);
                    Log.i(TAG, "queryResult:" + query);
                } else {
                    Log.i(TAG, param + "is empty ");
                }
            }
        }
        return query;
    }

    /**
     * Splits on &, drops empty parts and every part whose name before the first = equals param,
     * then rejoins the rest. Example: a=1&&token=x&b with param token gives a=1&b.
     */
    private static String removeQueryParam(String query, String param) {
        StringBuilder sb = new StringBuilder();
        for (String part : query.split("&")) {
            if (!part.isEmpty() && !part.split("=", 2)[0].equals(param)) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Treats the text after the first ? in the fragment as name=value pairs and drops names found
     * in paramKeys. It rebuilds the fragment as path?rest, and any text after a second ? is
     * discarded. The pairs pass through a HashMap, so their order may change and a repeated name
     * keeps its last value.
     */
    private static String filterFragmentParams(String fragment, List<String> paramKeys) {

        if (!TextUtils.isEmpty(fragment) && paramKeys != null && !paramKeys.isEmpty()) {
            String[] fragmentValues = fragment.split("\\?");
            StringBuilder sbFragment = new StringBuilder("");
            boolean exitValidParam = false;
            sbFragment.append(fragmentValues[0]);
            if (fragmentValues.length == 1) {
                Log.i(TAG, "fragment no param:");
            } else {
                String fragmentParams = fragmentValues[1];
                String[] eachParam = fragmentParams.split("&");
                Map<String, String> fragmentParamsMap = new HashMap<>();
                for (String single : eachParam) {
                    String[] key_Value = single.split("=");
                    Log.i(TAG, "fragment split(\"=\"):" + key_Value.toString());
                    String key = key_Value[0];
                    // A part that does not split into exactly two pieces is kept with an empty
                    // value. Example: a bare flag is later written as flag=.
                    if (key_Value.length == 2) {
                        fragmentParamsMap.put(key, key_Value[1]);
                    } else {
                        Log.i(TAG, "fragment split--paramsValue is null:" + key);
                        fragmentParamsMap.put(key, "");
                    }
                }
                Log.i(TAG, "fragment  param::" + fragmentParamsMap.toString());
                if (fragmentParamsMap.size() > 0) {
                    for (int i = 0; i < paramKeys.size(); i++) {
                        fragmentParamsMap.remove(paramKeys.get(i));
                    }
                }


                Log.i(TAG, "fragment  param hasFilter::" + fragmentParamsMap.toString());
                if (fragmentParamsMap.size() > 0) {
                    sbFragment.append("?");
                    for (Map.Entry entry : fragmentParamsMap.entrySet()) {
                        String paramsKey = (String) entry.getKey();
                        String paramsVaule = (String) entry.getValue();
                        if (!TextUtils.isEmpty(paramsKey)) {
                            exitValidParam = true;
                            sbFragment.append(paramsKey);
                            sbFragment.append("=");
                            sbFragment.append(paramsVaule);
                            sbFragment.append("&");
                        }
                    }
                    // The flag records that at least one pair with a non-empty name was written,
                    // so the trailing & can be removed. If every remaining name was empty, the
                    // fragment ends with a bare ?.
                    if (exitValidParam) {
                        sbFragment.deleteCharAt(sbFragment.lastIndexOf("&"));
                    }

                }

                fragment = sbFragment.toString();
                Log.i(TAG, "fragment  result::" + fragment);
            }
        }
        return fragment;
    }


    /**
     * Used by the closePage bridge handler; it closes the whole hosting activity, not only this
     * page.
     */
    private void finishActivity() {
        getActivity().finish();
    }


    /**
     * 配置WebView的参数
     */
    public void configureWebView(WebView webview) {
        // Enables JavaScript, DOM storage, databases and an app cache kept in the app-private
        // directory "cache". Pages loaded from file URLs are kept from reaching other files or
        // origins.
        WebSettings settings = webview.getSettings();
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        String appCachePath = HolidayManager.getInstance().getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        Log.d("microservice", "AppCachPath::" + appCachePath);
        settings.setAppCachePath(appCachePath);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // 19 is KITKAT; TEXT_AUTOSIZING exists only from that level, so older versions use NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Starts unblocked here; H5WebViewClient switches blocking on and off around each page
        // load.
        settings.setBlockNetworkImage(false);
        // The mixed-content mode can only be set from Lollipop; compatibility mode lets an HTTPS
        // page load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("UTF_8");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBridge() {
        configureWebView(webView);
        // Fully transparent, so the layout behind the WebView shows until the page paints.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new H5WebViewClient(webView));
        // When the page calls closePage, its data is echoed back through the callback before the
        // activity finishes.
        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data);
                finishActivity();
            }
        });
        webView.callHandler("closePage", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Bridge-aware client that blocks network images while a page loads and shows a bundled error
     * page after a failed load.
     */
    private class H5WebViewClient extends BridgeWebViewClient {

        public H5WebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blocked here and unblocked in onPageFinished. These two calls must stay paired, or
            // images remain hidden.
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished---isError>" + hasError);
            if (hasError) {
                hasError = false;
                // Uses the fragment's webView field, which is the same view this client was
                // created for.
                webView.loadUrl("file:///android_asset/index_load_error.html");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only flags the failure; the switch to the error page waits for onPageFinished.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError::" + errorCode + description + failingUrl);
            hasError = true;
            Log.e(TAG, "onReceivedError---isError>" + hasError);
        }
    }
}
