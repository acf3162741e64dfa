/*
 * Posts FaceRequestParams to the face-feature endpoint, choosing the https or the http address by
 * the isHttps flag. Read and write timeouts are shortened to 5000 ms each, while the connect
 * timeout keeps the base value.
 */
package cn.com.talletia.facerecognize.network;

public class FaceFeatureRequest extends ApiRequest {

    FaceRequestParams params;
    boolean useHttps;

    public FaceFeatureRequest(FaceRequestParams params, boolean isHttps, ResultCallback<Object> listener) {
        super(listener);
        this.params = params;
        this.useHttps = isHttps;
        setReadTimeout(5000);
        setWriteTimeout(5000);
    }

    @Override
    public RequestParams getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        if (useHttps)
            return "https://face-auth.example/uaccommauth/auth/comm/getFaceFeature.serv";
        else
            return "http://10.5.7.108:8080/uaccommauth/auth/comm/getFaceFeature.serv";
    }

}
