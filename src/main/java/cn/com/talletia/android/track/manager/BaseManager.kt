/*
 * Track managers share this base: each instance lazily builds one OkHttp client and one TrackApi,
 * and runs RxJava calls on the io scheduler with results delivered on the Android main thread.
 * Every subscription goes into a CompositeDisposable, which dispose() cancels. The companion
 * baseUrl is read when trackApi is first accessed on an instance, so any change to it must come
 * before that.
 */
package cn.com.talletia.android.track.manager

import cn.com.talletia.android.track.http.service.TrackApi
import cn.com.talletia.framework.data.log.Logger2

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 功能描述:该类由Track-Agent SDK内部使用。
 */

open class BaseManager{

    //rxjava订阅取消
    private val compositeDisposable by lazy { CompositeDisposable() }


    /*
    Http 请求相关配置
     */
    companion object {

        /**
         * Shared by all instances and mutable; printUrl needs it to contain "//" before its first
         * ".".
         */
        var baseUrl = "https://track.example/itpdcs/"

        /**
         * These three are in seconds and go to OkHttp.
         */
        const val DEFAULT_CONNECT_TIMEOUT = 10L
        const val DEFAULT_READ_TIMEOUT = 10L
        const val DEFAULT_WRITE_TIMEOUT = 10L
        /**
         * In milliseconds, and applied only to the Completable overload of perform.
         */
        const val TIME_OUT = 10000L
    }

    /**取消所有rxjava订阅. */
    fun dispose() {
        // Once disposed, a CompositeDisposable disposes anything added to it afterwards, so later
        // perform calls on this instance are cancelled at once.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    init{
        // javaClass is the runtime subclass, so the log tag names the concrete manager.
        printUrl()
    }

    private val httpClient: Lazy<OkHttpClient> = lazy {
        val builder = OkHttpClient.Builder()
        //关闭okhttp的缓存
        builder.cache(null)

        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger2.info("OKHTTP-TrackManager", message);
            }
        })

        // BODY logs full request and response bodies through Logger2.
        logging.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(logging)

        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)

        //设置自动重连！

        builder.retryOnConnectionFailure(true)
        builder.build()
    }


    /**
     * Because of lazy, the URL is logged again and the Retrofit instance is built only on first
     * use, with whatever baseUrl holds at that moment.
     */
    internal val trackApi: TrackApi by lazy {
        printUrl()

        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.value)
                .build()
        retrofit.create(TrackApi::class.java)
    }

    /**
     * No Rx timeout is set here, so a stalled call is bounded only by the OkHttp timeouts.
     */
    protected fun<T : Any> perform(single: Single<T>, onResult: io.reactivex.functions.Consumer<T>, onError: io.reactivex.functions.Consumer<Throwable>) {
        compositeDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError))
    }
    protected fun perform(completable: Completable, onResult: io.reactivex.functions.Action, onError: io.reactivex.functions.Consumer<Throwable>) {
        compositeDisposable.add(completable
                .subscribeOn(Schedulers.io())
                .timeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError))
    }

    private fun printUrl() {
    //打印埋点接口地址
        val simpleName = this.javaClass.simpleName
        Logger2.warn(simpleName, "---【打包的渠道对应的埋点接口地址是："+"】---"+baseUrl.substring(baseUrl.indexOf( "//",0)+2,baseUrl.indexOf( ".",0)))
    }

}
