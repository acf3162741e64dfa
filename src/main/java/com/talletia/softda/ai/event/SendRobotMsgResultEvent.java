/*
 * Reports the outcome of sending a message. It holds the message, an integer result code and the
 * session URI that BaseMsgEvent holds. All three values are set in the constructor and never
 * change afterwards.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

/**
 * 发送消息结果事件
 */
public class SendRobotMsgResultEvent  extends BaseMsgEvent{
    private BaseMessage message;
    /**
     * Stored exactly as given; this class assigns no meaning to any particular code value.
     */
    private int resultCode;

    public SendRobotMsgResultEvent(String sessionUri, BaseMessage msg, int resultCode) {
        super(sessionUri);
        this.message = msg;
        this.resultCode = resultCode;
    }

    @Override
    public String getSessionUri() {
        // Only delegates to the superclass, so overriding it does not change which URI is
        // returned.
        return super.getSessionUri();
    }


    public BaseMessage getMessage() {
        return message;
    }

    /**
     * 发送结果码
     * @return  结果码
     */
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // The message is printed under the label robotMsg, even though its field is named message.
        return "SendRobotMsgResultEvent{" +
                "robotMsg=" + message +
                ", resultCode=" + resultCode +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
