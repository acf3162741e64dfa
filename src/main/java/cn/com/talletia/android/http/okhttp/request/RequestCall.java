/*
 * Wraps one OkHttpRequest and creates its OkHttp Call on first use, then reuses it. Timeouts set
 * through the chained setters count only if they are set before the first getCall. execute() runs
 * the call directly. execute(callback) first makes the call, reports onBefore with the request and
 * id, then hands over to OkHttpUtils.
 */
package cn.com.talletia.android.http.okhttp.request;

import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request and the OkHttp call that runs it. The call is made on first use, on the
 * OkHttpUtils client, with this request's own timeouts where they are set.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;

    /**
     * request is null until getCall runs, so getRequest returns null before then.
     */
    private Request request;

    private Call call;

    /**
     * The three timeouts are in milliseconds. A value of 0 or less keeps the shared client's
     * setting.
     */
    private long readTimeOut;

    private long writeTimeOut;

    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * synchronized so two threads cannot each build a Call. Later calls return the same one.
     */
    public synchronized Call getCall() {
        if (call == null) {
            request = okHttpRequest.generateRequest();
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            // A separate client is derived only when some timeout is positive. For example,
            // readTimeOut 5000 with the others at 0 gives a copy with a 5 s read timeout, and the
            // write and connect timeouts come from the shared client.
            if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
                OkHttpClient.Builder builder = client.newBuilder();
                if (readTimeOut > 0) {
                    builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                }
                if (writeTimeOut > 0) {
                    builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                }
                if (connTimeOut > 0) {
                    builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                }
                client = builder.build();
            }
            call = client.newCall(request);
        }
        return call;
    }

    public Response execute() throws IOException {
        return getCall().execute();
    }

    /**
     * Runs the call on this thread and reports to the callback.
     */
    public void execute(Callback<?> callback) {
        // Must run before onBefore, so that request is set rather than null.
        getCall();
        if (callback != null) {
            callback.onBefore(request, okHttpRequest.getId());
        }
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        // Before getCall there is no Call, so this does nothing.
        if (call != null) {
            call.cancel();
        }
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public Request getRequest() {
        return request;
    }
}
