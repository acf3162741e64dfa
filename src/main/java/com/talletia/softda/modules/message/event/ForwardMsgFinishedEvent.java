/*
 * Pairs a HashSet of uri strings, which holds each uri at most once, with a list of ImMessage
 * objects. The constructor stores both references as passed, and the getters return them without
 * copying.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.HashSet;
import java.util.List;

public class ForwardMsgFinishedEvent {
    HashSet<String> uriList;
    List<ImMessage> sendDataList;

    public ForwardMsgFinishedEvent(HashSet<String> uriList, List<ImMessage> sendDataList)
    {
        this.uriList = uriList;
        this.sendDataList = sendDataList;
    }

    public HashSet<String> getUriList() {
        return uriList;
    }

    public  List<ImMessage>  getSendDataList() {
        return sendDataList;
    }

}
