/*
 * Shows a paged list of SpaceDynamicInfo entries in a pull-to-refresh list. Pages are fetched
 * through SpaceHomeDynamicViewModel, and its results go to the base class's dataObserver. A
 * refresh starts from autoRefreshIfStale, which runs on first load and on tab switch, only when
 * the refresh layout is idle and the list is empty or the "space_home_dynamic" key is expired;
 * onRefreshed stamps that same key. SpaceEvent broadcasts about follows or content changes also
 * scroll to the top and refresh. Tapping a row marks it read, opens its content detail screen and
 * sends a tracking event.
 */
package cn.com.talletia.app.space.ui.fragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceMimeActivity
import cn.com.talletia.app.space.ui.adapter.SpaceHomeDynamicAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeDynamicViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 动态列表页
 */
class SpaceHomeDynamicFragment : BaseListVMFragment<SpaceDynamicInfo>(), SpaceTabRefreshable  {

    private val viewModel: SpaceHomeDynamicViewModel by viewModel()
    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun initView() {
        super.initView()
        // The tips banner appears only while isTipNotShown returns true for this key, and the
        // close button in initListeners records the same key.
        if(isTipNotShown("space_home_dynamic")){
            requireView().findViewById<View>(R.id.mTipsLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTips).text=getString(R.string.space_dynamic_tips)
        }
        // requestData uses this as both page length and offset step, so page 1 asks for offset 0
        // and page 3 for offset 40.
        pageSize = 20
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        mAdapter = SpaceHomeDynamicAdapter(R.layout.item_space_message, items)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initListeners() {
        // With this fragment as the lifecycle owner, results are delivered only while it is
        // active.
        viewModel.dynamicInfos.observe(this, dataObserver)
        requireView().findViewById<ImageView>(R.id.mTipsCancel).setOnClickListener {
            requireView().findViewById<View>(R.id.mTipsLayout).visibility = View.GONE
            markTipShown("space_home_dynamic")
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SpaceDynamicInfo
            // The read flag is set locally and the row redrawn before readDynamicInfo is called,
            // so an item already read is not reported again.
            if(!item.isRead){
                item.isRead = true
                mAdapter.notifyItemChanged(position)
                viewModel.readDynamicInfo(item)
            }
            context?.run {
                // spaceId and contentId must be non-null here, because the !! operators throw
                // otherwise.
                ContentDetailActivity.launch(this, item.spaceId!!, contentId = item.contentId!!, source =EnumWikiSource.SOURCE_DYNAMIC)
            }

            TrackAgentManager.getInstance()?.run {
                val trackName = getString(R.string.track_space_dynamic_click)
                val data = JsonObject()
                data.addProperty("space_id", item.spaceId)
                data.addProperty("content_id", item.contentId)
                // The tracked index is one-based, so position 0 is sent as 1.
                data.addProperty("index", position+1)
                addWithCustomDataTrackAgent("space_dynamic_click",trackName,"/iCenter/Space/", data)
            }
        }
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> {
            // Events that arrive before isLoaded() returns true are dropped, so no refresh starts
            // before the first load.
            if (!isLoaded()) return@Observer
            SpaceLogger.logDebug(TAG, "receive event, type = ${it.type}")
            when (it.type) {
                // Only these four event types reset the list, and any other type is ignored.
                EnumEventType.SPACE_FOLLOW, EnumEventType.CONTENT_CREATE, EnumEventType.CONTENT_DELETE, EnumEventType.CONTENT_UPDATE -> {
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                }
                else -> {}
            }
        })

    }
    override fun loadData() {
        // The first load goes through autoRefreshIfStale so it obeys the same idle-state check.
        autoRefreshIfStale()
    }
    override fun requestData()  = viewModel.getDynamicInfo((page - 1) * pageSize,pageSize)

    override fun onRefreshed() {
        // This key must match the one passed to isUpdateExpired in autoRefreshIfStale.
        markUpdated("space_home_dynamic")
    }

    override fun showEmptyView(){
        requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView)
            .setViewForState(R.layout.layout_dynamic_empty_view, MultiStateView.ViewState.EMPTY, true)
        // The safe calls bind nothing if the empty view or its button is absent.
        requireView().findViewById<MultiStateView>(R.id.mMultipleStatusView).getView(MultiStateView.ViewState.EMPTY)?.findViewById<Button>(R.id.mFollowBtn)?.setOnClickListener{
            context?.apply { SpaceMimeActivity.start(this, "space_mime_member") }
        }
    }

    /**
     * 切换Tab触发刷新
     */
    override fun autoRefreshIfStale() {
        val autoRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // The safe call on view makes this a no-op when no view exists, and a refresh already in
        // progress skips it because the state must be None.
        if (autoRefreshLayout != null && autoRefreshLayout.state == RefreshState.None) {
            SpaceLogger.logDebug(TAG, "switchTab type:space_home_dynamic")
            // An empty list always reloads; a filled one reloads only when isUpdateExpired returns
            // true for the key that onRefreshed stamps.
            if (mAdapter.data.isEmpty() || isUpdateExpired("space_home_dynamic")) {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
            }
            // The enter event is sent on every idle call, whether or not a refresh started.
            TrackAgentManager.getInstance()?.run {
                val trackName = getString(R.string.track_space_dynamic_enter)
                this.addWithCustomDataTrackAgent("space_dynamic_enter", trackName,"/iCenter/Space/")
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
