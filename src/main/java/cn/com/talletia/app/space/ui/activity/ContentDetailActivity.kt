package cn.com.talletia.app.space.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentDialogBridgeInfo
import cn.com.talletia.app.space.entity.enum_.EnumEditorType
import cn.com.talletia.app.space.entity.netentity.ContentDetailInfo
import cn.com.talletia.app.space.ui.view.ContentJsCallDialog
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.ContentDetailViewModel
import cn.com.talletia.app.space.utils.manager.TopBarPopupMenu
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 内容详情页
 */
class ContentDetailActivity : BaseVMActivity() {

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
     * 内容信息
     */
    private lateinit var contentInfo: ContentDetailInfo

    /**
     * 内容摘要
     */
    private lateinit var contentSummary: String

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
        //初始化内容详情编辑栏
        EditorActivity.startCommentForResult(
                this,
                BridgeConstants.REQUEST_CODE_NEW_COMMENT,
                EnumEditorType.COMMENT_NEW)
    }

    override fun observeViewModel() {
        getDetailViewModel().let {
            it.getRemoveCompletedJobs()
                .observe(this, Observer { forwardPagingState(it) })
            it.getViewOperate().observe(this, Observer {forwardContentAction(it)})
            it.injHeadData(intent)?.take(true)
        }
    }

    /**
     * 状态
     */
    private fun forwardPagingState(state: BasePagingState?) {
        if (null != state) {

            when (state) {
                is ErrorPagingContentState -> { // 内容异常
                    setNetworkStatus(error = true)
                    showProgress(false)
                }
                is EmptyContentState -> { // 内容为空
                    // With empty content, tapping the status view reloads the content info.
                    setNetworkStatus(click = {
                        getDetailViewModel().getContentInfo()
                    })
                    showProgress(false)
                }
                is ErrorActionState -> { // 接口异常
                    showProgress(false)
                }
                is LoadingActionState -> { // 自定义加载异常
                    LoadingActionState.showLoading(state.loadingState,
                            this@ContentDetailActivity,
                            state.isManual,
                            getString(R.string.operating))
                }
                is LoadingContentState -> { // 自定义加载异常
                    LoadingContentState.showContentLoading(state.loadingState,
                            this@ContentDetailActivity,
                            state.bootPageSize,
                            state.initialPage
                    ){
                        showEmptyLayout(isEmptyContent = false)
                    }
                }
                is LoadingMoreState -> { // 加载更多
                }
                is ReloadState -> { // 重试状态
                    // The message is shown only when nothing is loaded yet; errorCode.second
                    // carries the text.
                    if (state.itemCount == 0) {
                        showMessage(state.errorCode.second)
                    }
                }
                is RetryState -> { // 其他异常
                    // An error code's text takes precedence over the exception message.
                    if (null != state.errorCode) {
                        showMessage(state.errorCode.second)
                    } else if (null != state.error?.message) {
                        showMessage(state.error.message!!)
                    }
                }
                is SuccessContentState -> { // 内容有数据返回
                    // A zero or negative item count renders the empty status.
                    render(if(state.itemCount <= 0) ContentDetailViewModel.DETAIL_STATUS_EMPTY else ContentDetailViewModel.DETAIL_STATUS_SUCCESS) {
                        setNetworkStatus(false)
                        // Progress stays visible only while this is still the first load and the
                        // state's always flag is set; otherwise it is hidden.
                        if(!getDetailViewModel().isFirst() || !state.always){
                            showProgress(false)
                        }
                    }
                }
            }

        } else {
            showProgress(false)
        }
    }

    /**
     * 执行内容操作
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun forwardContentAction(actionItem: Any?){
        //第一次进入页面加载状态
        var isFirst = getDetailViewModel().isFirst()
        // The first non-null action after entering only clears the first-entry flag and switches
        // to content loading. That item itself is neither rendered nor shown as a dialog.
        if(isFirst && actionItem != null){
            isFirst = false
            getDetailViewModel().let {
                it.setFirst(isFirst)
                it.loadState.value = LoadingContentState.create()
            }
        }else{
            when(actionItem){
                is WebViewEntity -> { // 加载网页
                    val webView = findViewById<WebView>(R.id.mWebView)
                    webView?.let {
                        it.visibility = View.VISIBLE
                        it.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                0f
                        )
                        it.webViewClient = WebViewClient()

                        //支持javascript
                        it.settings.javaScriptEnabled = true
                        //设置可以支持缩放
                        it.settings.setSupportZoom(true)
                        //设置默认缩放方式尺寸
                        it.settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
                        //设置出现缩放工具
                        it.settings.builtInZoomControls = true
                        //localStorage api支持
                        it.settings.domStorageEnabled = true
                        //设置使用够概览模式加载页面
                        it.settings.loadWithOverviewMode = true
                        //设置缓存方式
                        it.settings.cacheMode = WebSettings.LOAD_NO_CACHE

                        // Clearing history, form data and cache before each load, together with
                        // LOAD_NO_CACHE, keeps the previous page's state from carrying over into
                        // the new content.
                        it.clearHistory()
                        it.clearFormData()
                        // 清理缓存
                        it.clearCache(true)

                        //添加长按监听事件让否则出现长按无响应状态
                        val longClickListener = if(actionItem.showLongPreview){PassThroughLongClickListener}else{
                            ConsumingLongClickListener}
                        it.setOnLongClickListener(longClickListener)

                        // The charset is given in the MIME type, so the encoding argument is null.
                        it.loadData(actionItem.data , "text/html; charset=UTF-8", null)
                    }
                }
                is ContentDialogBridgeInfo -> { // 弹窗
                    // Posting defers the dialog until the current message has finished; Handler()
                    // binds to the calling thread's looper.
                    Handler().post(JsDialogRunnable(this@ContentDetailActivity, actionItem));
                }
            }
        }
    }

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
            // Only type "Alert" gets custom buttons and actions; any other type shows title and
            // content with a null buttons list and no listener.
            val isAlert = mInfo?.type.isNullOrEmpty().not() && "Alert" == mInfo?.type
            val buttons = if(isAlert) mInfo?.buttons else null
            val actionMap : HashMap<String, String>? = if(isAlert) mInfo?.action else null
            ContentJsCallDialog(mActivity, buttons).config{
                setListener(
                if(actionMap != null && actionMap.isEmpty().not()) {
                    object : ContentJsCallDialog.OnDialogClickListener {
                        override fun onClick(action: String?) {
                            // Only "okAction" is acted on, and its mapped value is called as a
                            // JavaScript function with no arguments. Example: {"okAction":
                            // "doDelete"} loads "javascript:doDelete()". Progress then stays
                            // visible until a later state hides it.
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
            // A null menu id throws here; ids other than "3001" and "3000" do nothing.
            when(topBarBtn.id!!){
                "3001" -> {
                     ConfirmDialog(activity).configure {
                        with(this) {
                            leftText = activity.getString(R.string.cancel)
                            rightText = activity.getString(R.string.content_delete)
                            leftTextColor = R.color.ui_confirm_dialog_content
                            rightTextColor = R.color.red
                            // Cancel only dismisses the dialog.
                            leftClick = TipDialogClickListener(this)
                            rightClick = (object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // The confirm dialog is dismissed before the delete request
                                    // starts.
                                    dialog.dismiss()
                                    activity.getDetailViewModel().deleteContent(activity, activity.spaceId, activity.contentId)
                                }
                            })
                        }
                    }.showContent(activity.getString(R.string.content_delete_title), activity.getString(R.string.content_delete_content))
                }
                "3000" -> {
                    activity.getDetailViewModel().forwardContent(activity, activity.spaceId, activity.contentId, activity.contentInfo.title, activity.contentSummary, AccountApiUtils.getCurrUserNo(), activity.contentInfo.spaceName)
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
            mParams.dialog.dismiss()
        }
    }

}
