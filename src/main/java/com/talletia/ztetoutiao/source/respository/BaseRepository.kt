/*
 * Base for the repositories below: it supplies an ApiService built on Retrofit and collects the Rx
 * subscriptions that subclasses start, so one call to onCleared cancels them all. Subclasses
 * register each subscription through addDisposable. clearDisposables cancels the current
 * subscriptions but leaves the container usable.
 */
package com.talletia.ztetoutiao.source.respository

import androidx.annotation.CallSuper
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import com.talletia.ztetoutiao.source.ApiConfig
import com.talletia.ztetoutiao.source.http.ApiService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 所有 Repository 的基类，提供：
 * - [ApiService] 实例 [mApiService]；
 * - RxJava 订阅的统一管理 [compositeDisposable]。
 */
open class BaseRepository(
    val mApiService: ApiService = run {
        /**
         * The default is evaluated for each construction that gets no argument. The Retrofit
         * instance comes from RetrofitCache.getOrCreate for ApiConfig.baseUrl, and the lambda
         * builds one with Gson conversion, RxJava2 call adapting and the OkHttp client from
         * OkHttpConfig.
         */
        val baseUrl = ApiConfig.baseUrl
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(httpClient)
                .build()
        }.create(ApiService::class.java)
    }
) {

    /** RxJava 订阅容器 */
    private val compositeDisposable = CompositeDisposable()

    // Returns false once onCleared has disposed the container, and RxJava then disposes the added
    // subscription at once.
    protected fun addDisposable(disposable: Disposable): Boolean =
        compositeDisposable.add(disposable)

    @CallSuper
    open fun onCleared() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * 清空已有的订阅，但不销毁容器本身。
     */
    fun clearDisposables() {
        compositeDisposable.clear()
    }
}
