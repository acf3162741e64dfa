/*
 * Builds the request bodies sent to the IT robot chat, one request shape per constructor. Each
 * constructor sets requestType and basicType (passed in for the broadcast, fixed otherwise) and
 * points the message at the robot chat URI with the same fixed routing values. Fields a
 * constructor does not set keep the Java defaults of 0, false or null. The no-argument constructor
 * sets nothing, so chatRoomUri stays null and requestType stays 0 until assigned. clone gives a
 * field-by-field copy.
 */
package com.talletia.softda.sdk.ai.bean;

import android.text.TextUtils;

import com.talletia.softda.ai.AiMsgUtil;

import java.io.Serializable;

public class ItRobotMessageContent extends BaseMessage implements Serializable, Cloneable {
    public int requestType; // 广播：为1，请求知识库：为2， 请求知识库更多知识为3，请求知识超链接为5
    public String sessionId;
    public String account;   //自己账号
    public String queryContent; //问句
    /**
     * Stays null when the broadcast constructor receives a null or empty key.
     */
    public String originKey;
    /**
     * Among the constructors, only the broadcast sets recommendSize, only the knowledge-base
     * request sets maxSize, and only the more-results request sets page and type.
     */
    public int recommendSize;
    public int maxSize;
    public int page;
    public int type;
    public int originType;
    public int basicType;

    /** 广播请求，requestType为1
     * @param basicType 基本类型
     * @param originType 来源类型
     * @param queryContent 问句
     * @param recommendSize 推荐问句条数
     * @param originKey 为空时不设置
     */
    public ItRobotMessageContent(int basicType, int originType,
                                 String queryContent, int recommendSize,
                                 String originKey) {
        this.originType = originType;
        this.queryContent = queryContent;
        this.recommendSize = recommendSize;
        if (!TextUtils.isEmpty(originKey)) {
            this.originKey = originKey;
        }
        this.requestType = 1;
        this.basicType = basicType;
        // These seven routing assignments are repeated in all four request constructors, so a
        // change to any of them must be made in each one.
        this.chatRoomUri = AiMsgUtil.getItRobotChatUri();
        this.msgType = 31;
        this.messageAttributeMode = 0;
        this.chatRoomType = 5;
        this.chatRoomSubType = 0;
        this.isForward = false;
        this.direction = 0;

    }

    /** 请求知识库，requestType为2，basicType为1
     * @param queryContent 问句
     * @param maxSize 知识库最大条数
     */
    public ItRobotMessageContent(String queryContent, int maxSize) {
        this.queryContent = queryContent;
        this.maxSize = maxSize;
        this.requestType = 2;
        this.basicType = 1;
        this.chatRoomUri = AiMsgUtil.getItRobotChatUri();
        this.msgType = 31;
        this.messageAttributeMode = 0;
        this.chatRoomType = 5;
        this.chatRoomSubType = 0;
        this.isForward = false;
        this.direction = 0;
    }

    /** 请求知识库更多，requestType为3，basicType为1
     * @param type 类型
     * @param page 页码
     */
    public ItRobotMessageContent(int type, int page) {
        // Told apart from the knowledge-base constructor only by the first parameter being int
        // rather than String.
        this.type = type;
        this.page = page;
        this.requestType = 3;
        this.basicType = 1;
        this.chatRoomUri = AiMsgUtil.getItRobotChatUri();
        this.msgType = 31;
        this.messageAttributeMode = 0;
        this.chatRoomType = 5;
        this.chatRoomSubType = 0;
        this.isForward = false;
        this.direction = 0;
    }

    /** 文本发送，requestType为5，basicType为31
     * @param queryContent 用户输入的问句
     */
    public ItRobotMessageContent(String queryContent) {
        // Unlike the other requests, basicType here is 31, the same value as msgType.
        this.queryContent = queryContent;
        this.requestType = 5;
        this.basicType = 31;
        this.chatRoomUri = AiMsgUtil.getItRobotChatUri();
        this.msgType = 31;
        this.messageAttributeMode = 0;
        this.chatRoomType = 5;
        this.chatRoomSubType = 0;
        this.isForward = false;
        this.direction = 0;
    }

    public ItRobotMessageContent() { }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This works because the class implements Cloneable. The copy shares every reference field
        // with the original, and its Strings cannot change in place.
        return super.clone();
    }

    @Override
    public String toString() {
        return "ItRobotMessageContent{" +
                "requestType=" + requestType +
                ", sessionId='" + sessionId + '\'' +
                ", account='" + account + '\'' +
                ", queryContent='" + (queryContent == null ? "null" : queryContent.length()) + '\'' +
                ", originKey='" + originKey + '\'' +
                ", recommendSize=" + recommendSize +
                ", maxSize=" + maxSize +
                ", page=" + page +
                ", type=" + type +
                ", originType=" + originType +
                ", basicType=" + basicType +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", chatRoomType=" + chatRoomType +
                ", chatRoomSubType=" + chatRoomSubType +
                ", msgType=" + msgType +
                ", messageAttributeMode=" + messageAttributeMode +
                ", msgTime='" + msgTime + '\'' +
                ", isForward=" + isForward +
                ", senderName='" + senderName + '\'' +
                ", senderNameEn='" + senderNameEn + '\'' +
                ", senderUri='" + senderUri + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgStatus=" + msgStatus +
                ", mid=" + mid +
                ", direction=" + direction +
                '}';
    }
}
