/*
 * Bridges the application and a native group service. Each public request method checks its
 * arguments, logs them and passes them to JniNative, throwing SdkException before any native call
 * when a required value is missing. Results come back through onCallback, which switches on
 * GroupNotifyResult.notifyType, copies the fields each event needs into a result bean and hands it
 * to the one GroupObserver stored by setObserver. The reqId given on a request is meant to come
 * back in its result so the caller can pair them. The observer must be set before notifications
 * arrive: any handler that finds it null logs an error and drops the event.
 */
package com.talletia.softda.sdk.group;

import android.text.TextUtils;

import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.AddGroupMemberResult;
import com.talletia.softda.sdk.group.bean.AddedToGroupResult;
import com.talletia.softda.sdk.group.bean.CreateGroupResult;
import com.talletia.softda.sdk.group.bean.DelGroupResult;
import com.talletia.softda.sdk.group.bean.GroupAttributeOperateInfo;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupInfoArrivedResult;
import com.talletia.softda.sdk.group.bean.GroupMemberChangedNotifyResult;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberRemovedResult;
import com.talletia.softda.sdk.group.bean.GroupNotifyResult;
import com.talletia.softda.sdk.group.bean.LeaveGroupResult;
import com.talletia.softda.sdk.group.bean.ModifyGroupAttributeResult;
import com.talletia.softda.sdk.group.bean.RequestAddGroupResult;
import com.talletia.softda.sdk.group.observer.GroupObserver;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;

import java.util.ArrayList;

// 群组管理模块
public class GroupManager
{
    /**
     * Log tag used by every SdkLog call in this class.
     */
    private static final String TAG = "GroupManager";

    /**
     * Created lazily. The field is volatile so the unsynchronized first read in getInstance sees a
     * fully built object published by another thread.
     */
    private static volatile GroupManager instance = null;

    /**
     * The one receiver of all group callbacks. A later setObserver replaces it, and while it is
     * null every handler logs an error and returns without notifying anyone.
     */
    private GroupObserver observer = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GroupManager()
    {

    }

    /**
     * Uses double-checked locking. The outer test skips the lock once the instance exists. The
     * inner test, repeated under the class lock, stops two threads that both saw null from each
     * creating a GroupManager.
     */
    public static GroupManager getInstance()
    {
        if (null == instance)
        {
            synchronized (GroupManager.class)
            {
                if (null == instance)
                {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 功能描述：设置群组回调，群组相关回调通过此处注册的Observer进行通知
     * 
     * @param observer 接收群组回调通知的实例
     */
    public void setObserver(GroupObserver observer)
    {
        SdkLog.i(TAG, "setObserver observer[" + observer + "]");
        // A plain field write with no locking. Handlers read this field only when a notification
        // is dispatched, so events that arrive before this call are dropped rather than queued.
        this.observer = observer;
    }

    /**
     * 功能描述：创建群组
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupName 群组名称
     * @param userName 用户名称
     * @param memberInfos 群成员信息列表(成员userUri 必填，其它可选)
     * @throws SdkException 输入参数为空时触发
     */
    public void createGroup(String reqId,String groupName,String userName,ArrayList<GroupMemberInfo> memberInfos) throws SdkException
    {
        // userName and groupName go through StringUtils.shieldWithStar before logging, while reqId
        // and the member list are logged as given.
        SdkLog.i(TAG, "createGroup reqId[" + reqId + "] userName[" + StringUtils.shieldWithStar(userName)
                + "] groupName[" + StringUtils.shieldWithStar(groupName) + "] memberInfos[" + memberInfos + "]");

        // Checks run in this order and the first failure throws, so a call with a null list and an
        // empty reqId reports the list. Only reqId is tested with StringUtils.isEmpty. The two
        // names are tested only against null, so an empty groupName still reaches the native call.
        if(null == memberInfos)
        {
            throw new SdkException("member list is null");
        }
        else if(StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is null");
        }
        else if(null == groupName)
        {
            throw new SdkException("groupName is null");
        }
        else if(null == userName)
        {
            throw new SdkException("userName is null");
        }
        else if(null == memberInfos)
        {
            throw new SdkException("memberInfos is null");
        }
        // Reached only when every check passed. onCallback dispatches notifyType 2 to the
        // create-group result handler.
        JniNative.jniCreateGroup(reqId, groupName, userName, memberInfos);
    }

    /**
     * 功能描述：群聊天中添加群成员
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri 群组Uri
     * @param groupMemberInfo 群成员信息
     * @throws SdkException 输入参数为空时触发
     */
    public void addGroupMember(String reqId,String groupUri,GroupMemberInfo groupMemberInfo) throws SdkException
    {
        SdkLog.i(TAG, "addGroupMember reqId[" + reqId + "] groupUri[" + groupUri + "] groupMemberInfo["
                + groupMemberInfo + "]");

        // Only the member object and groupUri are checked. reqId is passed on even if empty,
        // unlike addGroupMembers, which rejects an empty reqId.
        if (null == groupMemberInfo)
        {
            throw new SdkException("group member info is null");
        }
        else if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("groupUri is empty");
        }
        JniNative.jniAddGroupMember(reqId, groupUri, groupMemberInfo);
    }

    /**
     * 功能描述：群聊天中添加群成员
     *
     * @param reqId       请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri    群组Uri
     * @param groupMemberInfos 群成员信息
     * @throws SdkException 输入参数为空时触发
     */
    public void addGroupMembers(String reqId, String groupUri, ArrayList<GroupMemberInfo> groupMemberInfos) throws SdkException
    {
        SdkLog.i(TAG, "addGroupMembers reqId[" + reqId + "] groupUri[" + groupUri + "] groupMemberInfos["
                + groupMemberInfos + "]");

        // Checks reqId, then groupUri, then the list. A null list and an empty list are both
        // rejected, so the native call always gets at least one member.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        else if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group rui is empty");
        }
        else if (null == groupMemberInfos || groupMemberInfos.isEmpty())
        {
            throw new SdkException("group member list is empty");
        }
        JniNative.jniAddGroupMembers(reqId, groupUri, groupMemberInfos);
    }

    /**
     * 功能描述：移除群成员
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri 群组Uri
     * @param memberUri 群成员Uri
     * @throws SdkException 输入参数为空时触发
     */
    public void removeGroupMember(String reqId,String groupUri,String memberUri) throws SdkException
    {
        SdkLog.i(TAG, "removeGroupMember reqId[" + reqId + "] groupUri[" + groupUri + "] memberUri[" + memberUri + "]");

        // All three strings must pass StringUtils.isEmpty, and the first failing check decides the
        // exception message.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        else if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group rui is empty");
        }
        else if (StringUtils.isEmpty(memberUri))
        {
            throw new SdkException("memberUri is empty");
        }
        JniNative.jniRemoveGroupMember(reqId, groupUri, memberUri);
    }

    /**
     * 功能描述：移除群成员
     *
     * @param reqId       请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri    群组Uri
     * @param membersUri 群成员Uri列表
     * @throws SdkException 输入参数为空时触发
     */
    public void removeGroupMembers(String reqId, String groupUri, ArrayList<String> membersUri) throws SdkException
    {
        SdkLog.i(TAG, "removeGroupMembers reqId[" + reqId + "] groupUri[" + groupUri + "] membersUri["
                + membersUri + "]");

        // Same order as addGroupMembers. The list must be non-null with at least one element, but
        // its uris are not inspected, so an empty string inside the list is passed on.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        else if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group rui is empty");
        }
        else if (null == membersUri || membersUri.isEmpty())
        {
            throw new SdkException("group member uri list is empty");
        }
        JniNative.jniRemoveGroupMembers(reqId, groupUri, membersUri);

    }


    /**
     * 功能描述：修改群组属性函数
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri 群组Uri
     * @param modifyType 修改类型  0：群名称
     *                            1：入会策略
     *                            2：群头像
     *                            3：群描述
     *                            4：群岗位字段定义
     *                            5：群管理员
     *                            6：群备注
     *                            7：发送消息权限
     *
     * @param typeValue : 如果ModifyType等于下列值时，参数typeValue有效
     *                         1：入会策略   取值范围0：无需审批1：需要审批4：只允许同部门加入
     *                         5：群管理员      预留
     *                         6：群备注        预留
     *                         7：发送消息权限  取值范围0: 群主、管理员有权限发送2: 所有成员有权限发送
     *                         0：其他值
     * @param modifyStrNewValue : 参数modifyStrNewValue生效，当ModifyType属于下列值时，参数modifyStr有效
     *                            0：群名称
     *                            2：群头像
     *                            3：群描述
     *                            4：群岗位字段定义
     *                            5：群管理员
     *                            6：群备注
     *                            0：缺省参数
     * @throws SdkException 群组Uri为空时触发
     */
    public void modifyGroupAttribute(String reqId,String groupUri,int modifyType,int typeValue,String modifyStrNewValue) throws SdkException
    {
        SdkLog.i(TAG, "modifyGroupAttribute reqId[" + reqId + "] groupUri[" + groupUri
                + "] type[" + modifyType + "] intVal[" + typeValue + "] strVal[" + modifyStrNewValue
                + "]");

        // Only groupUri is checked. reqId, modifyType and typeValue are passed on unchecked, and
        // modifyType is not tested against the documented range 0 to 7.
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group uri is empty");
        }
        // Both the int and the string value are always passed, whatever modifyType is. A null
        // string becomes an empty string, so modifyType 1 with typeValue 1 and a null string sends
        // (1, 1, "").
        JniNative.jniModifyGroupAttributes(reqId, groupUri, modifyType, typeValue, null == modifyStrNewValue ? ""
                : modifyStrNewValue);
    }

    /**
     * 功能描述：修改群属性
     *
     * @param reqId         请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param optAttributeInfo 群属性信息
     * @throws SdkException 群属性信息为空时触发
     */
    public void modifyGroupAttribute(String reqId,GroupAttributeOperateInfo optAttributeInfo) throws SdkException
    {
        SdkLog.i(TAG, "modifyGroupAttribute reqId[" + reqId+"]" + "info=" + optAttributeInfo);
        // This overload carries the whole change in one GroupAttributeOperateInfo and uses a
        // different native entry. Only a null object is rejected; its fields are not checked here.
        if (null == optAttributeInfo)
        {
            throw new SdkException("info is empty");
        }
        JniNative.jniModifyGroupAttributesNew(reqId, optAttributeInfo);
    }

    /**
     * 检查群组公告
     * 
     * @param reqId 标识群公告请求，用于处理回调使用,应用自己产生,保证其唯一性
     * @param groupUri 群组Uri
     * @throws SdkException 群组Uri为空时触发
     */
    public void checkGroupBulletin(String reqId, String groupUri) throws SdkException
    {
        SdkLog.i(TAG, "checkGroupBulletin reqId[" + reqId + "groupUri=" + groupUri);
        
        // Uses Android's TextUtils.isEmpty, which treats both null and a zero-length string as
        // empty. The other methods here use StringUtils.isEmpty instead.
        if (TextUtils.isEmpty(groupUri))
        {
            throw new SdkException("groupUri is empty");
        }

        JniNative.jniCheckPublicGroupBulletin(reqId, groupUri);
    }


    /**
     * 功能描述：离开群组
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri 群组Uri
     * @throws SdkException 群组Uri为空时触发
     */
    public void leaveGroup(String reqId,String groupUri) throws SdkException
    {
        SdkLog.i(TAG, "leaveGroup reqId[" + reqId + "] groupUri[" + groupUri + "]");

        // Only groupUri is checked, and reqId is passed on unchanged. onCallback routes the
        // outcome as notifyType 7.
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group uri is empty");
        }
        JniNative.jniLeaveGroup(reqId, groupUri);
    }

    /**
     * 功能描述：解散群组
     *
     * @param reqId 请求Id（应用层设置，用于区分函数调用结果和回调的对应关系）
     * @param groupUri 群组Uri
     * @throws SdkException 群组Uri为空时触发
     */
    public void delGroup(String reqId,String groupUri) throws SdkException
    {
        SdkLog.i(TAG, "delGroup reqId[" + reqId + "] groupUri[" + groupUri + "]");

        // Same single check as leaveGroup. The outcome is dispatched as notifyType 8.
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("group uri is empty");
        }
        JniNative.jniDelGroup(reqId, groupUri);
    }

    /**
     * 功能描述：更新群组信息
     *
     * @param reqId 请求Id
     * @param groupUri 群组Uri
     * @param getType 获取类型
     * @param groupType 群组类型
     * @throws SdkException 群组Uri为空时触发
     */
    public void updateGroupInfo(String reqId,String groupUri,int getType,int groupType) throws SdkException
    {
        // Here the check runs before logging, so a call rejected for an empty groupUri writes no
        // info log, unlike the request methods that log first.
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("groupUri is empty");
        }

        SdkLog.i(TAG, "updateGroupInfo reqId[" + reqId + "] groupUri[" + groupUri + "] getType[" + getType + "] groupType["
                + groupType + "]");
        
        // Goes through the roster-check entry with a fixed 1 as the second argument and an empty
        // string between getType and groupType. The caller's four values fill the other slots
        // unchanged.
        JniNative.jniCheckRoster(reqId, 1, groupUri, getType, "",groupType);
    }

    /** 
     *请求加入群
     * @param reqId 请求Id
     * @param groupUri 群uri
     * @param shareUserUri 属主uri
     * @param shareUserName 属主username
     * @throws SdkException 群uri或属主uri为空时触发
     */
    public void requestToJoinPublicGroup(String reqId, String groupUri, String shareUserUri, String shareUserName)
            throws SdkException
    {
        SdkLog.i(TAG, "requestToJoinPublicGroup reqId[" + reqId+ "] groupUri[" + groupUri + "] shareUserUri[" +shareUserUri+"]"+ " shareUserName["
                + shareUserName + "]");
        // Two separate checks, groupUri first, then shareUserUri. shareUserName is optional, and a
        // null one is sent as an empty string.
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("groupUri is empty");
        }
        if (StringUtils.isEmpty(shareUserUri))
        {
            throw new SdkException("shareUserUri is empty");
        }
        JniNative.jniRequestToJoinPublicGroup(reqId, groupUri, shareUserUri,
                null == shareUserName ? "" : shareUserName);
    }
    
    /**
     * <pre>
     *      通知被删除后，再重新回到群组   
     *      入参：
     *      @param reqId			请求ID，与结果回调参数中的reqID一致
     *      @param groupUri			群组URI
     *      @param groupType		群组类型
     * </pre>
     * 
     * @exception SdkException 群组URI为空时触发
     */
    public void welcomeBackToGroup(String reqId,String groupUri,int groupType) throws SdkException
    {
        SdkLog.i(TAG, "welcomeBackToGroup reqId[" + reqId+ "] groupUri[" + groupUri + "] groupType["+groupType+"]");
        if (StringUtils.isEmpty(groupUri))
        {
            throw new SdkException("groupUri is empty");
        }

        // The native call takes groupType before groupUri, the reverse of this method's
        // parameters. Because the types differ, a swap is a compile error rather than a silent
        // mix-up.
        JniNative.jniWelcomeBackToGroup(reqId, groupType,groupUri);
    }
    
    /**
     * 功能描述：Sdk调用应用层回调接口函数 参数result 群组相关的回调
     *
     * @param result 群组通知结果
     */
    public void onCallback(GroupNotifyResult result)
    {
        SdkLog.i(TAG, "onCallback result[" + result + "]");
        // A null result has already been logged and is ignored here, so no observer method runs.
        if (null == result)
        {
            return;
        }

        // Each listed notifyType goes to one private handler, which copies what that event uses
        // into its own bean. For example, notifyType 4 builds a GroupMemberRemovedResult with
        // memberUri copied into targetUri. Values not listed, including 13, only produce an error
        // log.
        switch (result.notifyType)
        {
        case 0:
            onGroupListArrivedNotify(result);// 收到群列表信息
            break;
        case 1:
            onGroupInfoArrivedNotify(result);// 收到群详细信息通知
            break;
        case 2:
            onCreateGroupCallback(result);// 创建群结果
            break;
        case 3:
            onAddGroupMemberCallback(result);// 添加群成员结果
            break;
        case 4:
            onGroupMemberRemovedCallback(result);// 删除群成员结果
            break;
        case 5:
            onModifyGroupAttributeCallback(result);// 修改群属性结果
            break;
        case 6:
            onModifyGroupAttributeNotify(result);// 群属性变更
            break;
        case 7:
            onLeaveGroupCallback(result);// leaveGroup回调
            break;
        case 8:
            onDelGroupCallback(result);// delGroup回调
            break;
        case 9:
            onRequestAddGroup(result);// requestToJoinPublicGroup回调
            break;
        case 10:
            onGroupMemberRemovedNotify(result);// 被移除出群通知
            break;
        case 11:
            onGroupDisolvedNotify(result);// 群被解散通知
            break;
        case 12:
            onAddedToGroupNotify(result);// 被加入到群通知
            break;
        case 14:
            onCreateGroupSyncNotify(result); // 创建群同步通知
            break;
        case 15:
            // Type 15 passes on only the groupInfo object, without the other result fields.
            onGroupLogoArrivedNotify(result.groupInfo);
            break;
        case 16:
            // Type 16 passes on the whole GroupNotifyResult instead of a converted bean.
            onGroupBulletinDownLoadResult(result);
            break;
        default:
            SdkLog.e(TAG, "notify type unknown");
            break;
        }
    }

    /**
     * 功能描述：群成员变更回调
     *
     * @param notifyInfo 群成员变更通知结果
     */
    public void onGroupMemberChangedNotify(GroupMemberChangedNotifyResult notifyInfo)
    {
        // Public and called directly, not through onCallback. The observer check comes before the
        // info log, so with no observer only the error line is written.
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupMemberChangedNotify observer is null notify failed.");
            return;
        }
        SdkLog.i(TAG, "onGroupMemberChangedNotify result[" + notifyInfo + "]");
        observer.onGroupMemberChangedNotify(notifyInfo);
    }

    /**
     * 功能描述：创建群组回调
     *
     * @param result 回调结果
     */
    private void onCreateGroupCallback(GroupNotifyResult result)
    {
        // Every handler below starts with this guard. With no observer the event is logged as an
        // error and dropped, and nothing is kept to replay later.
        if (null == observer)
        {
            SdkLog.e(TAG, "onCreateGroupCallback observer is null notify failed.");
            return;
        }

        // The bean gets references, not copies: groupInfo here is the same object as in result, so
        // a change made through either is visible in both.
        CreateGroupResult ret = new CreateGroupResult();
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.reqId = result.reqId;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;

        SdkLog.i(TAG, "onCreateGroupCallback ret[" + result + "]");
        observer.onCreateGroupCallback(ret);
    }


    /**
     * 功能描述：添加群成员回调
     *
     * @param result 结果
     */
    private void onAddGroupMemberCallback(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onCreateGroupCallback observer is null notify failed.");
            return;
        }

        // Besides the fields the create-group bean gets, this one also carries memberUri.
        AddGroupMemberResult ret = new AddGroupMemberResult();
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.memberUri = result.memberUri;
        ret.resultCode = result.resultCode;
        ret.reqId = result.reqId;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onAddGroupMemberCallback ret[" + ret + "]");
        observer.onAddGroupMemberCallback(ret);
    }

    /**
     * 功能描述：被加入到群通知
     *
     * @param notifyInfo 通知结果
     */
    private void onAddedToGroupNotify(GroupNotifyResult notifyInfo)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onAddedToGroupNotify observer is null notify failed.");
            return;
        }

        // Same fields as the create-group result, including reqId and hadDeal.
        AddedToGroupResult notifyResult = new AddedToGroupResult();
        notifyResult.groupUri = notifyInfo.groupUri;
        notifyResult.groupInfo = notifyInfo.groupInfo;
        notifyResult.resultCode = notifyInfo.resultCode;
        notifyResult.reqId = notifyInfo.reqId;
        notifyResult.success = notifyInfo.success;
        notifyResult.hadDeal = notifyInfo.hadDeal;

        SdkLog.i(TAG, "onAddedToGroupNotify ret[" + notifyResult + "]");
        observer.onAddedToGroupNotify(notifyResult);
    }


    /**
     * 功能描述：解散群组回调
     *
     * @param result 结果
     */
    private void onDelGroupCallback(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onDelGroupCallback observer is null notify failed.");
            return;
        }

        DelGroupResult delGroup = new DelGroupResult();
        delGroup.groupUri = result.groupUri;
        delGroup.groupInfo = result.groupInfo;
        delGroup.resultCode = result.resultCode;
        delGroup.reqId = result.reqId;
        delGroup.success = result.success;
        delGroup.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onDelGroupCallback ret[" + delGroup + "]");
        observer.onDelGroupCallback(delGroup);
    }

    /**
     * 功能描述：离开群组回调
     *
     * @param result 回调结果
     */
    private void onLeaveGroupCallback(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onLeaveGroupCallback observer is null notify failed.");
            return;
        }

        LeaveGroupResult ret = new LeaveGroupResult();
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.reqId = result.reqId;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onLeaveGroupCallback ret[" + ret + "]");
        observer.onLeaveGroupCallback(ret);
    }

    /**
     * 功能描述：修改群属性回调
     *
     * @param result 回调结果
     */
    private void onModifyGroupAttributeCallback(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onModifyGroupAttributeCallback observer is null notify failed.");
            return;
        }

        // modifyType is copied so the observer can match the result to the attribute kind that was
        // changed, and reqId pairs it with the modifyGroupAttribute call.
        ModifyGroupAttributeResult ret = new ModifyGroupAttributeResult();
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.modifyType = result.modifyType;
        ret.groupInfo = result.groupInfo;
        ret.reqId = result.reqId;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onModifyGroupAttributeCallback ret[" + ret + "]");
        observer.onModifyGroupAttributeCallback(ret);
    }

    /**
     * 功能描述：修改群属性通知
     * 
     * @param result 结果
     */
    private void onModifyGroupAttributeNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onModifyGroupAttributeNotify observer is null notify failed.");
            return;
        }

        // Unlike the callback variant, this notification copies operatorUri and operatorName and
        // leaves reqId unset.
        ModifyGroupAttributeResult ret = new ModifyGroupAttributeResult();
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.modifyType = result.modifyType;
        ret.groupInfo = result.groupInfo;
        ret.operatorUri = result.operatorUri;
        ret.operatorName = result.operatorName;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;

        SdkLog.i(TAG, "onModifyGroupAttributeNotify ret[" + ret + "]");
        observer.onModifyGroupAttributeNotify(ret);
    }

    /**
     * 功能描述：群成员移除回调
     *
     * @param result 回调结果
     */
    private void onGroupMemberRemovedCallback(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupMemberRemovedCallback observer is null notify failed.");
            return;
        }

        GroupMemberRemovedResult ret = new GroupMemberRemovedResult();
        ret.reqId = result.reqId;
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        // The native memberUri is stored under the bean's targetUri name.
        ret.targetUri = result.memberUri;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onGroupMemberRemovedCallback ret[" + ret + "]");
        observer.onGroupMemberRemovedCallback(ret);
    }

    /**
     * 功能描述：群成员移除通知
     *
     * @param result 结果
     */
    private void onGroupMemberRemovedNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupMemberRemovedNotify observer is null notify failed.");
            return;
        }

        // Same bean type as the removal callback, but targetUri is not set here and keeps the
        // bean's default.
        GroupMemberRemovedResult ret = new GroupMemberRemovedResult();
        ret.reqId = result.reqId;
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onGroupMemberRemovedNotify ret[" + ret + "]");
        observer.onGroupMemberRemovedNotify(ret);
    }

    /**
     * <pre>
     *      加群请求的回调，告知应用群请求结果
     * </pre>
     * 
     * @param result 结果
     */
    private void onRequestAddGroup(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onRequestAddGroup observer is null notify failed.");
            return;
        }

        SdkLog.i(TAG, "onRequestAddGroup resultCode[" + result.resultCode + "] groupUri[" + result.groupUri + "]");

        // reqId is not copied into this bean. Only resultCode, groupUri, groupInfo, success and
        // hadDeal are carried.
        RequestAddGroupResult ret = new RequestAddGroupResult();

        ret.resultCode = result.resultCode;
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;

        observer.onRequestAddGroup(ret);
    }

    /**
     * <pre>
     *      群被解散时，用户收到的通知
     * </pre>
     * 
     * @param result 结果
     */
    private void onGroupDisolvedNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupDisolvedNotify observer is null notify failed.");
            return;
        }

        // A dissolved group is reported with GroupMemberRemovedResult, the same type used for
        // removals and without targetUri. Only the observer method called tells the two events
        // apart.
        GroupMemberRemovedResult ret = new GroupMemberRemovedResult();
        ret.reqId = result.reqId;
        ret.groupUri = result.groupUri;
        ret.groupInfo = result.groupInfo;
        ret.resultCode = result.resultCode;
        ret.success = result.success;
        ret.hadDeal = result.hadDeal;
        SdkLog.i(TAG, "onGroupDisolvedNotify ret[" + ret + "]");
        observer.onGroupDisolvedNotify(ret);
    }


    private void onGroupListArrivedNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupListArrivedNotify observer is null notify failed.");
            return;
        }
        SdkLog.i(TAG, "onGroupListArrivedNotify");
        // Both lists are handed over straight from result, with no bean and no conversion.
        observer.onGroupListArrivedNotify(result.groupList, result.validGroupUriList);
    }

    private void onCreateGroupSyncNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onCreateGroupSyncNotify observer is null notify failed.");
            return;
        }
        SdkLog.i(TAG, "onCreateGroupSyncNotify");
        // A create-group sync passes only groupUri and groupInfo.
        observer.onCreateGroupSyncNotify(result.groupUri, result.groupInfo);
    }

    private void onGroupInfoArrivedNotify(GroupNotifyResult result)
    {
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupInfoArrivedNotify observer is null notify failed.");
            return;
        }
        SdkLog.i(TAG, "onGroupInfoArrivedNotify GroupNotifyResult[" + result + "]");

        // This bean carries reqId, groupUri, resultCode and groupInfo only; success and hadDeal
        // are not copied. The event is logged both before and after the conversion.
        GroupInfoArrivedResult ret = new GroupInfoArrivedResult();
        ret.reqId = result.reqId;
        ret.groupUri = result.groupUri;
        ret.resultCode = result.resultCode;
        ret.groupInfo = result.groupInfo;

        SdkLog.i(TAG, "onGroupInfoArrivedNotify GroupInfoArrivedResult[" + ret + "]");
        observer.onGroupInfoArrivedNotify(ret);
    }

    private void onGroupLogoArrivedNotify(GroupInfo info)
    {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if setObserver runs on another thread in between. The earlier handlers
        // read the field twice.
        GroupObserver observer = this.observer;
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupLogoArrivedNotify observer is null notify failed.");
            return;

        }
        observer.onGroupLogoArrivedNotify(info);
    }

    private void onGroupBulletinDownLoadResult(GroupNotifyResult result)
    {
        // Same single-read pattern as the logo handler. The whole GroupNotifyResult reaches the
        // observer unchanged.
        GroupObserver observer = this.observer;
        if (null == observer)
        {
            SdkLog.e(TAG, "onGroupLogoArrivedNotify observer is null notify failed.");
            return;
            
        }
        observer.onGroupBulletinDownLoadResult(result);
    }

}
