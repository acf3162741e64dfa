/*
 * Sends a device check to the server and yields the decoded result as a Single. The URL provider,
 * HTTP client and Retrofit instance are each built lazily once and then reused. The Retrofit lazy
 * pulls in the other two, so all three are first built on the first requestDeviceCheck call. Each
 * request gathers the device identifiers, posts them through DeviceCheckApi, and unwraps the
 * BaseResponse envelope under a timeout.
 */
package cn.com.talletia.emp.security.device.http

import android.content.Context

import cn.com.talletia.emp.security.device.DeviceCheckInfo
import cn.com.talletia.emp.security.device.identity.DeviceIdHelper
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.utils.OkHttpConfig

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 检测设备 仓库
 */
internal object DeviceCheckRepository {

    /**
     * Picks the server address once; the Retrofit instance below reads it as its base URL.
     */
    private val urlProvider: Lazy<ServerUrlProvider> = lazy {
        // 构建类型为 release 时使用正式环境地址
        if ("release" == "release") {
            ReleaseUrlProvider()
        } else {
            TestUrlProvider()
        }
    }

    private val httpClient = lazy {
        // Derived from the shared client via newBuilder, so the interceptor added here stays off
        // that client.
        val builder: OkHttpClient.Builder = OkHttpConfig.clientLazy.value.newBuilder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(logging)

        builder.build()
    }

    private val retrofit = lazy {
        Retrofit.Builder()
            // 设置Url
            .baseUrl(resolveUrlProvider().baseUrl)
            // rx配置
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // json转换器
            .addConverterFactory(GsonConverterFactory.create())
            // client config
            .client(resolveHttpClient())
            .build()
    }

    /**
     * 请求检测设备
     *
     * return 设备检测结果
     */
    public fun requestDeviceCheck(context: Context): Single<DeviceCheckInfo> {
        // The identifiers are read on the caller's thread when this method is called, before
        // anyone subscribes.
        val androidId = DeviceIdHelper.getAndroidId(context);
        val deviceId = DeviceIdHelper.getDeviceId(context);
        val deviceNum = DeviceIdHelper.getAllIdentifiers(context)

        val request = DeviceCheckRequest(
            androidId = androidId,
            deviceId = deviceId,
            deviceNum = deviceNum
        )

        return createRetrofit()
            .create(DeviceCheckApi::class.java)
            .checkDevice(request)
            .applyTimeout()
    }

    /**
     * A call slower than 10 seconds ends with a TimeoutException, and a reply whose isSuccess is
     * false becomes a ServiceApiFailureError with its code and message; otherwise the bo payload
     * is emitted.
     */
    private fun <R> Single<BaseResponse<R>>.applyTimeout(): Single<R> {
        return timeout(10, TimeUnit.SECONDS)
            .map { response ->
                if (!response.isSuccess) {
                    throw ServiceApiFailureError.create(response.code?.code, response.message)
                }
                response.bo
            }
    }

    private fun resolveUrlProvider(): ServerUrlProvider {
        return urlProvider.value
    }

    private fun resolveHttpClient(): OkHttpClient {
        return httpClient.value
    }

    private fun createRetrofit(): Retrofit {
        return retrofit.value;
    }
}
