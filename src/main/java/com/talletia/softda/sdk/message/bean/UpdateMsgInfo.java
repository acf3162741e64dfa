/*
 * Carries the changed parts of one message, such as its shown content, translate status and read
 * status. toString prints only msgId, contentForShow and translateStatus.
 */
package com.talletia.softda.sdk.message.bean;

public class UpdateMsgInfo {
    public String msgId;
    public String subMsgId;
    public String content;
    public String contentForShow;
    public int translateStatus;
    public int readStatus;

    @Override
    public String toString()
    {
        return "UpdateMsgInfo{" + "msgId='" + msgId + '\'' + ", contentForShow='" + contentForShow + '\'' +
                ", translateStatus='" + translateStatus + '\'' + '}';
    }
}
