// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (the library is served by no registry):
// a WebView that lets the page's JavaScript call Java handlers registered by name (or the default handler) and
// lets Java call the page's handlers (callHandler), each side answering through callbacks. Messages are JSON
// objects {handlerName, data, callbackId} and answers {responseId, responseData}: JavaScript posts them to the
// "JsBridgeNative" JavaScript interface, Java hands them to window.WebViewJavascriptBridge with
// evaluateJavascript. BridgeWebViewClient injects that JavaScript side when a page has loaded; messages from Java
// wait until then.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    static final String NATIVE_INTERFACE = "JsBridgeNative";

    /** The JavaScript side: window.WebViewJavascriptBridge with init, registerHandler, callHandler and send. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function post(m){window." + NATIVE_INTERFACE + ".send(JSON.stringify(m));}"
            + "function send(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
            + "if(cb){var id='js_cb_'+(++seq);callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var respond=function(r){if(m.callbackId){post({responseId:m.callbackId,responseData:r});}};"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;if(h){h(m.data,respond);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    /** Messages for the page while it has no bridge yet; null once the page's bridge is in place. */
    private List<JSONObject> pendingMessages = new ArrayList<>();
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handles the page's calls whose name has no handler of its own. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; callback gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++callbackSeq);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message);
    }

    void onBridgePageStarted() {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
    }

    void onBridgePageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting = pendingMessages;
        pendingMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        evaluateJavascript("window.WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /** A message the page posted: an answer to one of our calls, or a call of one of our handlers. */
    void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message: " + json, e);
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(text(message.opt("responseData")));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction respond = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.e(TAG, "response " + callbackId, e);
                    return;
                }
                queueMessage(response);
            }
        };
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName != null ? handlers.get(handlerName) : null;
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(text(message.opt("data")), respond);
        } else {
            Log.w(TAG, "no handler for " + handlerName);
        }
    }

    private static String text(Object value) {
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    private class NativeInterface {
        /** Called by the page on the WebView's JavaScript thread; handled on the main thread. */
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
