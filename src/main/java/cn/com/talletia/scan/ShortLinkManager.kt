/*
 * Expands a short link to a full URL by calling a Retrofit API and unwrapping the server's
 * response envelope. The single instance is created on first access through the companion's
 * manager getter. Its init builds the API from a Retrofit obtained from RetrofitCache for the
 * fixed base URL, with a Gson converter, an RxJava2 call adapter and the shared OkHttp client.
 * expandShortLink returns a Single that errors after 10 seconds or when ShortLinkMapper rejects
 * the response.
 */
package cn.com.talletia.scan

import cn.com.talletia.app.base.logger.exception.LogException
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.scan.api.ShortLinkApi
import cn.com.talletia.scan.entity.ShortLinkTransformResult
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 短链接处理
 */
class ShortLinkManager {
    private val baseUrl: String = "https://mdm.example/emp/itp-emp-config/"

    private object ShortLinkMapper :
        Function<BaseResponse<ShortLinkTransformResult>, ShortLinkTransformResult?> {
        override fun apply(it: BaseResponse<ShortLinkTransformResult>): ShortLinkTransformResult? {
            return mapResponse(response = it)
        }

        /**
         * Passes bo through only when isSuccess is set and bo is non-null. Otherwise it throws
         * LogException with code 1000 and the server message, so the Single ends in an error and
         * never emits null.
         */
        fun mapResponse(response: BaseResponse<ShortLinkTransformResult>): ShortLinkTransformResult? =
            if (response.isSuccess && response.bo != null) {
                Logger2.warn(tag, "--【短链接转换】--${response.code}")
                response.bo
            } else {
                Logger2.warn(tag, "--【短链接转换】--${response.message}")
                throw LogException.create(1000, response.message)
            }
    }

    companion object {

        val tag: String = ShortLinkManager::class.java.simpleName

        /**
         * The getter creates the instance on first read and returns that same instance afterwards,
         * so the !! in getInstance never sees null.
         */
        private var manager: ShortLinkManager? = null
            get() {
                if (field == null) {
                    field = ShortLinkManager()
                }
                return field
            }

        fun getInstance(): ShortLinkManager {
            return manager!!
        }
    }

    private val scanApi: ShortLinkApi

    init {
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        val scanRestAdapter = RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(httpClient).build()
        }
        scanApi = scanRestAdapter.create(ShortLinkApi::class.java)
    }

    fun expandShortLink(shortLink: String): Single<ShortLinkTransformResult> {
        return scanApi.getTransferResult(shortLink)
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .map(ShortLinkMapper)
    }
}
