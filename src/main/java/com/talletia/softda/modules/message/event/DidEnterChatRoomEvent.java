/*
 * Result of entering a chat room with its first page of messages. The constructor sets the
 * boundary row id, unread count, message list and load flags. Request id, result code, last unread
 * bulletin row id and the trace-back flag are set afterwards through setters. Until then they stay
 * null, 0, 0 and false.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

public class DidEnterChatRoomEvent extends BaseMsgEvent
{
    private String reqId;
    
    private int resultCode;
    
    private int lastUnreadBulletinMsgRowId;
    
    private int boundaryMsgRowID;
    
    private int unreadNum;
    
    /**
     * Holds the loaded messages despite the name; kept as given, and may be null.
     */
    private List<ImMessage> delDatas;

    private boolean isFirstLoad;
    
    private boolean isEnd;
    
    /**
     * False unless setIsTrackBack(true) is called.
     */
    private boolean isTrackBack = false;


    public DidEnterChatRoomEvent(String sessionUri, int boundaryMsgRowID, int unreadNum, List<ImMessage> delDatas,
            boolean isFirstLoad, boolean isEnd)
    {
        super(sessionUri);
        this.boundaryMsgRowID = boundaryMsgRowID;
        this.unreadNum = unreadNum;
        this.delDatas = delDatas;
        this.isFirstLoad = isFirstLoad;
        this.isEnd = isEnd;
    }
    
    public int getResultCode()
    {
        return resultCode;
    }
    
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
    
    public String getReqId()
    {
        return reqId;
    }
    
    public void setReqId(String reqId)
    {
        this.reqId = reqId;
    }
    
    public int getLastUnreadBulletinMsgRowId()
    {
        return lastUnreadBulletinMsgRowId;
    }
    
    public void setLastUnreadBulletinMsgRowId(int lastUnreadBulletinMsgRowId)
    {
        this.lastUnreadBulletinMsgRowId = lastUnreadBulletinMsgRowId;
    }
    
    public int getBoundaryMsgRowID()
    {
        return boundaryMsgRowID;
    }
    
    public int getUnreadNum()
    {
        return unreadNum;
    }
    
    public List<ImMessage> getDelDatas()
    {
        return delDatas;
    }
    
    public boolean isFirstLoad()
    {
        return isFirstLoad;
    }
    
    public boolean isEnd()
    {
        return isEnd;
    }

    public void setIsTrackBack(boolean isTrack)
    {
        this.isTrackBack = isTrack;
    }

    public boolean getIsTrackBack()
    {
        return isTrackBack;
    }
    
    @Override
    public String toString()
    {
        // Prints the list size rather than its items, and "0" when the list is null;
        // lastUnreadBulletinMsgRowId and isTrackBack are left out.
        return "DidEnterChatRoomEvent{" + "reqId=" + reqId + ", resultCode=" + resultCode + ", boundaryMsgRowID="
                + boundaryMsgRowID + ", unreadNum=" + unreadNum + ", isFirstLoad=" + isFirstLoad + ", isEnd=" + isEnd + ", sessionUri='"
                + sessionUri + '\'' + ", delDatas.size=" + (delDatas == null ? "0" : delDatas.size()) + '}';
    }
}
