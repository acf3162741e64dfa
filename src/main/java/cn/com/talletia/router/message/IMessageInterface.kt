package cn.com.talletia.router.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.widget.ImageView
import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.router.message.bean.ChatInfo
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadParam
import cn.com.talletia.router.message.bean.MessageLoginType
import cn.com.talletia.router.message.bean.MsgItem
import cn.com.talletia.router.message.bean.SessionPositionType
import cn.com.talletia.router.message.bean.UcspMeetingType
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 消息模块的路由名称
 */
const val MODULE_NAME = "/cn_com_talletia_message"

/**
 * 获取该接口的实现服务类地址
 */
const val MESSAGE_SERVICE = MODULE_NAME + "/messageService"

/**
 * The implementation is registered under MESSAGE_SERVICE, which expands to
 * "/cn_com_talletia_message/messageService".
 */
interface IMessageInterface : IBaseServiceInterface  {
    /**
     * 是否准备好
     */
    fun getMessageIsReady():Boolean
    /**
     * 获取底部导航消息主界面的Fragment
     */
    fun getMessageMainFragment(index:Int):ISupportFragment

    /**
     * 获取底部导航通讯录主界面的Fragment
     */
    fun getContactMainFragment(index:Int):ISupportFragment

    /**
     * 选择通讯录标签
     */
    fun selectContactFragment()

    /**
     * 消息登录
     */
    fun messageLogin(loginMode:MessageLoginType)

    /**
     * 消息注销
     */
    fun messageLogout()

    /**
     * 设置消息服务接收到新消息时接收者(注意传null时要移除接收器)
     */
    fun setMessageObserver(observer:MessageObserver?)

    /**
     * 设置消息搜索结果接收者(注意传null时要移除接收器)
     */
    fun setMessageSearchObserver(observer: MessageSearchObserver?)

    /**
     * 检查网络是否可用，返回true表示可用
     */
    fun isNetWorkAvailable():Boolean

    /**
     * 启动聊天界面
     * @param empId 1对1聊天对象的号码
     * @param name 1对1聊天对象的姓名
     */
    fun chatTo(context: Context, empId: String, name: String)

    /**
     * 启动聊天界面
     * @param chatUri 会话对应的URI
     * @param chatName 会话的标题
     * @param chatType 聊天类别，可用于决定启动那种聊天界面
     * @param msgRowId 聊天要定位到的消息项id，0表示不需要
     */
    fun gotoChat(context: Context?, chatUri: String, chatName: String, chatType: Int, msgRowId: Int)

    /**
     * 设置图片类型消息的转发对象
     */
    fun positionSession(positionType: SessionPositionType)

    /**
     * 发送消息
     * 注意：发送的消息类别（个人、群等）不能与要发送的地址（号码或群URI）相矛盾，如发给个人的就是个人号码或者一对一聊天URI，不能发给群聊
     */
    fun sendMsg(reqId:String, msgItem:MsgItem)

    /**
     * 获取语音转文字功能开关状态
     * @return true 表示开启转换； false 表示关闭转换
     */
    fun getAudioConvertTextEnable():Boolean

    /**
     * 获取文字翻译语种
     * @return 翻译语种，如果是中文环境传“zh”，如果是英文环境传“en”
     */
    fun getCurrentTranslateLanguage():String

    /**
     * 设置是否是首次进入翻译语种设置页面
     */
    fun setFirstEnterTranslateSetting(isFirst:Boolean)

    /**
     * 获取是否是首次进入翻译语种设置页面
     */
    fun isFirstEnterTranslateSetting():Boolean

    /**
     * This covers text translation and is separate from getAudioConvertTextEnable, which covers
     * speech-to-text. It pairs with getCurrentTranslateLanguage.
     */
    fun getTranslateEnable():Boolean

    /**
     * Opens the screen whose first-visit state is kept by setFirstEnterTranslateSetting and
     * isFirstEnterTranslateSetting.
     */
    fun gotoTranslateLanguageSetting(context: Context)

    /**
     * Opens the message settings screen (from the settings tab).
     */
    fun gotoMessageSetting(context: Context)

    /**
     * selectImageMaxNumber caps how many images can be picked in one selection.
     */
    fun openSelectImageActivity(reactContext: Activity, code:Int, selectImageMaxNumber:Int)

    /**
     * index picks which entry of selectedImgUri is shown first, so it should lie in 0 until
     * selectedImgUri.size.
     */
    fun openPreviewImagesActivity(reactContext: Activity, selectedImgUri: Array<String>, imagePathUri: String, index: Int)

    /**
     * Returns the path as a String; callers should use the returned value rather than assume
     * filePath was overwritten.
     */
    fun compressImage(filePath:String):String


    /**
     * Reports the outcome of setSystemAudioAutoConvertStatus. enable true comes back as
     * OPERATE_TYPE_SET and false as OPERATE_TYPE_CANCEL.
     */
    fun setSettingObserver(observer: MessageSettingObserver?)


    /**
     * 判断是否具备通话加入的能力  （false=不具备能力，true=有能力限制）
     */
    fun hasJoinCallCapability():Boolean

    /**
     * 加入会议之后的模式（普通会议或者RESTful会议）
     */
    fun joinCallInitUI(type: UcspMeetingType)

    /**
     * 加入会议
     */
    fun joinConference(confNum: String?)

    /**
     * 显示加入会议界面
     */
    fun showJoinConferenceUI(context: Context, confNum: String)

    /**
     * 设置或取消是否需要语音转文字授权弹框
     */
    fun setNeedShowAudioConvertToTextPromiseDialog()

    /**
     * 判断是否需要进行语音转文字授权弹框
     * @return true 需要弹框，false 不需要弹框
     */
    fun isNeedShowAudioConvertToTextPromiseDialog():Boolean

    /**
     * 获取系统语音转文字功能开关状态
     * @return true 表示开启转换； false 表示关闭转换
     */
    fun getSystemAudioAutoConvertStatus(): Boolean

    /**
     * 设置系统语音转文字功能开关
     * @param enable true 表示开启转换； false 表示关闭转换
     */
    fun setSystemAudioAutoConvertStatus(enable: Boolean)



    /**
     * 标题模糊查询，查询建组创建的群组
     */
    fun searchValidGroup(reqId: String, searchKey: String?, maxResultNum: Int)

    /**
     * 标题模糊查询，查询不限定是否建组创建的群组
     */
    fun searchGroup(reqId:String,searchKey:String?,maxResultNum:Int)

    /**
     * 根据关键字模糊搜索匹配的消息列表
     */
    fun searchConvergedMsg(id: String, key: String, maxMsgNum: Int):Boolean

    /**
     * 根据上面返回的session id进一步搜索具体聊天消息列表
     */
    fun searchDetailMsg(id: String, chatUri:String, key: String):Boolean

    /**
     * 公众号名称模糊查询
     */
    fun searchPubAccounts(reqId:String,searchKey:String,maxResultNum:Int)
    /**
     * 业务代表号名称模糊查询
     */
    fun searchBusinessAccount(reqId:String,searchKey:String,maxResultNum:Int)


    /**
     * 获取本地最近联系人列表
     * @return 返回List<ChatInfo>对应一个SearchableModel的派生类
     */
    fun getRecentChatSession():List<ChatInfo>

    /**
     * 获取本地所有群聊联系人列表
     * @return 返回List<ChatInfo>对应一个SearchableModel的派生类
     */
    fun getAllGroupChat():List<ChatInfo>

    /**
     * 填充群聊成员头像
     * @param groupUri 群聊的URI
     * @param imageView 设置显示头像的ImageView
     */
    fun fillGroupPortrait(context: Context, groupUri: String, imageView: ImageView)

    /**
     * 解析消息里的企业微号表情
     * @param context 上下文
     * @param content 消息内容
     */
    fun parseEmotion(context: Context?, content: String?,searchKeyList: Array<String>?):SpannableStringBuilder

    /**
     * Takes the same arguments as parseEmotion; use this variant when links in content must
     * respond to taps.
     */
    fun parseEmotionUrlClick(context: Context?, content: String?,searchKeyList: Array<String>?):SpannableStringBuilder

    /**
     * Pass the Intent that delivered the shared content.
     */
    fun dealShareContent(intent: Intent)

    fun parseMoaQRCode(url: String)

    /**
     * The parameter is nullable like the other observer setters, so null can be passed to drop the
     * current observer.
     */
    fun setFavoriteMsgObserver(observer: FavoriteMsgObserver?)

    /**
     * Downloads of attachments inside the opened message report back through the observer set with
     * setFavoriteMsgObserver.
     */
    fun enterFavoriteMsg(param: EnterFavoriteMsgParam)

    /**
     * The result arrives asynchronously in FavoriteMsgObserver.onDownLoadFavoriteMsgAttachNotify,
     * not as a return value.
     */
    fun downLoadFavoriteMsgAttach(param: FavoriteAttachDownLoadParam)

}
