/*
 * Fetches the current user's configuration list over HTTP and emits its first entry as a Single.
 * Each call builds a fresh Retrofit instance from a copy of the shared OkHttp client.
 */
package cn.com.talletia.app.datasource

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppConfigLogger
import cn.com.talletia.app.api.AppConfigApi
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.StackTraceUtils
import io.reactivex.functions.Function
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 类描述: 远程数据源
 */
class AppConfigRemoteSource: BaseDataSource() {

    /**
     * 事件: 拉取用户配置信息
     */
    fun loadAppConfig() : Single<AppConfig>{
        AppConfigLogger.logMessage("AppConfigDataRemoteSource loadAppConfig:: ${StackTraceUtils.formatStackTrace()}")

        // A missing user number becomes an empty string, which is still sent as the request
        // argument.
        val userId = AccountApiUtils.getCurrUserNo()?.trim() ?: ""
        return Retrofit.Builder()
            .baseUrl(getApiUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(OkHttpConfig.clientLazy.value.newBuilder().build())
            .build()
            .create(AppConfigApi::class.java)
            .getConfig(userId)
            .flatMap(Function<BaseResponse<MutableList<AppConfig>>, Single<AppConfig>> { response ->
                if (response.isSuccess && response.bo?.isNotEmpty() == true) {
                    // Success needs both the success flag and a non-empty list; entries after the
                    // first are dropped.
                    Single.just(response.bo?.first())
                } else {
                    // Throwing inside flatMap makes the Single fail with this error; a missing
                    // code or message becomes an empty string.
                    throw ServiceApiFailureError.create(response.code?.code ?: "",
                            response.code?.msg ?: "")
                }
            })
    }

    /**
     * Fixed endpoint used as the Retrofit base URL; it ends with a slash, which Retrofit requires
     * for base URLs.
     */
    private fun getApiUrl(): String {
        return "https://server.example:443/km-icenter-console/appversionconfig/"
    }

    override fun onDestroy() {
    }
}
