package com.talletia.softda.sdk.monitor.bean;

/**
 * One received message handed to MonitorManager.receiveMsgs: sdkMsgType picks the record's trace
 * type, reqId is the download request's id.
 */
public class ReceiveMsgMonitorParams
{
    public String chatName;
    public String chatType;
    public String chatUri;
    public String msgId;
    public String reqId;
    public int sdkMsgType;

    @Override
    public String toString() {
        return "ReceiveMsgMonitorParams{" +
                "chatName='" + chatName + '\'' +
                ", chatType='" + chatType + '\'' +
                ", chatUri='" + chatUri + '\'' +
                ", msgId='" + msgId + '\'' +
                ", reqId='" + reqId + '\'' +
                ", sdkMsgType=" + sdkMsgType +
                '}';
    }
}
