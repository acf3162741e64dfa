/*
 * Holds a session uri and a list of image messages, and can return the list either as stored or
 * reversed.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 获取图片消息事件
 */

public class LoadImgMsgsFinishedEvent {
    String sessionUri;

    private List<ImMessage> imgMsgList;

    public LoadImgMsgsFinishedEvent(String sessionUri, List<ImMessage> imgMsgs){
        this.sessionUri = sessionUri;
        this.imgMsgList = imgMsgs;
    }

    /**
     * Returns the stored list reference itself, so callers see and share any changes made to it.
     */
    public List<ImMessage> getImgMsgList(){
        return imgMsgList;
    }

    public String getSessionUri() {
        return sessionUri;
    }

    /**
     * 将升序排列的图片消息列表重新改为降序列表
     */
    public List<ImMessage> getDescImgMsgList() {
        // Fills a fresh ArrayList from index size-1 down to 0. For example, [m1, m2, m3] becomes
        // [m3, m2, m1]. A null stored list returns null rather than an empty list, and the
        // original is never reordered.
        List<ImMessage> descImgMsgList = null;
        if (imgMsgList!= null) {
            descImgMsgList = new ArrayList<>();
            for (int i = imgMsgList.size(); i > 0; i-- ) {
                descImgMsgList.add(imgMsgList.get(i - 1));
            }
        }

        return descImgMsgList;
    }

    @Override
    public String toString() {
        return "LoadImgMsgsFinishedEvent{" +
                "sessionUri='" + sessionUri + '\'' +
                ", imgMsgList.size()=" + (imgMsgList == null ? 0 : imgMsgList.size()) +
                '}';
    }
}
