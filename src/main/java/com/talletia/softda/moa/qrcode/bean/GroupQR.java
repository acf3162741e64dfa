/*
 * Holds a group QR share payload, made of an action name and a GroupQRInfo, and turns it into JSON
 * with Gson. The JSON keys are the field names actionName and actionInfo, with the info object
 * nested under actionInfo.
 */
package com.talletia.softda.moa.qrcode.bean;

import com.google.gson.Gson;

/**
 * 二维码分享
 * 
 * 
 */
public class GroupQR
{
    
    /**
     * action名
     */
    private String actionName;
    
    /**
     * actionInfo
     */
    private GroupQRInfo actionInfo;
    
    public String getActionName()
    {
        return actionName;
    }
    
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }
    
    public GroupQRInfo getActionInfo()
    {
        return actionInfo;
    }
    
    public void setActionInfo(GroupQRInfo actionInfo)
    {
        this.actionInfo = actionInfo;
    }
    
    /**
     * Static, so it can serialize any instance passed in; a null argument gives the JSON text
     * null.
     */
    public static String getJson(GroupQR grobj)
    {
        Gson gson = new Gson();
        return gson.toJson(grobj);
    }
    
    @Override
    public String toString()
    {
        return "GroupQR [actionName=" + actionName + ", actionInfo=" + actionInfo + "]";
    }
    
}
