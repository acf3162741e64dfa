// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction (the library is served by no registry):
// the answer to one bridge call, in either direction.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
