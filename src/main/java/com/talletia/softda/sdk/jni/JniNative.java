/*
 * Declares the Java entry points of a native SDK. Every member is a static native method, so Java
 * callers pass primitives, Strings, int arrays, ArrayLists or bean objects from the SDK's login,
 * message, call, group, ucsp, monitor, resource, ai and util bean packages, and get back a
 * boolean, int, String, bean or nothing. The class has no fields and keeps no state. Any session
 * or database state, and any required call order, lives on the native side. No argument is checked
 * in Java before it crosses the boundary. Methods named jniOn... are still calls from Java into
 * native code, not callbacks that native code makes.
 */
package com.talletia.softda.sdk.jni;

import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.call.bean.CTD_BIND;
import com.talletia.softda.sdk.call.bean.SendMeetingMsgPara;
import com.talletia.softda.sdk.group.bean.GroupAttributeOperateInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.login.bean.InitParam;
import com.talletia.softda.sdk.login.bean.LoginParam;
import com.talletia.softda.sdk.login.bean.SettingInfo;
import com.talletia.softda.sdk.message.bean.AddFavoritesParam;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.CombineMsg;
import com.talletia.softda.sdk.message.bean.ContentForShow;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.message.bean.EnterCombineMsgDetailPara;
import com.talletia.softda.sdk.message.bean.GetMsgAtChatRoomParam;
import com.talletia.softda.sdk.message.bean.GetPreviewUrlInfo;
import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.message.bean.OperateTopMsgParam;
import com.talletia.softda.sdk.message.bean.PubAccMenuMsg;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.monitor.bean.BaseInfo;
import com.talletia.softda.sdk.monitor.bean.TraceInfo;
import com.talletia.softda.sdk.resource.bean.DownLoadFileParam;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;
import com.talletia.softda.sdk.ucsp.bean.CreateCallAPITrans;
import com.talletia.softda.sdk.ucsp.bean.UcspCallConfMemberInfo;
import com.talletia.softda.sdk.util.bean.LogParam;

import java.util.ArrayList;

/**
 * Every method here is a static native declaration with no Java body, so behaviour lives entirely
 * in the native library. This class does not load that library itself. It must be loaded before
 * the first call, or the call throws UnsatisfiedLinkError. Binding depends on the package, class
 * name, method name and parameter types, so changing any of them breaks the link unless the native
 * side changes with it. For example, jniInitSdk binds to the symbol
 * Java_com_talletia_softda_sdk_jni_JniNative_jniInitSdk. Because jniGetMessageAtChatRoom is overloaded,
 * that pair needs signature-qualified symbol names rather than the short form.
 */
public class JniNative
{
    // 初始化SDK
    public static native boolean jniInitSdk(InitParam initParam);

    // 输出日志相关扩展参数
    public static native void jniLogExtend(LogParam logParam);

    // 用户登录
    public static native boolean jniLogin(LoginParam loginInfo);

    // 是否需要连接重登录
    public static native boolean jniIsNeedReloginForAD();

    // 重连
    public static native boolean jniRelogin();

    // 检测登录状态
    public static native boolean jniCheckLoginStatus(String networkType, int restartReason, String nowFocus);

    // 当前登录状态
    public static native boolean jniIsLoginSuccess();

    // 用户登出
    public static native boolean jniLogout();

    // 查询消息接口
    public static native boolean jniQueryMessage(String lastMaxDisplayOrder, int startIndex, String strKey,  int count);

    // 获取离线消息
    public static native boolean jniGetOffLineMsg(String strKey);

    // 插入文字消息
    public static native boolean jniInsertTextMsg(String strKey, String text, int type);

    // 重发消息
    public static native boolean jniResendMsg(String strKey, String msgId);

    // 撤回消息
    public static native boolean jniWithdrawMsg(String videoPath, String pictureWithdrawPath, String withdrawListVideo);

    // 查询消息回执
    public static native boolean jniQueryMsgReceipt(String strKey, String msgId, String EncodeUID);

    // 进入聊天室
    public static native boolean jniDidEnterChatRoom(String chatRoomId, String strKey, String msgId, int type, int startIndex, int numbers, int isAll);

    // 离开聊天室
    public static native boolean jniDidLeaveChatRoom(String chatRoomId, String strKey);

    // 发送已读回执
    public static native boolean jniSendReadReceiptOfMsg(String chatId, ArrayList<String> msgIds, String strKey);

    // 检测SIP服务器
    public static native int jniCheckSipServer(String sipServerIp, int sipServerPort, int localPort, int sipServerType, int localProtType);

    // 设置终端参数
    public static native boolean jniSetEndParamter(int nEndType, String innerId);

    // 被叫
    public static native boolean jniAcceptCall(String curCallID, String curSdp);

    // 拒绝
    public static native boolean jniRejectCall(String callId, int reason, String duration);

    // 创建呼叫
    public static native boolean jniCreateCall(int callType, String strDesNum, String strMcuIP, int nMcuPort);

    // 结束呼叫
    public static native boolean jniEndCall(String callId, boolean isSipMember);

    // 呼叫成员
    public static native boolean jniCallMember(String confId, String member, boolean isSipMember);

    // 释放呼叫
    public static native boolean jniEndCallMember(String confId, String member, boolean isSipMember);

    // 呼叫挂断
    public static native boolean jniHungupCall(String strCallID, int callStatus, String user);

    // 继续呼叫
    public static native boolean jniContinueCall(String videoCallId, boolean isSipMember);

    // 预约会议
    public static native boolean jniBookConference(CallConferenceBook callConferenceBook, String association);

    // 修改预约会议
    public static native boolean jniModifyReservedConference(CallConferenceBook callConferenceBook, String association);

    // 取消预约会议
    public static native boolean jniCancelReservedConference(CallConferenceBook callConferenceBook, String association);

    // 申请成为主席
    public static native boolean jniApplyToBeChairman(CallConferenceBook callConferenceBook, String association);

    // 调整会议时间
    public static native boolean jniProlongConf(CallConferenceBook callConferenceBook, String association);

    // 转让主席
    public static native boolean jniTransferConferenceChairman(String video, String strDstUri, String modifySubject);

    // 查询会议详情
    public static native boolean jniGetConfDetail(CallConferenceBook callConferenceBook, String association);

    // 查询我的会议列表
    public static native boolean jniGetMyConfList(String stringCount);

    // 查询终端会议列表信息
    public static native boolean jniGetTerConfInfoList(int pageIndex, int pageCount, String strFiled);

    /**
     * Takes and returns a boolean, so the descriptor is (Z)Z. Because the method is static, the
     * native function receives the class reference rather than an instance.
     */
    public static native boolean jniSetMicMute(boolean isMute);

    /**
     * Has the same (Z)Z descriptor as jniSetMicMute, so only the method name tells the two native
     * functions apart.
     */
    public static native boolean jniSetSpeakerMode(boolean isSpeaker);

    public static native boolean jniSetMuteStatus(String videoPath, boolean isOpen);

    /**
     * Member IDs travel as one String, not as a list, so several IDs can only reach native code
     * inside that single String.
     */
    public static native boolean jniMuteMember(String confId, String memberIDs, boolean isSipMember);

    /**
     * Has the same parameter list as jniMuteMember and differs only by name, so swapping the two
     * calls still compiles.
     */
    public static native boolean jniUnMuteMember(String confId, String memberIDs, boolean isSipMember);

    /**
     * Unlike the mute and unmute pair, this takes no isSipMember flag.
     */
    public static native boolean jniDeleteMember(String confId, String memberIDs);

    public static native boolean jniBackToCall(String videoPath);

    public static native boolean jniCheckPublicGroupBulletin(String videoPath, String groupId);

    /**
     * Takes no arguments, so its answer can only come from state held outside the call.
     */
    public static native boolean jniGetConvertToTxtEnable();

    public static native boolean jniConvertToTxtMsg(String id, String pTextMsgID, String pImgPathName, String pTextMessage);

    // 设置应用场景
    public static native boolean jniSetAppScene(int customAppScene, String videoPath);

    /**
     * The generic ArrayList<String> is erased in the descriptor
     * (Ljava/lang/String;Ljava/util/ArrayList;)Z. The native side sees a raw list, and the
     * signature does not constrain the element type.
     */
    public static native boolean jniGetAllChatSessionUnReadNum(String videoPath, ArrayList<String> chatIdList);

    // 快速搜索内容
    public static native boolean jniQuickSearchContent(String searchContent, String prefixMatch, int nMaxCount, int startIndex, String pageIndex);

    // 二维码功能
    public static native boolean jniGetQRCode(String codeContent, String code, int maxWidth, String name, String icon, String logo, int format);

    public static native boolean jniScanQRCode(String qrCodeContent, String imageName);

    /**
     * This is one of the few natives that return a bean. A native method can return a null
     * reference, so Java cannot rule out a null result here.
     */
    public static native ContentForShow jniParseContentForShow(String content, int type);

    public static native boolean jniGetPreviewUrl(String videoPath, GetPreviewUrlInfo previewUrlInfo);

    public static native boolean jniGetUserMsgBoxSupport();

    // 合并转发接口
    public static native CombineMsg jniEnterCombineMsgDetail(EnterCombineMsgDetailPara enterCombineMsgDetailPara);

    /**
     * Passes both a CombineMsg and a Msg and gets a Msg back. Nothing in Java settles whether the
     * result is one of the arguments or a separate object.
     */
    public static native Msg jniSendCombineMsg(String strKey, CombineMsg combineMsg, Msg msg);

    /**
     * All three inputs are Strings. The MergeFavoriteMsg result comes from native code and may be
     * null.
     */
    public static native MergeFavoriteMsg jniEnterMergeFavoriteMsg(String favoriteContent, String msgContent, String position);

    // 添加到我的收藏
    public static native void jniAddFavoriteMsg(String url, AddFavoritesParam addFavoritesParam);

    // 是否能打印日志
    public static native boolean jniCanPrintLog(int logLevel, String domain);

    // 设置日志级别
    public static native void jniSetLogLevel(int logLevel, boolean isAgile);

    // 生成会议消息ID
    public static native String jniGenMeetingMsgId(String box);

    /**
     * Returns a String rather than a status flag, so the caller gets its result directly and not
     * through a boolean.
     */
    public static native String jniSendMeetingMsg(int type, SendMeetingMsgPara sendMeetingMsgPara);

    // 解析自动翻译会话
    public static native AutoTransSession jniParseAutoTransSession(String content);

    public static native boolean jniAddMember(String chatRoomId, String newGroupId);

    // 查询版本
    public static native boolean jniQueryVersion(String newGroupName, String nickName);

    // 设置配置信息
    public static native boolean jniSettingInfo(SettingInfo settingInfo);

    // 插入消息
    public static native boolean jniInsertMsg(ArrayList<Msg> msgList, String msgKey);

    /**
     * Void, so Java gets no confirmation that the flag was applied.
     */
    public static native void jniSetFlashTransEnable(boolean isFlashTransEnable);

    // 同步聊天消息已读状态
    public static native boolean jniSyncChatMsgReadStatus(String videoPath, String chatId, String groupId, int isDelay, int maxSendCount);

    public static native boolean jniCheckSessionListReadSyncInfo(String videoPath);

    public static native boolean jniFileTransOperate(int operateType, boolean isUseMoaPath, String chatId, String groupId, String filePath);

    /**
     * imgHeight is a String in the middle of int parameters, which gives the descriptor
     * (ILjava/lang/String;IIIILjava/lang/String;)I. The native side must read the second argument
     * as a jstring and the other five numeric ones as jint.
     */
    public static native int jniImageZoom(int imgWidth, String imgHeight, int imgMaxLen, int zoomLvl, int reqWidth, int reqHeight, String savePath);

    /**
     * Descriptor (Ljava/lang/String;IILjava/lang/String;)I. The returned int is the only outcome
     * Java sees.
     */
    public static native int jniScaleToRect(String orgPath, int orgWidth, int orgHeight, String savePath);

    /**
     * Takes emotionType as an int, while jniGetEmotionPath takes a parameter of the same name as a
     * String, so one caller value cannot go to both without conversion.
     */
    public static native void jniCheckEmotion(String emotionId, int emotionType);

    public static native String jniGetEmotionPath(String emotionId, String emotionType);

    public static native void jniDownLoadFavoriteMsgFile(String path, DownLoadFileParam downLoadFileParam);

    public static native boolean jniGenerateChatRoomList(ArrayList<String> memberIds, int msgSource, String sysAddrs);

    // 查找群聊消息
    public static native boolean jniGetMessageAtChatRoom(String msgId, GetMsgAtChatRoomParam getMsgAtChatRoomParam);

    // 创建群组
    public static native boolean jniCreateGroup(String videoPath, String arrayString, String subSign, ArrayList<GroupMemberInfo> memberList);

    // 添加群成员
    public static native boolean jniAddGroupMembers(String videoPath, String pid, ArrayList<GroupMemberInfo> groupMemberInfoList);

    // 添加群成员
    public static native boolean jniAddGroupMember(String videoPath, String groupId, GroupMemberInfo groupMemberInfo);

    // 移除群成员
    public static native boolean jniRemoveGroupMembers(String videoPath, String pid, ArrayList<String> groupId);

    // 移除群成员
    public static native boolean jniRemoveGroupMember(String videoPath, String pid, String mlerId);

    // 修改群组属性
    public static native boolean jniModifyGroupAttributes(String videoPath, String id, int disType, int remark, String pid);

    /**
     * Carries its inputs in one GroupAttributeOperateInfo bean instead of the separate id,
     * disType, remark and pid arguments taken by jniModifyGroupAttributes.
     */
    public static native boolean jniModifyGroupAttributesNew(String videoPath, GroupAttributeOperateInfo groupAttributeOperateInfo);

    // 删除讨论组
    public static native boolean jniDelGroup(String videoPath, String groupId);

    // 离开群组
    public static native boolean jniLeaveGroup(String videoPath, String groupId);

    // 删除聊天室
    public static native boolean jniDelChatRoom(String videoPath, int videoHeight, String memberName);

    // 设置群聊属性
    public static native boolean jniSetChatRoomAttribute(String videoPath, int contentId, int recipientSize, boolean isImportant, String mine,
            String recipientAddress, boolean recipientStatus);

    // 查询聊天室消息
    public static native boolean jniQueryMessageAtChatRoom(String msgId, int count, String localTime, int position, String content, int engine,
            int languageCode);

    // 查询消息
    @Deprecated
    public static native boolean jniGetMessageAtChatRoom(String msgId, String content, int count, int engine, int direction);

    // 删除消息
    public static native boolean jniDelMsg(String videoPath, ArrayList<String> msgBox, String content);

    // 插入单条消息
    public static native boolean jniInsertOneChatMsg(Msg msg, int msgSource, String sysAddrs);

    /**
     * jniGenerateMsg, jniSendMsg and jniForwardMsg share the descriptor
     * (Ljava/lang/String;Lcom/talletia/softda/sdk/message/bean/Msg;)Lcom/talletia/softda/sdk/message/bean/Msg;,
     * so only their names pick different native functions.
     */
    public static native Msg jniGenerateMsg(String strKey, Msg msg);

    public static native Msg jniSendMsg(String strKey, Msg msg);

    /**
     * Takes a BaseMessage from the ai bean package instead of a Msg, yet still returns a Msg.
     */
    public static native Msg jniSendMsgNew(String strKey, BaseMessage baseMessage);

    public static native Msg jniForwardMsg(String strKey, Msg msg);

    /**
     * Returns the path as a String, and a null reference is possible from native code.
     */
    public static native String jniGetResoucePathOfPubAccMsg(String pubAccId, String msgId);

    public static native boolean jniSaveResourceOfPubAccMsg(String videoPath, String pubAccId, String msgId);

    // 发送公众号菜单消息
    public static native boolean jniSendPubaccMenuMsg(PubAccMenuMsg pubAccMenuMsg, String number);

    public static native void jniCheckOsTimer();

    /**
     * Paired by name with jniSDKDBCommit. This class declares no rollback counterpart, and nothing
     * in Java enforces that a begin is followed by a commit.
     */
    public static native boolean jniSDKDBBegin();

    /**
     * Returns a boolean, so a failed commit shows up in Java only as false unless native code
     * throws.
     */
    public static native boolean jniSDKDBCommit();

    // 公众号搜索接口
    public static native boolean jniSearchPubAccount(String keyword, int chatType, String command, int pubAccountId, int callType);

    // 从iTP搜索通讯录
    public static native boolean jniSearchAddressBookFromITP(String uri, String callerId);

    public static native boolean jniIsConfNumContain(String calleeId);

    /**
     * Shares the (String uri, String callerId) parameter list with jniSearchAddressBookFromITP but
     * binds to its own native function.
     */
    public static native boolean jniCheckURIIsMOA(String uri, String callerId);

    // 客户端状态通知
    public static native boolean jniOnClientStatusNotify(String videoPath, int calleeSize);

    public static native boolean jniOnConferenceInfoNotify(String confId, int maxPeopleNum, String authId);

    /**
     * Despite the jniOn prefix, this is a downcall: Java hands callId and resultCode to native
     * code.
     */
    public static native boolean jniOnDeleteMemberResult(String callId, int resultCode);

    public static native boolean jniOnMediaSessionInterruptNotify(String callId, int revertSession, boolean isNeedRejectSession, boolean rejectCall);

    /**
     * hasNext is an int, not a boolean. The member list is an erased ArrayList, so the signature
     * does not enforce UcspCallConfMemberInfo elements on the native side.
     */
    public static native boolean jniOnGetMemberStatusNotify(String confId, ArrayList<UcspCallConfMemberInfo> member, int hasNext);

    public static native boolean jniOnMuteMemberResult(String confId, int resultCode);

    public static native boolean jniOnNetworkChangedNotify(String videoPath, boolean isWifi, String ipv6Address);

    public static native boolean jniOnRtpMediaChannelInActiveStatusNotify(String callId, int result, int audioTerminationReason, int videoTerminationReason);

    /**
     * memberIds arrives as a jintArray, giving the descriptor (Ljava/lang/String;[II)Z. Java does
     * not check talkingIndex against memberIds.length; for example, index 3 with a 3-element array
     * is passed through unchanged.
     */
    public static native boolean jniOnRtpTalkingMemberIDNotify(String confId, int[] memberIds, int talkingIndex);

    public static native boolean jniOnSecondaryVideoStatusChangedNotify(String callId, boolean versionInfo);

    public static native boolean jniOnUnMuteMemberResult(String confId, int resultCode);

    /**
     * Takes five positional arguments of mixed types, with descriptor
     * (Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;)Z. Swapping two of the String
     * arguments would still compile, so argument order must match what the native side reads.
     */
    public static native boolean jniOnVT100CallStatusNotify(String timeZone, int reasonValue, int callMediaType, String association, String cookie);

    public static native boolean jniOnVT100LoginResult(String confId, int loginStatus);

    public static native boolean jniOnVT100SomeOneInviteNotify(String callId, int callType, String reason, String mcuId);

    public static native boolean jniOnVT100VideoAudioChangeNotify(String versionInfo, int flag);

    /**
     * Like jniCheckSipServer, this returns an int code rather than a boolean.
     */
    public static native int jniCheckHttpServer(String uri, int port, int networkType);

    /**
     * Returns the server list as a single String, whereas jniSetCallServerInfo takes the list as
     * CallServerInfo beans.
     */
    public static native String jniGetCallServerListInfo();

    /**
     * Read side of jniSetSelectedCallServerAddress; both directions use a plain String.
     */
    public static native String jniGetSelectedCallServerAddress();

    public static native void jniSetSelectedCallServerAddress(String nowFocus);

    /**
     * Read side of jniSetCallServerAlgorithm; the value is an int in both directions.
     */
    public static native int jniGetCallServerAlgorithm();

    public static native void jniSetCallServerAlgorithm(int networkType);

    /**
     * count is passed separately from serverInfoList, and Java does not compare it with
     * serverInfoList.size().
     */
    public static native boolean jniSetCallServerInfo(ArrayList<CallServerInfo> serverInfoList, int count);

    public static native boolean jniSetEnableVoip(boolean isEnableVoip);

    public static native boolean jniVideo2Audio(String videoPath);

    /**
     * Mirrors jniVideo2Audio by name, and both take the same single String.
     */
    public static native boolean jniAudio2Video(String videoPath);

    public static native boolean jniRequestToJoinPublicGroup(String filePath, String groupId, String applicant, String reason);

    /**
     * jniQueryMsgBoxListInfo through jniModifyMsgBoxAttribute all take (String, MsgBoxOperInfo),
     * so only the method name selects the native operation.
     */
    public static native boolean jniQueryMsgBoxListInfo(String videoPath, MsgBoxOperInfo msgBoxInfo);

    public static native boolean jniQueryMsgBoxInfo(String videoPath, MsgBoxOperInfo msgBoxInfo);

    public static native boolean jniAddChatRoomToMsgBox(String videoPath, MsgBoxOperInfo msgBoxInfo);

    public static native boolean jniRemoveChatRoomToMsgBox(String videoPath, MsgBoxOperInfo msgBoxInfo);

    public static native boolean jniModifyMsgBoxAttribute(String videoPath, MsgBoxOperInfo msgBoxInfo);

    public static native boolean jniGetReservConfPwdEnable();

    public static native boolean jniQueryReservedConfPwdCheckRuleInfo(String videoPath);

    /**
     * Takes an enableIpv6 flag in addition to the int, but jniGetServerAlgorithm returns only an
     * int, so the flag cannot be read back through it.
     */
    public static native void jniSetServerAlgorithm(int inputServerType, boolean enableIpv6);

    public static native boolean jniSetServerInfo(ArrayList<APInfo> apInfoList);

    public static native String jniGetCurrentAP();

    public static native int jniGetServerAlgorithm();

    public static native String jniGetIpFromDomain(String filePath);

    /**
     * Encryption and decryption are separate String-to-String natives, and nothing in Java ties
     * one's output to the other's input.
     */
    public static native String jniVarEncryptPassword(String filePath);

    public static native void jniTestCrash();

    public static native String jniVarDecryptPassword(String filePath);

    /**
     * Differs from jniNameToPinyin only by name and parameter name; both map one String to one
     * String.
     */
    public static native String jniNameToPinyinWithBlank(String account);

    public static native String jniNameToPinyin(String name);

    public static native String jniCheckSensWord(String text);

    /**
     * The interval comes back as a bare int, and the signature does not fix its unit.
     */
    public static native int jniGetSendReadSyncTimeInterval();

    /**
     * Void and takes no arguments, so the call reports no outcome to Java.
     */
    public static native void jniRemoveCache();

    public static native boolean jniGetMemberStatus(String strConfId, String strTotalStatus);

    // 更新聊天室信息
    public static native boolean jniUpdateChatRoomInfo(String videoPath, String infoType,int version,String nickname);

    // 获取自动翻译支持的语种
    public static native String jniGetSupportTranslateLang();

    // 配置自动翻译的源语种和目的语种
    public static native void jniSetTranslateSystemLanguage(String sourceLanguage, String targetLanguage);

    // 是否启用消息翻译
    public static native boolean jniGetTranslateMsgEnable();

    public static native boolean jniSetLanguage(int typeValue);

    public static native boolean jniQueryCardContentOfUrl(String videoPath, String imageName);

    // 翻译单条消息
    public static native boolean jniTranslateMsg(String versionInfo, String msgId, String content, String sourceLanguage, String targetLanguage);

    /**
     * jniUpdateMultiMessageTranslateStatus, jniUpdateMultiMsgReadStatus and
     * jniUpdateMultiMsgContentForShow all take (String, ArrayList<UpdateMsgInfo>) and differ only
     * by name.
     */
    public static native boolean jniUpdateMultiMessageTranslateStatus(String videoPath, ArrayList<UpdateMsgInfo> originImgPath);

    public static native boolean jniGetPubAccountMenu(String authId, String displayName);

    /**
     * startIndex and count are plain ints, so negative values reach native code unchanged.
     */
    public static native boolean jniGetPubAccHistoryMsg(String authId, String displayName, int startIndex,
            int count, String state);

    public static native boolean jniCheckRosterList(String id, int chatType);

    public static native boolean jniCheckRoster(String rosterId, int rosterType, String linkString, int sbcPort, String sessionId, int callType);

    /**
     * Returns a String path directly, and a null result is possible from native code.
     */
    public static native String jniLogoPathOfRoster(String strPaasId, int nRosterType, String rosterId);

    public static native void jniSetMessageBackTrackingEnable(boolean enableMessageTracking);

    public static native boolean jniGetALLChatSessionInfo(String videoPath);

    public static native boolean jniGetCollectMessageInfo(String videoPath, ArrayList<String> contactRemoveList);

    public static native boolean jniAddOnePubAccount(String videoPath, String text);

    /**
     * Takes the same (String, String) arguments as jniAddOnePubAccount.
     */
    public static native boolean jniDeleteOnePubAccount(String videoPath, String text);

    public static native boolean jniSetBurnLimit(int value);

    public static native boolean jniSetExternalRelateStatus(int value, boolean status);

    public static native boolean jniAddOneSingleContact(String videoPath, String number, String name);

    /**
     * Takes only videoPath and number, not the name that jniAddOneSingleContact receives.
     */
    public static native boolean jniRemoveOneSingleContact(String videoPath, String number);

    public static native boolean jniWelcomeBackToGroup(String videoPath, int type, String groupId);

    public static native boolean jniModifyMyInfo(String videoPath, int type, String value);

    public static native boolean jniSetPersonalConfig(String videoPath, String name);

    /**
     * version and type are ints passed alongside the draft text, while jniClearDraftAtChatRoom
     * needs only the first two Strings.
     */
    public static native boolean jniSaveDraftAtChatRoom(String videoPath, String chatRoomId, String draft, int version, int type);

    public static native boolean jniClearDraftAtChatRoom(String videoPath, String chatRoomId);

    /**
     * Uses the same list type as jniInsertMsg but adds msgSource and sysAddrs, matching the
     * trailing arguments of jniInsertOneChatMsg.
     */
    public static native boolean jniInsertChatMsg(ArrayList<Msg> msgList, int msgSource, String sysAddrs);

    public static native boolean jniUpdateMultiMsgReadStatus(String videoPath, ArrayList<UpdateMsgInfo> originImgPath);

    public static native boolean jniUpdateMultiMsgContentForShow(String videoPath, ArrayList<UpdateMsgInfo> originImgPath);

    /**
     * msgIds is a list here, while jniUpdateMsgReadStatus takes its msgList as a single String.
     */
    public static native boolean jniUpdateMsgTransStatus(ArrayList<String> msgIds, int method, String type);

    public static native boolean jniUpdateMsgReadStatus(String msgBox, String msgList, int method);

    public static native boolean jniBeginMOADBUpdate();

    /**
     * Void, so no result of the host and port check comes back through this call.
     */
    public static native void jniCheckSbcEnv(String host, int port);

    public static native boolean jniUcspCreateCall(String msgId, CreateCallAPITrans createCallAPITrans);

    public static native boolean jniUcspAcceptCall(String msgId, int originImgPath);

    public static native boolean jniUcspRejectCall(String msgId);

    public static native boolean jniIsTranserfing(String confId);

    /**
     * CTD_BIND appears in the descriptor as Lcom/talletia/softda/sdk/call/bean/CTD_BIND;. Its
     * underscore would need escaping as _1 only in a long, signature-qualified symbol, which this
     * non-overloaded method does not use.
     */
    public static native boolean jniCtdCallMethod(int serverAddress, CTD_BIND ctdBind);

    public static native boolean jniOriginImageTransOperate(String msgID, int isConfBook, String memberAddress,String userName, String srcPath);

    // 轨迹
    public static native void jniTrace(TraceInfo traceInfo, BaseInfo baseInfo);

    public static native boolean jniDelAllMsg(String videoPath, String checkEnable);

    /**
     * jniGetConfNumCache, jniGetMergeNum and jniGetLogLevel take no arguments and return a bare
     * int, so any failure must be encoded in the int or raised as an exception.
     */
    public static native int jniGetConfNumCache();

    public static native int jniGetMergeNum();

    /**
     * Read side of jniSetLogLevel, though the setter also takes isAgile, which this getter does
     * not return.
     */
    public static native int jniGetLogLevel();

    /**
     * Takes the same InitParam type as jniInitSdk.
     */
    public static native void jniDebugCopyDB(InitParam initParam);

    /**
     * jniSetMsgToTop and jniRemoveMsgFromTop both take a leading String followed by an
     * OperateTopMsgParam.
     */
    public static native void jniSetMsgToTop(String videoPath, OperateTopMsgParam requestUrl);

    public static native void jniRemoveMsgFromTop(String msgId, OperateTopMsgParam operateTopMsgParam);

    // 下载消息附件
    public static native boolean jniDownLoadMsgAttach(String message, String messageId, String path, String isOrigin);

    /**
     * Takes no arguments and returns a String from native code, which may be a null reference.
     */
    public static native String jniGetAESKey();

    /**
     * Batch form of attachment download: it takes a list of DownLoadMessageAttachInfo instead of
     * the four Strings that jniDownLoadMsgAttach takes.
     */
    public static native boolean jniDownLoadMsgsAttach(String path, ArrayList<DownLoadMessageAttachInfo> downLoadMsgInfo);

    public static native boolean jniMOAEncryptFile(String msgId, String originImgPath, int method);

    /**
     * jniGetTransGroupFilesSize through jniGetConfDuration are argument-free int getters, and
     * their signatures do not fix any unit.
     */
    public static native int jniGetTransGroupFilesSize();

    public static native int jniGetAvConvDuration();

    public static native int jniGetTransFilzeSize();

    public static native int jniGetConfStarttimeEarly();

    public static native int jniGetConfDuration();

    public static native int jniGetCurLoginServerAlgorithm();
    /**
     * Takes no arguments and returns a String; like every String-returning native here, it may
     * yield null.
     */
    public static native String jniGetInternalUsers();
}
