/*
 * Carries conference login data: a request ID, a login URI, the isServerMediaEncry flag, and a
 * CallServerInfo. The fields are package-private, so other classes in this package can set them
 * directly as well as through the setters, and none of the setters checks its value.
 */
package com.talletia.softda.sdk_ucsp.bean;

import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;

public class ConfLoginInfo
{
    String loginReqId;
    String loginUri;
    boolean isServerMediaEncry;

    CallServerInfo callServerInfo;

    public String getLoginReqId()
    {
        return loginReqId;
    }

    public void setLoginReqId(String loginReqId)
    {
        this.loginReqId = loginReqId;
    }

    public String getLoginUri()
    {
        return loginUri;
    }

    public void setLoginUri(String loginUri)
    {
        this.loginUri = loginUri;
    }

    public boolean isServerMediaEncry()
    {
        return isServerMediaEncry;
    }

    public void setServerMediaEncry(boolean serverMediaEncry)
    {
        isServerMediaEncry = serverMediaEncry;
    }

    public CallServerInfo getCallServerInfo()
    {
        return callServerInfo;
    }

    public void setCallServerInfo(CallServerInfo callServerInfo)
    {
        this.callServerInfo = callServerInfo;
    }

    @Override
    public String toString()
    {
        // Leaves out callServerInfo, so logged output does not show the server details.
        return "ConfLoginInfo{" + "loginReqId='" + loginReqId + '\'' + ", loginUri='" + loginUri + '\''
                + ", isServerMediaEncry=" + isServerMediaEncry + '}';
    }
}
