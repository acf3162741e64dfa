/*
 * Notice that a group's membership changed: the request ID, group, whether it was already handled,
 * a group snapshot, the notice type, and the acting and affected members. clone copies the three
 * object fields, so the copy shares no mutable members with this one.
 */
package com.talletia.softda.sdk.group.bean;

public class GroupMemberChangedNotifyResult implements Cloneable
{
    public String reqId;

    public String groupUri;

    public boolean hadDeal;

    public GroupInfo groupInfo;

    public int notifyType; // 通知类型

    public GroupMemberInfo operGroupMember; // 操作群成员

    public GroupMemberInfo targetGroupMember; // 被操作群成员

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // Shallow copy first; each non-null object field is then replaced by its own clone, and a
        // null field stays null in the copy.
        GroupMemberChangedNotifyResult mChangedNotifyResult = (GroupMemberChangedNotifyResult)super.clone();
        if(operGroupMember!=null)
        {
            mChangedNotifyResult.operGroupMember = (GroupMemberInfo)operGroupMember.clone();
        }
        if(targetGroupMember!=null)
        {
            mChangedNotifyResult.targetGroupMember = (GroupMemberInfo)targetGroupMember.clone();
        }
        if(groupInfo!=null)
        {
            mChangedNotifyResult.groupInfo = (GroupInfo)groupInfo.clone();
        }
        return mChangedNotifyResult;
    }

    @Override
    public String toString()
    {
        return "GroupMemberChangedNotifyResult{" + "reqId='" + reqId + '\'' + "groupUri='" + groupUri + '\''
            + "hadDeal='" + hadDeal + '\'' + "groupInfo='" + groupInfo + '\'' + ", notifyType=" + notifyType
            + ", operGroupMember=" + operGroupMember + ", targetGroupMember=" + targetGroupMember + '}';
    }
}
