/*
 * Describes a state change for one call: callId and confState are fixed by the constructor, and
 * every other field is optional detail filled in by setters. Unset fields keep their defaults, so
 * readers get false, 0 or null for anything the producer left out. No getter exists for callId;
 * only toString shows it.
 */
package com.talletia.softda.sdk_ucsp.event;

import androidx.annotation.StringRes;

public class ConfStateEvent
{
    private String callId;
    private int confState;
    private String statusDisPlayName;
    private boolean hadSecondaryVideo;
    private boolean isFromBack;
    private String groupUri;
    /**
     * Stays 0 until set, so a 0 here cannot tell an explicit value from an unset one.
     */
    private int resultCode;
    /**
     * Boxed so it can stay null for an unreported mic state; unboxing getMicOpen into a boolean
     * throws a NullPointerException when it is null.
     */
    private Boolean isMicOpen;
    private String toastContent;
    /**
     * Holds an Android string resource id and stays 0 until set; 0 is never a valid resource id.
     */
    @StringRes
    private int toastResId;
    private boolean isConfDead;

    public ConfStateEvent(String callId, int confState)
    {
        this.callId = callId;
        this.confState = confState;
    }

    public int getConfState()
    {
        return confState;
    }

    /**
     * The getter and setter spell DisplayName, while the field and the toString label keep the
     * DisPlay spelling.
     */
    public String getStatusDisplayName()
    {
        return statusDisPlayName;
    }

    public void setStatusDisplayName(String statusDisplayName)
    {
        this.statusDisPlayName = statusDisplayName;
    }

    public boolean isHadSecondaryVideo()
    {
        return hadSecondaryVideo;
    }

    public void setHadSecondaryVideo(boolean hadSecondaryVideo)
    {
        this.hadSecondaryVideo = hadSecondaryVideo;
    }

    public boolean isFromBack()
    {
        return isFromBack;
    }

    public void setFromBack(boolean fromBack)
    {
        isFromBack = fromBack;
    }

    public String getGroupUri()
    {
        return groupUri;
    }

    public void setGroupUri(String groupUri)
    {
        this.groupUri = groupUri;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public Boolean getMicOpen()
    {
        return isMicOpen;
    }

    public void setMicOpen(Boolean micOpen)
    {
        isMicOpen = micOpen;
    }

    public String getToastContent()
    {
        return toastContent;
    }

    public void setToastContent(String toastContent)
    {
        this.toastContent = toastContent;
    }

    public int getToastResId()
    {
        return toastResId;
    }

    public void setToastResId(int toastResId)
    {
        this.toastResId = toastResId;
    }

    public boolean isConfDead()
    {
        return isConfDead;
    }

    public void setConfDead(boolean confDead)
    {
        isConfDead = confDead;
    }

    @Override
    public String toString()
    {
        return "ConfStateEvent{" +
                "callId='" + callId + '\'' +
                ", confState=" + confState +
                ", statusDisPlayName='" + statusDisPlayName + '\'' +
                ", hadSecondaryVideo=" + hadSecondaryVideo +
                ", isFromBack=" + isFromBack +
                ", groupUri='" + groupUri + '\'' +
                ", resultCode=" + resultCode +
                ", isMicOpen=" + isMicOpen +
                ", toastContent='" + toastContent + '\'' +
                ", toastResId=" + toastResId +
                ", isConfDead=" + isConfDead +
                '}';
    }
}
