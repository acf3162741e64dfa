package com.talletia.softda.modules.message.event;

/**
 * Refresh the link-lost state shown for the request reqId.
 */
public class UpdataLinkLostEvent
{
    public String reqId;

    public UpdataLinkLostEvent(String reqId)
    {
        this.reqId = reqId;
    }
}
