/*
 * Holds the parameters of a top-message operation: target message and room, operator, message type
 * and content, and the user's own names.
 */
package com.talletia.softda.sdk.message.bean;

public class OperateTopMsgParam
{
    public String msgId;
    public String chatRoomUri;
    public String operatorUri;
    public String operatorName;
    public String operatorNameEn;
    public int msgType;
    public String content;
    public String subContent;
    public String myName;
    public String myNameEn;
}
