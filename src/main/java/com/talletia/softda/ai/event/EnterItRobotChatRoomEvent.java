package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;

import java.util.List;

/**
 * Describes a chat room entry: loaded messages, unread count, boundary row id, and whether more
 * messages remain.
 */
public class EnterItRobotChatRoomEvent extends BaseMsgEvent {

   private List<BaseMessage> msgList;
   private int unreadCount;
   private int boundaryMsgRowId;
   private boolean first;
   private boolean isFirst;
   private boolean hasMore;

    /**
     * The last argument is stored as hasMore.
     */
    public EnterItRobotChatRoomEvent(String sessionUri,  boolean isFirst,int unreadCount,int boundaryMsgRowId,List<BaseMessage> msgList,boolean has) {
        super(sessionUri);
        this.msgList = msgList;
        this.unreadCount = unreadCount;
        this.boundaryMsgRowId = boundaryMsgRowId;
        this.isFirst=isFirst;
        this.hasMore=has;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }


    public List<BaseMessage> getMsgList() {
        return msgList;
    }


    public int getBoundaryMsgRowId() {
        return boundaryMsgRowId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isFirst() {
        return isFirst;
    }


    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "EnterItRobotChatRoomEvent{" +
                "sessionUri=" + sessionUri +
                ",isFirst=" + isFirst  +
                ",unreadCount=" + unreadCount +
                ",boundaryMsgRowID=" + boundaryMsgRowId +
                ",msgList.size=" + (msgList==null?"null":msgList.size()) +
                '}';
    }

}
