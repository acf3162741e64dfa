/*
 * Builds one Retrofit client for the tenant endpoints and hands out its TenantApi through a cached
 * instance from getInstance. Construction copies the shared OkHttp client and adds two
 * interceptors: first one that adds JSON, Host and app/device version headers to every request,
 * then the logging interceptor. It then creates the TenantApi proxy, so getTenantApi returns
 * non-null once construction has finished.
 */
package cn.com.talletia.app.settings.enterprise.http

import android.content.Context
import android.os.Build
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.enterprise.api.TenantApi
import cn.com.talletia.framework.data.utils.OkHttpConfig
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 智能组织管理网络服务类.
 */
class EnterpriseApiService private constructor() {
    private val retrofit: Retrofit
    private var tenantApi: TenantApi? = null

    fun getTenantApi():TenantApi?{
        return tenantApi ;
    }

    init {
        INSTANCE = this
        val headInterceptor = Interceptor { chain ->
            val originRequest = chain.request()
            val builder = originRequest.newBuilder()
            builder.addHeader("Accept", "application/json")
            builder.addHeader("Content-Type", "application/json charset=utf-8")
            // Keeps the original method and body, so the rebuilt request differs from the original
            // only by the added headers.
            builder.method(originRequest.method, originRequest.body)
            addHeaders(builder, originRequest.url.host)
            chain.proceed(builder.build())
        }
        val builder = OkHttpConfig.clientLazy.value.newBuilder()
        builder.addInterceptor(headInterceptor)
        // Added after the header interceptor, so it sees requests that already carry the added
        // headers.
        builder.addInterceptor(LoggingInterceptorHolder.getLoggingInterceptor())
        val okHttpClient = builder.build()
        retrofit = Retrofit.Builder()
            .baseUrl(EnterpriseApiConstant.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
        tenantApi = retrofit.create(TenantApi::class.java)
    }

    private fun addHeaders(builder: Request.Builder?, host: String) {
        // Host repeats the request URL's host, and the version header is rebuilt for each request
        // from BaseApp.instance.
        builder?.addHeader("Host", host)
        builder?.addHeader("X-Itp-Value", buildVersionHeader(BaseApp.instance))
    }

    private fun buildVersionHeader(context: Context?): String {
        var addHead: String
        // null when there is no context, empty when the package info is unavailable
        val appVersion: String? = if (context != null) {
            val pi = context.packageManager?.getPackageInfo(context.packageName, 0)
            if (pi != null) {
                pi.versionName ?: ""
            } else {
                ""
            }
        } else {
            null
        }
        val version = "V${Build.VERSION.RELEASE}"
        val phoneModel = Build.MODEL ?: "Android"
        // Example: version name 2.1, model M1 and release 13 give
        // appVersion=2.1;deviceType=M1;systemVersion=V13, and a null context gives
        // appVersion=null.
        addHead = "appVersion=${appVersion};"
        addHead += "deviceType=${phoneModel};"
        addHead += ("systemVersion=" + version)
        return addHead
    }

    companion object Companion {
        private var INSTANCE: EnterpriseApiService? = null

        fun getInstance(): EnterpriseApiService {
            return INSTANCE ?: EnterpriseApiService().also { INSTANCE = it }
        }
    }
}
