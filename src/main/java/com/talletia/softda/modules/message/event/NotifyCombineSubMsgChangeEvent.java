/*
 * Extends BaseMsgEvent to report a change to one sub-message of a parent message. It also carries
 * an int type code, whose values this class does not define.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * @desc 子消息变更通知事件
 */

public class NotifyCombineSubMsgChangeEvent extends BaseMsgEvent{

    private ImMessage subMsg;
    private ImMessage parentMsg;
    private int type;

    public NotifyCombineSubMsgChangeEvent(String sessionUri, ImMessage parentMsg, ImMessage subMsg, int type) {
        super(sessionUri);
        this.subMsg = subMsg;
        this.parentMsg = parentMsg;
        this.type = type;
    }

    public ImMessage getSubMsg() {
        return subMsg;
    }

    public ImMessage getParentMsg() {
        return parentMsg;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Reads messageId directly from both messages, so parentMsg and subMsg must be non-null
        // whenever the event is printed.
        return "NotifyCombineSubMsgChangeEvent{" +
                "parentMsgId='" + parentMsg.messageId +
                ", subMsgId=" + subMsg.messageId +
                ", sessionUri=" + sessionUri +
                ", type=" + type +
                ", subMsg=" + subMsg +
                '}';
    }
}
