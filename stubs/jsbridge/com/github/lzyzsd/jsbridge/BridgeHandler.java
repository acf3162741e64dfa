// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (the library is served by no registry):
// a Java handler that a page's JavaScript calls by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** Called on the main thread with the data the page sent; function answers the page's callback. */
    void handler(String data, CallBackFunction function);
}
