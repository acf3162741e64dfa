/*
 * Drives the project list screen: refresh loads the first 30 projects, loadMore fetches the page
 * after the saved offset, and search fetches the projects matching a keyword, each reporting its
 * rows or an error to the view. Requests go through a lazily built ProjectApi, run on the IO
 * scheduler and are observed on the Android main thread. Every subscription is kept in one
 * CompositeDisposable, and destroy disposes it so that no pending request calls back into the view
 * afterwards.
 */
package cn.com.talletia.app.projects.contract.presenter

import cn.com.talletia.app.projects.api.ProjectApi
import cn.com.talletia.app.projects.contract.ProjectListContract
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BasePagedListResponse
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.router.projects.data.ProjectInfo
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ProjectListPresenter constructor(
    view: ProjectListContract.View
)
    : BasePresenter<ProjectListContract.View>(view),
        ProjectListContract.ProjectListContractPresenter<ProjectListContract.View> {

    /**
     * Item offset of the last page loaded. It starts at 0, refresh sets it back to 0, and each
     * loadMore that succeeds adds 30.
     */
    private var offset = 0

    /**
     * Holds every request subscription so that destroy can cancel them together; once it is
     * disposed, anything added later is disposed at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on the first request as a Retrofit with Gson conversion and an RxJava2 call adapter on
     * the shared OkHttp client, obtained through RetrofitCache by base URL and then turned into a
     * ProjectApi proxy.
     */
    private val apiService: ProjectApi by lazy {
        val converterFactory: Converter.Factory = GsonConverterFactory.create()
        val callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value as OkHttpClient
        val url = "https://console-api.example/bff/console/"
        RetrofitCache.getOrCreate(url) {
            Retrofit.Builder().run {
                baseUrl(url)
                addConverterFactory(converterFactory)
                addCallAdapterFactory(callAdapterFactory)
                client(httpClient)
                build()
            }
        }.create(ProjectApi::class.java)
    }

    /**
     * Nothing loads on start; the first page arrives only when refresh is called.
     */
    override fun start() {}

    override fun destroy() {
        super.destroy()
        disposables.dispose()
    }

    override fun refresh() {
        offset = 0
        disposables.add(apiService.searchProject()
                .compose(FirstPageScheduler)
                .subscribe({
                    val rows = it.bo?.rows?.size ?: 0
                    val total = it.bo?.total ?: 0
                    val projects = it.bo?.rows ?: arrayListOf()
                    // For example, 30 rows out of a total of 75 gives hasMore true, while a
                    // missing bo gives an empty list and hasMore false.
                    getView()?.showProjects(projects, rows < total)
                }) {
                    getView()?.showError(it)
                })
    }

    override fun loadMore() {
        // The next offset is asked for, so the first loadMore asks from index 30, right after the
        // first page. The offset only moves once that page arrives.
        val next = offset + 30
        disposables.add(apiService.searchProject(startIndex = next)
                .compose(LoadMoreScheduler)
                .subscribe({
                    offset = next
                    val page = next
                    val rows = it.bo?.rows?.size ?: 0
                    val total = it.bo?.total ?: 0
                    val projects = it.bo?.rows ?: arrayListOf()
                    // For example, the first loadMore uses 30, and 30 rows out of 75 give 60 < 75,
                    // so hasMore is true; the next asks from 60, gets 15 rows, and 75 < 75 makes
                    // it false.
                    getView()?.appendProjects(projects, (page + rows) < total)
                }) {
                    getView()?.showError(it)
                })
    }

    override fun search(keyword: String) {
        // Paging is left at searchProject's defaults, so only startIndex 0 with pageSize 30 is
        // asked for, and offset does not change.
        disposables.add(apiService.searchProject(key = keyword)
                .compose(SearchScheduler)
                .subscribe({
                    val projects = it.bo?.rows ?: arrayListOf()
                    getView()?.showSearchResult(projects)
                }) {
                    getView()?.showSearchError(it)
                })
    }

    /**
     * The three transformers are identical: each subscribes on the IO scheduler and delivers to
     * the main thread, so the view is touched only there.
     */
    private object FirstPageScheduler: SingleTransformer<BasePagedListResponse<ProjectInfo>, BasePagedListResponse<ProjectInfo>> {
        override fun apply(it: Single<BasePagedListResponse<ProjectInfo>>): SingleSource<BasePagedListResponse<ProjectInfo>> {
            return it
                    .subscribeOn(Schedulers.io())   // 网络请求在IO线程
                    .observeOn(AndroidSchedulers.mainThread()) // UI回调主线程
        }
    }

    private object LoadMoreScheduler: SingleTransformer<BasePagedListResponse<ProjectInfo>, BasePagedListResponse<ProjectInfo>> {
        override fun apply(it: Single<BasePagedListResponse<ProjectInfo>>): SingleSource<BasePagedListResponse<ProjectInfo>> {
            return it
                    .subscribeOn(Schedulers.io())   // 网络请求在IO线程
                    .observeOn(AndroidSchedulers.mainThread()) // UI回调主线程
        }
    }

    private object SearchScheduler: SingleTransformer<BasePagedListResponse<ProjectInfo>, BasePagedListResponse<ProjectInfo>> {
        override fun apply(it: Single<BasePagedListResponse<ProjectInfo>>): SingleSource<BasePagedListResponse<ProjectInfo>> {
            return it
                    .subscribeOn(Schedulers.io())   // 网络请求在IO线程
                    .observeOn(AndroidSchedulers.mainThread()) // UI回调主线程
        }
    }
}
