/*
 * Carries an arriving robot message with the session URI that BaseMsgEvent holds, plus an optional
 * request id. The message is fixed at construction, while the request id is attached afterwards
 * through setReqId.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

/**
 * 收到机器人发过来的消息事件
 */
public class RobotMsgArrivedEvent extends BaseMsgEvent {
    private BaseMessage message;
    /**
     * The constructor does not set this, so it stays null until setReqId is called, and it can be
     * overwritten at any time.
     */
    private String reqId;

    public RobotMsgArrivedEvent(String sessionUri, BaseMessage msg) {
        super(sessionUri);
        this.message = msg;
    }

    /**
     * 获取BaseMessage
     * @return BaseMessage
     */
    public BaseMessage getMessage() {
        return message;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public String toString() {
        // The request id appears first, so a null request id prints as 'null' in quotes.
        return "RobotMsgArrivedEvent{" +
                " reqId='" + reqId + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                ", baseMessage=" + message +
                '}';
    }
}
