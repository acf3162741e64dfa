/*
 * Base for paged list screens: subclasses implement refresh and load-more, and results flow
 * through dataObserver into the observable items and the adapter. The page value selects the mode:
 * page 1 replaces the list and ends the refresh, while any later page appends and ends load-more.
 * A page shorter than pageSize marks the end of the data. The layout must contain the
 * mMultipleStatusView and mRefreshLayout ids.
 */
package cn.com.talletia.app.space.ui.activity

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.utils.SpaceLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseListVMActivity<M> : BaseVMActivity(), OnLoadMoreListener, OnRefreshListener {

    protected lateinit var mAdapter: BaseQuickAdapter<M, BaseViewHolder>
    protected val items = ObservableArrayList<M>()
    /**
     * Subclasses advance this before loading more and reset it to 1 on refresh, because the
     * observer branches on it.
     */
    protected var page = 1
    protected var pageSize = 15

    private val dataObserver = Observer<List<M>> { list ->
        if (list != null && list.isNotEmpty()) {
            SpaceLogger.logInfo(className , "size:${list.size}")
            findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewState(MultiStateView.ViewState.CONTENT)
        } else if (page == 1) {
            showEmptyView()
        }

        if (page == 1) {
            items.clear()
            items.addAll(list)
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        } else {
            items.addAll(list)
            with(findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)) {
                // For example, a third page returning 9 items is below 15, so load-more is turned
                // off; an empty page (0) does the same.
                if (list.size < pageSize) {
                    finishLoadMoreWithNoMoreData()
                } else {
                    finishLoadMore()
                }
            }
        }
        // The whole list is redrawn, since items is not bound to the adapter.
        mAdapter.notifyDataSetChanged()

    }

    private fun showEmptyView() {
        findViewById<MultiStateView>(R.id.mMultipleStatusView).setViewForState(R.layout.layout_space_empty_view, MultiStateView.ViewState.EMPTY, true)
    }



}
