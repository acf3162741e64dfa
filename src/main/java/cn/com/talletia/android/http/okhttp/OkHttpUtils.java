/*
 * Wraps one OkHttpClient behind a shared instance, so the request builders, synchronous execution
 * and call cancellation all use one client and its dispatcher. A caller builds a request with
 * post(), postString() or get(). execute() then runs the RequestCall on the calling thread and
 * turns the outcome into Callback events: onError or onResponse, each followed by onAfter. The
 * cancel methods pick calls from the dispatcher's queued and running lists by tag or by a filter,
 * holding the client's monitor, which printRequest() also holds while it logs those lists. The
 * context-tag methods only write log lines.
 */
package cn.com.talletia.android.http.okhttp;

import android.content.Context;
import android.util.Log;

import cn.com.talletia.android.http.exception.NetWorkErrorCode;
import cn.com.talletia.android.http.okhttp.builder.GetBuilder;
import cn.com.talletia.android.http.okhttp.builder.PostFormBuilder;
import cn.com.talletia.android.http.okhttp.builder.PostStringBuilder;
import cn.com.talletia.android.http.okhttp.callback.Callback;
import cn.com.talletia.android.http.okhttp.request.RequestCall;
import cn.com.talletia.android.http.util.Exceptions;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于OKHttp提供的各种请求方法
 */
public class OkHttpUtils {
    private final String TAG = "HttpManager";
    /**
     * Holds the shared instance; initClient() replaces it whenever it is given a non-null client.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;

    /**
     * A null client is replaced by a default OkHttpClient, so mOkHttpClient is never null after
     * construction; the dispatcher state is then logged.
     */
    public OkHttpUtils(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = okHttpClient;
        }

        printRequest();
    }

    /**
     * A non-null client always discards the current instance and builds a new one around that
     * client. Null returns the existing instance, or creates one with a default client if none
     * exists yet. Example: initClient(a) then getInstance() returns the wrapper around a; a later
     * initClient(b) replaces it.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            mInstance = null;
        }
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes null, so it never replaces an existing instance.
     */
    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }


    /**
     * Runs the call synchronously, so every callback runs on the calling thread. A null callback
     * falls back to Callback.CALLBACK_DEFAULT, which lets the later steps skip null checks.
     */
    public void execute(final RequestCall requestCall, Callback<?> callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;

        final Callback<?> finalCallback = callback;
        final int id = requestCall.getOkHttpRequest().getId();
        final Call call = requestCall.getCall();
        // Declared outside the try so the catch blocks and the finally blocks can pass it on or
        // close it; it stays null when requestCall.execute() itself throws.
        Response response = null;
        try {
            response = requestCall.execute();
            try {
                // A cancel during the exchange is reported as an IOException("Canceled!") before
                // any validation or parsing.
                if (call.isCanceled()) {
                    sendFailResultCallback(call, response,
                            new IOException("Canceled!"), finalCallback, id);
                    return;
                }

                // The callback decides which responses count as success; a rejected one is
                // reported with its status code, e.g. "request failed , reponse's code is : 404".
                if (!finalCallback.validateReponse(response, id)) {
                    sendFailResultCallback(call, response,
                            new IOException("request failed , reponse's code is : "
                                    + response.code()), finalCallback, id);
                    return;
                }

                // Parsing runs before the finally block closes the body, so the callback can still
                // read it.
                Object o = finalCallback.parseNetworkResponse(response, id);
                sendSuccessResultCallback(o, response.headers(), (Callback) finalCallback, id);
            } catch (Exception e) {
                // Any exception from validating, parsing or the success callbacks lands here, is
                // recorded as an HTTP failure and is passed to onError; it does not reach the
                // outer catch blocks.
                NetWorkErrorCode.httpFailed().exception(e);
                sendFailResultCallback(call, response, e, finalCallback, id);
            } finally {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout thrown by requestCall.execute() is recorded apart from other errors.
            NetWorkErrorCode.httpSockedTimeOutFailed().exception(e);
            sendFailResultCallback(call, response, e, finalCallback, id);
        } catch (Exception e) {
            // Exceptions that Exceptions.isCanceled recognises as cancellation are dropped
            // silently, so neither onError nor onAfter runs for them.
            if (!Exceptions.isCanceled(e)) {
                NetWorkErrorCode.httpError().exception(e);
                sendFailResultCallback(call, response, e, finalCallback, id);
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Each call returns a new builder.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }


    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }


    public static GetBuilder get() {
        return new GetBuilder();
    }


    /**
     * With a null callback nothing is reported; otherwise onError always precedes onAfter with the
     * same id.
     */
    public void sendFailResultCallback(Call call, Response response, Exception e, final Callback<?> callback, final int id)
    {
        if (callback == null)
        {
            return;
        }

        callback.onError(call, response, e, id);
        callback.onAfter(id);
    }

    /**
     * onResponse gets the parsed object and the response headers, then onAfter runs with the same
     * id.
     */
    public void sendSuccessResultCallback(Object object, Headers headers, final Callback<Object> callback, final int id)
    {
        if (callback == null) 
        {
            return;
        }
        
        callback.onResponse(object, headers, id);
        callback.onAfter(id);
    }

    /**
     * Cancels every queued and running call of the shared client, whatever its tag.
     */
    public void cancelAll(){
        Log.w(TAG, "cancelAll()");
        synchronized (mOkHttpClient){
            mOkHttpClient.dispatcher().cancelAll();
        }

    }

    /**
     * Cancels every call whose tag differs from the given one, so only calls with that tag keep
     * running. Calls with a null tag are cancelled too, since tag.equals(null) is false. A null
     * tag cancels nothing.
     */
    public void cancelWithOutTag(Object tag) {
        if(tag == null){
            return;
        }
        synchronized (mOkHttpClient){
            Log.w(TAG, "cancelWithOutTag(" + tag + ")");
            //运行中的任务
            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                if (!tag.equals(call.request().tag()))
                    cancel(call);
            }

            //排队中的的任务
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                if (!tag.equals(call.request().tag()))
                    cancel(call);
            }
        }
    }

    /**
     * Skips calls already cancelled, so a call is logged and cancelled at most once across
     * repeated passes.
     */
    private void cancel(Call call){
        if(!call.isCanceled()){
            Request request = call.request();
            Log.d(TAG, " cancel: " + request.tag() + " , " + request.url());
            call.cancel();
        }
    }

    /**
     * Cancels queued and running calls whose request tag equals the given tag; a null tag cancels
     * nothing.
     */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        synchronized (mOkHttpClient){
            Log.w(TAG, "cancelTag(" + tag + ")");
            //排队中的的任务
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }

            //运行中的任务
            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }
        }
        
    }
    
    /**
     * For each queued and running request, the filter's filte() decides whether its call is
     * cancelled; a null filter cancels nothing.
     */
    public void cancelBy(RequesterFilter filter) {
    	if (filter == null) return;
    	synchronized (mOkHttpClient){
            Log.w(TAG, "cancelBy()");
    		//排队中的的任务
    		for (Call call : mOkHttpClient.dispatcher().queuedCalls())
    		{
    			if (filter.filte(call.request()))
    				cancel(call);
    		}

    		//运行中的任务
    		for (Call call : mOkHttpClient.dispatcher().runningCalls())
    		{
    			if (filter.filte(call.request()))
    				cancel(call);
    		}
    	}
    } 

    /**
     * Logs the dispatcher's limits on total and per-host requests. It then logs the count of
     * running calls and one line per call as tag : method : url, and the same for queued calls.
     */
    public void printRequest(){
        synchronized (mOkHttpClient){
            Log.w(TAG, "printRequest()" + mOkHttpClient.dispatcher().getMaxRequests() + ",maxPort" + mOkHttpClient.dispatcher().getMaxRequestsPerHost());
            StringBuilder buffer = new StringBuilder();
            int runningCount = mOkHttpClient.dispatcher().runningCallsCount();
            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                buffer.append("\n\t");
                buffer.append(call.request().tag() + " : " + call.request().method() + " : " + call.request().url());
            }

            Log.w(TAG, "runningCalls(" + runningCount + ")" + buffer.toString());

            buffer = new StringBuilder();
            int queueCount = mOkHttpClient.dispatcher().queuedCallsCount();
            //排队中的的任务
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                buffer.append("\n\t");
                buffer.append(call.request().tag() + " : " + call.request().method() + " : " + call.request().url());
            }
            Log.w(TAG, "queuedCalls(" + queueCount + ")" + buffer.toString());
        }
    }

    /**
     * Matches calls by tag alone, as cancelTag(Object) does; nothing is cancelled when either
     * argument is null.
     */
    public void cancelTag(Object tag, String url) {
        if (tag == null || url == null) return;
        synchronized (mOkHttpClient){
            Log.w(TAG, "cancelTag(" + tag + " , " + url + ")");
            //排队中的的任务
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }

            //运行中的任务
            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }
        }
    }

    /**
     * Uses the same tag-only matching and null guard as cancelTag(Object, String).
     */
    public void cancelTagWithUrl(Object tag, String url) {
        if (tag == null || url == null) return;
        synchronized (mOkHttpClient){
            Log.w(TAG, "cancelTag(" + tag + ")");
            //排队中的的任务
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }

            //运行中的任务
            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                if (tag.equals(call.request().tag()))
                    cancel(call);
            }
        }

    }

    /**
     * Lets callers cancel calls by any property of their Request; returning true cancels that
     * call.
     */
    public interface RequesterFilter {
	       boolean filte(Request request);
    }

    /**
     * Only logs the context's simple class name and the tag; no state is kept.
     */
    public synchronized void addContextTag(Context context, String requestTag){
        Log.v(TAG, getContextTag(context) + " addContextTag() :" + requestTag + " , childTagList = ");
    }

    /**
     * A null context yields an empty name, so the log calls need no null check.
     */
    private String getContextTag(Context context){
       return context != null ?
               context.getClass().getSimpleName() : "";
    }

    public synchronized void cancelContextTag(Context context){
        Log.v(TAG, getContextTag(context) +" cancelContextTag() childTagList = ");

    }

    /**
     * Only logs the finished child tag with the context name.
     */
    public void onContextChildTagFinish(Context context, String childTag){
        Log.v(TAG, getContextTag(context) + " onContextChildTagFinish() remove : " + childTag);
    }
}
