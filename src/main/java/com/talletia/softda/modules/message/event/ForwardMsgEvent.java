/*
 * Extends BaseMsgEvent, which receives the session uri, and adds a message id and a
 * String-to-String map of receivers. The map reference is stored as passed, so later changes by
 * the caller show through getReceiveUserMap().
 */
package com.talletia.softda.modules.message.event;

import java.util.Map;

public class ForwardMsgEvent extends BaseMsgEvent {

    String msgId;
    Map<String,String> receiveUserMap;

    public ForwardMsgEvent(String sessionUri, String msgId,   Map<String,String> receiveUserMap) {
        super(sessionUri);
        this.msgId = msgId;
        this.receiveUserMap = receiveUserMap;
    }

    public String getMsgId() {
        return msgId;
    }

    public Map<String,String> getReceiveUserMap() {
        return receiveUserMap;
    }




}
