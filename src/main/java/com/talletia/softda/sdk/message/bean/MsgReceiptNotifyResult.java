package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

/**
 * A read-receipt notify of the engine (JniCallback.onMessageReceiptMattersNotify).
 * msgReceiptNotifyType: 0 a group message's read state, 1 the reply to a read-detail query,
 * 2 read receipts. readList and unreadList are the readers' uris joined by ','.
 */
public class MsgReceiptNotifyResult
{
    public int msgReceiptNotifyType = -1;

    public String reqId;

    public int resultCode = -1;

    /** 查询已读详情的消息ID */
    public String queryMsgID;

    public String readList;

    public String unreadList;

    public ArrayList<Msg> msgList;

    @Override
    public String toString()
    {
        return "MsgReceiptNotifyResult{" + "msgReceiptNotifyType=" + msgReceiptNotifyType + ", reqId='" + reqId + '\''
                + ", resultCode=" + resultCode + ", queryMsgID='" + queryMsgID + '\''
                + ", msgList.size=" + (null == msgList ? "0" : msgList.size()) + '}';
    }
}
