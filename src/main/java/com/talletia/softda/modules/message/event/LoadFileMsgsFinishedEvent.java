/*
 * Holds a session uri and a list of file messages, and can return the list either in its stored
 * order or as a reversed copy.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 获取文件消息事件
 */

public class LoadFileMsgsFinishedEvent {
    String sessionUri;

    private List<ImMessage> fileMsgList;

    public LoadFileMsgsFinishedEvent(String sessionUri, List<ImMessage> fileMsgs){
        this.sessionUri = sessionUri;
        this.fileMsgList = fileMsgs;
    }

    /**
     * Returns the stored file message list itself, not a copy, in its original order.
     */
    public List<ImMessage> getImgMsgList(){
        return fileMsgList;
    }

    public String getSessionUri() {
        return sessionUri;
    }

    /**
     * 将升序排列的文件消息列表重新改为降序列表
     */
    public List<ImMessage> getDescImgMsgList() {
        // Builds a new list by walking the stored one from the last index down to 0, so [a, b, c]
        // becomes [c, b, a]. An empty list gives an empty list, a null list gives null, and the
        // stored list is left unchanged.
        List<ImMessage> descMsgList = null;
        if (fileMsgList != null) {
            descMsgList = new ArrayList<>();
            for (int i = fileMsgList.size(); i > 0; i-- ) {
                descMsgList.add(fileMsgList.get(i - 1));
            }
        }

        return descMsgList;
    }

    @Override
    public String toString() {
        return "LoadFileMsgsFinishedEvent{" +
                "sessionUri='" + sessionUri + '\'' +
                ", fileMsgList.size()=" + (fileMsgList == null ? 0 : fileMsgList.size()) +
                '}';
    }
}
