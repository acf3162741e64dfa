/*
 * Builds the Retrofit service for the upload API. documentApi stores the Accept, Content-Type and
 * event values in fields, then builds the shared OkHttpClient on first use and wraps it with Gson
 * and RxJava2 adapters. The header interceptor reads those fields on every request, so documentApi
 * must run before any request, and each later call changes the headers for all services made from
 * this instance.
 */
package cn.com.talletia.android.document.upload.http

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.document.upload.http.api.IUploadFileApi
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.ssl.AllowAllHostnameVerifier
import cn.com.talletia.ssl.TrustAllManager
import com.talletia.ztenetwork.BuildConfig

import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

const val X_LANG_ID = "X-Lang-Id"
const val X_EMP_NO = "X-Emp-No"
const val X_AUTH_VALUE = "X-Auth-Value"
const val X_TENANT_ID = "X-Tenant-Id"
const val AGENT = "user-agent"
const val CLIENT = "Client"

const val TIME_OUT = 50000L
/**
 * All three timeouts are in seconds.
 */
const val DEFAULT_CONNECT_TIMEOUT = 10L
const val DEFAULT_READ_TIMEOUT = 10L
const val DEFAULT_WRITE_TIMEOUT = 10L

class DocumentHttpManager {
    /**
     * Built once, on the first read of value. The lambda reads headerInterceptor, which is
     * declared further down, so it must not run during construction; it only runs from
     * documentApi.
     */
    val httpClient: Lazy<OkHttpClient> = lazy {
        var builder = OkHttpClient.Builder()
        builder.cache(null)

        val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("OKHTTP-Document", "BODY信息是：" + message)
            }
        })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        builder.addInterceptor(loggingInterceptor)


        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("OKHTTP-Document", message)
            }
        })
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        builder.addInterceptor(interceptor)
        // Application interceptors run in the order added, so the two body loggers see the request
        // before the auth headers are attached. Only the network-level header logger at the end
        // sees those headers.
        builder.addInterceptor(headerInterceptor)
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)

        builder.retryOnConnectionFailure(true)// 是否失败重连

        if (BuildConfig.trustAllCertificate) {// 信任所有证书
            Logger2.info("OKHTTP-Document", "acmecloud 信任所有证书")
            builder.sslSocketFactory(OkHttpConfig.createSslSocketFactory(), TrustAllManager())
            builder.hostnameVerifier(AllowAllHostnameVerifier())
        }
        val headerLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("OKHTTP-Document HEADER", "HEADERS信息是：" + message)
            }
        })
        headerLoggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // 不在日志中输出令牌
        headerLoggingInterceptor.redactHeader(X_AUTH_VALUE)
        // Registered as a network interceptor, so it logs the headers actually sent, including
        // those from headerInterceptor and OkHttp's own defaults.
        builder
                .addNetworkInterceptor(headerLoggingInterceptor).build()
    }

    private var headerInterceptor: Interceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The token is read per request, so a refreshed token is used without rebuilding the
            // client. A null token is sent as an empty X-Auth-Value header.
            val token = AccountApiUtils.getServer().getSSOToken(BaseApp.instance)

            Logger2.info("OKHTTP-Document", "token--->" + if (token == null) "null" else "***")
            val requestBuilder = chain.request().newBuilder()
            // 添加Token
            //要以X-开头
            val userId = AccountApiUtils.getServer().getCurrentUserId()
            // X-Emp-No is left out entirely when there is no current user, while a missing tenant
            // id is still sent as an empty value.
            userId?.let { requestBuilder.addHeader(X_EMP_NO, it) }
            requestBuilder.addHeader(X_TENANT_ID, AccountApiUtils.getServer().getTenantId() ?: "")

            requestBuilder.addHeader(AGENT, "android")
            // Only two values are ever sent: "en" when LanguageUtils reports English, otherwise
            // "zh".
            var language = if (LanguageUtils.isEnglish()) {
                val locale = Locale.ENGLISH
                locale.language
            } else {
                val locale = Locale.CHINESE
                locale.language
            }

            println("OKHTTP-Document-language($language)")
            requestBuilder.addHeader(X_LANG_ID, language)

            requestBuilder.addHeader(X_AUTH_VALUE, token ?: "")//TOKEN
            requestBuilder.addHeader("X-Device", "1")

            // mAccept and mContentType are lateinit, so using httpClient before documentApi has
            // set them throws UninitializedPropertyAccessException.
            requestBuilder.addHeader("Accept", mAccept)
            requestBuilder.addHeader("Content-Type", mContentType)
            requestBuilder.addHeader("appid", "YOUR_APP_ID")

            val response = chain.proceed(requestBuilder.build())
            Logger2.info("OKHTTP-Document", "response--->" + response)
            return response
        }
    }

    lateinit var mContentType: String
    lateinit var mAccept: String
    lateinit var mEventID: String

    /**
     * 加载配置
     *
     */
    fun documentApi(accept: String, contentType: String, eventID: String): IUploadFileApi {
        Logger2.info("OKHTTP-Document", "---start---")
        mContentType = contentType
        mAccept = accept
        mEventID = eventID
        // Only the first call builds the client; later calls reuse the same client and its
        // interceptors, while a new Retrofit proxy is created each time.
        val mHttpClient = httpClient.value
        Logger2.info("OKHTTP-Document", "mHttpClient是：$mHttpClient")
        return Retrofit.Builder()
                .baseUrl("https://api.acmecloud.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mHttpClient)
                .build().create(IUploadFileApi::class.java)
    }
}
