/*
 * Builds one Retrofit instance on top of an OkHttpClient set up from timeouts and interceptors
 * collected beforehand. Callers first call setTimeout, addInterceptor and addNetworkInterceptor,
 * then call getOrBuildClient. It builds the OkHttpClient and the Retrofit (Gson converter, RxJava2
 * call adapter) on the first call and caches both, so timeouts or interceptors changed after that
 * have no effect. The companion factory runs these steps in order and ends with the build, so
 * create(service) can be used as soon as it returns.
 */
package cn.com.talletia.app.work.data.cloudapi.client

import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.device.DownloadMarker
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * retrofit请求客户端创建
 */
class ApiClientImpl(baseUrl: String, logger: Logger) : ApiClient {

    private var retrofit: Retrofit? = null
    private var baseUrl: String = ""
    private var logger: Logger? = null


    init {
        this.baseUrl = baseUrl
        this.logger = logger
    }

    /**
     * Timeouts are in milliseconds and stay 0 until setTimeout runs; OkHttp reads 0 as no timeout.
     */
    private var connectTimeout: Int = 0
    private var readTimeout: Int = 0
    private var writeTimeout: Int = 0
    private var httpClient: OkHttpClient? = null
    /**
     * createHttpClient copies these lists into the builder only once, so interceptors must be
     * added before the first getOrBuildClient call.
     */
    private val interceptors = ArrayList<Interceptor>()
    private val networkInterceptors = ArrayList<Interceptor>()

    override fun setTimeout(connectTimeout: Int, readTimeout: Int, writeTimeout: Int) {
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        this.writeTimeout = writeTimeout
    }

    override fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    override fun addNetworkInterceptor(interceptor: Interceptor) {
        networkInterceptors.add(interceptor)
    }

    override fun <T> create(service: Class<T>): T {
        // retrofit is null until getOrBuildClient runs, so calling this first throws
        // NullPointerException.
        return retrofit!!.create(service)
    }

    override fun getOrBuildClient(): Retrofit {
        // The client and Retrofit are checked separately, but both end up built once and reused by
        // every later call.
        if (httpClient == null) {
            createHttpClient()
        }

        if (retrofit == null) {
            val builder = Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

            // httpClient was set just above, so the non-null assertion holds here.
            retrofit = builder.client(httpClient!!).build()
        }

        return retrofit!!
    }

    private fun createHttpClient() {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS) //连接超时
        builder.writeTimeout(writeTimeout.toLong(), TimeUnit.MILLISECONDS) //写超时
        builder.readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS) //读超时
        // 应用拦截器
        if (interceptors.isNotEmpty()) {
            // Insertion order is kept, so the logging interceptor added first in the factory wraps
            // ApiErrorMsgParser.
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }

        // 网络拦截器
        if (networkInterceptors.isNotEmpty()) {
            for (interceptor in networkInterceptors) {
                builder.addNetworkInterceptor(interceptor)
            }
        }

        httpClient = builder.build()

    }


    companion object {
        private const val TAG = "ApiClientImpl"

        fun create(components: AppComponents, devicePropertyInfo: DownloadMarker, baseUrl: String, logger: Logger): ApiClientImpl {
            val client = ApiClientImpl(baseUrl, logger)

            // 10 * 1000 ms gives 10 seconds each for connect, read and write.
            client.setTimeout(10 * 1000, 10 * 1000, 10 * 1000)
            //log设置
            val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { logger.debug(TAG, "OkHttp==$it") })
            //如果要在控制台输出网络通信log,需要使用BASIC或者BODY
            logging.level = HttpLoggingInterceptor.Level.BODY
            // At BODY level, headers and full bodies go to logger.debug, each line prefixed with
            // "OkHttp==".
            client.addInterceptor(logging)

            // This parser logs through components.logger, not the logger passed to the factory.
            client.addInterceptor(ApiErrorMsgParser(components.logger))
            client.getOrBuildClient()
            return client
        }
    }
}
