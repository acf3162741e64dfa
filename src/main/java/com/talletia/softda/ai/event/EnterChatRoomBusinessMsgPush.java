/*
 * Carries a batch of BaseMessage objects, a request id and a session URI when a chat room is
 * entered. The two own fields are package-private, and only the list has a getter.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

import java.util.List;

public class EnterChatRoomBusinessMsgPush extends BaseMsgEvent {
    /**
     * There is no getter, so outside this package reqId shows up only in toString.
     */
    String reqId;
    List<BaseMessage> msgList;

    public EnterChatRoomBusinessMsgPush(String sessionUri, String reqId, List<BaseMessage> msgList) {
        super(sessionUri);
        this.reqId = reqId;
        // The list is stored by reference, so getMsgList returns the very list the caller passed
        // in, including any later changes to it.
        this.msgList = msgList;
    }

    public List<BaseMessage> getMsgList() {
        return msgList;
    }

    @Override
    public String toString() {
        return "EnterChatRoomBusinessMsgPush{" +
                "reqId='" + reqId + '\'' +
                ", messageList=" + msgList +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
