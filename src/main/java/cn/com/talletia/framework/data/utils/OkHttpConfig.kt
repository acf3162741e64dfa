/*
 * Builds one shared OkHttp client on first access to clientLazy, with body logging, header
 * injection, 10-second timeouts and no cache. The header interceptors read the SSO token, user id,
 * tenant id and language on every request and append them before the call proceeds. Only
 * authHeaderInterceptor is installed in the client; accountHeaderInterceptor differs only in
 * taking the user id from the current account object.
 */
package cn.com.talletia.framework.data.utils

import android.annotation.SuppressLint
import android.util.Log
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.ssl.AllowAllHostnameVerifier
import cn.com.talletia.ssl.TrustAllManager
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpConfig {
    /**
     * Evaluated once, on the first .value read; a later reassignment of authHeaderInterceptor does
     * not reach the client that is already built.
     */
    val clientLazy: Lazy<OkHttpClient> = lazy {
        val builder = OkHttpClient.Builder()
        builder.cache(null)
        val loggingInterceptor = HttpLoggingInterceptor(
            object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Logger2.info("OKHTTP", message)
                }
            })
        // Level BODY logs the headers and full bodies of requests and responses through Logger2.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // Added before authHeaderInterceptor, so it logs the outgoing request as it stands before
        // the auth headers are appended.
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(authHeaderInterceptor)
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        if (com.talletia.ztenetwork.BuildConfig.trustAllCertificate) {
            Log.i("Test", "ctyun 信任所有证书")
            builder.sslSocketFactory(createSslSocketFactory(), TrustAllManager())
                .hostnameVerifier(AllowAllHostnameVerifier())
        }

        builder.build()
    }

    var authHeaderInterceptor = Interceptor { chain ->
        val token: String? = AccountApiUtils.getServer().getSSOToken(BaseApp.instance)
        // Logs only whether the token is empty, not its value.
        Logger2.info("OKHTTP", "token--->${if (token.isNullOrEmpty()) "empty" else "***"}")
        val request: Request = chain.request()
        val newBuilder: Request.Builder = request.newBuilder()
        // X-Emp-No is left out entirely when there is no current user id, while X-Tenant-Id and
        // X-Auth-Value fall back to empty strings.
        AccountApiUtils.getServer().getCurrentUserId()?.let {
            newBuilder.addHeader("X-Emp-No", it)
        }
        newBuilder.addHeader("X-Tenant-Id", AccountApiUtils.getServer().getTenantId() ?: "") //租户
        // addHeader appends rather than replaces, so a request that already carries user-agent
        // ends up with two values.
        newBuilder.addHeader("user-agent", "android")
        // Any non-English setting maps to Chinese, so X-Lang-Id is either "en" or "zh".
        val systemLang:String = if(LanguageUtils.isEnglish()){
            Locale.ENGLISH.language
        }else{
            Locale.CHINESE.language
        }
        println("okhttp-language(${systemLang})")

        newBuilder.addHeader("X-Lang-Id", systemLang) // 自动 区分中英文
        val tokenTemp = token ?: ""
        newBuilder.addHeader("X-Auth-Value", tokenTemp)

        newBuilder.addHeader("Client", "android")
        val build = newBuilder.build()
        // The response is returned unchanged; headers are added only on the way out.
        val response = chain.proceed(build)
        Logger2.info("OKHTTP", "response--->$response")
        response

    }
        /**
         * Private setter: only code inside this object can swap the interceptor.
         */
        private set
    var accountHeaderInterceptor = Interceptor { chain ->
        val token: String? = AccountApiUtils.getServer().getSSOToken(BaseApp.instance)
        Logger2.info("OKHTTP", "token--->${if (token.isNullOrEmpty()) "empty" else "***"}")
        val request: Request = chain.request()
        val newBuilder: Request.Builder = request.newBuilder()
        AccountApiUtils.getServer().getCurrentAccount()?.userId?.let {
            newBuilder.addHeader("X-Emp-No", it)
        }
        newBuilder.addHeader("X-Tenant-Id", AccountApiUtils.getServer().getTenantId() ?: "") //租户
        newBuilder.addHeader("user-agent", "android")
        val systemLang:String = if(LanguageUtils.isEnglish()){
            Locale.ENGLISH.language
        }else{
            Locale.CHINESE.language
        }
        println("okhttp-language(${systemLang})")
        newBuilder.addHeader("X-Lang-Id", systemLang) // 自动 区分中英文
        val tokenTemp = token ?: ""
        newBuilder.addHeader("X-Auth-Value", tokenTemp)

        newBuilder.addHeader("Client", "android")
        val build = newBuilder.build()
        val response = chain.proceed(build)
        Logger2.info("OKHTTP", "response--->$response")
        response

    }
        private set

    /**
     * 创建信任所有证书的 SSLSocketFactory
     * @return SSLSocketFactory
     */
    @SuppressLint("TrulyRandom")
    fun createSslSocketFactory(): SSLSocketFactory {
        var ssfFactory: SSLSocketFactory? = null
        try {
            // Builds a TLS context around TrustAllManager; OkHttpGlideModule reuses the resulting
            // factory.
            val sc = SSLContext.getInstance("TLS")
            sc.init(
                null,
                arrayOf<TrustManager>(TrustAllManager()),
                SecureRandom()
            )
            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
        }
        return ssfFactory!!
    }
}
