/*
 * Event pairing a session uri with one chat message; it only stores and returns them, and toString
 * prints both.
 */
package com.talletia.softda.moa.pubaccount.event;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.BaseMsgEvent;

public class DownLoadRealFileEvent extends BaseMsgEvent
{
    ImMessage msg;

    public DownLoadRealFileEvent(String sessionUri, ImMessage msg) {
        super(sessionUri);
        this.msg = msg;
    }

    public ImMessage getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "DownLoadRealFileEvent{" +
                "sessionUri=" + sessionUri +
                ", msg='" + msg +
                '}';
    }
}
