/*
 * Carries one BaseMessage with a session URI for a message received again. Both values are set
 * only in the constructor.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

public class ReReceiveMsgEvent2 extends BaseMsgEvent {
    private BaseMessage message;
    public ReReceiveMsgEvent2(String sessionUri,BaseMessage message) {
        super(sessionUri);
        this.message=message;
    }

    public BaseMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The class label printed here omits the trailing 2 that is in the class name.
        return "ReReceiveMsgEvent{" +
                "sessionUri='" + sessionUri + '\'' +
                ", message=" + message +
                '}';
    }
}
