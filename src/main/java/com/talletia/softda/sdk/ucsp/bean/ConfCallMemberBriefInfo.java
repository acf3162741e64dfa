/*
 * Describes one member of a conference list entry, linking the member's UCSDK uri, VT100 id, names
 * and in-call flags.
 */
package com.talletia.softda.sdk.ucsp.bean;

/**
 * Class: 会议列表-会议成员
 */
public class ConfCallMemberBriefInfo {
    public String memberIdMsg;          //UCSDK-成员名称Uri（使用ETN对外-不带slot和port）
    public String memberIdVt100;        //VT100侧-Vt100侧的id
    public CmdSenderName memberName;    //VT100侧-成员姓名（中英文对象：中英文可设置，根据本地语言显示）
    public boolean muted;               //VT100侧-成员是否被禁言
    public int memberStatus;            //VT100侧-成员状态（0未定义/1呼出中/2不在会中/3正在会中）
    public boolean owner;               //VT100侧-成员是否是主席
    public CmdSenderName memberDeptName;//UCSDK-成员对应所属部门名（中英文名称）

    @Override
    public String toString() {
        // memberName and memberDeptName print through CmdSenderName.toString, so both language
        // variants appear, not the single one getShowName would choose.
        return "ConfCallMemberBriefInfo{" +
                "memberIdMsg='" + memberIdMsg + '\'' +
                ", memberIdVt100='" + memberIdVt100 + '\'' +
                ", memberName=" + memberName +
                ", muted=" + muted +
                ", memberStatus=" + memberStatus +
                ", owner=" + owner +
                ", memberDeptName=" + memberDeptName +
                '}';
    }
}
