/*
 * Drives a search screen over four result kinds (@-mentions, dynamics, spaces and contents). The
 * kind is chosen by the "target" intent extra or by the four buttons, and every request goes
 * through loadData. Results come back through view-model observers into show* methods, which end
 * the refresh or load-more state, switch the multi-state view and append wrapped items to one
 * shared adapter. pageNumber, pageSize and type are shared state: searchKey and onRefresh reset
 * paging to 1, while onLoadMore advances it. Follow toggles, space updates, dissolves and exits
 * arriving on LiveEventBus are patched into the current list.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceHomeSearchItem
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentSearchInfo
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.SpaceHomeSearchAdapter
import cn.com.talletia.app.space.ui.view.CommonSearchView
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeSearchViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.watermark.IWatermark
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_space_home_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 空间-首页搜索
 */
class SpaceHomeSearchActivity : BaseVMActivity(), CommonSearchView.OnCommonSearchListener,
    IWatermark, OnLoadMoreListener, OnRefreshListener {
    //vm
    private val viewModel: SpaceHomeSearchViewModel by viewModel()
    /**
     * Created in initViews; initData, the listeners and every show method use it, so initViews
     * must run before any of them.
     */
    private lateinit var adapter: SpaceHomeSearchAdapter
    /**
     * Holds one of "space_search_at", "space_search_dynamic", "space_search_space" or
     * "space_search_content"; loadData dispatches on it, and the dissolve/exit handler checks it.
     */
    private lateinit var type: String
    /**
     * One-based page counter. A value of 1 means the next result is a fresh search or refresh
     * rather than an appended page.
     */
    private var pageNumber = 1
    /**
     * Used both as the request page size and as the threshold for detecting the last page.
     */
    private var pageSize = 20

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_home_search
    }

    override fun initViews() {
        //初始化适配器
        adapter = SpaceHomeSearchAdapter(null)

        //recycleView
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter

    }

    override fun initData() {
        // Throws if the starting intent lacks the "target" extra, so callers must always pass one
        // of the four type strings.
        type = intent.getStringExtra("target")!!
        SpaceLogger.logDebug(className, "type:$type")

        //刷新
        mRefreshLayout.setRefreshHeader(
            ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate)
        )
        mRefreshLayout.setRefreshFooter(
            ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Translate)
        )

        //刷新监听
        mRefreshLayout.run {
            setOnRefreshListener(this@SpaceHomeSearchActivity)
            setOnLoadMoreListener(this@SpaceHomeSearchActivity)
            // Keeps load-more from firing when a short result list does not fill the screen.
            setEnableLoadMoreWhenContentNotFull(false)
        }

        //选中按钮
        selectType(type)
    }

    override fun initListeners() {
        //@我列表
        viewModel.atMeList.observe(this, Observer {
            // Null emissions are ignored; only real lists reach the show methods.
            if (it != null)
                showAtMeResults(it)
        })
        //动态列表
        viewModel.dynamicList.observe(this, Observer {
            if (it != null)
                showDynamicResults(it)
        })
        //空间列表
        viewModel.spaceList.observe(this, Observer {
            if (it != null)
                showSpaceResults(it)
        })
        //内容列表
        viewModel.contentSearchList.observe(this, Observer {
            if (it != null)
                showContentResults(it)
        })
        //空间成员数量
        viewModel.memberCountList.observe(this, Observer {
            if (it != null)
                showMemberCounts(it)
        })
        //空间页面数量
        viewModel.pageCountList.observe(this, Observer {
            if (it != null)
                showPageCounts(it)
        })
        //关注结果
        viewModel.followResult.observe(this, Observer {
            if (it != null)
                showFollowResult(it)
        })

        //搜索
        mSearchView.setOnSearchListener(this)

        //切换搜索类型
        mAtBtn.setOnClickListener { selectType("space_search_at") }
        // Switching type reruns the current key from page one (see selectType).
        mDynamicBtn.setOnClickListener { selectType("space_search_dynamic") }
        mSpaceBtn.setOnClickListener { selectType("space_search_space") }
        mContentBtn.setOnClickListener { selectType("space_search_content") }

        //空间关注
        adapter.addChildClickViewIds(R.id.fav)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only the R.id.fav child is registered for clicks; the id check guards the cast
                // below.
                if (view.id == R.id.fav) {
                    val data = adapter.data[position] as SpaceHomeSearchItem
                    // 3: 空间
                    if (data.itemType == 3) {
                        val space = data.spaceInfo
                        //关注或取关
                        viewModel.followSpace(space!!.id!!, !space.isFollow)

                        //改变状态
                        space.isFollow = !space.isFollow
                        // Rebinds the row so the toggled follow state shows at once.
                        // showFollowResult rolls the state back through the adapter if the request
                        // reports back.
                        adapter.notifyItemChanged(position)
                        //track
                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                            "Space_all_follow",
                            getString(R.string.track_space_all_follow),
                            "/iCenter/Space/",
                            JsonObject().apply {
                                addProperty("space_id", space.id)
                                // Logged after the flip, so the event records the new follow
                                // state, e.g. true when the space was just followed.
                                addProperty("follow", space.isFollow)
                            }
                        )
                    }
                }
            }

        })

        //点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // itemType picks which nested info object is populated. A type outside 1..4
                // matches no branch and the click does nothing.
                val data = adapter.getItem(position) as SpaceHomeSearchItem
                // 1: @我, 2: 动态, 3: 空间, 4: 内容
                when (data.itemType) {
                    1 -> {
                        // Missing ids fall back to empty strings. commentId alone defaults to "0".
                        ContentDetailActivity.launch(
                            this@SpaceHomeSearchActivity,
                            spaceId = data.spaceAtMeInfo?.spaceId ?: "",
                            contentId = data.spaceAtMeInfo?.contentId ?: "",
                            commentId = data.spaceAtMeInfo?.commentId ?: "0",
                            source = EnumWikiSource.SOURCE_AT_ME
                        )
                        // Marks the mention read after the detail screen is launched.
                        viewModel.readAtMe(data.spaceAtMeInfo?.id ?: "")
                    }
                    2 -> {
                        ContentDetailActivity.launch(
                            this@SpaceHomeSearchActivity,
                            spaceId = data.spaceDynamicInfo?.spaceId ?: "",
                            contentId = data.spaceDynamicInfo?.contentId ?: "",
                            source = EnumWikiSource.SOURCE_DYNAMIC
                        )
                        // Asserts the dynamic info is present; a type-2 item without it throws
                        // here.
                        viewModel.readDynamicInfo(data.spaceDynamicInfo!!)
                    }
                    3 -> {
                        // Space rows open the space detail screen instead of content detail; the
                        // id is asserted non-null.
                        SpaceDetailActivity.start(
                            this@SpaceHomeSearchActivity,
                            data.spaceInfo?.id!!,
                            null,
                            source = "search"
                        )
                    }
                    4 -> {
                        ContentDetailActivity.launch(
                            this@SpaceHomeSearchActivity,
                            spaceId = data.contentInfo?.space_id ?: "",
                            contentId = data.contentInfo?.id ?: "",
                            source = EnumWikiSource.SOURCE_SEARCH
                        )
                    }
                }
            }
        })

        //滑动隐藏键盘
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any vertical movement, up or down, dismisses the soft keyboard.
                if (Math.abs(dy) > 0) {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mSearchView.windowToken, 0)
                }
            }
        })

        //event监听
        val eventObserver = Observer<SpaceEvent> {
            val event = it
            SpaceLogger.logDebug(className, "receive event, type = ${event.type}")
            when (event.type) {
                EnumEventType.SPACE_FOLLOW -> { // 关注状态
                    // Casts the event payload directly. A SPACE_FOLLOW event must carry "spaceId"
                    // as String and "follow" as Boolean, or a ClassCastException is thrown.
                    adapter.updateFollowState(
                        event.data["spaceId"] as String,
                        event.data["follow"] as Boolean
                    )
                }

                EnumEventType.SPACE_UPDATE -> { // 空间信息更新
                    adapter.updateSpaceInfo(event.data["spaceInfo"] as SpaceInfo)
                }

                EnumEventType.SPACE_DISSOLVE, EnumEventType.SPACE_EXIT -> {
                    // Only the space list holds spaces, so other search types ignore dissolve and
                    // exit events.
                    if (type == "space_search_space") {
                        // Rebuilds the list from the adapter's current space items. The departed
                        // space is removed by equality, which drops at most the first matching
                        // entry.
                        val remaining = adapter.data.map {
                            it.spaceInfo
                        }.toMutableList().apply {
                            remove(event.data["spaceInfo"] as SpaceInfo)
                        } as List<SpaceInfo>
                        // The list is cleared and then re-shown in full. Because showSpaceResults
                        // appends, skipping this clear would duplicate every row.
                        adapter.setNewInstance(null)
                        // Goes through the normal result path. With pageNumber at 1 it finishes
                        // the refresh, and if the removed space was the last one the empty state
                        // appears.
                        showSpaceResults(remaining)
                    }
                }
                else -> {}
            }
        }
        LiveEventBus.get<SpaceEvent>(SpaceEvent::class.java).observe(this, eventObserver)

    }

    private fun showAtMeResults(it: List<SpaceAtMeInfo>) {
        //刷新结束
        if (pageNumber == 1)
            // A first page only ever closes the pull-to-refresh header.
            mRefreshLayout.finishRefresh() //finish the refreshing
        else {
            // A later page shorter than pageSize marks the end. For example, 12 results with
            // pageSize 20 stops further load-more, while exactly 20 leaves it enabled.
            if (it.size < pageSize)
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            else
                mRefreshLayout.finishLoadMore()
        }

        // Empty results on a later page keep the existing rows visible; only an empty first page
        // switches to the EMPTY state.
        if (it.isNotEmpty()) {
            //设置layout状态
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

            //组装数据并显示
            adapter.addData(it.map { atme ->
                SpaceHomeSearchItem.createAtItem(atme)
            }.toMutableList())
        } else {
            if (pageNumber == 1)
                mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    /**
     * Same paging and view-state handling as showAtMeResults, wrapping each dynamic as a dynamic
     * item.
     */
    private fun showDynamicResults(it: List<SpaceDynamicInfo>) {
        //刷新结束
        if (pageNumber == 1)
            mRefreshLayout.finishRefresh() //finish the refreshing
        else {
            if (it.size < pageSize)
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            else
                mRefreshLayout.finishLoadMore()
        }

        if (it.isNotEmpty()) {
            //设置layout状态
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

            //组装数据并显示
            adapter.addData(it.map { space ->
                SpaceHomeSearchItem.createDynamicItem(
                    space
                )
            }.toMutableList())
        } else {
            if (pageNumber == 1)
                mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    /**
     * Same handling again for spaces. Load-more is disabled for this type, so in practice
     * pageNumber stays at 1 here unless it was raised under another type.
     */
    private fun showSpaceResults(it: List<SpaceInfo>) {
        //刷新结束
        if (pageNumber == 1)
            mRefreshLayout.finishRefresh() //finish the refreshing
        else {
            if (it.size < pageSize)
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            else
                mRefreshLayout.finishLoadMore()
        }

        if (it.isNotEmpty()) {
            //设置layout状态
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

            //组装数据并显示
            adapter.addData(it.map { space ->
                SpaceHomeSearchItem.createSpaceItem(
                    space
                )
            }.toMutableList())
        } else {
            if (pageNumber == 1)
                mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    /**
     * Same handling for content results, wrapping each as a content item.
     */
    private fun showContentResults(it: List<ContentSearchInfo>) {
        //刷新结束
        if (pageNumber == 1)
            mRefreshLayout.finishRefresh() //finish the refreshing
        else {
            if (it.size < pageSize)
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            else
                mRefreshLayout.finishLoadMore()
        }

        if (it.isNotEmpty()) {
            //设置layout状态
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

            //组装数据并显示
            adapter.addData(it.map { content ->
                SpaceHomeSearchItem.createContentItem(
                    content
                )
            }.toMutableList())
        } else {
            if (pageNumber == 1)
                mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    private fun showMemberCounts(list: List<SpaceMemberCountInfo>) {
        // Feeds per-space member counts into rows already in the adapter; it does not change
        // paging or the view state.
        adapter.updateMemberCounts(list)
    }

    private fun showPageCounts(list: List<SpacePageCountInfo>) {
        // Feeds per-space page counts into existing rows, like showMemberCounts.
        adapter.updatePageCounts(list)
    }

    private fun showFollowResult(result: Pair<String, Boolean>) {
        // Picks a toast by result.second: true shows attention_fail, false shows
        // attention_cancle_fail.
        if (result.second)
            Toast.makeText(this, getString(R.string.attention_fail), Toast.LENGTH_SHORT)
                .show()
        else
            Toast.makeText(
                this,
                getString(R.string.attention_cancle_fail),
                Toast.LENGTH_SHORT
            )
                .show()
        // Writes the opposite of result.second back for space result.first. This undoes the
        // optimistic flip made in the fav click handler.
        adapter.updateFollowState(result.first, !result.second)
    }

    private fun selectType(searchType: String) {
        SpaceLogger.logDebug(className, "selectBtn type:$searchType")
        // Must be assigned before searchKey below, since loadData and the tracking event read
        // type.
        type = searchType

        //刷新
        mRefreshLayout.setEnableLoadMore(!(searchType == "space_search_space"))

        //按钮选中
        mAtBtn.isSelected = (searchType == "space_search_at")
        mDynamicBtn.isSelected = (searchType == "space_search_dynamic")
        mSpaceBtn.isSelected = (searchType == "space_search_space")
        mContentBtn.isSelected = (searchType == "space_search_content")

        //开启搜索
        if (mSearchView.key.isNotEmpty())
            // With an empty key the type switches without a request, and the list keeps whatever
            // was shown before.
            searchKey(mSearchView.key)
    }

    private fun loadData(key: String, offset: Int) {
        SpaceLogger.logDebug(className, "getData key:$key offset:$offset")
        // Called before every request, so a request from a previous key, type or page is cancelled
        // before the next one starts.
        viewModel.cancelAllJobs()
        when (type) {
            "space_search_space" ->
                viewModel.searchMySpace(key)

            "space_search_dynamic" ->
                viewModel.searchDynamic(key, offset, pageSize)

            "space_search_content" ->
                viewModel.searchContent(key, offset, pageSize)

            "space_search_at" ->
                viewModel.searchAtMe(key, offset, pageSize)
        }
    }

    /**
     * Closes the keyboard before finishing, so it does not linger over the previous screen.
     */
    override fun cancel() {
        //关闭键盘
        this.hideInput(mSearchInput)

        finish()
    }

    /**
     * Entry point for a new query, and also used by selectType and the reload buttons. It always
     * starts again from page one.
     */
    override fun searchKey(key: String) {
        SpaceLogger.logDebug(className, "searchKey:$key")

        //搜索后显示顶部按钮
        mBtnLayout.visibility = View.VISIBLE

        //每次搜索时清空数据
        adapter.setNewInstance(null)
        // The adapter gets the key before results arrive, so rows bound from this search already
        // see it.
        adapter.setKeyword(key)

        //设置layout状态
        mMultipleStatusView.viewState = MultiStateView.ViewState.LOADING

        pageNumber = 1
        // Offset 0 pairs with pageNumber 1. onLoadMore derives later offsets from the same
        // counter.
        loadData(key, 0)

        //track - 空间首页搜索
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
            "space_home_search",
            getString(R.string.track_space_home_search),
            "/iCenter/Space/",
            JsonObject().apply {
                addProperty("type", type)
                addProperty("key", key)
            }
        )
    }

    /**
     * Called when the query is cleared. It returns the screen to its idle state without issuing a
     * request.
     */
    override fun searchKeyEmpty() {
        //结束刷新
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()

        //隐藏顶部按钮
        mBtnLayout.visibility = View.GONE

        //清空数据
        adapter.setNewInstance(null)
        adapter.setKeyword("")
        // Switches to CONTENT with an empty list, so neither the empty view nor the loading view
        // shows.
        mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

        // Cancels jobs so results for the old key cannot repopulate the cleared list.
        viewModel.cancelAllJobs()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        SpaceLogger.logDebug(className, "onRefresh key:${mSearchView.key}")
        // Reset before the key check, so even an empty-key refresh leaves paging at page one.
        pageNumber = 1
        if (mSearchView.key.isNotEmpty()) {
            // Cleared before reloading because the show methods only append.
            adapter.setNewInstance(null)
            loadData(mSearchView.key, 0)
        } else
            mRefreshLayout.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances first, then converts to an offset. For example, pageNumber 3 with pageSize 20
        // requests offset 40.
        pageNumber++
        loadData(mSearchView.key, (pageNumber - 1) * pageSize)
    }

    /**
     * Shows the service-error layout; the trailing true also switches the view to the ERROR state.
     */
    override fun showErrorToast() {
        //响应服务错误
        mMultipleStatusView.setViewForState(
            R.layout.layout_space_error_view,
            MultiStateView.ViewState.ERROR,
            true
        )

        // The reload listener is attached to the freshly set error view. It retries only when a
        // key is present.
        mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
            ?.findViewById<TextView>(R.id.mReload)
            ?.setOnClickListener {
                if (mSearchView.key.isNotEmpty())
                    searchKey(mSearchView.key)
            }
    }

    override fun showFailureToast() {
        // A missing service or a null active network both count as disconnected.
        val connected = (getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
        if (connected) {
            // When connected, the failure is shown as a poor-network view with a reload button
            // wired like the error view.
            mMultipleStatusView.setViewForState(
                R.layout.layout_space_net_poor_view,
                MultiStateView.ViewState.ERROR,
                true
            )
            mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
                ?.findViewById<TextView>(R.id.mReload)
                ?.setOnClickListener {
                    if (mSearchView.key.isNotEmpty())
                        searchKey(mSearchView.key)
                }
        } else {
            // When disconnected, the unavailable view is shown with no reload listener; the user
            // must search or refresh again.
            mMultipleStatusView.setViewForState(
                R.layout.layout_space_net_unvailable_view,
                MultiStateView.ViewState.ERROR,
                true
            )
        }
    }

    /**
     * Does nothing here; loading is shown only through the LOADING state that searchKey sets on
     * mMultipleStatusView.
     */
    override fun showLoading() {}

    override fun hideLoading() {}

    companion object

}
