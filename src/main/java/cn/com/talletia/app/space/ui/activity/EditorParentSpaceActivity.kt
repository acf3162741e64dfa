/*
 * Shows the spaces a user can choose as a parent location, with the launch space moved to the top
 * and member and page counts filled in as they arrive. start passes the space and content ids as
 * extras, initData reads them and asks the view model to load the list, and initListeners feeds
 * the view model's LiveData streams into the adapter. Tapping a space opens
 * EditorParentContentActivity. A PARENT_NODE_UPDATE event on the bus closes this screen, and load
 * failures show error layouts chosen by network state.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.EditorParentSpaceAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.router.watermark.IWatermark

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView

import kotlinx.android.synthetic.main.activity_editor_parent_space.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *  描述：空间选择界面
 */
class EditorParentSpaceActivity : BaseVMActivity(),IWatermark {
    companion object {
        fun start(context: Context, spaceId: String?, versionNodeId: String?) {
            val intent = Intent(context, EditorParentSpaceActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            // versionNodeId is stored under the "contentId" key, which is the key initData reads
            // back.
            intent.putExtra("contentId", versionNodeId)
            context.startActivity(intent)
        }
    }

    private var spaceId: String? = null
    private var contentId: String? = null

    /**
     * Resolved through Koin on first access, so the view model is only created once something
     * reads it.
     */
    private val viewModel  : EditorParentSpaceViewModel by lazy { getViewModel<EditorParentSpaceViewModel>() }
    /**
     * Assigned in initViews and used by initListeners, so initViews must run before initListeners.
     */
    private lateinit var mAdapter: EditorParentSpaceAdapter

    override fun getViewModel(): BaseViewModel =viewModel
    override fun getLayoutId(): Int = R.layout.activity_editor_parent_space

    override fun initViews() {
        mAdapter = EditorParentSpaceAdapter(R.layout.item_editor_parent_space, null)
        mRecyclerView.layoutManager = LinearLayoutManager(this@EditorParentSpaceActivity)
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        // Either value is null when the caller passed null or the extra is missing.
        spaceId = intent.getStringExtra("spaceId")
        contentId = intent.getStringExtra("contentId")
        SpaceLogger.logDebug(className, "spaceId:[$spaceId] contentId:[$contentId]")
        viewModel.loadSpaceList()
    }

    override fun initListeners() {
        // The list LiveData returned by removeCompletedJobs drives the space list; null emissions
        // are ignored.
        viewModel.removeCompletedJobs().observe(this, Observer {
            it?.let {
                showSpaces(it)
            }
        })
        viewModel.getSpaceMemberCounts().observe(this, Observer {
            it?.let {
                setMemberCounts(it)
            }
        })
        viewModel.getSpacePageCounts().observe(this, Observer {
            it?.let {
                setPageCounts(it)
            }
        })
        mTopBar.setLeftImageClickListener {
            finish()
        }
        mSearchButton.setOnClickListener {
            EditorParentSpaceSearchActivity.start(this)
        }
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            if (ClickUtils.isFastClick(1000L)) {
                return@OnItemClickListener
            }
            val data = adapter.getItem(position) as SpaceInfo
            // A null id throws here. contentId is forwarded only for the launch space: if the
            // screen was opened with spaceId "A", tapping A passes contentId and tapping B passes
            // null.
            EditorParentContentActivity.start(this, data.id!!, data.chName, data.isCertified, if (data.id == spaceId) contentId else null, true)
        })

        // The bus observer is bound to this activity's lifecycle; every event type except
        // PARENT_NODE_UPDATE is ignored.
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> { event ->
            when (event.type) {
                EnumEventType.PARENT_NODE_UPDATE -> {
                    finish()
                }
                else -> {
                }
            }
        })
    }

    private fun showSpaces(list: List<SpaceInfo>?) {
        // Both null and an empty list show the empty state, and the adapter keeps its previous
        // items.
        if (list.isNullOrEmpty()) {
            mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
        } else {
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
            SpaceLogger.logInfo(className, "space size:${list.size}")
            // The cast does not copy, so the reorder below changes the same list object the
            // LiveData delivered.
            val array = list as MutableList<SpaceInfo>
            // 将当前所在空间移到列表首位
            spaceId?.let { id ->
                val index = array.indexOfFirst { it.id == id }
                // With ids [B, A, C] and spaceId A, the index is 1, A is removed and reinserted at
                // 0, giving [A, B, C]. If the id is not found or spaceId is null, the order is
                // kept.
                if (index != -1) {
                    val data = array[index]
                    array.removeAt(index)
                    array.add(0, data)
                }
            }
            mAdapter.setNewInstance(array)
        }
    }

    private fun setMemberCounts(list: List<SpaceMemberCountInfo>) {
        mAdapter.updateMemberCounts(list)
    }

    private fun setPageCounts(list: List<SpacePageCountInfo>) {
        mAdapter.updatePageCounts(list)
    }

    /**
     *  显示页面错误提示
     */
    override fun showErrorToast() {
        // Replaces the error-state view, then wires its mReload button to run loadSpaceList again.
        mMultipleStatusView.setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)
        mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(R.id.mReload)?.run {
            setOnClickListener {
                viewModel.loadSpaceList()
            }
        }
    }

    /**
     * 根据网络情况显示不同的错误布局
     */
    override fun showFailureToast() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service or no active network both count as disconnected.
        val isNetConnected = cm?.activeNetworkInfo?.isConnected ?: false
        // When connected, the poor-network layout gets a reload button. When disconnected, the
        // unavailable layout is shown with no reload listener attached here.
        if (isNetConnected) {
            // 网络差
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)
            mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(R.id.mReload)?.run {
                setOnClickListener {
                    viewModel.loadSpaceList()
                }
            }
        } else {
            // 网络不可用
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)
        }
    }
}
