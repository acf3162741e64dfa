/*
 * Wraps one RobotMsg together with the session URI that BaseMsgEvent holds. It declares no
 * toString of its own.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.RobotMsg;

public class RobotMsgEvent extends BaseMsgEvent {
    private RobotMsg robotMsg;

    public RobotMsgEvent(String sessionUri, RobotMsg robotMsg) {
        super(sessionUri);
        // The RobotMsg is set only here and returned unchanged by getRobotMsg.
        this.robotMsg = robotMsg;
    }

    public RobotMsg getRobotMsg() {
        return robotMsg;
    }

}
