/*
 * Shows one content page as server-rendered HTML in a WebView, with a native top bar and comment
 * bar around it. initData builds the page address from the comments URL template, configures the
 * WebView and subscribes to the view model. It then fires the content, praise and visit requests
 * before loading the page, and the content reply in turn triggers the permission request that
 * decides which controls are visible. The page's script calls back through bridge methods that
 * arrive off the main thread and post their UI work. A delayed render check reloads ssrUrl when a
 * cached page never reports completion, and the commentPending flag reloads it after returning
 * from the comment page.
 */
package cn.com.talletia.app.space.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.dataentity.bridge.CommentBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentDialogBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentImageClickBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentLinkBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentSyncBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentTemplateBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentToastBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentUDMBridgeInfo
import cn.com.talletia.app.space.entity.enum_.EnumIsUsable
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentPerformanceInfo
import cn.com.talletia.app.space.ui.view.CommentBottomBar
import cn.com.talletia.app.space.ui.view.ContentJsCallDialog
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.ContentDetailViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.jsbridge.ContentJsBridge
import cn.com.talletia.app.space.utils.manager.TopBarPopupMenu
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.app.space.utils.web.ContentWebViewClient
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_content_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.MessageFormat

/**
 * 内容详情页
 *
 * The page is the server-rendered comments page of the content ([ApiUrls.commentsUrl]) in a
 * WebView; its script calls back through [ContentJsBridge]. Title, praise, permission, delete and
 * collect come from [ContentDetailViewModel].
 */
class ContentDetailActivity : BaseVMActivity(), ContentJsBridge.ContentJsBridgeCallback, IWatermark {

    companion object {
        /**
         * 打开内容详情页
         * @param commentId the comment to show ("0": none)
         */
        fun launch(
            context: Context, spaceId: String, contentId: String?, commentId: String = "0",
            source: EnumWikiSource = EnumWikiSource.SOURCE_OTHER, module: String? = null
        ) {
            // FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, since Android
            // requires a new task when an activity is started from outside an activity.
            context.startActivity(Intent(context, ContentDetailActivity::class.java).apply {
                putExtra("spaceId", spaceId)
                putExtra("contentId", contentId)
                putExtra("commentId", commentId)
                putExtra("source", source)
                putExtra("module", module)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /** How long a page served from the cache may take to render before the cache is dropped */
        private const val RENDER_CHECK_DELAY = 8000L
    }

    /**
     * viewModel延迟加载
     */
    private val viewModel: ContentDetailViewModel by viewModel()

    /**
     * 空间id
     */
    private lateinit var spaceId: String

    /**
     * 内容id
     */
    private lateinit var contentId: String

    /**
     * 定位的评论id
     */
    private lateinit var commentId: String

    /**
     * 内容信息
     */
    private var contentInfo: ContentNodeInfo? = null

    /**
     * 内容摘要
     */
    private var contentSummary: String = ""

    /**
     * 页面地址(服务端渲染)
     */
    private lateinit var ssrUrl: String

    /**
     * Collects timestamps of the loading phases. initData stamps the start of preparation and of
     * the network load, and the same object is handed to ContentWebViewClient.
     */
    private val performanceInfo = ContentPerformanceInfo()

    /**
     * 页面已渲染完成
     */
    @Volatile
    private var renderCompleted = false

    /**
     * 评论页返回后刷新页面
     */
    private var commentPending = false

    /**
     * Runs on the main handler RENDER_CHECK_DELAY (8000 ms) after startLoadingCheck. If
     * renderComplete has not fired by then and the page is still open, the cached copy for this
     * content, comment and space is reported as failed and the page is loaded again from ssrUrl.
     */
    private val renderCheck = Runnable {
        if (!renderCompleted && !isFinishing) {
            SpaceLogger.logInfo(className, "render from cache failed, reload from network")
            ContentCacheManager.onRenderFailed(contentId, commentId, spaceId)
            mWebView.loadUrl(ssrUrl)
        }
    }

    private fun getDetailViewModel() : ContentDetailViewModel{
        return viewModel
    }
    override fun getViewModel(): BaseViewModel {
        return getDetailViewModel()
    }

    override fun getLayoutId() : Int{
        return R.layout.activity_content_detail
    }

    override fun initData() {
        // Missing extras fall back to empty ids and to comment id "0", the same default launch
        // uses when no comment is to be located.
        spaceId = intent.getStringExtra("spaceId") ?: ""
        contentId = intent.getStringExtra("contentId") ?: ""
        commentId = intent.getStringExtra("commentId") ?: "0"
        SpaceLogger.logDebug(className, "spaceId:[$spaceId] contentId:[$contentId] commentId:[$commentId] source:[${intent.getSerializableExtra("source")}]")
        performanceInfo.startPrepare = System.currentTimeMillis()
        // The placeholders take contentId, commentId, spaceId and the current locale's language
        // code in that order, so changing the argument order changes the page that loads.
        ssrUrl = MessageFormat.format(ApiUrls.commentsUrl, contentId, commentId, spaceId, LanguageUtils.getLocale().language)
        // ssrUrl is assigned before setupWebView because the web client is built with it, and
        // reading a lateinit property before assignment throws.
        setupWebView(false)
        observeViewModel()
        getDetailViewModel().let {
            it.getContent(spaceId, contentId)
            it.getContentFlower(spaceId, contentId)
            it.visitRecord(spaceId, contentId)
        }
        showProgress()
        performanceInfo.startNetwork = System.currentTimeMillis()
        // Progress stays visible until renderComplete hides it.
        mWebView.loadUrl(ssrUrl)
    }

    override fun initListeners() {
        mBack.setOnClickListener { finish() }
        mMore.setOnClickListener {
            // The popup's items are rebuilt on each tap, so the delete entry follows the latest
            // permission stored in mMore.tag.
            TopBarPopupMenu(this, TopBarBtnListener(this), mMore).show(menuButtons())
        }
        mEdit.setOnClickListener { getDetailViewModel().getEditContent(this, spaceId, contentId) }
        mCommentBar.setCommentEditClickListener(object : CommentBottomBar.CommentEditClickListener {
            override fun onClick() {
                // Setting commentPending before leaving makes onResume reload the page so a newly
                // posted comment appears; the empty parent values open the comment page for a
                // top-level comment.
                commentPending = true
                ContentCommentActivity.start(this@ContentDetailActivity, spaceId, contentId, "", "", "")
            }
        })
        mCommentBar.setPraiseCallback(object : CommentBottomBar.PraiseCallback {
            override fun onFlowerChange(flowered: Boolean) {
                // The bar reports the new praise state: true sets the praise on the server and
                // false clears it.
                if (flowered) {
                    getDetailViewModel().setContentFlower(spaceId, contentId)
                } else {
                    getDetailViewModel().clearContentFlower(spaceId, contentId)
                }
            }
        })
    }

    private fun observeViewModel() {
        getDetailViewModel().let {
            // Each content result updates the title and starts the permission request, so
            // permissions are fetched again whenever content info is emitted again.
            it.contentInfo.observe(this, Observer { info ->
                contentInfo = info
                mTitle.text = info.title
                // The permission check needs the page's path in its space.
                getDetailViewModel().getContentAuth(spaceId, contentId, info.parentPath ?: "")
            })
            it.authInfo.observe(this, Observer { auth ->
                // A page the user may not view goes to the no-permission page.
                if (!auth.singlePageView) {
                    ContentPermissionDenyActivity.start(this)
                    finish()
                    return@Observer
                }
                // Edit and comment controls show only with their permissions, and the delete
                // permission is stored in mMore.tag for menuButtons; until the first answer
                // arrives they keep whatever visibility the layout sets.
                mEdit.visibility = if (auth.singlePageEdit) View.VISIBLE else View.GONE
                mCommentBar.visibility = if (auth.spaceCommentAdd) View.VISIBLE else View.GONE
                mMore.tag = auth.spacePageDelete
            })
            it.flowerInfo.observe(this, Observer { flower ->
                mCommentBar.setPraised(flower.isFlower)
                mCommentBar.setPraiseNum(flower.count)
            })
            // nodeInfo answers the edit button's getEditContent request and opens the editor; the
            // space name falls back to the one from the loaded content info.
            it.nodeInfo.observe(this, Observer { node ->
                EditorActivity.startEditContent(this, node.id, spaceId, node.spaceName ?: contentInfo?.spaceName,
                    node.title, node.contentBody, node.parentPath, node.currentVersion, node.updateNo, true)
            })
            // Deletion from the top-bar menu ends at this observer, which closes the page.
            it.deleted.observe(this, Observer { finish() })
            // A created template opens as a new detail page for its id, marked as coming from the
            // content tree.
            it.templateInfo.observe(this, Observer { pair ->
                launch(this, spaceId, pair.first.id, source = EnumWikiSource.SOURCE_CONTENT_TREE)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // A comment posted from the comment page shows once the page is loaded again.
        if (commentPending) {
            // The flag is cleared first so only the first resume after the comment page reloads;
            // renderCompleted is reset because a new render is starting.
            commentPending = false
            renderCompleted = false
            mWebView.loadUrl(ssrUrl)
        }
    }

    override fun onDestroy() {
        // Any pending render check is removed so it cannot reload a WebView that is being
        // destroyed.
        getHandler().removeCallbacks(renderCheck)
        mWebView.stopLoading()
        mWebView.destroy()
        super.onDestroy()
    }

    /**
     * 右上角菜单: 收藏, 以及有删除权限时的删除
     */
    private fun menuButtons(): List<SpaceTopBarBtn> {
        // Collect ("3000") is always present, and delete ("3001") appears only when mMore.tag
        // holds true from the permission observer; TopBarBtnListener switches on these same ids.
        val buttons = mutableListOf(menuButton("3000", R.string.content_collect, R.drawable.space_menu_favorite))
        if (mMore.tag == true) {
            buttons.add(menuButton("3001", R.string.content_delete, R.drawable.space_menu_delete))
        }
        return buttons
    }

    /**
     * Builds a local, usable menu entry with the given id, a string resource as its name and a
     * drawable as its icon.
     */
    private fun menuButton(id: String, name: Int, icon: Int) = SpaceTopBarBtn().apply {
        this.id = id
        isLocal = true
        ivResourceId = icon
        this.name = getString(name)
        usable = EnumIsUsable.USABLE.value
    }

    /**
     * 页面缓存命中时开始检查渲染是否完成
     */
    fun startLoadingCheck() {
        // Clears the completion flag and arms renderCheck; renderComplete cancels it, otherwise
        // the page is reloaded from the network after 8000 ms.
        renderCompleted = false
        getHandler().postDelayed(renderCheck, RENDER_CHECK_DELAY)
    }

    /**
     * 设置webview
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView(showLongPreview: Boolean) {
        mWebView.let {
            it.webViewClient = ContentWebViewClient(this, spaceId, ssrUrl, ssrUrl, performanceInfo)
            // The page's script reaches ContentJsBridge under the name icenter, and the bridge
            // forwards its calls to this activity's callback methods.
            it.addJavascriptInterface(ContentJsBridge(this), "icenter")

            //支持javascript
            it.settings.javaScriptEnabled = true
            //设置可以支持缩放
            it.settings.setSupportZoom(true)
            //设置出现缩放工具
            it.settings.builtInZoomControls = true
            it.settings.displayZoomControls = false
            //localStorage api支持
            it.settings.domStorageEnabled = true
            //设置使用够概览模式加载页面
            it.settings.loadWithOverviewMode = true
            //设置缓存方式
            it.settings.cacheMode = WebSettings.LOAD_DEFAULT

            //添加长按监听事件让否则出现长按无响应状态
            val longClickListener = if(showLongPreview){PassThroughLongClickListener}else{
                ConsumingLongClickListener}
            // initData passes false, so ConsumingLongClickListener returns true and takes the long
            // press before the WebView's own handling; passing true would let it through.
            it.setOnLongClickListener(longClickListener)
        }
    }

    // region js bridge: called on the WebView's bridge thread, so UI work is posted

    override fun previewUdmDocument(info: ContentUDMBridgeInfo) {
        // Opens the tapped file through the document module found by its ARouter path; if no
        // DocumentInterface service is returned, the as? cast yields null and nothing opens.
        runOnUiThread {
            val params = ShareParamInfo().also {
                it.document_id = info.fileId
                it.space_id = spaceId
                it.file_name = info.fileName ?: ""
                it.version_num = ""
                it.groupKey = info.groupKey
                it.isTenantFile = true
            }
            val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
            (service as? DocumentInterface)?.openDocumentDetail(this, LanguageUtils.getLocale().language, params)
        }
    }

    override fun showToast(info: ContentToastBridgeInfo) {
        runOnUiThread {
            if (!info.message.isNullOrEmpty()) {
                Toast.makeText(this, info.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun syncResult(info: ContentSyncBridgeInfo) {
        SpaceLogger.logInfo(className, "syncResult action:${info.action} renderTime:${info.renderTime}")
        // Every sync is logged, but the title changes only when the response carries a node with a
        // non-empty title.
        val node = info.response?.bo ?: return
        runOnUiThread {
            if (!node.title.isNullOrEmpty()) mTitle.text = node.title
        }
    }

    override fun openLink(info: ContentLinkBridgeInfo) {
        runOnUiThread {
            startActivity(Intent(this, ContentWebActivity::class.java).putExtra("data", info.target))
        }
    }

    override fun openSpace() {
        runOnUiThread {
            SpaceDetailActivity.start(this, spaceId, null, "other")
        }
    }

    override fun showDialog(info: ContentDialogBridgeInfo) {
        // Posting defers the dialog until the current message has finished.
        Handler(mainLooper).post(JsDialogRunnable(this@ContentDetailActivity, info))
    }

    override fun showImage(info: ContentImageClickBridgeInfo) {
        runOnUiThread {
            ContentImageDisplayActivity.start(this, info.imgList ?: arrayListOf(), info.currentIndex)
        }
    }

    override fun createTemplate(info: ContentTemplateBridgeInfo) {
        runOnUiThread {
            getDetailViewModel().getTemplateInfo(this, info, spaceId, contentId)
        }
    }

    override fun showComment(info: CommentBridgeInfo) {
        runOnUiThread {
            // The page reports the count as text; a null or non-numeric value shows 0, so "12"
            // shows 12 and "12a" shows 0.
            mCommentBar.setCommentNum(info.commentLength?.toIntOrNull() ?: 0)
        }
    }

    override fun replyComment(info: CommentBridgeInfo) {
        runOnUiThread {
            commentPending = true
            // The tapped comment becomes the parent of the new one, so the comment page opens as a
            // reply and drops this commenter from its mentions; commentPending reloads the page
            // afterwards.
            ContentCommentActivity.start(this, spaceId, contentId, info.commentId ?: "",
                info.shortEmployId ?: "", info.employName ?: "")
        }
    }

    override fun renderComplete() {
        // The flag is written here on the bridge thread, before posting, and read by renderCheck
        // on the main thread, which is why it is volatile.
        renderCompleted = true
        runOnUiThread {
            getHandler().removeCallbacks(renderCheck)
            hideProgress()
        }
    }

    // endregion

    /**
     * js调用的显示弹窗
     */
    private class JsDialogRunnable(activity: ContentDetailActivity, info: ContentDialogBridgeInfo) : Runnable{

        /**
         * activity 对象
         */
        var mActivity = activity
        /**
         * js桥接弹窗信息
         */
        var mInfo : ContentDialogBridgeInfo = info

        override fun run() {
            // Only a dialog whose type is exactly "Alert" gets buttons and actions; any other type
            // shows the title and content with no buttons passed and no click listener.
            val isAlert = mInfo?.type.isNullOrEmpty().not() && "Alert" == mInfo?.type
            val buttons = if(isAlert) mInfo?.buttons else null
            val actionMap : HashMap<String, String>? = if(isAlert) mInfo?.action else null
            ContentJsCallDialog(mActivity, buttons).config{
                listener = (
                if(actionMap != null && actionMap.isEmpty().not()) {
                    object : ContentJsCallDialog.OnDialogClickListener {
                        override fun onClick(action: String?) {
                            if (action?.isEmpty()?.not() == true && "okAction" == action && actionMap.containsKey(
                                            action
                                    )
                            ) {
                                mActivity.findViewById<WebView>(R.id.mWebView)
                                        .loadUrl("javascript:" + actionMap[action] + "()")
                                mActivity.showProgress(true)
                            }
                        }
                    }
                }else{
                    null
                })
            }.show(mInfo?.title ?: "", mInfo?.content ?: "")

        }
    }

    /**
     * 头部右侧菜单项点击监听
     */
    class TopBarBtnListener(activity : ContentDetailActivity) : TopBarPopupMenu.MenuItemClickListener{
        private var activity = activity
        override fun onMenuItemClick(position: Int, topBarBtn: SpaceTopBarBtn) {
            // The ids match those from menuButtons: 3001 asks for confirmation before deleting,
            // and 3000 collects right away.
            when(topBarBtn.id!!){
                "3001" -> {
                     ConfirmDialog(activity).configure {
                        with(this) {
                            leftText = activity.getString(R.string.cancel)
                            rightText = activity.getString(R.string.content_delete)
                            leftTextColor = R.color.ui_confirm_dialog_content
                            rightTextColor = R.color.red
                            leftClick = TipDialogClickListener(this)
                            rightClick = (object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    dialog.dismiss()
                                    // The confirm button closes the dialog and starts deletion;
                                    // the deleted observer then closes the activity.
                                    activity.getDetailViewModel().deleteContent(activity, activity.spaceId, activity.contentId)
                                }
                            })
                        }
                    }.showContent(activity.getString(R.string.content_delete_title), activity.getString(R.string.content_delete_content))
                }
                "3000" -> {
                    // Collection sends the title and space name from the loaded content info,
                    // which are null until it arrives, together with the current user's number.
                    activity.getDetailViewModel().collectContent(activity, activity.spaceId, activity.contentId, activity.contentInfo?.title, activity.contentSummary, AccountApiUtils.getCurrUserNo(), activity.contentInfo?.spaceName)
                }
            }
        }
    }

    private object PassThroughLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            return false
        }
    }

    private object ConsumingLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            return true
        }
    }

    /**
     * 确认信息点击监听
     */
    class TipDialogClickListener(params: ConfirmDialog.ConfirmDialogParams) : View.OnClickListener{
        var mParams : ConfirmDialog.ConfirmDialogParams = params
        override fun onClick(view: View?) {
            // The cancel button only dismisses the confirm dialog.
            mParams.dialog.dismiss()
        }
    }

}
