/*
 * Shows a paged list of visit records in a pull-to-refresh list, and opens the matching content
 * when a row is tapped. The base list fragment asks for pages through requestData. The view
 * model's visitListLiveData delivers each result to the shared dataObserver. Staleness is tracked
 * under the key "space_home_visit": autoRefreshIfStale reads the time stored under it, and
 * onRefreshed rewrites it. initListeners relies on mAdapter, so initData must already have
 * assigned it.
 */
package cn.com.talletia.app.space.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceVisitInfo
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.adapter.SpaceHomeVisitAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeVisitViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import com.google.gson.JsonObject
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.common_refresh_recyclerview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SpaceHomeVisitFragment : BaseListVMFragment<SpaceVisitInfo>(), SpaceTabRefreshable {
    private val viewModel: SpaceHomeVisitViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = viewModel

    override fun initView() {
        super.initView()
        // Set after super.initView so this value wins over any base default, and requestData uses
        // it both as the limit and as the multiplier for the offset.
        pageSize = 20
    }

    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is built over the base class's items list, so it shows the rows the base
        // class collects.
        mAdapter = SpaceHomeVisitAdapter(R.layout.item_space_visit, items)
        mRecyclerView.adapter = mAdapter
    }

    override fun initListeners() {
        // The fragment is the lifecycle owner, so results reach dataObserver only while the
        // fragment is active.
        viewModel.visitListLiveData.observe(this, dataObserver)
        //列表项点击跳转到对应文章
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = (adapter.getItem(position) as SpaceVisitInfo)
            context?.let {
                // Both ids must be non-null, because the !! operator throws a NullPointerException
                // for a null id.
                ContentDetailActivity.launch(
                    it,
                    bean.spaceId!!,
                    bean.contentId!!,
                    source = EnumWikiSource.SOURCE_VISIT
                )
            }

            TrackAgentManager.getInstance()?.let {
                it.addWithCustomDataTrackAgent("space_visited_click",getString(R.string.track_space_visit_click),"/iCenter/Space/", JsonObject().apply {
                    addProperty("space_id",bean.spaceId)
                    addProperty("content_id",bean.contentId)
                    // The index is the 1-based row number, so a tap on the first row sends 1.
                    addProperty("index",position+1)
                })
            }
        }
    }

    override fun loadData() {
        // Initial loading goes through the same empty-or-stale check as a tab switch, so data
        // shown less than ten minutes ago is not fetched again.
        autoRefreshIfStale()
    }

    override fun requestData() {
        // page is a 1-based page number and turned into a row offset, e.g.
        // page 3 with 20 rows per page asks for rows 40 to 59.
        viewModel.getVisitInfo((page-1) * pageSize, pageSize)
    }

    override fun onRefreshed() {
        // Stamps the current time under the key that autoRefreshIfStale checks, which starts a new
        // ten-minute window.
        markUpdated("space_home_visit")
    }

    override fun showEmptyView() {
        mMultipleStatusView.setViewForState(
            R.layout.layout_space_empty_view,
            MultiStateView.ViewState.EMPTY, true
        )
    }

    override fun autoRefreshIfStale() {
        mRefreshLayout?.let {
            // Acts only when the layout is idle, so no second refresh starts while a refresh or
            // load is still running.
            if (mRefreshLayout.state == RefreshState.None) {
                SpaceLogger.logDebug(
                    TAG,
                    "switchTab type:space_home_visit"
                )
                // 列表为空或数据过期时自动刷新
                if (mAdapter.data.isEmpty() || isUpdateExpired(
                        "space_home_visit"
                    )
                ) {
                    mRecyclerView.scrollToPosition(0)
                    mRefreshLayout.autoRefresh()
                }

                // The enter event is logged on every idle check, even when no refresh is started.
                TrackAgentManager.getInstance()?.let {
                    it.addWithCustomDataTrackAgent("space_visited_enter",getString(R.string.track_space_visit_enter),"/iCenter/Space/")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
