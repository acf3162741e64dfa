/*
 * Base repository that holds the Retrofit API service and a CompositeDisposable for RxJava
 * subscriptions. If no service is passed in, the default builds one from BASE_URL with Gson
 * conversion, RxJava2 call adapters and the shared OkHttp client, taking the Retrofit instance
 * through a cache keyed by that URL. Subclasses register subscriptions through addDisposable, and
 * onDestroy disposes them together.
 */
package com.talletia.ztebigzee.base

import androidx.annotation.CallSuper
import cn.com.talletia.framework.base.mvvm.repository.Repository
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import com.talletia.ztebigzee.source.DiscoverApi
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @name：BaseRepository
 */
open class BaseRepository(
    val mApiService: DiscoverApi = run {
        // 未传入时按根地址创建接口实例
        val baseUrl = BASE_URL
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder().also {
                it.baseUrl(baseUrl)
                it.addConverterFactory(converterFactory)
                it.addCallAdapterFactory(callAdapterFactory)
                it.client(httpClient)
            }.build()
        }.create(DiscoverApi::class.java)
    }
) : Repository {

    private var compositeDisposable: CompositeDisposable? = null

    init {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
    }

    // The init block assigns the container, so the non-null assertion holds after construction.
    // Once onDestroy has run, RxJava disposes any newly added disposable at once and add returns
    // false.
    protected fun addDisposable(disposable: Disposable) = compositeDisposable!!.add(disposable)

    @CallSuper
    override fun onDestroy() {
        // The isDisposed check makes a repeated onDestroy do nothing. CallSuper makes overrides
        // call this method so cleanup still runs.
        compositeDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }
}
