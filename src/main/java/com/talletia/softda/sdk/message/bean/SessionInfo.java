/*
 * Describes one conversation as a row in a session list: the last message and its sender, unread
 * and @-me counters, time fields for sorting and pinning, and group-only extras. It is a plain
 * field holder; clone and the two string methods only read it.
 */
package com.talletia.softda.sdk.message.bean;

import com.talletia.softda.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于记录会话信息
 */
public class SessionInfo implements Cloneable{
    /** 该次搜索结果中的索引，自0开始 */
    public int rowId;
    /** 会话ID（单聊是对方账号，群聊是群聊盈通号） */
    public String chatRoomUri;
    /** 会话类型，0-单聊; 1-固定群; 6-讨论组; 12-订阅号 */
    public int chatType;
    /** 会话类型（账号类型），参考Constant中的ACCT_TYPE_ */
    public int chatSubType;
    /**最后抬头的消息发送人*/
    public String sendUri;
    /**最后抬头的消息发送人名字*/
    public String sendName;
    /**最后抬头的消息发送人英文姓名*/
    public String sendNameEn;
    /** 最后消息的消息ID */
    public String msgId;
    /** 最后消息的消息类型 */
    public int msgType;
    /** 最后消息的消息方向 */
    public int msgDirection;
    /** 最后消息的时间 */
    public String time;
    /** 最后消息内容 */
    public String content;
    /**未读信息数量*/
    public int unReadMsgNum;
    /**对于固定群，会话状态*/
    public int chatRoomStatus;
    /**@你的消息总数量*/
    public int atMeSum;
    /**未读@你的消息数量*/
    public int unReadAtMeNum;
    /**最近没消息是的消息输入框内容*/
    public String lastNotSendmsg;
    /** 排序时间 */
    public String sortTime;
    /** 置顶时间 */
    public String setTopDate;
    /** 上一次发送已读消息的时间 */
    public String lastMsgReadTime;
    /**对于群聊，群名称，默认为成员名称连成*/
    public String chatRoomName;
    /**对于群聊，存储群属性*/
    public int chatRoomAttribute;
    /**对于群聊，存储成员URI，用于群头像的显示*/
    public ArrayList<String> uriListForLogo;
    /**对于选择置顶的消息，存储置顶消息的ID*/
    public ArrayList<String> validTopMsgList;
    /**对于选择置顶的消息，标识被置顶的消息ID和置顶时间*/
    public HashMap<String, ChatTopMsg> chatTopMsgMap;


    /**
     * Object.clone copies fields one by one, so uriListForLogo, validTopMsgList and chatTopMsgMap
     * are shared by the copy and the original. Changing one of those collections through the copy
     * changes it in the original as well.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (SessionInfo) super.clone();
    }

    @Override
    public String toString()
    {
        // sendName, sendNameEn and chatRoomName go through StringUtils.shieldWithStar before
        // printing. content, lastNotSendmsg and the two top-message collections are left out, and
        // chatRoomAttribute is an int but is printed inside quotes.
        return "SessionInfo{" + "rowId=" + rowId + ", chatRoomUri='" + chatRoomUri + '\'' + ", chatType=" + chatType + ", chatSubType=" +
                chatSubType + ", sendUri='" + sendUri + '\'' + ", sendName='" + StringUtils.shieldWithStar(sendName) + '\'' +
                ", sendNameEn='" + StringUtils.shieldWithStar(sendNameEn) + '\'' + ", msgId='" + msgId + '\'' + ", msgType=" + msgType +
                ", msgDirection=" + msgDirection + ", time='" + time + '\'' + ", unReadMsgNum=" + unReadMsgNum +
                ", chatRoomStatus=" + chatRoomStatus + ", atMeSum=" + atMeSum + ", unReadAtMeNum=" + unReadAtMeNum +
                ", sortTime='" + sortTime + '\'' + ", setTopDate='" + setTopDate + '\'' + ", lastMsgReadTime='" + lastMsgReadTime +
                '\'' + ", chatRoomName='" + StringUtils.shieldWithStar(chatRoomName) + '\'' + ", chatRoomAttribute='" +
                chatRoomAttribute + '\'' + ", uriListForLogo=" + uriListForLogo + '}';
    }

    public String testTopMsg()
    {
        // Prints only the identifying fields plus validTopMsgList and chatTopMsgMap. The text for
        // those two comes from the collections' own toString, and so from the element types.
        return "SessionInfo{" + "rowId=" + rowId + ", chatRoomUri='" + chatRoomUri + '\'' + ", chatType=" + chatType +
                ", validTopMsgList=" + validTopMsgList + ", chatTopMsgMap=" + chatTopMsgMap + '}';
    }
}
