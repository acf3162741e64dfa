/*
 * Pairs an action name with a MeetingQrInfo of call and conference identifiers and renders the
 * pair as JSON through Gson, with keys actionName and actionInfo.
 */
package com.talletia.softda.moa.qrcode.bean;

import com.google.gson.Gson;

public class MeetingQr
{
    private String actionName;
    private MeetingQrInfo actionInfo;
    
    public String getActionName()
    {
        return actionName;
    }
    
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }
    
    public MeetingQrInfo getActionInfo()
    {
        return actionInfo;
    }
    
    public void setActionInfo(MeetingQrInfo actionInfo)
    {
        this.actionInfo = actionInfo;
    }
    
    /**
     * Serializes the passed object, not this one, so callers must supply the instance; by default
     * Gson leaves out null fields.
     */
    public String getJsonStr(MeetingQr meetQr)
    {
        Gson gson = new Gson();
        return gson.toJson(meetQr);
    }
    
    @Override
    public String toString()
    {
        return "MeetingQr [actionName=" + actionName + ", actionInfo=" + actionInfo + "]";
    }
    
}
