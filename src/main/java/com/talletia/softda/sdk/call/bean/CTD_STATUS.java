/*
 * Bean for a call status report carried inside CallBindNotify: call ID, phone, status text and
 * member ID. Its fields start as empty strings and zero rather than null, so a new instance prints
 * no "null" values.
 */
package com.talletia.softda.sdk.call.bean;

public class CTD_STATUS implements Cloneable
{
    public int	  iCallId = 0;                     /*status携带的call的ID*/
    public String  chPhone = "";                   /*status携带的电话号码*/
    public String  chStatus = "";                 /*当前的call的状态*/
    public int	  iMemberId = 0;                   /*status携带的memberId*/

    @Override
    public String toString()
    {
        return "[" +
                "iCallId : " + iCallId+
                ", chPhone : " + chPhone+
                ", chStatus : " + chStatus+
                ", iMemberId : " + iMemberId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
