/*
 * Adds trip-specific display data and a list of actions to the base message. Ordering, time
 * parsing and the shared fields all come from BaseMessage, and only toString is overridden.
 */
package com.talletia.softda.sdk.ai.bean;

import com.talletia.softda.ai.bean.BusinessTripAction;

import java.util.List;

public class BusinessTripMsg extends BaseMessage {
    /**
     * Kind codes 1 to 3; tripMsgType is a plain int, so nothing here limits it to these values.
     */
    public static final int TRIP_MSG_TYPE_TXT = 1;
    public static final int TRIP_MSG_TYPE_URL = 2;
    public static final int TRIP_MSG_TYPE_ACTIONS_BUSINESS = 3;

    public String logoUrl;
    public String sourceZh;
    public String sourceEn;
    public int tripMsgType;
    public List<BusinessTripAction> actionList;
    public String empNo;
    @Override
    public String toString() {
        return "BusinessTripMsg{" +
                "logoUrl='" + logoUrl + '\'' +
                ", getShowTime=" + getShowTime() +
                ", sourceZh='" + sourceZh + '\'' +
                ", sourceEn='" + sourceEn + '\'' +
                ", tripMsgType=" + tripMsgType +
                ", actionList=" + actionList +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", chatRoomType=" + chatRoomType +
                ", chatRoomSubType=" + chatRoomSubType +
                ", msgType=" + msgType +
                ", messageAttributeMode=" + messageAttributeMode +
                ", msgTime='" + msgTime + '\'' +
                ", isForward=" + isForward +
                ", senderName='" + senderName + '\'' +
                ", msgSubType=" + msgSubType +
                ", isShowTime=" + isShowTime +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", empNo='" + empNo + '\'' +
                ", summary='" + summary + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", senderNameEn='" + senderNameEn + '\'' +
                ", senderUri='" + senderUri + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgStatus=" + msgStatus +
                ", mid=" + mid +
                ", direction=" + direction +
                ", msgMode=" + msgMode +
                '}';
    }
}
