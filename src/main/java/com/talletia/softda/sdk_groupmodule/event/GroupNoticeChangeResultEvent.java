/*
 * Event reporting the result of a group notice change. It carries the request id, success flag,
 * result code and group info fixed at construction, plus a notify flag that callers may set
 * afterwards.
 */
package com.talletia.softda.sdk_groupmodule.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.group.bean.GroupInfo;

public class GroupNoticeChangeResultEvent extends BaseMsgEvent {
    boolean isCheck=false;
    boolean notify=false;
    GroupInfo groupInfo;
    boolean success;
    int resultCode;
    String reqId;

    /**
     * sessionUri is passed to the base event, which holds it, and toString reads it from there.
     */
    public GroupNoticeChangeResultEvent(String reqId,String sessionUri,boolean success,int resultCode,GroupInfo groupInfo)
    {
        super(sessionUri);
        this.groupInfo = groupInfo;
        this.success = success;
        this.resultCode = resultCode;
        this.reqId = reqId;
    }

    /**
     * notify is the only field here with a setter, so it is the one value callers change after
     * construction; it stays false if never set.
     */
    public void setNotify(boolean notify){
        this.notify=notify;
    }

    public String getReqId() {
        return reqId;
    }

    public boolean isNotify() {
        return notify;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "GroupNoticeChangeResultEvent{" +
                " reqId='" + reqId + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                ", resultCode=" + resultCode +
                ", isCheck=" + isCheck +
                ", isNotify=" + notify +
                ", groupInfo=" + groupInfo +
                '}';
    }
}
