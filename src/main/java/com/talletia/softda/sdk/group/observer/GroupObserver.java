/*
 * Declares every group callback that GroupManager can deliver. The ...Callback methods carry
 * replies to the user's own requests, and the ...Notify methods carry changes pushed from the
 * server. Each one gets a GroupResult subclass or plain group data. Every method except
 * onGroupMemberRemovedNotify is abstract, so an implementer must handle each of the other kinds.
 */
package com.talletia.softda.sdk.group.observer;

import com.talletia.softda.sdk.group.bean.AddGroupMemberResult;
import com.talletia.softda.sdk.group.bean.AddedToGroupResult;
import com.talletia.softda.sdk.group.bean.CreateGroupResult;
import com.talletia.softda.sdk.group.bean.DelGroupResult;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupInfoArrivedResult;
import com.talletia.softda.sdk.group.bean.GroupMemberChangedNotifyResult;
import com.talletia.softda.sdk.group.bean.GroupMemberRemovedResult;
import com.talletia.softda.sdk.group.bean.GroupNotifyResult;
import com.talletia.softda.sdk.group.bean.LeaveGroupResult;
import com.talletia.softda.sdk.group.bean.ModifyGroupAttributeResult;
import com.talletia.softda.sdk.group.bean.RequestAddGroupResult;

import java.util.List;

/**
 * Receives the group replies and notifies that GroupManager dispatches (registered with
 * GroupManager.setObserver; the app's is GroupModuleController). Called on the SDK's roster thread.
 */
public interface GroupObserver
{
    void onGroupMemberChangedNotify(GroupMemberChangedNotifyResult result);

    void onCreateGroupCallback(CreateGroupResult result);

    void onAddGroupMemberCallback(AddGroupMemberResult result);

    void onAddedToGroupNotify(AddedToGroupResult result);

    void onDelGroupCallback(DelGroupResult result);

    void onLeaveGroupCallback(LeaveGroupResult result);

    /**
     * The reply and the notify of an attribute change both use ModifyGroupAttributeResult, so an
     * implementer can tell them apart only by which method was called.
     */
    void onModifyGroupAttributeCallback(ModifyGroupAttributeResult result);

    void onModifyGroupAttributeNotify(ModifyGroupAttributeResult result);

    void onGroupMemberRemovedCallback(GroupMemberRemovedResult result);

    /** The user was removed from a group; an observer that doesn't follow it ignores it. */
    default void onGroupMemberRemovedNotify(GroupMemberRemovedResult result)
    {
    }

    void onRequestAddGroup(RequestAddGroupResult result);

    /**
     * This gets the same GroupMemberRemovedResult type as the removal callbacks, so code that
     * handles both must branch on the method, not on the type.
     */
    void onGroupDisolvedNotify(GroupMemberRemovedResult result);

    void onGroupListArrivedNotify(List<GroupInfo> groupList, List<String> validGroupUriList);

    void onCreateGroupSyncNotify(String groupUri, GroupInfo groupInfo);

    void onGroupInfoArrivedNotify(GroupInfoArrivedResult result);

    void onGroupLogoArrivedNotify(GroupInfo groupInfo);

    /**
     * This gets the engine's GroupNotifyResult as it is, not one of the GroupResult copies that
     * the other callbacks receive.
     */
    void onGroupBulletinDownLoadResult(GroupNotifyResult result);
}
