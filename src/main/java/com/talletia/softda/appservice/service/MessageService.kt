/*
 * Implements the message module's router interface by forwarding each call to SDK singletons,
 * helper classes, or new activity launches. Most methods first check
 * GlobalVarManager.isVoipActive() and stop early when it is false, returning false, an empty list,
 * or nothing. Observers are not kept here; they are handed straight to the ObserverRegistry
 * singleton. The only state held is the fragments created by the two fragment getters.
 * getMessageIsReady and selectContactFragment depend on those getters having run first.
 */
package com.talletia.softda.appservice.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import cn.com.talletia.router.message.FavoriteMsgObserver
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.MessageObserver
import cn.com.talletia.router.message.MessageSearchObserver
import cn.com.talletia.router.message.MessageSettingObserver
import cn.com.talletia.router.message.bean.ChatInfo
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadParam
import cn.com.talletia.router.message.bean.MessageLoginType
import cn.com.talletia.router.message.bean.MsgItem
import cn.com.talletia.router.message.bean.SessionPositionType
import cn.com.talletia.router.message.bean.UcspMeetingType
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.softda.MainService
import com.talletia.softda.ai.chat.AiChatActivity
import com.talletia.softda.appservice.router.ObserverRegistry
import com.talletia.softda.emotion.face.FaceParser
import com.talletia.softda.event.PsModuleController
import com.talletia.softda.login.LoginService
import com.talletia.softda.moa.CombineMsgDetailActivity
import com.talletia.softda.moa.NewImageViewActivity
import com.talletia.softda.moa.PreviewImagesActivity
import com.talletia.softda.moa.SelectImagesActivity
import com.talletia.softda.moa.SysSettingMsgActivity
import com.talletia.softda.moa.TranslateSettingLanguageActivity
import com.talletia.softda.moa.main.WeContactFragment
import com.talletia.softda.moa.main.event.DoubleClickEvent
import com.talletia.softda.moa.main.event.SingleClickEvent
import com.talletia.softda.modules.message.MessageHelper
import com.talletia.softda.modules.message.chat.ChatActivity
import com.talletia.softda.modules.message.model.MessageInfo
import com.talletia.softda.modules.message.service.MoaMsgServiceImp
import com.talletia.softda.modules.message.session.SessionFragment
import com.talletia.softda.sdk.exception.SdkException
import com.talletia.softda.sdk.jni.JniNative
import com.talletia.softda.sdk.message.MsgManager
import com.talletia.softda.sdk.ps.PSManager
import com.talletia.softda.sdk.resource.ResourceManager
import com.talletia.softda.sdk.resource.bean.DownLoadFileParam
import com.talletia.softda.sdk_groupmodule.MoaGroupService
import com.talletia.softda.sdk_ucsp.util.UcspManager
import com.talletia.softda.sdk_ucsp.view.UcspJoinMeetingActivity
import com.talletia.softda.sdk_ucsp.view.UcspMeetingActivity
import com.talletia.softda.util.AppInitService
import com.talletia.softda.util.GlobalVarManager
import com.talletia.softda.util.MeetingState
import com.talletia.softda.util.PreferenceUtil
import com.talletia.softda.util.SipDeviceUtil
import com.talletia.softda.util.UcsLogger
import com.talletia.softda.util.avatar.PortraitUtil
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * The Route path lets other modules look this implementation up through ARouter by path instead of
 * referring to the class directly.
 */
@Route(path = "/cn_com_talletia_message/messageService")
class MessageService : IMessageInterface {

    companion object {

    }

    private var appContext: Context? = null
    /**
     * Holds the fragment most recently returned by getMessageMainFragment. getMessageIsReady reads
     * it, so readiness stays false until that getter has run.
     */
    private var sessionFragment: SessionFragment? = null
    /**
     * Set by getContactMainFragment. selectContactFragment does nothing while this is still null.
     */
    private var contactFragment: WeContactFragment? = null

    /**
     * Only stores the context. No module setup or login happens here.
     */
    override fun init(context: Context) {
        appContext = context
        println("do nothing")
    }

    override fun onDestroy() {
    }

    override fun chatTo(context: Context, empId: String, name: String) {
        // The URI is normalised before opening the chat. "12345" becomes "sip:12345" plus
        // COMPANY_DOMAIN. The checks use contains, not startsWith, so "sip:" or a domain anywhere in
        // the string prevents the addition.
        var chatUri = empId
        if (!chatUri.contains("sip:")) {
            chatUri = "sip:$chatUri"
        }
        if (!chatUri.contains(SipDeviceUtil.COMPANY_DOMAIN) && !chatUri.contains(SipDeviceUtil.GM_DOMAIN)) {
            chatUri += SipDeviceUtil.COMPANY_DOMAIN
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application rather than
        // an Activity, and starting an activity from a non-Activity context without this flag
        // throws. ChatType 0 is the same single-chat value that gotoChat handles in its 0 branch.
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("DialogueURI", chatUri)
        intent.putExtra("ChatType", 0)
        intent.putExtra("displayName", name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * This setter and the three below it keep no reference in this service. Each passes the
     * observer, possibly null, to the matching setter on the shared ObserverRegistry.
     */
    override fun setMessageObserver(observer: MessageObserver?) {
        ObserverRegistry.getInstance().setMessageObserver(observer)
    }

    override fun setMessageSearchObserver(observer: MessageSearchObserver?) {
        ObserverRegistry.getInstance().setMessageSearchObserver(observer)
    }

    override fun setFavoriteMsgObserver(observer: FavoriteMsgObserver?) {
        ObserverRegistry.getInstance().setFavoriteMsgObserver(observer)
    }

    override fun setSettingObserver(observer: MessageSettingObserver?) {
        ObserverRegistry.getInstance().setMessageSettingObserver(observer)
    }

    /**
     * Each call builds a new SessionFragment and overwrites the stored one, so getMessageIsReady
     * only reflects the latest fragment.
     */
    override fun getMessageMainFragment(index: Int): ISupportFragment {
        sessionFragment = SessionFragment.newInstance(index)
        return sessionFragment!!
    }

    /**
     * Each call replaces the stored contact fragment, so selectContactFragment acts on the latest
     * one.
     */
    override fun getContactMainFragment(index: Int): ISupportFragment {
        contactFragment = WeContactFragment.newInstance(index)
        return contactFragment!!
    }

    override fun selectContactFragment() {
        contactFragment?.selectWeContact()
    }

    /**
     * Returns without doing anything if no UI config loads. loginFlag is 1 when either binding is
     * set. For example, isBindVoice true with VoIP inactive runs initMoa2(true, loginType), while
     * VoIP already active runs login(loginType). When neither binding is set, nothing is called.
     */
    override fun messageLogin(loginType: MessageLoginType) {
        Log.i("MessageService", "messageLogin loginType=$loginType")
        //进行ZTEM登录
        val uiConfig = AppInitService.loadUiConfig() ?: return
        var loginFlag = if (uiConfig.isBindMobile || uiConfig.isBindVoice) {
            //已绑定语音或者数字身份证
            1
        } else {
            0
        }
        if (!GlobalVarManager.isVoipActive() && loginFlag == 1) {
            AppInitService.initMoa2(true, loginType)
        } else if (loginFlag == 1) {
            AppInitService.login(loginType)
        }
    }

    /**
     * Logout is only attempted when VoIP is active, so calling it before any login does nothing.
     */
    override fun messageLogout() {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        LoginService.getInstance().logout2()
    }

    /**
     * A null context falls back to the global application context. chatType selects the target: 0
     * converts chatUri with buildSipUri before opening a single chat, 1 passes chatUri unchanged
     * for a group chat, 2 opens a public-account screen, and 5 opens the AI chat. Any other value
     * is only logged. msgRowId is passed only to the single and group chat cases.
     */
    override fun gotoChat(context: Context?, chatUri: String, chatName: String, chatType: Int, msgRowId: Int) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logInfo("MessageService", "gotoChat chatUri:$chatUri chatType:$chatType")
        val realContext = context ?: GlobalVarManager.getAppContext()
        when (chatType) {
            0 -> { //单聊
                val chatUriSip = SipDeviceUtil.buildSipUri(chatUri)
                //组装startActivity所需的参数，并跳转到聊天详情
                MessageHelper.startChatActivity(realContext, MessageInfo(chatUriSip, chatType, false, chatName, false, msgRowId, null))
            }
            1 -> { //群聊
                MessageHelper.startChatActivity(realContext, MessageInfo(chatUri, chatType, false, chatName, false, msgRowId, null))
            }
            2 -> { //公众号
                MessageHelper.startPubAccMsgActivity(realContext, chatUri, false)
            }
            5 -> { //AI助手
                // NEW_TASK is added because realContext may be the application context rather than
                // an Activity.
                val intent = Intent(realContext, AiChatActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                realContext.startActivity(intent)
            }
            else -> UcsLogger.logError("MessageService", "ChatType is not supported")
        }
    }

    /**
     * Returns true only when queryMessage ran without an SdkException. It returns false when VoIP
     * is inactive, maxMsgNum is negative, or id or key is empty. A maxMsgNum of 0 passes the
     * check, and the query is only started here, not answered.
     */
    override fun searchConvergedMsg(id: String, key: String, maxMsgNum: Int): Boolean {
        if (!GlobalVarManager.isVoipActive()) {
            return false
        }
        UcsLogger.logDebug("MessageService", "searchConvergedMsg id:$id key:$key maxMsgNum:$maxMsgNum")
        var isSendSuc: Boolean = false
        if (maxMsgNum < 0 || TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            return isSendSuc
        }
        try {
            MsgManager.getInstance().queryMessage(id, 0, key, maxMsgNum)
            isSendSuc = true
        } catch (e: SdkException) {
            e.printStackTrace()
        }
        return isSendSuc
    }

    /**
     * Same result rule as searchConvergedMsg, except there is no count limit. chatUri is not
     * checked and is passed on even when empty.
     */
    override fun searchDetailMsg(id: String, chatUri: String, key: String): Boolean {

        if (!GlobalVarManager.isVoipActive()) {
            return false
        }
        UcsLogger.logDebug("MessageService", "searchDetailMsg id:$id key:$key chatUri:$chatUri")

        var isSendSuc: Boolean = false
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            return isSendSuc
        }
        try {
            MsgManager.getInstance().queryMessageAtChatRoom(id, 0, key, 0, chatUri)
            isSendSuc = true
        } catch (e: SdkException) {
            e.printStackTrace()
        }
        return isSendSuc
    }

    override fun sendMsg(reqId: String, msgItem: MsgItem) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "sendMsg reqId:$reqId msg:$msgItem")
        if (TextUtils.isEmpty(reqId)) {
            return
        }
        // This uses the same sip:/domain normalisation as chatTo, so a bare id is sent to
        // "sip:<id>" plus COMPANY_DOMAIN. An empty reqId or receiver drops the message without any
        // callback.
        var receiverUri = msgItem.receiver
        if (TextUtils.isEmpty(receiverUri)) {
            return
        }
        if (!receiverUri.contains("sip:")) {
            receiverUri = "sip:$receiverUri"
        }
        if (!receiverUri.contains(SipDeviceUtil.GM_DOMAIN) && !receiverUri.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
            receiverUri += SipDeviceUtil.COMPANY_DOMAIN
        }
        // msgType, chatRoomType, and msgContent are forwarded unchanged; only the receiver address
        // is rewritten.
        MessageHelper.sendMsg2(reqId, receiverUri, msgItem.msgType, msgItem.chatRoomType, msgItem.msgContent)
    }

    /**
     * Reports false whenever VoIP is inactive, whatever MainService would allow.
     */
    override fun hasJoinCallCapability(): Boolean {
        if (!GlobalVarManager.isVoipActive()) {
            return false
        }
        return MainService.isJoinCallAllowed()
    }

    /**
     * type is only logged; every accepted call opens the same meeting screen. Assigning flags
     * replaces any flags on the new intent, leaving NEW_TASK alone, which is needed because the
     * application context is used.
     */
    override fun joinCallInitUI(type: UcspMeetingType) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "joinCallInitUI type:$type")
        val intent = Intent(GlobalVarManager.getAppContext(), UcspMeetingActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        GlobalVarManager.getAppContext().startActivity(intent)
    }

    /**
     * Fills the portrait only while VoIP is active; otherwise the ImageView is left untouched.
     */
    override fun fillGroupPortrait(context: Context, groupUri: String, imageView: ImageView) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        PortraitUtil.fillIcenterPortrait(context, groupUri, imageView)
    }

    /**
     * Only hands the request to PsModuleController, tagged with reqId, and returns nothing.
     */
    override fun searchPubAccounts(reqId: String, searchKey: String, maxResultNum: Int) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "searchPubAccounts reqId:$reqId searchKey:$searchKey")
        PsModuleController.getInstance().searchPubacc(reqId, searchKey, maxResultNum)
    }

    /**
     * searchKey may be null and is passed through unchanged.
     */
    override fun searchGroup(reqId: String, searchKey: String?, maxResultNum: Int) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "searchGroup reqId:$reqId")
        PsModuleController.getInstance().searchGroup(reqId, searchKey, maxResultNum)
    }

    /**
     * Same flow as searchGroup, but forwards to searchValidGroup.
     */
    override fun searchValidGroup(reqId: String, searchKey: String?, maxResultNum: Int) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "searchGroup reqId:$reqId")
        PsModuleController.getInstance().searchValidGroup(reqId, searchKey, maxResultNum)
    }

    /**
     * Returns an empty list while VoIP is inactive. Otherwise it returns the list exposed by
     * MoaGroupService.
     */
    override fun getAllGroupChat(): List<ChatInfo> {
        if (!GlobalVarManager.isVoipActive()) {
            return emptyList()
        }
        return MoaGroupService.getInstance().chatInfoList
    }

    /**
     * Returns an empty list while VoIP is inactive. Otherwise it returns whatever MoaMsgServiceImp
     * exposes as recentChat2.
     */
    override fun getRecentChatSession(): List<ChatInfo> {
        if (!GlobalVarManager.isVoipActive()) {
            return emptyList()
        }
       return MoaMsgServiceImp.getInstance().recentChat2
    }

    /**
     * No NEW_TASK flag is added, so this expects an Activity context.
     */
    override fun gotoMessageSetting(context: Context) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        val intent = Intent(context, SysSettingMsgActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * True only once the latest SessionFragment has been attached to a host. Before
     * getMessageMainFragment is called, the field is null, and the comparison with true yields
     * false.
     */
    override fun getMessageIsReady(): Boolean {
        return if (sessionFragment?.isAdded == true) {
            true
        } else {
            false
        }
    }

    /**
     * isFromRN is copied from the calling activity's own intent, defaulting to false. The
     * selection comes back to that activity's onActivityResult under the given request code.
     */
    override fun openSelectImageActivity(reactContext: Activity, code: Int, selectImageMaxNumber: Int) {
        val intent = Intent(reactContext, SelectImagesActivity::class.java)
        intent.putExtra("isFromRN", reactContext.intent.getBooleanExtra("isFromRN", false))
        intent.putExtra("selectImageMaxNumber", selectImageMaxNumber)
        reactContext.startActivityForResult(intent, code)
    }

    /**
     * Returns whatever path compressAndUpdatePicMsg produces for the given file.
     */
    override fun compressImage(filePath: String): String = MessageHelper.compressAndUpdatePicMsg(filePath)

    /**
     * The selected URIs, base path, and start index are passed as extras for the preview screen to
     * read.
     */
    override fun openPreviewImagesActivity(reactContext: Activity, selectedImgUri: Array<String>, imagePathUri: String, index: Int) {
        val intent = Intent(reactContext, PreviewImagesActivity::class.java)
        intent.putExtra("selectedImgUri", selectedImgUri)
        intent.putExtra("imagePathUri", imagePathUri)
        intent.putExtra("previewImageType", 1)//固定为:仅查看RN发送过来得图片列表
        intent.putExtra("isFromRNPreview", true)
        intent.putExtra("index", index)
        reactContext.startActivity(intent)
    }

    /**
     * The trimmed url must be at least six characters long, otherwise substring throws. For
     * example, "abcdef123" yields the group id "123".
     */
    override fun parseMoaQRCode(url: String) {
        UcsLogger.logDebug("MessageService", "parseMoaQRCode url[$url]")
        // skip the 6-character QR code prefix
        val groupId = url.trim().substring(6)
        PsModuleController.getInstance().parseGroupQRCode(groupId)
    }

    /**
     * The share intent is handed over as is; this method does no parsing.
     */
    override fun dealShareContent(intent: Intent) {
        MoaMsgServiceImp.getInstance().handleShareIntent(intent)
    }

    /**
     * A single tap posts SingleClickEvent and a double tap posts DoubleClickEvent on the default
     * EventBus. Any other position type posts nothing.
     */
    override fun positionSession(positionType: SessionPositionType) {
        if (positionType == SessionPositionType.POSITION_SINGLE_TAP) {
            EventBus.getDefault().post(SingleClickEvent(0))
        } else if (positionType == SessionPositionType.POSITION_DOUBLE_TAP) {
            EventBus.getDefault().post(DoubleClickEvent(0))
        }
    }

    /**
     * Copies each field into the SDK's download parameter, with url becoming downloadUrl. reqId
     * goes to the download call separately rather than into the parameter.
     */
    override fun downLoadFavoriteMsgAttach(param: FavoriteAttachDownLoadParam) {
        UcsLogger.logInfo("MessageService", "downLoadFavoriteMsgAttach FavoriteAttachDownLoadParam=$param")
        val downLoadFileParam = DownLoadFileParam()
        downLoadFileParam.msgId = param.msgId
        downLoadFileParam.fileName = param.fileName
        downLoadFileParam.favoriteId = param.favoriteId
        downLoadFileParam.savePath = param.savePath
        downLoadFileParam.userId = param.userId
        downLoadFileParam.urlType = param.urlType
        downLoadFileParam.downloadUrl = param.url
        ResourceManager.getInstance().downLoadFavoriteMsgFile(param.reqId, downLoadFileParam)
    }

    /**
     * openType 1 or 2 opens the image viewer and 3 opens the combined-message detail. Any other
     * value returns without starting anything. The whole param is attached as an extra, which the
     * putExtra overload requires to be Parcelable or Serializable.
     */
    override fun enterFavoriteMsg(param: EnterFavoriteMsgParam) {
        UcsLogger.logInfo("MessageService", "enterFavoriteMsg EnterFavoriteMsgParam=$param")
        val context = GlobalVarManager.getAppContext()
        var intent: Intent? = null
        when (param.openType) {
            1, 2 -> intent = Intent(context, NewImageViewActivity::class.java)
            3 -> intent = Intent(context, CombineMsgDetailActivity::class.java)
            else -> intent = null
        }
        if (intent == null) {
            return
        }
        intent.putExtra("isFromFavorite", true)
        intent.putExtra("enterFavoriteParam", param)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    /**
     * Both emotion parsers pass their arguments straight to FaceParser; only the FaceParser method
     * called differs.
     */
    override fun parseEmotion(context: Context?,content: String?, searchKeyList: Array<String>?): SpannableStringBuilder {
        return FaceParser.getInstance().buildSpannableForKeys(content, context, searchKeyList)
    }

    override fun parseEmotionUrlClick(context: Context?,content: String?,searchKeyList: Array<String>?): SpannableStringBuilder {
        return FaceParser.getInstance().buildBracketedSpannable(content, context, searchKeyList)
    }

    /**
     * When the native layer reports translation as enabled, the supported language list is also
     * requested from PSManager before the flag is returned.
     */
    override fun getTranslateEnable(): Boolean {
        val enable = JniNative.jniGetTranslateMsgEnable()
        MeetingState.isInMeeting = enable

        if (enable) {
            PSManager.getInstance().getSupportTranslateLang()
        }
        UcsLogger.logDebug("MessageService", "getTranslateEnable enable:$enable")

        return enable
    }

    /**
     * No NEW_TASK flag is added, so this expects an Activity context.
     */
    override fun gotoTranslateLanguageSetting(context: Context) {
        val intent = Intent(context, TranslateSettingLanguageActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Returns the target language as currently held by PSManager.
     */
    override fun getCurrentTranslateLanguage(): String {
        UcsLogger.logDebug("MessageService", "getCurrentTranslateLanguage")
        return PSManager.getInstance().tagetTranslationLanguage
    }

    /**
     * The preference key appends the current user URI, so each user has a separate flag. It reads
     * true when nothing has been stored yet.
     */
    override fun isFirstEnterTranslateSetting(): Boolean {
        return PreferenceUtil.getBoolean("FIRST_ENTER_TRANSLATE_SETTING_" + MainService.getUserUri(), true)
    }

    override fun setFirstEnterTranslateSetting(isFirst: Boolean) {
    }

    /**
     * Returns PSManager's current conversion setting directly, with no VoIP check.
     */
    override fun getAudioConvertTextEnable(): Boolean = PSManager.getInstance().convertToTxtEnable

    /**
     * Pairs with the setter below, which stores false, so after that call this reports that the
     * dialog is no longer needed.
     */
    override fun isNeedShowAudioConvertToTextPromiseDialog(): Boolean = PreferenceUtil.isPromiseAudioToText()

    override fun setNeedShowAudioConvertToTextPromiseDialog() {
        PreferenceUtil.setPromiseAudioToText(false)
    }

    /**
     * Reports PsModuleController's readiness as the automatic conversion status.
     */
    override fun getSystemAudioAutoConvertStatus(): Boolean = PsModuleController.getInstance().isReady()

    /**
     * Forwards the switch to PsModuleController; nothing is stored here.
     */
    override fun setSystemAudioAutoConvertStatus(enable: Boolean) {
        PsModuleController.getInstance().setSystemAudioAutoConvertTextStatus(enable)
    }

    /**
     * Only a status of 0 counts as available; any other value returns false.
     */
    override fun isNetWorkAvailable(): Boolean {
        val moaStatus = MainService.checkMoaStatus()
        return moaStatus == 0
    }

    /**
     * Unlike most calls here there is no VoIP check. confNum may be null and is passed to joinConf
     * unchanged.
     */
    override fun joinConference(confNum: String?) {
        UcsLogger.logInfo("MessageService", "joinConference confNum:$confNum")
        UcspManager.getInstance().joinConf(2, confNum, 7, "")
    }

    /**
     * Same forwarding pattern as the other searches, returning nothing.
     */
    override fun searchBusinessAccount(reqId: String, searchKey: String, maxResultNum: Int) {
        if (!GlobalVarManager.isVoipActive()) {
            return
        }
        UcsLogger.logDebug("MessageService", "searchBusinessAccount reqId:$reqId searchKey:$searchKey")
        PsModuleController.getInstance().searchBusinessAcc(reqId, searchKey, maxResultNum)
    }

    /**
     * The conference number is passed as the "meetingNumber" extra. No NEW_TASK flag is added, so
     * this expects an Activity context.
     */
    override fun showJoinConferenceUI(context: Context, confNum: String) {
        UcsLogger.logDebug("MessageService", "showJoinConferenceUI confNum:$confNum")
        val intent = Intent(context, UcspJoinMeetingActivity::class.java)
        intent.putExtra("meetingNumber", confNum)
        context.startActivity(intent)
    }
}
