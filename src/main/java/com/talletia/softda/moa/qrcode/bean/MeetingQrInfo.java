/*
 * Carries the call ID, conference number and conference ID that MeetingQr nests under actionInfo;
 * Gson writes them as callID, confNum and confID and skips any that are null.
 */
package com.talletia.softda.moa.qrcode.bean;

public class MeetingQrInfo
{
    private String callID;
    
    private String confNum;
    
    private String confID;
    
    public String getCallID()
    {
        return callID;
    }
    
    public void setCallID(String callID)
    {
        this.callID = callID;
    }
    
    public String getConfNum()
    {
        return confNum;
    }
    
    public void setConfNum(String confNum)
    {
        this.confNum = confNum;
    }
    
    public String getConfID()
    {
        return confID;
    }
    
    public void setConfID(String confID)
    {
        this.confID = confID;
    }
    
    @Override
    public String toString()
    {
        // Each value is wrapped in single quotes, so a null field prints as callID='null'.
        return "MeetingQrInfo{" + "callID='" + callID + '\'' + ", confNum='" + confNum + '\'' + ", confID='" + confID + '\'' + '}';
    }
}
