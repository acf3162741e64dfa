package com.talletia.softda.moa.qrcode.bean;

/**
 * The actionInfo of a group QR code (GroupQR): the group, and the member who shares it. Gson reads
 * and writes the field names as the JSON keys.
 */
public class GroupQRInfo
{
    private String groupUri;

    private String userUri;

    private String userName;

    public String getGroupUri()
    {
        return groupUri;
    }

    public void setGroupUri(String groupUri)
    {
        this.groupUri = groupUri;
    }

    public String getUserUri()
    {
        return userUri;
    }

    public void setUserUri(String userUri)
    {
        this.userUri = userUri;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @Override
    public String toString()
    {
        return "GroupQRInfo [groupUri=" + groupUri + ", userUri=" + userUri + ", userName="
            + userName + "]";
    }
}
