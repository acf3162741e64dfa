/*
 * Pairs a sent BaseMessage with a request id. There are no setters, so both values are fixed when
 * the event is created.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.sdk.ai.bean.BaseMessage;

public class AfterSendMessageEvent2 {
    private BaseMessage msg;
    private String reqId;

    /**
     * The request id comes first here, while the fields declare the message first.
     */
    public AfterSendMessageEvent2(String requestId, BaseMessage msg) {
        this.msg = msg;
        this.reqId = requestId;
    }


    public BaseMessage getMessage() {
        return msg;
    }

    public String getReqId() {
        return reqId;
    }

    @Override
    public String toString() {
        // Prints only the message, not the request id.
        return "AfterSendMessageEvent{" +
                "msg=" + msg +
                '}';
    }
}
