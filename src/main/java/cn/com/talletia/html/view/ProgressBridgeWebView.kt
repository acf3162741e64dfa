/*
 * Extends the jsbridge WebView with a thin horizontal loading bar and a set of named bridge
 * handlers that turn page calls into native actions. The host must construct it with an Activity
 * context and call registerHandlers, which stores the activity and routes most decoded payloads to
 * the given ServiceCallHandler; the image-picker and member-selection calls go to
 * mIChromClicentHandler instead. Handlers differ in when they reply: some reply on every path,
 * others only on empty or failing input, and getToken and getUserInfo write JSON straight to the
 * callback. The callBackFunction field carries a page callback from chooserPic or h5ShareByNative
 * to a later onImagesPicked or onPickCancelled.
 */
package cn.com.talletia.html.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import cn.com.talletia.account.Account
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.html.bean.AddActionShortcut
import cn.com.talletia.html.bean.CallPhoneMessage
import cn.com.talletia.html.bean.ChooserPicParam
import cn.com.talletia.html.bean.CreateTaskParam
import cn.com.talletia.html.bean.GetTokenParam
import cn.com.talletia.html.bean.GetTokenReqParam
import cn.com.talletia.html.bean.GetWartermarkParam
import cn.com.talletia.html.bean.OpenContentParam
import cn.com.talletia.html.bean.ServiceGoBack
import cn.com.talletia.html.bean.ServiceNewPage
import cn.com.talletia.html.bean.ServiceResponse
import cn.com.talletia.html.bean.SingleChatParam
import cn.com.talletia.html.bean.SpaceDetailParam
import cn.com.talletia.html.bean.TopBarSet
import cn.com.talletia.html.bean.TopBarUpdate
import cn.com.talletia.html.bean.TopBarVisibleParam
import cn.com.talletia.html.bean.UserAvatarParam
import cn.com.talletia.html.bean.UserInfoResponse
import cn.com.talletia.html.services.HtmlServices
import cn.com.talletia.html.utils.ChooserPicConverter
import cn.com.talletia.html.utils.FullscreenHelper
import cn.com.talletia.html.utils.PermissionUtils
import cn.com.talletia.html.utils.RequestCodes
import cn.com.talletia.html.utils.TopBarBtMapper
import cn.com.talletia.zui.widgets.dialog.PermissionCallback
import cn.com.talletia.zui.widgets.dialog.PermissionDialogManager
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：含有进度的WebView
 */
class ProgressBridgeWebView(context: Context, attrs: AttributeSet?) : BridgeWebView(context, attrs),
    ImagePickCallback {

    private val logTag = "microservice"
    /**
     * The height is 3 dp converted to pixels, and AbsoluteLayout params with x and y of 0 pin the
     * bar to the top-left across the full width, because WebView lays out its children as an
     * AbsoluteLayout.
     */
    private val progressBar = ProgressBar(context, null,
        android.R.attr.progressBarStyleHorizontal).apply {
        layoutParams = AbsoluteLayout.LayoutParams(
            AbsoluteLayout.LayoutParams.MATCH_PARENT,
            DisplayUtil.dip2px(context, 3f).toInt(),
            0,
            0
        )
    }
    /**
     * The cast requires the view to be created with an Activity context; any other Context throws
     * ClassCastException during construction.
     */
    private val fullscreenHelper = FullscreenHelper(context as Activity, this)
    /**
     * This is set only by registerHandlers. callPhoneNumber dereferences it with !!, so callPhone
     * needs a non-null activity to have been passed there first.
     */
    private var activity: Activity? = null
    /**
     * Holds the file-chooser callback captured in onShowFileChooser, so the chosen image URIs can
     * be delivered to the page later.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Shared pending page callback. chooserPic and h5ShareByNative each overwrite it, and
     * onImagesPicked and onPickCancelled reply through whichever was stored last. It is not
     * cleared after a reply.
     */
    private var callBackFunction :CallBackFunction?= null
    // 用于回调到chrome客户端
    var mIChromClicentHandler: BridgeCallHandler? = null
        set

    /**
     * Null until registerHandlers runs, then this view itself, exposed as the ImagePickCallback
     * that receives picker results.
     */
    var webviewHandler :ImagePickCallback ?= null
        private set

    /**
     * This block runs after the property initializers, so progressBar already exists. Replacing
     * the WebChromeClient later would drop the progress, file chooser and fullscreen handling
     * defined in ProgressChromeClient.
     */
    init {
        addView(progressBar)
        setWebChromeClient(ProgressChromeClient())
    }

    /**
     * Registers every named bridge handler and must run before the page calls them. With a null
     * serviceCallHandler, handlers that reply through respond send nothing; getToken, getUserInfo
     * and the pick callbacks still write to the page callback directly.
     */
    fun registerHandlers(context: Activity?, serviceCallHandler: ServiceCallHandler?) {
        this.activity = context
        webviewHandler = this
        // Replies on every path. Empty input gives an empty-param reply, and a throwing decode or
        // onTopBarSet gives illegal-param. Otherwise the response is sent as constructed, without
        // setSuccess.
        registerHandler("topBarInit", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->topBarInit $data")
            HtmlServices.logger.debug(logTag, "topBarInit:$data")
            val response = ServiceResponse<Any>()
            if (!TextUtils.isEmpty(data)) {
                try {
                    val topBarSet = GsonUtils.fromJson3(data, TopBarSet::class.java)
                    topBarSet?.run {
                        serviceCallHandler?.onTopBarSet(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("topBarInit-->Exception--" + e.message)
                }
            } else {
                response.setEmptyParam("topBarInit")
            }
            serviceCallHandler?.respond(function, response)
        })
        // Same single-reply shape as topBarInit, forwarding to onTopBarUpdate.
        registerHandler("topBarUpdate", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->topBarUpdate $data")

            val response = ServiceResponse<Any>()
            HtmlServices.logger.debug(logTag, "topBarUpdate:$data")

            if (!TextUtils.isEmpty(data)) {
                try {
                    val topBar = GsonUtils.fromJson3(data, TopBarUpdate::class.java)
                    topBar?.run {
                        serviceCallHandler?.onTopBarUpdate(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("topBarUpdate-->Exception--" + e.message)
                }

            } else {
                response.setEmptyParam("topBarUpdate")
            }
            serviceCallHandler?.respond(function, response)
        })
        // closePage is delegated to ClosePageHandler, which replies only when handling throws.
        registerHandler("closePage",ClosePageHandler(serviceCallHandler))
        // Replies only when input is empty or handling throws. A successful decode is forwarded to
        // onNewPage with no reply here, and a null decode result does nothing.
        registerHandler("showInNewPage", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->showInNewPage $data")

            val response = ServiceResponse<Any>()

            HtmlServices.logger.debug(logTag, "showInNewPage:$data")

            if (!TextUtils.isEmpty(data)) {
                try {
                    val newPageBean =
                        GsonUtils.fromJson3(data, ServiceNewPage::class.java)
                    newPageBean?.run {
                        serviceCallHandler?.onNewPage(newPageBean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setEmptyParam("showInNewPage-->Exception--" + e.message)
                    serviceCallHandler?.respond(function, response)
                }
            } else {
                response.setEmptyParam("showInNewPage")
                serviceCallHandler?.respond(function, response)
            }
        })
        // Ignores the payload: it calls onDismiss and always replies success, even with empty
        // data.
        registerHandler("refresh", BridgeHandler { data, function ->
            serviceCallHandler?.onMessage("->refresh $data")
            HtmlServices.logger.debug(logTag, "refresh:$data")
            serviceCallHandler?.onDismiss()
            val response = ServiceResponse<Any>()
            response.setSuccess("refresh")
            serviceCallHandler?.respond(function, response)
        })
        registerHandler("goBack", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->goBack $data")
            HtmlServices.logger.debug(logTag, "goBack:$data")
            val response = ServiceResponse<Any>()
            try {
                // Empty input still goes back, through onGoBack(null). A reply is sent only if
                // decoding or onGoBack throws.
                if (!TextUtils.isEmpty(data)) {
                    val goBackBean = GsonUtils.fromJson3(data, ServiceGoBack::class.java)
                    goBackBean?.run {
                        serviceCallHandler?.onGoBack(goBackBean)
                    }
                } else {
                    serviceCallHandler?.onGoBack(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HtmlServices.logger.debug(logTag, "goBack-->Exception:" + e.message)
                response.setIllegalParam("goBack-->Exception--" + e.message)
                serviceCallHandler?.respond(function, response)
            }
        })
        //打开空间详情
        registerHandler("openSpaceDetail", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->openSpaceDetail $data")

            val response = ServiceResponse<Any>()

            HtmlServices.logger.debug(logTag, "openSpaceDetail:$data")

            // Unlike goBack, empty input is rejected with an empty-param reply. A successful
            // decode is forwarded to onSpaceDetail with no reply here.
            try {
                if (!TextUtils.isEmpty(data)) {
                    val spaceDetailParam =
                        GsonUtils.fromJson3(data, SpaceDetailParam::class.java)
                    spaceDetailParam?.run {
                        serviceCallHandler?.onSpaceDetail(this)
                    }
                } else {
                    response.setEmptyParam("openSpaceDetail")
                    serviceCallHandler?.respond(function, response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HtmlServices.logger.debug(logTag, "openSpaceDetail-->Exception:" + e.message)
                response.setIllegalParam("openSpaceDetail-->Exception--" + e.message)
                serviceCallHandler?.respond(function, response)
            }

        })
        // 打开native页面
        registerHandler("openNativeContent", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->openNativeContent $data")

            val response = ServiceResponse<Any>()

            HtmlServices.logger.debug(logTag, "openNativeContent:$data")

            try {
                // Same reply shape as openSpaceDetail, forwarding to onOpenContent.
                if (!TextUtils.isEmpty(data)) {
                    val contentParam =
                        GsonUtils.fromJson3(data, OpenContentParam::class.java)
                    contentParam?.run {
                        serviceCallHandler?.onOpenContent(this)
                    }
                } else {
                    response.setEmptyParam("openNativeContent")
                    serviceCallHandler?.respond(function, response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HtmlServices.logger.debug(logTag, "openNativeContent-->Exception:" + e.message)
                response.setIllegalParam("openNativeContent-->Exception--" + e.message)
                serviceCallHandler?.respond(function, response)
            }
        })
        // 刷新用户头像
        registerHandler("refreshUserAvatar", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->refreshUserAvatar $data")

            val response = ServiceResponse<Any>()

            HtmlServices.logger.debug(logTag, "refreshUserAvatar:$data")

            try {
                // Same reply shape as openSpaceDetail, forwarding to onUserAvatar.
                if (!TextUtils.isEmpty(data)) {
                    val avatarParam =
                        GsonUtils.fromJson3(data, UserAvatarParam::class.java)
                    avatarParam?.run {
                        serviceCallHandler?.onUserAvatar(this)
                    }
                } else {
                    response.setEmptyParam("refreshUserAvatar")
                    serviceCallHandler?.respond(function, response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HtmlServices.logger.debug(logTag, "refreshUserAvatar-->Exception:" + e.message)
                response.setIllegalParam("refreshUserAvatar-->Exception--" + e.message)
                serviceCallHandler?.respond(function, response)
            }
        })
        //打电话
        registerHandler("callPhone", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->callPhone $data")

            val response = ServiceResponse<Any>()
            HtmlServices.logger.debug(logTag, "callPhone::$data")
            if (!TextUtils.isEmpty(data)) {
                try {
                    val callPhoneMessage =
                        GsonUtils.fromJson3(data, CallPhoneMessage::class.java)
                    callPhoneMessage?.run {
                        var phoneStr = number
                        // A null or empty number becomes "", which callPhoneNumber ignores.
                        // Otherwise spaces are removed, e.g. "12 34" becomes "1234". No reply
                        // follows a successful dial request.
                        phoneStr = if (!TextUtils.isEmpty(phoneStr)) phoneStr?.replace(" ", "")?:"null" else ""
                        callPhoneNumber(phoneStr)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("callPhone-->Exception--" + e.message)
                    serviceCallHandler?.respond(function, response)
                }
            } else {
                response.setEmptyParam("callPhone")
                serviceCallHandler?.respond(function, response)
            }
        })
        //发短信
        registerHandler("sendMessage", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->sendMessage $data")

            val response = ServiceResponse<Any>()
            HtmlServices.logger.debug(logTag, "sendMessage::$data")
            if (!TextUtils.isEmpty(data)) {
                try {
                    val callPhoneMessage =
                        GsonUtils.fromJson3(data, CallPhoneMessage::class.java)
                    callPhoneMessage?.run {
                        val smsIntent = Intent()
                        smsIntent.action = Intent.ACTION_SENDTO
                        // Here context is the Activity passed to registerHandlers, because that
                        // parameter shadows the view's own context. ACTION_SENDTO with an smsto:
                        // URI opens a compose screen addressed to the space-stripped number, and
                        // no reply is sent on success.
                        smsIntent.data = Uri.parse("smsto:" + number?.replace(" ", ""))
                        context?.startActivity(smsIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("sendMessage-->Exception--" + e.message)
                    serviceCallHandler?.respond(function, response)
                }
            } else {
                response.setEmptyParam("sendMessage")
                serviceCallHandler?.respond(function, response)
            }
        })
        // 初始化快捷操作按钮
        registerHandler("initActionShortcut", BridgeHandler { data, function ->

            val response = ServiceResponse<Any>()
            // Does not echo the payload through onMessage. Success is set even when the mapped
            // button list is null, and exactly one reply is sent on every path.
            HtmlServices.logger.debug(logTag, "initActionShortcut::$data")
            if (!TextUtils.isEmpty(data)) {
                try {
                    //转实体类，AddActionShortcut List
                    val type = ActionShortcutListToken().type
                    val addActionShortcutList =
                        GsonUtils.fromJson2<List<AddActionShortcut>>(data, type)
                    val topBarBtList = TopBarBtMapper.convertShortcuts(
                        addActionShortcutList
                    )
                    topBarBtList?.run {
                        serviceCallHandler?.onTopBarButtons(topBarBtList)
                    }
                    response.setSuccess("initActionShortcut")
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("initActionShortcut-->Exception--" + e.message)
                }
            } else {
                response.setEmptyParam("initActionShortcut")
            }
            serviceCallHandler?.respond(function, response)
        })

        //发起单聊
        registerHandler("singleChat", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->singleChat $data")
            HtmlServices.logger.debug(logTag, "singleChat::$data")
            val response = ServiceResponse<Any>()
            if (!TextUtils.isEmpty(data)) {
                try {
                    val singleChatParam =
                        GsonUtils.fromJson3(data, SingleChatParam::class.java)
                    // Both userId and userName must be non-empty. A null decode or a missing field
                    // gets an illegal-param reply, and the early return stops onSingleChat. A
                    // valid request is forwarded without a reply.
                    if (singleChatParam == null || TextUtils.isEmpty(
                            singleChatParam.userId
                        ) || TextUtils.isEmpty(singleChatParam.userName)
                    ) {
                        response.setIllegalParam("singleChat-->Exception--工号和姓名不能为空")
                        serviceCallHandler?.respond(function, response)
                        return@BridgeHandler
                    }
                    serviceCallHandler?.onSingleChat(singleChatParam)
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("singleChat-->Exception--" + e.message)
                    serviceCallHandler?.respond(function, response)
                }
            } else {
                response.setEmptyParam("singleChat")
                serviceCallHandler?.respond(function, response)
            }
        })

        // 设置顶部栏是否可见
        registerHandler("topBarVisible", BridgeHandler { data, function ->

            serviceCallHandler?.onMessage("->topBarVisible $data")

            val response = ServiceResponse<Any>()
            HtmlServices.logger.debug(logTag, "topBarVisible::$data")
            // Replies only on empty input or when decoding or onTopBarVisible throws.
            if (!TextUtils.isEmpty(data)) {
                try {
                    val spaceDetailParam =
                        GsonUtils.fromJson3(data, TopBarVisibleParam::class.java)
                    spaceDetailParam?.run {
                        serviceCallHandler?.onTopBarVisible(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("topBarVisible-->Exception--" + e.message)
                    serviceCallHandler?.respond(function, response)
                }
            } else {
                response.setEmptyParam("topBarVisible")
                serviceCallHandler?.respond(function, response)
            }
        })

        //发起任务
        registerHandler("createTask", BridgeHandler { data, callBackFunction ->
            HtmlServices.logger.debug(logTag, "createTask::$data")
            serviceCallHandler?.onMessage("->createTask $data")
            var response = ServiceResponse<Any>()
            try {
                if (!TextUtils.isEmpty(data)) {
                    GsonUtils.fromJson3(data, CreateTaskParam::class.java)
                        ?.also {
                            // Success is set before onCreateTask, so if the callback throws, the
                            // catch overwrites it with illegal-param. A null decode leaves the
                            // response as constructed but still replies once.
                            response.setSuccess("createTask")
                            serviceCallHandler?.onCreateTask(it)
                        }
                } else {
                    response.setEmptyParam("createTask")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                response.setIllegalParam("createTask-->Exception--" + e.message)
                serviceCallHandler?.respond(callBackFunction, response)
                // Returning keeps the trailing respond from sending a second reply.
                return@BridgeHandler
            }
            serviceCallHandler?.respond(callBackFunction, response)
        })

        //应用内接口获取token
        registerHandler("getToken", BridgeHandler { data, callBackFunction ->
            HtmlServices.logger.debug(logTag, "getToken::$data")
            serviceCallHandler?.onMessage("->getToken $data")
            val response = ServiceResponse<Any>()
            try {
                //避免token过期问题
                if (!TextUtils.isEmpty(data)) {
                    // The validity check runs only when a payload is given; an empty payload skips
                    // it and the token is returned directly. An invalid request gets an
                    // illegal-param reply written straight to the callback.
                    val tokenReqParam = GsonUtils.fromJson3(data, GetTokenReqParam::class.java)
                    if (!tokenReqParam.isValid()){
                        HtmlServices.logger.warn(logTag,"getToken-->当前Token已失效")
                        response.setIllegalParam("getToken-->当前Token已失效")
                        callBackFunction.onCallBack(GsonUtils.toJson2(response))
                        return@BridgeHandler
                    }
                }
                val tokenParam = GetTokenParam()
                // Here this is the WebView, since the SAM-converted lambda has no receiver of its
                // own. The token is read fresh through the token getter on each call and is ""
                // when none is stored.
                tokenParam.token = this.token
                response.setSuccessBody(tokenParam)
                val json = GsonUtils.toJson2(response)
                // This log line omits the token value itself.
                HtmlServices.logger.debug(logTag, "getToken::token returned")
                callBackFunction.onCallBack(json)
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception with a null message leaves the response as constructed, yet the
                // page still gets one reply.
                e.message?.also {
                    response.setCrash(it)
                }
                callBackFunction.onCallBack(GsonUtils.toJson2(response))
            }
        })

        // 选择图片
        registerHandler("chooserPic", BridgeHandler { data, callBackFunction ->
            mIChromClicentHandler ?: run {
                // Without mIChromClicentHandler the call returns with no reply at all, so the
                // page's callback is never invoked.
                HtmlServices.logger.debug(logTag, "mIChromClicentHandler == null")
                return@BridgeHandler
            }
            val response = ServiceResponse<Any>()
            HtmlServices.logger.debug(logTag, "chooserImage::$data")
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The callback is kept in the shared field so onImagesPicked or
                    // onPickCancelled can answer after the picker closes. No reply is sent here on
                    // success.
                    callBackFunction.let { this.callBackFunction = it }
                    GsonUtils.fromJson3(data, ChooserPicParam::class.java)
                        ?.also {
                            // Multiple selection passes false for both flags. Single selection
                            // passes true plus the crop setting; e.g. single selection with crop
                            // enabled calls onJsResult(true, true, domainUrl).
                            if (it.isMultipleEnabled()) {
                                mIChromClicentHandler?.onJsResult(false, false, it.domainUrl)
                            } else {
                                mIChromClicentHandler?.onJsResult(true, it.isCropEnabled(), it.domainUrl)
                            }
                        }

                } catch (e: Exception) {
                    e.printStackTrace()
                    response.setIllegalParam("chooserImage-->Exception--" + e.message)
                    serviceCallHandler?.respond(callBackFunction, response)
                }
            } else {
                response.setEmptyParam("chooserImage")
                serviceCallHandler?.respond(callBackFunction, response)
            }

        })

        // 获取当前登录用户的信息
        registerHandler("getUserInfo", BridgeHandler { data, callBackFunction ->
            HtmlServices.logger.debug(logTag, "getUserInfo::$data")
            serviceCallHandler?.onMessage("->getUserInfo $data")
            val response = ServiceResponse<Any>()
            try {
                // The account@ label lets the inner UserInfoResponse apply reach the Account, and
                // nameZn is copied into setNameCh. With a null account, the reply carries a crash
                // status with the localized empty-user-info string.
                userInfo?.apply account@{
                    UserInfoResponse().apply {
                        setUserNo(this@account.userNo)
                        setNameEn(this@account.nameEn)
                        setNameCh(this@account.nameZn)
                        response.setSuccessBody(this)
                    }
                    val json = GsonUtils.toJson2(response)
                    HtmlServices.logger.debug(logTag, "getUserInfo::$json")
                    callBackFunction.onCallBack(json)
                } ?: run {
                    BaseApp.instance.getString(R.string.microservice_status_userinfo_empty).also {
                        response.setCrash(it)
                    }
                    callBackFunction.onCallBack(GsonUtils.toJson2(response))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.also {
                    response.setCrash(it)
                }
                callBackFunction.onCallBack(GsonUtils.toJson2(response))
            }
        })

        // 水印处理
        registerHandler("wartermarkManager", BridgeHandler { data, callBackFunction ->
            HtmlServices.logger.debug(logTag, "wartermarkManager::$data")
            val response = ServiceResponse<Any>()
            try {
                if (!TextUtils.isEmpty(data)) {
                    // Same reply shape as createTask. Success is set before onGetWatermark, an
                    // exception replaces it and returns early, and no onMessage echo is sent.
                    GsonUtils.fromJson3(data, GetWartermarkParam::class.java)
                        ?.also {
                            response.setSuccess("wartermarkManager")
                            serviceCallHandler?.onGetWatermark(it)
                        }
                } else {
                    response.setEmptyParam("wartermarkManager")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                response.setIllegalParam("wartermarkManager-->Exception--" + e.message)
                serviceCallHandler?.respond(callBackFunction, response)
                return@BridgeHandler
            }
            serviceCallHandler?.respond(callBackFunction, response)
        })

        // 原生按钮配置
        registerHandler("nativeBtConfig", NativeBtConfigHandler(serviceCallHandler))


        //展示选人控件
        registerHandler("showMemberBridge", BridgeHandler { data, function ->
            try {
                // Absent keys default to flag 0, selectForReturnType 0 and canDelete false, and a
                // missing cannotChooseMember array is passed as null. The reply is left to
                // handleJsCall through the passed callback; only a JSONException produces one
                // here.
                val jo = JSONObject(data)
                val flag = jo.optInt("flag", 0)
                val jsonArray = jo.optJSONArray("cannotChooseMember")
                val selectForReturnType = jo.optInt("selectForReturnType",0)
                val canDelete = jo.optBoolean("canDelete")

                mIChromClicentHandler?.handleJsCall(flag, jsonArray,selectForReturnType,canDelete, function)
            } catch (e: JSONException) {
                e.printStackTrace()
                val response = ServiceResponse<Any>()
                response.setIllegalParam("showMemberBridge-->Exception--" + e.message)
                serviceCallHandler?.respond(function, response)
            }
        })

        // 调用原生分享
        registerHandler("h5ShareByNative", BridgeHandler { data, function ->
            serviceCallHandler?.onMessage("->h5ShareByNative $data")
            // Storing the callback also makes it the target of a later onImagesPicked or
            // onPickCancelled. The share call itself replies success right after onRefresh.
            callBackFunction=function
            serviceCallHandler?.onRefresh()
            val response = ServiceResponse<Any>()
            response.setSuccess("h5ShareByNative")
            serviceCallHandler?.respond(function, response)

        })

    }

    /**
     * Empty numbers do nothing. Without call permission it shows a dialog leading to app settings
     * instead of dialing; with permission it starts ACTION_CALL with a tel: URI. activity must be
     * non-null here, or the !! calls throw.
     */
    private fun callPhoneNumber(phoneNumber: String) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            val hasCPP =
                PermissionUtils.hasCallPhonePermission(activity!!.applicationContext)
            if (!hasCPP) {
                HtmlServices.logger.debug("permission", "没有获取打电话的权限")
                showPermissionDialog(activity!!.getString(R.string.permission_call_phone))
            } else {
                val dialNumber = phoneNumber.replace(" ", "")
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = Uri.parse("tel:$dialNumber")
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * Confirm opens this app's details page in system settings and cancel does nothing. When
     * activity is null, no dialog is shown.
     */
    protected fun showPermissionDialog(msg: String) {
        val callback = object : PermissionCallback {
            override fun onConfirm() {
                val permissionIntent = Intent()
                permissionIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                permissionIntent.data = Uri.fromParts("package", BaseApp.instance.packageName, null)
                activity?.startActivity(permissionIntent)
            }

            override fun onCancel() {}
        }
        activity?.run {
            PermissionDialogManager.showPermissionDialog(this, msg, callback)
        }
    }


    /**
     * An inner class, so it can drive the outer progressBar, fullscreenHelper and activity.
     */
    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar hides. Any lower value re-shows a hidden bar and sets the value, e.g.
            // 30 makes it visible at 30, so the next page load brings the bar back.
            if (newProgress == 100) {
                progressBar.visibility = GONE
            } else {
                if (progressBar.visibility == GONE) {
                    progressBar.visibility = VISIBLE
                }
                progressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        // For Android  >= 5.0
        override fun onShowFileChooser(
            webView: WebView,
            valueCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // The callback is stored for later delivery of the chosen URIs. Returning true tells
            // WebView that the chooser is handled here and that this callback will be answered.
            uploadMessageAboveL = valueCallback
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The activity receives the picked image in its activity result under this request
            // code.
            activity?.startActivityForResult(
                Intent.createChooser(intent, "File Chooser"),
                4112
            )
            return true
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // super runs before the helper takes over the custom view; onHideCustomView below does
            // not call super.
            super.onShowCustomView(view, callback)
            fullscreenHelper?.showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            fullscreenHelper?.hideCustomView()
        }
    }

    /**
     * Replies only when both mIChromClicentHandler and the stored callback are set. Null or empty
     * imageItems are reported as a cancelled result with requestCode7; otherwise the items are
     * converted to response objects. The fallback log also runs when only the stored callback is
     * null, because the inner run then yields null.
     */
    override fun onImagesPicked(imageItems: ArrayList<ImageItem>?) {
        mIChromClicentHandler?.run {
            callBackFunction?.run {
                val response = ServiceResponse<Any?>()
                try {
                    if (imageItems.isNullOrEmpty()){
                        response.setResult(null,RequestCodes.requestCode7,activity!!.getString(R.string.microservice_status_cancle))
                    }else{
                        response.setSuccessBody(ChooserPicConverter.toChooserPicResponses(imageItems))
                    }
                    val json = GsonUtils.toJson2(response)
                    Logger2.debug(logTag,"json:$json")
                    onCallBack(json)
                } catch (e:Exception){
                    e.printStackTrace()
                    response.setCrash(e.message ?: e.toString())
                    onCallBack(GsonUtils.toJson2(response))
                }
            }
        }?: Logger2.debug(logTag, "mIChromClicentHandler == null")
    }

    /**
     * Replies with a plain localized string rather than serialized ServiceResponse JSON. Like
     * onImagesPicked, it logs instead when the handler or the stored callback is null.
     */
    override fun onPickCancelled() {
        mIChromClicentHandler?.run {
            callBackFunction?.onCallBack(context.getString(R.string.h5_comm_forward_success))
        } ?: Logger2.debug(logTag, "mIChromClicentHandler == null")
    }

    /**
     * Read from the SSO store on every access rather than cached. Null becomes "", and the log
     * shows only whether a token exists.
     */
    val token: String
        get() {
            val  stoken = AccountApiUtils.getSSOToken(context)
            HtmlServices.logger.info(logTag,"getToken::${if (stoken.isNullOrEmpty()) "" else "******"}")
            return stoken?:""
        }

    /**
     * Read on each access from AccountApiUtils; getUserInfo treats null as the empty-user-info
     * case.
     */
    val userInfo: Account?
        get() = AccountApiUtils.getCurrAccount()
}
