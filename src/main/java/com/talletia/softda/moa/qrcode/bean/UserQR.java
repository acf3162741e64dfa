/*
 * Holds a user QR share payload, made of an action name and a UserQRInfo, and converts it to JSON
 * with Gson, using the field names actionName and actionInfo as keys.
 */
package com.talletia.softda.moa.qrcode.bean;

import com.google.gson.Gson;

/**
 * 二维码分享
 * 
 * 
 */
public class UserQR
{
    
    /**
     * action名
     */
    private String actionName;
    
    /**
     * actionInfo
     */
    private UserQRInfo actionInfo;
    
    public String getActionName()
    {
        return actionName;
    }
    
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }
    
    public UserQRInfo getActionInfo()
    {
        return actionInfo;
    }
    
    public void setActionInfo(UserQRInfo actionInfo)
    {
        this.actionInfo = actionInfo;
    }
    
    /**
     * Works on its argument, not on this object; it builds a new Gson on each call, and null
     * fields are omitted from the output.
     */
    public String getJsonStr(UserQR userQr)
    {
        Gson gson = new Gson();
        return gson.toJson(userQr);
    }
    
    @Override
    public String toString()
    {
        return "UserQR [actionName=" + actionName + ", actionInfo=" + actionInfo + "]";
    }
    
}
