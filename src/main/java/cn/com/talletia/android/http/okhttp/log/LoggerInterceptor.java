/*
 * Runs inside an OkHttp chain: intercept logs the outgoing request, lets the chain proceed, and,
 * when showResponse is set, logs the response and returns a copy whose body can still be read.
 * Bodies are logged only when isText accepts their media type.
 */
package cn.com.talletia.android.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request's method, url and headers under tag; with showRequestBody also text bodies,
 * with showResponse also the response code and (text) body.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;

    private final boolean showResponse;

    private final boolean showRequestBody;

    public LoggerInterceptor(String tag) {
        this(tag, false, false);
    }

    public LoggerInterceptor(String tag, boolean showResponse, boolean showRequestBody) {
        // A null or empty tag falls back to "OkHttpUtils", so Log.d always gets a tag.
        this.tag = tag == null || tag.length() == 0 ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
        this.showRequestBody = showRequestBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        return showResponse ? logResponse(response) : response;
    }

    private void logRequest(Request request) {
        StringBuilder text = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) {
            text.append('\n').append(request.headers());
        }
        if (showRequestBody && request.body() != null && isText(request.body().contentType())) {
            try {
                Buffer buffer = new Buffer();
                // Writing the body into an okio Buffer copies it, so it can be read back as UTF-8
                // text for the log.
                request.body().writeTo(buffer);
                text.append('\n').append(buffer.readUtf8());
            } catch (IOException e) {
                text.append("\n(body not readable)");
            }
        }
        Log.d(tag, text.toString());
    }

    private Response logResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        StringBuilder text = new StringBuilder().append(response.code()).append(' ').append(response.request().url());
        if (body != null && isText(body.contentType())) {
            // string() reads and closes the whole body, so the returned response gets a new body
            // made from the same text and content type; otherwise the caller would find it already
            // consumed.
            String content = body.string();
            Log.d(tag, text.append('\n').append(content).toString());
            return response.newBuilder().body(ResponseBody.create(content, body.contentType())).build();
        }
        Log.d(tag, text.toString());
        return response;
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype();
        // Matches on the type or a subtype fragment: text/plain and application/json are text,
        // image/png is not, and a missing content type counts as not text.
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
