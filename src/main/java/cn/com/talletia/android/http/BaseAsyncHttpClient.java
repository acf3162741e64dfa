/*
 * Builds OkHttp requests for JSON posts, form and multipart posts, and GETs, attaches headers, and
 * passes every request through execute. execute applies the config's connect and socket timeouts
 * and relays the outcome to an AsyncHttpResponseHandler. The handler is given the call before
 * start is reported, so it can cancel that call. Its parseResponse decides how the body is read.
 * Success, failure or cancel, and then finish, are posted to the handler's looper.
 */
package cn.com.talletia.android.http;

import android.content.Context;

import cn.com.talletia.android.http.config.HttpClientConfig;
import cn.com.talletia.android.http.handler.BaseRequestParams;
import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.model.IAttachment;
import cn.com.talletia.android.http.model.IBaseCryptoHttpRequest;
import cn.com.talletia.android.http.okhttp.AsyncHttpResponseHandler;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.http.okhttp.builder.GetBuilder;
import cn.com.talletia.android.http.okhttp.builder.OkHttpRequestBuilder;
import cn.com.talletia.android.http.okhttp.builder.PostFormBuilder;
import cn.com.talletia.android.http.okhttp.callback.Callback;
import cn.com.talletia.android.http.okhttp.request.RequestCall;
import cn.com.talletia.android.http.util.Exceptions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Runs one request on the calling (worker) thread through OkHttpUtils, with the config's
 * timeouts, and reports to a response handler. JSON posts are tagged with the request's tag so
 * they can be cancelled by it; the other requests with their url.
 */
public class BaseAsyncHttpClient {

    final HttpClientConfig config;

    public BaseAsyncHttpClient(HttpClientConfig config) {
        this.config = config;
    }

    public HttpClientConfig getConfig() {
        return config;
    }

    public void postJson(Context context, String url, String json, String mimeType, AsyncHttpResponseHandler handler) {
        IBaseCryptoHttpRequest request = handler.getHttpRequest();
        // With no request object on the handler, the url is used as the tag, as in the other
        // methods.
        Object tag = request != null ? request.getRequestTag() : url;
        // No header array is passed here, so only the headers of a BaseHttpRequest on the handler
        // are added.
        RequestCall call = addHeaders(OkHttpUtils.postString().url(url).tag(tag)
                .content(json).mediaType(MediaType.parse(mimeType)), null, request)
                .build();
        execute(call, handler);
    }

    public void post(Context context, String url, BaseHeader[] headers, String json, AsyncHttpResponseHandler handler) {
        // Headers from the array are added first, then those of a BaseHttpRequest on the handler.
        // The tag is always the url.
        RequestCall call = addHeaders(OkHttpUtils.postString().url(url).tag(url)
                .content(json).mediaType(MediaType.parse(HttpManager.MIME_TYPE_JSON)), headers, handler.getHttpRequest())
                .build();
        execute(call, handler);
    }

    public void post(Context context, String url, BaseHeader[] headers, BaseRequestParams params,
            List<IAttachment> files, AsyncHttpResponseHandler handler) {
        PostFormBuilder builder = OkHttpUtils.post().url(url).tag(url);
        // params supply both the form fields and their own headers. Those headers are added before
        // the headers argument.
        if (params != null) {
            builder.params(params.getParamsList());
            addHeaders(builder, params.getHeaders().toArray(new BaseHeader[0]), null);
        }
        if (files != null) {
            // Each attachment becomes a multipart file part under its form field name.
            for (IAttachment file : files) {
                builder.addFile(file.getName(), file.getFileName(), file.getFile());
            }
        }
        execute(addHeaders(builder, headers, null).build(), handler);
    }

    public void get(Context context, String url, BaseRequestParams params, AsyncHttpResponseHandler handler) {
        // get takes no separate header array, so headers come only from params.
        GetBuilder builder = OkHttpUtils.get().url(url).tag(url);
        if (params != null) {
            builder.params(params.getParamsList());
            addHeaders(builder, params.getHeaders().toArray(new BaseHeader[0]), null);
        }
        execute(builder.build(), handler);
    }

    private static <T extends OkHttpRequestBuilder> T addHeaders(T builder, BaseHeader[] headers,
            IBaseCryptoHttpRequest request) {
        if (headers != null) {
            for (BaseHeader header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        // Only a BaseHttpRequest carries headers; any other IBaseCryptoHttpRequest, or null, adds
        // none.
        if (request instanceof BaseHttpRequest) {
            for (BaseHeader header : ((BaseHttpRequest) request).getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        return builder;
    }

    private void execute(RequestCall call, final AsyncHttpResponseHandler handler) {
        // The socket timeout is used for both reads and writes.
        call.connTimeOut(config.connectTimeOut).readTimeOut(config.socketTimeOut).writeTimeOut(config.socketTimeOut);
        // Without a handler, the call still runs, but with no callback and no messages.
        if (handler == null) {
            call.execute(null);
            return;
        }
        // The call is stored before start is reported so that cancelRequest can reach it.
        // setRequestCall also clears an earlier cancel flag.
        handler.setRequestCall(call);
        handler.sendStartMessage();
        call.execute(new Callback<Object>() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The handler decides how the body is read. For BaseFileHttpResponseHandler the
                // body is streamed to a file, and that file is the result.
                return handler.parseResponse(response);
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A cancel from any of three sources ends in onCancel instead of onFailure: the
                // handler's flag, the OkHttp call, or a cancel-type exception.
                if (handler.isCancelled() || call.isCanceled() || Exceptions.isCanceled(e)) {
                    handler.sendCancelMessage();
                    return;
                }
                // A status of 0 means there was no HTTP response to take a code from.
                handler.sendFailureMessage(e, response == null ? 0 : response.code(), null);
            }

            @Override
            public void onResponse(Object result, Headers headers, int id) {
                // Success always reports status 200, whatever code the server actually returned.
                handler.sendSuccessMessage(200, AsyncHttpResponseHandler.toBaseHeaders(headers), result);
            }

            @Override
            public void onAfter(int id) {
                handler.sendFinishMessage();
            }
        });
    }
}
