/*
 * Lazily creates one shared sender through which AppBaseHttpRequest.send posts its requests. post
 * simply passes the context, request and handler to HttpManager.post.
 */
package cn.com.talletia.lib.zm.base.http;

import android.content.Context;

import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * 所有的httpReq都通过该类发出
 */
public class HttpSender {

    private static volatile HttpSender instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static synchronized HttpSender getInstance() {

        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null) {
                    instance = new HttpSender();
                }
            }
        }

        return instance;
    }

    /**
     * 真正发送http post请求
     *
     * @param context
     * @param req
     * @param handler
     */
    public void post(Context context, BaseHttpRequest req, BaseAsyncHttpResponseHandler<?> handler) {
        HttpManager.post(context, req, handler);
    }
}
