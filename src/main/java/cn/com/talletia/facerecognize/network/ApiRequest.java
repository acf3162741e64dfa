/*
 * Base class for JSON POST calls. A subclass supplies the URL and a parameter bean; execute
 * serializes the bean with fastjson, posts it through OkHttpUtils and routes the outcome to a
 * ResultCallback. The callback's parseResponse turns a 200 or 201 body into the object handed to
 * onResponse. Any other status becomes an IOException that reaches onError. A null listener is
 * allowed and simply receives nothing.
 */
package cn.com.talletia.facerecognize.network;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ApiRequest {

    /**
     * 请求回调
     */
    private ResultCallback<Object> listener;
    /**
     * Timeouts are in milliseconds: connect 300000 (5 min), read 20000, write 30000. Only read and
     * write have setters, so subclasses can change those but not the connect timeout.
     */
    private int connectTimeout = 5*60*1000;
    private int readTimeout = 20*1000;
    private int writeTimeout = 3*10*1000;

    /**
     * 构造 请求-响应 模型
     *
     * @param listener 请求结果响应回调接口
     */
    public ApiRequest(ResultCallback<Object> listener) {
        this.listener = listener;
    }

    /**
     * 执行请求的方法
     */
    public void execute() {
        // A request whose URL is null or does not start with "http" (which also admits "https") is
        // dropped silently, with no callback at all.
        if (null == getUrl() || !getUrl().startsWith("http")) return;

        String paramStr = JSON.toJSONString(getParams());

        OkHttpUtils.postString().url(getUrl())
                .content(paramStr)
                .mediaType(MediaType.parse("application/json"))
                .build()
                .connTimeOut(connectTimeout)
                .readTimeOut(readTimeout)
                .writeTimeOut(writeTimeout)
                .execute(new Callback<Object>() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (null != listener) {
                            listener.onBefore();
                        }
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        // The body can be read only once, so it is read before the status check
                        // and reused both for the parsed result and in the error messages.
                        String result_string = response.body().string();
                        int errorCode = response.code();
                        // Because validateReponse always returns true, every status code arrives
                        // here. 200 and 201 are parsed, 401 becomes a session-timeout error, 404
                        // and 500 a server error, and any other code, e.g. 403, an error that
                        // carries the code.
                        if (errorCode == 200 || errorCode == 201) {
                            //服务端返回：200（OK）和201（CREATED）
                            if (null != listener)
                                return listener.parseResponse(result_string);
                            else
                                return null;
                        } else if (errorCode == 401) {
                            String exceptioninfo = "The Session TimeOut Error:" + result_string;
                            throw new IOException(exceptioninfo);
                        } else if (errorCode == 404 || errorCode == 500) {
                            String exceptioninfo = "The server Inner Error:" + result_string;
                            throw new IOException(exceptioninfo);
                        } else {
                            String exceptioninfo = "Unknow Error:Code:" + response.code() + " ; Messages:" + result_string;
                            throw new IOException(exceptioninfo);
                        }
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Accepting every response hands status handling to parseNetworkResponse
                        // instead of the library's default check.
                        return true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (null != listener) {
                            // Receives transport failures as well as the IOExceptions thrown while
                            // parsing.
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (null != listener) {
                            // response is whatever listener.parseResponse returned for this call.
                            listener.onResponse(response);
                        }
                    }
                });

    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * 获取请求参数
     */
    abstract public RequestParams getParams();

    /**
     * 获取请求路径
     */
    abstract public String getUrl();
}
