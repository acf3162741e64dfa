/*
 * Base for presenters that call DivisionApi: unless a service is passed in, one is created from a
 * Retrofit instance cached per base URL, with Gson parsing, RxJava 2 call adapters and a shared
 * OkHttp client. A CompositeDisposable holds subscriptions until onDestroy disposes it.
 */
package com.talletia.officelocation.http.base

import androidx.annotation.CallSuper

import cn.com.talletia.framework.base.mvvm.repository.Repository
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import com.talletia.officelocation.http.ApiConfig
import com.talletia.officelocation.http.DivisionApi

import io.reactivex.disposables.CompositeDisposable

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class BasePresenter(
    val apiService: DivisionApi = run {
        val baseUrl = ApiConfig.getBaseUrl()
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient: OkHttpClient = OkHttpConfig.clientLazy.value
        // The cache builds the Retrofit instance for this base URL only when it has none yet
        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder().apply {
                baseUrl(baseUrl)
                addConverterFactory(converterFactory)
                addCallAdapterFactory(callAdapterFactory)
                client(httpClient)
            }.build()
        }.create(DivisionApi::class.java)
    }
) : Repository{
    private val tag = javaClass.simpleName

    private val compositeDisposable = CompositeDisposable()

    // Clearing drops the current subscriptions but leaves the container usable for new ones.
    open fun clearDisposables() {
        compositeDisposable.clear()
    }

    @CallSuper
    override fun onDestroy() {
        // After dispose, anything added later is disposed at once, so this must be the last call
        // on the presenter.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
