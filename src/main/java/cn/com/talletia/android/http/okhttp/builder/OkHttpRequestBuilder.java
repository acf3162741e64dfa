/*
 * Collects the settings every request shares through chained setters, and leaves build to each
 * subclass, which passes the fields on to its own request class.
 */
package cn.com.talletia.android.http.okhttp.builder;

import cn.com.talletia.android.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts every request has: url, tag, headers, parameters and an id for the callback.
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;

    protected Object tag;

    protected Map<String, String> headers;

    protected Map<String, String> params;

    protected int id;

    public T id(int id) {
        this.id = id;
        // The unchecked cast holds because each subclass names itself as T, so a chain keeps
        // subclass methods such as addFile.
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // The caller's map itself is stored, so later addHeader calls write into it.
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (headers == null) {
            // Made on first use and keeps insertion order; a repeated key replaces the earlier
            // value.
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T addParams(String key, String value) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, value);
        return (T) this;
    }

    public abstract RequestCall build();
}
