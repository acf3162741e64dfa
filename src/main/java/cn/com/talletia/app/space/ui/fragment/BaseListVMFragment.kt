/*
 * Base fragment for a paged list shown in a SmartRefreshLayout inside a MultiStateView.
 * Pull-to-refresh and load-more set page and call requestData. The subclass feeds results back
 * through dataObserver, which replaces or appends items, closes the refresh or load-more state and
 * refreshes mAdapter. The failure callbacks inherited from BaseVMFragment stop both indicators,
 * roll back a load-more page and swap in an error view whose reload button restarts from page 1.
 */
package cn.com.talletia.app.space.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * <p>
 *
 * @description：内容为列表的fragment基类
 */
abstract class BaseListVMFragment<M> : BaseVMFragment(), OnLoadMoreListener, OnRefreshListener {


    /**
     * Backing list for mAdapter. It is cleared and refilled on each page-1 result and only
     * appended to for later pages.
     */
    protected val items = ObservableArrayList<M>()
    /**
     * The subclass must assign this before dataObserver first fires, because the observer calls
     * notifyDataSetChanged on it and an unassigned lateinit throws.
     */
    protected lateinit var mAdapter: BaseQuickAdapter<M, BaseViewHolder>

    /**
     * Current 1-based page. Only refresh, load-more and the failure rollbacks change it.
     */
    protected var page: Int = 1
        private set
    /**
     * Expected page length. A result shorter than this marks the last page.
     */
    protected var pageSize: Int = 15

    /**
     * Handles one page of results for the current page value. Example with pageSize 15: page 1
     * with 20 items replaces items and finishes the refresh. Page 3 with 7 items appends them and,
     * since 7 < 15, shows no more data. An empty page 1 shows the empty view and leaves items
     * cleared.
     */
    protected val dataObserver = Observer<List<M>> { list ->
        if (!list.isNullOrEmpty()) {
            requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewState(MultiStateView.ViewState.CONTENT)
        } else if (page == 1) {
            showEmptyView()
        }
        //是否为刷新
        page.takeIf { it == 1 }?.let {
            items.clear()
            items.addAll(list)
            //刷新完成
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            onRefreshed()
        } ?: run {//添加
            items.addAll(list)
            //是否还有下一页
            list.size.takeIf { it < pageSize }?.also {
                //没有更多数据
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            }
                ?: run {//加载更多完成
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * This shared layout must contain mRefreshLayout and mMultipleStatusView, because every lookup
     * in this class finds them by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.common_refresh_recyclerview;
    }

    /**
     * Subclasses that override this must call super, so the refresh listeners are attached before
     * initData runs.
     */
    @CallSuper
    override fun initView() {
        initRefreshLayout()
        initData()
    }

    abstract fun initData()

    /**
     * 初始化Refresh控件
     */
    private fun initRefreshLayout() {
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setOnLoadMoreListener(this)
        // Starts the footer in the no-more-data state until dataObserver reports on a loaded page.
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * 头部刷新回调
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData2()
    }

    /**
     * 底部加载回调
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the page before requesting. onFail and onError undo this if the request fails.
        page++
        loadData2()
    }

    private fun loadData2() {
        //刚进页面，只显示正在刷新，没有加载更多视图
        if (page == 1) {
            // Only the header animation is played, so onRefresh is not entered again when a load
            // starts at page 1.
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefreshAnimationOnly()
        }
        requestData()
    }

    /**
     * Must fetch the page held in page. Results are expected to reach dataObserver.
     */
    abstract fun requestData()

    /**
     * Called after a page-1 result has replaced items and the refresh has finished.
     */
    abstract fun onRefreshed()

    /**
     * Called when page 1 comes back empty.
     */
    abstract fun showEmptyView()

    override fun onFail() {
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Rolls back a failed load-more so the next one retries the same page. Failing on page 3
        // leaves page 2, and the next load-more asks for 3 again. Page 1 is never lowered.
        if (page > 1) page--
        requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewForState(R.layout.layout_space_error_view,
            MultiStateView.ViewState.ERROR,
            true)
        // The reload button restarts from page 1 through onRefresh.
        requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<TextView>(R.id.mReload)
            ?.setOnClickListener {
                val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                onRefresh(mRefreshLayout)
            }
    }

    override fun onError() {
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Uses the same rollback as onFail.
        if (page > 1) page--
        BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE)
            .takeIf { it is ConnectivityManager }?.let { it as ConnectivityManager }?.let {
                // A request that fails while connected gets the poor-network view with a reload
                // button. No connectivity service, no active network or no connection falls
                // through to the unavailable view, which gets no reload listener.
                it.activeNetworkInfo?.takeIf { info -> info.isConnected }?.apply {//网络连接且连接success
                    requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewForState(R.layout.layout_space_net_poor_view,
                        MultiStateView.ViewState.ERROR,
                        true)
                    requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).getView(MultiStateView.ViewState.ERROR)
                        ?.findViewById<TextView>(R.id.mReload)
                        ?.setOnClickListener {
                            val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                            onRefresh(mRefreshLayout)
                        }
                }
            }
            ?: run {
                //网络不可用
                requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewForState(R.layout.layout_space_net_unvailable_view,
                    MultiStateView.ViewState.ERROR,
                    true)
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
