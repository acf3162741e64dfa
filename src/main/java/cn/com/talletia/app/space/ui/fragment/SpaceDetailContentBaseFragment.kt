/*
 * Shared base for a space's content pages: it supplies camera, album and text buttons for the top
 * bar, starts image picking, shows permission, failure and network error pages, and logs tracking
 * events tagged with spaceId. The camera and album buttons both open ContentImageGridActivity
 * under request code 10011. A completed pick is kept in pickedImageInfo before the subclass's
 * openEditor runs. When handleContentNode is called with a granted result, it passes those images
 * to EditorActivity and clears them. Each error callback first stops the refresh layout's refresh
 * and load-more, then swaps in a layout for the ERROR state.
 */
package cn.com.talletia.app.space.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.EditorPickImageInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.ui.activity.ContentPermissionDenyActivity
import cn.com.talletia.app.space.ui.activity.EditorActivity
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.Pair
import permissions.dispatcher.NeedsPermission

/**
 * 空间详情内容页的基类，处理顶部按钮、图片选择以及各种状态页的展示
 */
abstract class SpaceDetailContentBaseFragment : BaseVMFragment(), SpaceTopBarProvider {

    /**
     * 打开编辑器，由子类实现
     */
    protected abstract fun openEditor()

    /**
     * 图片临时存储
     */
    private var pickedImageInfo: EditorPickImageInfo? = null

    /**
     * topbar初始化
     */
    private val topBarBtns: List<SpaceTopBarBtn> = TopBarButtons.buildCameraUploadButtons(BaseApp.instance)
    /**
     * Lateinit, so the subclass must assign it before any button click, tracking call or editor
     * launch reads it, or the access throws.
     */
    protected lateinit var spaceId: String
    protected lateinit var spaceName: String

    /**
     * Returns the same list on every call, built once when the fragment is constructed using the
     * application context.
     */
    override fun getTopBarButtons(): List<SpaceTopBarBtn> {
        return topBarBtns
    }

    /**
     * Dispatches on the button id; an id matching none of the three branches does nothing, and no
     * event is logged for it.
     */
    override fun updateTopBarBtn(topBarBtn: SpaceTopBarBtn, spaceInfo: SpaceInfo) {

        // 按钮id：相机、相册、文本
        when (topBarBtn.id) {

            "1000041" -> {
                // Calls the method directly, so the annotation's permission request is not made on
                // this path.
                openCamera()
                TrackAgentManager.getInstance()?.let {
                    it.addWithCustomDataTrackAgent(
                        "Wiki_space_page_new_camera_click",
                        getString(R.string.track_space_camera_add_content),
                        "/iCenter/Space/",
                        JsonObject().apply {
                            // Every event from this method carries the current spaceId as its only
                            // custom property.
                            addProperty("space_id", spaceId)
                        })
                }

            }

            "1000042" -> {
                openAlbum()
                TrackAgentManager.getInstance()?.let {
                    it.addWithCustomDataTrackAgent(
                        "Wiki_space_page_new_album_click",
                        getString(R.string.track_space_album_add_content),
                        "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
                }
            }

            "1000043" -> {
                openEditor()
                TrackAgentManager.getInstance()?.let {
                    it.addWithCustomDataTrackAgent(
                        "Wiki_space_page_new_text_click",
                        getString(R.string.track_space_text_add_content),
                        "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
                }
            }

        }

    }

    /**
     * 调用系统相机拍摄
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun openCamera() {
        // Camera and album use the same picker activity; the TAKE extra is the only difference
        // between them.
        val intent = Intent(context, ContentImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        // Both launchers share 10011, so onActivityResult cannot tell which one started the pick.
        startActivityForResult(intent, 10011)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun openAlbum() {
        startActivityForResult(
            Intent(
                context, ContentImageGridActivity::class.java
            ), 10011
        )
    }

    /**
     * Reacts only when the request is 10011, the picker returns RESULT_CODE_COMPLETE and data is
     * present; cancelled or other results leave pickedImageInfo unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10011
            && resultCode == ImagePicker.RESULT_CODE_COMPLETE && data != null
        ) {
            // Unchecked cast; the picker is expected to put an ArrayList of ImageItem under this
            // key.
            val selectedItems =
                data.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>
            val isTake =
                data.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false)
            // Overwrites any earlier unconsumed pick, so only the latest selection reaches the
            // editor.
            pickedImageInfo = EditorPickImageInfo(selectedItems, isTake)
            // Runs the same subclass entry point as the text button, but now with images waiting
            // in pickedImageInfo.
            openEditor()
        }
    }


    /**
     * 展示当前用户无该空间权限的状态页，second决定是否使用移动端的提示文案
     */
    protected fun showPermissionState(pair: Pair<SpaceMemberInfo?, Boolean>) {
        // Stops both refresh and load-more first, so the spinner does not keep running behind the
        // state page.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).run {
            finishRefresh()
            finishLoadMore()

            // The true argument also switches MultiStateView into the ERROR state, so the
            // following getView returns this inflated layout.
            requireView().findViewById<MultiStateView>(
                R.id.mMultipleStatusView
            ).setViewForState(
                R.layout.layout_space_denied, MultiStateView.ViewState.ERROR, true
            )

            requireView().findViewById<MultiStateView>(
                R.id.mMultipleStatusView
            ).getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(
                R.id.mDeniedDes
            )?.let { textView ->
                val localName = pair.first?.localName ?: ""
                // A null member gives empty strings, so the message is still formatted, just
                // without the name and id.
                val employeeShortId = pair.first?.employeeShortId ?: ""
                // For example, second = true picks the mobile wording, and both variants get
                // localName and employeeShortId as format arguments.
                val des = if (pair.second) {
                    getString(R.string.permission_mobile_denied_describe, localName, employeeShortId)
                } else {
                    getString(R.string.permission_denied_describe, localName, employeeShortId)
                }
                textView.text = des
            }
        }
    }

    /**
     * 获取具体节点的回调，有权限则跳转到指定节点的编辑器，否则跳转到无权限页面
     */
    protected fun handleContentNode(pair: Pair<Boolean, ContentNodeInfo?>) {
        // first tells whether the user may create content under the node; second holds the node,
        // and it may be null.
        if (pair.first) {
            context?.let {
                // The path argument is "0-" plus the node id, so node id 42 gives "0-42"; a null
                // node yields null id and title here.
                EditorActivity.startContentTreeNew(
                    it,
                    spaceId,
                    spaceName,
                    pair.second?.id,
                    pair.second?.title, "0-${pair.second?.id}",
                    pickedImageInfo
                )
                // Cleared right after handing off so the same images are not attached to a later
                // editor launch; the denied branch leaves them in place.
                pickedImageInfo = null

                TrackAgentManager.getInstance()?.let { trackAgent ->
                    trackAgent.addWithCustomDataTrackAgent(
                        "EVENT_SPACE_DETAIL_CONTENT_NEW",
                        getString(R.string.track_wiki_space_new),
                        "/iCenter/Wiki/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
                }

            }
        } else {
            // Nothing opens if the fragment is detached and context is null.
            context?.let {
                ContentPermissionDenyActivity.PermissionDenyLauncher.start(
                    it
                )
            }
        }

    }

    override fun hideLoading() {
        // Loading is hidden by delegating to the base class's progress indicator.
        hideProgress()
    }

    override fun onFail() {

        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).run {
            finishRefresh()
            finishLoadMore()

            // Uses the generic error layout, whereas onError picks a layout by network state.
            requireView().findViewById<MultiStateView>(
                R.id.mMultipleStatusView
            ).setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)


            requireView().findViewById<MultiStateView>(
                R.id.mMultipleStatusView
            ).getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(R.id.mReload)?.run {
                setOnClickListener {
                    // Resolves to the SmartRefreshLayout receiver of the outer run, so a tap
                    // re-triggers refresh through the layout's own callbacks.
                    autoRefresh()
                }
            }
        }
    }
    override fun onError() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).run {
            finishRefresh()
            finishLoadMore()

            // The safe cast means a missing service is treated like no connection and falls
            // through to the unavailable page.
            val connectivityManager = BaseApp.instance.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as? ConnectivityManager
            // When connected, the error is shown as a poor network with a reload button; when
            // offline, a different page is shown.
            if (connectivityManager?.activeNetworkInfo?.isConnected == true) {
                requireView().findViewById<MultiStateView>(
                    R.id.mMultipleStatusView
                ).setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)

                requireView().findViewById<MultiStateView>(
                    R.id.mMultipleStatusView
                ).getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(
                    R.id.mReload
                )?.run {
                    setOnClickListener {
                        autoRefresh()
                    }
                }

            } else {
                // This layout gets no reload listener here, unlike the other error pages.
                requireView().findViewById<MultiStateView>(
                    R.id.mMultipleStatusView
                ).setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 进入内容服务的埋点
     */
    protected fun trackServiceEnter() {
        // The event label embeds the content category string inside the service-enter text, and
        // the event is tagged with spaceId.
        TrackAgentManager.getInstance()?.let { trackAgent ->
            trackAgent.addWithCustomDataTrackAgent(
                "Space_100004",
                getString(
                    R.string.track_space_service_enter,
                    getString(R.string.space_category_content)
                ),
                "/iCenter/Space/",
                JsonObject().apply {
                    addProperty("space_id", spaceId)
                })
        }
    }

}
