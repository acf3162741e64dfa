/*
 * Event carrying the outcome of a group bulletin check: the request id, a result code and the
 * group info, with the session URI held by the base message event.
 */
package com.talletia.softda.sdk_groupmodule.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.group.bean.GroupInfo;

public class CheckBulletinCallBackEvent extends BaseMsgEvent {
    String reqId;
    int resultCode;
    GroupInfo groupInfo;

    /**
     * The session URI is passed to the base event. No getter exposes reqId, and within this class
     * only toString reads it.
     */
    public CheckBulletinCallBackEvent(String reqId, String sessionUri, int resultCode, GroupInfo groupInfo) {
        super(sessionUri);
        this.reqId = reqId;
        this.resultCode = resultCode;
        this.groupInfo = groupInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public String toString() {
        return "CheckBulletinCallBackEvent{" +
                "reqId='" + reqId + '\'' +
                ", resultCode=" + resultCode +
                ", groupInfo=" + groupInfo +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
