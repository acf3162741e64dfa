/*
 * Shows one menu category's paged list of discover items, with pull-to-refresh and load-more.
 * newInstance stores the menu and index as arguments, and onCreate reads them back and builds the
 * adapter. initView passes the menu's id and name to the view model and sets up load-more, and
 * onViewCreated starts the first load. Refresh and load-more both call setPage on the view model.
 * Results come back through resultLiveData: a non-load-more result replaces the local items list,
 * a load-more result appends to it, and the whole list is then copied into the adapter.
 */
package com.talletia.ztebigzee.view.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.router.search.ZTESearchService
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.adapter.DiscoverAdapter
import com.talletia.ztebigzee.base.BaseRecommandFragment
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.bean.DiscoverContent
import com.talletia.ztebigzee.bean.DiscoverItem
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.utils.CollectionUtils
import com.talletia.ztebigzee.utils.DiscoverItemUtils
import com.talletia.ztebigzee.utils.ErrorHandler
import com.talletia.ztebigzee.utils.ViewUtils
import com.talletia.ztebigzee.viewmodel.DiscoverListViewModel
import com.talletia.ztebigzee.widget.DiscoverEmptyView
import kotlinx.android.synthetic.main.fragment_discover_list.*

open class MicroserviceFragment : BaseRecommandFragment<DiscoverListViewModel>(), OnLoadMoreListener{
    private val tag = this.javaClass.simpleName
    private var viewCreated: Boolean? = false
    private var position: Int? = 0
    private var menu: DiscoverMenu? = null
    protected var adapter: DiscoverAdapter? = null
        private set
    private var emptyView: DiscoverEmptyView? = null
    private var firstLoad = true

    // Holds every row shown, including any sub-category header at index 2; the adapter only ever
    // gets copies of it.
    private val items = mutableListOf<DiscoverItem>()

    // Calls createViewModel on every access, but ViewModelProvider returns the instance it already
    // holds for this fragment, so each cast below reaches the same view model. requireActivity
    // throws if the fragment is not attached.
    val baseViewModel: BaseRecommandViewModel<*>
        get() = createViewModel()

    override fun createViewModel(): DiscoverListViewModel{
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
            DiscoverListViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Is null when there are no arguments; Bundle.getInt gives 0 when the key is absent.
        position = arguments?.getInt("DISCOVER_POSITION")
        // Is null when the key is absent; a value of another type makes the cast throw.
        menu = arguments?.get("DISCOVER_MENU") as DiscoverMenu?

        adapter = DiscoverAdapter(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewCreated = true
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    override fun initView() {
        super.initView()
        ViewUtils.showWatermark(mRootView)
        Log.d(tag,"onCreate  initView")
        // Throws if the fragment has no context at this point.
        context!!.run {
            emptyView = DiscoverEmptyView(this)
            (baseViewModel as DiscoverListViewModel).category = menu?.id
            (baseViewModel as DiscoverListViewModel).defaultKeyword = menu?.name

            mRecyclerView.layoutManager = LinearLayoutManager(this)
            // Load-more fires automatically when the list reaches its end, but not while the first
            // page does not fill the screen.
            adapter?.loadMoreModule?.setOnLoadMoreListener(this@MicroserviceFragment)
            adapter?.loadMoreModule?.isEnableLoadMore = true
            adapter?.loadMoreModule?.isAutoLoadMore = true
            adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
            adapter?.loadMoreModule?.loadMoreEnd(false)

            mRecyclerView.adapter = adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (baseViewModel as DiscoverListViewModel).loadData()
    }

    override fun initListener() {
        super.initListener()
        Log.d(tag,"onCreate  initListener")

        // Pauses image loading while the list moves and resumes it when idle; onDestroyView
        // removes this listener again.
        mRecyclerView.addOnScrollListener(scrollListener)

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Offset 0 reloads from the first entry.
                firstLoad = true
                // The success and failure handlers set this back to true, so it holds only until
                // the refresh result arrives.
                adapter?.loadMoreModule?.isEnableLoadMore = false

                (baseViewModel as DiscoverListViewModel).setPage(0)
            }
        })

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // This adapter parameter hides the field of the same name; position indexes the
                // adapter's current data.
                val discoverItem = adapter.data.get(position) as DiscoverItem
                val discoverContent = discoverItem.discoverContent

                // The wiki page opens only if the routed space service resolves, and both tracking
                // calls run only in that case; missing ids are sent as empty strings.
                azRouter2<SpaceInterface>("/cn_com_talletia_space/spaceService")?.let {
                    it.openWiKiUri(context!!, discoverContent?.spaceId ?: "", discoverContent?.id ?: "", EnumWikiSource.SOURCE_DISCOVER)
                    BigZeeTracker.trackItemClick((baseViewModel as DiscoverListViewModel).requestId, position.toString(), discoverContent?.id, false)

                    azRouter<ZTESearchService>("/cn_com_talletia_app_ztesearch/searchService")?.let {
                        it.trackBigzeeClick((baseViewModel as DiscoverListViewModel).requestId, discoverContent?.id ?: "", position, listOf(discoverContent?.appId ?: ""))
                    }
                }
            }
        })
    }

    override fun observeData() {
        super.observeData()
        Log.d(tag,"onCreate  initViewObservable")

        (baseViewModel as DiscoverListViewModel).resultLiveData.observe(this, object : Observer<LoadResult> {
            override fun onChanged(it: LoadResult?) {
                if (it is LoadResult.Success) {
                    // Unchecked cast; the view model must post a list of DiscoverContent in a
                    // Success result.
                    val response = it.response as List<DiscoverContent>
                    val contentNum = response.size
                    mProgressBar.visibility = View.GONE
                    // A first or refreshed page drops the old rows before adding the new ones, so
                    // the sub-category header is inserted again on each reload.
                    if (!it.isLoadMore()) {

                        items.clear()
                        addItems(response)
                        // finishRefresh is called only for a pull-to-refresh, not for the initial
                        // load.
                        if (mRefreshLayout.state == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh(true)
                        }
                        addSubCategoryHeader(contentNum)
                    } else {
                        addItems(response)
                    }

                    // Turns load-more back on after onRefresh turned it off, and resets the end
                    // state before the result below sets it again.
                    with(adapter?.loadMoreModule) {
                        this?.isEnableLoadMore = true
                        this?.isAutoLoadMore = true
                        this?.isEnableLoadMoreIfNotFullPage = false
                        this?.loadMoreEnd(false)
                    }

                    // When no rows exist, only the empty view is set and the adapter data is not
                    // replaced.
                    if (items.size == 0) {
                        updateEmptyView()
                    } else {
                        // Passes a copy so that a later items.clear() does not empty the adapter's
                        // list.
                        adapter?.setNewInstance(items.toMutableList())

                        // loadMoreEnd stops further paging; loadMoreComplete lets the next scroll
                        // to the end call onLoadMore again.
                        if (it.hasNoMore()) {
                            adapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                } else if (it is LoadResult.Failure) {
                    val errMsg = it.msg
                    if (!errMsg.isNullOrEmpty()) {
                        ErrorHandler.show(errMsg)
                    }

                    mProgressBar.visibility = View.GONE
                    // A failed first load or refresh ends the refresh spinner as failed and lets
                    // paging resume.
                    if (!it.isLoadMore()) {
                        if (mRefreshLayout.state == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh(false)
                        }
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                    }

                    // A failed page shows the load-more failure state, from which the module can
                    // retry.
                    if (it.isLoadMore()) {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                }

            }

        })
    }

    private fun updateEmptyView() {
        if (emptyView != null){
            emptyView!!.setErrorMsg(context?.getString(R.string.big_zee_discover_empty) ?: "")
        }
        if (emptyView != null){
            emptyView!!.setErrorTitleMsg(context?.getString(R.string.big_zee_discover_empty_title) ?: "")
        }
        // Throws if initView has not created emptyView yet.
        adapter?.setEmptyView(emptyView!!)
    }

    /**
     * 添加子分类作为全部文章解释的headerview
     */
    protected open fun addSubCategoryHeader(size: Int) {
        // size is the number of entries in the response. With 5 entries and at least one
        // sub-category, the header is inserted as the third row; items needs at least two rows for
        // add(2) to succeed.
        val subCategories = menu?.subCategories
        if (size >= 2 && !CollectionUtils.isEmpty(subCategories)) {
            items.add(2, DiscoverItemUtils.createHeader(22))
        }
    }

    private fun addItems(response:List<DiscoverContent>){
        // Converts the response to list rows; an empty conversion leaves items unchanged.
        val toItems = DiscoverItemUtils.toItems(response)
        if (!CollectionUtils.isEmpty(toItems)){
            items.addAll(toItems)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // Errors from the image calls are printed and swallowed so that scrolling goes on,
                // and the calls are skipped once the fragment has no context.
                RecyclerView.SCROLL_STATE_IDLE -> try {
                    if (context != null) {
                        GlideUtils.resumeWhenIdle(recyclerView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> try {
                    if (context != null) {
                        GlideUtils.pauseWhenScrolling(recyclerView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRecyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onLoadMore() {
        val subCategories = menu?.subCategories
        // The header row is not content, so it is left out of the offset. With 20 content rows
        // plus a header the adapter holds 21 rows, and setPage(20) is called.
        val headerCount = if (subCategories != null && subCategories.size > 0) 1 else 0
        (baseViewModel as DiscoverListViewModel).setPage(adapter?.data?.let { it.size - headerCount } ?: 0)
        firstLoad = false
    }

    // The argument keys must match the ones onCreate reads, or menu and position come back null.
    companion object{
        @JvmStatic
        fun newInstance(item: DiscoverMenu, index: Int): MicroserviceFragment {
            val fragment = MicroserviceFragment()
            val args = Bundle()
            args.putInt("DISCOVER_POSITION", index)
            args.putParcelable("DISCOVER_MENU",item)
            fragment.setArguments(args)
            return fragment
        }
    }
}
