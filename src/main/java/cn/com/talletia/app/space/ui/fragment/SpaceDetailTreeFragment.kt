/*
 * Shows a space's folder tree as a flat, pull-to-refresh list and keeps it in step with content
 * changes. A refresh asks the view model for the tree. The nodeList result replaces treeNodes,
 * marks the target node, and fills the adapter with the nodes that collapsed folders leave
 * visible. Tapping a folder flips its isExpand flag and either re-flattens the tree or asks for
 * the folder's children, which come back through parentWithChildren and are spliced in after their
 * parent. selectedContentId, expandOnSelect and selectNode are set by arguments or bus events,
 * read by the next tree result, and reset 500 ms after it arrives.
 */
package cn.com.talletia.app.space.ui.fragment

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.adapter.SpaceDetailTreeAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.Idle
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailTreeViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.manager.ContentNodeTreeUtils
import cn.com.talletia.router.space.EnumWikiSource
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.common_refresh_recyclerview.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 文件夹结构
 */
class SpaceDetailTreeFragment : SpaceDetailContentBaseFragment(),OnRefreshListener {

    /**指定展开的选中目录*/
    private var selectedContentId: String? = null

    /**
     * Assigned in initView; initListeners and every result handler use it, so initView must run
     * before them.
     */
    private lateinit var mAdapter: SpaceDetailTreeAdapter

    private val viewModel: SpaceDetailTreeViewModel by viewModel()

    //点选时是否展开选中的文件夹
    private var expandOnSelect = false

    //选中的节点是否需要高亮
    private var selectNode =false

    //目录树相关
    private val treeNodes = mutableListOf<ContentNodeInfo>()


    /**
     * The bundle keys written here must match the ones initView reads back.
     */
    companion object {
        /**
         * @param spaceId 空间ID
         * @param spaceName 空间名称
         * @param selectedItem 目标节点ID
         */
        fun newInstance(spaceId: String, spaceName:String?, selectedItem: String?)
                : SpaceDetailTreeFragment{
            val fragment = SpaceDetailTreeFragment()
            val bundle = Bundle()
            bundle.putString("spaceId", spaceId)
            bundle.putString("spaceName", spaceName)
            bundle.putString("contentId", selectedItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.common_refresh_recyclerview
    }

    override fun initView() {

        // A missing spaceId or spaceName becomes an empty string, while a missing contentId stays
        // null.
        spaceId = arguments?.getString("spaceId") ?: ""
        spaceName = arguments?.getString("spaceName") ?: ""
        selectedContentId = arguments?.getString("contentId")
        SpaceLogger.logDebug(TAG,"spaceId:$spaceId  spaceName:$spaceName selectContentId:$selectedContentId")

        // A target passed in arguments is highlighted on the first load but not expanded.
        if(!selectedContentId.isNullOrEmpty()){
            expandOnSelect = false
            selectNode = true
        }

        // The whole tree comes from a refresh, so paging is turned off.
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setOnRefreshListener(this)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data; setList fills it once a tree result arrives.
        mAdapter = SpaceDetailTreeAdapter(R.layout.item_content_node_list, null)
        mRecyclerView.adapter = mAdapter
    }

    override fun initListeners() {

        // Null emissions are ignored; each observer hands non-null values to its handler.
        viewModel.nodeList.observe(this, Observer {
            it?.let {
                handleDisplayTreeResult(it)
            }
        })

        viewModel.parentWithChildren.observe(this, Observer {
            it?.let {
                handleChildrenTreeResult(it)
            }
        })

        viewModel.spaceAdmins.observe(this, Observer {

            it?.let {
                showPermissionState(it)
            }
        })

        viewModel.authHomeState.observe(this, Observer {

            it?.let {
                handleContentNode(it)
            }
        })


        mAdapter.let {
            it.addChildClickViewIds(R.id.rl_content)
            //名称的点击事件
            it.addChildClickViewIds(R.id.title)
            it.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.rl_content -> {
                        val node = adapter.data[position] as ContentNodeInfo
                        // Root-level nodes and leaves open the detail page; every other node
                        // toggles its folder.
                        if (node.level == 0 || node.isLeaf) {
                            //打开详情
                            openContentDetail(node)
                        } else {
                            //判断recycleview是否需要上移
                            val lastPos = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            // If the tapped row is the last one visible, the list scrolls up 44 dp
                            // so the rows that appear below it can be seen.
                            if(position == lastPos){
                                mRecyclerView.smoothScrollBy(0, DisplayUtil.dip2px(BaseApp.instance,44f).toInt())
                            }

                            //判断是否已经读取过，读取过直接设置，设置过显示不折叠
                            node.isExpand = !node.isExpand
                            // A non-null child list means the children were loaded before, so the
                            // list is just re-flattened with the new isExpand; a null list needs a
                            // request.
                            when (node.child == null) {
                                false -> mAdapter.setList(ContentNodeTreeUtils.collectVisibleNodes(treeNodes))
                                else -> {
                                    // The request is sent only when uiState is not Idle. Its
                                    // result arrives through parentWithChildren and goes to
                                    // handleChildrenTreeResult.
                                    if(viewModel.uiState.value != Idle){
                                        showProgress()
                                        viewModel.getChildNodeList(context, spaceId, node)
                                    }
                                }
                            }
                        }
                    }
                    R.id.title -> {
                        val node = adapter.data[position] as ContentNodeInfo
                        openContentDetail(node)
                    }
                }
            }
        }
        //事件订阅
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> { event ->
            if (!isLoaded()) return@Observer
            SpaceLogger.logDebug(TAG,"receive event, type = ${event.type}")
            when(event.type){
                // After a create or update, the changed item becomes the target for the next load.
                // It is neither expanded nor highlighted.
                EnumEventType.CONTENT_CREATE, EnumEventType.CONTENT_UPDATE -> {
                    selectedContentId = event.data["contentId"] as String;
                    expandOnSelect = false
                    selectNode = false
                    mRefreshLayout.autoRefresh()
                }
                // Only treeNodes is searched, which holds the loaded levels and any children
                // spliced in. The parent of the first match becomes the target and is expanded
                // after the refresh. If nothing matches, nothing happens.
                EnumEventType.CONTENT_DELETE -> {
                    val contentId = event.data["contentId"] as String
                    treeNodes.forEach { node ->
                        if (node.id == contentId) {
                            selectedContentId = node.parentId
                            expandOnSelect = true
                            selectNode = false
                            mRefreshLayout.autoRefresh()
                            return@Observer
                        }
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * The !! throws if the node has no id.
     */
    private fun openContentDetail(node:ContentNodeInfo){
        context?.let {
            ContentDetailActivity.launch(it, spaceId, node.id!!, source = EnumWikiSource.SOURCE_CONTENT_TREE)
        }
    }

    override fun loadData() {
        autoRefreshIfStale()
    }

    private fun handleDisplayTreeResult(treeList: List<ContentNodeInfo>) {
        SpaceLogger.logInfo(TAG,"handleDisplayTreeResult,size:${treeList.size}")
        // An empty result leaves the status view alone and does not mark the tab as updated, so a
        // later autoRefreshIfStale can load again.
        if(treeList.isNotEmpty()){
            mMultipleStatusView.setViewState(MultiStateView.ViewState.CONTENT)
            markUpdated("space_detail_tree")
        }
        //保存首层节点

        treeNodes.clear()
        treeNodes.addAll(treeList)
        mRefreshLayout.finishRefresh()

        // Selection is applied before flattening, so the new list carries the isSelect flag.
        expandAndSelectNode(treeNodes,selectedContentId)
        // The list is cleared before it is refilled, so the adapter gets a fresh list rather than
        // an update of the old one.
        mAdapter.setList(null)
        mAdapter.setList(ContentNodeTreeUtils.collectVisibleNodes(treeNodes))

        // After 500 ms the pending target is used up. With no target, the flags are simply reset.
        Handler().postDelayed(Runnable {
            if(selectedContentId.isNullOrEmpty()){
                selectedContentId = null
                expandOnSelect = false
                selectNode = false
                return@Runnable
            }
            // Only treeNodes is searched, and the match's index in it is used as the scroll
            // position.
            for((position,node) in treeNodes.withIndex()){
                if(node.id == selectedContentId){
                        activity?.let {
                        (it as SpaceDetailActivity).setAppBarExpanded(false)}
                    mRecyclerView?.apply {
                        val manager = this.layoutManager as LinearLayoutManager
                        manager.scrollToPositionWithOffset(position,0)
                    }
                    //需要展开列表中的节点
                    if(node.parentPath != "0"
                        && !node.isLeaf){
                        if(expandOnSelect){
                            node.isExpand = !node.isExpand
                            viewModel.getChildNodeList(context, spaceId, node)
                        }
                    }
                    break
                }
            }
            // The flags are cleared whether or not the target was found, so later refreshes start
            // without a target.
            selectedContentId = null
            expandOnSelect = false
            selectNode = false
        }, 500)
    }

    private fun handleChildrenTreeResult(parentWithChildren: Pair<ContentNodeInfo, List<ContentNodeInfo>>) {
        SpaceLogger.logInfo(TAG,"handleChildrenTreeResult,size:${parentWithChildren.second.size},parent:${parentWithChildren.first.id}")

        // indexOf relies on ContentNodeInfo equality. Example: a parent at index 2 with three
        // children puts them at 3 to 5. If the parent is missing, the index is -1 and the children
        // go to the front.
        val index = treeNodes.indexOf(parentWithChildren.first)
        treeNodes.addAll(index+1,parentWithChildren.second)
        mAdapter.setList(ContentNodeTreeUtils.collectVisibleNodes(treeNodes))
    }

    //递归查找目标节点并设置其选中状态
    private fun expandAndSelectNode(treeList: List<ContentNodeInfo>?, parentId:String?){
        //获取树的尺寸
        val size = treeList?.size?:return
        // Depth-first search: a null list ends the search, an empty target stops it, and each node
        // that does not match has its child list searched before the loop moves on. A match gets
        // isSelect set from selectNode, and break ends only the current level's loop.
        if(size>0){
            if(parentId.isNullOrEmpty()){
                return
            }
            for(node in treeList){
                if(node.id == parentId){
                    if("0" != node.parentPath) {
                        node.isExpand = true
                        node.isExpand = false
                    }
                    node.isSelect = selectNode
                    break
                }
                expandAndSelectNode(node.child,parentId)
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The current target is sent with the space ID, so a target set by an event goes into the
        // request.
        viewModel.getDisplayNodeList(context, spaceId, selectedContentId)
    }

    override fun openEditor() {
        showProgress()
        // The answer comes through authHomeState and is handled by handleContentNode.
        viewModel.getAuthHomePage(context, spaceId)
    }

    override fun autoRefreshIfStale() {
        // A refresh starts only from the idle state, and only when the list is empty or isUpdateExpired
        // reports the data as stale. The tab-entry report is sent on every idle visit.
        if (mRefreshLayout != null && mRefreshLayout.state == RefreshState.None) {
            SpaceLogger.logDebug(TAG, "switchTab type:space_detail_tree")
            if (mAdapter.data.isEmpty() || isUpdateExpired("space_detail_tree")) {
                // Before an auto-refresh, the list returns to the top.
                mRecyclerView.scrollToPosition(0)
                mRefreshLayout.autoRefresh()
            }
            trackServiceEnter() //页签进入上报
        }
    }

    /**
     * The old tree is cleared before the base class shows the failure state.
     */
    override fun onFail() {
        mAdapter.setList(null)
        super.onFail()
    }

    /**
     * Same as onFail: stale rows are removed before the error state is shown.
     */
    override fun onError() {
        mAdapter.setList(null)
        super.onError()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
