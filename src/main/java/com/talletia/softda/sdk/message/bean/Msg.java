/*
 * Holds one chat message as a mutable record of public fields: identity and routing (msgId, rowId,
 * seq, chat room and sender), text content, attachment paths with their transfer progress and
 * status, sub-message data packed into strings, translation and burn settings, and optional nested
 * objects such as a card, log command request and response, robot content and a list of
 * public-account items. The two static helpers pass time conversion on to TimeUtil. clone() copies
 * the flat fields through Object.clone and then replaces each non-null nested object with its own
 * clone. The toString variants build log text and print content and subContent only as lengths.
 */
package com.talletia.softda.sdk.message.bean;

import com.talletia.softda.sdk.ai.bean.ItRobotMessageContent;
import com.talletia.softda.sdk.util.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * No field is transient, so Java serialization writes every field, nested objects included.
 */
public class Msg implements Serializable, Cloneable
{
    /**
     * 行ID
     */
    public int rowId;
    
    public String serverFilePath;

    public String bigImgServerPath;
    /**
     * Starts as an empty string rather than null, unlike the other path fields, so reading it
     * before it is set gives "" and toString prints '' for it.
     */
    public String originalFilePath = "";

    public String originalFileServerPath;

    public long originalFileSize;

    public int originalFilePercent;

    public int bigImgPercent;

    /**
     * 文件发送进度
     */
    public int fileSendingPercent;

    /**
     * 消息传输状态标识
     */
    public int msgTransStatus;

    public int bigImageTransStatus;

    public int originalFileTransStatus;

    public int fileTransStatus;

    /**
     * 发送者logo
     */
    public String sendLogo;

    /**
     * 消息id
     */
    public String msgId;

    /**
     * 消息类型
     */
    public int msgType;

    public int msgMode;//消息模式

    public int chatRoomType;//聊天室类型

    public int audioInterval;

    /**
     * 聊天室uri
     */
    public String chatRoomUri;

    public String time;

    public String dataOwnerUri;

    public String sendUri;

    public String sendName;
    
    public String sendNameEn;

    /**
     * 消息方向
     */
    public int msgDirection;

    public String filePath;

    public String filePathSlt;

    public int readStatus;

    /**
     *发送消息成功后seq更新用
     */
    public int seq;
    
    /**
     *使用seqStr更新用
     */
    public String seqStr;
    
    /**
     *会议卡片用
     */
    public Card card;
    
    /**
     *日志命令请求
     */
    public LogCmdReq logCmdReq;
    
    /**
     *日志命令响应
     */
    public LogCmdRsp logCmdRsp;

    /**
     * 发送的内容
     */
    public String content;

    /**
     * Each multi...OfSubMsg field holds data for several sub-messages as one String; nothing in
     * this class parses them, so their format is defined by the code that fills them.
     */
    public String multiMsgTypeOfSubMsg;
    
    public String multiServerAttachPathOfSubMsg;

    public String multiThumbnailImageLocalPathOfSubMsg;
    
    public String multiAttachLocalPathOfSubMsg;
    
    public String multiAttachTransStatusOfSubMsg;

    public String multiContentForShowOfSubMsg;

    public String multiOriginImageServerPathOfSubMsg;
    public String multiOriginAttachLocalPathOfSubMsg;
    public String multiLargeImageServerPathOfSubMsg;
    public String multiLargeImageDownloadSizeOfSubMsg;
    public String multiOriginImageDownloadSizeOfSubMsg;

    /**
     * 需要查询附件服务器路径的子消息信息
     */
    public String multiSubMsgInfoOfNeedQueryAttachServerpath;

    public String subContent;

    public boolean isForward = false;//是否为转发的消息

    public String imgBigPath;

    public String imgSmallPath;

    public String contentForShow;

    /**
     *机器人结构化消息内容
     */
    public ItRobotMessageContent robotMsgContent;
    
    /**
     * May be null; clone() then leaves the copy's list null too, while a non-null list is rebuilt
     * with cloned elements.
     */
    public ArrayList<PubAccountMsg> pubAccMsgList;

    /**
     * 标识消息是本地消息还是网络消息，默认取值为false
     */
    public boolean isPrepare = false;
    
    /**
     * 会议状态
     */
    public int confStatus;

    public boolean isUpdate;
    
    //翻译开关
    public boolean isAuto;
    //翻译后的消息
    public String translateContent;

    public int unReceiptNum;
    
    public String fileLocalPath;//存放路径
    public String fileName;     //文件名称
    public long fileSize;      //文件大小
    public String fileMD5;      //文件MD5
    public String fileServerPath;
    public int fileSendPercent; // 发送进度
    public int fileDownloadPercent; // 下载进度
    public int unAllowForward; //禁止转发
    public String fileSource;   // 文件来源
    public String fileUpdateTime; //更新时间
    public String fileUpdateTimeEn;

    //针对文件卡片
    public boolean isFromDocCloud; // 文件卡片 是否来自于文件云

    /**
     * 查询是否阅后即焚所用
     */
    public int burnTimeLimit;
    public int burnStatus;

    /**
     * 翻译状态
     */
    public int translateStatus;

    /**
     * 翻译目标语言
     */
    public String translateTarget;

    public boolean isAutoTranslate;

    public int orientation;

    public int chatRoomSubType;

    /**
     * Static pass-through to TimeUtil.getGMT0 that uses no instance state, so it can be called
     * without a Msg.
     */
    public static String getGMT0(long times){
        return TimeUtil.getGMT0(times);
    }

    /**
     * Converts a time string to a long through TimeUtil; when TimeUtil throws ParseException the
     * stack trace is printed and 0 is returned, so a caller cannot tell an unparsable string from
     * a real value of 0.
     */
    public static long gmtConvertLong(String str){
        long longTime=0;
        try {
            longTime=TimeUtil.gmtConvertLong(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * Primitives and Strings are carried over by super.clone(), and card, logCmdReq, logCmdRsp,
     * each pubAccMsgList element and robotMsgContent are swapped for their own clone() results, so
     * the copy does not hold the same nested objects as the original. A CloneNotSupportedException
     * from any nested clone propagates to the caller.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Msg cloneMsg = null;
        // Object.clone succeeds because Msg implements Cloneable; at this point every reference
        // field of the copy still points at the original's objects.
        cloneMsg = (Msg)super.clone();
        if (null != card)
        {
            cloneMsg.card = (Card)card.clone();
        }
        if (null != logCmdReq)
        {
            cloneMsg.logCmdReq = (LogCmdReq)logCmdReq.clone();
        }
        if (null != logCmdRsp)
        {
            cloneMsg.logCmdRsp = (LogCmdRsp)logCmdRsp.clone();
        }
        if (null != pubAccMsgList)
        {
            // A new list is built instead of cloning the ArrayList, because ArrayList.clone would
            // keep the same element objects; elements are cloned in iteration order, so order is
            // kept, and a null element would throw NullPointerException.
            cloneMsg.pubAccMsgList = new ArrayList<>();
            for (PubAccountMsg accMsg : pubAccMsgList)
            {
                cloneMsg.pubAccMsgList.add((PubAccountMsg)accMsg.clone());
            }
        }
        //机器人消息体
        if (null != robotMsgContent)
        {
            cloneMsg.robotMsgContent = (ItRobotMessageContent)robotMsgContent.clone();
        }
        return cloneMsg;
    }

    /**
     * Short log line for robot messages holding only ids, type, mode, room type, transfer status
     * and robotMsgContent; the null check prints the same word null that plain concatenation
     * would.
     */
    public String testRobotMsgSring() {
        return "Msg{" +
                "rowId=" + rowId +
                ", msgId='" + msgId + '\'' +
               ", msgType=" + msgType +
                ", msgMode=" + msgMode +
                ", chatRoomType=" + chatRoomType +
                ", msgTransStatus=" + msgTransStatus +
                ", robotMsgContent=" + (robotMsgContent==null ?"null":robotMsgContent) +
                '}';
    }

    /**
     * One-line dump of most fields for logging; content and subContent appear only as their length
     * or null, so the message text itself is not written, and nested objects print through their
     * own toString. The entry labelled isAuto carries isAutoTranslate, not isAuto.
     */
    @Override
    public String toString()
    {
        return "Msg{" +
            "dataOwnerUri='" + dataOwnerUri + '\'' +
            ", rowId=" + rowId +
            ", seq=" + seq +
            ", seqStr='" + seqStr + '\'' +
            ", msgId='" + msgId + '\'' +
            ", msgType=" + msgType +
            ", msgMode=" + msgMode +
            ", chatRoomType=" + chatRoomType +
            ", chatRoomSubType=" + chatRoomSubType +
            ", chatRoomUri='" + chatRoomUri + '\'' +
            ", sendUri='" + sendUri + '\'' +
            ", sendName='" + sendName + '\'' +
            ", sendNameEn='" + sendNameEn + '\'' +
            ", sendLogo='" + sendLogo + '\'' +
            ", time='" + time + '\'' +
            ", content='" + (content==null ?"null":content.length()) + '\'' +
            ", msgDirection=" + msgDirection +
            ", filePath='" + filePath + '\'' +
            ", filePathSlt='" + filePathSlt + '\'' +
            ", audioInterval=" + audioInterval +
            ", serverFilePath='" + serverFilePath + '\'' +
            ", bigImgServerPath='" + bigImgServerPath + '\'' +
            ", originalFilePath='" + originalFilePath + '\'' +
            ", originalFileServerPath='" + originalFileServerPath + '\'' +
            ", originalFileSize=" + originalFileSize +
            ", originalFilePercent=" + originalFilePercent +
            ", bigImgPercent=" + bigImgPercent +
            ", fileSendingPercent=" + fileSendingPercent +
            ", readStatus=" + readStatus +
            ", msgTransStatus=" + msgTransStatus +
            ", bigImageTransStatus=" + bigImageTransStatus +
            ", originalFileTransStatus=" + originalFileTransStatus +
            ", orientation=" + orientation +
            ", unReceiptNum=" + unReceiptNum +
            ", burnTimeLimit=" + burnTimeLimit +
            ", burnStatus=" + burnStatus +
            ", card=" + card +
            ", logCmdReq=" + logCmdReq +
            ", logCmdRsp=" + logCmdRsp +
            ", subContent='" + (subContent==null ?"null":subContent.length()) + '\'' +
            ", pubAccMsgList=" + pubAccMsgList +
            ", isForward=" + isForward +
            ", imgBigPath='" + imgBigPath + '\'' +
            ", imgSmallPath='" + imgSmallPath + '\'' +
            ", contentForShow='" + contentForShow + '\'' +
            ", multiSubMsgInfoOfNeedQueryAttachServerpath='" + multiSubMsgInfoOfNeedQueryAttachServerpath + '\'' +
            ", multiServerAttachPathOfSubMsg='" + multiServerAttachPathOfSubMsg + '\'' +
            ", multiMsgTypeOfSubMsg='" + multiMsgTypeOfSubMsg + '\'' +
            ", multiAttachTransStatusOfSubMsg='" + multiAttachTransStatusOfSubMsg + '\'' +
            ", multiThumbnailImageLocalPathOfSubMsg='" + multiThumbnailImageLocalPathOfSubMsg + '\'' +
            ", multiAttachLocalPathOfSubMsg='" + multiAttachLocalPathOfSubMsg + '\'' +
            ", multiContentForShowOfSubMsg='" + multiContentForShowOfSubMsg + '\'' +
            ", multiOriginAttachLocalPathOfSubMsg='" + multiOriginAttachLocalPathOfSubMsg + '\'' +
            ", multiOriginImageServerPathOfSubMsg='" + multiOriginImageServerPathOfSubMsg + '\'' +
            ", multiLargeImageServerPathOfSubMsg='" + multiLargeImageServerPathOfSubMsg + '\'' +
            ", multiLargeImageDownloadSizeOfSubMsg='" + multiLargeImageDownloadSizeOfSubMsg + '\'' +
            ", multiOriginImageDownloadSizeOfSubMsg='" + multiOriginImageDownloadSizeOfSubMsg + '\'' +
            ", robotMsgContent=" + robotMsgContent +
            ", isPrepare=" + isPrepare +
            ", confStatus=" + confStatus +
            ", isUpdate=" + isUpdate +
            ", translateStatus=" + translateStatus +
            ", translateTarget='" + translateTarget + '\''+
            ", translateContent='" + translateContent + '\''+
            ", isAuto='" + isAutoTranslate + '\'' +
            ", fileLocalPath=" + fileLocalPath +
            ", fileName='" + fileName + '\'' +
            ", fileSize='" + fileSize + '\'' +
            ", fileMD5='" + fileMD5 + '\'' +
            ", fileServerPath='" + fileServerPath + '\'' +
            ", fileSendPercent='" + fileSendPercent + '\'' +
            ", fileDownloadPercent='" + fileDownloadPercent + '\'' +
            ", unAllowForward='" + unAllowForward + '\'' +
            ", fileSource='" + fileSource + '\'' +
            '}';
    }
    
    //测试 加入收藏使用
    public String testAddFavorite(){
        // Short dump of identity, sender, media path and display fields, with content and
        // subContent again shown only as lengths.
        return "Msg{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +    
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", sendUri='" + sendUri + '\'' +
                ", sendName='" + sendName + '\'' +
                ", sendNameEn='" + sendNameEn + '\'' +
                ", sendLogo='" + sendLogo + '\'' +
                ", content='" + (content == null ? "null" : content.length()) + '\'' +
                ", audioInterval=" + audioInterval +
                ", serverFilePath='" + serverFilePath + '\'' +
                ", bigImgServerPath='" + bigImgServerPath + '\'' +
                ", originalFileServerPath='" + originalFileServerPath + '\'' +
                ", subContent='" + (subContent == null ? "null" : subContent.length()) + '\'' +
                ", contentForShow='" + contentForShow + '\'' +
                '}';
    }
    
    //测试 文件
    public String testFileMsg(){
        // Dump of identity, sender and file fields, including both update-time strings, which
        // toString leaves out.
        return "Msg{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +    
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", sendUri='" + sendUri + '\'' +
                ", sendName='" + sendName + '\'' +
                ", sendNameEn='" + sendNameEn + '\'' +
            ", fileLocalPath=" + fileLocalPath +
            ", fileName='" + fileName + '\'' +
            ", fileSize='" + fileSize + '\'' +
            ", fileMD5='" + fileMD5 + '\'' +
            ", fileServerPath='" + fileServerPath + '\'' +
            ", fileSendPercent='" + fileSendPercent + '\'' +
            ", fileDownloadPercent='" + fileDownloadPercent + '\'' +
            ", unAllowForward='" + unAllowForward + '\'' +
            ", fileSource='" + fileSource + '\'' +
                ", fileUpdateTime='" + fileUpdateTime + '\'' +
                ", fileUpdateTimeEn='" + fileUpdateTimeEn + '\'' +
                '}';
    }

}
