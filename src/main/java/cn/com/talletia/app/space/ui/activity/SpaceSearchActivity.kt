/*
 * Runs a screen that searches spaces and shows the matches in a list. Each submitted keyword
 * clears the list, cancels running view-model jobs and starts a new search. The space list, member
 * counts, page counts and failed follow requests come back through view-model streams observed in
 * initListeners. The adapter holds the shown rows, and count results, follow toggles and space
 * events posted on the event bus by other screens update it in place. A multi-state view switches
 * between loading, content, empty and error layouts, and mAdapter is lateinit, so initViews must
 * run before initListeners uses it.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.SpaceSearchAdapter
import cn.com.talletia.app.space.ui.view.CommonSearchView
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceSearchViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.watermark.IWatermark
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.activity_space_mime_search.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.abs

/**
 * 搜索空间 页面
 *
 */
class SpaceSearchActivity : BaseVMActivity(), CommonSearchView.OnCommonSearchListener, IWatermark {

    /**
     * Created on first access, so getViewModel() and every observer share this one instance.
     */
    private val viewModel: SpaceSearchViewModel by lazy {
        getViewModel<SpaceSearchViewModel>()
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_mime_search
    }


    /**
     * Assigned only in initViews; reading it before then throws because it is lateinit.
     */
    private lateinit var mAdapter: SpaceSearchAdapter

    companion object {
        /**
         * 跳转界面
         */
        fun start(context: Context) {
            val intent = Intent(context, SpaceSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {}

    override fun initViews() {
        // Starts with no rows; they arrive later through setNewInstance in applySpaceList.
        mAdapter = SpaceSearchAdapter(R.layout.item_space_mime, null)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    fun initListener() {}

    override fun initListeners() {
        //搜索空间列表
        viewModel.spaceList.observe(this) { it?.let { applySpaceList(it) } }
        //成员数量
        viewModel.memberCountList.observe(this) { it?.let { applyMemberCounts(it) } }
        //主题数量
        viewModel.pageCountList.observe(this) { it?.let { applyPageCounts(it) } }
        //关注失败提示
        viewModel.followState.observe(this){it?.let { showFollowResult(it) }}

        // The activity itself handles the search view's search, empty-key, cancel and error
        // callbacks.
        mSearchView.setOnSearchListener(this)

        //点击添加 空间关注
        mAdapter.addChildClickViewIds(R.id.fav)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.fav) {
                val item = adapter.data[position] as SpaceInfo
                // The request asks for the opposite of the current state, and the row flips at
                // once without waiting for a reply; a failure reaches showFollowResult, which
                // flips it back. A null id makes the !! throw.
                viewModel.followSpace(item.id!!, !item.isFollow)
                item.isFollow = !item.isFollow
                adapter.notifyItemChanged(position)
                //关注埋点
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "Space_all_follow",
                    getString(R.string.track_space_all_follow), "/iCenter/Space/",
                    JsonObject().apply {
                        addProperty("space_id", item.id)
                        // Added after the flip, so this holds the new state, e.g. true right after
                        // an unfollowed space is followed.
                        addProperty("follow",item.isFollow)
                    })
            }
        }

        //搜索列表背景点击 进入详情
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SpaceInfo
            SpaceDetailActivity.start(this, item.id!!,null, "search")
        }

        //上下滚动隐藏键盘
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any vertical movement, up or down, hides the keyboard; purely horizontal scrolls
                // leave it open.
                if (abs(dy) > 0) {
                    val searchView: View = this@SpaceSearchActivity.mSearchView
                    val imm = this@SpaceSearchActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchView.windowToken, 0)
                }
            }
        })



        //更多 修改空间信息 退出
        LiveEventBus.get(SpaceEvent::class.java).observe(this) { event ->
            SpaceLogger.logDebug(className, "receive event, type = ${event.type}")
            when (event.type) {
                EnumEventType.SPACE_FOLLOW -> {
                    // The payload map is cast without checks, so a missing key or a value of
                    // another type throws here.
                    val spaceId = event.data["spaceId"] as String
                    val follow = event.data["follow"] as Boolean
                    mAdapter!!.updateFollowState(spaceId, follow)
                }
                EnumEventType.SPACE_UPDATE -> {
                    mAdapter!!.updateSpaceInfo(event.data["spaceInfo"] as SpaceInfo)
                }
                EnumEventType.SPACE_EXIT, EnumEventType.SPACE_DISSOLVE -> {
                    val list = mAdapter!!.data
                    // Removal needs the event's SpaceInfo to equal a listed item; if none matches,
                    // nothing is removed but the whole list is still redrawn.
                    list.remove(event.data["spaceInfo"] as SpaceInfo)
                    mAdapter!!.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 空间列表数据
     */
    private fun applySpaceList(list: List<SpaceInfo>) {
        if (list.isNullOrEmpty().not()) {
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
            // The cast assumes the list is mutable, because the adapter keeps it as its data and
            // the exit/dissolve branch later removes from it.
            mAdapter.setNewInstance(list as MutableList<SpaceInfo>)
        } else {
            // Only the state changes here; the rows were already cleared by searchKey before the
            // search started.
            mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    /**
     * 成员数量
     */
    private fun applyMemberCounts(list: List<SpaceMemberCountInfo>) {
        mAdapter.updateMemberCounts(list)

    }

    /**
     * 主题 数量
     */
    private fun applyPageCounts(list: List<SpacePageCountInfo>) {
        mAdapter.updatePageCounts(list)
    }

    /**
     * pair.first is the space id and pair.second the follow state that was requested, so true
     * picks the follow-failure message and false the unfollow-failure message.
     */
    private fun showFollowResult(pair: Pair<String, Boolean>) {
        if (pair.second) {
            Toast.makeText(this, this.getString(R.string.attention_fail), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, this.getString(R.string.attention_cancle_fail), Toast.LENGTH_SHORT).show()
        }
        // Reverts the flip made in the click handler by restoring the state opposite to the one
        // requested.
        mAdapter!!.updateFollowState(pair.first, !pair.second)
    }


    /**
     * The keyboard is hidden before the screen closes.
     */
    override fun cancel() {
        hideInput(this.mSearchInput)
        finish()
    }

    /**
     * Cancelling older jobs before the new search starts keeps a slower earlier search from
     * filling the list after this one; the list is then cleared and the keyword passed to the
     * adapter.
     */
    override fun searchKey(key: String) {
        mMultipleStatusView.viewState = MultiStateView.ViewState.LOADING
        viewModel.cancelAllJobs()
        viewModel.searchMySpace(key)
        mAdapter.setNewInstance(null)
        mAdapter.setKeyword(key)
    }

    /**
     * Clearing the key shows an empty content state rather than the empty-result layout, and stops
     * any search still running.
     */
    override fun searchKeyEmpty() {
        viewModel.cancelAllJobs()
        mAdapter.setNewInstance(null)
        mAdapter.setKeyword("")
        mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
    }

    override fun showErrorToast() {
        // The error layout is set again on each call, and its retry button reruns the search only
        // when the search view's key is not empty.
        mMultipleStatusView.setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)
        val view = mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
        val tvTryAgain = view?.findViewById<TextView>(R.id.mReload)
        tvTryAgain?.setOnClickListener {
            if (mSearchView.key.isNotEmpty()) {
                searchKey(mSearchView.key)
            }
        }
    }

    override fun showFailureToast() {
        // With a connection the poor-network layout with a retry button is shown; without one the
        // unavailable layout is shown, and this method gives it no retry action.
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = cm?.activeNetworkInfo
        val isConnected = activeNetwork?.isConnected ?: false
        if (isConnected) {
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)
            val view = mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
            val tvTryAgain = view?.findViewById<TextView>(R.id.mReload)
            tvTryAgain?.setOnClickListener {
                if (mSearchView.key.isNotEmpty()) {
                    searchKey(mSearchView.key)
                }
            }
        } else {
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)
        }
    }

}
