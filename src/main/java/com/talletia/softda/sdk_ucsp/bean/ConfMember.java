/*
 * Holds one conference participant for display in a member list: URI, name, two mute flags, a
 * chair flag, status, end-reason codes, volume, a line-display flag and display strings. Values
 * are only stored here. isRefuseState, isPhoneState and isNetworkLossState read the end-reason
 * codes set by callers, and isMuteOrselfMute combines the two mute flags. Several fields are
 * public and also have getters and setters, so they can be changed without going through a setter.
 */
package com.talletia.softda.sdk_ucsp.bean;

/**
 * 会议中成员列表中的会议成员，用于Adapter中Item的显示
 */
public class ConfMember
{

    private String userUri;
    /** 用户名 */
    private String name;

    // 该成员是否被主席静音
    private boolean isMute;

    // 该成员是否被自己静音
    private boolean isSelfMute;

    // 是否是主席
    private boolean isSponsor;

    // 成员状态
    private int status;

    // 结束原因
    // 用来标识拒绝加入
    public int endReason;

    // 扩展结束原因
    // 用来标识手机回呼和网络丢失
    public int extendEndReason;

    /**
     * Public and changed directly or through setEndBySelf; none of the state checks below read it.
     */
    public boolean endBySelf;

    private int volume;

    private boolean isUiShowLine;

    /**
     * Public like nameAndId and enNameAndId; it starts as null and is only passed in and out,
     * never derived here.
     */
    public String displayMemberID;

    // 用户的name+ID
    public String nameAndId;

    // 用户的英文name+ID
    public String enNameAndId;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public boolean isMute()
    {
        return isMute;
    }

    public void setMute(boolean mute)
    {
        isMute = mute;
    }

    public boolean isSelfMute()
    {
        return isSelfMute;
    }

    public void setSelfMute(boolean selfMute)
    {
        isSelfMute = selfMute;
    }

    /**
     * 是否被静音
     */
    public boolean isMuteOrselfMute()
    {
        // True if either the chair or the member muted, so a member muted both ways counts as
        // unmuted only after both flags are cleared.
        return isMute || isSelfMute;
    }

    public boolean isSponsor()
    {
        return isSponsor;
    }

    public void setSponsor(boolean sponsor)
    {
        isSponsor = sponsor;
    }

    public String getUserUri()
    {
        return userUri;
    }

    public void setUserUri(String userUri)
    {
        this.userUri = userUri;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getEndReason()
    {
        return endReason;
    }

    public void setEndReason(int endReason)
    {
        this.endReason = endReason;
    }

    public int getExtendEndReason()
    {
        return extendEndReason;
    }

    public void setExtendEndReason(int extendEndReason)
    {
        this.extendEndReason = extendEndReason;
    }

    public boolean isEndBySelf()
    {
        return endBySelf;
    }

    public void setEndBySelf(boolean endBySelf)
    {
        this.endBySelf = endBySelf;
    }

    public String getDisplayMemberID()
    {
        return displayMemberID;
    }

    public void setDisplayMemberID(String displayMemberID)
    {
        this.displayMemberID = displayMemberID;
    }

    public int getVolume()
    {
        return volume;
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    public boolean isRefuseState()
    {
        // Compares endReason against one fixed code; any other value, including the default 0,
        // counts as not refused.
        return endReason == 10011;
    }

    public boolean isPhoneState()
    {
        // Either of two extendEndReason codes counts as the phone state, and the default 0 matches
        // neither.
        return extendEndReason == 20015 || extendEndReason == 60005;
    }

    public boolean isNetworkLossState()
    {
        // A single extendEndReason code marks network loss; this check and isPhoneState cannot
        // both be true, because their codes differ.
        return extendEndReason == 50001;
    }

    public boolean isUiShowLine()
    {
        return isUiShowLine;
    }

    public void setUiShowLine(boolean uiShowLine)
    {
        isUiShowLine = uiShowLine;
    }

    public String getNameAndId()
    {
        return nameAndId;
    }

    public void setNameAndId(String nameAndId)
    {
        this.nameAndId = nameAndId;
    }

    public String getEnNameAndId()
    {
        return enNameAndId;
    }

    public void setEnNameAndId(String enNameAndId)
    {
        this.enNameAndId = enNameAndId;
    }

    @Override
    public String toString()
    {
        // Lists every field, including the public ones, so one log line shows the full member
        // state.
        return "ConfMember{" + "userUri='" + userUri + '\'' + ", name='" + name + '\'' + ", isMute=" + isMute +
                ", isSelfMute=" + isSelfMute + ", isSponsor=" + isSponsor + ", status=" + status + ", endReason="
                + endReason + ", extendEndReason=" + extendEndReason + ", endBySelf=" + endBySelf + ", volume="
                + volume + ", isUiShowLine=" + isUiShowLine + ", displayMemberID='" + displayMemberID + '\''
                + ", nameAndId='" + nameAndId + '\'' + ", enNameAndId='" + enNameAndId + '\'' + '}';
    }
}
