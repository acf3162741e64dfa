/*
 * Mutable holder for one message that matched a search. It carries the conversation's type and
 * uri, the sender's id, uri and name, and the hit message's content, id, row id and send time.
 * Each setter stores its argument as given and each getter returns it; nothing checks formats or
 * links the fields to each other.
 */
package cn.com.talletia.router.message.bean;

public class DetailMsg {
    //会话类型
    private int chatType;

    //会话uri
    private String chatUri;

    //发送消息者id
    private String sendId;

    //发送消息者uri
    private String sendUri;

    //发送消息者名称
    private String sendName;

    //命中消息内容
    private String msgContent;

    //命中消息id
    private String msgId;

    //命中消息序列号
    private int msgRowId;

    //命中消息发送时间
    private String msgTime;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatUri() {
        return chatUri;
    }

    public void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendUri() {
        return sendUri;
    }

    public void setSendUri(String sendUri) {
        this.sendUri = sendUri;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * The row id is an int kept apart from the String message id, and it stays 0 until set.
     */
    public int getMsgRowId() {
        return msgRowId;
    }

    public void setMsgRowId(int msgRowId) {
        this.msgRowId = msgRowId;
    }

    /**
     * The send time is kept as a String in whatever form the setter received; nothing here parses
     * or checks it.
     */
    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    @Override
    public String toString() {
        // Leaves out sendUri and msgContent, so strings built from this object carry no message
        // text.
        return "DetailMsg{" +
                "chatType=" + chatType +
                ", chatUri='" + chatUri + '\'' +
                ", sendId='" + sendId + '\'' +
                ", sendName='" + sendName + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgRowId=" + msgRowId +
                ", msgTime='" + msgTime + '\'' +
                '}';
    }
}
