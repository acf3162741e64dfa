/*
 * Describes a pinned message in a group chat: its ID and content, who pinned it and when, its
 * type, direction and media type, and the group URI. It has no behaviour beyond toString.
 */
package com.talletia.softda.sdk.message.bean;

public class ChatTopMsg {

    /**
     * 消息Id
     */
    public String msgId;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 消息置顶操作人URI
     */
    public String operatorUri;

    /**
     * 消息置顶操作人名称
     */
    public String operatorName;

    /**
     * 消息置顶操作人名称英文
     */
    public String operatorNameEn;

    /**
     * 消息操作时间
     */
    public String operateTime;

    /**
     * 消息类型，参考MessageType 0x00000001：文本消息 0x00000002：电子名片消息 0x00000006：文件传输消息 0x00000008：位置消息 0x00000017：合并转发消息 0x00000022：多媒体信息
     */
    public int msgType;

    /**
     * 	消息方向 0 接受 1 发送
     */
    public int msgDirection;

    /**
     * 媒体类型，用来标识转发的消息类型，文本消息 1，图片消息 5，视频消息 6，位置消息 7，语音消息 8，文件消息 9 名片消息 10
     */
    public int mediaType;

    /**
     * 群的URI
     */
    public String chatRoomUri;

    @Override
    public String toString() {
        // Output covers msgId through msgDirection in declaration order. Searching logs for the
        // group URI or media type of a pinned message therefore finds nothing here.
        return "ChatTopMsg{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", operatorUri='" + operatorUri + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", OperatorNameEn='" + operatorNameEn + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", msgType=" + msgType +
                ", msgDirection=" + msgDirection +
                '}';
    }
}
