/*
 * A ViewModel that fetches a space's content tree and its members from the repository and
 * publishes the results through LiveData. getDisplayNodeList loads the first level, builds it into
 * a tree, posts it to nodeList and preloads it. getChildNodeList attaches a node's children to
 * that node in place and posts the pair to parentWithChildren. Some response codes divert both
 * loaders into loadSpaceAdmins, which posts to spaceAdmins or broadcasts a dissolve event.
 * getAuthHomePage posts a success flag and node to authHomeState.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceMemberRepository
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.utils.manager.ContentNodeTreeUtils
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Optional
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject

/**
 *
 * 空间Wiki的
 * viewModel
 */
class SpaceDetailTreeViewModel(mSpaceDetailTreeRepository: SpaceMemberRepository): BaseViewModel(){
    /**
     * All network calls go through this repository; it is held privately and never replaced.
     */
    private val repository = mSpaceDetailTreeRepository
    /**
     * 首层节点列表
     */
    val nodeList = MutableLiveData<List<ContentNodeInfo>>()
    /**
     * 父节点&&子节点数据
     */
    val parentWithChildren = MutableLiveData<Pair<ContentNodeInfo, List<ContentNodeInfo>>>()
    /**
     * 查询空间成员并标志给当前用户是否有该权限
     */
    val spaceAdmins = MutableLiveData<Pair<SpaceMemberInfo?, Boolean>>()

    /**
     * 获取空间详情数据
     * @param contentId String
     * @param spaceId String
     */
    fun getDisplayNodeList(ctx: Context?, spaceId: String, contentId : String?){
        //埋点
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_tree_list",
            BaseApp.instance.getString(R.string.track_tree_list), "/iCenter/Wiki/", JsonObject().apply { addProperty("space_id", spaceId) ; addProperty("content_id",contentId)})
        // The tracking event above is sent before the request starts, so it is recorded even when
        // the request fails.
        launch(
            block = {
                val response = repository.getContentList(spaceId, contentId)
                when {
                    // Response codes are compared as strings; a code not matched by any branch
                    // posts nothing here.
                    response.codeValue == "0000" -> {
                        // Both a null and an empty list take this branch, so an empty tree never
                        // reaches nodeList; the member lookup runs instead with the flag false.
                        if (response.bo.isNullOrEmpty()){
                            loadSpaceAdmins(ctx, spaceId,false)
                        }else{
                            // The non-null assertion holds because the branch above has already
                            // excluded null.
                            val tree = ContentNodeTreeUtils.buildTree(response.bo!!)
                            nodeList.postValue(tree)
                            //预加载
                            ContentCacheManager.preloadContentNodes(tree,spaceId)
                        }
                    }
                    // This path runs the member lookup with the flag true and posts nothing to
                    // nodeList.
                    response.codeValue == "0003" -> {
                        loadSpaceAdmins(ctx, spaceId,true)
                        // The code is rewritten before the response is returned to launch, so
                        // launch sees it as "0000", the same code as a successful load.
                        response.code = ResponseCode("0000")
                    }
                    response.codeValue == "0005" -> {
                        // This retries the whole load with a null contentId, which also sends a
                        // new tracking event and starts a separate launch.
                        getDisplayNodeList(ctx, spaceId,null)
                        response.code = ResponseCode("0000")
                    }

                }

                response
            },
        )
    }

    /**
     * 获取子节点列表
     * @param ctx Context?
     * @param spaceId String
     */
    fun getChildNodeList(ctx: Context?, spaceId: String, node: ContentNodeInfo){
        //埋点
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_children_tree_list",
            BaseApp.instance.getString(R.string.track_children_tree_list), "/iCenter/Wiki/", JsonObject().apply { addProperty("space_id", spaceId) ; addProperty("content_id",node.id)})
        // fail shows the server message, error picks a connectivity toast, and block does the
        // request.
        launch(
            fail =  {_, message->
                ctx?.run {
                    // Nothing is shown when ctx is null.
                    Toast.makeText(this,message, Toast.LENGTH_SHORT).apply { this.show() }
                }
            },
            error = {
                val connected = (BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
                val result: Optional<Toast?> = if (connected) {
                    // When connected, the poor-network toast is shown right away and wrapped in
                    // Some; when not connected, None falls through to the no-network toast below.
                    Some(ctx?.run { Toast.makeText(this, getString(R.string.network_poor), Toast.LENGTH_SHORT).apply { show() } })
                } else {
                    None
                }
                when (result) {
                    is Some -> result.value
                    // Exactly one toast is shown per error when ctx is non-null: poor network if
                    // connected, no network otherwise.
                    None -> ctx?.run { Toast.makeText(this, getString(R.string.network_null), Toast.LENGTH_SHORT).apply { show() } }
                }
            },
            block =  {
                val baseResponse = repository.getContentChildren(spaceId, node.id!!)
                //开始刷新状态
                when{
                    // A null or empty child list leaves node.child unchanged and posts nothing.
                    baseResponse.codeValue == "0000" -> {
                        baseResponse.bo?.run {
                            if (isNotEmpty()){
                                this.forEach {
                                    // Each child is linked back to its parent one level deeper;
                                    // for example, a node at level 2 gives children at level 3.
                                    it.parent = node
                                    it.level = node.level + 1
                                }
                                //更新子节点
                                node.child = this
                                // node is changed in place before posting, so observers get the
                                // same object that already holds its new children.
                                parentWithChildren.postValue(Pair(node, this))
                                //预加载
                                ContentCacheManager.preloadContentNodes(this,spaceId)
                            }
                        }
                    }
                    // Only "0003" is handled besides success here; unlike the top-level load, no
                    // retry branch exists.
                    baseResponse.codeValue == "0003" ->{
                        loadSpaceAdmins(ctx, spaceId,true)
                        baseResponse.code = ResponseCode("0000")

                    }
                }

                baseResponse
            }
        )
    }

    /**
     * 请求管理员
     * @param ctx Context?
     * @param spaceId String
     * @param noMobilePermission Boolean
     */
    private fun loadSpaceAdmins(ctx: Context?,spaceId: String, noMobilePermission: Boolean) {
        // This uses launchBackground and has no fail or error handlers of its own.
        launchBackground(
            block = {
                val baseResponse = repository.getSpaceMembers(spaceId)
                when{
                    // Posts the first member of the list paired with the flag passed in; the
                    // member is null when bo is null.
                    baseResponse.codeValue == "0000" -> {
                        //获取权限成功
                        spaceAdmins.postValue(baseResponse.bo?.get(0) to noMobilePermission)
                    }
                    // Shows a dissolved-space toast when ctx is non-null.
                    baseResponse.codeValue == "8009" -> {
                        // The event carries a SpaceInfo built from spaceId alone under the key
                        // "spaceInfo".
                        ctx?.run {
                            Toast.makeText(this, getString(R.string.tip_space_dissolved), Toast.LENGTH_SHORT).apply { show() }
                        }
                        //通知界面刷新
                        ZTELiveEventBus.get<SpaceEvent>(SpaceEvent::class.java).post(SpaceEvent(
                            EnumEventType.SPACE_DISSOLVE, mapOf("spaceInfo" to SpaceInfo(spaceId))))
                    }
                }
                baseResponse
            }
        )
    }
    /**
     * 内容查询空间主页(查看空间状态)
     */
    val authHomeState = MutableLiveData<Pair<Boolean,ContentNodeInfo?>>()

    /**
     * Each completed request posts exactly one value to authHomeState.
     */
    fun getAuthHomePage(ctx: Context?, spaceId: String){
        // The fail and error handlers repeat the toast logic used by getChildNodeList.
        launch(
            fail =  {_, message->
                ctx?.run {
                    Toast.makeText(this,message, Toast.LENGTH_SHORT).apply { this.show() }
                }
            },
            error = {
                val connected = (BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
                val result: Optional<Toast?> = if (connected) {
                    Some(ctx?.run { Toast.makeText(this, getString(R.string.network_poor), Toast.LENGTH_SHORT).apply { show() } })
                } else {
                    None
                }
                when (result) {
                    is Some -> result.value
                    None -> ctx?.run { Toast.makeText(this, getString(R.string.network_null), Toast.LENGTH_SHORT).apply { show() } }
                }
            },
            block = {
                val baseResponse = repository.getContentNode(spaceId)
                val result: Optional<Unit> = if (baseResponse.isSuccess) {
                    // isSuccess decides the branch here rather than a code string; the node may
                    // still be null when bo is null.
                    authHomeState.postValue(true to baseResponse.bo)
                    Some(Unit)
                } else {
                    None
                }
                when (result) {
                    is Some -> result.value
                    // Any unsuccessful response posts false with a null node, so observers can
                    // tell failure apart from success.
                    None -> authHomeState.postValue(false to null)
                }
                baseResponse
            }
        )
    }
}
