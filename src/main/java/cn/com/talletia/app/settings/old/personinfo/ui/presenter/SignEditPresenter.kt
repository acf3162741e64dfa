/*
 * Presenter that sends an edited signature for the current user to the user service and shows the
 * saved value in its view. updateSignature shows progress, posts the user number with the
 * signature, and handles the reply on the Android main thread through a transformer. Each
 * subscription goes into a CompositeDisposable that destroy disposes, so replies after teardown do
 * not reach the view. The UserApi proxy is created lazily from a Retrofit instance obtained
 * through RetrofitCache.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.netentity.UserSignatureInfo
import cn.com.talletia.app.settings.versionapi.UserApi
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SignEditPresenter(view: ISignEditView): BasePresenter<ISignEditView>(view), PhoneEditPresenter {

    private val TAG = "PhoneEditPresenter"
    private val disposables = CompositeDisposable()

    /**
     * Lazy, so the Retrofit instance is fetched or built on the first updateSignature call.
     */
    private val api: UserApi by lazy { ApiFactory.createApi() }

    override fun destroy() {
        super.destroy()
        // Disposing after super.destroy stops pending signature updates from calling the view.
        disposables.dispose()
    }



    fun updateSignature(signature: String?) {
        // Progress is shown before the request starts; the success, failure and error paths all
        // hide it again.
        getView()?.showProgress()
        val currUserNo = AccountApiUtils.getCurrUserNo()
        // A null signature is passed through unchanged into the request body.
        val update = UserSignatureInfo(currUserNo, signature)
        val subscribe = api.updateSignature(update)
                .compose(SchedulersTransformer)
                .subscribe(object : Consumer<BaseResponse<UserSignatureInfo>> {
                    override fun accept(it: BaseResponse<UserSignatureInfo>?) {
                        // Success needs both the matching code and a non-null bo; a matching code
                        // with null bo still takes the else branch, and the null check lets it.bo
                        // be passed as non-null.
                        if (it?.code?.code == "0000" && it.bo != null) {
                            getView()?.hideProgress()
                            getView()?.showSignature(it.bo)
                        } else {
                            // The unsuccessful path calls showLoading before hiding progress.
                            getView()?.showLoading()
                            getView()?.hideProgress()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Network or parsing errors get the same view calls as an unsuccessful
                    // response, with no logging.
                    override fun accept(ex: Throwable) {
                        getView()?.showLoading()
                        getView()?.hideProgress()
                    }
                })
        disposables.add(subscribe)
    }

    fun start() {}


    private object ApiFactory {
        fun createApi(): UserApi {
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val client = OkHttpConfig.clientLazy.value
            // The same string serves as the cache key and the base URL passed to the builder, so
            // both must change together.
            val retrofit = RetrofitCache.getOrCreate("https://api.example/user-service/") {
                Retrofit.Builder()
                        .baseUrl("https://api.example/user-service/")
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(callAdapterFactory)
                        .client(client)
                        .build()
            }
            return retrofit.create(UserApi::class.java)
        }
    }

    /**
     * Subscribes upstream on the io scheduler and delivers the signature response on the Android
     * main thread.
     */
    private object SchedulersTransformer : ObservableTransformer<BaseResponse<UserSignatureInfo>, BaseResponse<UserSignatureInfo>> {
        override fun apply(upstream: Observable<BaseResponse<UserSignatureInfo>>): ObservableSource<BaseResponse<UserSignatureInfo>> {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
