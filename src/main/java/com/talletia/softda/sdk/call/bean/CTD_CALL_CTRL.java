/*
 * Public-field bean for call-control data carried inside CallBindNotify; its fields start as null
 * or zero.
 */
package com.talletia.softda.sdk.call.bean;

public class CTD_CALL_CTRL implements Cloneable
{
    public String chPhone;


    public int	  iMemberId;

    public String chForwardPhone;

    public long lCtrlType;

    public int	  iResult;

    public int	iCallId;

    @Override
    public String toString()
    {
        // chPhone and chForwardPhone are left out of this string.
        return "[" +
                "iMemberId : " + iMemberId+
                ", iResult : " + iResult+
                ", iCallId : " + iCallId+
                ", lCtrlType : " + lCtrlType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
