/*
 * Logs an HTTP exchange as tracking events by reusing one TrackLog instance. Each call overwrites
 * the event type, taken from the abstract type hooks, and the network field, a JSON summary, then
 * sends the record. logRequest creates the trans id that the caller passes to the response, error
 * or exception call, so the records can be matched.
 */
package cn.com.talletia.app.base.tracking;

import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.model.BaseHttpResponse;

public abstract class HttpTracker extends TrackLog {

    public HttpTracker() {
        // Both start empty; the event type is stored as "-" until a log call sets one.
        super("", "");
    }

    @Override
    public StringBuffer toLogString() {
        // Adds TrackLog's own trans id, seeded from Tracker's uuid, as a field after the 25 record
        // fields.
        StringBuffer result = super.toLogString();
        appendField(result, getTransId());
        return result;
    }

    protected static String buildRequestJson(BaseHttpRequest request) {
        HttpRequestLog requestLog = new HttpRequestLog();
        requestLog.url = request.genRequestUrl();
        requestLog.request = request;
        return JsonUtil.toJson(requestLog);
    }

    protected static String buildResponseJson(BaseHttpResponse response) {
        HttpResponseLog responseLog = new HttpResponseLog();
        // With a null response, every field stays null.
        if (response != null) {
            responseLog.response = response;
        }
        return JsonUtil.toJson(responseLog);
    }

    protected static String buildCustomJson(String code, String message, String detail) {
        HttpResponseLog responseLog = new HttpResponseLog();
        responseLog.code = code;
        responseLog.message = message;
        responseLog.detail = detail;
        return JsonUtil.toJson(responseLog);
    }

    // The generated id is sent as the log's component and returned to the caller
    public String logRequest(BaseHttpRequest request) {
        // A fresh random UUID per request.
        String transId = Tracker.generateUuid();
        this.setEventType(requestType());
        this.setNetwork(buildRequestJson(request));
        sendLog(this, transId);
        return transId;
    }

    public void logResponse(String transId, BaseHttpResponse response) {
        this.setEventType(responseType());
        this.setNetwork(buildResponseJson(response));
        sendLog(this, transId);
    }

    public void logError(String transId, BaseHttpResponse response) {
        this.setEventType(errorType());
        this.setNetwork(buildResponseJson(response));
        sendLog(this, transId);
    }

    public void logException(String transId, String code, Throwable throwable) {
        this.setEventType(errorType());
        // The message carries the full stack trace and detail is empty.
        this.setNetwork(buildCustomJson(code, Log.getStackTraceString(throwable), ""));
        sendLog(this, transId);
    }

    protected abstract String requestType();

    protected abstract String responseType();

    protected abstract String errorType();
}
