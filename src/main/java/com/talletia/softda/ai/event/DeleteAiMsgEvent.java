/*
 * Carries only a message id, which says which AI message to delete. The id is stored without any
 * null or empty check.
 */
package com.talletia.softda.ai.event;

public class DeleteAiMsgEvent {
    private String msgId;

    public DeleteAiMsgEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DeleteAiMsgEvent{" +
                "msgId='" + msgId + '\'' +
                '}';
    }
}
