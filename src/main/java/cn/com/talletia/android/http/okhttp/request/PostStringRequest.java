/*
 * Builds POST requests whose body is one string, sent with the given media type, or with JSON in
 * UTF-8 when none is given. The params map is stored by the base class but is not put into the
 * body.
 */
package cn.com.talletia.android.http.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is a text, JSON by default.
 */
public class PostStringRequest extends OkHttpRequest {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final String content;

    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
            String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        // A null content becomes "", which gives a zero-length body of the chosen type.
        this.content = content == null ? "" : content;
        this.mediaType = mediaType == null ? MEDIA_TYPE_JSON : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes content with the media type's charset, UTF-8 for the default.
        return RequestBody.create(content, mediaType);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
