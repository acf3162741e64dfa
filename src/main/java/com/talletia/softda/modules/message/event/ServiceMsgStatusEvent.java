package com.talletia.softda.modules.message.event;

/**
 * The last message of the service (robot) chat, shown in the session list.
 */
public class ServiceMsgStatusEvent
{
    private String msgId;
    private long showTime;

    public ServiceMsgStatusEvent(String msgId, long showTime)
    {
        this.msgId = msgId;
        this.showTime = showTime;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public long getShowTime()
    {
        return showTime;
    }
}
