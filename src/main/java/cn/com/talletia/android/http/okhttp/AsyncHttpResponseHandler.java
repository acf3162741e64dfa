package cn.com.talletia.android.http.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.IBaseCryptoHttpRequest;
import cn.com.talletia.android.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Receives the outcome of one request on its looper (the main looper unless another is given):
 * onStart, then onSuccess(statusCode, headers, body) or onFailure(error, statusCode, body), then
 * onFinish; onCancel instead when the request is cancelled. The send... methods are what the HTTP
 * client calls from its worker thread.
 */
public class AsyncHttpResponseHandler {

    private Looper looper;

    private Handler handler;

    private Context nativeContext;

    private IBaseCryptoHttpRequest httpRequest;

    private RequestCall requestCall;

    private volatile boolean cancelled;

    public AsyncHttpResponseHandler() {
        this(null);
    }

    public AsyncHttpResponseHandler(Looper looper) {
        setLooper(looper);
    }

    public void setLooper(Looper looper) {
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.handler = new Handler(this.looper);
    }

    public Looper getLooper() {
        return looper;
    }

    /**
     * Runs on this handler's looper: at once when already on it, otherwise posted.
     */
    public void runInMainLooper(Runnable runnable) {
        if (Looper.myLooper() == looper) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // ---- callbacks, on the looper ----

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onSuccessProgress(boolean byOkHttpRequest, long current, long total) {
    }

    public void onSuccess(int statusCode, BaseHeader[] headers, String responseBody) {
        onSuccess(statusCode, responseBody);
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, int statusCode, String content) {
        onFailure(error, content);
    }

    public void onFailure(Throwable error, String content) {
    }

    // ---- what the client calls ----

    public void sendStartMessage() {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    public void sendFinishMessage() {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    public void sendCancelMessage() {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    public void sendProgressMessage(final long current, final long total) {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onSuccessProgress(true, current, total);
            }
        });
    }

    public void sendFailureMessage(final Throwable error, final int statusCode, final String content) {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onFailure(error, statusCode, content);
            }
        });
    }

    /**
     * Reads the response on the worker thread; by default its body as text.
     */
    public Object parseResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }

    /**
     * Hands what parseResponse read to the callbacks.
     */
    public void sendSuccessMessage(final int statusCode, final BaseHeader[] headers, final Object result) {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, headers, result == null ? null : String.valueOf(result));
            }
        });
    }

    public static BaseHeader[] toBaseHeaders(Headers headers) {
        if (headers == null) {
            return new BaseHeader[0];
        }
        BaseHeader[] result = new BaseHeader[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            result[i] = new BaseHeader(headers.name(i), headers.value(i));
        }
        return result;
    }

    // ---- the request ----

    public void setRequestCall(RequestCall requestCall) {
        this.requestCall = requestCall;
        this.cancelled = false;
    }

    /**
     * Cancels the running request; the handler then gets onCancel instead of a result.
     */
    public void cancelRequest() {
        cancelled = true;
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Context getNativeContext() {
        return nativeContext;
    }

    public void setNativeContext(Context nativeContext) {
        this.nativeContext = nativeContext;
    }

    public IBaseCryptoHttpRequest getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(IBaseCryptoHttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    /**
     * The request's tag, or this handler's class name when there is no request object.
     */
    public String getRequestTag() {
        return httpRequest != null ? httpRequest.getRequestTag() : getClass().getSimpleName();
    }
}
