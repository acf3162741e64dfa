/*
 * Wraps one CallConfManageNotifyPara in a public field that the constructor sets and any holder
 * may reassign.
 */
package com.talletia.softda.sdk_ucsp.event;

import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;

public class CallConfManageNotifyEvent
{
    public CallConfManageNotifyEvent(CallConfManageNotifyPara callConfManageNotifyPara)
    {
        this.callConfManageNotifyPara = callConfManageNotifyPara;
    }

    public CallConfManageNotifyPara callConfManageNotifyPara;

    /**
     * Prints null for the payload when none was given; otherwise it uses the payload's own
     * toString.
     */
    @Override
    public String toString()
    {
        return "CallConfManageNotifyEvent{" +
                "callConfManageNotifyPara=" + callConfManageNotifyPara +
                '}';
    }
}
