/*
 * Lets the user pick a save location (a content node) inside one space and report that choice to
 * the rest of the app. The launch intent carries the space and the current content id. The view
 * model loads the tree, which is held in nodes, and only the flattened visible part of that tree
 * is handed to the adapter. Tapping a row either expands it, loading children when needed, or
 * selects it. OK posts the chosen node on the event bus and can also store it as the default save
 * path.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.EditorParentContentAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentContentViewModel
import cn.com.talletia.app.space.ui.viewmodel.Idle
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.manager.ContentNodeTreeUtils
import cn.com.talletia.router.watermark.IWatermark

import com.kennyc.view.MultiStateView

import kotlinx.android.synthetic.main.activity_editor_parent_content.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 编辑属性页-选择保存位置.
 *
 * @property spaceId String
 * @property spaceName String?
 * @property certified Boolean
 * @property contentId String?
 * @property isDefault Boolean
 * @property selectedNode ContentNodeInfo?
 * @property adapter EditorParentContentAdapter
 * @property viewModel EditorParentContentViewModel
 * @property nodes MutableList<ContentNodeInfo>
 */
class EditorParentContentActivity : BaseVMActivity(), IWatermark {
    companion object{
        /**
         * Puts the five arguments into the intent under the same keys that initData reads back, so
         * the keys in both places must match.
         */
        fun start(context: Context,spaceId: String, spaceName:String?, certified: Boolean,contentId:String?, isDefault: Boolean) {
            val intent = Intent(context, EditorParentContentActivity::class.java)
            intent.putExtra("spaceId",spaceId)
            intent.putExtra("spaceName",spaceName)
            intent.putExtra("certified",certified)
            intent.putExtra("contentId",contentId)
            intent.putExtra("isDefault",isDefault)
            context.startActivity(intent)
        }
    }
    /**
     * Set in initData from the launch intent; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spaceId :String
    private  var spaceName :String?=null
    private  var certified :Boolean=false
    private  var contentId :String?=null
    private  var isDefault :Boolean=false
    /**
     * The one node that is currently chosen. Each new selection clears the previous node's
     * isSelect before replacing it, and both the OK button and the default toggle depend on it
     * being non-null.
     */
    private var selectedNode: ContentNodeInfo? = null
    private lateinit var adapter: EditorParentContentAdapter
    private val viewModel: EditorParentContentViewModel by viewModel()
    /**
     * The full tree as the activity knows it. The adapter only receives the visible subset that
     * collectVisibleNodes computes from this list, so a change to a node's expansion shows only
     * after that subset is rebuilt.
     */
    private val  nodes  = ArrayList<ContentNodeInfo>()
    private fun getEditorViewModel(): EditorParentContentViewModel {
        return viewModel
    }
    override fun getViewModel(): BaseViewModel {
       return getEditorViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_editor_parent_content
    }

    override fun initViews() {
        // The adapter starts with no data; it is filled when the tree result arrives.
        adapter=EditorParentContentAdapter(R.layout.item_editor_parent_content, null)
        mRecyclerView.layoutManager= LinearLayoutManager(this)
        mRecyclerView.adapter=adapter

    }

    override fun initData() {
        spaceId=intent.getStringExtra("spaceId")
        spaceName=intent.getStringExtra("spaceName")
        certified=intent.getBooleanExtra("certified",false)
        contentId=intent.getStringExtra("contentId")
        isDefault=intent.getBooleanExtra("isDefault",false)
        SpaceLogger.logDebug(className,"spaceId:[$spaceId] spaceName:[$spaceName] certified:[$certified] contentId:[$contentId] canSetDefault:[$isDefault]")
        // The result comes back through displayNodeList, which is observed in initListeners.
        getEditorViewModel().getDisplayNodeList(spaceId,contentId)
    }


    override fun initListeners() {

        //拉取空间根节点目录树
        getEditorViewModel().displayNodeList.observe(this, androidx.lifecycle.Observer {
            it?.let { handleDisplayTreeResult(it) }
        })

        //拉取子节点结果
        getEditorViewModel().parentChildPair.observe(this, androidx.lifecycle.Observer {
            it?.let { handleChildrenTreeResult(it)}
        })

        mBackBtn.setOnClickListener {
            finish()
        }
        mOkBtn.setOnClickListener {
            // Acts only after a node has been chosen, which also sets mOkBtn.isSelected. When the
            // default toggle is on, the path is stored first. The node is then stamped with the
            // space fields and posted as PARENT_NODE_UPDATE under the key "contentInfo".
            if (mOkBtn.isSelected&&selectedNode!=null){
                if (mDefaultImage.isSelected){
                    getEditorViewModel().setDefaultSavePath(spaceId,selectedNode!!.id!!)
                }
                SpaceLogger.logDebug(className,"select save path: spaceId:[$spaceId] spaceName:[$spaceName] contentId:[${selectedNode!!.id}]")
                selectedNode!!.spaceId=spaceId
                selectedNode!!.spaceName=spaceName
                selectedNode!!.certified=certified
                ZTELiveEventBus.post(SpaceEvent(EnumEventType.PARENT_NODE_UPDATE, mapOf("contentInfo" to selectedNode!!)))
                finish()
            }
        }
        mDefaultBtn.setOnClickListener {
            // The toggle can always be turned off, but it can be turned on only after a node is
            // chosen.
            if (mDefaultImage.isSelected){
                mDefaultImage.isSelected=false
            }else if (selectedNode!=null){
                mDefaultImage.isSelected=true
            }
        }
        // rl_content toggles expansion, while title and rb_content select the row.
        adapter.addChildClickViewIds(R.id.rl_content)
        adapter.addChildClickViewIds(R.id.title)
        adapter.addChildClickViewIds(R.id.rb_content)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.rl_content){
                val node=adapter.data[position] as ContentNodeInfo
                // Rows at level 0 or 10 and leaf rows do not expand.
                if (node.level==0||node.level==10){
                    return@setOnItemChildClickListener
                }
                if (node.isLeaf){
                    return@setOnItemChildClickListener
                }
                //如果拉起的是最后一项，上拉列表使之一行可见
                val layoutManager=mRecyclerView.layoutManager as LinearLayoutManager
                val lastItem = layoutManager.findLastVisibleItemPosition()
                if (position==lastItem){
                    // dip2px turns 44dp into pixels for the device; at density 3 this is 132px.
                    mRecyclerView.smoothScrollBy(0, DisplayUtil.dip2px(BaseApp.instance,44f).toInt())
                }
                // The flag is flipped before the branch. If children are already loaded, the
                // visible list is rebuilt from nodes. Otherwise children are requested, so the
                // node is already marked expanded when handleChildrenTreeResult adds them.
                node.isExpand=!node.isExpand
                if(node.child!=null){
                    this@EditorParentContentActivity.adapter.setNewInstance(ContentNodeTreeUtils.collectVisibleNodes(nodes))
                }else if(getEditorViewModel().uiState.value!= Idle){
                    getEditorViewModel().getChildNodeList(this,spaceId,node)
                }
            }else if (view.id==R.id.title||view.id==R.id.rb_content){
                val node=adapter.data[position] as ContentNodeInfo
                // notifyDataSetChanged redraws every row, so both the cleared mark on the old row
                // and the new mark appear.
                selectedNode?.isSelect=false
                node.isSelect=true
                selectedNode=node
                mPath.text=node.title
                mOkBtn.isSelected=true
                adapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Chooses the content or empty state, then replaces the tree, preselects contentId and scrolls
     * to it. An empty list shows the empty view with the content_denied_title text.
     */
    private fun handleDisplayTreeResult(list:List<ContentNodeInfo>){
        SpaceLogger.logInfo(className,"handleDisplayTreeResult,size:${list.size}")
        if (!list.isNullOrEmpty()){
            mMultipleStatusView.viewState= MultiStateView.ViewState.CONTENT
            // With isDefault the default-path toggle is offered; otherwise the space name is shown
            // instead.
            if (isDefault){
                mDefaultLayout.visibility=View.VISIBLE
            }else{
                mSpaceLayout.visibility=View.VISIBLE
                mSpaceName.text=spaceName
            }
        }else{
            mMultipleStatusView.viewState=MultiStateView.ViewState.EMPTY
            val view: View? = mMultipleStatusView
                .getView(MultiStateView.ViewState.EMPTY)
            if (view!=null){
                val contentEmpty: TextView? =view.findViewById(R.id.tv_empty)
                contentEmpty?.text=getString(R.string.content_denied_title)
            }
        }
        nodes.clear()
        nodes.addAll(list)
        selectNodeById(nodes,contentId)
        // The adapter is emptied first and then given the visible list built after the
        // preselection.
        adapter.setNewInstance(null)
        adapter.setNewInstance(ContentNodeTreeUtils.collectVisibleNodes(nodes))
        if (contentId.isNullOrEmpty()){return}
        // The scroll index comes from nodes rather than from the adapter's visible list, and a
        // match found only among nested children does not scroll.
        nodes.forEachIndexed { index, node ->
            if (node.id.equals(contentId)){
                // 使选中项为列表第一项
                val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(index,0)
                return
            }
        }
    }

    /**
     * Inserts the children right after their parent in the flat nodes list. For example, a parent
     * at index 2 puts its children at 3, 4 and so on. If the parent is absent, indexOf returns -1
     * and the children go to the front.
     */
    private fun handleChildrenTreeResult(pair: Pair<ContentNodeInfo,List<ContentNodeInfo>>){
        SpaceLogger.logInfo(className,"handleChildrenTreeResult,size:${pair.second.size},parent:${pair.first.id}")
        val index=nodes.indexOf(pair.first)
        nodes.addAll(index+1,pair.second)
        adapter.setNewInstance(ContentNodeTreeUtils.collectVisibleNodes(nodes))
    }

    /**
     * Searches depth-first through each node's child list. A match is marked the same way a manual
     * selection is: path text, OK state and selectedNode. A return inside a nested call ends only
     * that call. A null or empty list or id does nothing.
     */
    private fun selectNodeById(list: List<ContentNodeInfo>?,targetId: String?){
        if (!list.isNullOrEmpty()&&!targetId.isNullOrEmpty()){
            for (node in list){
                if (node.id.equals(targetId)){
                    if (node.parentPath!="0"){
                        node.isExpand=true
                        node.isExpand=false
                    }
                    node.isSelect=true
                    selectedNode=node
                    mPath.text=node.title
                    mOkBtn.isSelected=true
                    return
                }
                selectNodeById(node.child,targetId)
            }
        }
    }

    override fun showErrorToast() {
        // Swaps in the error layout; its reload button requests the tree again with the same
        // spaceId and contentId.
        mMultipleStatusView.setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)
        val view: View? = mMultipleStatusView
            .getView(MultiStateView.ViewState.ERROR)
        view?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
            getEditorViewModel().getDisplayNodeList(spaceId,contentId)
        }
    }

    override fun showFailureToast() {
        val manager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // If a network is connected, the poor-network view is shown with a reload button. With no
        // active network, the unavailable view is shown and no reload listener is attached here.
        val isCon = manager?.activeNetworkInfo?.isConnected == true
        if (isCon){
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)
            val view: View? = mMultipleStatusView
                .getView(MultiStateView.ViewState.ERROR)
            view?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
                getEditorViewModel().getDisplayNodeList(spaceId,contentId)
            }
        }else{
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)
        }

    }
}
