/*
 * Holds one conference booking or view: identity, password, chairman and creator names in two
 * languages with their departments, timing, members and the linked group chat. The class only
 * stores values. It converts and checks nothing, so keeping the fields consistent is up to whoever
 * fills it.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;

public class CallConferenceBook {
    public String callID;//会议CallID
    public  String confID;//会议号码
    public String confUri;//会议URI
    public String conferenceName;//会议名称
    public int mediaType;//会议媒体类型
    public String conferencePassword;//会议密码
    public String chairManID;//主持人ID
    public String chairManName;//主持人中文名称
    public String chairManNameEn;//主持人英文名称
    public String createrID;//创建者ID
    public String createrName;//创建者中文名称
    public String createrNameEn;//创建者英文名称
    /**
     * startTime and endTime are kept as unparsed strings. duration and prolongTime are separate
     * ints, and nothing here computes any of these from the others.
     */
    public String startTime;
    public String endTime;
    public int duration;//会议时长
    public int notifyTime;//会话时间
    public String createrDeptName;//创建者中文部门名称
    public String createrDeptNameEn;//创建者英文部门名称
    public ArrayList<CallONEMemberInfo> memberList;//会议的成员，CallONEMemberInfo的列表
    /**
     * Stored separately from memberList. This class never sets it from the list size, so both must
     * be updated together.
     */
    public  int memberCount;//会议成员个数
    /**
     * startTimeChange and memberChange are plain ints, and this class defines no values for them.
     */
    public int startTimeChange;
    public int memberChange;
    public int enterDetailType;// 0:查看，1：预约
    public String chatUri; // 群组URI，创建群组必需字段
    public String chatName; //群组名称
    public String chairManDeptName;// 主持人部门名称
    public String chairManDeptNameEn;//主持人部门名称英文
    public int prolongTime;//会议延长的时长

    /**
     * Prints every field. The member list is printed through each CallONEMemberInfo's own
     * toString, which string concatenation of the ArrayList calls.
     */
    @Override
    public String toString() {
        return "CallConferenceBook{" +
                "callID='" + callID + '\'' +
                ", confID='" + confID + '\'' +
                ", confUri='" + confUri + '\'' +
                ", conferenceName='" + conferenceName + '\'' +
                ", mediaType=" + mediaType +
                ", conferencePassword='" + conferencePassword + '\'' +
                ", chairManID='" + chairManID + '\'' +
                ", chairManName='" + chairManName + '\'' +
                ", chairManNameEn='" + chairManNameEn + '\'' +
                ", createrID='" + createrID + '\'' +
                ", createrName='" + createrName + '\'' +
                ", createrNameEn='" + createrNameEn + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration=" + duration +
                ", notifyTime=" + notifyTime +
                ", createrDeptName='" + createrDeptName + '\'' +
                ", createrDeptNameEn='" + createrDeptNameEn + '\'' +
                ", memberList=" + memberList +
                ", memberCount=" + memberCount +
                ", startTimeChange=" + startTimeChange +
                ", memberChange=" + memberChange +
                ", enterDetailType=" + enterDetailType +
                ", chatUri='" + chatUri + '\'' +
                ", chatName='" + chatName + '\'' +
                ", chairManDeptName='" + chairManDeptName + '\'' +
                ", chairManDeptNameEn='" + chairManDeptNameEn + '\'' +
                ", prolongTime='" + prolongTime + '\'' +
                '}';
    }
}
