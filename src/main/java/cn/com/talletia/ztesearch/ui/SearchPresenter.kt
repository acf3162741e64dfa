/*
 * Runs the search screen's data work: keyword searches across the selected section sources, the
 * initial item list built from the selected loaders, a single loader's result, and pin-to-top
 * requests for contacts and groups. Each stream is built with RxJava, subscribed on the io
 * scheduler and delivered on the Android main thread to the SearchView callbacks. Search, initial
 * loading and single-loader loading each keep one disposable that is disposed before that
 * operation restarts and again in release(). selectSource swaps the source and loader lists that
 * later search and loadInitData calls read.
 */
package cn.com.talletia.ztesearch.ui

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.router.common.ResultItem
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.api.ElectionSearchApi
import cn.com.talletia.ztesearch.old.entity.ElectionSetContactTopReq
import cn.com.talletia.ztesearch.old.entity.ElectionSetGroupTopReq
import cn.com.talletia.ztesearch.ui.search.SearchDataSource
import cn.com.talletia.ztesearch.ui.search.SearchSectionRegistry
import cn.com.talletia.ztesearch.ui.search.SectionDataSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Comparator
import java.util.LinkedList

/**
 * Holds no view state of its own; every result is handed to view, and the registry is re-read on
 * each selectSource call.
 */
class SearchPresenter(
    private val context: Context,
    private val searchableApp: SearchSectionRegistry,
    val view: SearchView
) {

    /**
     * At most one subscription per operation is kept; disposing the old one stops results of an
     * earlier request from reaching the view after a newer one starts.
     */
    private var searchDisposable: DisposableObserver<SectionDataSource.SearchSection>? = null
    private var initDisposable: DisposableObserver<SearchDataSource.SearchResult>? = null
    private var loaderDisposable: DisposableSingleObserver<SearchDataSource.SearchResult>? = null

    /**
     * Both registry maps must contain a "default" key, otherwise construction fails with a
     * NullPointerException from the non-null assertion.
     */
    private var sources: List<SectionDataSource> = searchableApp.getSectionsByKey()["default"]!!
    private var loaders: List<SearchDataSource> = searchableApp.getGroupsByKey()["default"]!!

    /**
     * An unknown sourceKey changes nothing and shows no message; a known sourceKey with an unknown
     * loadersKey switches sources, keeps the current loaders and shows a message.
     */
    fun selectSource(sourceKey: String, loadersKey: String) {

        searchableApp.getSectionsByKey()[sourceKey]?.let {
            sources = it

            if (searchableApp.getGroupsByKey().containsKey(loadersKey)) {
                searchableApp.getGroupsByKey()[loadersKey]?.let {
                    loaders = it
                }
            } else {
                view.showMessage("INVALID SOURCE NAME! no data loader found.")
            }
        }
    }

    fun search(keyword: String) {
        searchDisposable?.dispose()
        val observables: List<Observable<SectionDataSource.SearchSection>>
        // load() runs on the caller's thread while the list is built, so a source that throws here
        // aborts the whole search before anything is subscribed.
        try {
            observables = sources.map { it.load(keyword) }.toList()
            Log.i("GOSActivity", "search start keyword=${keyword}, actions n = ${observables.size}")
        } catch (e: Throwable) {
            view.showError(e)
            return
        }
        // mergeDelayError emits each section as its source finishes, in arrival order, and holds
        // any source's error until the others end, so working sections still appear before
        // onError.
        searchDisposable =
            Observable.mergeDelayError(observables).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SectionDataSource.SearchSection>() {

                    override fun onNext(result: SectionDataSource.SearchSection) = synchronized(this) {
                        kotlin.run {

                            Log.i("GOSActivity", "search success keyword=${keyword}, results=${result.models}")
                            // requestCount is the number of sources, e.g. 3 sources give
                            // requestCount 3 on each of up to 3 emissions, so the view can compare
                            // it against the sections received.
                            view.showSearchResult(result, observables.size)

                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("GOSActivity", "search ERROR ", e)
                        view.showError(e)
                    }

                    // Completion is not forwarded to the view.
                    override fun onComplete() {

                    }
                })
    }

    /**
     * 获取loaders中，isMenu==false && isAsync==true 的数据
     *
     * 并映射为InitialDataAdapter.SectionMenu。在load之前，展示这些菜单。
     */
    fun loadInitData() {
        Log.i("GOSActivity", "loadInitData")
        initDisposable?.dispose()

        // Async, non-menu loaders become static menu entries sorted by ascending section index,
        // e.g. indexes 2, 0, 1 are shown as 0, 1, 2, and they are shown before any loading starts.
        val readyLoaders = loaders.filter { it.isAsync() && !it.isMenu() }.map { toInitialItem(it) }.sortedWith(ItemComparator())
        val m = ArrayList<ResultItem>()
        m.addAll(readyLoaders)
        view.showInitialItems(m)

        // Only the first non-async loader and the first menu loader take part; any further ones
        // are ignored.
        val nonAsyncLoader = loaders.firstOrNull { !it.isAsync() }
        val menuLoader = loaders.firstOrNull { it.isMenu() }

        // sync loader
        val loadNonAsync =
            nonAsyncLoader?.load()?.onErrorReturn(ErrorToEmptyResult)

        // With a menu loader whose loadAsync() is non-null, its result is merged with the sync
        // loader's; with only a sync loader, that alone is used; with neither, the static entries
        // already shown are the final list. Only the sync loader's errors are turned into an empty
        // result, so a menu error ends the merge in onError.
        val load = when {
            menuLoader?.loadAsync() != null -> {
                // 动态菜单 loader
                val loadMenus = menuLoader.loadAsync()!!.flatMapObservable(WrapResult)
                val toLoad = ArrayList<Observable<SearchDataSource.SearchResult>>()
                toLoad.add(loadMenus)
                loadNonAsync?.let { toLoad.add(it) }
                Observable.merge(toLoad)
            }
            loadNonAsync != null -> loadNonAsync
            else -> {
                //此时有同步条目返回
                return
            }
        }

        view.showInitialItems(readyLoaders)
        initDisposable = load.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<SearchDataSource.SearchResult>() {

                // State for one subscription: the latest dynamic menu, the latest labeled model
                // list, and the list assembled on completion.
                private var dynamicMenu: ResultItem? = null
                private var models: List<ResultItem> = emptyList()
                private val results: LinkedList<ResultItem> = LinkedList()

                override fun onNext(result: SearchDataSource.SearchResult) {
                    Log.d("GOSActivity", "init onNext $result")
                    when {
                        // A menu result must carry menuItem; a null one throws here.
                        result.isMenuFlag -> {
                            result.menuItem?.let {
                                dynamicMenu = it
                            } ?: throw NullPointerException()
                        }
                        // A non-empty result replaces earlier models and gets a section label with
                        // the sync loader's title; empty results, including those made by
                        // ErrorToEmptyResult, are skipped.
                        result.models.isNotEmpty() -> {
                            val m = ArrayList<ResultItem>()
                            nonAsyncLoader?.let {
                                m.add(SearchResultAdapter.SectionLabel(it.getTitle()))
                            }
                            m.addAll(result.models)
                            models = m
                        }
                    }
                }

                override fun onComplete() {
                    Log.d("GOSActivity", "init onComplete dynamicMenu = $dynamicMenu")
                    // set result
                    val localMenuInfo = readyLoaders

                    // Final order is static entries, dynamic menu, then labeled models, e.g.
                    // entries A, B, menu D, title T and models x, y give A, B, D, Label(T), x, y.
                    dynamicMenu?.let { results.add(it) }
                    localMenuInfo.let { results.addAll(0, it) }
                    results.addAll(models)

                    Log.i("GOSActivity", "init onComplete $results")
                    view.showInitialItems(results)
                }

                // Errors are only logged; the view keeps the static entries shown earlier.
                override fun onError(e: Throwable) {
                    Log.e("GOSActivity", " init data ERROR ", e)
                }
            })
    }

    /**
     * Pairs the loader with its title so the view can later pass it back, for example to
     * observeLoader.
     */
    private fun toInitialItem(loader: SearchDataSource): InitialDataAdapter.SectionMenu {
        return InitialDataAdapter.SectionMenu(loader.getTitle(), loader)
    }

    /**
     * Turns the single menu result into a one-item Observable so it can be merged with the sync
     * loader's stream.
     */
    object WrapResult : Function<SearchDataSource.SearchResult, Observable<SearchDataSource.SearchResult>> {
        override fun apply(t: SearchDataSource.SearchResult): Observable<SearchDataSource.SearchResult> {
            return Observable.just(t)
        }
    }

    /**
     * Any sync loader failure becomes an empty result, so the merge continues and the menu can
     * still be shown.
     */
    object ErrorToEmptyResult : Function<Throwable, SearchDataSource.SearchResult> {
        override fun apply(t: Throwable): SearchDataSource.SearchResult {
            return SearchDataSource.SearchResult.ResultFactory.empty()
        }
    }

    /**
     * The previous loader subscription is disposed even when this loader's load() returns null and
     * nothing new is subscribed.
     */
    fun observeLoader(loader: SearchDataSource) {
        loaderDisposable?.dispose()
        loader.load()?.let {
            // singleOrError demands exactly one emission; an empty stream or a second item goes to
            // onError, which only logs.
            loaderDisposable = it.singleOrError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SearchDataSource.SearchResult>() {

                    override fun onSuccess(result: SearchDataSource.SearchResult) {
                        view.showLoadResult(result)
                    }

                    override fun onError(e: Throwable) {
                        Log.e("GOSActivity", "loadInitData ERROR ", e)
                    }
                })
        }
    }

    /**
     * Sends contact pins and group pins as two independent requests; both are sent whenever
     * selections is non-empty, so a selection of only contacts still sends a group request with an
     * empty list.
     */
    fun setTopItems(selections: List<SearchableModel>) {
        if (selections.isEmpty()) return

        val contacts = ArrayList<String>()
        val groups = ArrayList<String>()
        selections.forEach {
            if (it is ContactInfo) {
                // Contacts without a short id and groups without a group id are skipped; other
                // model types are ignored.
                contacts.add(it.employeeShortId ?: return@forEach)
            } else if (it is GroupInfo) {
                groups.add(it.groupId ?: return@forEach)
            }
        }

        val converter = GsonConverterFactory.create()
        val callAdapter = RxJava2CallAdapterFactory.create()
        val client = OkHttpConfig.clientLazy.value
        val baseUrl = "https://search-api.example:443/addresearch/"
        // RetrofitCache receives the base URL with a builder block that produces the Retrofit
        // instance for it.
        val service = RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder().apply {
                baseUrl(baseUrl)
                addConverterFactory(converter)
                addCallAdapterFactory(callAdapter)
                client(client)
            }.build()
        }.create(ElectionSearchApi::class.java)
        /**
         * 设置联系人置顶
         */
        val setContactTop = service.setContactTop(ElectionSetContactTopReq(contacts))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ContactTopObserver())
        /**
         * 设置群聊置顶
         */
        val setGroupTop = service.setGroupTop(ElectionSetGroupTopReq(groups))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GroupTopObserver())
    }

    /**
     * Call when the view goes away so no queued main-thread callback reaches it afterwards.
     */
    fun release() {
        searchDisposable?.dispose()
        initDisposable?.dispose()
        loaderDisposable?.dispose()
    }

    /**
     * Orders menu entries by their loader's section index, ascending; null entries throw from the
     * non-null assertions.
     */
    class ItemComparator : Comparator<InitialDataAdapter.SectionMenu> {
        override fun compare(o1: InitialDataAdapter.SectionMenu?, o2: InitialDataAdapter.SectionMenu?): Int {
            return compareValues(o1!!.loader.getSectionIndex(), o2!!.loader.getSectionIndex())
        }
    }

    /**
     * Outcome is only logged; the view is not told whether pinning succeeded.
     */
    class ContactTopObserver : DisposableSingleObserver<AppReturnData>() {
        override fun onSuccess(result: AppReturnData) {
            Log.d("SearchPresenter", "setContactTop onSuccess=${result.code}")
        }

        override fun onError(e: Throwable) {
            Log.e("GOSActivity", "setContactTop ERROR ", e)
        }
    }

    /**
     * Like ContactTopObserver, only logs the group pin outcome.
     */
    class GroupTopObserver : DisposableSingleObserver<AppReturnData>() {
        override fun onSuccess(result: AppReturnData) {
            Log.d("SearchPresenter", "setGroupTop onSuccess=${result.code}")
        }

        override fun onError(e: Throwable) {
            Log.e("GOSActivity", "setGroupTop ERROR ", e)
        }
    }

    /**
     * Result callbacks come on the main thread; showError from a failed search setup and
     * showMessage from selectSource run on the caller's thread.
     */
    interface SearchView {
        fun showSearchResult(result: SectionDataSource.SearchSection, requestCount: Int)

        fun showError(e: Throwable)

        fun showInitialItems(items: List<ResultItem>)

        fun showMessage(msg: String)

        fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

        fun bindSearchItem(holder: RecyclerView.ViewHolder, model: SearchableModel)
        fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        fun bindInitialItem(holder: RecyclerView.ViewHolder, model: SearchableModel)

        /**
         * Receives the one result produced by observeLoader.
         */
        fun showLoadResult(t: cn.com.talletia.ztesearch.ui.search.SearchDataSource.SearchResult)

        fun showLoader(loader: SearchDataSource)
    }
}
