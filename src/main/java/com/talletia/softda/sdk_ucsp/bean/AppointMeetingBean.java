/*
 * Holds the data of a meeting being booked or edited: theme, type, start and end times in
 * milliseconds, reminder, password, members, creator and chair details, and the positions chosen
 * in the end-time and reminder pop-up lists. setShowOnUITime and setShowOnUIRemidTime turn stored
 * values back into those pop-up positions, so a form can be refilled from an existing meeting.
 * clone gives the copy its own list of cloned members, so changes to the copy's list leave the
 * original's list untouched. hashCode folds the booking fields into one value, and toString
 * renders the whole object as JSON through Gson.
 */
package com.talletia.softda.sdk_ucsp.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

public class AppointMeetingBean implements Cloneable
{

    private static final String TAG = "AppointMeetingBean";

    /**
     * Milliseconds in one minute; the switch in setShowOnUITime multiplies it to get the preset
     * durations.
     */
    private static final int ONEMINUTETIMEMILLIS = 60000;

    public String callID = "";

    public String confID = "";

    public String confUri = "";

    public String createrID;

    public String createrName;

    public String createrNameEn;

    public String createrDeptName;

    public String createrDeptNameEn;

    public String meetingTheme = "";

    public int meetingType;

    public long meetingStartTime;

    public long meetingEndTime;

    public int meetingRemindTime;

    public String meetingPassword = "";

    /**
     * Left null by the no-argument constructor, and by the full constructor when it is given null;
     * hashCode and clone both check for null before using it.
     */
    public List<BookMeetingMember> members;

    public String chairManID = "";

    public String chairManName = "";

    public String chairManNameEn = "";

    // 手动选择的结束时间
    public boolean isSelectEndTime;

    // PopWindow 中选中的结束时间
    public int endTimePopPosition;

    /**
     * Index into the reminder pop-up list as set by setShowOnUIRemidTime: 0 for a reminder of -1,
     * and 1 to 4 for 5, 15, 60 and 1440 minutes.
     */
    public int remidTimePopPosition;

    public AppointMeetingBean()
    {
    }

    /**
     * An empty or null theme or password keeps the "" default, and a null member list leaves
     * members null. The list passed in is stored as is, so later changes the caller makes to it
     * show up here.
     */
    public AppointMeetingBean(String meetingTheme, int meetingType,
            long meetingStartTime, long meetingEndTime, int meetingRemindTime,
            String meetingPassword, List<BookMeetingMember> members,
            boolean isSelectEndTime, int endTimePop, int remidTimePop)
    {
        if (!TextUtils.isEmpty(meetingTheme))
        {
            this.meetingTheme = meetingTheme;
        }
        this.meetingType = meetingType;
        this.meetingStartTime = meetingStartTime;
        this.meetingEndTime = meetingEndTime;
        this.meetingRemindTime = meetingRemindTime;
        if (!TextUtils.isEmpty(meetingPassword))
        {
            this.meetingPassword = meetingPassword;
        }
        if (members != null)
        {
            this.members = members;
        }
        this.isSelectEndTime = isSelectEndTime;
        this.endTimePopPosition = endTimePop;
        this.remidTimePopPosition = remidTimePop;
    }

    public int getRemidTimePopPosition()
    {
        return remidTimePopPosition;
    }

    public void setRemidTimePopPosition(int remidTimePopPosition)
    {
        this.remidTimePopPosition = remidTimePopPosition;
    }

    public int getEndTimePopPosition()
    {
        return endTimePopPosition;
    }

    public void setEndTimePopPosition(int endTimePopPosition)
    {
        this.endTimePopPosition = endTimePopPosition;
    }

    public boolean isSelectEndTime()
    {
        return isSelectEndTime;
    }

    public void setSelectEndTime(boolean selectEndTime)
    {
        isSelectEndTime = selectEndTime;
    }

    public String getMeetingTheme()
    {
        return meetingTheme;
    }

    public void setMeetingTheme(String meetingTheme)
    {
        this.meetingTheme = meetingTheme;
    }

    public int getMeetingType()
    {
        return meetingType;
    }

    public void setMeetingType(int meetingType)
    {
        this.meetingType = meetingType;
    }

    public long getMeetingStartTime()
    {
        return meetingStartTime;
    }

    public void setMeetingStartTime(long meetingStartTime)
    {
        this.meetingStartTime = meetingStartTime;
    }

    public long getMeetingEndTime()
    {
        return meetingEndTime;
    }

    public void setMeetingEndTime(long meetingEndTime)
    {
        this.meetingEndTime = meetingEndTime;
    }

    public int getMeetingRemindTime()
    {
        return meetingRemindTime;
    }

    public void setMeetingRemindTime(int meetingRemindTime)
    {
        this.meetingRemindTime = meetingRemindTime;
    }

    public String getMeetingPassword()
    {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword)
    {
        this.meetingPassword = meetingPassword;
    }

    public List<BookMeetingMember> getMembers()
    {
        return members;
    }

    public void setMembers(List<BookMeetingMember> members)
    {
        this.members = members;
    }

    /**
     * Set only through their setters and never read inside this class; because they are fields,
     * the Gson output of toString includes them.
     */
    private boolean startTimeChange;

    public boolean isStartTimeChange()
    {
        return startTimeChange;
    }

    public void setStartTimeChange(boolean startTimeChange)
    {
        this.startTimeChange = startTimeChange;
    }

    private boolean memberChange;

    public boolean isMemberChange()
    {
        return memberChange;
    }

    public void setMemberChange(boolean memberChange)
    {
        this.memberChange = memberChange;
    }

    @Override
    public String toString()
    {
        // Creates a new Gson on each call and writes every non-static, non-transient field, the
        // private ones included, so the output also holds the password and the full member list.
        return new Gson().toJson(this);
    }

    /**
     * Stores both times, then maps their difference onto the end-time pop-up. Exactly 30, 60, 120
     * or 180 minutes select positions 0 to 3 and clear isSelectEndTime; any other length sets
     * isSelectEndTime and leaves endTimePopPosition unchanged. For example, start 1,000,000 and
     * end 4,600,000 differ by 3,600,000 ms, which is 60 minutes, so position 1 is chosen.
     */
    public void setShowOnUITime(long meetingStartTime, long meetingEndTime)
    {
        this.meetingStartTime = meetingStartTime;
        this.meetingEndTime = meetingEndTime;
        // The difference is cast to int before matching, and each case compares against an exact
        // millisecond count, so a length of 59 minutes 59 seconds falls to the default.
        switch ((int) (this.meetingEndTime - this.meetingStartTime))
        {
            case ONEMINUTETIMEMILLIS * 30:
                this.isSelectEndTime = false;
                this.setEndTimePopPosition(0);
                break;
            case ONEMINUTETIMEMILLIS * 60:
                this.isSelectEndTime = false;
                this.setEndTimePopPosition(1);
                break;
            case ONEMINUTETIMEMILLIS * 120:
                this.isSelectEndTime = false;
                this.setEndTimePopPosition(2);
                break;
            case ONEMINUTETIMEMILLIS * 180:
                this.isSelectEndTime = false;
                this.setEndTimePopPosition(3);
                break;
            default:
                this.isSelectEndTime = true;
                break;
        }
    }

    /**
     * Maps a reminder value in minutes to a pop-up index: -1 gives 0, and 5, 15, 60 and 1440 give
     * 1 to 4. Any other value, such as 30, leaves remidTimePopPosition as it was.
     */
    public void setShowOnUIRemidTime(int meetingRemidTimeInt)
    {
        UcsLogger.logDebug(TAG, "setShowOnUIRemidTime time:"
                + meetingRemidTimeInt);
        if (meetingRemidTimeInt != -1)
        {
            switch (meetingRemidTimeInt)
            {
                case 5:
                    this.setRemidTimePopPosition(1);
                    break;
                case 15:
                    this.setRemidTimePopPosition(2);
                    break;
                case 60:
                    this.setRemidTimePopPosition(3);
                    break;
                case 1440:
                    this.setRemidTimePopPosition(4);
                    break;
                default:
                    break;
            }
        }
        else
        {
            this.setRemidTimePopPosition(0);
        }
    }

    public void setCallONEMemberInfo()
    {
        if (members == null)
        {
        }
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // Starting from 0, each step multiplies the running result by 31 and then adds the next
        // field. Null strings and a null member list add 0, and the member list is hashed through
        // List.hashCode, which follows element order.
        result = 31 * result + (meetingTheme != null ? meetingTheme.hashCode():0);
        result = 31 * result + meetingType;
        result = (int) (31 * result + (int) meetingStartTime ^ (meetingStartTime >>> 32));
        result = (int) (31 * result + (int) meetingEndTime ^ (meetingEndTime >>> 32));
        result = 31 * result + meetingRemindTime;
        result = 31 * result + (meetingPassword != null ? meetingPassword.hashCode():0);
        result = 31 * result + (members != null ? members.hashCode():0);
        return result;
    }

    /**
     * Implement of method clone but with deep clone mechanism
     */
    @Override
    public Object clone()
    {
        AppointMeetingBean appointMeetingBean = null;
        try
        {
            // super.clone copies every field, so the member list would still be shared. The code
            // below replaces it with a new ArrayList of cloned members, and a null list stays null
            // in the copy.
            appointMeetingBean = (AppointMeetingBean) super.clone();
            if (members != null)
            {
                appointMeetingBean.members = new ArrayList<BookMeetingMember>();
                for (BookMeetingMember member:members)
                {
                    // BookMeetingMember.clone copies fields only, so each member object is new but
                    // its strings are shared.
                    appointMeetingBean.members.add((BookMeetingMember) member.clone());
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            // On CloneNotSupportedException the stack trace is printed and the method returns null
            // instead of throwing.
            e.printStackTrace();
        }
        return appointMeetingBean;
    }
}
