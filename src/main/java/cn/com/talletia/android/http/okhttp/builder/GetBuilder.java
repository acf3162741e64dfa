package cn.com.talletia.android.http.okhttp.builder;

import cn.com.talletia.android.http.okhttp.request.GetRequest;
import cn.com.talletia.android.http.okhttp.request.RequestCall;

/**
 * Builds a GET; the parameters go in the query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers, id).build();
    }
}
