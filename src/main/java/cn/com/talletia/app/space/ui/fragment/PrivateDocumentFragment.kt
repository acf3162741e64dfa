/*
 * Hosts a React Native screen for a private document space inside the space detail view, and
 * handles its upload buttons. At construction it resolves a DocumentInterface through ARouter and
 * takes the React Native host and channel type from it. onAttach fetches the instance manager.
 * onCreateView mounts "EMMReactNative". The SpaceInfo argument is read once, in onActivityCreated
 * or onResume, and then pushed into the root view as launch properties. Top bar button clicks
 * start file picks or open the upload list. Picked paths come back through onActivityResult, and
 * every other result is passed to React.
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
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.document.DocumentInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.google.gson.JsonObject
import java.util.ArrayList

/**
 * @desc    ：云空间 私有文档的fragment  —— 基于react-native实现
 * */
class PrivateDocumentFragment : BaseSpaceFragment(), SpaceTopBarProvider {

    /**
     * Set from the "spaceInfo" argument on first load, so autoRefreshIfStale must not run before
     * onActivityCreated or onResume has loaded it.
     */
    private lateinit var spaceInfo: SpaceInfo

    /**
     * A new root view is created on every onCreateView, and it is set to null in onDestroy.
     */
    private var reactRootView: ReactRootView? = null

    /**
     * Assigned in onAttach, before onCreateView and the lifecycle callbacks that forward to it.
     */
    private lateinit var mReactInstanceManager: ReactInstanceManager

    // 标记是否已从参数中取得 space info 对象
    private var spaceInfoLoaded = false

    /**
     * Captured once when the fragment is constructed, so a later locale change does not reach the
     * React props. The upload list calls read the locale again instead.
     */
    private val language =   LanguageUtils.getLocale().language

    /**
     * Resolved during construction, so ARouter must already be set up. The log runs before the
     * cast, so a missing route is logged before the cast fails.
     */
    private val documentService = run {
        val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as DocumentInterface
    }

    /**
     * The host and channel type are read once from the service.
     */
    private val mReactNativeHost = documentService.reactNativeHost

    private val channelType = documentService.channelType

    /**
     * Kotlin runs initializers in the order they are written, so channelType is already assigned
     * here.
     */
    init {
        Logger2.warn(TAG, "---【打包的渠道是：】---$channelType")
    }

    /**
     * Built once and returned unchanged by getTopBarButtons.
     */
    private val topBarBtns = TopBarButtons.buildFileUploadButtons(BaseApp.instance)

    override fun getLayoutId(): Int {
        return R.layout.fragment_space_detail_document
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mReactInstanceManager = mReactNativeHost.reactInstanceManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Unmounts the previous root view when the view is recreated without onDestroy, for
        // example after a back stack return, so two React roots are not left mounted.
        reactRootView?.unmountReactApplication()
        reactRootView = ReactRootView(activity)
        // The first view starts with null props; the real props are set in onActivityCreated once
        // spaceInfo has been read. A recreated view starts with them.
        reactRootView?.startReactApplication(mReactInstanceManager, "EMMReactNative", if (spaceInfoLoaded) createAppProperties() else null)
        return reactRootView
    }

    override fun loadData() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The same load block is repeated in onResume, and whichever runs first wins. The flag
        // stops the arguments being read again and the properties being reset.
        if (!spaceInfoLoaded) {
            // If the "spaceInfo" argument is absent, the cast of null throws, so the fragment must
            // be created through newInstance.
            spaceInfo = arguments?.getSerializable("spaceInfo") as SpaceInfo
            reactRootView?.setAppProperties(createAppProperties())
            spaceInfoLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()

        // The instance manager is told the host resumed before the properties are applied.
        mReactInstanceManager.onHostResume(activity)

        if (!spaceInfoLoaded) {
            spaceInfo = arguments?.getSerializable("spaceInfo") as SpaceInfo
            reactRootView?.setAppProperties(createAppProperties())
            spaceInfoLoaded = true
        }
    }

    override fun onPause() {
        super.onPause()
        mReactInstanceManager.onHostPause(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag makes the next onActivityCreated or onResume read the arguments again.
        spaceInfoLoaded = false
        mReactInstanceManager.onHostDestroy(activity)
        reactRootView?.let {
            Logger2.warn(TAG, "-------onDestroyView-------")
            it.unmountReactApplication()
        }
        reactRootView = null
    }

    /**
     * The root view is not unmounted here. It stays until onDestroy or the next onCreateView
     * unmounts it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Refreshes nothing. It logs and sends a tracking event carrying the space id, so it needs
     * spaceInfo to be loaded already.
     */
    override fun autoRefreshIfStale() {
        SpaceLogger.logDebug(TAG, "switchTab type:space_detail_document")
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
            "Space_${ApiUrls.appId}",getString(R.string.track_space_service_enter,getString(R.string.space_category_personal)),
            "/iCenter/Space/",
            JsonObject().apply {
                addProperty("space_id",spaceInfo.id)
            }
        )
    }

    // 这是一个私有文档
    private fun createAppProperties(): Bundle {
        // Every mount gets the same fixed set of keys. For example, with an English locale the
        // props are viewType "subView", the channel from the service, language "en",
        // privatedocument true and environment 0.
        return Bundle().apply {
            putString("viewType", "subView")
            putInt("channel",channelType)
            putString("language",language)
            putBoolean("privatedocument",true)
            putInt("environment", 0)
        }
    }

    override fun getTopBarButtons(): List<SpaceTopBarBtn> {
        return topBarBtns
    }

    override fun updateTopBarBtn(topBarBtn: SpaceTopBarBtn, spaceInfo: SpaceInfo) {
        // Dispatches on the button id. Ids other than the three listed are ignored. The tracking
        // events use the spaceInfo parameter, not the field.
        when (topBarBtn.id) {
            "1000021" -> {
                // The button id is passed along as the request tag, for both image and file
                // uploads.
                documentService.selectFilesToUpload(this@PrivateDocumentFragment, "1000021")

                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "document_upload_image_click",
                    getString(R.string.track_space_document_upload_image),
                    "/iCenter/Space/",
                    JsonObject().apply {
                        addProperty("space_id", spaceInfo.id)
                    }
                )
            }
            "1000022" -> {
                documentService.selectFilesToUpload(this@PrivateDocumentFragment, "1000022")

                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "document_upload_file_click",
                    getString(R.string.track_space_document_upload_file),
                    "/iCenter/Space/",
                    JsonObject().apply {
                        addProperty("space_id", spaceInfo.id)
                    })
            }
            "1000023" -> {
                // The !! throws if the fragment is detached from its activity when the click
                // arrives.
                documentService.openDocumentUploadList(activity?.applicationContext!!,LanguageUtils.getLocale().language)

                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "document_upload_list_click",
                    getString(R.string.track_space_document_upload_list),
                    "/iCenter/Space/",
                    JsonObject().apply {
                        addProperty("space_id", spaceInfo.id)
                    })
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.warn(TAG, "---【选择图片或者文件后返回的数据】---$data")
        // Only results with RESULT_OK or RESULT_CANCELED reach the React instance manager. Request codes 1001 and
        // 1000 are file picks handled here; every other code goes to React.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1001 reads the "select_path_result" extra and code 1000 reads "paths". Both
            // send a non-empty list to uploadSelectedFiles.
            when (requestCode) {
                1001 -> data?.let {
                    val paths = it.getStringArrayListExtra("select_path_result")
                    if (paths.isNotEmpty()) {
                        Logger2.warn(TAG, "$paths")
                        uploadSelectedFiles(paths)
                    }
                }
                1000 -> data?.let {
                    val filePaths = it.getStringArrayListExtra("paths") as ArrayList<String>
                    if (filePaths.isNotEmpty()){
                        Logger2.warn(TAG, "$filePaths")
                        uploadSelectedFiles(filePaths)
                    }
                }
                else -> mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger2.warn(TAG, "我是取消操作")
            // Cancelled file picks are dropped here. Cancelled results for any other request code
            // still reach React.
            if (requestCode != 1001 && requestCode != 1000) {
                mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
            }
        }
    }

    /**
     * Resolves the document service again instead of reusing documentService, then opens the
     * upload list with the picked paths and the current locale language.
     */
    private fun uploadSelectedFiles(list: java.util.ArrayList<String>) {
        val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        (service as DocumentInterface).openDocumentUploadList(context!!,LanguageUtils.getLocale().language,list)
    }

    companion object {
        private const val logTag = "PrivateDocumentFragment"

        /**
         * Stores spaceInfo under the "spaceInfo" key, which onActivityCreated and onResume read
         * back.
         */
        fun newInstance(spaceInfo: SpaceInfo)= PrivateDocumentFragment().apply {
            arguments = Bundle().apply {
                this.putSerializable("spaceInfo",spaceInfo)
            }
        }
    }
}
