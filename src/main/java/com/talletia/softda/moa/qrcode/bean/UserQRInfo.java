package com.talletia.softda.moa.qrcode.bean;

/**
 * The actionInfo of a user's QR code (UserQR). Gson reads and writes the field names as the JSON
 * keys.
 */
public class UserQRInfo
{
    private String userUri;

    private String userName;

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
        return "UserQRInfo [userUri=" + userUri + ", userName=" + userName + "]";
    }
}
