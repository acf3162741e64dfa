/*
 * Runs a news search screen: a text box feeds a keyword into TopNewsSearchViewModel, and a paged
 * RecyclerView shows the results through SearchAdapter. Results, read marks and keyword changes
 * reach the fragment through the view model's LiveData, observed in initData. Those observers
 * decide what the list holds and which placeholder fills the adapter's empty slot: search history,
 * a loading footer, a no-results view or one of two error views. The placeholder views are created
 * in initView, so the listeners and observers that use them with !! rely on initView having run
 * first. Tapping a result stores the keyword, sends a tracking event, opens the article and passes
 * the item back to the view model.
 */
package com.talletia.ztetoutiao.view.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.adapter.SearchAdapter
import com.talletia.ztetoutiao.base.BaseTopNewsFragment
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.WatermarkHelper
import com.talletia.ztetoutiao.viewmodel.BaseViewModel
import com.talletia.ztetoutiao.viewmodel.TopNewsSearchViewModel
import com.talletia.ztetoutiao.widget.CustomClearEditText
import com.talletia.ztetoutiao.widget.HttpErrorView
import com.talletia.ztetoutiao.widget.LoadMoreView
import com.talletia.ztetoutiao.widget.SearchEmptyView
import com.talletia.ztetoutiao.widget.SearchHistoryEmptyView
import com.talletia.ztetoutiao.widget.ServerErrorView
import kotlinx.android.synthetic.main.layout_top_news_search.*

class TopNewsSearchFragment : BaseTopNewsFragment<TopNewsSearchViewModel>(), OnLoadMoreListener {

    // One adapter serves both the result list and the empty-slot placeholders;
    // setNewInstance(null) clears it before each placeholder swap.
    private val adapter = SearchAdapter()

    // The four placeholder views are null until initView builds them from the fragment's context.
    private var historyEmptyView: SearchHistoryEmptyView? = null
    private var emptyView: SearchEmptyView? = null
    private var httpErrorView: HttpErrorView? = null
    private var serverErrorView: ServerErrorView? = null
    // Serves as the load-more footer and also, through inflateLoadMoreView, as the loading
    // placeholder shown while a first page is requested.
    private val footerFactory = LoadMoreView()
    // Looked up through the router only on first use, which is the first tap on a non-external
    // item. The log line records the class name, or "null", and a formatted stack trace.
    private val htmlService : IHtmlInterfce by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_html2/htmlService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        service as IHtmlInterfce }

    // Goes through createViewModel, so ViewModelProvider hands back the instance already scoped to
    // this fragment instead of building a second one.
    fun initViewModel(): BaseViewModel<*> {
        return createViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_top_news_search, container, false)
    }

    // Uses context!!, so it needs the fragment to be attached when called.
    override fun initView() {
        super.initView()
        httpErrorView = HttpErrorView(context!!)
        historyEmptyView = SearchHistoryEmptyView(context!!)
        emptyView = SearchEmptyView(context!!)
        serverErrorView = ServerErrorView(context!!)
        adapter.loadMoreModule?.isAutoLoadMore = true
        adapter.loadMoreModule?.isEnableLoadMore = true
        // The footer starts in its end state and opens again only when a page of results arrives
        // in the news list observer.
        adapter.loadMoreModule?.loadMoreEnd(false)
        // With this false, load-more does not fire on its own when the first page does not fill
        // the screen.
        adapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule?.setOnLoadMoreListener(this)
        adapter.loadMoreModule?.loadMoreView = footerFactory
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        // Turning off change animations lets a row refreshed after being read redraw in place,
        // without a cross-fade. Other animators get all durations set to zero for the same
        // purpose.
        mRecyclerView?.itemAnimator?.apply {
            if (this is SimpleItemAnimator) {
                this.supportsChangeAnimations = false
            } else {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
            }
        }
        WatermarkHelper.showWatermark(mWatermark)
    }

    override fun initListener() {
        super.initListener()

        mTvCancel.setOnClickListener {
            activity?.finish()
        }
        // Clearing the text resets paging and the keyword, then puts the history list back. New
        // text only resets paging and stores the keyword: the adapter is not touched here.
        mCustomEditText.setOnEditClickListener(object : CustomClearEditText.OnEditClickListener {
            override fun onClear() {
                mViewModel.refresh()
                mViewModel.mKeyword = ""
                adapter.setNewInstance(null)
                adapter.setEmptyView(historyEmptyView!!)
            }

            override fun onSearchText(text: String) {
                mViewModel.refresh()
                mViewModel.mKeyword = text
            }

        })

        // Retry after an HTTP error: shows the loading placeholder and asks for the first page, at
        // offset 0.
        httpErrorView?.setOnReloadListener(object:HttpErrorView.OnReloadListener{
            override fun onReload() {
                adapter.setNewInstance(null)
                adapter.setEmptyView(footerFactory.inflateLoadMoreView(context!!))
                mViewModel.requestNews(0)
            }

        })
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // The adapter parameter shadows the field, but it is the clicked adapter, so
            // data[position] is the tapped row. The keyword is added to history before the article
            // opens.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                historyEmptyView?.addKeyword(mViewModel.mKeyword)
                val item = adapter.data[position]
                val info = item as NewsItemInfo
                // Null id, source or keyword are sent as empty strings.
                TrackManager.trackClick(EventType.SEARCH_NEWS_LIST_ITEM_CLICK,
                        info.id ?: "",position,
                        info.source ?:"",
                        mViewModel.getKeywordLiveData().value ?: "",true)
                // External items open through the space service with their url and docId. All
                // other items open in an HTML page built below.
                if (info.external == true) {
                    val spaceService = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
                    val serviceName = if (spaceService != null) spaceService.javaClass.simpleName else "null"
                    Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
                    val spaceInter = spaceService as SpaceInterface
                    spaceInter.openWiKiUri(context!!,info.url ?: "",info.docId ?: "" ,EnumWikiSource.SOURCE_TOP_NEWS)
                } else {
                    var shareSummary = info?.getShareSummmary()
                    // Summaries are cut shorter in Simplified Chinese. A 75-character summary
                    // becomes its first 60 characters plus "..." there, and stays whole in other
                    // languages, where the limit is 100.
                    if (LanguageUtils.isSimplifiedChinese()) {
                        if (!TextUtils.isEmpty(shareSummary)) {
                            shareSummary = if (shareSummary!!.length > 60) {
                                shareSummary.substring(0, 60) + "..."
                            } else {
                                shareSummary
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(shareSummary)) {
                            shareSummary = if (shareSummary!!.length > 100) {
                                shareSummary.substring(0, 100) + "..."
                            } else {
                                shareSummary
                            }
                        }
                    }
                    val params: H5WorkbenchParams = H5WorkbenchParams()
                    params.baseUrl = info.getStringURl(info, context!!, null)
                    params.title = getString(R.string.top_news_app_name)
                    params.titleEn = getString(R.string.top_news_app_name)
                    // The page title is hidden for item types 4 and 6.
                    params.hideTitle = info.itemType == 6 || info.itemType == 4
                    params.sysCode = info.sysCode ?: ""
                    params.summary = shareSummary ?: ""
                    params.summaryEn = shareSummary ?: ""
                    params.shareTitle = info.getShareTitle() ?: ""
                    params.shareTitleEn = info.getShareTitle() ?: ""
                    params.shareAble = false
                    htmlService.startHtmlActivity(params)
                }
                // Runs for both branches. Its result comes back through getDetailList, which marks
                // the row as read.
                mViewModel.updateItem(item as NewsItemInfo)
            }
        })

        // History is the first placeholder, before any search is made.
        adapter.setEmptyView(historyEmptyView!!)

        // Picking a history entry sets the keyword and fills the box, with the cursor at the end
        // of the text.
        historyEmptyView?.setOnHistoryItemClickListener(object : SearchHistoryEmptyView.HistoryItemClickListener {
            override fun onItemClick(keyword: String) {
                mViewModel.mKeyword = keyword
                mCustomEditText.setText(keyword)
                mCustomEditText.setSelection(keyword.length)
            }
        })

        serverErrorView?.setOnReloadListener(object : ServerErrorView.OnReloadListener {
            override fun onReload() {
                adapter.setNewInstance(null)
                adapter.setEmptyView(footerFactory.inflateLoadMoreView(context!!))
                mViewModel.requestNews(0)
            }
        })
        // Search, Done and plain Enter all save the keyword to history, but only when it is not
        // blank. "  " is non-empty yet trims to "", so it is not saved. The listener returns true
        // for every action, so each one counts as handled.
        mCustomEditText.setOnEditorActionListener { v, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                if (!TextUtils.isEmpty(mViewModel.mKeyword)) {
                    val keyword = mViewModel.mKeyword
                    if (!TextUtils.isEmpty(keyword.trim())) {
                        historyEmptyView?.addKeyword(mViewModel.mKeyword)
                    }
                }
            }
            return@setOnEditorActionListener true
        }
    }

    override fun initData() {
        super.initData()
        // The same optionalIf helper is used later with Some and None results, so these blocks run
        // according to its condition.
        mViewModel.getKeywordLiveData().observe(this, Observer { keyword ->
            keyword?.let {
                optionalIf(it.isNullOrEmpty()) {
                    val keywordSize = mViewModel.mKeyword.length
                    optionalIf(keywordSize == 0) {
                        adapter.setNewInstance(null)
                        adapter.setEmptyView(historyEmptyView!!)
                    }
                    optionalIf(keywordSize == 0) {
                        adapter.setNewInstance(null)
                        adapter.setEmptyView(footerFactory.inflateLoadMoreView(context!!))
                    }
                }
            }
        })
        // Marks the returned item as read and redraws its row. This happens only while the item is
        // still in adapter.data, since indexOf returns -1 after the list has been replaced.
        mViewModel.getDetailList().observe(this, Observer { state ->
            if (state != null) {
                if (state is LoadState.LoadedData) {
                    val info = state.response
                    info?.let {
                        val item = it as NewsItemInfo
                        item.haveRead = true
                        val pos = adapter.data.indexOf(it)
                        if (pos != -1) {
                            ErrorClassifier.refreshItem(pos,mRecyclerView)
                        }
                    }
                }

            }
        })
        mViewModel.getNewsList().observe(this, Observer { state ->
            if (state != null) {
                when (state) {
                    is LoadState.LoadedData -> {
                        // For a later page the rows are appended. With total 50, 40 rows shown
                        // keeps paging open, while 50 rows ends it.
                        if (state.isLoadMore) {
                            adapter.addData(state.response as List<NewsItemInfo>)
                            if (state.total > adapter.data.size) {
                                adapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                adapter.loadMoreModule?.loadMoreEnd()
                            }
                        } else {
                            // A first page is copied into a new mutable list, so the adapter does
                            // not hold the list from the state.
                            val items = mutableListOf<NewsItemInfo>()
                            items.addAll(state.response as List<NewsItemInfo>)
                            adapter.setNewInstance(items)
                            // When more results exist, paging may go on only if the first page
                            // fills the screen. Otherwise the footer is ended at once.
                            if (state.total > adapter.data.size) {
                                adapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
                                adapter.loadMoreModule?.checkDisableLoadMoreIfNotFullPage()
                            } else {
                                adapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                    }
                    is LoadState.RefreshState2 -> {
                        // An empty result ends paging for a later page. For a first page it shows
                        // the no-results view, leaving the current rows in place.
                        if (state.isLoadMore) {
                            adapter.loadMoreModule?.loadMoreEnd()
                        } else {
                            adapter.setEmptyView(emptyView!!)
                        }
                    }
                    is LoadState.ErrorState -> {
                        // An HTTP error only fails the footer for a later page. For a first page
                        // it clears the list and shows the view whose reload asks for offset 0.
                        if (state.isLoadMore) {
                            adapter.loadMoreModule?.loadMoreFail()
                        } else {
                            adapter.setNewInstance(null)
                            adapter.setEmptyView(httpErrorView!!)
                        }
                    }
                    is LoadState.NetworkErrorState -> {
                        // The server error view shows the reloading state for a data error, the
                        // server's message for a response error, and otherwise an empty message.
                        val result = optionalIf(state.isLoadMore) {
                            adapter.setNewInstance(null)
                            adapter.setEmptyView(serverErrorView!!)
                            if (state.dataError) {
                                serverErrorView?.showReloading()
                            } else if (state.responseError) {
                                serverErrorView?.showMessage(state.msg)
                            } else {
                                serverErrorView?.showMessage("")
                            }
                        }
                        // Nothing was shown for a load-more page: end the load-more footer with a failure
                        when (result) {
                            is Some -> result.value
                            None -> adapter.loadMoreModule?.loadMoreFail()
                        }
                    }
                    is LoadState.FailureState -> {

                    }
                }
            }

        })
    }

    override fun onLoadMore() {
        // Passes the current size of adapter.data as the request offset. The reload handlers pass 0
        // instead.
        mViewModel.requestNews(adapter.data.size)
    }


    // The view model is scoped to this fragment and built with the application instance.
    override fun createViewModel() : TopNewsSearchViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                .getInstance(BaseApp.instance)).get(TopNewsSearchViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
