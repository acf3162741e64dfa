/*
 * Loads the tree for choosing a parent content item and expands single nodes on demand, then
 * publishes results through LiveData. getDisplayNodeList fetches a tree for a space and an
 * optional content id and posts the shaped list. getChildNodeList fetches one node's subtree,
 * links each child back to that node one level deeper, and posts the node with its children.
 * setDefaultSavePath hands the chosen parent id to the repository and publishes nothing.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.ContentTreeRepository
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.utils.manager.ContentNodeTreeUtils
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Optional
import cn.com.talletia.framework.data.extension.Some

/**
 * **Description** 编辑器 - 选择父内容ViewModel
 */
class EditorParentContentViewModel(
    private val mEditorParentContentRepository: ContentTreeRepository
) : BaseViewModel() {

    val displayNodeList = MutableLiveData<List<ContentNodeInfo>>()
    val parentChildPair = MutableLiveData<Pair<ContentNodeInfo, List<ContentNodeInfo>>>()

    fun getDisplayNodeList(spaceId: String, contentId: String?) {
        launch {
            val response = mEditorParentContentRepository.getContentTree(spaceId, contentId)
            if (response.isSuccess) {
                // The body is asserted non-null once the call succeeds and is passed through
                // ContentNodeTreeUtils.buildTree; on failure nothing is posted, so observers keep
                // the previous list.
                displayNodeList.postValue(ContentNodeTreeUtils.buildTree(response.bo!!))
            }
            response
        }
    }

    fun getChildNodeList(ctx: Context, spaceId: String, node: ContentNodeInfo) {
        launch(
            { _, msg ->
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            },
            {
                // When the active network reports connected, the network_poor toast is shown;
                // otherwise, including when the service is absent, network_null is shown.
                val manager: ConnectivityManager? =
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // 有网络时提示网络差，否则提示无网络
                val result: Optional<Toast> = if (manager?.activeNetworkInfo?.isConnected == true) {
                    Some(
                        Toast.makeText(ctx, ctx.getString(R.string.network_poor), Toast.LENGTH_SHORT)
                            .apply { show() }
                    )
                } else {
                    None
                }
                // The Some branch only yields the toast that was already shown above; only None
                // shows a message here.
                when (result) {
                    is Some -> result.value
                    None -> Toast.makeText(ctx, ctx.getString(R.string.network_null), Toast.LENGTH_SHORT).show()
                }
            }
        ) {
            val response = mEditorParentContentRepository.getContentSubtree(spaceId, node.id!!)
            // A null or empty child list leaves node.child and parentChildPair untouched.
            if (response.isSuccess && !response.bo.isNullOrEmpty()) {
                // Example: children of a node at level 2 get level 3 and that node as parent, so
                // depth stays consistent for rendering.
                response.bo!!.forEach {
                    it.parent = node
                    it.level = node.level + 1
                }
                // The child list is replaced rather than merged, so expanding the same node again
                // overwrites its earlier children.
                node.child = response.bo!!
                parentChildPair.postValue(node to response.bo!!)
            }
            response
        }
    }

    fun setDefaultSavePath(spaceId: String, parentId: String) {
        // The repository result is neither checked nor posted.
        launchBackground {
            mEditorParentContentRepository.saveContentPath(spaceId, parentId)
        }
    }
}
