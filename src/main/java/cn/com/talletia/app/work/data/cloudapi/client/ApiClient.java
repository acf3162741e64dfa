/*
 * Contract for a Retrofit-based client with settable timeouts and OkHttp interceptors, from which
 * typed API interfaces are created.
 */
package cn.com.talletia.app.work.data.cloudapi.client;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public interface ApiClient {

    void setTimeout(int connectTimeout,int readTimeout,int writeTimeout);

    void addInterceptor(Interceptor interceptor);

    void addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> api);

    Retrofit getOrBuildClient();

}
