/*
 * Presenter that sends the current user's phone and call cards to the user service as one save
 * request and reports the outcome to its view. savePhoneCards builds the request and runs the call
 * through a transformer that does network work on the io scheduler and delivers results on the
 * Android main thread. It keeps each subscription in a CompositeDisposable, which destroy disposes
 * so a pending save stops reaching the view. The UserApi proxy is built only on first use, from a
 * Retrofit instance obtained through RetrofitCache.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PhoneSaveInfo
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PhoneSaveRequest
import cn.com.talletia.app.settings.utils.AppLogger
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

class PhoneEditPresenter2(view: IPhoneEditView): BasePresenter<IPhoneEditView>(view), PhoneCardPresenter {
    private val TAG = "PhoneEditPresenter"
    /**
     * Collects every save subscription; once destroy disposes it, the container no longer holds
     * live subscriptions.
     */
    private val disposables = CompositeDisposable()

    /**
     * Lazy, so no Retrofit work happens at construction, only on the first savePhoneCards call.
     */
    private val api: UserApi by lazy { ApiFactory.createApi() }

    override fun destroy() {
        super.destroy()
        // Disposing after super.destroy stops any in-flight save from calling back into the view.
        disposables.dispose()
    }


    override fun savePhoneCards(phones: List<PhoneCardBean>,
                                calls: List<PhoneCardBean>,
                                signature: String?) {
        val currUserNo = AccountApiUtils.getCurrUserNo()
        val updateReq = PhoneSaveRequest()
        updateReq.userId = currUserNo

        // Phone entries are added before call entries, so 2 phones and 1 call give a 3-item list
        // with the phones first.
        val callSaveInfos = ArrayList<PhoneSaveInfo>()
        callSaveInfos.addAll(PhoneInfoUtils.toSaveInfos(phones))
        callSaveInfos.addAll(PhoneInfoUtils.toSaveInfos(calls))
        updateReq.contactsInfos = callSaveInfos

        // compose comes before subscribe so both consumers below run on the main thread.
        val subscribe = api.saveContacts(updateReq)
                .compose(SchedulersTransformer)
                .subscribe(object : Consumer<BaseResponse<Boolean>> {
                    override fun accept(it: BaseResponse<Boolean>?) {
                        // A false bo leaves the view untouched; a null response or null bo makes
                        // the non-null assertion throw, and RxJava passes that exception to the
                        // error consumer.
                        if (it?.bo!!) {
                            getView()?.showLoading()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Errors hide the loading indicator and are logged under TAG with the
                    // exception.
                    override fun accept(ex: Throwable) {
                        getView()?.hideLoading()
                        AppLogger.info(TAG, "savePhone->", ex)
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
            // The same string is the cache key and the builder's base URL, so both must change
            // together; the lambda builds the Retrofit instance handed to
            // RetrofitCache.getOrCreate.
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
     * Shared by savePhoneCards: subscribes upstream on the io scheduler and moves emissions to the
     * Android main thread.
     */
    private object SchedulersTransformer : ObservableTransformer<BaseResponse<Boolean>, BaseResponse<Boolean>> {
        override fun apply(upstream: Observable<BaseResponse<Boolean>>): ObservableSource<BaseResponse<Boolean>> {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
