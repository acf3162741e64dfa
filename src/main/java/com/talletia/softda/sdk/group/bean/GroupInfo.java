/*
 * Mutable, serializable snapshot of one group: identity, owner, names, notice details, member
 * list, limits, permission flags and image paths. clone copies the member list entry by entry so a
 * copy can be edited on its own. toString logs names masked through StringUtils.shieldWithStar,
 * and the notice, summary and member list only as sizes.
 */
package com.talletia.softda.sdk.group.bean;

import android.text.TextUtils;

import com.talletia.softda.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable, Cloneable
{
    public int groupType;// 群类型

    public String groupUri;

    public String groupOwnerUri;

    public String groupName;

    public String groupDefaultNameZh;

    public String groupDefaultNameEn;

    public String groupOwnerName;

    public String noticeEditorName;

    public String noticeEditorNameEn;

    public String noticeEditorUri;

    public String noticeEditorTime;

    public String noticeFilePath;

    /**
     * Starts empty rather than null; toString still guards against null because the public field
     * can be reassigned.
     */
    public String notice = "";

    public String noticeSummary = "";

    public boolean isNoticeLastest;

    public boolean isNoticeEmpty;

    /**
     * May be null; clone and toString both handle a null list, and clone keeps it null in the
     * copy.
     */
    public ArrayList<GroupMemberInfo> memberList;

    public int memberLimit;

    public boolean isAllowTransferOwner;

    public boolean isAllowAddGroupMemberByOther;

    public boolean isForbidShareQRCode;

    public boolean isValid;

    public boolean isAllowDisplayDeleteInfo;

    public String logoPath;

    public String imgPathQRCode;

    public String noitceFileUrl;

    public String photoIndex;

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // super.clone copies every field shallowly; Strings are immutable, so only memberList
        // needs a new copy below.
        GroupInfo groupInfo = (GroupInfo)super.clone();

        if(memberList != null)
        {
            // A fresh list filled with cloned members, so adding to, removing from or editing the
            // copy's members leaves this group's list unchanged; each entry must be non-null or
            // the clone call throws NullPointerException.
            groupInfo.memberList = new ArrayList<>();
            for(GroupMemberInfo groupInfo1 : memberList)
            {
                groupInfo.memberList.add((GroupMemberInfo)groupInfo1.clone());
            }
        }
        return groupInfo;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("GroupInfo{");
        sb.append("groupType='").append(groupType).append('\'');
        sb.append("groupUri='").append(groupUri).append('\'');
        sb.append(", groupOwnerUri='").append(groupOwnerUri).append('\'');
        // An empty or null group name is logged as "" without calling shieldWithStar; the other
        // name fields are passed to it as they are.
        sb.append(", groupName='").append(TextUtils.isEmpty(groupName) ? "" : StringUtils.shieldWithStar(groupName)).append('\'');
        sb.append(", groupDefaultNameZh='").append(StringUtils.shieldWithStar(groupDefaultNameZh)).append('\'');
        sb.append(", groupDefaultNameEn='").append(StringUtils.shieldWithStar(groupDefaultNameEn)).append('\'');
        sb.append(", noticeEditorName='").append(StringUtils.shieldWithStar(noticeEditorName)).append('\'');
        sb.append(", noticeEditorNameEn='").append(StringUtils.shieldWithStar(noticeEditorNameEn)).append('\'');
        sb.append(", noticeEditorUri='").append(noticeEditorUri).append('\'');
        sb.append(", noticeEditorTime='").append(noticeEditorTime).append('\'');
        sb.append(", noticeFilePath='").append(noticeFilePath).append('\'');
        // Logs the notice length, not its text: a 120-character notice prints as '120', a null one
        // as 'null'.
        sb.append(", notice.length()='").append(notice == null ? "null" : notice.length()).append('\'');
        sb.append(", noticeSummary='").append(noticeSummary == null ? "null" : noticeSummary.length()).append('\'');
        sb.append(", isNoticeLastest=").append(isNoticeLastest);
        sb.append(", isNoticeEmpty=").append(isNoticeEmpty);
        sb.append(", memberLimit=").append(memberLimit);
        sb.append(", isAllowTransferOwner=").append(isAllowTransferOwner);
        sb.append(", isAllowAddGroupMemberByOther=").append(isAllowAddGroupMemberByOther);
        sb.append(", isForbidShareQRCode=").append(isForbidShareQRCode);
        sb.append(", isValid=").append(isValid);
        sb.append(", isAllowDisplayDeleteInfo=").append(isAllowDisplayDeleteInfo);
        sb.append(", imgPathQRCode='").append(imgPathQRCode).append('\'');
        sb.append(",logoPath='").append(logoPath).append('\'');
        sb.append(",photoIndex='").append(photoIndex).append('\'');
        // A null member list prints as 0, the same as an empty list.
        sb.append(", memberList.size()=").append(memberList == null ? "0" : memberList.size());
        sb.append('}');
        return sb.toString();
    }
}
