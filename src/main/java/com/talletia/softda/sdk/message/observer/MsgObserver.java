/*
 * Declares the callbacks through which the message layer hands results and events to an
 * implementer: arrivals, receipts, content updates, session and chat-room changes, searches,
 * downloads, sends, withdrawals, pinning and favorites. Every method is abstract, so an
 * implementer must give each one a body, even an empty one. Data arrives either packed in bean
 * types such as MsgResult, MsgOperateResult or SessionInfo, or as loose parameters next to lists
 * of Msg.
 */
package com.talletia.softda.sdk.message.observer;

import com.talletia.softda.sdk.message.bean.ChatLoadCacheNotifyResult;
import com.talletia.softda.sdk.message.bean.FileTransResult;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.HttpRequestResult;
import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgOperateResult;
import com.talletia.softda.sdk.message.bean.MsgResult;
import com.talletia.softda.sdk.message.bean.QueryChatReceiptResult;
import com.talletia.softda.sdk.message.bean.QuerySession;
import com.talletia.softda.sdk.message.bean.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Methods named Notify and Callback both appear. Many callbacks carry a reqId next to their data,
 * while onGetCollectMsgInfoCallback and onEnterFavoriteMsgResult report success as a boolean
 * instead of a result code.
 */
public interface MsgObserver
{
    /**
     * Takes one MsgBoxMattersNotifyPara as its whole payload, unlike onChatBoxCacheNotify, which
     * delivers MsgBox entries in a map keyed by String.
     */
    void onMsgBoxMattersNotify(MsgBoxMattersNotifyPara para);

    /** 删除会话回调，chatId，会话id **/
    void onDelChatRoomCallback(int result,String chatId);

    /** 加入群聊回调 **/
    public void onDidEnterChatRoomCallback(String caller, int result,int chatType,int chatSubTpye
            ,List<Msg> msgList,SessionInfo sessionInfo);

    /** 多条消息到达通知 */
    void onMultiMsgArrivedNotify(MsgResult msgResult);
    /** 消息到达通知 */
    void onMsgArrivedNotify(String chatId,Msg msg,SessionInfo sessionIno);

    /** 消息收到通知 */
    void onMsgReceiptNotify(ArrayList<Msg> msgInfo);

    /** 消息收到通知 */
    void onSendMsgReceiptNotify(String chatId,ArrayList<Msg> msgInfo);

    /** 消息内容更新通知 */
    void onMsgContentUpdateNotify(Msg resultMsg,SessionInfo sessionInfo);

    /** 账号收藏消息文件*/
    void onGetCollectMsgInfoCallback(boolean isSuccess, int reqId, int len);

    /**
     * Delivers the outcome of a multi-message deletion as one MsgResult. This is the same carrier
     * type used by the other batch notifications, such as onMultiUpdateMsgReadStatusNotify.
     */
    void onMultiDelMsgNotify(MsgResult addCollectResult);

    /** 拉取群聊内消息的回调*/
    void onGetMessageAtChatRoomCallback(String url,int reqId,String chatRoomUri,int msgNum,List<Msg> msgInfo,boolean isJustCache);

    /** 查询@我的消息回调 */
    void onQueryMsgsAtMeCallback(String url,String textMsg,int reqId,int totalSessionNum,List<QuerySession> queryMsgsResult);

    /** 获取全部会话信息回调*/
    void onGetALLChatSessionInfo(String url,List<SessionInfo> msg);

    /** 获取全部会话未读数回调*/
    void onGetALLChatSessionUnreadNum(int resultCode);

    /** 更新群信息回调*/
    void onUpdateChatRoomInfoResult(int reqId,int acctType,SessionInfo sessionInfo);

    /** 群聊内查询@我的消息回调*/
    void onQueryMsgsAtMeAtChatRoomCallback(String chatRoomUri, String url, int reqId, List<Msg> query_Files);

    /** 批量更新未读状态 */
    void onMultiUpdateMsgReadStatusNotify(MsgResult result);

    /** 多条消息内容更新通知 */
    void onMultiUpdateMsgContentNotify(MsgResult result);

    /** 翻译回调 */
    void onTranslateCallback(MsgResult result);

    /** 向公众号获取菜单点击事件的返回结果 */
    void onPubAccMenuMsgCallback(MsgResult result);

    /** 语音转文本回调 */
    void onAudioToTextCallback(MsgResult result);

    /**
     * 拉取公众号历史消息接口返回
     * @param getMsgsResult 拉取的消息结果
     */
    void onPubAccGetHistoryMsgCallback(GetMsgsResult getMsgsResult);

    /**消息箱状态更新通知*/
    void onChatBoxCacheNotify(HashMap<String, MsgBox> chatBoxMap);

    /**
     * 应用通知
     * @param applicationType ：应用类型
     * @param msg ：消息体
     */
    void onApplicationMsgArrivedNotify(String applicationType, Msg msg);

    /**
     * 会话缓存拉取完成通知
     */
    void onChatCacheNotify(ChatLoadCacheNotifyResult sessionInfo );

    /**
     * chatroom 变更通知，群聊
     */
    void onChatRoomUpdateNotify(ChatLoadCacheNotifyResult changedChatRooms);
    /**
     * 查询聊天信息发送结果回调
     */
    void onQueryChatReceiptCallback(QueryChatReceiptResult queryChatReceiptResult);


    /**
     * 拉取短链信息详情
     */
    void onQueryCardUrlCallback(HttpRequestResult httpRequestResult);

    /**文件传输更新通知, chatId, msgId**/
    void onFileTransMattersNotify(FileTransResult fileTransResult);

    /** 商务号消息*/
    void onBusinessMsgPushCallBack(String chatId, String msgId, List<Msg> msgInfo);


    /**
     * These five chat-room search callbacks share one shape: chat room URI, url, request id and
     * the matching Msg list. They differ only by the criterion in the method name: file, text,
     * image, group member or date.
     */
    void onQueryMsgsByFileAtChatRoomCallback(String chatRoomUri,String url,int reqId,List<Msg> query_filemessage);
    void onQueryTxtMsgsAtChatRoomCallback(String chatRoomUri,String url,int reqId,List<Msg> query_txt_message);
    void onQueryMsgsByImgAtChatRoomCallback(String chatRoomUri,String url,int reqId,List<Msg> query_img_message);
    void onQueryMsgsByGroupMemberAtChatRoomCallback(String chatRoomUri,String url,int reqId,List<Msg> query_group_member);
    void onQueryMsgsByDateAtChatRoomCallback(String chatRoomUri,String url,int reqId,List<Msg> query_timemessage);

    /**
     * Reports that all messages in one chat room were cleared by handing back that room's
     * SessionInfo rather than a result code.
     */
    void onDelAllMsgAtChatRoomCallback(SessionInfo queryTxtMsgResult);

    /**
     * Mirrors onQueryMsgsAtMeCallback, with a leading uri, the total session count and one
     * QuerySession per matching session. Text-search results therefore arrive grouped by session
     * rather than as a flat Msg list.
     */
    void onQueryTxtMsgsCallback(String uri,String url,int reqId,int totalSessionNum,List<QuerySession> queryMsgsResult);

    /** 消息传输进度通知 */
    void onMsgTransPercentNotify(MsgResult msgResult);

    /** 下载附件回调 */
    void onDownloadAttachCallback(MsgResult msgResult);

    /** 下载视频回调 */
    void onDownloadVideoCallback(MsgResult msgResult);

    /** 下载大图回调 */
    void onDownloadBigImageCallback(MsgResult msgResult);

    /** 下载原图回调 */
    void onDownloadOriginalImageCallback(MsgResult msgResult);

    /** 发送消息回调 */
    void onSendMsgCallback(MsgResult msgResult);

    /** 撤回消息回调 */
    void onWithdrawMsgCallback(MsgResult msgResult);

    /** 消息置顶的时候，上报结果 */
    void onSetMsgToTopResult(MsgOperateResult msgOperateResult);

    /** 更新取消置顶的时候，上报结果 */
    void onRemoveMsgFromTopResult(MsgOperateResult msgOperateResult);

    /** 消息置顶状态改变，或置顶时间改变，上报改变消息的内容 */
    void onTopMsgChangedNotify(MsgOperateResult msgOperateResult);

    /** 收藏消息的时候，上报收藏结果 */
    void onAddFavoritesResultNotify(MsgOperateResult msgOperateResult);

    /** 进入收藏消息的结果 */
    void onEnterFavoriteMsgResult(boolean isSuccess,long msgId, String chatID, MergeFavoriteMsg mergeFavoriteMsg);

    /**
     * 更新会话信息
     * @param chatId 会话id
     * @param newMsg 会话信息列表
     */
    void updateChatSessionInfo(String chatId, ArrayList<SessionInfo> newMsg);
}
