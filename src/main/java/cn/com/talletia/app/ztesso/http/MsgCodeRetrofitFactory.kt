package cn.com.talletia.app.ztesso.http

import cn.com.talletia.app.ztesso.api.LoginApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit of the SMS-code sign-in service. Its client carries no session headers: nobody is
 * signed in while it runs.
 */
class MsgCodeRetrofitFactory private constructor() {

    companion object {
        private val instance by lazy { MsgCodeRetrofitFactory() }

        fun get(): MsgCodeRetrofitFactory = instance
    }

    var SSOApi: LoginApi? = null
        private set

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
        SSOApi = Retrofit.Builder()
            .baseUrl(HttpConstant.MSG_CODE_BASE_SERVER_PROD)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
            .create(LoginApi::class.java)
    }

    /**
     * Sends the request on an io thread and hands its outcome to the observer on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> toSubscribe(single: Single<*>, observer: DisposableSingleObserver<T>): Disposable {
        return (single as Single<T>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }
}
