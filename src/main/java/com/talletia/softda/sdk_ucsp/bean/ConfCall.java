/*
 * Holds the parameters for a conference call: chat type, conference type, the invited URIs stored
 * as a single string, and the conference phone number. Each field has a plain getter and setter
 * that do no checking. toString lists all four fields for logging.
 */
package com.talletia.softda.sdk_ucsp.bean;

public class ConfCall
{
    /**聊天类型*/
    private int chatType;

    /** 会议类型 */
    private int confType;

    /**邀请的人*/
    private String inviteUris;

    /**会议电话号码*/
    private String confCallNum;


    public int getConfType()
    {
        return confType;
    }

    public void setConfType(int confType)
    {
        this.confType = confType;
    }

    public int getChatType()
    {
        return chatType;
    }

    public void setChatType(int chatType)
    {
        this.chatType = chatType;
    }

    public String getInviteUris()
    {
        return inviteUris;
    }

    public void setInviteUris(String inviteUris)
    {
        this.inviteUris = inviteUris;
    }

    public String getConfCallNum()
    {
        return confCallNum;
    }

    public void setConfCallNum(String confCallNum)
    {
        this.confCallNum = confCallNum;
    }

    @Override
    public String toString()
    {
        return "ConfCall{" + "chatType=" + chatType + ", confType=" + confType + ", inviteUris='" + inviteUris + '\''
                + ", confCallNum='" + confCallNum + '\'' + '}';
    }
}
