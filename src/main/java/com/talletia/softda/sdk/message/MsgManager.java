/*
 * Sits between callers and the native messaging layer in JniNative as one shared, lazily created
 * instance. Outgoing methods check their arguments and throw SdkException on bad input. They log
 * the call, then forward it to a JniNative function, either returning its result directly or
 * leaving the answer to arrive later. Incoming results enter through the public on…Notify entry
 * points, which switch on a type code in the result bean and route to small handlers. These
 * handlers unpack fields and call the single MsgObserver, which setMsgObserver must install before
 * any notification can reach the application. Many requests create their own reqId with
 * StringUtils.getUniqueStrId, while others take one from the caller.
 */
package com.talletia.softda.sdk.message;

import android.text.TextUtils;

import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.AddFavoritesParam;
import com.talletia.softda.sdk.message.bean.ChatLoadCacheNotifyResult;
import com.talletia.softda.sdk.message.bean.CombineMsg;
import com.talletia.softda.sdk.message.bean.ContentForShow;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.message.bean.EnterCombineMsgDetailPara;
import com.talletia.softda.sdk.message.bean.FileTransResult;
import com.talletia.softda.sdk.message.bean.GetMsgAtChatRoomParam;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.HttpRequestResult;
import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgOperateResult;
import com.talletia.softda.sdk.message.bean.MsgReceiptNotifyResult;
import com.talletia.softda.sdk.message.bean.MsgResult;
import com.talletia.softda.sdk.message.bean.OperateTopMsgParam;
import com.talletia.softda.sdk.message.bean.PubAccMenuMsg;
import com.talletia.softda.sdk.message.bean.QueryChatReceiptResult;
import com.talletia.softda.sdk.message.bean.QueryDataResult;
import com.talletia.softda.sdk.message.bean.QueryMsgsResult;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.message.observer.MsgObserver;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

public class MsgManager
{
    /**
     * Tag for request-side logging and the dispatch entry points; most private observer handlers
     * log under OBSERVER_TAG instead, so filtering on one tag shows only half of a round trip.
     */
    private static final String TAG = "MsgManager";
    
    /**
     * Log tag used by most of the handlers that forward results to the observer, including their
     * "observer is null" error lines.
     */
    private static final String OBSERVER_TAG = "Observer_MsgManager";

    /**
     * Volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile MsgManager instance;

    /**
     * The only listener for every result this class forwards; it is null until setMsgObserver
     * runs, and while null each dispatch path logs an error and drops the result instead of
     * storing it for later.
     */
    private MsgObserver observer;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private MsgManager()
    {
    }

    /**
     * Returns the single shared manager, creating it on first use with double-checked locking so
     * that later calls skip the lock entirely.
     */
    public static MsgManager getInstance()
    {
        // Unlocked fast path: once the instance exists, callers return without taking the class
        // lock.
        if (instance == null)
        {
            synchronized (MsgManager.class)
            {
                // Second check under the lock, because two threads can both pass the outer check;
                // without it the second thread would create and publish another instance.
                if (instance == null)
                {
                    instance = new MsgManager();
                }
            }
        }
        return instance;
    }

    /** 设置监听回调
     * @param observer
     */
    public void setMsgObserver(MsgObserver observer)
    {
        SdkLog.i(TAG, "setMsgObserver observer[" + observer + "]");
        // Replaces any previous listener rather than adding one; passing null silences every
        // callback, since each dispatch path checks for null before calling.
        this.observer = observer;
    }

    /** 发送消息
     * @param reqId 请求id
     * @param msg 消息
     */
    public Msg sendMsg(String reqId, Msg msg) throws SdkException
    {
        SdkLog.i(TAG, "sendMsg reqId[" + reqId + "] msg[" + msg + "]");
        // Null is rejected before any field is read, so a null msg surfaces as SdkException and
        // not as a NullPointerException from the chatRoomUri check.
        if (msg == null)
        {
            throw new SdkException("msg is null");
        }
        
        if (StringUtils.isEmpty(msg.chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        
        // A null time is turned into an empty string before the native call. This writes into the
        // caller's own Msg object, so the caller sees the change afterwards.
        if (msg.time == null)
        {
        	msg.time = "";
        }
        
        // Type-specific checks keyed on msgType; only the listed codes are checked, and each
        // failure throws before anything reaches native code.
        switch (msg.msgType)
        {
            case 4:
                try
                {
                    // The content string must parse as a whole integer, which is stored in
                    // audioInterval; for example content "12" sets 12, while "12s", "" or null all
                    // raise NumberFormatException here and become SdkException.
                    msg.audioInterval = Integer.valueOf(msg.content);
                }
                catch (NumberFormatException e)
                {
                    throw new SdkException("audio msg file play length convert exception");
                }
                break;
            case 3:
                if (msg.imgSmallPath != null)
                {
                    // The limit is on encoded bytes, not characters, using the platform default
                    // charset (UTF-8 on Android): a 200-character path made of three-byte
                    // characters is 600 bytes and is rejected, while a 500-character ASCII path
                    // passes.
                    if (msg.imgSmallPath.getBytes().length  > 512)
                    {
                        throw new SdkException("imgSmallPath length is over 512 bytes");
                    }
                }
                break;
            // These four type codes share one rule: subContent must be non-empty.
            case 11:
            case 20:
            case 21:
            case 37:
                if (StringUtils.isEmpty(msg.subContent))
                {
                    throw new SdkException("subContent is empty");
                }
                break;
            // These two type codes both require a card object.
            case 6:
            case 7:
                if (msg.card == null)
                {
                    throw new SdkException("card is null");
                }
                break;
            case 19:
                if (msg.logCmdReq == null)
                {
                    throw new SdkException("logCmdReq obj is null");
                }
                break;
            case 28:
                if (msg.logCmdRsp == null)
                {
                    throw new SdkException("logCmdRsp obj is null");
                }
                break;
            // Any type code not listed goes to native code unchecked; only this log line records
            // it.
            default:
                SdkLog.i(TAG, "msg type[" + msg.msgType + "] do not check param");
                break;
        }
        // Returns whatever Msg the native send gives back; the method itself adds nothing to it
        // beyond the normalised time field.
        Msg retMsg = JniNative.jniSendMsg(reqId, msg);
        SdkLog.i(TAG, "sendMsg retMsg[" + retMsg + "]");
        return retMsg;
    }

    /** 重发一条消息
     * @param reqId 请求id
     * @param msgId 消息的ID
     */
    public void resendMsg(String reqId, String msgId) throws SdkException
    {
        SdkLog.i(TAG, "resendMsg reqId[" + reqId + "] msgId[" + msgId + "]");
        // Only msgId is checked; reqId is forwarded as given, even if empty.
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }
        JniNative.jniResendMsg(reqId, msgId);
    }

    /**
     * @param msgId 消息id
     * @param chatRoomUri 聊天室Uri
     */
    public void withdrawMsg(String msgId, String chatRoomUri) throws SdkException
    {
        // The reqId is generated here and appears only in the log, so callers have no id of their
        // own to match against a later withdraw result.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "withdrawMsg reqId[" + reqId + "] msgId[" + msgId + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniWithdrawMsg(reqId, msgId, chatRoomUri);
    }

    /**同步聊天消息未读数
     * @param chatRoomUri
     * @param msgTime
     * @param chatRoomType
     * @param chatRoomSubType
     */
    public void syncChatMsgReadStatus(String chatRoomUri, String msgTime, int chatRoomType, int chatRoomSubType)
            throws SdkException
    {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "syncChatMsgReadStatus reqId[" + reqId + "] chatRoomUri[" + chatRoomUri + "] msgTime[" + msgTime
                + "] chatRoomType[" + chatRoomType + "] chatRoomSubType[" + chatRoomSubType + "]");

        // Both the room and the time are required; the two ints are forwarded without range
        // checks.
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }

        if (StringUtils.isEmpty(msgTime))
        {
            throw new SdkException("msgTime is empty");
        }
        JniNative.jniSyncChatMsgReadStatus(reqId, chatRoomUri, msgTime, chatRoomType, chatRoomSubType);

    }

    /** 下载文件
     * @param attachUrl 附件的Url地址
     * @param chatRoomUri 聊天室URI
     * @param msgId 消息ID
     */
    @Deprecated
    public void downLoadMsgAttach(String attachUrl, String chatRoomUri, String msgId)
            throws SdkException
    {
        // This deprecated single-attachment form builds its own reqId, unlike the batch overload
        // below, which sends no reqId at all.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "downLoadMessageAttach reqId[" + reqId + "] attachUrl[" + attachUrl + "] chatRoomUri["
                + chatRoomUri + "] msgId[" + msgId + "]");
        // Checks run in a fixed order (room, URL, message id), so when several are missing the
        // exception names the room first.
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        if (StringUtils.isEmpty(attachUrl))
        {
            throw new SdkException("attachUrl is empty");
        }
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }
        JniNative.jniDownLoadMsgAttach(reqId, attachUrl, chatRoomUri,
                msgId);
    }

    /**
     * Batch download for several messages in one room; unlike the single form, it passes no reqId
     * to native code.
     */
    public void downLoadMsgAttach(String chatRoomUri, ArrayList<DownLoadMessageAttachInfo> msgsInfo)
            throws SdkException
    {
        SdkLog.i(TAG, "downLoadMessageAttach chatRoomUri[" + chatRoomUri + "] msgsInfo["
                + (msgsInfo == null ? "null" : msgsInfo.size()) + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        // Only null is rejected here, so an empty list is still forwarded to native code.
        if (msgsInfo == null)
        {
            throw new SdkException("msgsInfo is empty");
        }
        JniNative.jniDownLoadMsgsAttach(chatRoomUri, msgsInfo);
    }

    /**传输原图 下载、暂停、恢复等操作
     * @param reqId
     * @param operateType
     * @param msgId
     * @param chatRoomUri
     * @throws SdkException
     */
    public void originImageTransOperate(String reqId, int operateType, String msgId, String chatRoomUri, String savePath)
            throws SdkException
    {
        // Drives original-image transfers; operateType, savePath and reqId are forwarded without
        // checks, so their meaning and validity are left to native code.
        SdkLog.i(TAG, "originImageTransOperate reqId[" + reqId + "]" + "operateType[" + operateType + "]" + "msgId["
                + msgId + "]" + "chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }

        JniNative.jniOriginImageTransOperate(reqId, operateType, msgId, chatRoomUri, savePath);
    }

    /** 删除一条消息
     * @param msgId 消息id
     * @param chatRoomUri 聊天室URI
     * @throws SdkException
     */
    public void delMsg(String reqId, String msgId, String chatRoomUri) throws SdkException
    {
        // Single-id convenience form that checks its inputs and then delegates to the list
        // overload, which applies its own checks again before the native call.
        SdkLog.i(TAG, "delMsg chatRoomUri[" + chatRoomUri + "] msgId[" + msgId + "]");
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        
        if (msgId != null)
        {
            // Wraps the one id in a one-element list so both delete forms share a single native
            // entry point.
            ArrayList<String> msgIdList = new ArrayList<String>();
            msgIdList.add(msgId);
            delMsg(reqId, msgIdList, chatRoomUri);
        }
    }

    /**
     * Batch delete; both null and empty lists are rejected, so native code never receives a delete
     * with no ids.
     */
    public void delMsg(String reqId, ArrayList<String> msgIdList, String chatRoomUri) throws SdkException
    {
        SdkLog.i(TAG, "delMsg reqId[" + reqId + "] msgIdList[" + msgIdList + "] chatRoomUri[" + chatRoomUri + "]");
        if (msgIdList == null || msgIdList.isEmpty())
        {
            throw new SdkException("msgIdList is empty");
        }

        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniDelMsg(reqId, msgIdList, chatRoomUri);
    }

    /** 删除全部消息
     * @param chatRoomUri 聊天室URI
     */
    public void delAllMsg(String reqId, String chatRoomUri) throws SdkException
    {
        // Clears every message in one room; reqId is passed through unchecked.
        SdkLog.i(TAG, "delAllMsg reqId[" + reqId + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniDelAllMsg(reqId, chatRoomUri);
    }

    /** 获取离线消息
     */
    public void getOffLineMsg()
    {
        // Takes no arguments and cannot throw; the only identifier for the request is the reqId
        // generated and logged here.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getOffLineMsg reqId[" + reqId + "]");
        JniNative.jniGetOffLineMsg(reqId);
    }

    /** 查询消息接收详情
     * @param msgId 消息id
     * @param chatRoomUri 聊天室URI
     */
    public void queryMsgReceipt(String reqId, String msgId, String chatRoomUri) throws SdkException
    {
        // Unlike most methods here, this one requires a caller reqId; the receipt-query handler
        // copies result.reqId into its output, which is how a response can be matched to this
        // call.
        SdkLog.i(TAG, "queryMsgReceipt reqId[" + reqId + "] msgId[" + msgId + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }

        // The reqId check comes after the room and message checks, so a call missing everything
        // reports the room.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }

        JniNative.jniQueryMsgReceipt(reqId, msgId, chatRoomUri);
    }

    /** 发送回执
     * @param msgId 消息id
     * @param chatRoomUri 聊天室URI
     */
    public void sendReadReceiptOfMsg(String reqId, String msgId, String chatRoomUri) throws SdkException
    {
        // Single-id form of the read receipt; it repeats all three checks and then delegates to
        // the list overload, which checks them again.
        SdkLog.i(TAG, "sendReadReceiptOfMsg reqId[" + reqId + "] msgId[" + msgId + "] chatRoomUri[" + chatRoomUri
                + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }

        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is empty");
        }

        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        if (msgId != null)

        {
            // A one-element list lets both receipt forms share jniSendReadReceiptOfMsg.
            ArrayList<String> msgIdList = new ArrayList<String>();
            msgIdList.add(msgId);
            sendReadReceiptOfMsg(reqId, msgIdList, chatRoomUri);
        }
    }

    /**
     * Batch read receipt; here the room is checked first, then the list (null or empty), then
     * reqId.
     */
    public void sendReadReceiptOfMsg(String reqId, ArrayList<String> msgIdList, String chatRoomUri) throws SdkException
    {
        SdkLog.i(TAG, "sendReadReceiptOfMsg reqId[" + reqId + "] msgIdList[" + msgIdList + "] chatRoomUri["
                + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }

        if (msgIdList == null || msgIdList.isEmpty())
        {
            throw new SdkException("msgIdList is empty");
        }

        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }

        JniNative.jniSendReadReceiptOfMsg(reqId, msgIdList, chatRoomUri);
    }

    /** 获取卡片URL
     * @param url 卡片URL
     */
    public void queryCardContentOfUrl(String reqId, String url) throws SdkException
    {
        // Asks native code to fetch card content for a URL; onHttpApRequestMattersNotify routes
        // notify type 0 to the card-URL callback.
        SdkLog.i(TAG, "queryCardContentOfUrl reqId[" + reqId + "] url[" + url + "]");
        if (StringUtils.isEmpty(url))
        {
            throw new SdkException("url is empty");
        }

        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }

        JniNative.jniQueryCardContentOfUrl(reqId, url);
    }

    /** 更新单条消息的已读/未读状态
     * @param msgid 消息id
     * @param readStatus 未读/已读状态
     */
    public void updateMessageReadStatus(String msgid, int readStatus) throws SdkException
    {
        // Single-message status update with a generated reqId; readStatus is forwarded without any
        // range check.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "updateMessageReadStatus reqId[" + reqId + "] msgid[" + msgid + "] readStatus["
                + readStatus + "]");
        if (StringUtils.isEmpty(msgid))
        {
            throw new SdkException("msgid is empty");
        }

        JniNative.jniUpdateMsgReadStatus(reqId, msgid, readStatus);
    }

    /** 一个或多个更新消息状态
     * @param updateMsgInfos 更新消息信息
     */
    public void updateMultiMsgReadStatus(String reqId, ArrayList<UpdateMsgInfo> updateMsgInfos) throws SdkException
    {
        SdkLog.i(TAG, "updateMessageReadStatus reqId[" + reqId + "] updateMsgInfos[" + updateMsgInfos + "]");
        // Both the caller reqId and a non-empty list are required; the individual UpdateMsgInfo
        // entries are not inspected.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }

        if (updateMsgInfos == null || updateMsgInfos.isEmpty())
        {
            throw new SdkException("updateMsgInfos is empty");
        }

        JniNative.jniUpdateMultiMsgReadStatus(reqId, updateMsgInfos);
    }

    /** 获取所有会话信息
     */
    public void getALLChatSessionInfo(String reqId)
    {
        // An empty or null reqId is replaced with a generated one, so this method never throws for
        // a missing id.
        if (StringUtils.isEmpty(reqId))
        {
            reqId = StringUtils.getUniqueStrId();
        }

        SdkLog.i(TAG, "getALLChatSessionInfo reqId[" + reqId + "]");
        // The anonymous Runnable can capture only effectively final locals, and reqId may have
        // been reassigned above, so a final copy is taken for the closure.
        final String reqIdbbs = reqId;
        // The native call is handed to ExecutorUtil.executeCached as a Runnable instead of being
        // made on the caller's thread, and the method returns without waiting for it.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                JniNative.jniGetALLChatSessionInfo(reqIdbbs);
            }
        });
    }

    /** 更新聊天室的信息
     * @param chatRoomUri 聊天室URI
     * @param chatRoomUpdateType 更新聊天室属性
     * @param updateValue 更新属性对应的值
     */
    public void updateChatRoomInfo(String chatRoomUri, int chatRoomUpdateType, String updateValue)
            throws SdkException
    {
        // The reqId is generated here; updateValue is neither checked nor logged, so a null value
        // reaches native code as is.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "updateChatRoomInfo reqId[" + reqId + "] chatRoomUri[" + chatRoomUri
                + "] chatRoomUpdateType[" + chatRoomUpdateType + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniUpdateChatRoomInfo(reqId, chatRoomUri, chatRoomUpdateType, updateValue);
    }

    /** 敏感词校验
     * @param word 消息内容，字符串
     * @return 返回给UI层的敏感词异常信息，字符串。为null表示无敏感词
     * @throws SdkException
     */
    public String checkSensWord(String word) throws SdkException
    {
        SdkLog.i(TAG, "checkSensWord");
        // Empty input is rejected, so a blank message cannot be used to probe the check.
        if (StringUtils.isEmpty(word))
        {
            throw new SdkException("words is empty");
        }
        String result = JniNative.jniCheckSensWord(word);
        // An empty native result is turned into null, so callers need to test only one value: null
        // means no sensitive word was found, and anything else is the text to show.
        if (StringUtils.isEmpty(result))
        {
            return null;
        }
        return result;
    }

    /** 检索所有聊天室中的消息
     * @param queryType 检索类型
     * @param queryContent 检索关键字
     * @param maxPreviewMsgNum 需要检索的最近时间的消息条数
     * @throws SdkException
     */
    public void queryMessage(String reqId, int queryType, String queryContent, int maxPreviewMsgNum)
            throws SdkException
    {
        // The log records neither queryContent nor reqId checks; maxPreviewMsgNum is forwarded
        // without a range check.
        SdkLog.i(TAG, "queryMessage reqId[" + reqId + "] queryType[" + queryType + "] maxSessionNum["
                + maxPreviewMsgNum + "]");
        // A search across all rooms needs a non-empty keyword, while the in-room searches below
        // accept an empty string.
        if (StringUtils.isEmpty(queryContent))
        {
            throw new SdkException("content is empty");
        }
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        JniNative.jniQueryMessage(reqId, queryType, queryContent, maxPreviewMsgNum);
    }

    /**  检索某个聊天室内的消息
     * @param queryType 检索类型
     * @param queryContent 检索关键字
     * @param maxMessageNum 需要检索的消息条数
     * @param chatRoomUri 需要检索的聊天室URI
     * @throws SdkException
     */
    public void queryMessageAtChatRoom(String reqId, int queryType, String queryContent, int maxMessageNum,
            String chatRoomUri) throws SdkException
    {
        SdkLog.i(TAG, "queryMessageAtChatRoom reqId[" + reqId + "] queryType[" + queryType
                + "] maxMessageNum[" + maxMessageNum + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        // Only null is rejected, so an empty keyword is allowed for in-room searches, unlike
        // queryMessage.
        if (queryContent == null)
        {
            throw new SdkException("content is null");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        // Passes 0 for both page bounds, which makes this exactly the same as calling the paged
        // overload with pageItemStart and pageItemEnd set to 0.
        JniNative
                .jniQueryMessageAtChatRoom(reqId, queryType, queryContent, maxMessageNum, chatRoomUri, 0, 0);
    }
    
    /**  分页检索某个聊天室内的消息
     * @param queryType 检索类型
     * @param queryContent 检索关键字
     * @param maxMessageNum 需要检索的消息条数
     * @param chatRoomUri 需要检索的聊天室URI
     * @throws SdkException
     */
    public void queryMessageAtChatRoom(String reqId, int queryType, String queryContent, int maxMessageNum,
            String chatRoomUri, int pageItemStart, int pageItemEnd) throws SdkException
    {
        // The paged form checks the same three things as the unpaged one; the page bounds are
        // neither validated nor logged.
        SdkLog.i(TAG,
                "queryMessageAtChatRoom reqId[" + reqId + "] queryType[" + queryType + "] maxMessageNum["
                        + maxMessageNum + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        if (queryContent == null)
        {
            throw new SdkException("content is null");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniQueryMessageAtChatRoom(reqId, queryType, queryContent, maxMessageNum, chatRoomUri,
                pageItemStart, pageItemEnd);
    }

    /** 进入聊天室
     * @param chatRoomUri 聊天室URI
     * @param maxMessageNum 消息条数
     */
    public void didEnterChatRoom(String reqId, String chatRoomUri, String sessionName, int chatRoomType,
            int chatRoomSubType, int maxMessageNum, int startRowId) throws SdkException
    {
        // The log labels chatRoomSubType as enterType and startRowId as tapMsgRowId, so search the
        // log under those names.
        SdkLog.i(TAG, "didEnterChatRoom reqId[" + reqId + "] chatRoomUri[" + chatRoomUri + "] chatRoomType["
                + chatRoomType + "] enterType[" + chatRoomSubType + "] maxMessageNum[" + maxMessageNum
                + "] tapMsgRowId[" + startRowId + "]");
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        // A null or empty sessionName becomes an empty string before the native call.
        // maxMessageNum and startRowId are forwarded unchecked.
        JniNative.jniDidEnterChatRoom(reqId, chatRoomUri, TextUtils.isEmpty(sessionName) ? "" : sessionName,
                chatRoomType, chatRoomSubType, maxMessageNum, startRowId);
    }

    /** 退出聊天室
     * @param chatRoomUri
     */
    public void didLeaveChatRoom(String reqId, String chatRoomUri) throws SdkException
    {
        SdkLog.i(TAG, "didLeaveChatRoom reqId[" + reqId + "] chatRoomUri[" + chatRoomUri + "]");
        // Leaving a room needs both a reqId and a room URI; the room exception text says "null"
        // even when the URI is empty.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is null");
        }
        JniNative.jniDidLeaveChatRoom(reqId, chatRoomUri);
    }

    /**  保存输入草稿
     * @param chatRoomUri 聊天室Uri
     * @param draft 输入草稿
     * @param chatRoomType 聊天室类型
     * @param chatRoomSubType 聊天室子类型
     */
    public void saveDraftAtChatRoom(String chatRoomUri, String draft, int chatRoomType,
            int chatRoomSubType) throws SdkException
    {
        // The reqId is generated here and only logged.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "saveDraftAtChatRoom reqId[" + reqId + "] chatRoomUri[" + chatRoomUri
                + "] chatRoomType[" + chatRoomType + "] chatRoomSubType[" + chatRoomSubType + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is null");
        }
        // An empty draft is rejected, so a draft cannot be cleared through this path;
        // clearDraftAtChatRoom does that through MessageHelper instead.
        if (StringUtils.isEmpty(draft))
        {
            throw new SdkException("draft is empty");
        }
        JniNative.jniSaveDraftAtChatRoom(reqId, chatRoomUri, draft, chatRoomType, chatRoomSubType);
    }

    /** 获取某个聊天室更多消息
     * @param chatRoomUri 聊天室URI
     * @param pullType 拉取类型
     * @param maxMsgNum 消息条数
     * @param boundaryMsgRowId 边界消息rowId
     */
    public void getMessageAtChatRoom(String chatRoomUri, int pullType, int maxMsgNum, int boundaryMsgRowId) throws SdkException
    {
        // The reqId is generated here, so a caller that needs to match the result by id should use
        // the overload that takes reqId and a param object.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getMessageAtChatRoom reqId[" + reqId + "] chatRoomUri[" + chatRoomUri
                + "] pullType[" + pullType + "] maxMessageNum[" + maxMsgNum + "] boundaryMsgRowId["
                + boundaryMsgRowId + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is null");
        }
        // The four arguments are packed into the same parameter bean that the second overload
        // accepts directly, so both forms reach one native function.
        GetMsgAtChatRoomParam getMsgAtChatRoomParam = new GetMsgAtChatRoomParam();
        getMsgAtChatRoomParam.chatRoomUri = chatRoomUri;
        getMsgAtChatRoomParam.pullType = pullType;
        getMsgAtChatRoomParam.maxMsgNum = maxMsgNum;
        getMsgAtChatRoomParam.boundaryMsgRowId = boundaryMsgRowId;
        JniNative.jniGetMessageAtChatRoom(reqId, getMsgAtChatRoomParam);
    }
    
    /**
     * Takes a ready-made parameter bean and the caller's reqId with no validation at all; it
     * cannot throw SdkException, and a null param goes straight to native code.
     */
    public void getMessageAtChatRoom(String reqId, GetMsgAtChatRoomParam param) 
    {
        UcsLogger.logInfo(TAG, "getMessageAtChatRoom reqId=" + reqId + ",param=" + param);
        JniNative.jniGetMessageAtChatRoom(reqId, param);
    }

    /**  公众号拉取历史信息
     * @param reqId
     */
    public void getPubAccHistoryMsg(String reqId, String chatRoomUri, int pullType, int maxMessageNum, String seqStr) throws SdkException
    {
        SdkLog.i(TAG, "getPubAccHistoryMsg reqId[" + reqId + "] chatRoomUri[" + chatRoomUri
                + "] pullType[" + pullType + "] maxMessageNum[" + maxMessageNum + "] seqStr["
                + seqStr + "]");
        // Only the room is checked; reqId, pullType, maxMessageNum and seqStr are forwarded as
        // given.
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is null");
        }
        JniNative.jniGetPubAccHistoryMsg(reqId, chatRoomUri, pullType, maxMessageNum, seqStr);
    }

    /** 当前传输是否运行中
     * @param msgId
     */
    public boolean isTranserfing(String msgId) throws SdkException
    {
        // Synchronous query: the answer comes straight back from native code, not through the
        // observer.
        SdkLog.i(TAG, "isTranserfing msgId[" + msgId + "]");
        if (StringUtils.isEmpty(msgId))
        {
            throw new SdkException("msgId is null");
        }
        boolean isTranserfing = JniNative.jniIsTranserfing(msgId);
        SdkLog.i(TAG, "isTranserfing isTranserfing[" + isTranserfing + "]");
        return isTranserfing;
    }

    /**  获取所有聊天的未读消息
     * @param uriList 需要更新其未读消息数目的聊天室的列表
     */
    public void getAllChatSessionUnReadNum(ArrayList<String> uriList) throws SdkException
    {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getAllChatSessionUnReadNum reqId[" + reqId + "] uriList[" + uriList + "]");
        // Null is rejected but an empty list is forwarded; compare getCollectMessageInfo, which
        // rejects both.
        if (uriList == null)
        {
            throw new SdkException("uriList is null");
        }
        JniNative.jniGetAllChatSessionUnReadNum(reqId, uriList);
    }

    /** 获取收藏的消息信息
     * @param chatRoomUriList 聊天室URI列表
     */
    public void getCollectMessageInfo(ArrayList<String> chatRoomUriList) throws SdkException
    {
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "getCollectMessageInfo reqId[" + reqId + "] chatRoomUriList[" + chatRoomUriList + "]");
        // Both null and empty lists are rejected here.
        if (chatRoomUriList == null || chatRoomUriList.isEmpty())
        {
            throw new SdkException("chatRoomUriList is empty");
        }
        JniNative.jniGetCollectMessageInfo(reqId, chatRoomUriList);
    }

    /** 清空会话草稿
     * @param chatRoomUri  会话URI
     */
    public void clearDraftAtChatRoom(String chatRoomUri) throws SdkException
    {
        // The generated reqId appears only in the log, because this path does not go through
        // JniNative.
        String reqId = StringUtils.getUniqueStrId();
        SdkLog.i(TAG, "clearDraftAtChatRoom reqId[" + reqId + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        // The draft is cleared through MessageHelper in the app module rather than the native
        // layer that saveDraftAtChatRoom writes to.
        MessageHelper.clearDraft(chatRoomUri);
    }

    /**设置阅后即焚时长
     * @param burnLimit
     */
    public void setBurnLimit(int burnLimit)
    {
        // The limit is forwarded without a range check, so zero or negative values reach native
        // code.
        SdkLog.i(TAG, "setBurnLimit burnLimit[" + burnLimit + "]");
        JniNative.jniSetBurnLimit(burnLimit);
    }

    /** 一个或多个更新消息要显示的内容
     * @param updateMsgInfos 更新消息信息
     */
    public void updateMultiMsgContentForShow(String reqId, ArrayList<UpdateMsgInfo> updateMsgInfos) throws SdkException
    {
        // Same argument rules as updateMultiMsgReadStatus: a non-empty reqId and a non-empty list,
        // with the entries themselves not inspected.
        SdkLog.i(TAG, "updateMultiMsgContentForShow reqId[" + reqId + "] updateMsgInfos[" + updateMsgInfos + "]");
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }

        if (updateMsgInfos == null || updateMsgInfos.isEmpty())
        {
            throw new SdkException("updateMsgInfos is empty");
        }

        JniNative.jniUpdateMultiMsgContentForShow(reqId, updateMsgInfos);
    }
    
    /** 删除聊天室
     * @param chatRoomUri   聊天室Uri
     */
    public void delChatRoom(String reqId, int rowId , String chatRoomUri) throws SdkException
    {
        // Only the room URI is checked; reqId and rowId are forwarded unchecked.
        SdkLog.i(TAG, "delChatRoom reqId[" + reqId + "] rowId[" + rowId + "] chatRoomUri[" + chatRoomUri + "]");
        if (StringUtils.isEmpty(chatRoomUri))
        {
            throw new SdkException("chatRoomUri is empty");
        }
        JniNative.jniDelChatRoom(reqId, rowId, chatRoomUri);
    }
    
    /**  文件加解密
     * @param sourceFilePath  源文件路径
     * @param destFilePath  目的文件路径
     * @param type  类型
     */
    public boolean moaEncryptFile(String sourceFilePath, String destFilePath, int type) throws SdkException
    {      
        // Checks the destination before the source, so when both are empty the exception names
        // destFilePath; type is forwarded without a check and its values are defined by native
        // code.
        SdkLog.i(TAG, "moaEncryptFile sourceFilePath[" + sourceFilePath + "] destFilePath[" + destFilePath + "] type[" + type + "]");
        if (StringUtils.isEmpty(destFilePath))
        {
            throw new SdkException("destFilePath is empty");
        }
        if (StringUtils.isEmpty(sourceFilePath))
        {
            throw new SdkException("sourceFilePath is empty");
        }
        
        // The boolean comes straight from native code and is logged before being returned, so a
        // false result has a matching log line.
        boolean ret = JniNative.jniMOAEncryptFile(sourceFilePath, destFilePath, type);
        SdkLog.i(TAG, "moaEncryptFile result[" + ret+ "]");
        return ret;
    }
    
    public boolean sendPubMenuMsg(String reqId, PubAccMenuMsg msg)
    {
        // No validation is done, and the JNI call takes msg before reqId, the reverse of this
        // method's parameter order.
        SdkLog.i(TAG, "sendPubMenuMsg reqId[" + reqId+ "]");
        return JniNative.jniSendPubaccMenuMsg(msg, reqId);
    }
    
    /**
     * 发送合并消息
     * @param reqId
     * @param combineMsg
     * @param msg
     * @throws SdkException
     */
    public Msg sendCombineMsg(String reqId, CombineMsg combineMsg , Msg msg ) throws SdkException
    {
        // Both objects are required; reqId is forwarded without a check, and the returned Msg
        // comes straight from native code.
        SdkLog.i(TAG, "sendCombineMsg reqId[" + reqId+ "]COMBINE_MSG[" +  combineMsg +  "] msg[" + msg + "]");
        
        if (combineMsg == null)
        {
            throw new SdkException("COMBINE_MSG is null");
        }
        
        if (msg == null)
        {
            throw new SdkException("msg is null");
        }
        return JniNative.jniSendCombineMsg(reqId, combineMsg, msg);
    }
    
    /**
     * 打开合并消息详情
     * @param param
     * @return
     */
    public CombineMsg enterCombineMsgDetail(EnterCombineMsgDetailPara param)
    {
        // Synchronous call that returns the native result directly, with no logging and no null
        // check on param.
        return  JniNative.jniEnterCombineMsgDetail(param);
    }
    
    /**打开收藏窗口
     * @param reqId
     * @param msgId
     * @return
     */
    public MergeFavoriteMsg enterMergeFavoriteMsg(String reqId , String msgId,String content)
    {
        // Returns the native result directly. Separately, onMessageOperationMattersNotify type 11
        // also delivers a mergeFavoriteMsg to the observer, so a caller may see results on both
        // paths.
        SdkLog.i(TAG, "enterMergeFavoriteMsg reqId["+ reqId + "]msg[" + msgId + "]content[" + content +"]");
        return  JniNative.jniEnterMergeFavoriteMsg(reqId , msgId,content);
    }
    
    /**
     * 转发消息
     * @param reqId
     * @param msg
     * @return
     */
    public Msg forwardMsg(String reqId , Msg msg) throws SdkException
    {
        SdkLog.i(TAG, "forwardMsg reqId["+ reqId + "]msg[" + msg +"]");
		
		// Only the message is checked; reqId is forwarded as given.
		if (msg == null) {
			throw new SdkException("msg is null");
		}
		
        return  JniNative.jniForwardMsg(reqId , msg);
    }
    
    /**设置开启moa数据库事务
     * @return
     */
    public boolean beginMOADBUpdate()
    {
        // Pass-through to native code with no state kept on the Java side.
        return JniNative.jniBeginMOADBUpdate();
    }
    
    /**慢消息库事务开启
     * @return
     */
    public boolean sdkDBBegin()
    {
        // Pairs with sdkDBCommit; because nothing here tracks whether a begin is open, matching
        // each begin with a commit is left entirely to the caller.
        return JniNative.jniSDKDBBegin();
    }

    /**慢消息库事务关闭
     * @return
     */
    public boolean sdkDBCommit()
    {
        // Returns the native commit result unchanged; a false value is not logged or turned into
        // an exception.
        return JniNative.jniSDKDBCommit();
    }

    /**插入聊天消息
     * @param msgList
     * @param status
     * @param dataOwnerUri
     * @return
     * @throws SdkException
     */
    public boolean insertChatMsg(ArrayList<Msg> msgList, int status, String dataOwnerUri) throws SdkException
    {
        SdkLog.i(TAG, "insertChatMsg status[" + status + "] dataOwnerUri[" + dataOwnerUri + "]");
        
        // The list must be non-null, but an empty list passes every check and is forwarded.
        if (msgList == null)
        {
            throw new SdkException("msgList is null");
        }
        
        // status must be 0, 1 or 2; for example status 3 throws "IllegalArgument: status=3,
        // status=[0,1,2]".
        if ((status < 0) || (status > 2))
        {
            throw new SdkException("IllegalArgument: status=" + status + ", status=[0,1,2]");
        }
        
        // Only status 0 needs an owner URI; with status 1 or 2 an empty or null dataOwnerUri is
        // forwarded.
        if ((status == 0) && StringUtils.isEmpty(dataOwnerUri))
        {
            throw new SdkException("when status==0 dataOwnerUri is isEmpty");
        }
        
        return JniNative.jniInsertChatMsg(msgList, status, dataOwnerUri);
    }

    /**插入单条消息
     * @param msg
     * @param status
     * @param dataOwnerUri
     * @return
     * @throws SdkException
     */
    public boolean insertOneChatMsg(Msg msg, int status, String dataOwnerUri) throws SdkException
    {
        // A null msg is allowed only with status 2. This check runs before the range check, so
        // (null, 5, x) reports "msg is null" and not the range error, while (null, 2, null) passes
        // every check and reaches native code.
        if ((msg == null) && (status != 2))
        {
            throw new SdkException("msg is null");
        }
        
        if (status < 0 || status > 2)
        {
            throw new SdkException("IllegalArgument: status=" + status + ", status=[0,1,2]");
        }
        
        // Same owner rule as insertChatMsg. Unlike the list form, this method writes no log line
        // before the native call.
        if ((status == 0) && StringUtils.isEmpty(dataOwnerUri))
        {
            throw new SdkException("when status==0 dataOwnerUri is isEmpty");
        }
        
        return JniNative.jniInsertOneChatMsg(msg, status, dataOwnerUri);
    }

    /**生成聊天室列表
     * @param chatRoomUri
     * @param status
     * @param dataOwnerUri
     * @return
     * @throws SdkException
     */
    public boolean generateChatRoomList(ArrayList<String> chatRoomUri, int status, String dataOwnerUri) throws SdkException
    {
        SdkLog.i(TAG, "generateChatRoomList status[" + status + "] dataOwnerUri[" + dataOwnerUri + "]");

        // Same status rules as the two insert methods; the exception text refers to the list as
        // urlList.
        if (chatRoomUri == null)
        {
            throw new SdkException("urlList is null");
        }
        
        if ((status < 0) || (status > 2))
        {
            throw new SdkException("IllegalArgument: status=" + status + ", status=[0,1,2]");
        }
        
        if ((status == 0) && StringUtils.isEmpty(dataOwnerUri))
        {
            throw new SdkException("when status==0 dataOwnerUri is isEmpty");
        }
        
        return JniNative.jniGenerateChatRoomList(chatRoomUri, status, dataOwnerUri);
    }
    
    /** 设置消息为置顶消息
     * @param reqId 请求id
     * @param params 消息索引
     */
    public void setMsgToTop(String reqId, OperateTopMsgParam params)
    {
        // No validation is done. onMessageOperationMattersNotify routes types 7 and 8 to observer
        // methods named for set-to-top and remove-from-top results.
        JniNative.jniSetMsgToTop(reqId, params);
    }
    
    /** 取消消息的置顶
     * @param reqId 请求id
     * @param params 消息索引
     */
    public void removeMsgFromTop(String reqId, OperateTopMsgParam params)
    {
        JniNative.jniRemoveMsgFromTop(reqId, params);
    }
    
    public void AddFavoritesMsg(String reqId, AddFavoritesParam params)
    {
        // Logs through UcsLogger at debug level rather than SdkLog, so this call does not appear
        // alongside the SdkLog.i lines of the other requests.
        UcsLogger.logDebug(TAG, "AddFavoritesMsg reqId=" + reqId + ",param=" + params);
        JniNative.jniAddFavoriteMsg(reqId, params);
    }
    
    /** 翻译消息
     * @param chatRoomUri 消息聊天框URI
     * @param msgId 消息唯一标识
     * @param targetLan 目标语言
     * @param content 消息内容
     */
    public void translateMsg(String chatRoomUri,String msgId,String targetLan,String content){
        // The reqId is generated here and only logged, so a caller cannot supply one for matching
        // the translation result delivered through notify type 17.
        final String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "translateMsg jstrChatRoomUri=" + chatRoomUri + " targetLan:"+targetLan + " msgId["+ msgId+"] reqId:"+reqId +" content["+content+"]");
        // The native signature puts reqId last, after the content, unlike most JNI calls in this
        // class.
        JniNative.jniTranslateMsg(chatRoomUri, msgId,targetLan,content,reqId);
    }
    
    public void convertAudioMsg(String reqId ,String chatUri,String msgId,String path,String subContent){
        UcsLogger.logDebug(TAG, "convertAudioMsg reqId=" + reqId + " chatUri="+chatUri + " msgId="+ msgId+"subContent="+ subContent);
        // Only reqId, chatUri, msgId and subContent reach native code, and none of them is checked
        // here.
        JniNative.jniConvertToTxtMsg(reqId, chatUri, msgId, subContent);
    }

    /**
     * 音频转文字等发起转换后同一更新状态接口
     * 
     * @param updateMsgInfoList
     */
    public void jniUpdateMultiMessageTranslateStatus(ArrayList<UpdateMsgInfo> updateMsgInfoList)
    {
        // Generates its own reqId, and the list is forwarded without a null or empty check.
        String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "jniUpdateMultiMessageTranslateStatus: reqId [+ " + reqId + "] updateMsgInfoList["
                + updateMsgInfoList + "]");
        JniNative.jniUpdateMultiMessageTranslateStatus(reqId, updateMsgInfoList);
    }

    /**
     * 消息基础类通知分发入口，按 result.type 分发
     */
    public void onMessageBaseMatterNotify(MsgResult result)
    {
        SdkLog.i(TAG, "onMessageBaseMatterNotify result[" + result + "]");
        // A null result is logged and ignored, so every private handler reached from the switch
        // below can read result fields without checking for null.
        if (result == null)
        {
            SdkLog.e(TAG, "onMessageBaseMatterNotify result is null return");
            return;
        }
        // Routes on result.type. Codes that are not listed, such as 15 or 19 to 29, fall to the
        // default branch and are only logged.
        switch (result.type)
        {
            case 0:
                onSendMsgCallback(result);
                break;
            case 1:
                onWithdrawMsgCallback(result);
                break;
            case 2:
                onMsgArrivedNotify(result);
                break;
            case 3:
                onDownloadAttachCallback(result);
                break;
            case 4:
                onDownloadBigImageCallback(result);
                break;
            case 5:
                onMsgContentUpdateNotify(result);
                break;
            case 6:
                onPubAccMenuMsgCallback(result);
                break;
            // Type 7 is accepted but neither delivered nor logged.
            case 7:
                break;
            // Four type codes share one handler, which passes the whole result on, so the observer
            // must read result.type itself to tell them apart.
            case 8:
            case 9:
            case 10:
            case 11:
                onMultiMsgArrivedNotify(result);
                break;
            case 12:
                onDownloadOriginalImageCallback(result);
                break;
            case 13:
                onMsgTransPercentNotify(result);
                break;
            case 14:
                onDownLoadVideoCallBack(result);
                break;
            case 16:
                onApplicationMsgArrivedNotify(result);
                break;
            case 17:
                onTranslateMessageArrivedNotify(result);
                break;
            case 18:
                onAudioToTextMessageArrivedNotify(result);
                break;
            // Types 30 to 32 carry batch updates and deletes; each is forwarded as the whole
            // result bean.
            case 30:
                onMultiUpdateMsgReadStatusNotify(result);
                break;
            case 31:
                onMultiUpdateMsgContentNotify(result);
                break;
            case 32:
                onMultiDelMsgNotify(result);
                break;
            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }
    
    private void onTranslateMessageArrivedNotify(MsgResult result){
        SdkLog.i(TAG, "onTranslateMessageArrivedNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onTranslateMessageArrivedNotify result is null return");
            return;
        }
        // This handler and the audio-to-text one log the missing observer under TAG, not
        // OBSERVER_TAG.
        if (observer == null)
        {
            SdkLog.e(TAG, "MsgManager observer is null return");
            return;
        }
        observer.onTranslateCallback(result);
    }

    private void onAudioToTextMessageArrivedNotify(MsgResult result) {
        SdkLog.i(TAG, "onAudioToTextMessageArrivedNotify result[" + result + "]");
        if (result == null) {
            SdkLog.e(TAG, "onAudioToTextMessageArrivedNotify result is null return");
            return;
        }

        if (observer == null) {
            SdkLog.e(TAG, "MsgManager observer is null return");
            return;
        }
        // Passes the whole result; there is no success filter, unlike onMsgArrivedNotify.
        observer.onAudioToTextCallback(result);
    }

    /**
     * 消息回执类分发入口
     * msgReceiptNotifyType: 0 群消息已读；1 查询群消息已读详情；2 消息已读回执
     */
    public void onMessageReceiptMattersNotify(MsgReceiptNotifyResult result)
    {
        SdkLog.i(TAG, "onMessageReceiptMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onMessageReceiptMattersNotify result is null return");
            return;
        }
        // Three receipt codes are routed; only type 1 is reshaped into a new bean before delivery.
        switch (result.msgReceiptNotifyType)
        {
            case 0:
                onSendMsgReceiptNotify(result);
                break;
            case 1:
                onQueryMsgReceiptCallback(result);
                break;
            case 2:
                onMsgReceiptNotify(result);
                break;
            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * HTTP 请求类分发入口
     * notifyType: 0 卡片链接解析
     */
    public void onHttpApRequestMattersNotify(HttpRequestResult result)
    {
        SdkLog.i(TAG, "onHttpApRequestMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onHttpApRequestMattersNotify result is null return");
            return;
        }

        // Only notify type 0 is handled; any other code is just logged.
        switch (result.notifyType)
        {
            case 0:
                onQueryCardUrlCallback(result);
                break;
            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * 消息操作类分发入口（删除、聊天室属性、置顶、收藏等）
     */
    public void onMessageOperationMattersNotify(MsgOperateResult result)
    {
        SdkLog.i(TAG, "onMessageOperationMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onMessageOperationMattersNotify result is null return");
            return;
        }
        switch (result.notifyType)
        {
            // These three codes are accepted and dropped silently, without even the unknown-type
            // log.
            case 0:
            case 3:
            case 4:
                // 不做处理
                break;
            case 1:
                onDelAllMsgAtChatRoomCallback(result);
                break;
            case 2:
                onDelChatRoomCallback(result);
                break;
            // Types 5 and 6 share one handler, which passes chatRoomUpdateType so the observer can
            // tell which property changed.
            case 5:
            case 6:
                onUpdateChatRoomInfoResult(result);
                break;
            // Types 7 to 11 call the observer inline; when it is null they return silently,
            // without the error log the private handlers write.
            case 7:
                if (null != observer)
                {
                    observer.onSetMsgToTopResult(result);
                }
                break;
            case 8:
                if (null != observer)
                {
                    observer.onRemoveMsgFromTopResult(result);
                }
                break;
            case 9:
                if (null != observer)
                {
                    observer.onTopMsgChangedNotify(result);
                }
                break;
            case 10:
                if (null != observer)
                {
                    observer.onAddFavoritesResultNotify(result);
                }
                break;
            case 11:
                if (null != observer)
                {
                    // Type 11 unpacks four fields instead of passing the bean, so new fields on
                    // the result do not reach this observer method.
                    observer.onEnterFavoriteMsgResult(result.success, result.resultCode, result.reqId, result.mergeFavoriteMsg);
                }
                break;
            default:
                    SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * 消息/会话加载类分发入口
     */
    public void onGetMessagesMattersNotify(GetMsgsResult result)
    {
        SdkLog.i(TAG, "onGetMessagesMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onGetMessagesMattersNotify result is null return");
            return;
        }
        // Routes the nine load codes 0 to 8; type 1 goes to a handler that only logs, so leaving a
        // room produces no observer call.
        switch (result.notifyType)
        {
            case 0:
                onDidEnterChatRoomCallback(result);
                break;
            case 1:
                onDidLeaveChatRoomCallback(result);
                break;
            case 2:
                onGetMessageAtChatRoomCallback(result);
                break;
            case 3:
                onGetALLChatSessionInfo(result);
                break;
            case 4:
                onGetALLChatSessionUnreadNum(result);
                break;
            case 5:
                onGetCollectMsgInfoCallback(result);
                break;
            case 6:
                onPubAccGetHistoryMsgCallback(result);
                break;
            case 7:
                onBusinessMsgPushCallBack(result);
                break;
            case 8:
                updateChatSessionInfo(result);
                break;
            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * 消息检索类分发入口
     */
    public void onQueryMessageMattersNotify(QueryMsgsResult result)
    {
        SdkLog.i(TAG, "onQueryMessageMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onQueryMessageMattersNotify result is null return");
            return;
        }
        // Types 5 and 8 share the image handler, so the observer cannot tell them apart from the
        // arguments it receives.
        switch (result.notifyType)
        {
            case 0:
                onQueryTxtMsgsCallback(result);
                break;
            case 1:
                onQueryTxtMsgsAtChatRoomCallback(result);
                break;
            case 2:
                onQueryMsgsAtMeCallback(result);
                break;
            case 3:
                onQueryMsgsAtMeAtChatRoomCallback(result);
                break;
            case 4:
                onQueryMsgsByDateAtChatRoomCallback(result);
                break;
            case 5:
            case 8:
                onQueryMsgsByImgAtChatRoomCallback(result);
                break;
            case 6:
                onQueryMsgsByFileAtChatRoomCallback(result);
                break;
            case 7:
                onQueryMsgsByGroupMemberAtChatRoomCallback(result);
                break;
            default:
                SdkLog.e(TAG, "notify type unknown");
                break;
        }
    }

    /**
     * 缓存通知类分发入口
     * notifyType: 0 缓存加载，1 聊天室更新
     */
    public void onChatLoadCacheNotify(ChatLoadCacheNotifyResult result)
    {
        SdkLog.i(TAG, "onChatLoadCacheNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onChatLoadCacheNotify result is null return");
            return;
        }
        // Runs before the switch for every non-null result, including unknown types, so the
        // observer always gets onChatBoxCacheNotify first and then, for types 0 and 1, the
        // type-specific call.
        onChatBoxCacheNotify(result);
        switch (result.notifyType)
        {
            case 0:
                onChatCacheNotify(result);
                break;
            case 1:
                onChatRoomUpdateNotify(result);
                break;
            default:
                SdkLog.e(TAG, "onChatLoadCacheNotify notify type unknown");
                break;
        }
    }

    /**
     * 服务端数据查询类分发入口，notifyType 0 无观察者回调
     */
    public void onQueryDataFromServerMattersNotify(QueryDataResult result)
    {
        SdkLog.i(TAG, "onQueryDataFromServerMattersNotify result[" + result + "]");
        if (result == null)
        {
            SdkLog.e(TAG, "onQueryDataFromServerMattersNotify result is null return");
            return;
        }
        // Type 0 is deliberately consumed with no observer call; every other code is only logged,
        // so this entry point never reaches the observer.
        switch (result.notifyType)
        {
            case 0:
                break;
            default:
                SdkLog.e(TAG, "onQueryDataFromServerMattersNotify notify type unknown");
                break;
        }
    }

    private void onSendMsgCallback(MsgResult result)
    {
        // Every forwarding handler checks the observer first; without one the result is logged as
        // dropped and not kept, so notifications that arrive before setMsgObserver are lost.
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onSendMsgCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onSendMsgCallback result[" + result + "]");
        // Forwards the whole result regardless of result.success, so the observer must check
        // success itself.
        observer.onSendMsgCallback(result);
    }

    private void onWithdrawMsgCallback(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onWithdrawMsgCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onWithdrawMsgCallback result[" + result + "]");
        observer.onWithdrawMsgCallback(result);
    }

    private void onMsgArrivedNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgArrivedNotify observer is null notify failed.");
            return;
        }
        // Unsuccessful arrivals are filtered out here, unlike send or multi-message results, which
        // are forwarded whatever their success flag.
        if (!result.success)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgArrivedNotify success is false return");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onMsgArrivedNotify result[" + result + "]");
        // Unpacks reqId, msg and sessionInfo, so other fields of the result are not visible to the
        // observer on this path.
        observer.onMsgArrivedNotify(result.reqId, result.msg,result.sessionInfo);
    }
    
    private void onApplicationMsgArrivedNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onApplicationMsgArrivedNotify observer is null notify failed.");
            return;
        }
        // Same success filter as single-message arrival, but only reqId and msg are passed; there
        // is no sessionInfo.
        if (!result.success)
        {
            SdkLog.e(OBSERVER_TAG, "onApplicationMsgArrivedNotify success is false return");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onMsgArrivedNotify result[" + result + "]");
        // The log line reuses the name onMsgArrivedNotify, so application-message arrivals look
        // like ordinary arrivals in the log.
        observer.onApplicationMsgArrivedNotify(result.reqId, result.msg);
    }

    private void onDownloadAttachCallback(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDownloadAttachCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDownloadAttachCallback result[" + result + "]");
        // Attachment, big-image, original-image, progress and video results are all forwarded as
        // whole beans with no success filter.
        observer.onDownloadAttachCallback(result);
    }
    
    private void onDownloadBigImageCallback(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDownloadBigImageCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDownloadBigImageCallback result[" + result + "]");
        observer.onDownloadBigImageCallback(result);
    }

    private void onDownloadOriginalImageCallback(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDownloadOriginalImageCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDownloadOriginalImageCallback result[" + result + "]");
        observer.onDownloadOriginalImageCallback(result);
    }

    private void onMsgTransPercentNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgTransPercentNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onMsgTransPercentNotify result[" + result + "]");
        observer.onMsgTransPercentNotify(result);
    }

    private void onMsgContentUpdateNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgContentUpdateNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onMsgContentUpdateNotify msg[" + result.msg + "]");
        // Only the updated message and its session go to the observer; the log shows result.msg
        // rather than the whole result.
        observer.onMsgContentUpdateNotify(result.msg,result.sessionInfo);
    }
    
    private void onDownLoadVideoCallBack(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDownLoadVideoCallBack observer is null callback failed.");
            return;
        }
        // Logs under the content-update name but calls the video-download callback with the whole
        // result.
        SdkLog.i(OBSERVER_TAG, "onMsgContentUpdateNotify msg[" + result.msg + "]");
        observer.onDownloadVideoCallback(result);
    }
    
    // 群消息已读状态通知
    private void onSendMsgReceiptNotify(MsgReceiptNotifyResult result){
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onSendMsgReceiptNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onSendMsgReceiptNotify result[" + result + "]");
        // Passes reqId and the message list for group read-state changes.
        observer.onSendMsgReceiptNotify(result.reqId,result.msgList);
    }

    // 查询群消息已读详情
    private void onQueryMsgReceiptCallback(MsgReceiptNotifyResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgReceiptCallback observer is null callback failed.");
            return;
        }
        // Builds a fresh QueryChatReceiptResult from the raw notify, turning the comma-joined id
        // strings into lists.
        QueryChatReceiptResult ret = new QueryChatReceiptResult();
        ret.reqId = result.reqId;
        ret.msgId = result.queryMsgID;
        ret.resultCode = result.resultCode;
        // A null or empty readList leaves ret.readList at whatever the bean defaults to.
        // String.split drops trailing empties, so "a,b," gives [a, b], while ",a" gives ["", a]
        // and "a,,b" keeps the empty middle entry.
        if (!StringUtils.isEmpty(result.readList))
        {
            String[] readArray = result.readList.split(",");
            ret.readList = new ArrayList<String>();
            for (String id : readArray)
            {
                ret.readList.add(id);
            }
        }
        // Same parsing for unread ids, using the same split rules as readList.
        if (!StringUtils.isEmpty(result.unreadList))
        {
            String[] unreadArray = result.unreadList.split(",");
            ret.unreadList = new ArrayList<String>();
            for (String id : unreadArray)
            {
                ret.unreadList.add(id);
            }
        }
        // The message list is copied only when present, so otherwise the bean's default value
        // stays in place.
        if (result.msgList != null)
        {
        	ret.msgList = result.msgList;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryGroupChatReceiptCallback ret[" + ret + "]");
        observer.onQueryChatReceiptCallback(ret);
    }

    // 消息已读回执类
    private void onMsgReceiptNotify(MsgReceiptNotifyResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgReceiptNotify observer is null notify failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onMsgReceiptNotify");
        // Only the message list reaches the observer; reqId and resultCode are not passed on this
        // path.
        observer.onMsgReceiptNotify(result.msgList);
    }

    // 卡片链接解析
    private void onQueryCardUrlCallback(HttpRequestResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryCardUrlCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryCardUrlCallback result[" + result + "]");
        // Forwards the whole HTTP result, including its notifyType.
        observer.onQueryCardUrlCallback(result);
    }
    
    // 保存消息
    private void onSaveMsgCallback(MsgOperateResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onSaveMsgCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onSaveMsgCallback result[" + result + "]");
    }

    /**
     * 更新聊天室属性信息
     * @param result
     */
    private void onUpdateChatRoomInfoResult(MsgOperateResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onUpdateChatRoomInfoResult observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onUpdateChatRoomInfoResult result[" + result + "]");
        // Unpacks resultCode, chatRoomUpdateType and sessionInfo; reqId is not passed on.
        observer.onUpdateChatRoomInfoResult(result.resultCode,result.chatRoomUpdateType,result.sessionInfo);
    }

    // 删除聊天室全部消息
    private void onDelAllMsgAtChatRoomCallback(MsgOperateResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDelAllMsgAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDelAllMsgAtChatRoomCallback result[" + result + "]");
        // Only the updated session info reaches the observer; success and resultCode are not
        // passed.
        observer.onDelAllMsgAtChatRoomCallback(result.sessionInfo);
    }

    private void onDelChatRoomCallback(MsgOperateResult result) {
        if (observer == null) {
            SdkLog.e(OBSERVER_TAG, "onDelChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDelChatRoomCallback result[" + result + "]");
        // Passes the resultCode and room URI, so the observer can tell which room's deletion
        // finished and whether it worked.
        observer.onDelChatRoomCallback(result.resultCode, result.chatRoomUri);

    }

    @Deprecated
    private void onUpdateMsgReadStatusCallback(MsgOperateResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onUpdateMsgReadStatusCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onUpdateMsgReadStatusCallback result[" + result + "]");
    }
    
    @Deprecated
    private void onSaveDraftCallback(MsgOperateResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDelAllMsgAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDelAllMsgAtChatRoomCallback result[" + result + "]");
    }

    private void onDidEnterChatRoomCallback(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDidEnterChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDidEnterChatRoomCallback result[" + result + "]");
        // Passes six fields unpacked, including the boundary row id and unread count the UI needs
        // to place the first screen of messages.
        observer.onDidEnterChatRoomCallback(result.chatRoomUri, result.lastUnreadBulletinMsgRowId,
                result.boundaryMsgRowID,result.unReadMsgNum, result.msgList, result.sessionInfo);
    }

    private void onDidLeaveChatRoomCallback(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onDidLeaveChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onDidLeaveChatRoomCallback result[" + result + "]");

    }

    private void onGetMessageAtChatRoomCallback(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onGetMessageAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onGetMessageAtChatRoomCallback result[" + result + "]");
        // isEnd tells the observer whether more messages remain for paging; reqId is included so
        // paged requests can be matched.
        observer.onGetMessageAtChatRoomCallback(result.reqId, result.resultCode, result.chatRoomUri,
                result.boundaryMsgRowID,result.msgList,result.isEnd);
    }

    // 所有会话信息
    private void onGetALLChatSessionInfo(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onGetALLChatSessionInfo observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onGetALLChatSessionInfo result[" + result + "]");
        // Sends the same two fields as updateChatSessionInfo but to a different observer method,
        // so the notify type decides whether the list is a full load or an update.
        observer.onGetALLChatSessionInfo(result.reqId, result.sessionInfoList);
    }
    
    private void updateChatSessionInfo(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "updateChatSessionInfo observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "updateChatSessionInfo result[" + result + "]");
        observer.updateChatSessionInfo(result.reqId, result.sessionInfoList);
    }

    private void onGetALLChatSessionUnreadNum(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onGetALLChatSessionUnreadNum observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onGetALLChatSessionUnreadNum result[" + result + "]");
        // Only the unread count is passed.
        observer.onGetALLChatSessionUnreadNum(result.unReadMsgNum);
    }

    // 收藏消息
    private void onGetCollectMsgInfoCallback(GetMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onGetCollectMsgInfoCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onGetCollectMsgInfoCallback result[" + result + "]");
        // Passes three summary values and no reqId or list.
        observer.onGetCollectMsgInfoCallback(result.isExistAtMe, result.unReadSessionNum,
                result.unReadMsgNum);
    }

    // 多窗口搜索消息
    private void onQueryTxtMsgsCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsCallback result[" + result + "]");
        // Searches across rooms pass session counts and a session list, while the in-room searches
        // below pass a message list instead.
        observer.onQueryTxtMsgsCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.sessionsNum, result.sessionInfoList);
    }

    // 单个窗口搜索消息
    private void onQueryTxtMsgsAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsAtChatRoomCallback result[" + result + "]");
        // In-room search results carry reqId, room, count and the matching messages.
        observer.onQueryTxtMsgsAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.msgList);
    }

    // @检索
    private void onQueryMsgsAtMeCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsAtMeCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsAtMeCallback result[" + result + "]");
        // Same shape as the cross-room text search: counts plus a session list.
        observer.onQueryMsgsAtMeCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.sessionsNum, result.sessionInfoList);
    }

    private void onQueryMsgsAtMeAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsAtMeAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsAtMeAtChatRoomCallback result[" + result + "]");
        observer.onQueryMsgsAtMeAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.msgList);
    }
    
    private void onQueryMsgsByDateAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsByDateAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsByDateAtChatRoomCallback result[" + result + "]");
        // The date, image, file and group-member handlers all pass the same four fields, each to
        // its own observer method.
        observer.onQueryMsgsByDateAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.msgList);
    }
    
    private void onQueryMsgsByImgAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsByImgAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsByImgAtChatRoomCallback result[" + result + "]");
        observer.onQueryMsgsByImgAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum, 
                result.msgList);
    }
    
    private void onQueryMsgsByFileAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsByFileAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsByFileAtChatRoomCallback result[" + result + "]");
        observer.onQueryMsgsByFileAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.msgList);
    }
    
    private void onQueryMsgsByGroupMemberAtChatRoomCallback(QueryMsgsResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onQueryMsgsByGroupMemberAtChatRoomCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onQueryMsgsByGroupMemberAtChatRoomCallback result[" + result + "]");
        observer.onQueryMsgsByGroupMemberAtChatRoomCallback(result.reqId, result.chatRoomUri, result.msgNum,
                result.msgList);
    }

    private void onChatCacheNotify(ChatLoadCacheNotifyResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onChatCacheNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onChatCacheNotify sessionList[" + result.sessionList + "]");
        // Forwards the whole cache result after the box-cache call made by onChatLoadCacheNotify.
        observer.onChatCacheNotify(result);
    }

    // 通知聊天室更新
    private void onChatRoomUpdateNotify(ChatLoadCacheNotifyResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onChatRoomUpdateNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onChatRoomUpdateNotify");
        // Forwards the whole result for room-update notifications of type 1.
        observer.onChatRoomUpdateNotify(result);
    }
    
    private void onChatBoxCacheNotify(ChatLoadCacheNotifyResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onChatBoxCacheNotify observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onChatBoxCacheNotify sessionList[" + result.sessionList + "]");
        // Only msgBoxInfos is passed; onMsgBoxMattersNotify also calls this observer method for
        // its type 4.
        observer.onChatBoxCacheNotify(result.msgBoxInfos);
    }
    
    /**
     * Public, so besides base notify type 6 it can be called directly with a MsgResult.
     */
    public void onPubAccMenuMsgCallback(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onPubAccMenuMsgCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onPubAccMenuMsgCallback result[" + result + "]");
        observer.onPubAccMenuMsgCallback(result);
    }
    
    // 公众号获取历史消息
    public void onPubAccGetHistoryMsgCallback(GetMsgsResult getMsgResult)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onPubAccGetHistoryMsgCallback observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onPubAccGetHistoryMsgCallback result[" + getMsgResult + "]");
        observer.onPubAccGetHistoryMsgCallback(getMsgResult);
    }

    private void onMultiMsgArrivedNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMultiMsgArrivedNotify observer is null notify failed.");
            return;
        }
        
        SdkLog.i(OBSERVER_TAG, "onMultiMsgArrivedNotify result[" + result + "]");
        // No success filter here, so multi-message results of types 8 to 11 reach the observer
        // even when unsuccessful.
        observer.onMultiMsgArrivedNotify(result);
    }
    
    private void onMultiUpdateMsgReadStatusNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMultiUpdateMsgReadStatusNotify observer is null notify failed.");
            return;
        }
        
        SdkLog.i(OBSERVER_TAG, "onMultiUpdateMsgReadStatusNotify result[" + result + "]");
        // Batch read-status changes (base type 30) are forwarded as whole beans.
        observer.onMultiUpdateMsgReadStatusNotify(result);
    }
    
    private void onMultiUpdateMsgContentNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMultiUpdateMsgContentNotify observer is null notify failed.");
            return;
        }
        
        SdkLog.i(OBSERVER_TAG, "onMultiUpdateMsgContentNotify result[" + result + "]");
        // Batch content changes (base type 31) are forwarded as whole beans.
        observer.onMultiUpdateMsgContentNotify(result);
    }
    
    private void onMultiDelMsgNotify(MsgResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMultiDelMsgNotify observer is null notify failed.");
            return;
        }
        
        SdkLog.i(OBSERVER_TAG, "onMultiDelMsgNotify result[" + result + "]");
        // Batch deletions (base type 32) are forwarded as whole beans.
        observer.onMultiDelMsgNotify(result);
    }

    /**
    * 解析消息的展示内容
    * 
    * @param contentForShow 展示内容，为空时返回null
    * @param msgType 消息类型
    * @return 解析结果
    */
    public ContentForShow parseContentForShow(String contentForShow, int msgType) {
        // Empty or null input returns null without touching native code, so callers must handle a
        // null result.
        if (TextUtils.isEmpty(contentForShow))
        {
            return null;
        }
    	
        // Uses System.nanoTime, which is monotonic and suited to elapsed time, despite the
        // variable names ending in Millis.
        long startMillis = System.nanoTime();
        
        ContentForShow show = JniNative.jniParseContentForShow(contentForShow,msgType);
        
        long endMillis = System.nanoTime();
        // Dividing by 1,000,000 turns nanoseconds into whole milliseconds by integer division, so
        // 2,499,999 ns logs as 2ms and anything under 1 ms logs as 0ms.
        SdkLog.i(TAG, "parseContentForShow took " + (endMillis - startMillis) / 1000000 + "ms show[" + show
                + "]contentForShow[" + contentForShow + "] msgType[" + msgType + "]");
        
        return show;
    }

    public void onBusinessMsgPushCallBack(GetMsgsResult result) {
        if (observer == null) {
            SdkLog.e(OBSERVER_TAG, "onBusinessMsgPushCallBack observer is null callback failed.");
            return;
        }
        SdkLog.i(OBSERVER_TAG, "onBusinessMsgPushCallBack result[" + result + "]");
        // Public, and reachable from load notify type 7; passes reqId, room and the pushed
        // messages.
        observer.onBusinessMsgPushCallBack(result.reqId, result.chatRoomUri,result.msgList);

    }
    
    public void setFlashTransEnable(boolean enable)
    {
        // Pass-through with no logging or state kept here.
        JniNative.jniSetFlashTransEnable(enable);
    }
   

    public void onFileTransMattersNotify(FileTransResult result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onFileTransMattersNotify observer is null callback failed.");
            return;
        }
        // Unlike the other entry points, there is no type switch and no result null check; the
        // bean goes to the observer as received, without a log line on success.
        observer.onFileTransMattersNotify(result);
    }
    
    public void onMsgBoxMattersNotify(MsgBoxMattersNotifyPara result)
    {
        if (observer == null)
        {
            SdkLog.e(OBSERVER_TAG, "onMsgBoxMattersNotify observer is null callback failed.");
            return;
        }
        // Type 4 makes two observer calls in a fixed order: first onChatBoxCacheNotify with the
        // box infos, then onMsgBoxMattersNotify with the whole result, which every other type also
        // receives.
        if (result.notifyType == 4) {
            observer.onChatBoxCacheNotify(result.msgBoxInfos);
        }
        observer.onMsgBoxMattersNotify(result);
    }
}
