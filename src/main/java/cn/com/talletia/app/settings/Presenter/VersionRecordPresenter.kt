/*
 * Loads the paged version history and single version details over Retrofit with RxJava, and pushes
 * each outcome to the View. Initial load, refresh and load-more all build a request from a publish
 * timestamp, run it on the io scheduler and deliver on the main thread. Each then stores the
 * server's current page number and calls the matching View method. A page with fewer than 10 rows
 * marks the end of the list. Every subscription goes into one CompositeDisposable that destroy
 * disposes.
 */
package cn.com.talletia.app.settings.Presenter

import cn.com.talletia.app.settings.Presenter.VersionRecordContract.RecordPresenterContract
import cn.com.talletia.app.settings.Presenter.VersionRecordContract.View
import cn.com.talletia.app.settings.netentity.BoBean
import cn.com.talletia.app.settings.netentity.GetVersionRecordListResponse
import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.app.settings.request.GetVersionRecordListRequest
import cn.com.talletia.app.settings.versionapi.VersionRecordApi
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class VersionRecordPresenter(view: View) : BasePresenter<View>(view), RecordPresenterContract {

    /**
     * Holds the page number the server last reported in current. loadMoreRecords asks for
     * currentPage + 1, so after a response with current = 1 the next load-more asks for page 2.
     */
    private var currentPage = 1
    /**
     * Holds every request so destroy can cancel those still in flight before their callbacks reach
     * the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Built on the first request. The Retrofit instance is fetched from RetrofitCache under the
     * base URL, with the lambda supplying Gson conversion, RxJava2 Single adapters and the shared
     * OkHttp client.
     */
    private val api by lazy {
        val baseUrl = "https://service.example/"
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient: OkHttpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(httpClient)
                .build()
        }.create(VersionRecordApi::class.java)
    }

    /**
     * Sends the same request as loadInitialRecords and does not show progress itself, but hides it
     * on both success and failure.
     */
    fun refreshRecords(publishTimestamp: String) {
        disposables.add(api.getVersionRecordList(
            versionRecordRequest = GetVersionRecordListRequest(BoBean(publishTimestamp = publishTimestamp))
            ).compose(RefreshListTransformer).subscribe({
            this::onRefreshSuccess.invoke(it.bo)//更新页码与数据
            getView()?.hideProgress()
        }, {
            getView()?.hideProgress()
            this::onRefreshFailure.invoke(it)//获取数据失败
        }))
    }

    /**
     * currentPage only changes when a response arrives, so calls made before then all ask for the
     * same page.
     */
    fun loadMoreRecords(publishTimestamp: String) {
        disposables.add(api.getVersionRecordList(
            versionRecordRequest = GetVersionRecordListRequest(BoBean(publishTimestamp = publishTimestamp), currentPage + 1)
            ).compose(LoadMoreListTransformer).subscribe({
            this::onMoreSuccess.invoke(it.bo)//更新页码与数据
            getView()?.hideProgress()
        }, {
            getView()?.hideProgress()
            this::onMoreFailure.invoke(it)//获取数据失败
        }))
    }

    /**
     * This is the only list load that calls showProgress before the request.
     */
    fun loadInitialRecords(publishTimestamp: String) {
        getView()?.showProgress()
        disposables.add(api.getVersionRecordList(
            versionRecordRequest = GetVersionRecordListRequest(BoBean(publishTimestamp = publishTimestamp))
            ).compose(InitialListTransformer).subscribe({
            this::onInitialSuccess.invoke(it.bo)//更新页码与数据
            getView()?.hideProgress()//进度
        }, {
            getView()?.hideProgress()
            this::onInitialFailure.invoke(it)//获取数据失败
        }))
    }

    /**
     * A failed detail request is passed to IgnoreErrorConsumer, so the view receives no callback.
     * On success, bo is passed on as is, and it may be null.
     */
    fun loadVersionDetail(versionId: String) {
        disposables.add(api.getVersionRecordDetail(versionId)
            .compose(VersionInfoTransformer)
            .subscribe({
                getView()!!.showVersionDetail(it.bo)
            }, IgnoreErrorConsumer))
    }

    /**
     * A null bo makes no view call at all. Empty rows are reported through showRefreshError. For
     * example, 7 rows gives finish = true and 10 rows gives finish = false.
     */
    private fun onRefreshSuccess(response: GetVersionRecordListResponse?) {
        response?.let {
            currentPage = it.current!!
            val data = it.rows
            if (data.isNotEmpty())
                f@ getView()!!.showRefreshedRecords(data , finish = data.size < 10 )//不足10条即为最后一页
            else
                getView()!!.showRefreshError(IllegalArgumentException("VersionList.rows == null"))
        }
    }

    private fun onRefreshFailure(e: Throwable) {
        getView()!!.showRefreshError(e)
    }

    /**
     * Empty rows end paging through showMoreRecords with finish = true instead of reporting an
     * error.
     */
    private fun onMoreSuccess(response: GetVersionRecordListResponse?) {
        response?.let {
            currentPage = it.current!!
            val data = it.rows
            if (data.isNotEmpty())
                getView()!!.showMoreRecords(data = data, finish = data.size < 10)//不足10条即为最后一页

            else
                getView()!!.showMoreRecords(data = data, finish = true)
        }
    }

    private fun onMoreFailure(e: Throwable) {
        getView()!!.showMoreError(e)
    }

    private fun onInitialSuccess(response: GetVersionRecordListResponse?) {
        // showEmpty runs when bo is null or when it has no rows.
        response?.let {//可能为空的情况
            // The page number is taken only when bo is present; in the null case currentPage keeps
            // its old value.
            currentPage = it.current!!
            val data = it.rows
            if (data.isNotEmpty())
                getView()!!.showInitialRecords(data = data , finish = data.size < 10)//不足10条即为最后一页
            else
                getView()!!.showEmpty()
        } ?: getView()!!.showEmpty()
    }

    private fun onInitialFailure(e: Throwable) {
        getView()!!.showInitialError(e)
    }

    /**
     * After dispose, CompositeDisposable also disposes anything added later, so requests started
     * after destroy never reach their callbacks.
     */
    override fun destroy() {
        super.destroy()
        disposables.dispose()
    }

    fun start() {
    }

    /**
     * All four transformers do the same thing: they subscribe on the io scheduler and observe on
     * the Android main thread, so view calls in the callbacks run on the main thread.
     */
    object RefreshListTransformer: SingleTransformer<BaseResponse<GetVersionRecordListResponse>, BaseResponse<GetVersionRecordListResponse>> {
        override fun apply(it: Single<BaseResponse<GetVersionRecordListResponse>>) = it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    object LoadMoreListTransformer: SingleTransformer<BaseResponse<GetVersionRecordListResponse>, BaseResponse<GetVersionRecordListResponse>> {
        override fun apply(it: Single<BaseResponse<GetVersionRecordListResponse>>) = it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    object InitialListTransformer: SingleTransformer<BaseResponse<GetVersionRecordListResponse>, BaseResponse<GetVersionRecordListResponse>> {
        override fun apply(it: Single<BaseResponse<GetVersionRecordListResponse>>) = it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    object VersionInfoTransformer: SingleTransformer<BaseResponse<VersionRecordInfo>, BaseResponse<VersionRecordInfo>> {
        override fun apply(it: Single<BaseResponse<VersionRecordInfo>>) = it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passing this as the error consumer stops a failed detail request from going to RxJava's
     * global error handler. The error is simply dropped.
     */
    object IgnoreErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

}
