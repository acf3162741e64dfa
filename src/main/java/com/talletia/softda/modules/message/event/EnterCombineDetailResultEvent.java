/*
 * Holds a CombineMsg together with a list of ImMessage objects. The constructor sets both, and
 * there are no setters, so the getters return the same references that were passed in.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.sdk.message.bean.CombineMsg;

import java.util.List;

public class EnterCombineDetailResultEvent {

    private CombineMsg combineMsg;
    private List<ImMessage> msgList;

    public EnterCombineDetailResultEvent(CombineMsg combineMsg, List<ImMessage> msgList) {
        this.combineMsg = combineMsg;
        this.msgList = msgList;
    }

    public CombineMsg getCombineMsg() {
        return combineMsg;
    }

    public List<ImMessage> getMsgList() {
        return msgList;
    }

    @Override
    public String toString() {
        // Prints only the list's size, not its elements, and writes "null" for a missing field
        // instead of throwing.
        return "EnterCombineDetailResultEvent{" +
                "combineMsg=" + (combineMsg == null ? "null" : combineMsg.toString()) +
                ", msgList.size()=" + (msgList == null ? "null" : msgList.size()) +
                '}';
    }
}
