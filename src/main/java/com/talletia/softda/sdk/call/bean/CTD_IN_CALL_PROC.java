/*
 * Public-field bean for incoming-call handling data carried inside CallBindNotify; its fields
 * start as null or zero.
 */
package com.talletia.softda.sdk.call.bean;

public class CTD_IN_CALL_PROC implements Cloneable
{
    public int	  iCallId;

    public String chPhone;

    public long lProcType;

    public String  chForwardPhone;

    public int iAnswerModal;

    public int iMemberId;

    @Override
    public String toString()
    {
        // chForwardPhone is not included in this output.
        return "[" +
                "iCallId : " + iCallId+
                ", chPhone : " + chPhone+
                ", lProcType : " + lProcType+
                ", iAnswerModal : " + iAnswerModal+
                ", iMemberId : " + iMemberId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
