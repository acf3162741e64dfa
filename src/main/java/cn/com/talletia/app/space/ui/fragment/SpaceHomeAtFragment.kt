/*
 * Shows a paged list of messages that @-mention the user, loaded through SpaceHomeAtViewModel and
 * drawn by SpaceHomeAtAdapter. requestData asks the view model for one page by offset, and the
 * view model's atMeInfos data comes back through dataObserver, which initListeners registers.
 * Tapping a row marks it read on screen and on the server, opens the content detail and logs a
 * click event. The key "space_home_at" tracks both whether the tip bar was dismissed and when the
 * list was last refreshed, which lets autoRefreshIfStale reload an empty or outdated list when the
 * tab is entered.
 */
package cn.com.talletia.app.space.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.adapter.SpaceHomeAtAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeAtViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import com.google.gson.JsonObject
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.common_refresh_recyclerview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *
 * describe：全部@的消息界面
 *
 */
class SpaceHomeAtFragment : BaseListVMFragment<SpaceAtMeInfo>(), SpaceTabRefreshable {



    /**
     * 局部ViewModel
     */
    private val viewModel: SpaceHomeAtViewModel by viewModel()

    /**
     * Gives the base list fragment this fragment's own view model.
     */
    override fun getViewModel(): BaseViewModel = viewModel


    override fun initView() {
        super.initView()
        // 提示栏
        if (isTipNotShown("space_home_at")) {
            mTipsLayout.visibility = View.VISIBLE
            mTips.text = getString(R.string.space_at_tips)
        }
        // requestData multiplies by pageSize to get the offset, so the size must be set here
        // before any page is requested.
        pageSize = 20
    }

    /**
     * 设置@消息列表
     */
    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is built over the shared items list, so pages loaded by the base class show
        // up in this adapter.
        mAdapter = SpaceHomeAtAdapter(R.layout.item_space_at_me, items)
        mRecyclerView.adapter = mAdapter
    }

    override fun initListeners() {
        // mAdapter must already exist from initData, because the click listener below is attached
        // to it.
        viewModel.atMeInfos.observe(this, dataObserver)

        mTipsCancel.setOnClickListener {
            mTipsLayout.visibility = View.GONE
            markTipShown("space_home_at")
        }
        // The lambda's adapter parameter is the clicked adapter; mAdapter is the fragment's own.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val itemInfo = adapter.getItem(position) as SpaceAtMeInfo
            //如果消息为为未读状态，需要将其置为已读并进行数量通知
            if (!itemInfo.isRead) {
                // The row is marked read and redrawn at once, before the server call that follows,
                // so the unread mark clears without waiting for a reload.
                itemInfo.isRead = true
                mAdapter.notifyItemChanged(position)
                viewModel.readAtMeInfo(itemInfo.id!!)
            }
            // Nothing opens if the fragment is not attached to a context, but the click event is
            // still logged.
            context?.let {
                //跳转详情
                ContentDetailActivity.launch(
                    it, itemInfo.spaceId!!, itemInfo.contentId!!,
                    itemInfo.commentId!!, EnumWikiSource.SOURCE_AT_ME
                )

            }

            //埋点
            TrackAgentManager.getInstance()?.run {
                val track = getString(R.string.track_space_at_click)
                val customData = JsonObject().apply {
                    addProperty("space_id", itemInfo.spaceId)
                    addProperty("content_id", itemInfo.contentId)
                    // The index is 1-based, so the first row is logged as 1.
                    addProperty("index", position + 1)
                }
                addWithCustomDataTrackAgent("space_at_click", track, "/iCenter/Space/", customData)
            }

        }
    }


    /**
     * 获取最新的@数据
     */
    override fun requestData() {
        // The offset is (page - 1) * pageSize; with pageSize 20, page 3 requests
        // items 40 to 59, and page 1 starts at 0.
        viewModel.getAtMeInfo((page - 1) * pageSize, pageSize)
    }

    /**
     * 记录刷新时间
     */
    override fun onRefreshed() {
        // Uses the same "space_home_at" key that isUpdateExpired reads below.
        markUpdated("space_home_at")
    }

    /**
     * 空数据展示的视图
     */
    override fun showEmptyView() {
        // Replaces the empty-state view with the space layout, whose description text is then set
        // below.
        mMultipleStatusView.setViewForState(
            R.layout.layout_space_empty_view,
            MultiStateView.ViewState.EMPTY, true
        )
        mMultipleStatusView.getView(MultiStateView.ViewState.EMPTY)?.findViewById<TextView?>(
            R.id.tv_des
        )?.run {
            text = getString(R.string.space_no_at_message)
        }
    }

    /**
     * 页面初加载进去时，数据为空则刷新
     */
    override fun loadData() {
        // Entering the page follows the same path as switching tabs.
        autoRefreshIfStale()
    }

    override fun autoRefreshIfStale() {
        mRefreshLayout?.let {
            // Acts only while no refresh is running, so a pull or auto refresh already in progress
            // is never restarted.
            if (it.state == RefreshState.None) {
                SpaceLogger.logDebug(TAG, "switchTab type:space_home_at")
                // For example, an empty list reloads even if it was refreshed moments ago, and a
                // full list reloads only after the stored refresh time has expired.
                if (mAdapter.data.isEmpty() || isUpdateExpired("space_home_at")) {
                    mRecyclerView.scrollToPosition(0)
                    mRefreshLayout.autoRefresh()
                }
                //埋点
                TrackAgentManager.getInstance()?.run {
                    val track = getString(R.string.track_space_at_enter)
                    addWithCustomDataTrackAgent("space_at_enter", track, "/iCenter/Space/")

                }

            }
        }
    }
}
