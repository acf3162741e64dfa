package com.talletia.softda.sdk.call.bean;

/**
 * The parameters of a conference message handed to the engine (CallManager.sendMeetingMsg,
 * JniNative.jniSendMeetingMsg).
 */
public class SendMeetingMsgPara {

    @Override
    public String toString() {
        return "SendMeetingMsgPara{}";
    }
}
