/*
 * Shows a paged list of SpaceEditInfo entries, fetched through SpaceHomeEditViewModel and
 * delivered to the base class's dataObserver. autoRefreshIfStale, used on first load and on tab
 * switch, refreshes only an idle layout whose list is empty or whose "space_home_edit" key is
 * expired; onRefreshed stamps that key. Tapping a row opens its content detail screen with the
 * edit source and sends a tracking event.
 */
package cn.com.talletia.app.space.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceEditInfo
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.adapter.SpaceHomeEditAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeEditViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import com.google.gson.JsonObject
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 由我编辑列表页
 */
class SpaceHomeEditFragment : BaseListVMFragment<SpaceEditInfo>(), SpaceTabRefreshable {
    private val viewModel: SpaceHomeEditViewModel by viewModel()
    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun initView() {
        super.initView()
        // requestData uses this as the page length and offset step, so page 2 requests offset 20.
        pageSize = 20
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        mAdapter = SpaceHomeEditAdapter(R.layout.item_space_edit, items)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initListeners() {
        // With this fragment as the lifecycle owner, delivery stops once it is destroyed.
        viewModel.editInfos.observe(this, dataObserver)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SpaceEditInfo
            context?.run {
               // Both ids must be non-null, because !! throws otherwise.
               ContentDetailActivity.launch(this, item.spaceId!! , contentId= item.contentId!!, source=EnumWikiSource.SOURCE_EDIT)
            }

            TrackAgentManager.getInstance()?.run {
                val trackName = getString(R.string.track_space_edit_click)
                val data = JsonObject()
                data.addProperty("space_id", item.spaceId)
                data.addProperty("content_id", item.contentId)
                // The tracked index is one-based, so the first row is sent as 1.
                data.addProperty("index", position+1)
                addWithCustomDataTrackAgent("space_edited_click",trackName,"/iCenter/Space/", data)
            }
        }
    }
    override fun loadData() {
        // The first load goes through autoRefreshIfStale so it obeys the same idle-state check.
        autoRefreshIfStale()
    }
    /**
     * This turns the one-based page into an item offset: (page - 1) * pageSize.
     */
    override fun requestData() = viewModel.getEditInfo((page - 1) * pageSize,pageSize)

    override fun onRefreshed() {
        // This key must match the one passed to isUpdateExpired in autoRefreshIfStale.
        markUpdated("space_home_edit")
    }

    override fun showEmptyView(){
        // This empty layout has no follow button to bind.
        requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView)
            .setViewForState(R.layout.layout_space_empty_view, MultiStateView.ViewState.EMPTY, true)
    }

    /**
     * 切换Tab触发刷新
     */
    override fun autoRefreshIfStale() {
        val autoRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // With no view, or a refresh that is not idle, nothing happens, and no tracking event is
        // sent either.
        if (autoRefreshLayout != null && autoRefreshLayout.state == RefreshState.None) {
            SpaceLogger.logDebug(TAG, "switchTab type:space_home_edit")
            // A refresh always starts for an empty list, and otherwise only when the key has
            // expired.
            if (mAdapter.data.isEmpty() || isUpdateExpired("space_home_edit")) {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            }
            // The enter event is sent whenever the layout was idle, even if no refresh started.
            TrackAgentManager.getInstance()?.run {
                val trackName = getString(R.string.track_space_edit_enter)
                this.addWithCustomDataTrackAgent("space_edited_enter", trackName,"/iCenter/Space/")
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
