/*
 * Handles content shared in from other apps. It reads the pending share intent held in
 * IntentHolder and, for plain text, opens the election picker with request code 100.
 * onActivityResult splits the picked ids into single and group lists, sends one message per
 * recipient, and then opens the chat after a short delay and finishes. Cancelling, an empty pick
 * and the delayed finish all clear IntentHolder's flag and pendingIntent. An image type closes the
 * screen in handleIntent, and any other type shows a toast first.
 */
package com.talletia.softda.share.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.widget.Toast
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.IAccountServer
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.MsgItem
import cn.com.talletia.zui.widgets.view.TopBar
import cn.com.talletia.commonutils.imagepicker.utils.FileUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.talletia.aeow.R
import com.talletia.softda.share.bean.ShareToMoaMsg
import com.talletia.softda.share.bean.ShareToMoaMsgContent
import com.talletia.softda.share.bean.ShareToMoaMsgParam
import com.talletia.softda.share.bean.ShareToMoaMsgParamInfo
import com.talletia.softda.util.AppLogger
import com.talletia.softda.util.SystemUtil
import com.talletia.ztetransiturl.state.IntentHolder
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher

/**
 * 功能描述：分享文件
 */
class ShareFileActivity : BaseActivity() {

    /**
     * Resolved through ARouter the first time it is used, and the result is logged with its class
     * name (or "null") and a short stack trace. The cast throws if the route gives null or an
     * object of another type.
     */
    private val messageService: IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = "
                + (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }

    /**
     * Lazy, so AccountApiUtils.getServer runs only if this property is read.
     */
    private val accountServer: IAccountServer by lazy { AccountApiUtils.getServer() }

    /**
     * Copied from IntentHolder.pendingIntent in handleIntent. Its type and its EXTRA_TEXT and
     * EXTRA_SUBJECT extras are read again after the picker returns.
     */
    private var intent: Intent? = null

    /**
     * Picks the branch in handleIntent, and again in onActivityResult for the image case.
     */
    private var mimeType: String? = null

    /**
     * Holds the delayed-navigation subscription so onDestroy can dispose it, which stops the timer
     * before its completion action runs.
     */
    private var disposable: Disposable? = null

    /**
     * Read only by sendImages, which returns without sending anything while this is null.
     */
    private var uri:Uri ?= null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_file)
        // Runs after setContentView because it looks up the top bar view in that layout.
        initTopBar()
        handleIntent()
    }

    private fun initTopBar() {
        findViewById<TopBar>(R.id.shareTopbar).setLeftImageClickListener {
            ShareFileActivity@finish()
        }
    }

    private fun handleIntent() {
        // The flag is reset as soon as the share is taken up, even when no intent is pending.
        IntentHolder.flag = false
        if (IntentHolder.pendingIntent == null) {
            AppLogger.info("ShareFileActivity", "share detail is null")
            ShareFileActivity@finish()
            return
        }
        // Every later step reads the intent through this field, not IntentHolder, so clearing
        // IntentHolder later does not affect it.
        intent = IntentHolder.pendingIntent
        AppLogger.info("ShareFileActivity", "Action:" + intent!!.action + " Type:" + intent!!.type)
        mimeType = intent!!.type
        when {
            "text/plain" == mimeType -> {                   // 处理发送来的文字
                intent!!.getStringExtra(Intent.EXTRA_TEXT)
                val service = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_election/electionService = "
                        + (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3))
                val electionService = service as ElectionInterface
                // Request code 100 is the one onActivityResult matches to handle the picked
                // recipients.
                electionService.start(ShareFileActivity@this, 100, 41, null)
            }
            mimeType!!.startsWith("image/") -> {       // 处理发送过来的图片
                ShareFileActivity@finish()
            }
            else -> {
                Toast.makeText(this@ShareFileActivity, "This file is not supported", Toast.LENGTH_SHORT).show()
                ShareFileActivity@finish()
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending delayed chat navigation if the activity is destroyed
        // first.
        disposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is checked before the request code, so cancelling any request clears
        // the pending share and closes the screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            IntentHolder.flag = false
            IntentHolder.pendingIntent = null
            ShareFileActivity@finish()
        } else if (requestCode == 100) {
            val electionResults = data!!.getParcelableArrayListExtra<ElectionResultParcelable>("ELECTION_RESULTS")
            if (electionResults != null && !electionResults.isEmpty()) {
                val singleChatList = ArrayList<String>()
                val groupChatList = ArrayList<String>()
                // Type 1 ids go to the single list and type 8 ids to the group list. Other types
                // are dropped, and one id lands in at most one list.
                for (chat in electionResults) {
                    if (chat.type == 1) {
                        singleChatList.add(chat.id)
                    }
                    if (chat.type == 8) {
                        groupChatList.add(chat.id)
                    }
                }
                // Sending happens first, and gotoChatAndFinish only schedules the navigation.
                if ("text/plain" == intent!!.type) {
                    sendText(singleChatList, groupChatList)
                    gotoChatAndFinish(singleChatList, groupChatList)
                } else if (mimeType!!.startsWith("image/")) {
                    sendImages(singleChatList, groupChatList)
                    gotoChatAndFinish(singleChatList, groupChatList)
                } else {
                    ShareFileActivity@finish()
                }
            } else {
                // A missing or empty pick is handled like a cancel.
                IntentHolder.flag = false
                IntentHolder.pendingIntent = null
                ShareFileActivity@finish()
            }
        }
    }

    private fun gotoChatAndFinish(singleChatList: List<String>, groupChatList: List<String>) {
        // intervalRange(0, 2, 0, 1, SECONDS) emits 0 at once and 1 a second later, then completes.
        // The action below therefore runs about one second after the send, on the main thread.
        disposable = Flowable.intervalRange(0L, 2L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(io.reactivex.functions.Action {
                    // A chat opens only for exactly one recipient: one single and no groups gives
                    // chat type 0, no singles and one group gives type 1. With two singles, for
                    // example, the screen just finishes.
                    if (singleChatList.size == 1 && groupChatList.size == 0) {
                        messageService.gotoChat(this@ShareFileActivity,
                                SystemUtil.constructSipAccount(singleChatList[0]), "", 0, 0)
                    } else if (singleChatList.size == 0 && groupChatList.size == 1) {
                        messageService.gotoChat(this@ShareFileActivity,
                                SystemUtil.constructSipAccount(groupChatList[0]),"", 1, 0)
                    }
                    // IntentHolder is cleared before finishing, whether or not a chat was opened.
                    IntentHolder.flag = false
                    IntentHolder.pendingIntent = null
                    this@ShareFileActivity.finish()
                })
                .subscribe()
    }

    private fun generateMsgId(): String {
        // The 17-digit timestamp goes to the millisecond, followed by a random number from 0 to
        // 899 with no padding (1 to 3 digits) and then "100". Random 57 gives 17 + 2 + 3 = 22
        // characters.
        val temp = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
        val delay = "" + (Math.random() * 900).toInt()
        return temp + delay + "100"
    }

    private fun sendImages(sList: List<String>, gList: List<String>) {
        var imgUri: Uri
        if (uri == null) {
            AppLogger.info("ShareFileActivity", "share parameter is wrong")
            return
        } else {
            imgUri = uri!!
        }

        // If FileUtil.getFilePath throws, the uri's string form is sent as the content instead.
        var imgPath = imgUri.toString()
        try {
            imgPath = FileUtil.getFilePath(this, imgUri)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each recipient gets its own message with a new id. chatRoomType is 0 for the single list
        // and 1 for the group list.
        for (singleId in sList) {
            val msgItem = MsgItem()
            msgItem.msgType = 3
            msgItem.chatRoomType = 0
            msgItem.receiver = singleId
            msgItem.msgContent = imgPath
            messageService.sendMsg(generateMsgId(), msgItem)
        }
        for (groupId in gList) {
            val msgItem = MsgItem()
            msgItem.msgType = 3
            msgItem.chatRoomType = 1
            msgItem.receiver = groupId
            msgItem.msgContent = imgPath
            messageService.sendMsg(generateMsgId(), msgItem)
        }
    }

    private fun sendText(sList: List<String>, gList: List<String>) {
        // The text serves as both title and link source; link_html stays empty unless the text
        // contains a web URL.
        val title_html = intent!!.getStringExtra(Intent.EXTRA_TEXT)
        var link_html = ""
        var link: String? = title_html
        var matcher: Matcher? = null
        if (!TextUtils.isEmpty(title_html)) {
            // A matcher is made only for non-empty text, so empty text leaves it null and
            // link_html empty.
            matcher = Patterns.WEB_URL.matcher(title_html)
        }
        // Only the first substring that Patterns.WEB_URL matches is kept, and any later URLs are
        // ignored.
        if (matcher != null && matcher.find()) {
            link_html = matcher.group()
        }
        // Short or missing text falls back to the subject when one is given
        if (TextUtils.isEmpty(title_html) || title_html!!.length < 3) {
            val subject = intent!!.getStringExtra(Intent.EXTRA_SUBJECT)
            if (!TextUtils.isEmpty(subject)) {
                link = subject
            }
        }
        // With neither text nor a subject, nothing is sent. Example: text "ok" (2
        // characters) is replaced by the subject.
        if (TextUtils.isEmpty(link)) {
            return
        }
        val title = link

        for (singleId in sList) {
            val textItem = MsgItem()
            textItem.msgType = 20
            textItem.chatRoomType = 0
            textItem.receiver = singleId
            textItem.msgContent = buildShareMessage(title!!, link_html, singleId, true)
            messageService.sendMsg(generateMsgId(), textItem)
        }
        for (groupId in gList) {
            val textItem = MsgItem()
            textItem.msgType = 20
            textItem.chatRoomType = 1
            textItem.receiver = groupId
            textItem.msgContent = buildShareMessage(title!!, link_html, groupId, false)
            messageService.sendMsg(generateMsgId(), textItem)
        }
    }

    /**
     * Builds the nested ShareToMoaMsg, then its content, source param and param info, and
     * serializes it with Gson. The sender is the current user's SIP account, and the same title
     * fills both title and titleEn.
     */
    private fun buildShareMessage(title: String, link: String, targetId: String, isSingle: Boolean): String {
        val param_info = ShareToMoaMsgParamInfo()
        param_info.setContentId("")
        param_info.setSpaceId("")
        param_info.setCurrentVersion("")

        val param = ShareToMoaMsgParam()
        // The current user number is turned into a SIP account the same way as the target id
        // below.
        param.setShareId(SystemUtil.constructSipAccount(AccountApiUtils.getCurrUserNo()))
        param.setShareName(AccountApiUtils.getCurrAccount()?.nameZn)
        param.setShareNameEn(AccountApiUtils.getCurrAccount()?.nameEn)
        param.setShareTime(System.currentTimeMillis().toString() + "")
        param.setShareSource(getString(R.string.app_str_share_file_link))
        param.setShareSourceEn("link")
        param.setShareParam(param_info)

        val content = ShareToMoaMsgContent()
        content.setMsgType(1)
        content.setTitle(title)
        content.setTitleEn(title)
        content.setLink(link)
        content.setForward(0)
        content.setServiceId("zte-icenter-extenal-share")
        content.setSrcParam(param)

        // The outer message carries the target type "single" or "group", chosen from isSingle, and
        // the target converted to a SIP account.
        val msg = ShareToMoaMsg()
        msg.setVersion(1)
        msg.setForward(1)
        msg.setMsgType("1")
        msg.setTargetType(if (isSingle) "single" else "group")
        msg.setTargetId(SystemUtil.constructSipAccount(targetId))
        // The session id is a new generateMsgId value, separate from the id that sendMsg is given.
        msg.setSessionId(generateMsgId())
        msg.setFromId(SystemUtil.constructSipAccount(AccountApiUtils.getCurrUserNo()))
        msg.setMsgBody(content)
        return Gson().toJson(msg)
    }
}
