package cn.com.talletia.android.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What OkHttpUtils.execute reports to: the response is checked (validateReponse), turned into T
 * (parseNetworkResponse) and handed to onResponse; a failure goes to onError; onAfter follows
 * either. id is the id the request was built with.
 */
public abstract class Callback<T> {

    /** A callback that reads nothing and ignores the outcome. */
    public static final Callback<Object> CALLBACK_DEFAULT = new Callback<Object>() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, Headers headers, int id) {
        }
    };

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * Only 2xx responses are parsed by default.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, Headers headers, int id);
}
