/*
 * Holds form or query parameters in insertion order, plus a list of headers. BaseAsyncHttpClient
 * reads both through getParamsList and getHeaders.
 */
package cn.com.talletia.android.http.handler;

import cn.com.talletia.android.http.model.BaseHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a form post or a GET query, in the order they were put, and the headers to send
 * with them.
 */
public class BaseRequestParams {

    /**
     * LinkedHashMap keeps the order of first insertion. Putting an existing key again replaces its
     * value but keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private final List<BaseHeader> headers = new ArrayList<BaseHeader>();

    public BaseRequestParams() {
    }

    public BaseRequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
        }
    }

    public BaseRequestParams put(String key, String value) {
        // Null keys and null values are dropped without error rather than stored.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void remove(String key) {
        params.remove(key);
    }

    /**
     * The parameters by name.
     */
    public Map<String, String> getParamsList() {
        // This returns the live map, not a copy, so the caller's changes to it affect these
        // parameters.
        return params;
    }

    public void addHeader(BaseHeader... newHeaders) {
        if (newHeaders == null) {
            return;
        }
        for (BaseHeader header : newHeaders) {
            if (header != null) {
                headers.add(header);
            }
        }
    }

    public List<BaseHeader> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
