package com.talletia.softda.sdk.ucsp.bean;

/**
 * A conference terminal's state as the conference engine reports it, handed on to the IM engine
 * (UcspCallManager.onGetMemberStatusNotify): its number, whether it is muted (1) and its status.
 */
public class UcspCallConfMemberInfo
{
    public String vt100Uri;
    public int isMuted;
    public int status;

    @Override
    public String toString()
    {
        return "UcspCallConfMemberInfo{" + "vt100Uri='" + vt100Uri + '\'' + ", isMuted=" + isMuted + ", status=" + status + '}';
    }
}
