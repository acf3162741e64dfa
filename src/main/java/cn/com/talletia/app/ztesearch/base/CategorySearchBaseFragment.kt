/*
 * Provides a reusable category search screen: a search box, a paged result list, and loading,
 * empty and error states, with subclasses supplying the title, hint and adapter. The keyword and
 * space id come from the arguments in onCreate. initView builds the list and state views,
 * initListener wires input and paging, and observeViewModel reacts to the view model's keyword and
 * result streams. A non-empty keyword clears the list, shows the loading view and starts a timeout
 * on the network error view. Each result cancels the timeout for its track id and then replaces,
 * extends or ends the list.
 */
package cn.com.talletia.app.ztesearch.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.event.FinishEvent
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.app.ztesearch.widget.CategorySearchView
import cn.com.talletia.app.ztesearch.widget.LoadingView
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.app.ztesearch.widget.emptycatetory.DataEmptyView
import cn.com.talletia.app.ztesearch.widget.errorview.ErrorTipsView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus

/**
 * Data is the item type of the subclass adapter, and VM is the view model that owns the keyword
 * and the results.
 */
abstract class CategorySearchBaseFragment<Data, VM : BaseCategorySearchViewModel<*>>
    : BaseSearchFragment<VM>() {
    private var loadingView: LoadingView? = null
    private var emptyView: DataEmptyView? = null
    private var errorTipsView: ErrorTipsView? = null
    /**
     * Adapter built by createAdapter. It can be null, so every use goes through a safe call.
     */
    private var adapter: BaseCategoryAdapter<Data>? = null
    /**
     * Starts as the argument keyword and is replaced by the view model's current keyword whenever
     * a non-null keyword is emitted.
     */
    protected var keyword: String = ""
    @Suppress("MemberVisibilityCanBePrivate")
    protected var spaceId: String? = ""
        private set
    /**
     * Main-looper handler, so the posted load-more check runs on the UI thread after the current
     * work, including layout.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so removeCallbacks can cancel any pending post of it.
     */
    private val loadMoreCheckTask = LoadMoreCheckTask()

    protected abstract fun getCategoryTitleRes(): Int

    @StringRes
    protected abstract fun getHintTextRes(): Int
    protected abstract fun createAdapter(): BaseCategoryAdapter<Data>?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_catefory_base, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads both values from the fragment arguments under these keys, defaulting to empty
        // strings.
        keyword = arguments?.getString("extra_keywords") ?: ""
        spaceId = arguments?.getString("extra_space_id") ?: ""
    }

    override fun initView() {
        // Uses view!!, so this must run only after onCreateView has inflated the layout.
        view!!.findViewById<TextView>(R.id.mTvCategory).setText(getCategoryTitleRes())
        WatermarkUtils.showWatermark(view!!.findViewById(R.id.mWatermark))
        loadingView = LoadingView(context!!)
        emptyView = DataEmptyView(context!!)
        errorTipsView = ErrorTipsView(context!!)

        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)

        adapter = createAdapter()
        val itemAnimator = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator
        if (null != itemAnimator) {
            // Turns off change animations, so item updates redraw without an animation.
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.setSupportsChangeAnimations(false);
            } else {
                // Other animators get every duration set to zero, which has the same effect.
                itemAnimator.addDuration = 0
                itemAnimator.changeDuration = 0
                itemAnimator.moveDuration = 0
                itemAnimator.removeDuration = 0
            }
        }
        // Load more starts automatically at the footer, but not while the first page is too short
        // to fill the list.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.setKeyword(keyword)
        view!!.findViewById<CategorySearchView>(R.id.mSearchView)
            .setHintText(getHintTextRes())
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
            .adapter = adapter
        // Setting the view model keyword emits on keywordLiveData, which drives the observers
        // registered in observeViewModel.
        mViewModel.setKeyword(keyword)
        view!!.findViewById<CategorySearchView>(R.id.mSearchView)
            .setKeyword(keyword)

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only items that are MultiItemEntity are dispatched; any other item type ignores
                // the click.
                val data = adapter.data[position]
                if (data is com.chad.library.adapter.base.entity.MultiItemEntity) {
                    val cardData: com.chad.library.adapter.base.entity.MultiItemEntity =
                        data
                    // Passes the live keyword, or an empty string when it is null, plus the stored
                    // keyword and position. The host activity must be a SupportActivity, or the
                    // cast throws.
                    HandlerDispatcher.dispatch(false,mViewModel.keywordLiveData.value ?: "",cardData,spaceId ?: "",context!!,keyword,position,activity as SupportActivity)
                }
            }
        })
    }

    override fun initEvents() {
        initListener()
    }

    override fun initData() {
        observeViewModel()
    }

    open fun initListener() {
        // Cancel posts a FinishEvent on the default EventBus instead of closing the screen
        // directly.
        view!!.findViewById<TextView>(R.id.mTvCancel).setOnClickListener(FinishClickListener)
        view!!.findViewById<ImageView>(R.id.mIvBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                this@CategorySearchBaseFragment.onLoadMore()
            }
        })
        view!!.findViewById<CategorySearchView>(R.id.mSearchView)
            .setOnEditClickListener(object : CategorySearchView.CategorySearchListener {
                override fun onEditClick() {
                    // Tapping the edit box clears pending error timeouts and empties the keyword,
                    // which resets the list through the first keyword observer.
                    view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    mViewModel.setKeyword("")
                }

                override fun onKeywordChanged(s: String) {
                    // Timeouts are cleared only when the text differs from the current keyword, so
                    // re-sending the same text keeps a pending timeout.
                    if(mViewModel.currentKeyword()!=s){
                        view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    }
                    mViewModel.setKeyword(s)
                }
            })
    }

    open fun observeViewModel() {
        // Both keyword observers run for every emission, in registration order. This one handles
        // blank keywords, and the next one starts a search.
        mViewModel.keywordLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                if (s == null) {
                    return
                }
                // For example, "  " trims to empty, so it counts as blank: the list and its empty
                // view are removed.
                val isEmptyKeyword = TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())
                if (isEmptyKeyword) {
                    getAdapter()?.setNewInstance(null)
                    getAdapter()?.removeEmptyView()
                    view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                }
                // Subclasses are told on every non-null emission, blank or not.
                onEmptyKeywordChanged(isEmptyKeyword)
            }
        })
        mViewModel.keywordLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                if (s == null) {
                    return
                }
                keyword = mViewModel.currentKeyword()
                if (keyword.isNotEmpty()) {
                    // Starts a timeout tagged with the emitted keyword; a later result cancels it
                    // by track id.
                    view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView).startTimeout(s)
                    getAdapter()?.setKeyword(keyword)
                    getAdapter()?.setNewInstance(null)
                    // Shows the loading view as the list's empty view until a result arrives. This
                    // needs initView to have created it, or !! throws.
                    getAdapter()?.setEmptyView(getLoadingView()!!)
                }
            }
        })
        mViewModel.resultLiveData.observe(this, object : Observer<SearchResult?> {
            override fun onChanged(result: SearchResult?) {
                if (result == null) {
                    return
                }
                getAdapter()?.setKeyword(keyword)
                // Drops any load-more check still pending from an earlier result before handling
                // this one.
                handler.removeCallbacks(loadMoreCheckTask)
                if (result is SearchResult.Success) {

                    var mSearchNetErrorView = view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchNetErrorView.cancelTimeout(result.trackId)

                    if (result.isLoadMore) {
                        // Appends the page. The unchecked cast assumes the response holds Data
                        // items.
                        getAdapter()?.addData(result.response as Collection<Data>)
                        // loadMoreEnd(false) keeps the end footer visible.
                        if (result.hasNoMore) {
                            getAdapter()?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            getAdapter()?.loadMoreModule?.loadMoreComplete()
                            // Checks after layout whether the footer is still on screen, because a
                            // short page may not trigger the scroll-based load.
                            handler.post(loadMoreCheckTask)
                        }
                    } else {
                        getAdapter()?.setNewInstance(result.response as MutableList<Data>?)
                        // Turns off load more when the new first page does not fill the list.
                        getAdapter()?.loadMoreModule?.checkDisableLoadMoreIfNotFullPage()
                        if (result.hasNoMore) {
                            getAdapter()?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            handler.post(loadMoreCheckTask)
                        }
                    }
                } else if (result is SearchResult.Loading) {
                    var mSearchNetErrorView = view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchNetErrorView.cancelTimeout(result.trackId)
                    if (result.isLoadMore) {
                        // A load-more Loading result ends paging.
                        getAdapter()?.loadMoreModule?.loadMoreEnd(false)
                    } else {
                        // A first-page Loading result clears the list and shows the data-empty
                        // view.
                        getAdapter()?.setNewInstance(null)
                        getAdapter()?.setEmptyView(getEmptyView()!!)
                    }
                } else if (result is SearchResult.Failure) {
                    var mSearchNetErrorView = view!!.findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchNetErrorView.cancelTimeout(result.trackId)
                    if (result.isLoadMore) {
                        // A failed page marks the footer as failed, so the next page can be
                        // retried; the loaded items stay.
                        getAdapter()?.loadMoreModule?.loadMoreFail()
                    } else {
                        // A first-page failure shows the message in the error tips view as the
                        // list's empty view.
                        getErrorTipsView()?.setText(result.msg)
                        getAdapter()?.setEmptyView(getErrorTipsView()!!)
                    }
                }
            }
        })
    }
    // Starts loading the next page when the load-more footer is already visible after a page completed.
    private fun loadMoreIfNeeded(){
        // Looks the RecyclerView up again, so calling this after the view is destroyed would throw
        // on view!!.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        val layoutManager = recyclerView.layoutManager ?: return
        try {
            if(layoutManager is LinearLayoutManager){
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if(lastVisibleItemPosition == RecyclerView.NO_POSITION){
                    return
                }
                val viewHolder = view!!.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForLayoutPosition(lastVisibleItemPosition)
                // view type of the load-more footer
                if(viewHolder?.itemViewType == 268436002){
                    val loadMoreStatus = adapter?.loadMoreModule?.loadMoreStatus
                    // Only a Complete footer is switched to loading, so a footer that is already
                    // loading, ended or failed is left alone.
                    if(loadMoreStatus== LoadMoreStatus.Complete){
                        adapter?.loadMoreModule?.loadMoreToLoading()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Hook for subclasses, called with true when the keyword is null-free but blank.
     */
    protected open fun onEmptyKeywordChanged(empty: Boolean) {}

    private inner class LoadMoreCheckTask : Runnable {
        override fun run() {
            loadMoreIfNeeded()
            // Also removes any further queued posts, so at most one check runs per post cycle.
            handler.removeCallbacks(this)
        }
    }

    open fun onLoadMore() {
        // Passes the current item count, for example 20 after one page of 20 items. Any pending
        // check is cancelled because a load is already under way.
        mViewModel.loadMore(getDataCount())
        handler.removeCallbacks(loadMoreCheckTask)
    }

    open fun getDataCount(): Int {
        // Returns 0 when there is no adapter.
        return adapter?.data?.size ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents a queued check from running without a view, where view!! would throw.
        handler.removeCallbacks(loadMoreCheckTask)
    }

    protected fun getLoadingView(): LoadingView? {
        return loadingView
    }

    protected fun getEmptyView(): DataEmptyView? {
        return emptyView
    }

    protected fun getErrorTipsView(): ErrorTipsView? {
        return errorTipsView
    }

    protected fun getAdapter(): BaseCategoryAdapter<Data>? {
        return adapter
    }

    private object FinishClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault().post(FinishEvent())
        }
    }
}
