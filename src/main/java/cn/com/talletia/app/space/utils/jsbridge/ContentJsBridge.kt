/*
 * Receives calls from JavaScript in the content page and turns each into a call on the
 * ContentJsBridgeCallback given at construction. Most methods parse their JSON argument with Gson
 * into a bridge info object, stop if the result is null, and forward it. Taps that open an image,
 * document, template, reply, link, dialog or space first drop calls that ClickUtils.isFastClick
 * flags. Comment counts, toasts, sync results and render completion are not filtered. WebView
 * invokes JavascriptInterface methods on its own background thread, so every callback runs off the
 * main thread.
 */
package cn.com.talletia.app.space.utils.jsbridge

import android.webkit.JavascriptInterface
import cn.com.talletia.app.space.entity.dataentity.bridge.CommentBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentDialogBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentImageClickBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentLinkBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentSyncBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentTemplateBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentToastBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentUDMBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.EditorImageClickBridgeInfo
import cn.com.talletia.framework.data.utils.ClickUtils
import com.google.gson.Gson

/**
 * Content jsbridge类
 *
 */
class ContentJsBridge(private val callback: ContentJsBridgeCallback) {

    /**
     * Implemented by the host screen. Each method receives data that is already parsed and is
     * called from the WebView's JavaScript thread, not the UI thread.
     */
    interface ContentJsBridgeCallback {
        fun previewUdmDocument(info: ContentUDMBridgeInfo)

        fun showToast(info: ContentToastBridgeInfo)

        fun syncResult(info: ContentSyncBridgeInfo)

        fun openLink(info: ContentLinkBridgeInfo)

        fun openSpace()

        fun showDialog(info: ContentDialogBridgeInfo)

        fun showImage(info: ContentImageClickBridgeInfo)

        fun createTemplate(info: ContentTemplateBridgeInfo)

        fun showComment(info: CommentBridgeInfo)


        fun replyComment(info: CommentBridgeInfo)
        //页面渲染完成
        fun renderComplete()
    }

    @JavascriptInterface
    fun displayImage(dataJson: String) { //展示大图
        // Calls that ClickUtils.isFastClick flags are dropped before any parsing, so nothing
        // reaches the callback for them.
        if (ClickUtils.isFastClick()) return
        val info = Gson().fromJson(dataJson, ContentImageClickBridgeInfo::class.java)
        // Gson returns null for empty JSON input, and the call then ends without reaching the
        // callback.
        info ?: return
        callback.showImage(info)
    }

    @JavascriptInterface
    fun previewDocument(dataJson: String) { //预览UDM 文档
        if (ClickUtils.isFastClick()) return
        val info = Gson().fromJson(dataJson, ContentUDMBridgeInfo::class.java)
        info ?: return
        callback.previewUdmDocument(info)
    }

    @JavascriptInterface
    fun templateCreate(dataJson: String) { //新建文档
        if (ClickUtils.isFastClick()) return
        val info = Gson().fromJson(dataJson, ContentTemplateBridgeInfo::class.java)
        info ?: return
        callback.createTemplate(info)
    }

    @JavascriptInterface
    fun setCommentNum(dataJson: String) { //显示评论相关数字
        // There is no fast-click check here, so every parsed count update reaches showComment,
        // even when updates arrive back to back.
        val info = Gson().fromJson(dataJson, CommentBridgeInfo::class.java)
        info ?: return
        callback.showComment(info)
    }

    @JavascriptInterface
    fun reply(dataJson: String) { //回复或显示评论
        if (ClickUtils.isFastClick()) return
        val info = Gson().fromJson(dataJson, CommentBridgeInfo::class.java)
        info ?: return
        callback.replyComment(info)
    }

    @JavascriptInterface
    fun toast(dataJson: String) { //弹toast
        val info = Gson().fromJson(dataJson, ContentToastBridgeInfo::class.java)
        info ?: return
        callback.showToast(info)
    }

    @JavascriptInterface
    fun onRenderComplete(json: String) { //页面渲染完成
        // The argument is not read, so any call signals completion whatever it carries.
        callback.renderComplete()
    }

    @JavascriptInterface
    fun onResult(response: String) { //同步结果通知
        val info = Gson().fromJson(response, ContentSyncBridgeInfo::class.java)
        info ?: return
        callback.syncResult(info)
    }

    @JavascriptInterface
    fun jump(response: String) { //跳转链接
        if (ClickUtils.isFastClick()) return
        val info = Gson().fromJson(response, ContentLinkBridgeInfo::class.java)
        info ?: return
        callback.openLink(info)
    }

    @JavascriptInterface
    fun showConfirm(json: String) { //跳转到Dialog
        if (ClickUtils.isFastClick()) return
        // The payload is read as EditorImageClickBridgeInfo and only its data field, a
        // ContentDialogBridgeInfo, is shown. A missing data field ends the call without a dialog.
        val info = Gson().fromJson(json, EditorImageClickBridgeInfo::class.java)
        info ?: return
        info.data?.also {
            callback.showDialog(it)
        }
    }
    @JavascriptInterface
    fun  openSpace(json:String?){//跳空间
        if (ClickUtils.isFastClick()) return
        // The argument may be null and is never read, so only the fast-click check can stop the
        // callback.
        callback.openSpace()
    }

}
