/*
 * Hosts the React Native app "EMMReactNative" as the document tab of a space detail page and
 * routes native upload actions to a document service obtained from the router. The React instance
 * manager comes from that service on attach and gets a root view in onCreateView. Properties built
 * from the SpaceInfo argument are pushed once per root view, guarded by appPropertiesSet. Host
 * resume, pause and destroy events go to the manager. Top-bar buttons start file selection or open
 * the upload list, and selected paths from onActivityResult go back to the service.
 */
package cn.com.talletia.app.space.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.framework.data.extension.getRouterService
import cn.com.talletia.router.document.DocumentInterface

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.google.gson.JsonObject

class SpaceDetailDocumentFragment : BaseSpaceFragment(), SpaceTopBarProvider {

    companion object {

        /**
         * 创建空间详情页文档TAB
         */
        fun newInstance(spaceInfo: SpaceInfo): SpaceDetailDocumentFragment {
            // The SpaceInfo stored under "spaceInfo" is cast back to non-null SpaceInfo when the
            // properties are first built, so a fragment created without this argument throws at
            // that point.
            val documentFragment = SpaceDetailDocumentFragment()
            val args = Bundle().apply {
                putSerializable("spaceInfo", spaceInfo)
            }
            documentFragment.arguments = args

            return documentFragment
        }
    }

    /**
     * Assigned only when the app properties are first built, so autoRefreshIfStale reading
     * spaceInfo.id before that throws UninitializedPropertyAccessException.
     */
    private lateinit var spaceInfo: SpaceInfo

    private var reactRootView: ReactRootView? = null

    /**
     * fetch and manage react native
     */
    private lateinit var reactInstanceManager: ReactInstanceManager

    /**
     * if react native init app properties
     */
    private var appPropertiesSet = false

    /**
     * Read once when the fragment is constructed, so a later locale change does not reach the
     * React properties, while the upload-list button reads the locale again on each click.
     */
    private val language = LanguageUtils.getLocale().language

    /**
     * Resolved when the fragment is constructed, and the !! throws if the router returns null, so
     * the fragment cannot be created without this service.
     */
    private val documentService = getRouterService<DocumentInterface>("/cn_com_talletia_document/DocumentService", null)!!
    /**
     * The host and channel are taken once from the service; channelType is logged in init and sent
     * to React as "channel".
     */
    private val reactNativeHost = documentService.reactNativeHost
    private val channelType = documentService.channelType

    init {
        Logger2.warn(TAG, "---【打包的渠道是：】---$channelType")
    }

    override fun getLayoutId(): Int = R.layout.fragment_space_detail_document

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Obtained in onAttach so the lateinit manager is ready before onCreateView starts the app
        // and onResume forwards host events.
        reactInstanceManager = reactNativeHost.getReactInstanceManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        reactRootView = ReactRootView(activity)
        // Starts with null initial properties; the real bundle is set later through
        // setAppProperties once the arguments are read.
        reactRootView?.startReactApplication(reactInstanceManager, "EMMReactNative", null)
        return reactRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so the root view exists; setting the flag
        // keeps onResume from pushing the same bundle again.
        if (!appPropertiesSet) {
            spaceInfo = this.arguments?.getSerializable("spaceInfo") as SpaceInfo
            reactRootView?.setAppProperties(buildAppProperties())
            appPropertiesSet = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells React Native this activity is the foreground host; onPause sends the matching
        // onHostPause.
        reactInstanceManager.onHostResume(activity)
        // Fallback for a root view whose properties were not set in onActivityCreated;
        // onDestroyView clears the flag, so each new root view is covered.
        if (!appPropertiesSet) {
            spaceInfo = this.arguments?.getSerializable("spaceInfo") as SpaceInfo
            reactRootView?.setAppProperties(buildAppProperties())
            appPropertiesSet = true
        }
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(activity)
    }

    /**
     * 构造传递给document的数据
     */
    private fun buildAppProperties(): Bundle {
        // With a "zh" locale, the bundle holds viewType "subView", language "zh", the service's
        // channel, the space id and chName, and environment 0.
        val bundle = Bundle()
        bundle.putString("viewType", "subView")
        bundle.putString("language", language)
        bundle.putInt("channel", channelType)
        bundle.putString("spaceId", spaceInfo.id)
        bundle.putString("spaceName", spaceInfo.chName)
        bundle.putInt("environment", 0)
        return bundle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view created for this instance starts a new root view that needs the properties.
        appPropertiesSet = false
        // Unmounting before dropping the reference detaches the React app from this root view.
        reactRootView?.unmountReactApplication()
        reactRootView = null
    }

    override fun onDestroy() {
        super.onDestroy()

        appPropertiesSet = false
        // The root view is normally already unmounted in onDestroyView by this point.
        reactInstanceManager.onHostDestroy(activity)
        // Only reached with a live root view if onDestroyView did not clear it, so the app is not
        // unmounted twice.
        if (reactRootView != null) {
            Logger2.warn(TAG, "-------onDestroyView-------")
            reactRootView?.unmountReactApplication()
        }
        reactRootView = null
        // Fetches the service through the router again and resets its doc-add button state when
        // the tab is destroyed.
        getRouterService<DocumentInterface>("/cn_com_talletia_document/DocumentService", null)!!.resetShowDocAddBtn()
    }

    /**
     * Called on a tab switch. It records an entry event with page id "Space_" plus appId, so appId
     * "42" gives "Space_42". Nothing is recorded when no tracker instance exists.
     */
    override fun autoRefreshIfStale() {
        SpaceLogger.logDebug(TAG, "switchTab type:space_detail_document")
        TrackAgentManager.getInstance()?.let {
            val id = ApiUrls.appId
            val pageId = "Space_$id"
            val type = BaseApp.instance.getString(R.string.track_space_service_enter, getString(R.string.space_category_document))
            val data = JsonObject()
            data.addProperty("space_id", spaceInfo.id)
            it.addWithCustomDataTrackAgent(pageId, type, "/iCenter/Space/", data)
        }
    }

    override fun loadData() {

    }

    /**
     * Built once per fragment with the application context, so getTopBarButtons returns the same
     * list each time.
     */
    private val topBarBtns = TopBarButtons.buildFileUploadButtons(BaseApp.instance)

    override fun getTopBarButtons(): List<SpaceTopBarBtn> = topBarBtns

    override fun updateTopBarBtn(topBarBtn: SpaceTopBarBtn, spaceInfo: SpaceInfo) {
        // Ids with no matching branch do nothing. In each branch the action runs first and `?:
        // return` only skips tracking when there is no tracker.
        when(topBarBtn.id) {
            "1000021" -> {
                // 上传图片
                documentService.selectFilesToUpload(this, "1000021")
                // 打点统计,上传图片
                val tracker = TrackAgentManager.getInstance() ?: return
                val type: String = getString(R.string.track_space_document_upload_image)
                val data = JsonObject()
                data.addProperty("space_id", spaceInfo.id)
                tracker.addWithCustomDataTrackAgent("document_upload_image_click", type, "/iCenter/Space/", data)
            }
            "1000022" -> {
                // 上传文件
                documentService.selectFilesToUpload(this, "1000022")
                // 打点统计,上传文件
                val tracker = TrackAgentManager.getInstance() ?: return
                val type: String = getString(R.string.track_space_document_upload_file)
                val data = JsonObject()
                data.addProperty("space_id", spaceInfo.id)
                tracker.addWithCustomDataTrackAgent("document_upload_file_click", type, "/iCenter/Space/", data)
            }
            "1000023" -> {
                // 打开上传列表
                val activity = activity
                // The !! throws if the fragment is no longer attached, because activity is then
                // null.
                val context = activity?.applicationContext!!
                val language = LanguageUtils.getLocale().language
                // Opens the list without paths, unlike uploadSelectedFiles, which passes the
                // chosen files.
                documentService.openDocumentUploadList(context, language)
                // 打点统计,上传列表
                val tracker = TrackAgentManager.getInstance() ?: return
                val type = getString(R.string.track_space_document_upload_list)
                val data = JsonObject()
                data.addProperty("space_id", spaceInfo.id)
                tracker.addWithCustomDataTrackAgent("document_upload_list_click", type, "/iCenter/Space/", data)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.warn(TAG, "---【选择图片或者文件后返回的数据】---$data")
        // Results with any code other than RESULT_OK or RESULT_CANCELED are not forwarded
        // anywhere. Codes 1001 and 1000 read paths from the extras "select_path_result" and
        // "paths".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    val paths: ArrayList<String> = data.getStringArrayListExtra("select_path_result")

                    // 上传
                    if (paths.isNotEmpty()) {
                        Logger2.warn(TAG, paths.toString())
                        uploadSelectedFiles(paths)
                    }
                }
            } else if (requestCode == 1000) {
                if (data != null) {
                    val paths = data.getStringArrayListExtra("paths") as ArrayList<String>

                    // 上传
                    if (paths.isNotEmpty()) {
                        Logger2.warn(TAG, paths.toString())
                        uploadSelectedFiles(paths)
                    }
                }
            } else {
                // Request codes other than 1001 and 1000 are passed to React Native so its modules
                // receive their results. This happens on RESULT_OK and RESULT_CANCELED.
                reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger2.warn(TAG, "我是取消操作")
            // Canceled selections for 1001 and 1000 are dropped; every other canceled request is
            // still passed to React Native.
            if (requestCode != 1001 && requestCode != 1000) {
                reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
            }
        }
    }

    private fun uploadSelectedFiles(paths: ArrayList<String>) {
        // Looks the service up again instead of using the field, and passes the selected paths to
        // the upload list; context!! throws if the fragment is detached.
        val documentService = getRouterService<DocumentInterface>("/cn_com_talletia_document/DocumentService", null)!!
        documentService.openDocumentUploadList(context!!, LanguageUtils.getLocale().language, paths)
    }

}
