/*
 * Mutable holder for one conversation's summary in a message search. It carries the conversation's
 * type, uri and display name, the number of query hits, and the content, id and row id of its last
 * message. Each setter stores its argument as given and each getter returns it unchanged; fields
 * start at null or 0, and nothing validates them or ties them together.
 */
package cn.com.talletia.router.message.bean;

public class ConvergedMsg {
    //会话类型
    private int chatType;

    //会话uri
    private String chatUri;

    //会话名称
    private String chatSessionName;

    //查询命中数
    private int queryHitNum;

    //最后一次消息内容
    private String lastMsgContent;

    //最后一次消息ID
    private String lastMsgId;

    //最后一次消息序列号
    private int lastMsgRowId;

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


    public String getChatSessionName() {
        return chatSessionName;
    }

    public void setChatSessionName(String chatSessionName) {
        this.chatSessionName = chatSessionName;
    }

    /**
     * Hit count for the query within this conversation; it stays 0 until set.
     */
    public int getQueryHitNum() {
        return queryHitNum;
    }

    public void setQueryHitNum(int queryHitNum) {
        this.queryHitNum = queryHitNum;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    /**
     * The row id is an int kept apart from the String message id, so both must be set to identify
     * the last message fully.
     */
    public int getLastMsgRowId() {
        return lastMsgRowId;
    }

    public void setLastMsgRowId(int lastMsgRowId) {
        this.lastMsgRowId = lastMsgRowId;
    }

    @Override
    public String toString() {
        // Prints every field except lastMsgContent, so log output from toString carries no message
        // text; null strings print as null inside the quotes.
        return "ConvergedMsg{" +
                "chatType=" + chatType +
                ", chatUri='" + chatUri + '\'' +
                ", chatSessionName='" + chatSessionName + '\'' +
                ", queryHitNum=" + queryHitNum +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", lastMsgRowId=" + lastMsgRowId +
                '}';
    }
}
