/*
 * Carries translated or transcribed messages with a success flag; the constructor sets msgs,
 * success and eventType, while reqId comes later through setReqId.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

/**
 * Translated (eventType 1) or audio-to-text (eventType 2) messages arrived.
 */
public class UpdataTranslateMessageEvent
{
    private List<ImMessage> msgs;
    private boolean success;
    public int eventType;
    /**
     * Public and not set by the constructor, so it stays 0 unless a sender assigns it directly.
     */
    public int resultCode;
    private String reqId;

    public UpdataTranslateMessageEvent(List<ImMessage> msgs, boolean success, int eventType)
    {
        this.msgs = msgs;
        this.success = success;
        this.eventType = eventType;
    }

    public List<ImMessage> getMsgs()
    {
        return msgs;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getReqId()
    {
        return reqId;
    }

    public void setReqId(String reqId)
    {
        this.reqId = reqId;
    }
}
