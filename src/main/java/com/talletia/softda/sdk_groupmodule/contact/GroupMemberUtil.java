/*
 * Prepares member lists for the group module. filterMembers removes the signed-in user and
 * everyone already in a given group and then drops duplicates. fillMemberNames overwrites names
 * from GroupNameUtil's cache. The two convert methods copy fields from the sdk beans into the moa
 * beans, and the member lookup for the excluded group goes through GroupDataCache.findGroup, so it
 * matches valid and invalid groups alike.
 */
package com.talletia.softda.sdk_groupmodule.contact;

import android.text.TextUtils;

import com.talletia.softda.moa.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 群组用户工具类
 */
public class GroupMemberUtil {
    /**
     * 过滤群组用户数据
     * 一。排除“我”
     * 二。排除 owner 对应群组中的成员
     * 三。去重
     *
     * @param membersParam 用户列表
     * @param owner        其成员需要被排除的群组 uri
     * @return 用户数据列表
     */
    public static ArrayList<GroupMemberInfo> filterMembers(ArrayList<GroupMemberInfo> membersParam, String owner) {
        // A null list is returned as it is; an empty list gives a new empty list.
        if (membersParam == null)
            return membersParam;
        //过滤“我”
        ArrayList<GroupMemberInfo> removedMembers = new ArrayList<GroupMemberInfo>();
        for (GroupMemberInfo member : membersParam) {
            // Members with the signed-in user's uri are collected here; the removal below matches
            // them through GroupMemberInfo.equals.
            String memberUri = GroupNameUtil.getSelfUri();

            UcsLogger.logDebug("GroupModuleUtil", " create memberName:" + StringUtils.shieldWithStar(member.name));
            if (memberUri.equals(member.uri)) {
                removedMembers.add(member);
            }
        }
        // 将 owner 对应群组中的成员也从列表中删除
        if (!TextUtils.isEmpty(owner)) {
            // findGroup searches both valid and invalid groups, so members of an invalidated group
            // are excluded too.
            ArrayList<GroupMemberInfo> listOwner = GroupDataCache.getMembers(owner);
            if(listOwner != null){
                removedMembers.addAll(listOwner);
            }
        }
        // Both self and owner-group members are removed through GroupMemberInfo.equals, every
        // occurrence per entry.
        for (GroupMemberInfo m : removedMembers) {
            while (membersParam.remove(m)) {
                // keep removing until no equal entry remains
            }
        }
        //去重
        HashSet h = new HashSet<>(membersParam);
        // The caller's list is emptied and a new list is returned, so callers must use the return
        // value.
        membersParam.clear();
        membersParam = new ArrayList(h);

        return membersParam;
    }

    public static void fillMemberNames(ArrayList<GroupMemberInfo> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (GroupMemberInfo info : members) {
            if (info == null || TextUtils.isEmpty(info.uri))
                continue;
            // Every name is replaced, not only empty ones; getCachedName falls back to a name
            // taken from the uri when nothing is cached.
            info.name = (GroupNameUtil.getCachedName(info.uri));
        }
    }

    public static GroupInfo convertGroupInfo(com.talletia.softda.sdk.group.bean.GroupInfo groupInfo) {
        if(groupInfo == null) return null;
        // Only the owner uri, owner name, group name and group uri are copied; members are not.
        GroupInfo convertGroup = new GroupInfo();
        convertGroup.setOwnerUri(groupInfo.groupOwnerUri);
        convertGroup.setOwnerName(groupInfo.groupOwnerName);
        convertGroup.setGroupName(groupInfo.groupName);
        convertGroup.setGroupUri(groupInfo.groupUri);
        return convertGroup;
    }

    public static com.talletia.softda.moa.bean.GroupMemberInfo convertMemberInfo(GroupMemberInfo member) {
        if(member == null) return null;
        com.talletia.softda.moa.bean.GroupMemberInfo convertMember = new com.talletia.softda.moa.bean.GroupMemberInfo();
        convertMember.userName = member.name;
        convertMember.userUri = member.uri;
        return convertMember;
    }
}
