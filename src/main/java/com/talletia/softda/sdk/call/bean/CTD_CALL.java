/*
 * Public-field bean for call data carried inside CallBindNotify; with no defaults, chPhone starts
 * as null and the ints as zero.
 */
package com.talletia.softda.sdk.call.bean;

public class CTD_CALL implements Cloneable
{
    public String chPhone;

    public int	  iResult;

    public int	  iCallId;

    public int iCallType;

    @Override
    public String toString()
    {
        return "[" +
                "chPhone : " + chPhone+
                ", iResult : " + iResult+
                ", iCallId : " + iCallId+
                ", iCallType : " + iCallType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
