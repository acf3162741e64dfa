/*
 * Shows one of three lists of spaces: followed, managed or joined. The list is picked by the
 * "target" string that newInstance puts in the arguments. initView reads that string into type and
 * routes the view model's list LiveData into the base class's dataObserver. requestData then asks
 * the view model for the matching list, using offset paging for the managed and joined lists.
 * Clicks flip follow state at once or open a space, sending a tracking event either way. Bus
 * events either reload the list or patch single rows through SpaceMimeAdapter. autoRefreshIfStale
 * reloads when the list is empty or its per-type key has expired, and onRefreshed renews that key.
 */
package cn.com.talletia.app.space.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceFollowSortActivity
import cn.com.talletia.app.space.ui.adapter.SpaceMimeAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMimeViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.extension.otherwise
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.fragment_space_mime.*
import org.jetbrains.anko.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * desc : 个人空间列表页面
 */
class SpaceMimeFragment : BaseListVMFragment<SpaceInfo>(), SpaceTabRefreshable {

    companion object Factory {

        /**
         * Only "space_mime_follow", "space_mime_manager" and "space_mime_member" are matched
         * later; any other string gives a fragment whose list has no data source.
         */
        fun newInstance(type : String) : SpaceMimeFragment {
            val fragment = SpaceMimeFragment()
            val bundle = Bundle()
            bundle.putString("target", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException. It
     * selects the data source, the paging mode, the tracking names and which bus events reload the
     * list.
     */
    private lateinit var type : String

    private val viewModel: SpaceMimeViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.fragment_space_mime

    /**
     * Every later cast of mAdapter to SpaceMimeAdapter depends on the adapter created here.
     */
    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SpaceMimeAdapter(R.layout.item_space_mime, items)
        mRecyclerView.adapter = mAdapter
    }

    override fun initView() {
        super.initView()
        // A missing argument becomes "", which matches no branch below, so no list LiveData is
        // observed.
        type = arguments?.getString("target") ?: ""
        SpaceLogger.logDebug(TAG, "type:$type")
        when (type) {
            "space_mime_follow" -> {
                // Both follow sources feed the same observer, and load-more is off because
                // getMyFollowSpace takes no offset and returns the whole list in one call.
                viewModel.getFollowSpaces.observe(this, dataObserver)
                viewModel.getFollowedSpaces.observe(this, dataObserver)
                // When getLoadSuccess emits true, the recommend header shows and sorting is
                // hidden; when it emits false, the reverse happens.
                viewModel.getLoadSuccess.observe(this) {
                    it.ifTrue {
                        mRecommendHeader.visibility = View.VISIBLE
                        mSortBtn.visibility = View.GONE
                    }.otherwise {
                        mRecommendHeader.visibility = View.GONE
                        mSortBtn.visibility = View.VISIBLE
                    }
                }
                mRefreshLayout.setEnableLoadMore(false)
            }

            "space_mime_manager" -> {
                // The managed and joined lists page, so load-more is on and requestData passes an
                // offset.
                viewModel.getManagerSpaces.observe(this, dataObserver)
                mSortBtn.visibility = View.GONE
                mRefreshLayout.setEnableLoadMore(true)
            }

            "space_mime_member" -> {
                viewModel.getMemberSpaces.observe(this, dataObserver)
                mSortBtn.visibility = View.GONE
                mRefreshLayout.setEnableLoadMore(true)
            }
        }
    }

    override fun initListeners() {
        // The counts and follow-result streams are observed for every type, and null emissions are
        // skipped.
        viewModel.getMemberCounts.observe(this, {
            it?.let {
                showMemberCounts(it)
            }
        })

        viewModel.getPageCounts.observe(this, {
            it?.let {
                showPageCounts(it)
            }
        })

        viewModel.getFollowStates.observe(this, {
            it?.let {
                showFollowResult(it)
            }
        })

        // The toggle is optimistic: the request carries the new state, and the row is flipped and
        // redrawn before any reply. showFollowResult undoes the flip if the request fails. A null
        // id throws at the !! before anything changes.
        mAdapter.addChildClickViewIds(R.id.fav)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.fav) {  // 关注或取消关注
                val spaceInfo = baseQuickAdapter.data[position] as SpaceInfo
                viewModel.followSpace(type, spaceInfo.id!!, !(spaceInfo.isFollow))
                spaceInfo.isFollow = !spaceInfo.isFollow
                baseQuickAdapter.notifyItemChanged(position)
                // isFollow has already been flipped here, so the event records the state the user
                // asked for.
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                        "Space_all_follow",
                        this.getString(cn.com.talletia.app.space.R.string.track_space_all_follow),
                        "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceInfo.id)
                            addProperty("follow", spaceInfo.isFollow)
                        }
                )
            }
        }


        mAdapter.setOnItemClickListener { adapter, _, position ->
            val spaceInfo = adapter.getItem(position) as SpaceInfo
            context?.let { context ->
                var source = "myFollow_list"
                when (type) {
                    "space_mime_follow" -> {
                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                                "space_my_follow_click",
                                this.getString(cn.com.talletia.app.space.R.string.track_space_my_follow_click),
                                "/iCenter/Space/",
                                JsonObject().apply {
                                    addProperty("space_id", spaceInfo.id)
                                    // The index is 1-based, so tapping the first row sends 1.
                                    addProperty("index", position + 1)
                                }
                        )
                    }
                    "space_mime_manager" -> {
                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("space_my_manager_click",
                                this.getString(cn.com.talletia.app.space.R.string.track_space_my_manager_click),
                                "/iCenter/Space/",
                                JsonObject().apply {
                                    addProperty("space_id", spaceInfo.id)
                                    addProperty("index", position + 1)
                                }
                        )
                        source = "myManager"
                    }
                    "space_mime_member" -> {
                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                                "space_my_member_click",
                                this.getString(cn.com.talletia.app.space.R.string.track_space_my_member_click),
                                "/iCenter/Space/",
                                JsonObject().apply {
                                    addProperty("space_id", spaceInfo.id)
                                    addProperty("index", position + 1)
                                }
                        )
                        source = "myMember"
                    }
                }
                SpaceDetailActivity.start(context, spaceInfo.id!!, null, source)

            }
        }

        // Only rows still marked as followed go to the sort screen, so a row the user just
        // unfollowed is left out; if no rows remain, nothing opens.
        mSortBtn.setOnClickListener {
            if (type == "space_mime_follow") {
                val list = mAdapter.data.filter { it.isFollow }
                if (list.isNotEmpty()) {
                    context?.let {
                        SpaceFollowSortActivity.start(it, list)
                    }
                }
            }
        }
        LiveEventBus
            .get(SpaceEvent::class.java).observe(this) {
                // Events that arrive while isLoaded() is false are dropped without touching the
                // list.
                if(!isLoaded())
                    return@observe
                SpaceLogger.logDebug(
                    TAG,
                    "$type receive event, type = ${it.type}"
                )
                when(it.type){
                    EnumEventType.SPACE_FOLLOW -> {
                        // On the follow tab, a change from any other source alters which spaces
                        // belong in the list, so the list reloads. A change sent from the follow
                        // tab itself, or one seen on the manager or member tab, only patches that
                        // row's flag. The data map must hold a String spaceId and a Boolean
                        // follow, or the casts throw.
                        val source = it.data["source"] as String?
                        if(type == "space_mime_follow" && source != "space_mime_follow"){
                            mRecyclerView.scrollToPosition(0)
                            mRefreshLayout.autoRefresh()
                        }else{ // 只更新关注状态不刷新列表
                            (mAdapter as SpaceMimeAdapter).updateFollowState(
                                it.data["spaceId"] as String,
                                it.data["follow"] as Boolean
                            )
                        }
                    }
                    // A new space reloads the manager and member lists but not the follow list;
                    // SPACE_SORT below reloads only the follow list.
                    EnumEventType.SPACE_CREATE -> {
                        if(type != "space_mime_follow"){
                            mRecyclerView.scrollToPosition(0)
                            mRefreshLayout.autoRefresh()
                        }
                    }
                    EnumEventType.SPACE_SORT -> {
                        if(type == "space_mime_follow"){
                            mRecyclerView.scrollToPosition(0)
                            mRefreshLayout.autoRefresh()
                        }
                    }
                    // An update patches the matching row on every tab without reloading.
                    EnumEventType.SPACE_UPDATE -> {
                        (mAdapter as SpaceMimeAdapter).updateSpaceInfo(it.data["spaceInfo"] as SpaceInfo)
                    }
                    else -> {}
                }

            }
    }

    /**
     * The first load and a tab switch share one path, so both pass the same idle and staleness
     * checks.
     */
    override fun loadData() {
        autoRefreshIfStale()
    }

    private fun showMemberCounts(list: List<SpaceMemberCountInfo>) {
        (mAdapter as SpaceMimeAdapter).updateMemberCounts(list)
    }

    private fun showPageCounts(list: List<SpacePageCountInfo>) {
        (mAdapter as SpaceMimeAdapter).updatePageCounts(list)
    }

    /**
     * Each emission is handled as a failed request, and second holds the state that was asked for.
     * For example, ("a", true) toasts attention_fail and sets row "a" back to unfollowed. ("a",
     * false) toasts attention_cancle_fail and sets it back to followed.
     */
    private fun showFollowResult(followResult: Pair<String, Boolean>) {
        if (followResult.second) {
            context?.toast(getString(cn.com.talletia.app.space.R.string.attention_fail))
        } else {
            context?.toast(getString(cn.com.talletia.app.space.R.string.attention_cancle_fail))
        }
        (mAdapter as SpaceMimeAdapter).updateFollowState(followResult.first, !followResult.second)
    }

    /**
     * The offset comes from a 1-based page. Page 1 gives offset 0; page 3 with pageSize 20 gives
     * offset 40. An unmatched type requests nothing.
     */
    override fun requestData() {
        when (type) {
            "space_mime_follow" -> viewModel.getMyFollowSpace()

            "space_mime_manager" -> viewModel.getMyManagerSpace(
                    (page - 1) * pageSize,
                    pageSize
            )

            "space_mime_member" -> viewModel.getMyMemberSpace(
                    (page - 1) * pageSize,
                    pageSize
            )
        }

    }

    /**
     * Stores the refresh under this type's key, which isUpdateExpired checks later in
     * autoRefreshIfStale.
     */
    override fun onRefreshed() {
        markUpdated(type)
    }

    override fun showEmptyView() {
        // The empty state uses the space empty layout in place of the base class's default.
        mMultipleStatusView.setViewForState(
                R.layout.layout_space_empty_view,
                MultiStateView.ViewState.EMPTY,
                true
        )
    }

    override fun autoRefreshIfStale() {
        // The null check guards the case where the view isn't built yet. Requiring
        // RefreshState.None keeps a second refresh from starting over one that is running.
        if (null != mRefreshLayout && mRefreshLayout.state == RefreshState.None) {
            SpaceLogger.logDebug(TAG, "switchTab type:$type")
            // An empty list always reloads. A filled list reloads only when the key for this type
            // has expired; markUpdated(type) is called after each refresh.
            if (mAdapter.data.isEmpty()) {
                mRecyclerView.scrollToPosition(0)
                mRefreshLayout.autoRefresh()
            } else {
                if (isUpdateExpired(type)) {
                    mRecyclerView.scrollToPosition(0)
                    mRefreshLayout.autoRefresh()
                }
            }
            // The enter event is sent on every idle call, whether or not a reload started.
            loadData2()
        }
    }
    /**
     * Sends one enter-tracking event for the current type; "" and unmatched types send nothing.
     */
    private fun loadData2(){
        when (type) {
            "space_mime_follow" -> TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "space_my_follow_enter",
                    this.getString(cn.com.talletia.app.space.R.string.track_space_my_follow_enter),
                    "/iCenter/Space/"
            )
            "space_mime_member" -> TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "space_my_member_enter",
                    this.getString(cn.com.talletia.app.space.R.string.track_space_my_member_enter),
                    "/iCenter/Space/"
            )
            "space_mime_manager" -> TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "space_my_manager_enter",
                    this.getString(cn.com.talletia.app.space.R.string.track_space_my_manager_enter),
                    "/iCenter/Space/"
            )
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
