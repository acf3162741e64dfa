/*
 * Shows one news channel as a paged list. The channel id comes from the fragment arguments and is
 * set on the view model the first time the page becomes visible, which starts a pull-to-refresh
 * that asks for the first page. Results arrive on stateLiveData as LoadState values, and the
 * observer replaces or appends adapter data, sets the load-more footer state, or swaps in an
 * error, empty or offline view. totalCount and mLoadFromCache are written by that observer and
 * read by onLoadMore, checkLoadMore and the scroll listener to decide whether another page should
 * be requested. Tapping an item records the click, opens a wiki or web page, and marks the item
 * read.
 */
package com.talletia.ztetoutiao.view.detail

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.framework.data.extension.otherwise
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.topnews.IconChangeInterface
import cn.com.talletia.router.topnews.ShowTopEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.adapter.CategoryAdapter
import com.talletia.ztetoutiao.base.BaseCategoryFragment
import com.talletia.ztetoutiao.db.updateReadFlag
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.TopNewsLogger
import com.talletia.ztetoutiao.viewmodel.BaseCategoryViewModel
import com.talletia.ztetoutiao.widget.HttpErrorView
import com.talletia.ztetoutiao.widget.ListEmptyView
import com.talletia.ztetoutiao.widget.LoadMoreView
import com.talletia.ztetoutiao.widget.OfflineTipsView
import com.talletia.ztetoutiao.widget.ServerErrorView
import com.talletia.ztetoutiao.widget.UpdateTipsView

/**
 * Implements the adapter's load-more callback itself, so onLoadMore below is what the footer
 * triggers; each request is offset by the number of items already held.
 */
class CategoryFragment : BaseCategoryFragment<BaseCategoryViewModel>(), OnLoadMoreListener {
    private var menuInfo: MenuInfo? = null

    /**
     * Set by loadMenuInfo and onRefresh before a first-page request and cleared by the first
     * full-page result, so the update-count or no-network tip is shown once per refresh.
     */
    private var refreshing = false//下拉刷新
    //空的view
    private var listEmptyView: ListEmptyView? = null
    //无网络或加载异常时显示的view
    private var httpErrorView: HttpErrorView? = null
    //服务器异常的view
    private var serverErrorView: ServerErrorView? = null
    //离线的view
    private var offlineTipsView: OfflineTipsView? = null

    /**
     * Total item count reported by the last full-page result; compared with adapter.data.size to
     * tell whether more pages exist, e.g. 20 held against 57 means more remain.
     */
    private var totalCount: Long = 0
    private var mLoadFromCache = false//当前数据是否来自缓存
    /**
     * Still false during the first full-page result, so cached data on the very first load shows
     * no no-network tip, while cached data on a later refresh does.
     */
    private var hasGotCache = false//首先加载一次数据。标记 true表示已经完成缓存加载（获得一次数据）

    val adapter: CategoryAdapter = CategoryAdapter()

    /**
     * Looked up through ARouter only on the first tap that opens a web page; the lookup result and
     * caller stack are logged, and the cast throws if the route yields nothing of this type.
     */
    private val htmlService : IHtmlInterfce by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_html2/htmlService = " + (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as IHtmlInterfce
    }

    /**
     * Asks the host activity to show the discover icon, as the scroll listener does at the top of
     * the list; hosts without IconChangeInterface are skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? IconChangeInterface)?.showIconDiscover()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the list after the view exists: layout manager, the four state views, the load-more
     * footer, item animation, scroll listener and reload handlers; requireView() throws if called
     * earlier.
     */
    override fun initViews() {
        super.initViews()

        //初始化recyclerview
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this.context)

        //设置各种布局
        httpErrorView = HttpErrorView(context!!)
        listEmptyView = ListEmptyView(context!!)
        serverErrorView = ServerErrorView(context!!)
        offlineTipsView = OfflineTipsView(context!!)
        //配置加载更多
        adapter.loadMoreModule?.loadMoreView = LoadMoreView()
        adapter.loadMoreModule?.isEnableLoadMore = true
        adapter.loadMoreModule?.isAutoLoadMore = true
        // Load more starts by itself when the footer is reached, but not while the loaded rows do
        // not fill the screen; loadMoreEnd(false) keeps the footer ended until a load result sets
        // it again.
        adapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule?.loadMoreEnd(false)
        // The footer calls onLoadMore on this fragment.
        adapter.loadMoreModule?.setOnLoadMoreListener(this)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(adapter)
        //对recyclerview进行设置,防止item闪动
        val it = view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.getItemAnimator()
        // An animator that is not a SimpleItemAnimator has no switch for change animations, so all
        // its durations are set to 0 instead.
        if (it != null) {
            if (it is SimpleItemAnimator)
                it.setSupportsChangeAnimations(false)
            else {
                it.setAddDuration(0)
                it.setChangeDuration(0)
                it.setMoveDuration(0)
                it.setRemoveDuration(0)
            }
        }

        //添加列表滚动的监听
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(scrollListener)

        // 绑定点击事件
        httpErrorView?.setOnReloadListener(object : HttpErrorView.OnReloadListener {
            // autoRefresh shows the refresh header and leads to onRefresh; the error view is
            // removed at once so it does not remain while the new request runs.
            override fun onReload() {
                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
                adapter.removeEmptyView()
            }
        })
        serverErrorView?.setOnReloadListener(object : ServerErrorView.OnReloadListener {
            override fun onReload() {
                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
                adapter.removeEmptyView()
            }
        })

    }

    /**
     * 取出栏目相关的信息
     */
    override fun initArguments() {
        super.initArguments()
        val arguments = arguments
        // menuInfo stays null when the argument is absent, and then loadMenuInfo never starts a
        // load.
        menuInfo = arguments?.getParcelable<MenuInfo>("extra_config_menu")
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        viewModel?.let {
            // Only a view model with no channel id starts a load, so coming back to a channel that
            // is already loaded does not refresh it again.
            if (TextUtils.isEmpty(it.channelId)) {
                loadMenuInfo()
            }
        }
    }

    /**
     * 处理加载更多的时机
     */
    override fun checkLoadMore() {
        // Acts only when the load-more footer is the last fully visible row. With more items than
        // loaded and a connection, cached data forces the footer into loading, while fresh data
        // restarts it only if the last attempt failed; in every other case nothing changes.
        super.checkLoadMore()
        // -1 when no row is fully visible or the layout manager is not linear.
        val position = (requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: -1
        try {
            val viewHolder: RecyclerView.ViewHolder? = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(position)
            if (viewHolder != null && viewHolder.itemViewType == BaseQuickAdapter.LOAD_MORE_VIEW) {
                val status: LoadMoreStatus = adapter.loadMoreModule?.loadMoreStatus ?: LoadMoreStatus.Complete
                if (adapter.data.size < totalCount && (BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true && mLoadFromCache) {
                    //当前为缓存数据且网络已恢复，底部加载项可见时继续加载
                    adapter.loadMoreModule?.loadMoreToLoading()
                    TopNewsLogger.log(TAG, "网络通畅了，触发加载更多")
                    return
                }
                // Reached only for data that is not from cache; a footer in any status other than
                // Fail is left as it is.
                if (adapter.data.size < totalCount && (BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true) {
                    TopNewsLogger.log(TAG, "网络通畅了，上次加载失败，滑动到底部时，自动触发加载更多")
                    if (status == LoadMoreStatus.Fail) {
                        adapter.loadMoreModule?.loadMoreToLoading()
                    }
                    return
                }
                if (adapter.data.size >= totalCount) {
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses image loading while the list moves and resumes it when idle; on vertical movement it
     * re-checks load more for cached data and switches the host's icon.
     */
    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING/*拖动状态*/, RecyclerView.SCROLL_STATE_SETTLING/*滚动的状态*/ -> GlideUtils.pauseWhenScrolling(recyclerView)
                RecyclerView.SCROLL_STATE_IDLE -> GlideUtils.resumeWhenIdle(recyclerView)
                else ->{
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only vertical movement counts; onScrolled also reports a dy of 0 after layout
            // changes without a scroll.
            if (dy != 0) {
                val view = this@CategoryFragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

                val layoutManager = view.layoutManager
                val firstCompletelyVisibleItemPosition =
                    if (layoutManager is LinearLayoutManager) {
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    } else -1

                 // While cached pages are shown and a connection exists, every scroll re-runs
                 // checkLoadMore, so loading resumes soon after the network returns.
                 if ((BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
                     && mLoadFromCache) {
                    this@CategoryFragment.checkLoadMore()
                }
                val intent = activity
                if (intent != null && intent is IconChangeInterface) {
                    // The first row fully visible shows the discover icon, as does -1 on an empty
                    // list; -1 with rows present, such as one tall row covering the screen, keeps
                    // the current icon, and any later position, e.g. 5, shows the top icon.
                    if (firstCompletelyVisibleItemPosition == 0 || firstCompletelyVisibleItemPosition == -1) {
                        if (firstCompletelyVisibleItemPosition == -1 && !adapter.data.isEmpty()) {
                            return
                        }
                        intent.showIconDiscover()
                    } else {
                        intent.showIconTop()
                    }

                }
            }
        }
    }

    /**
     * A null menuInfo or a null or empty id leaves the view model's channel empty, so
     * onSupportVisible tries again on the next visit.
     */
    private fun loadMenuInfo() {
        menuInfo?.let { menuInfo ->
            menuInfo.id.isNullOrEmpty().ifFalse {
                refreshing = true
                viewModel.channelId = menuInfo.id!!
                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
            }
        }

    }

    @SuppressLint("CheckResult")
    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        refreshing = true
        viewModel?.loadNews(0,null)
        adapter.removeEmptyView()

    }

    override fun observeViewModel() {
        super.observeViewModel()

        //订阅显示置顶通知抛出的事件
        LiveEventBus.get(ShowTopEvent::class.java).observe(this, object : Observer<ShowTopEvent> {
            override fun onChanged(o: ShowTopEvent) {
                showTop(o)
            }

            fun showTop(event: ShowTopEvent) {
                TopNewsLogger.log(TAG, "ShowTopEvent事件触发，当前界面用户是否可见 ${this@CategoryFragment.isSupportVisible}")
                if (this@CategoryFragment.isSupportVisible) {
                    TopNewsLogger.log(TAG, "ShowTopEvent事件触发，当前界面用户可见 滚动到顶部")
                    this@CategoryFragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)//滚动到顶部
                }
            }
        })

        // Carries one item whose read state changed: the posted item is marked read and, when the
        // adapter holds an equal item, that row's index is passed to ErrorClassifier.refreshItem.
        viewModel.newsLiveData.observe(this, Observer<Any?> { it ->
            it?.let {
                val loadState = it as LoadState
                if (loadState is LoadState.LoadedData) {
                        loadState.response?.let {
                            (it as NewsItemInfo).haveRead = true
                            val index = adapter.data.indexOf(it)
                            if(index != -1){
                                ErrorClassifier.refreshItem(index, this@CategoryFragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
                            }
                        }
                }
            }
        })

        // Every load result passes through here; isLoadMore separates footer handling from a full
        // replacement of the list, and each full-load branch finishes the refresh header.
        viewModel.stateLiveData.observe(this, Observer<Any?> {
            it?.let {
                val loadState = it as LoadState
                if (loadState is LoadState.LoadedData) {
                    // Appends the page and ends load more once the list reaches the total, e.g. 40
                    // held plus 20 appended gives 60 against a total of 57, so the footer ends; 40
                    // against 57 would leave it open.
                    if (loadState.isLoadMore) {
                        //追加加载更多的数据
                        adapter.addData(loadState.response as List<NewsItemInfo>)
                        val size = adapter.data.size
                        val total = loadState.total
                        TopNewsLogger.log(TAG, "数据load success total=" + total + "  size=" + size)
                        if (size >= total) {
                            adapter.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreModule?.loadMoreComplete()
                        }
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()

                        val list = ArrayList<NewsItemInfo>()
                        list.addAll(loadState.response as List<NewsItemInfo>)
                        // The tip appears only for the first result after a refresh: fresh data
                        // shows how many items arrived, and cached data shows the no-network tip
                        // except on the very first load.
                        if (this.refreshing) {
                            this.refreshing = false
                            if (loadState.fromCache) {
                                //从缓存库中读取
                                if (hasGotCache) {
                                    //提示当前无网络
                                    view?.findViewById<UpdateTipsView>(R.id.mUpdateTipsView)?.showNoNetwork()
                                }
                            } else {
                                view?.findViewById<UpdateTipsView>(R.id.mUpdateTipsView)?.showUpdateCount(list.size)
                            }
                        }
                        if (!hasGotCache) {
                            hasGotCache = true
                        }
                        // These two values drive onLoadMore, checkLoadMore and the scroll listener
                        // until the next full-page result replaces them.
                        mLoadFromCache = loadState.fromCache
                        totalCount = loadState.total
                        TopNewsLogger.log(TAG, "数据load success total=" + totalCount + "  mLoadFromCache=" + mLoadFromCache)
                        // The list is replaced with this copy of the response; when the page is
                        // smaller than the total, load more stays open but is turned off if the
                        // rows do not fill the screen.
                        adapter.setNewInstance(list)
                        if (adapter.data.size >= loadState.total) {
                            adapter.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
                            adapter.loadMoreModule?.checkDisableLoadMoreIfNotFullPage()
                        }
                    }
                } else if (loadState is LoadState.RefreshState2) {
                    if (loadState.isLoadMore) {
                        if (adapter.data.size > 0) {
                            adapter.loadMoreModule?.loadMoreEnd(false)
                        }
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()

                        adapter.setNewInstance(null)
                        if ((BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected != true) {
                            adapter.setEmptyView(httpErrorView!!)
                            TopNewsLogger.log(TAG, "数据为空，当前无网络")
                        } else {
                            adapter.setEmptyView(listEmptyView!!)
                        }
                    }
                } else if (loadState is LoadState.ErrorState) {
                    if (loadState.isLoadMore) {
                        adapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                        if (adapter.data.isEmpty()) {
                            adapter.setNewInstance(null)
                            adapter.setEmptyView(httpErrorView!!)
                        }
                    }
                } else if (loadState is LoadState.NetworkErrorState) {
                    loadState.isLoadMore.ifFalse {
                        TopNewsLogger.log(TAG, "服务器返回数据出现异常")
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                        adapter.setNewInstance(null)
                        adapter.setEmptyView(serverErrorView!!)
                        if (loadState.dataError) {
                            serverErrorView?.showReloading()
                        } else if (loadState.responseError) {
                            serverErrorView?.showMessage(loadState.msg)
                        } else {
                            serverErrorView?.showMessage("")
                        }
                    }.otherwise {
                        adapter.loadMoreModule?.loadMoreFail()
                    }
                } else if (loadState is LoadState.FailureState) {
                    loadState.isLoadMore.ifTrue {
                        adapter.loadMoreModule?.loadMoreEnd(false)
                    }.otherwise {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()

                        adapter.setNewInstance(null)
                        adapter.setEmptyView(offlineTipsView!!)
                        TopNewsLogger.log(TAG, "当前频道已经下线")
                    }
                }
            }
        })

    }

    /**
     * Each tap records the click with the view model's request id and channel, opens the item,
     * then sets the read flag and passes the item to the view model's updateFeed.
     */
    override fun setupRefresh() {
        super.setupRefresh()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                ErrorClassifier.setItemClicked(true)
                val newsItem = adapter.data[position] as NewsItemInfo
                viewModel.let {
                    TrackManager.trackClick(EventType.NEWS_LIST_ITEM_CLICK,
                            newsItem.id ?: "",
                            position,
                            newsItem.source ?: "",
                            it.getRequestId(),false,it.channelId)
                    // Only external == true opens the url through the space service as a wiki
                    // page; null or false takes the web page branch.
                    if (newsItem.external == true) {
                        val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
                        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = " + (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3))
                        val spaceService = service as SpaceInterface
                        spaceService.openWiKiUri(this@CategoryFragment.context!!, newsItem.url ?: "", newsItem.docId ?: "", EnumWikiSource.SOURCE_TOP_NEWS)

                    } else {
                        //Web页面
                        var summary = newsItem.getShareSummmary()

                        // The summary is capped by language: over 60 characters in simplified
                        // Chinese or over 100 otherwise it is cut and "..." appended, e.g. a
                        // 75-character Chinese summary becomes 60 characters plus "...".
                        if (LanguageUtils.isSimplifiedChinese()) {
                            if(!TextUtils.isEmpty(summary)) {
                                if (summary!!.length > 60) {
                                    summary = summary.substring(0, 60) + "..."
                                }
                            }
                        } else {
                            if(!TextUtils.isEmpty(summary)) {
                                if (summary!!.length > 100) {
                                    summary = summary.substring(0, 100) + "..."
                                }
                            }
                        }
                        val params = H5WorkbenchParams()
                        // The page URL is built from the item, the context and the current channel
                        // id.
                        params.baseUrl = newsItem.getStringURl(newsItem, context!!, it.channelId)
                        params.title = getString(R.string.top_news_app_name)
                        params.titleEn = getString(R.string.top_news_app_name)
                        // Only item types 6 and 4 hide the page title.
                        params.hideTitle = true == (newsItem.itemType == 6 || newsItem.itemType == 4)
                        params.sysCode = newsItem.sysCode ?: ""
                        params.summary = summary?:""
                        params.summaryEn = summary?:""
                        params.shareTitle = newsItem.getShareTitle()?:""
                        params.shareTitleEn = newsItem.getShareTitle()?:""
                        params.shareAble = false
                        htmlService.startHtmlActivity(params)

                    }

                    // Runs after either branch has opened the item.
                    updateReadFlag(true, it.channelId)
                    it.updateFeed(newsItem)

                }

            }
        })
    }

    /**
     * Detaches the scroll listener, which refers to this fragment, from the list as the view is
     * torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val recyclerView = view?.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    /**
     * Offline with cached data, the footer ends and no request is made; offline with fresh data
     * the no-network tip is shown but the request still goes out.
     */
    override fun onLoadMore() {
        Log.d("ListTag", "onLoadMore  --> network=" + ((BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected != true) + ", mLoadFromCache=" + mLoadFromCache)
        
        if((BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected != true && mLoadFromCache) {

            TopNewsLogger.log(TAG, "已经loadMoreEnd 下次来网了也不会执行网络请求")
            adapter.loadMoreModule?.loadMoreEnd(false)
        } else {
            if ((BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected != true) {
                //直接开启数据请求,将Loading动画替换为 断网提示
                requireView().findViewById<UpdateTipsView>(R.id.mUpdateTipsView).showNoNetwork()
            }


            // The next page is offset by the item count and keyed by the first item's pubTime,
            // e.g. 20 items held gives loadNews(20, pubTime of item 0).
            viewModel.loadNews(adapter.data.size, (adapter.data[0] as NewsItemInfo).pubTime)
        }
    }
}
