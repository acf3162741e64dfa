/*
 * Holds the parts of a request and turns them into an OkHttp Request. generateRequest sets the
 * url, tag and headers, then calls the subclass hooks in order: buildRequestBody first, then
 * buildRequest with that body to pick the method. build wraps this object in a RequestCall, which
 * calls generateRequest when its call is first needed.
 */
package cn.com.talletia.android.http.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request under construction: url, tag, parameters and headers. Subclasses give the body and
 * the method.
 */
public abstract class OkHttpRequest {

    protected final String url;

    protected final Object tag;

    protected final Map<String, String> params;

    protected final Map<String, String> headers;

    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        // The url is the one required part, so a null url fails here at construction.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        // A null map becomes an empty LinkedHashMap, so the loops in generateRequest and the
        // subclasses need no null check. A map that is given is stored by reference.
        this.params = params == null ? new LinkedHashMap<String, String>() : params;
        this.headers = headers == null ? new LinkedHashMap<String, String>() : headers;
        this.id = id;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            headerBuilder.add(header.getKey(), header.getValue());
        }
        builder.headers(headerBuilder.build());
        // The body is built before the method is chosen, and reaches the subclass only as this
        // argument.
        return buildRequest(builder, buildRequestBody());
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }
}
