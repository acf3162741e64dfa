/*
 * Adds a raw text body and its media type to the shared settings and passes all of them to
 * PostStringRequest.
 */
package cn.com.talletia.android.http.okhttp.builder;

import cn.com.talletia.android.http.okhttp.request.PostStringRequest;
import cn.com.talletia.android.http.okhttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * Builds a POST with a text body.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    /**
     * Both fields stay null until their setters are called, and build passes them on unchanged.
     */
    private String content;

    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
