/*
 * General-purpose group notice shared by many notice kinds: the type, request ID, result, target
 * group and member, change kind, a group snapshot or list, still-valid group URIs and the
 * operator. clone copies groupInfo and every groupList entry; validGroupUriList stays shared
 * between copy and original.
 */
package com.talletia.softda.sdk.group.bean;

import java.util.ArrayList;

//通用的群通知数据
public class GroupNotifyResult implements Cloneable
{
    //通知类型
    public int notifyType = -1;

    public String reqId;

    public int resultCode = -1;

    public boolean success;

    public String groupUri;

    public String memberUri;

    /**
     * Like notifyType and resultCode, -1 is the value a field keeps until something assigns it.
     */
    public int modifyType = -1;

    public GroupInfo groupInfo;

    public boolean hadDeal;

    public ArrayList<GroupInfo> groupList;

    public ArrayList<String> validGroupUriList;

    public String operatorUri;

    public String operatorName;

    @Override
    public Object clone() throws CloneNotSupportedException {
        GroupNotifyResult groupNotifyResult = (GroupNotifyResult)super.clone();
        if(groupInfo!=null)
        {groupNotifyResult.groupInfo = (GroupInfo)groupInfo.clone();}
        // A null groupList stays null; otherwise each GroupInfo is cloned, so its own member list
        // is copied too.
        if(groupList != null){
            groupNotifyResult.groupList = new ArrayList<GroupInfo>();
            for(GroupInfo groupInfo : groupList)
            {
                groupNotifyResult.groupList.add((GroupInfo)groupInfo.clone());
            }
        }
        return groupNotifyResult;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("GroupNotifyResult{");
        sb.append("notifyType=").append(notifyType);
        sb.append(", reqId='").append(reqId).append('\'');
        sb.append(", resultCode=").append(resultCode);
        sb.append(", success=").append(success);
        sb.append(", groupUri='").append(groupUri).append('\'');
        sb.append(", memberUri='").append(memberUri).append('\'');
        sb.append(", modifyType=").append(modifyType);
        sb.append(", groupInfo=").append(groupInfo);
        sb.append(", hadDeal=").append(hadDeal);
        // ArrayList.toString calls GroupInfo.toString for each entry, so names in the list stay
        // masked.
        sb.append(", groupList=").append(groupList);
        sb.append(", validGroupUriList=").append(validGroupUriList);
        // operatorName is not logged.
        sb.append(", operatorUri='").append(operatorUri).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
