/*
 * Hosts a JS-bridge WebView that loads a workbench H5 page with the signed-in user's token and
 * number, and turns the page's bridge calls into native actions. initData reads the
 * router-injected params, builds the final URL and header map, and caches forward info keyed by
 * the URL. initViews then creates the WebView and loads it, so initData must finish first: later
 * methods read url, mHttpHeaderMap and workbenchParams. Top-bar taps, keys and focus changes are
 * passed to page handlers or JS functions. Person picking, image picking and forwarding start
 * other screens and come back through onActivityResult. The inner client switches to a retry view
 * on load errors and serves picked images from a local folder under an upload URL prefix.
 */
package cn.com.talletia.html

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ClientCertRequest
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.UrlUtils
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.base.templates.BaseBindingActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.html.adapter.TopBarActionListener
import cn.com.talletia.html.bean.CreateTaskParam
import cn.com.talletia.html.bean.ForwardInfo
import cn.com.talletia.html.bean.GetWartermarkParam
import cn.com.talletia.html.bean.H5ShareParam
import cn.com.talletia.html.bean.H5TitleBridge
import cn.com.talletia.html.bean.NativeBtConfigParam
import cn.com.talletia.html.bean.OpenContentParam
import cn.com.talletia.html.bean.ServiceBarTitle
import cn.com.talletia.html.bean.ServiceClosePage
import cn.com.talletia.html.bean.ServiceGoBack
import cn.com.talletia.html.bean.ServiceNewPage
import cn.com.talletia.html.bean.ServiceResponse
import cn.com.talletia.html.bean.SingleChatParam
import cn.com.talletia.html.bean.SpaceDetailParam
import cn.com.talletia.html.bean.TitleListener
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.bean.TopBarSet
import cn.com.talletia.html.bean.TopBarUpdate
import cn.com.talletia.html.bean.TopBarVisibleParam
import cn.com.talletia.html.bean.UserAvatarParam
import cn.com.talletia.html.jsbridge.FullScreenBridge
import cn.com.talletia.html.presenter.HtmlSharePresenter
import cn.com.talletia.html.presenter.ShareActions
import cn.com.talletia.html.presenter.ShareView
import cn.com.talletia.html.services.HtmlServices
import cn.com.talletia.html.type.EnumDefault
import cn.com.talletia.html.type.EnumIsUsable
import cn.com.talletia.html.type.EnumIsVisible
import cn.com.talletia.html.type.EnumShareType
import cn.com.talletia.html.type.EnumWaterMarkIsOpen
import cn.com.talletia.html.utils.ChooserPicConverter
import cn.com.talletia.html.utils.TopBarHelper
import cn.com.talletia.html.utils.UrlDecoder
import cn.com.talletia.html.utils.WebUrlHelper
import cn.com.talletia.html.view.BridgeCallHandler
import cn.com.talletia.html.view.ImagePickCallback
import cn.com.talletia.html.view.ProgressBridgeWebView
import cn.com.talletia.html.view.ServiceCallHandler
import cn.com.talletia.html.viewmodel.WorkbenchH5ViewModel
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_html_workbench.*

import org.json.JSONArray
import org.json.JSONException

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URLDecoder

/**
 * @desc：H5工作台详情页面
 */
@Route(path = "/cn_com_talletia_html/html/workbenchdetail")
class WorkbenchWebViewActivity : BaseBindingActivity<ViewDataBinding, WorkbenchH5ViewModel>(), View.OnFocusChangeListener,
    TopBarActionListener<TopBarBt, ServiceBarTitle>, TitleListener, FullScreenBridge.FullScreenCallback, ShareView,
    BridgeCallHandler, ServiceCallHandler {

    /**
     * Created in setupWebView and set to null in onDestroy, so every !! use elsewhere assumes the
     * page is still alive.
     */
    private var bridgeWebView: ProgressBridgeWebView? = null

    /**
     * Taken from the WebView in setupWebView; it receives the picked images, or null on cancel or
     * error.
     */
    private var webviewHandler: ImagePickCallback? = null

    /**
     * Set in initViews, so any use before initViews, or after initData returned early on null
     * params, throws.
     */
    private lateinit var topBarHelper: TopBarHelper
    /**
     * 当前context
     */
    private lateinit var context: Context
    /**
     * TAG名称
     */
    val TAG: String = "microservice"
    /**
     * 默认标题
     */
    private var defaultTitle: String = ""
    /**
     * 自定义标题
     */
    private var title: String = ""
    /**
     * 小程序连接地址
     */
    private var url: String = ""


    /**
     * 页面路由入参
     */
    @JvmField
    @Autowired(name = "workbenchdetail_params")
    var workbenchParams: H5WorkbenchParams? = null

    /**
     * 是否加载本地页面
     */
    private var isLocal: Boolean = false
    /**
     * 通用工作台项目应用
     */
    private var isMultiTabOther: Boolean = false
    /**
     * 是否Tab打开的H5
     */
    private var isTab: Boolean = false
    /**
     * 是否隐藏标题栏
     */
    private var isHideTitle: Boolean = false

    /**
     * 微服务的工号
     */
    private val KEY_H5_MICRO_EMPNO: String = "X-Emp-No"

    /**
     * 本地页面地址
     */
    private val KEY_H5_LOCAL_PATH: String = "Local-Path"
    /**
     * 认证token的header
     */
    private val KEY_H5_ENTRY_AUTH_VALUE: String = "X-Auth-Value"
    /**
     * 上传图片的网址
     */
    private var uploadPicturePath: String = ""

    /**
     * 上传图片的路径
     */
    private val uploadRequestPath: String = "/icenter/local/resource/image"

    /**
     * The folder the page's pictures are compressed into (HtmlSharePresenter); only files in it are served
     */
    private val uploadPictureFolder: String = "sdcard/iCenter/h5/temp/pictures"

    /**
     * === header 列表 ===
    "X-Emp-No"
    "Local-Path"
    "X-Auth-Value"
    "X-Lang"
    "X-Service-Name"
    "X-Client"
    "X-Sys-Code"
    "X-Space-Id"
    "X-Version"
     */
    private val mHttpHeaderMap = HashMap<String, String>()

    /**
     * 从Detail传过来的SericeID
     */
    private var serviceId: String = ""
    /**
     * 从Detail传过来的SpaceID
     */
    private var spaceId: String = ""
    /**
     * 微服务对应的用户sysCode
     */
    private var sysCode: String = ""

    private val enabled = true

    /**
     * 用户工号empno
     */
    private var empno: String = ""
    /**
     * 用户token
     */
    private var token: String = ""

    /**
     * Bundled template loaded instead of the remote URL when isLocal is true and the page is not
     * multi-tab.
     */
    private val TEMPLATE_JSBRIDGE_URL_START_WITH = "file:///android_asset/h5/jsbridge.html"

    /**
     * Request code that routes the person-picker result back to electionCallback in
     * onActivityResult.
     */
    private val CALLBACK_REQUEST_CODE: Int = 0x1006

    /**
     * Holds the hook from onNativeBtConfig; handleElectionResult forwards the cached page info
     * when it equals the GENERAL share type, and the page-supplied shareParam otherwise.
     */
    private var shareType: String? = "0"

    /**
     * Title reported by the page through onH5Title and passed to every forward call; it stays
     * empty until the page reports a non-empty title.
     */
    private var title2Which = "";

    // 重试模式是否展示
    private var retryMode = false


    /**
     * =========分享转发=========
     */
    private val FORWARD_REQUEST_CODE: Int = 0x2002

    /**
     * Keys are the hashCode of the decoded URL; handleElectionResult looks up the WebView's
     * current URL the same way. cacheForwardInfo runs once per activity, so the map holds at most
     * the entry for the starting URL.
     */
    private val forwardMap = LinkedHashMap<Int, ForwardInfo>()

    /**
     * Filled asynchronously by requestShareParams; while it is null, a non-general forward falls
     * back to this.url and the ForwardInfo defaults.
     */
    private var shareParam: H5ShareParam? = null

    /**
     * Built in initData with this activity as its ShareView; the image and forward paths use it,
     * so it must be set before any result arrives.
     */
    private var presenter: ShareActions? = null

    /**
     * 全屏状态标志
     */
    private var isFullScreen = false
    /**
     * 选人结果回调
     */
    private var electionCallback: CallBackFunction? = null

    private val instance: WorkbenchWebViewActivity by lazy { this }

    override fun getLayoutId(): Int {
        return R.layout.activity_html_workbench
    }

    /**
     * Delegates to obtainViewModel, which scopes the view model to this activity.
     */
    override fun createViewModel(): WorkbenchH5ViewModel {
        return obtainViewModel()
    }

    /**
     * Order matters: inject must come before workbenchParams is read, and loadUserInfo before
     * buildPageUrl and the header map, since both read token and empno. The url must also be final
     * before cacheForwardInfo keys on it and initViews loads it.
     */
    override fun initData() {
        super.initData()
        // Fills workbenchParams from the intent extra through the generated syringe class.
        ARouter.getInstance().inject(this)
        presenter = HtmlSharePresenter(this)

        context = this
        // 初始化用户信息
        loadUserInfo()

        // Returning here skips initViews entirely, so no WebView is added and topBarHelper stays
        // uninitialized.
        if (workbenchParams == null) {
            HtmlServices.logger.error(TAG, "initData,mH5Param is empty !", null)
            return
        }

        HtmlServices.logger.debug(TAG, "h5Params:" + workbenchParams)

        val h5Params = this.workbenchParams
        // spaceId is set before buildPageUrl, which appends it to the query.
        spaceId = h5Params!!.spaceID
        serviceId = h5Params.serviceID
        // 接收小程序的sysCode
        val sysCode = h5Params.sysCode
        // An empty sysCode keeps the field's empty default, and buildPageUrl then leaves sysCode
        // out.
        if (!TextUtils.isEmpty(sysCode)) {
            this.sysCode = sysCode
        }
        isMultiTabOther = h5Params.isMultiple
        isTab = h5Params.isTab
        isHideTitle = h5Params.hideTitle
        // 获取页面加载URL
        val url = h5Params.baseUrl
        // 是否使用本地页面和是否区分多tab
        if (!isLocal) {
            if (isTab) {
                this.url = url
            } else {
                buildPageUrl(url)
            }
        } else {
            this.url = if (!isMultiTabOther) {
                TEMPLATE_JSBRIDGE_URL_START_WITH
            } else {
                // 公共应用加载多tab使用地址，多tab是完整的请求地址
                url
            }
        }

        val title = h5Params.title

        // The video page always gets the fixed string title. Otherwise an empty passed title
        // leaves title as an empty string.
        if (this.url.contains("topNewsVideo")) {
            this.title = getString(R.string.zx_title)
        } else {// 网址的默认标题
            if (!TextUtils.isEmpty(title)) {
                this.title = title
            }
        }
        // 微服务的工号
        mHttpHeaderMap[KEY_H5_MICRO_EMPNO] = empno
        // 本地页面token
        mHttpHeaderMap[KEY_H5_ENTRY_AUTH_VALUE] = token
        // 本地路径
        mHttpHeaderMap[KEY_H5_LOCAL_PATH] = "file:///android_asset/h5"
        // 国际化字段语言
        mHttpHeaderMap["X-Lang"] = if (LanguageUtils.isSimplifiedChinese()) "zh" else "en"
        mHttpHeaderMap["X-Service-Name"] = "iCenter"
        mHttpHeaderMap["X-Client"] = "1"
        mHttpHeaderMap["X-Sys-Code"] = this.sysCode
        mHttpHeaderMap["X-Space-Id"] = spaceId
        mHttpHeaderMap["X-Version"] = "1.0"
        // 缓存转发的原始数据
        cacheForwardInfo()

        initViews()
    }

    /**
     * 缓存转发详情
     */
    private fun cacheForwardInfo() {
        // Each share title wins over the page title for its language when non-empty. For example,
        // shareTitle "" with title "Report" stores "Report", while shareTitleEn "Weekly" beats
        // titleEn "Report".
        val h5Params = this.workbenchParams
        h5Params?.also {
            val content = it.originData
            val shareTitle = it.shareTitle
            val shareTitleEn = it.shareTitleEn
            val title = it.title
            val titleEn = it.titleEn
            val summary = it.summary
            val summaryEn = it.summaryEn
            val sysCode = it.sysCode
            val forwardParam = ForwardInfo()
            forwardParam.url = this.url
            forwardParam.originData = content
            if (!TextUtils.isEmpty(shareTitle)) {
                forwardParam.title = shareTitle
            } else {
                forwardParam.title = title
            }
            if (!TextUtils.isEmpty(shareTitleEn)) {
                forwardParam.titleEn = shareTitleEn
            } else {
                forwardParam.titleEn = titleEn
            }
            forwardParam.summary = summary
            forwardParam.summaryEn = summaryEn
            forwardParam.sysCode = sysCode

            // Keyed on the decoded form, so an encoded and a plain spelling of the same URL map to
            // one entry.
            val key = UrlDecoder.decodeUrl(url).hashCode()

            forwardMap[key] = forwardParam
        }
    }

    /**
     * 构建生成最终访问URL
     * @param url 请求URL
     *
     */
    private fun buildPageUrl(url: String?) {
        // An empty URL leaves this.url empty and only shows a toast and logs, so setupWebView
        // later loads an empty URL.
        if (!TextUtils.isEmpty(url)) {
            var urlHandlerTemp = ""
            if (LanguageUtils.isSimplifiedChinese()) {
                // 格式：lang=zh&serviceName=iCenter&client=1&version=1.0
                urlHandlerTemp = "&lang=zh&serviceName=iCenter&client=1&version=1.0"
            } else {
                urlHandlerTemp = "&lang=en&serviceName=iCenter&client=1&version=1.0"
            }
            // For example, token "t", empno "100", spaceId "s" and an empty sysCode under a
            // Chinese locale give
            // "token=t&empNo=100&spaceId=s&lang=zh&serviceName=iCenter&client=1&version=1.0".
            val params = StringBuilder("")
            params.append("token=").append(token).append("&empNo=").append(empno)
            // 如果spaceID不为空则需要拼接上
            if (!TextUtils.isEmpty(spaceId)) {
                params.append("&spaceId=").append(spaceId)
            }
            if (!TextUtils.isEmpty(sysCode)) {
                params.append("&sysCode=").append(sysCode)
            }
            var urlParams = params.append(urlHandlerTemp).toString()
            // 加载URL不带的参数名称
            val filterParams = WebUrlHelper.getFilterParamNames()
            // WebUrlHelper combines the base URL with this query string, given the names from
            // getFilterParamNames; the result replaces this.url.
            this.url = WebUrlHelper.buildUrl(url!!, filterParams, urlParams, true)
            HtmlServices.logger.debug(TAG, "title:" + title + "url::" + maskToken(this.url))
        }else{
            val emptyHint = getString(R.string.h5_empty_url)
            emptyHint?.run{
                val toast = Toast.makeText(this@WorkbenchWebViewActivity, emptyHint, Toast.LENGTH_SHORT)
                toast.show()
            }
            HtmlServices.logger.error(TAG, "URL is empty !", null)
        }
    }

    /**
     * 日志中隐藏用户token
     */
    private fun maskToken(text: String): String {
        // An empty token skips replacement. Otherwise each occurrence becomes ***, so
        // "token=abc&x" with token "abc" is logged as "token=***&x".
        return if (TextUtils.isEmpty(token)) text else text.replace(token, "***")
    }


    /**
     * 初始化视图
     */
    private fun initViews() {
        // Needs context, which initData sets before calling here.
        topBarHelper = TopBarHelper(context, h5TopBar)
        topBarHelper.setOnClickListener(this)

        topBarHelper.showTitle(title)
        // Retry按钮事件
        workbench_retryView.setOnRetryClickListener {
            workbench_retryView.visibility = View.GONE
            bridgeWebView?.loadUrl(url, mHttpHeaderMap)
        }

        val h5Params = this.workbenchParams

        // Pages that cannot be shared start with the forward button hidden; onNativeBtConfig can
        // show it later.
        if (!h5Params!!.shareAble) {
            showCommForwardBar(EnumIsVisible.GONE.value, EnumIsUsable.USABLE.value)
        }

        h5TopBar.visibility = if (isHideTitle) View.GONE else View.VISIBLE
        // Runs after the title-bar visibility is set, because video mode may hide the bar again.
        setupWebView()
        h5TopBar.setLeftImageClickListener {
            handleBack()
        }
        // Close first notifies the page through closePage. The activity finishes here only when
        // the helper has no second button; otherwise closing is left to the page's own calls such
        // as onClosePage.
        h5TopBar.setCloseImageClickListener {
            bridgeWebView?.callHandler("closePage", "") { }
            if (!topBarHelper.hasSecondButton()) {
                finish()
            }
        }

        h5TopBar.setTitleText(title)
        // All three views turn focus changes into page commands in onFocusChange.
        previousView.onFocusChangeListener = this
        middleView.onFocusChangeListener = this
        nextView.onFocusChangeListener = this
    }

    /**
     * 设置WebView
     */
    private fun setupWebView() {
        // A missing topNewsVideo parameter reads as an empty string; the bar hides only when the
        // value equals EnumDefault.Other's value.
        val videoMode = UrlUtils.getQueryMap(url)["topNewsVideo"] ?: "";
        if (videoMode == EnumDefault.Other.value) {
            h5TopBar.visibility = View.GONE;
        }
        //Set the custom webview
        val bridgeWebView = ProgressBridgeWebView(context, null)
        this.bridgeWebView = bridgeWebView
        // Configured before it is attached and before handlers and interfaces are registered.
        WebUrlHelper.configureWebView(bridgeWebView, this)
        flVideoContainer.addView(bridgeWebView)

        bridgeWebView.mIChromClicentHandler = this
        bridgeWebView.webViewClient = BridgeWebClient(this, bridgeWebView)
        bridgeWebView.registerHandlers(this, this)
        // The first interface drives setOrientation and onExitFullScreen. The second feeds
        // onH5Title, which Comm_Forward triggers through getH5Title.
        bridgeWebView.addJavascriptInterface(FullScreenBridge(this), "ZteDocView")
        bridgeWebView.addJavascriptInterface(H5TitleBridge(this), "localH5Info")
        // Must come after the WebView is built; handleImageResult only sends images on when this
        // is non-null.
        this.webviewHandler = bridgeWebView.webviewHandler

        // The initial load carries the full header map, including the user number and token.
        bridgeWebView.loadUrl(url, mHttpHeaderMap)

        HtmlServices.logger.debug(TAG, "url : " + maskToken(url))
        HtmlServices.logger.debug(TAG, "http headers : " + maskToken(mHttpHeaderMap.toString()))

    }

    /**
     * 初始化用户信息
     */
    private fun loadUserInfo() {
        // A null token or number becomes an empty string, so URLs and headers never contain
        // "null"; missing values are only logged.
        val ssoToken = AccountApiUtils.getSSOToken(this)
        token = if (ssoToken != null) ssoToken else ""
        val currUserNo = AccountApiUtils.getCurrUserNo()
        empno = if (currUserNo != null) currUserNo else ""
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(empno)) {
            HtmlServices.logger.error(TAG, "initUserInfo,UserInfo is empty !", null)
        }
    }

    /**
     * 监听屏幕旋转
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape forces fullscreen and portrait forces non-fullscreen; other orientations leave
        // the window flags unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    // 刷新关闭按钮状态
    private fun refreshCloseButton() {
        // Runs after each page finishes; the close button appears only when there is web history,
        // since back then goes back a page instead of closing.
        h5TopBar.setShowCloseImage(bridgeWebView!!.canGoBack())
    }

    /**
     * 处理TopBar点击结果
     * @param bt 按钮
     * @param usage 是否启用
     */
    override fun onSelectWithState(bt: TopBarBt, usage: Boolean) {
        handleTopBarClick(bt, usage)
    }

    /**
     * 处理TopBar点击结果
     * @param bt 按钮
     * @param usage 是否启用
     */
    override fun onResultWithState(bt: TopBarBt, usage: Boolean) {
        handleTopBarClick(bt, usage)
    }

    /**
     * 处理TopBar点击事件（通过TopBarBt获取默认是否启用）
     * @param bt 按钮
     */
    override fun onSelect(bt: TopBarBt) {
        // Enablement comes from the button's own default instead of a passed state.
        handleTopBarClick(bt, bt.isUsableDefault)
    }


    /**
     * The arrow is refreshed before the page's titleOnClick handler gets the title as JSON.
     */
    override fun onResult(title: ServiceBarTitle) {
        //处理点击
        val data = GsonUtils.toJson2(title)
        topBarHelper.refreshTitleArrow()
        bridgeWebView?.callHandler("titleOnClick", data) { }
    }

    /**
     * 处理TopBar按钮点击
     * @param bt 按钮
     * @param usage 是否启用
     */
    private fun handleTopBarClick(bt: TopBarBt?, usage: Boolean) {
        HtmlServices.logger.debug(TAG, "topBarOnClickHandle-->" + bt)
        // Local buttons run native commands whatever their usage state. Page buttons call the
        // handler named by callBack with responseData only when the button is enabled and callBack
        // is non-empty.
        if (bt != null) {
            if (bt.isLocal) {
                handleTopBarCommand(bt, usage)
            } else {
                if (usage) {// 如果按钮启用
                    var btCallBack: String = bt.callBack ?: ""
                    if (!TextUtils.isEmpty(btCallBack)) {
                        bridgeWebView?.callHandler(
                            btCallBack,
                            bt.responseData
                        ) { }
                    } else {
                        HtmlServices.logger.info(TAG, "")
                    }
                }
            }
        }
    }

    /**
     * 转发时的点击事件
     * @param barBt 按钮
     * @param usage 是否启用
     */
    fun handleTopBarCommand(barBt: TopBarBt, usage: Boolean) {
        val key = barBt.id
        HtmlServices.logger.debug(TAG, "topBarCommHandle-->" + key)
        // Only "Comm_Forward" is handled; any other id does nothing.
        when (key) {
            "Comm_Forward" -> {// 通用转发
                // 处理转发
                bridgeWebView?.loadUrl("javascript:window.localH5Info.getH5Title(document.title)")
                val electionService = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
                Logger2.info(
                    "Router",
                    "[getRouterService]: /cn_com_talletia_election/electionService = " +
                            (electionService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
                )
                (electionService as ElectionInterface).start(this, FORWARD_REQUEST_CODE, 49, null)
            }
        }
    }

    /**
     * 处理JS的选择人调用情况
     * @param type 是单人选择还是多人选择
     * @param cannotChooseMember 不可选人员
     *
     */
    @Throws(JSONException::class)
    override fun handleJsCall(
        type: Int,
        cannotChooseMember: JSONArray,
        requestCode: Int,
        all: Boolean,
        function: CallBackFunction
    ) {
        // Stores the page's callback so the result at CALLBACK_REQUEST_CODE goes back to it; a
        // second call before that result replaces the first callback.
        electionCallback = function
        val initMembers = ArrayList<ElectionInitParcelable>()
        if (0 < cannotChooseMember.length()) {
            // Each entry becomes an excluded member. optInt gives 0 and optString gives "" for
            // missing keys, while getJSONObject throws the declared JSONException for entries that
            // are not objects.
            for (i in 0 until cannotChooseMember.length()) {
                val jsonObject = cannotChooseMember.getJSONObject(i)
                val memberType = jsonObject.optInt("type")
                val memberId = jsonObject.optString("id")
                val memberName = jsonObject.optString("name")
                val initParcelable = ElectionInitParcelable(memberType, memberId, memberName)
                initMembers.add(initParcelable)
            }
        }

        val electionService = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_election/electionService = " +
                    (electionService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        (electionService as ElectionInterface).start(
            this,
            CALLBACK_REQUEST_CODE,
            type,
            initMembers
        )
    }

    /**
     * 处理上传图片jS回调
     */
    override fun onJsResult(isSingle: Boolean, isCrop: Boolean, domonUrl: String) {
        // The upload prefix is the page's domain plus the fixed request path, and
        // shouldInterceptRequest serves files under it. An empty domain keeps the previous prefix,
        // or leaves interception off if none was ever set.
        if (!TextUtils.isEmpty(domonUrl)) {
            uploadPicturePath = domonUrl + uploadRequestPath
        }

        val intent = Intent(this, ContentImageGridActivity::class.java)
        intent.putExtra("SINGLE_MODE", isSingle)
        // Cropping is offered only in single-image mode.
        if (isSingle) {
            intent.putExtra("CROP", isCrop)
        }
        // The result comes back to handleImageResult through request code 0x1001.
        startActivityForResult(intent, 0x1001)
    }

    /**
     * 处理关闭消息
     * @param closePage ServiceClosePage
     */
    override fun onClosePage(closePage: ServiceClosePage?) {
        // The page finishes whatever closePage contains, and also when it is null.
        if (closePage != null) {
            /*尝试是否支持刷新功能*/
            if (EnumDefault.DEFAULT.value == closePage.isRefesh) {

            }
        }
        finish()
    }

    /**
     * 处理返回键
     */
    private fun handleBack() {
        // When a more-button exists, back goes to the page's goBack handler, which may answer
        // through onGoBack. Otherwise back uses web history and finishes when that is empty.
        if (!topBarHelper.hasMoreButton()) {
            goBackOrFinish()
        } else {
            bridgeWebView?.callHandler("goBack", "") { }
        }
    }


    /**
     * 消息
     */
    override fun onMessage(msg: String) {

    }

    /*刷新页面*/
    override fun onDismiss() {
        // Reloads the current page rather than the starting URL.
        bridgeWebView?.reload()
    }

    /**
     * 处理physical key input
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Left Shift and F5 call play(), and Escape exits fullscreen. Back exits fullscreen first
        // and only otherwise navigates. All three keys are consumed.
        return when (keyCode) {
            KeyEvent.KEYCODE_SHIFT_LEFT,
            KeyEvent.KEYCODE_F5 -> {
                notifyPlay()
                true
            }

            KeyEvent.KEYCODE_ESCAPE -> {
                onExitFullScreen()
                true
            }

            KeyEvent.KEYCODE_BACK -> {
                if (isFullScreen) {
                    onExitFullScreen()
                } else {
                    handleBack()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Outside fullscreen, F5 and left Shift are consumed here on both down and up, with play()
        // fired on down only, so onKeyDown never sees them. In fullscreen they go on to normal
        // dispatch and reach onKeyDown.
        if (event.keyCode == KeyEvent.KEYCODE_F5 || event.keyCode == KeyEvent.KEYCODE_SHIFT_LEFT
        ) {
            if (!isFullScreen) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    notifyPlay()
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /*设置左右按钮焦点 现在不处理焦点，就向js发送按钮的点击事件*/
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus landing on a side view becomes prevPage(1) or nextPage(1). Focus then returns to
        // middleView, so moving into the same side view again fires once more.
        if (v == previousView) {
            if (hasFocus) {
                // 向js发送向上滑动指令
                callJs("1", "prevPage")
                middleView.requestFocus()
            }
        }
        if (v == nextView) {
            if (hasFocus) {
                // 向js发送向下滑动指令
                callJs("1", "nextPage")
                middleView.requestFocus()
            }
        }

    }

    override fun onGoBack(goBack: ServiceGoBack?) {
        if (goBack != null) {
            // Both branches go back in web history when possible and finish otherwise; the DEFAULT
            // branch also logs the space and service ids before finishing.
            val refresh = EnumDefault.DEFAULT.value == goBack.isRefesh
            if (refresh) {
                if (bridgeWebView!!.canGoBack()) {
                    bridgeWebView!!.goBack()
                } else {
                    // 抛出HTML返回，关闭当前页面
                    HtmlServices.logger.info(TAG, "RefreshPgEvent:mSpaceID-->" + this.spaceId + "--->mServiceID:" + this.serviceId)
                    finish()
                }
            } else {
                goBackOrFinish()
            }
        } else {
            goBackOrFinish()
        }

    }

    /**
     * WebView能后退则后退，否则关闭页面
     */
    private fun goBackOrFinish() {
        if (bridgeWebView != null && bridgeWebView!!.canGoBack()) {
            bridgeWebView!!.goBack()
            return
        }
        finish()
    }

    override fun onNewPage(newPage: ServiceNewPage) {
        val url: String = newPage.url
        // An empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            // Non-multi-tab pages load in this WebView. Multi-tab pages open a new instance of
            // this activity through the router, carrying this page's sysCode, space and service.
            if (!newPage.isMultiTabOther) {
                // the user's number and token go only to the company's own hosts
                val corpHost = Uri.parse(url).host?.endsWith(".corp.example", ignoreCase = true) == true
                // Subtracting the key list returns a new map without those two headers and leaves
                // mHttpHeaderMap unchanged. A URL with no host gives a null host and counts as
                // outside.
                bridgeWebView!!.loadUrl(url, if (corpHost) mHttpHeaderMap else mHttpHeaderMap - listOf(KEY_H5_MICRO_EMPNO, KEY_H5_ENTRY_AUTH_VALUE))
            } else {
                val h5Params = H5WorkbenchParams()
                h5Params.baseUrl = url
                h5Params.title = newPage.title
                h5Params.sysCode = sysCode
                h5Params.spaceID = spaceId
                h5Params.serviceID = serviceId
                // The new instance reads this back as isMultiTabOther in its initData.
                h5Params.isMultiple = true
                val callback: NavigationCallback? = null
                val navContext: Context? = null
                Logger2.debug(
                    "Router",
                    "[startNavigation]: /cn_com_talletia_html/html/workbenchdetail, " + StackTraceUtils.formatStackTrace(3)
                )
                val postcard: Postcard = ARouter.getInstance().build("/cn_com_talletia_html/html/workbenchdetail")
                postcard.withObject("workbenchdetail_params", h5Params)
                postcard.navigation(navContext, callback)
            }
        }
    }

    override fun onSpaceDetail(spaceDetailParam: SpaceDetailParam) {
        // Opens the space detail for the page-supplied space id through the router's space
        // service; the cast throws if that service is missing.
        val spaceService = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_space/spaceService = " +
                    (spaceService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        (spaceService as SpaceInterface).openSpaceDetail(this, spaceDetailParam.spaceID)
    }

    override fun onSingleChat(singleChatParam: SingleChatParam) {

    }

    override fun onTopBarVisible(topBarVisibleParam: TopBarVisibleParam) {
        val visible: Boolean = topBarVisibleParam.isVisibleOther
        h5TopBar.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onOpenContent(param: OpenContentParam) {
        val contentService = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_space/spaceService = " +
                    (contentService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        (contentService as SpaceInterface).openWiKiUri(this, param.spaceId, param.id, EnumWikiSource.SOURCE_OTHER)

    }

    override fun onCreateTask(createTaskParam: CreateTaskParam) {

    }

    override fun onTopBarButtons(topBarBts: List<TopBarBt>) {

    }

    override fun onTopBarSet(topBarInit: TopBarSet) {
        // Showing the bar first means a page hidden by hideTitle or video mode gets its bar back
        // once it sends a top-bar set.
        if (h5TopBar.visibility != View.VISIBLE) {
            h5TopBar.visibility = View.VISIBLE
        }
        topBarHelper.applyTopBarSet(topBarInit)

    }

    override fun onTopBarUpdate(topBarUpdate: TopBarUpdate) {
        topBarHelper.updateTopBar(topBarUpdate)
    }

    override fun onUserAvatar(param: UserAvatarParam) {
    }

    override fun <T> respond(
        callBackFunction: CallBackFunction,
        serviceResponse: ServiceResponse<T>
    ) {


    }


    override fun onGetWatermark(param: GetWartermarkParam) {
        // Any value other than OPEN hides the watermark.
        if (param.isShow == EnumWaterMarkIsOpen.OPEN.value) {
            workbench_watermark.visibility = View.VISIBLE
        } else {
            workbench_watermark.visibility = View.GONE
        }

    }

    override fun onNativeBtConfig(param: NativeBtConfigParam) {
        // The hook is stored first so that handleElectionResult later picks its branch; CUSTOM
        // also fetches the page's share params right away.
        shareType = param.hook
        if (EnumShareType.CUSTOM.value == param.hook) {
            requestShareParams()
        }
        // The button shows only on an exact VISIBLE match; any other value hides it.
        if (EnumIsVisible.VISIBLE.value == param.visible) {
            showCommForwardBar(EnumIsVisible.VISIBLE.value, EnumIsUsable.USABLE.value)
        } else {
            showCommForwardBar(EnumIsVisible.GONE.value, EnumIsUsable.USABLE.value)
        }
    }

    override fun onRefresh() {
        // Starts the same forward picker as the Comm_Forward button, but without first asking the
        // page for its title.
        val electionService = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_election/electionService = " +
                    (electionService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        (electionService as ElectionInterface).start(
            this,
            FORWARD_REQUEST_CODE,
            49,
            null
        )
    }

    /**
     * 请求分享参数
     */
    fun requestShareParams() {
        // The answer arrives later and overwrites shareParam each time; a forward finished before
        // it arrives uses the older or null value.
        bridgeWebView!!.callHandler("h5ShareParams", "") { data ->
            Logger2.debug(
                TAG,
                "h5ShareParams:$data"
            )
            shareParam = GsonUtils.fromJson3(data, H5ShareParam::class.java)
        }
    }

    /**
     * 切换工具栏可见性及可用状态
     *
     * @param visible 是否可见
     * @param usable  是否可用
     */
    private fun showCommForwardBar(visible: String, usable: String) {
        // Builds an update for the single Comm_Forward button, carrying the visibility string in
        // its name field and the usability string in its icon field.
        val topBarUpdate = TopBarUpdate()
        val list = ArrayList<TopBarUpdate.TopBarButtonUpdate>()
        val topBarButtonUpdate = TopBarUpdate.TopBarButtonUpdate()
        topBarButtonUpdate.id = "Comm_Forward"
        topBarButtonUpdate.name = visible
        topBarButtonUpdate.icon = usable
        list.add(topBarButtonUpdate)
        topBarUpdate.bts = list

        topBarHelper.applyUpdate(topBarUpdate)
    }

    /**
     * 进入全屏模式
     * @param direction
     */
    override fun setOrientation(direction: String) {
        // All view and window changes are posted to the UI thread. The steps are: hide the bar,
        // set fullscreen, lock orientation ("horizontal" gives sensor landscape, anything else
        // sensor portrait), notify the page, then mark fullscreen.
        runOnUiThread {
            HtmlServices.logger.info(TAG, "enterPlayMode direction:$direction")
            h5TopBar.visibility = View.GONE
            applyWindowFlags(false)
            var orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            if (direction != "horizontal") {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            requestedOrientation = orientation
            notifyFullScreen()
            isFullScreen = true
            // Focus on middleView lets arrow keys reach the side views and onFocusChange.
            middleView.requestFocus()
        }
    }

    /**
     * 退出全屏模式
     */
    override fun onExitFullScreen() {
        // Escape and back call this even when not fullscreen, which reapplies portrait and
        // notifies the page again.
        runOnUiThread {
            HtmlServices.logger.info(TAG, "exitPlayMode")
            h5TopBar.visibility = View.VISIBLE
            applyWindowFlags(true)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            notifyExitFullScreen()
            isFullScreen = false
        }
    }

    private fun notifyFullScreen() {
        callJs(null, "fullScreenCallback")
    }

    /**
     * 退出全屏
     */
    private fun notifyExitFullScreen() {
        callJs(null, "exitFullScreenCallback")
    }

    private fun notifyPlay() {
        callJs(null, "play")
    }

    private fun callJs(params: String?, method: String) {

        // From API 19, evaluateJavascript runs the call and logs its result; older versions use a
        // javascript: URL and get no result. For example, callJs("1", "prevPage") runs
        // "prevPage(1)" and callJs(null, "play") runs "play()". params is inserted as is, so it
        // must already be valid JavaScript.
        if (Build.VERSION.SDK_INT >= 19) {
            params?.let {
                val temp: String = "${method}(${params})"
                HtmlServices.logger.debug(TAG, " call js === $temp")
                bridgeWebView!!.evaluateJavascript(temp, ValueCallback<String> {
                    HtmlServices.logger.debug(
                        TAG,
                        "buildMethodAndParams  " + method + "  onReceiveValue " + it
                    )
                })
            } ?: run {
                HtmlServices.logger.debug(TAG, " call js === $method")
                bridgeWebView!!.evaluateJavascript("$method()", ValueCallback<String> {
                    HtmlServices.logger.debug(
                        TAG,
                        "buildMethodAndParams  " + method + "  onReceiveValue " + it
                    )
                })
            }

        } else {
            params?.let {
                val temp: String = "${method}(${params})"
                HtmlServices.logger.debug(TAG, " call js === $temp")
                bridgeWebView!!.loadUrl("javascript:" + temp)
            } ?: run {
                HtmlServices.logger.debug(TAG, " call js === $method")
                bridgeWebView!!.loadUrl("javascript:" + method + "()")
            }
        }
    }

    /**
     * 设置window flags
     * @param normalScreen
     */
    private fun applyWindowFlags(normalScreen: Boolean) {
        var flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (normalScreen) {
            // normal screen
            flags = 0
        }
        // The mask limits the change to the fullscreen bit: normalScreen true clears it and false
        // sets it.
        window.setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * 处理图片选择返回的数据
     * @param data Intent?
     *
     */
    private fun handleImageResult(data: Intent?): Unit {
        // A null intent (back pressed in the picker) is reported to the page as no images.
        if (null == data) {
            // 没有选中图片，点了返回
            webviewHandler?.onImagesPicked(null)
            return
        }
        val imageList: ArrayList<ImageItem> =
            data.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>
        // webview的图片上传，返回图片信息
        webviewHandler?.let {
            // Nothing reaches the page here; results pass to webviewHandler through showImages and
            // onImageError.
            presenter?.processImages(imageList, uploadPicturePath)
        }
    }


    /**
     * 处理onActivityResult回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The image result is handled whatever resultCode is; handleImageResult treats a null
            // intent as cancel.
            0x1001 == requestCode -> handleImageResult(data)
            requestCode == FORWARD_REQUEST_CODE -> if (resultCode == RESULT_OK && null != data) {
                // 设置成功返回
                handleElectionResult(data)
            }
            // An OK result with a stored callback sends the picked members, and a cancel sends an
            // empty result; other codes send nothing. Any exception from building or calling back
            // is printed and swallowed.
            requestCode == CALLBACK_REQUEST_CODE -> {
                try {
                    if (resultCode == RESULT_OK && null != electionCallback) {
                        electionCallback!!.onCallBack(ChooserPicConverter.buildElectionResult(data))
                    } else if (resultCode == RESULT_CANCELED) {
                        //传空
                        electionCallback?.onCallBack(ChooserPicConverter.buildElectionResult(null))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }


    /**
     * 处理选人结果(转发内容)
     * @param data Intent?
     */
    private fun handleElectionResult(data: Intent?) {
        // The general branch forwards the WebView's current URL with the cached info when that URL
        // hashes to the cached key, and with null info otherwise. It forwards even for an empty
        // pick list.
        if (EnumShareType.GENERAL.value == shareType) {
            if (null != data && data.hasExtra("ELECTION_RESULTS")) {
                val initParcelables =
                    data.getParcelableArrayListExtra<ElectionResultParcelable>("ELECTION_RESULTS")
                initParcelables?.let {

                    var url = bridgeWebView!!.url
                    val key = UrlDecoder.decodeUrl(url).hashCode()
                    if (forwardMap.containsKey(key)) {
                        val forwardInfo = forwardMap[key]!!
                        presenter!!.forward(
                            workbenchParams, forwardInfo, title2Which,
                            url, initParcelables
                        )
                    } else {
                        presenter!!.forward(
                            workbenchParams, null, title2Which,
                            url, initParcelables
                        )
                    }
                }
            }
        } else {
            if (null != data && data.hasExtra("ELECTION_RESULTS")) {
                val initParcelables =
                    data.getParcelableArrayListExtra<ElectionResultParcelable>("ELECTION_RESULTS")
                // This branch builds a ForwardInfo from shareParam, where each non-empty field
                // overrides the default. The titles are also written into workbenchParams. An
                // empty pick list forwards nothing.
                if (initParcelables != null && !initParcelables.isEmpty()) {
                    val forwardParam = ForwardInfo()
                    val url = shareParam?.url
                    if (!TextUtils.isEmpty(url)) {
                        if (url != null) {
                            forwardParam.url = url
                        }
                    }
                    val titleCh = shareParam?.titleCh
                    if (!TextUtils.isEmpty(titleCh)) {
                        if (titleCh != null) {
                            forwardParam.title = titleCh
                            workbenchParams?.title = titleCh
                        }
                    }
                    val titleEn = shareParam?.titleEn
                    if (!TextUtils.isEmpty(titleEn)) {
                        if (titleEn != null) {
                            forwardParam.titleEn = titleEn
                            workbenchParams?.titleEn = titleEn
                        }
                    }
                    val summaryCh = shareParam?.summaryCh
                    if (!TextUtils.isEmpty(summaryCh)) {
                        if (summaryCh != null) {
                            forwardParam.summary = summaryCh
                        }
                    }
                    val summaryEn = shareParam?.summaryEn
                    if (!TextUtils.isEmpty(summaryEn)) {
                        if (summaryEn != null) {
                            forwardParam.summaryEn = summaryEn
                        }
                    }
                    // Falls back to this.url when shareParam has no URL.
                    presenter!!.forward(
                        workbenchParams, forwardParam, title2Which,
                        if (TextUtils.isEmpty(url)) this.url else url!!, initParcelables
                    )
                }
            }
        }

    }

    /**
     * @description 显示当前图片选择结果
     * @param result
     */
    override fun showImages(result: ArrayList<ImageItem>) {
        webviewHandler?.onImagesPicked(result)
    }

    /**
     * @description 图片获取错误
     */
    override fun onImageError() {
        webviewHandler?.onImagesPicked(null)
    }

    /**
     * @description 分享成功回调
     */
    override fun onShareSuccess() {
        Toast.makeText(this, getString(R.string.h5_comm_forward_success), Toast.LENGTH_SHORT).show()
        this.webviewHandler?.onPickCancelled()
    }

    /**
     * @description 分享失败回调
     */
    override fun onShareFailed() {
        Toast.makeText(this, getString(R.string.h5_comm_forward_fail), Toast.LENGTH_SHORT).show()
    }

    /**
     * @description 转发标题
     */
    override fun onH5Title(title: String) {
        // Empty titles keep the previous value.
        if (!TextUtils.isEmpty(title)) {
            title2Which = title
        }
    }

    override fun hideLoading() {

    }

    override fun initViewObservable() {

    }

    override fun onDestroy() {
        bridgeWebView?.apply {
            // Loading a blank page stops running content before history is cleared. The view is
            // detached from its parent before destroy, and the field is then nulled so that later
            // ?. calls skip it.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            tag = null
            clearHistory()
            (parent as ViewGroup).removeView(bridgeWebView)
            destroy()
            bridgeWebView = null
        }
        super.onDestroy()
    }

    /**
     * 内部类，自定义通用的WebViewClient
     */
    private class BridgeWebClient(private val activity: WorkbenchWebViewActivity, bridgeWebView: BridgeWebView) :
        BridgeWebViewClient(bridgeWebView) {
        /**
         * Network images are blocked until the page finishes. retryMode is cleared so each load
         * starts without an earlier error.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            HtmlServices.logger.debug(activity.TAG, "--onPageStarted---url:" + url + "::+favicon::")
            val webSetting = view.settings
            webSetting.blockNetworkImage = true
            activity.retryMode = false
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Images are unblocked. The WebView is shown only if no error set retryMode during this
         * load, and the close button is refreshed for the new history.
         */
        override fun onPageFinished(view: WebView, url: String) {
            val webSetting = view.settings
            webSetting.blockNetworkImage = false
            super.onPageFinished(view, url)

            // 加载未出错时显示WebView
            if (!activity.retryMode) {
                activity.showWebView()
            }
            activity.refreshCloseButton()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // Any reported error switches to the retry view, and onPageFinished then leaves it
            // showing.
            super.onReceivedError(view, errorCode, description, failingUrl)
            activity.showRetryView()
        }

        /**
         * 处理客户端证书请求
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            // The default handling cancels the certificate request, and the retry view is then
            // shown.
            super.onReceivedClientCertRequest(view, request)
            activity.showRetryView()
        }

        /**
         * 处理图片拦截
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            // Interception is active only after onJsResult has set an upload prefix.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(activity.uploadPicturePath)) {
                HtmlServices.logger.info(
                    activity.TAG,
                    "----------shouldInterceptRequest----------$url"
                )
                if (url.startsWith(activity.uploadPicturePath)) {
                    // The prefix is stripped and the rest is URL-decoded into a file path; for
                    // example, prefix + "%2Fa%2Fb.jpg" becomes "/a/b.jpg". A decoding failure
                    // empties the path, so nothing is served.
                    var imgFilePath = url.replace(activity.uploadPicturePath, "")
                    try {
                        imgFilePath = URLDecoder.decode(imgFilePath, "UTF-8")
                    } catch (e: Exception) {
                        imgFilePath = ""
                    }

                    HtmlServices.logger.info(
                        activity.TAG,
                        "----------shouldInterceptRequest----------$imgFilePath"
                    )
                    // The canonical comparison resolves ".." and links, so only paths inside the
                    // picture folder pass; the trailing separator keeps a sibling such as
                    // "pictures2" out.
                    if (!TextUtils.isEmpty(imgFilePath) && File(imgFilePath).canonicalPath
                            .startsWith(File(activity.uploadPictureFolder).canonicalPath + File.separator)) {
                        val file = File(imgFilePath)
                        try {
                            val inputStream = FileInputStream(file)
                            // A missing file is logged and falls through to normal loading.
                            return WebResourceResponse("image/*", "utf_8", inputStream)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url)
        }

    }

    /**
     * @desc：显示重试页，隐藏WebView
     */
    private fun showRetryView() {
        // retryMode is set first so that onPageFinished, which follows the error, keeps the
        // WebView hidden.
        retryMode = true
        workbench_retryView.visibility = View.VISIBLE
        bridgeWebView?.visibility = View.GONE
    }

    /**
     * @desc：隐藏重试页，显示WebView
     */
    private fun showWebView() {
        retryMode = false
        workbench_retryView.visibility = View.GONE
        bridgeWebView?.visibility = View.VISIBLE
    }

    /**
     * 获取ViewModel
     */
    fun obtainViewModel(): WorkbenchH5ViewModel {
        // 使用通用的ViewModel提供者
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            BaseApp.instance
        )
        // Uses the application-wide factory from BaseApp.instance, scoped to this activity so the
        // same view model survives configuration changes.
        return ViewModelProvider(this, factory).get(WorkbenchH5ViewModel::class.java)

    }

}
