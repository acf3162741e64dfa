/*
 * Carries a whole BaseMessage plus a session URI for an open-link action. There is no separate URL
 * field; whatever link is involved stays inside the message.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

public class OpenLinkUrlEvent extends BaseMsgEvent {
    private BaseMessage msg;

    public OpenLinkUrlEvent(String sessionUri, BaseMessage msg) {
        super(sessionUri);
        this.msg = msg;
    }

    /**
     * Returns the same message object that was passed to the constructor.
     */
    public BaseMessage getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "OpenLinkUrlEvent{" +
                "msg=" + msg +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
