/*
 * Carries a sent BaseMessage together with a session URI. The URI is handed to BaseMsgEvent and
 * read back from its inherited sessionUri field.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

public class AfterSendMessageSessionEvent extends BaseMsgEvent {
    private BaseMessage msg;

    public AfterSendMessageSessionEvent(String sessionUri, BaseMessage msg) {
        // The superclass holds the session URI, and toString reads it through the inherited field.
        super(sessionUri);
        this.msg = msg;
    }


    public BaseMessage getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "AfterSendMessageEvent{" +
                "msg=" + msg +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
