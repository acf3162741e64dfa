/*
 * Connects the app's group screens to the group SDK in two directions. Outgoing methods create a
 * unique request id, start a monitor trace tagged with an operation code, and forward the request
 * to GroupManager. Failures are only printed, so a thrown SdkException never reaches the caller.
 * Results come back through the GroupObserver methods, which update GroupDataCache, send Handler
 * messages through GroupMessageSender or EventBus events to screens, show toasts, and resolve
 * StateCallbacks stored under the request id. The callbacks map and the ownerChangePending flag
 * carry state from a request to its later result, and init must set the static context before
 * failure paths call context.getString.
 */
package com.talletia.softda.sdk_groupmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.callback.StateCallback;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.GroupManager;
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
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.event.CheckBulletinCallBackEvent;
import com.talletia.softda.sdk_groupmodule.event.GroupNoticeChangeResultEvent;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupMemberUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupMessageSender;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every outgoing call here is asynchronous. The boolean returned by the modify, add and join
 * methods is always true and says nothing about the outcome, which arrives only through the
 * observer methods below.
 */
public class GroupModuleController implements GroupObserver {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object; init
     * overwrites it unconditionally.
     */
    private static volatile GroupModuleController instance;
    /**
     * Set only by init and read by context.getString in the create, leave and join failure paths;
     * if init has not run, those paths throw NullPointerException.
     */
    private static Context context;
    /**
     * Consumed only in handleGroupAttributeChange case 5 when the result code is 200 and the new
     * owner uri is non-empty. It then triggers leavePublicGroup and is reset, so any other
     * owner-change result leaves it set.
     */
    private boolean ownerChangePending = false;

    /**
     * Maps a request id to the caller's callback. Entries are added by createGroup, addMembers and
     * addMeetingMember, and are removed when the create or add-member result for that id arrives.
     * ConcurrentHashMap rejects null values, so passing a null callback throws
     * NullPointerException at put.
     */
    private ConcurrentHashMap<String, StateCallback> callbacks = new ConcurrentHashMap<String, StateCallback>();

    /**
     * Attribute codes sent to GroupManager.modifyGroupAttribute, which come back as modifyType in
     * handleGroupAttributeChange: 1 name, 2 notice, 3 QR code, 4 invite, 5 owner, 6 kick notice.
     * Some callers pass the literal number instead of these fields. The monitor trace uses its
     * own, different setModifyType numbering.
     */
    private final int modifyNameType = 1;

    private final int modifyNoticeType = 2;

    private final int modifyQrcodeType = 3;

    private final int modifyInviteType = 4;

    private final int modifyOwnerType = 5;

    private final int modifyKickNoticeType = 6;

    /**
     * Lazily creates an instance if init was never called, but that instance has no context, so
     * later context.getString calls would fail.
     */
    public static GroupModuleController getInstance() {
        if (instance == null) {

            synchronized (GroupModuleController.class) {
                if (instance == null) {
                    instance = new GroupModuleController();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances are possible. The callbacks map and ownerChangePending belong
     * to each instance, and setOwnerChangePending must reach the instance that receives the SDK
     * results.
     */
    public GroupModuleController() {
    }

    public static void init(Context context) {
        GroupModuleController.context = context;
        // Replaces any earlier singleton, which drops its stored callbacks and pending-owner flag.
        GroupModuleController.instance = new GroupModuleController();
        // 初始化moa
        MoaGroupService.getInstance().init(context);
    }

    /**
     * 刷新群组信息 By sdk
     */
    public void refreshGroup(String GroupURI) {
        // Normal refresh: maps to update flag 0 in refreshGroupInfo.
        refreshGroupInfo(GroupURI, 0, 0);
    }

    // 高优先级刷新群组信息
    public void refreshGroupHighPriority(String GroupURI) {
        // The priority value 100 only appears in the log; updateGroupInfo receives flag 1 from the
        // nonzero noticeRefresh.
        refreshGroupInfo(GroupURI, 1, 100);
    }

    public void modifyKickNotice(String pGroupURI, int pSwitchState) {
        UcsLogger.logInfo("GroupModuleController","modifyGroupAttributeChangeKickNotice groupUri:" + pGroupURI
                + "  switchState:" + pSwitchState);
        try {
            String modifyKickNoticeId = StringUtils.getUniqueStrId();
            // Trace code 205 marks an attribute change, and trace modify type 8 labels the
            // kick-notice switch; the SDK itself receives attribute code 6, whose result is
            // handled in case 6 of handleGroupAttributeChange.
            MonitorTraceRegistry.createBuilder(modifyKickNoticeId, 205)
                    .setGroupUri(pGroupURI)
                    .setModifyType(8)
                    .start();
            GroupManager.getInstance().modifyGroupAttribute(modifyKickNoticeId, pGroupURI, 6, pSwitchState, null);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an update request only when GroupNameUtil recognises the uri as a group; otherwise it
     * only logs.
     */
    private void refreshGroupInfo(String pGroupURI, int noticeRefresh, int priority) {
        String serviceReqId = StringUtils.getUniqueStrId();
        boolean shouldReq = GroupNameUtil.isGroupUri(pGroupURI);
        UcsLogger.logDebug("GroupModuleController","getPublicGroup " + "reqId[" + serviceReqId + "] " + "shouldReq[" + shouldReq
                + "]" + "GroupURI[" + pGroupURI + "] " + "type[" + noticeRefresh + "] " + "priority[" + priority
                + "]");
        if (shouldReq) {
            try {
                // Any nonzero noticeRefresh collapses to 1: refreshGroup passes 0 and sends 0,
                // while refreshGroupHighPriority passes 1 and sends 1. The last argument is always
                // 0.
                GroupManager.getInstance().updateGroupInfo(serviceReqId, pGroupURI, noticeRefresh == 0 ? 0 : 1, 0);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    public void deletePublicGroup(String pGroupURI) {
        UcsLogger.logInfo("GroupModuleController","deleteOnePublicGroup GroupURI[" + pGroupURI + "]");
        deletePublicGroup(StringUtils.getUniqueStrId(), pGroupURI);
    }

    /**
     * Trace code 204. The SDK answers in onDelGroupCallback, which handles the result as a
     * dissolve (leaveType 3).
     */
    public void deletePublicGroup(String reqId, String pGroupURI) {
        UcsLogger.logInfo("GroupModuleController","deleteOnePublicGroup reqId:" + reqId + " groupUri:" + pGroupURI);
        try {
            MonitorTraceRegistry.createBuilder(reqId, 204)
                    .setGroupUri(pGroupURI)
                    .start();
            GroupManager.getInstance().delGroup(reqId, pGroupURI);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void leavePublicGroup(String pGroupURI) {
        UcsLogger.logInfo("GroupModuleController","leavePublicGroup  GroupURI[" + pGroupURI + "]");
        leavePublicGroup(StringUtils.getUniqueStrId(), pGroupURI);
    }

    /**
     * Trace code 203. The result arrives in onLeaveGroupCallback as I_DO_CALLBACK, which maps to
     * the default leaveType 2.
     */
    public void leavePublicGroup(String reqId, String pGroupURI) {
        UcsLogger.logInfo("GroupModuleController","leavePublicGroup reqId:" + reqId + " groupUri:" + pGroupURI);
        try {
            MonitorTraceRegistry.createBuilder(reqId, 203)
                    .setGroupUri(pGroupURI)
                    .start();
            GroupManager.getInstance().leaveGroup(reqId, pGroupURI);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param members  : 组成员列表
     * @param callback : 创建结果回调
     */
    public void createGroup(final ArrayList<GroupMemberInfo> members, final StateCallback callback) {

        // This id keys both the monitor trace and the callbacks entry that onCreateGroupCallback
        // later looks up and removes.
        final String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug("GroupModuleController", "createGroup service reqId=" + reqId + "][" + members + "]");
        // The group is created with an empty name; onCreateGroupCallback falls back to the generic
        // group-chat title when the display name is empty.
        final String groupName =  "";
        try {
            // Names are filled in before filtering so the filtered list sent to the SDK and the
            // trace already carry them; null is passed as the group uri because the group does not
            // exist yet.
            GroupMemberUtil.fillMemberNames(members);
            ArrayList<GroupMemberInfo> filteredMemebers = GroupMemberUtil.filterMembers(members, null);
            MonitorTraceRegistry.createBuilder(reqId, 200)
                    .setMembers(filteredMemebers)
                    .start();
            GroupManager.getInstance().createGroup(reqId, groupName, GroupNameUtil.getSelfCachedName(),
                    filteredMemebers);
            // Stored only after createGroup returns without SdkException. If the SDK call throws,
            // the callback is never stored and never invoked.
            callbacks.put(reqId, callback);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    public boolean modifyGroupQrcode(String groupUri, boolean flag) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeQrcode  flag：" + flag + "  groupUri:" + groupUri);
        try {
            String reqId = StringUtils.getUniqueStrId();
            MonitorTraceRegistry.createBuilder(reqId, 205)
                    .setGroupUri(groupUri).setModifyType(3).start();
            // Attribute code 3 (QR code) with value 1 for true and 0 for false; trace modify type
            // 3. The result is handled in case 3.
            GroupManager.getInstance().modifyGroupAttribute(reqId, groupUri, 3, flag ? 1 : 0, null);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean modifyInviteMemberEnable(String groupUri, boolean flag) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeInviteMemberEnable  flag：" + flag + "  groupUri:" + groupUri);
        try {
            String reqId = StringUtils.getUniqueStrId();
            MonitorTraceRegistry.createBuilder(reqId, 205)
                    .setGroupUri(groupUri).setModifyType(2).start();
            // Trace modify type 2 but SDK attribute code 4; the outcome reaches case 4 of
            // handleGroupAttributeChange.
            GroupManager.getInstance().modifyGroupAttribute(reqId, groupUri, 4, flag ? 1 : 0, null);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean modifyGroupName(String pGroupURI, String newName) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeChangeGroupName  newName：" + newName + "  groupUri:" + pGroupURI);
        String reqId = StringUtils.getUniqueStrId();
        return modifyGroupName(reqId, pGroupURI, newName);
    }

    public boolean modifyGroupName(String reqId, String pGroupURI, String newName) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeChangeGroupName reqId:" + reqId + " newName：" + newName
                + " groupUri:" + pGroupURI);
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205)
                    .setGroupUri(pGroupURI).setModifyType(0).start();
            // The integer value is unused for a rename (always 0); the new name travels as the
            // string argument. Trace modify type 0, result handled in case 1.
            GroupManager.getInstance().modifyGroupAttribute(reqId, pGroupURI, modifyNameType, 0, newName);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean modifyGroupOwner(String groupUri, String newOwnerUri) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeChangeOwner  newOwnerUri：" + newOwnerUri + "  groupUri:"
                + groupUri);
        String reqId = StringUtils.getUniqueStrId();
        return modifyGroupOwner(reqId, groupUri, newOwnerUri);
    }

    public boolean modifyGroupOwner(String reqId, String groupUri, String newOwnerUri) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeChangeOwner reqId:" + reqId + " newOwnerUri：" + newOwnerUri
                + " groupUri:" + groupUri);
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205)
                    .setGroupUri(groupUri).setModifyType(1).start();
            // Attribute code 5 with the new owner's uri as the string argument. To leave the group
            // once the transfer succeeds, call setOwnerChangePending(true) before the result
            // arrives.
            GroupManager.getInstance().modifyGroupAttribute(reqId, groupUri, modifyOwnerType, 0, newOwnerUri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unlike the other modify methods, this one sends a GroupAttributeOperateInfo object carrying
     * the operator's Chinese and English names from LoginUtil. Its modifyType 2 routes the result
     * to case 2, which posts a GroupNoticeChangeResultEvent instead of Handler messages.
     */
    public boolean modifyGroupNotice(String reqId, String groupUri, String notice) {
        UcsLogger.logDebug("GroupModuleController","modifyGroupAttributeChangeNotice groupUri:" + groupUri);
        try {
            MonitorTraceRegistry.createBuilder(reqId, 205)
                    .setGroupUri(groupUri).setModifyType(7).start();

            GroupAttributeOperateInfo info = new GroupAttributeOperateInfo();
            info.bulleinType = 1;
            info.content = notice;
            info.groupUri = groupUri;
            info.modifyType = 2;
            info.operName = LoginUtil.getChineseName();
            info.operNameEn = LoginUtil.getEnglishName();
            GroupManager.getInstance().modifyGroupAttribute(reqId, info);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    /*
     * 邀请群成员
     */
    public void addMembers(String groupUri, Map<String, String> pShareUser, StateCallback callback) {
        final String reqId = StringUtils.getUniqueStrId();
        // Stored before the member list is built or filtered, so the id is in the map even if no
        // request is sent.
        callbacks.put(reqId, callback);
        ArrayList<GroupMemberInfo> members = new ArrayList<>();
        // Each map entry becomes one GroupMemberInfo built from its key and value, in the map's
        // iteration order.
        for (Map.Entry<String, String> entry : pShareUser.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            GroupMemberInfo member = new GroupMemberInfo(key, value);
            members.add(member);
        }
        addGroupMember(reqId, groupUri, members);
    }

    /**
     * Does not contact the group SDK: it converts the selection into BookMeetingMember objects and
     * posts a MeetingMemberEvent of type ADD_MEMBER, but only when at least one member was built.
     */
    public void addMeetingMember( Map<String, String> shareUser, StateCallback callBack){
        final String reqId = StringUtils.getUniqueStrId();
        callbacks.put(reqId, callBack);
        ArrayList<BookMeetingMember> bookMeetingMembers = new ArrayList<>();
        for(Map.Entry<String, String> entry : shareUser.entrySet()){
            String memberValue = entry.getValue();
            // Strips every backslash so an escaped payload such as {\"empId\":\"7\"} becomes
            // {"empId":"7"} and parses. optString returns an empty string for any missing key.
            memberValue = memberValue.replace("\\","");
            try{
                JSONObject memberJson = new JSONObject(memberValue);
                String memberId = memberJson.optString("empId");
                String nameCh = memberJson.optString("nameCh");
                String nameEn = memberJson.optString("nameEn");
                String deptfullNameCh = memberJson.optString("deptFullName");
                String deptfullNameEn = memberJson.optString("deptFullNameEn");
                BookMeetingMember bookMeetingMember = new BookMeetingMember(memberId, nameCh, nameEn, deptfullNameCh, deptfullNameEn);
                // userUri is set only for members parsed from JSON; the fallback members in the
                // catch block keep whatever the constructor leaves.
                bookMeetingMember.userUri = SipDeviceUtil.buildSipUri(memberId);
                bookMeetingMembers.add(bookMeetingMember);
            }catch (Exception e){
                // On any parse error the entry still yields a member: the key becomes the id, the
                // raw value serves as both the Chinese and English name, and both department names
                // are empty.
                e.printStackTrace();
                UcsLogger.logDebug("GroupModuleController","addMeetingMember result extrasJson is null");
                UcsLogger.logDebug("GroupModuleController","user info id:" + entry.getKey() + " userName:"+ entry.getValue());
                BookMeetingMember bookMeetingMember = new BookMeetingMember(entry.getKey(), entry.getValue(), entry.getValue(), "","");
                bookMeetingMembers.add(bookMeetingMember);
            }
        }
        if(bookMeetingMembers.size() > 0) {
            MeetingMemberEvent returnMeetingMemberEvent = new MeetingMemberEvent(bookMeetingMembers, MeetingMemberEvent.TYPE.ADD_MEMBER);
            EventBus.getDefault().post(returnMeetingMemberEvent);
        }
    }

    /*
     * 添加群成员
     */
    private boolean addGroupMember(String reqId, String pGroupURI, ArrayList<GroupMemberInfo> members) {

        try {
            // Filtering against the target group's uri; a null result means nothing is sent and no
            // trace is started.
            ArrayList<GroupMemberInfo> filteredMembers = GroupMemberUtil.filterMembers(members, pGroupURI);

            if (filteredMembers != null) {
                MonitorTraceRegistry.createBuilder(reqId, 201)
                        .setGroupUri(pGroupURI).setMembers(filteredMembers).start();
                GroupManager.getInstance().addGroupMembers(reqId, pGroupURI, filteredMembers);
                UcsLogger.logDebug("GroupModuleController","addGroupMember size=" + filteredMembers.size());
            }

        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void removeMemberFromPublicGroup(String pSomeOne_URI, String pGroupURI) {
        UcsLogger.logDebug("GroupModuleController","deleteOneFromMyPublicGroup memberUri:" + pSomeOne_URI + " GroupURI:"
                + pGroupURI);
        String reqId = StringUtils.getUniqueStrId();
        removeMemberFromPublicGroup(reqId, pSomeOne_URI, pGroupURI);
    }

    public void removeMemberFromPublicGroup(String reqId, String pSomeOne_URI, String pGroupURI) {
        UcsLogger.logDebug("GroupModuleController","deleteOneFromMyPublicGroup " + reqId + " memberUri:" + pSomeOne_URI
                + " groupUri:" + pGroupURI);
        try {
            // Trace code 202 is shared by the single-member and multi-member removal paths; the
            // result arrives in onGroupMemberRemovedCallback.
            MonitorTraceRegistry.createBuilder(reqId, 202)
                    .setGroupUri(pGroupURI).setMemberUri(pSomeOne_URI).start();
            GroupManager.getInstance().removeGroupMember(reqId, pGroupURI, pSomeOne_URI);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    public void removeGroupMembers2(String reqId, String pGroupURI, ArrayList<GroupMemberInfo> members) {
        try {
            MonitorTraceRegistry.createBuilder(reqId, 202)
                    .setGroupUri(pGroupURI).setMembers(members).start();
            ArrayList<String> memberUris = new ArrayList<String>();
            // The SDK takes only uris, so each member's uri is copied out; the trace records the
            // full member objects.
            for (GroupMemberInfo member : members) {
                memberUris.add(member.uri);
            }
            GroupManager.getInstance().removeGroupMembers(reqId, pGroupURI, memberUris);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入群组
     */
    public boolean requestJoinGroup(String pGroupURI, String pShareUserURI, String pShareUserName) {
        UcsLogger.logDebug("GroupModuleController","reqJoinGroup  GroupUri:" + pGroupURI + "  pShareUserURI:" + pShareUserURI
                + "   pShareUserName:" + pShareUserName);
        try {
            String reqId = StringUtils.getUniqueStrId();
            // No monitor trace is started for a join request; the outcome is handled in
            // onRequestAddGroup.
            GroupManager.getInstance().requestToJoinPublicGroup(reqId, pGroupURI, pShareUserURI, pShareUserName);
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 重新加入群组
     */
    public void welcomeBackToGroup2(String groupUri) {
        UcsLogger.logDebug("GroupModuleController","welcomeBackToGroup  GroupUri:" + groupUri);
        try {
            String reqId = StringUtils.getUniqueStrId();
            GroupManager.getInstance().welcomeBackToGroup(reqId, groupUri, 0);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查群公告
     */
    public void checkGroupBulletin2(String groupUri) {
        try {
            String reqId = StringUtils.getUniqueStrId();
            // The answer arrives in onGroupBulletinDownLoadResult, which posts a
            // CheckBulletinCallBackEvent carrying this request id.
            GroupManager.getInstance().checkGroupBulletin(reqId, groupUri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestAddGroup(RequestAddGroupResult requestAddGroupResult) {
        int iResult = requestAddGroupResult.resultCode;
        String pGroupURI = requestAddGroupResult.groupUri;
        boolean isSuccess = requestAddGroupResult.success;
        boolean hadDeal = requestAddGroupResult.hadDeal;
        UcsLogger.logDebug("GroupModuleController","onRequestAddGroup " + "pGroupURI:" + pGroupURI + "  iResult:"
                + iResult +"   isSuccess:" + isSuccess + "  hadDeal:" + hadDeal);
        if (SipDeviceUtil.isBlank(pGroupURI)) {
            return;
        }
        Message message = Message.obtain();
        switch (iResult) {
            // Success codes 0, 200 and 202: any invalid-cache entry is cleared, and a placeholder
            // GroupInfo with an empty name is cached when no valid entry exists, so the chat
            // screen has a group to open before full details arrive.
            case 0:
            case 200:
            case 202:
                GroupInfo localGroupInfo = GroupDataCache.getValidGroup(pGroupURI);
                GroupInfo invalidGroup = GroupDataCache.getInvalidGroup(pGroupURI);
                if (invalidGroup != null) {
                    GroupDataCache.removeInvalidGroup(pGroupURI);
                }
                if (localGroupInfo == null) {
                    localGroupInfo = new GroupInfo();
                    localGroupInfo.groupUri = pGroupURI;
                    localGroupInfo.groupName = "";
                    GroupDataCache.saveGroup(localGroupInfo);
                }
                message.what = 150106;
                final GroupInfo groupInfo = localGroupInfo;
                // Posted to the main looper after 10 ms so the activity start and toast run on the
                // UI thread, whatever thread delivered this callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageHelper.startChatActivity(GlobalVarManager.getAppContext(), new MessageInfo(groupInfo.groupUri, 1, ""));
                        ToastUtil.postShortToastRes(R.string.join_group_success);
                    }
                }, 10);
                break;
            case 418:
            case 420:
                message.what = 150108;
                showToastDelayed(R.string.join_group_fail_not_allowed_by_qrcode);
                break;
            case 419:
                message.what = 150109;
                showToastDelayed(R.string.join_group_fail_sharing_left);
                break;
            case 412:
                message.what = 150110;
                showToastDelayed(R.string.join_group_fail_reached_max_num);
                break;
            case 409:
            case 413:
                message.what = 150111;
                showToastDelayed(R.string.join_group_fail_member_reached_limit);
                break;
            // Any unlisted code shows the generic failure text followed by three spaces and the
            // code, for example a code of 500 yields the failure string plus "   500".
            default:
                message.what = 150107;
                showToastDelayed(context.getString(R.string.join_group_fail) + "   " + iResult);
                break;
        }

    }

    @Override
    public void onCreateGroupCallback(CreateGroupResult createGroupResult) {
        UcsLogger.logDebug("GroupModuleController","onCreateGroupCallback  result=" + createGroupResult);

        String groupUri = createGroupResult.groupUri;
        String reqId = createGroupResult.reqId;
        boolean isSuccess = createGroupResult.success;
        int resultCode = createGroupResult.resultCode;
        String groupName;
        GroupInfo groupInfo = createGroupResult.groupInfo;
        // The display name is used only as the message payload on failure; an empty display name
        // is replaced by the generic group-chat title.
        if ("".equals(GroupNameUtil.getDisplayName(groupUri))) {
            groupName = context.getString(R.string.str_group_chat_title);
        } else {
            groupName = GroupNameUtil.getDisplayName(groupUri);
        }

        Message message = Message.obtain();
        // Treated as success when the success flag is set or the code is 200 or 0. Only then is
        // the returned GroupInfo cached.
        if (isSuccess || resultCode == 200 || resultCode == 0) {
            GroupDataCache.saveGroup(groupInfo);
            message.what = 63;
            message.obj = null;
            GroupMessageSender.dispatchMessage(message);
        } else {
            // Failure codes map to message ids: 409 to 32, 412 to 412, 413 to 4131. Any other code
            // sends 64 and also shows a toast with the code appended.
            if (resultCode == 409) {
                message.what = 32;
                message.obj = groupName;
                GroupMessageSender.dispatchMessage(message);
            } else if (resultCode == 412) {
                message.what = 412;
                message.obj = groupName;
                GroupMessageSender.dispatchMessage(message);
            } else if (resultCode == 413) {
                message.what = 4131;
                message.obj = groupName;
                GroupMessageSender.dispatchMessage(message);
            } else {
                message.what = 64;
                message.obj = groupName;
                GroupMessageSender.dispatchMessage(message);
                showToastDelayed(context.getString(R.string.toast_create_group_failure_retry) + "   " + resultCode);
            }

        }

        // Sent for every outcome, after the outcome-specific message, carrying the group uri and
        // the raw result code in arg1.
        message.what = 100704;
        message.obj = groupUri;
        message.arg1 = resultCode;
        GroupMessageSender.dispatchMessage(message);
        // send callbacks
        if (reqId != null) {
            UcsLogger.logInfo("GroupModuleController","serviceCalbacks1 reqId:" + reqId);
            StateCallback stateCallback = callbacks.get(reqId);
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", resultCode);
            bundle.putString("groupUri", groupUri);
            bundle.putString("reqId", reqId);
            if (null != stateCallback) {
                if (isSuccess || resultCode == 200 || resultCode == 0) {
                    stateCallback.onRestore(bundle);
                } else {
                    stateCallback.onSave(bundle);
                }
            }
            callbacks.remove(reqId);
        }
    }

    @Override
    public void onAddGroupMemberCallback(AddGroupMemberResult addGroupMemberResult) {
        UcsLogger.logDebug("GroupModuleController","onAddGroupMemberCallback  " + addGroupMemberResult);

        String memberUri = addGroupMemberResult.memberUri;
        String groupUri = addGroupMemberResult.groupUri;
        int resultCode = addGroupMemberResult.resultCode;
        String reqId = addGroupMemberResult.reqId;
        boolean isSuccess = addGroupMemberResult.success;
        String memberName = GroupNameUtil.getDisplayName(memberUri);
        GroupInfo groupInfo = addGroupMemberResult.groupInfo;
        // The success test here accepts the flag or codes 200 and 202. With no GroupInfo in the
        // result the group is refreshed from the server; otherwise the returned info is cached
        // directly.
        if (isSuccess || resultCode == 200 || resultCode == 202) {
            if (null == groupInfo) {
                refreshGroup(groupUri);
            } else {
                GroupDataCache.putGroupInfo(groupInfo);
            }
            GroupMessageSender.sendMessage(62, groupUri);
            GroupMessageSender.postSessionInfoUpdate(groupUri);
        } else {
            // Failure codes map to message ids 412, 4131, 150116 (plus a QR-code toast for 420),
            // 150136 for 409, and 150129 for anything else, each carrying the member's display
            // name.
            if (resultCode == 412) {
                GroupMessageSender.sendMessage(412, memberName);
            } else if (resultCode == 413) {
                GroupMessageSender.sendMessage(4131, memberName);
            } else if (resultCode == 420) {
                GroupMessageSender.sendMessage(150116, memberName);
                showToastDelayed(R.string.join_group_fail_not_allowed_by_qrcode);
            } else if (resultCode == 409) {
                GroupMessageSender.sendMessage(150136, memberName);
            } else {
                GroupMessageSender.sendMessage(150129, memberName);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_URI", groupUri);
        bundle.putString("SOME_ONE_URI", memberUri);
        // Sent on every outcome with the raw code, so listeners can react without checking success
        // themselves.
        GroupMessageSender.sendMessageWithData(150101,resultCode, memberName,bundle);

        // send callbacks
        if (reqId != null) {
            UcsLogger.logInfo("GroupModuleController","serviceCalbacks2 reqId:" + reqId);
            StateCallback stateCallback = callbacks.get(reqId);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("resultCode", resultCode);
            bundle2.putString("groupUri", groupUri);
            bundle2.putString("reqId", reqId);
            if (null != stateCallback) {
                // The callback choice looks only at the code: 200 or 202 calls onRestore, and
                // every other code calls onSave, even when the success flag is set.
                if (resultCode == 200 || resultCode == 202) {
                    stateCallback.onRestore(bundle2);
                } else {
                    stateCallback.onSave(bundle2);
                }
            }
            callbacks.remove(reqId);
        }
    }

    @Override
    public void onAddedToGroupNotify(AddedToGroupResult addedToGroupResult) {
        UcsLogger.logDebug("GroupModuleController","onAddedToGroupNotify  " + addedToGroupResult);
        String groupUri = addedToGroupResult.groupUri;
        GroupInfo groupInfo = addedToGroupResult.groupInfo;
        // With no GroupInfo, only a refresh is requested and no message is sent here; the
        // group-list messages follow only when the info is present.
        if (null == groupInfo) {
            refreshGroup(groupUri);
        } else {
            GroupDataCache.putGroupInfo(groupInfo);
            GroupMessageSender.sendMessage(12, groupUri);
            GroupMessageSender.postSessionInfoUpdate(groupUri);
        }
    }

    @Override
    public void onDelGroupCallback(DelGroupResult delGroupResult) {
        UcsLogger.logDebug("GroupModuleController","onDelGroupCallback  " + delGroupResult);
        int resultCode = delGroupResult.resultCode;
        GroupInfo groupInfo = delGroupResult.groupInfo;
        // Deleting one's own group is reported exactly like an external dissolve, so the leave
        // message carries leaveType 3.
        handleLeaveResult(LeaveGroupType.GROUP_BE_DISSOLVED, groupInfo, resultCode);
    }

    @Override
    public void onLeaveGroupCallback(LeaveGroupResult leaveGroupResult) {
        UcsLogger.logDebug("GroupModuleController","onLeaveGroupCallback  " + leaveGroupResult);
        int resultCode = leaveGroupResult.resultCode;
        GroupInfo groupInfo = leaveGroupResult.groupInfo;
        handleLeaveResult(LeaveGroupType.I_DO_CALLBACK, groupInfo, resultCode);
    }

    @Override
    public void onModifyGroupAttributeCallback(ModifyGroupAttributeResult modifyGroupAttributeResult) {
        UcsLogger.logDebug("GroupModuleController","onModifyGroupAttributeCallback  " + modifyGroupAttributeResult);
        // false marks this as the answer to one's own request; the flag only reaches the notice
        // event in case 2.
        handleGroupAttributeChange(modifyGroupAttributeResult, false);
    }

    @Override
    public void onGroupMemberRemovedCallback(GroupMemberRemovedResult groupMemberRemovedResult) {

        UcsLogger.logDebug("GroupModuleController","onGroupMemberRemovedCallback  " + groupMemberRemovedResult);
        String groupUri = groupMemberRemovedResult.groupUri;
        boolean isSuccess = groupMemberRemovedResult.success;
        GroupInfo groupInfo = groupMemberRemovedResult.groupInfo;
        // On success, the returned info replaces the cached group and message 62 is sent with arg
        // 1; on failure, only a toast is shown and the cache stays unchanged.
        if (isSuccess) {
            GroupDataCache.putGroupInfo(groupInfo);
            GroupMessageSender.sendMessageWithData(62,1,groupUri,null);
            GroupMessageSender.postSessionInfoUpdate(groupUri);
        } else {
            showToastDelayed(R.string.str_delete_memeber_fail);
        }
        String memeberUri = groupMemberRemovedResult.targetUri;
        String userName = SipDeviceUtil.getUserFromSipUri(memeberUri);
    }

    @Override
    public void onGroupListArrivedNotify(List<GroupInfo> groupList, List<String> groupListKey) {
        if (groupList != null && !groupList.isEmpty()) {
            UcsLogger.logDebug("GroupModuleController","onGroupListArrivedNotify   groupList.size = " + groupList.size());
            // A copy, so removing the uris that are still present does not alter the cache's own
            // set; the uris left over are the stale ones deleted below.
            Set<String> groupUris = new HashSet<String>(GroupDataCache.getGroupUris());
            for (GroupInfo groupInfo : groupList) {
                if (groupInfo != null && groupInfo.groupUri != null) {
                    if (!groupUris.isEmpty())
                        groupUris.remove(groupInfo.groupUri);
                    if (!TextUtils.isEmpty(groupInfo.groupName)) {
                        // Groups that arrive with a non-empty name are queued with GroupNameUtil,
                        // which keeps its own list of pending uris.
                        GroupNameUtil.addPendingUri(groupInfo.groupUri);
                    }
                    GroupDataCache.putGroupInfo(groupInfo);
                } else {
                    UcsLogger.logDebug("GroupModuleController"," batchAdd null groupUri is found in groupInfos!");
                }

            }

            for(String oldGroupUris : groupUris){
                GroupDataCache.removeGroup(oldGroupUris);
            }

            // One signal after the whole batch, instead of a message per group.
            GroupMessageSender.sendSignal();
        } else {
            SdkLog.e("GroupModuleController","sdk return list null");
        }
    }

    @Override
    public void onCreateGroupSyncNotify(String GroupURI, GroupInfo groupInfo) {
        // The pending-name queue uses the uri inside groupInfo, while the messages below use the
        // GroupURI parameter.
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.groupName)) {
            GroupNameUtil.addPendingUri(groupInfo.groupUri);
        }
        GroupDataCache.saveGroup(groupInfo);
        GroupMessageSender.sendStringMessage(GroupURI);
        GroupMessageSender.postSessionInfoUpdate(GroupURI);
    }

    @Override
    public void onGroupInfoArrivedNotify(GroupInfoArrivedResult groupInfoArrivedResult) {
        UcsLogger.logDebug("groupDetailresult","onGroupInfoArrivedNotify result=" + groupInfoArrivedResult);
        String groupUri = groupInfoArrivedResult.groupUri;
        if (groupInfoArrivedResult.groupInfo != null && !TextUtils.isEmpty(groupInfoArrivedResult.groupInfo.groupName)) {
            GroupNameUtil.addPendingUri(groupInfoArrivedResult.groupInfo.groupUri);
        }
        // The returned info is cached even when its name is empty; only the pending-name queue
        // depends on the name.
        GroupDataCache.putGroupInfo(groupInfoArrivedResult.groupInfo);
        GroupMessageSender.sendStringMessage(groupUri);
        GroupMessageSender.postSessionInfoUpdate(groupUri);
    }

    @Override
    public void onGroupLogoArrivedNotify(GroupInfo groupInfo) {


    }

    @Override
    public void onGroupMemberChangedNotify(GroupMemberChangedNotifyResult groupMemberChangedNotifyResult) {
        UcsLogger.logDebug("GroupModuleController","onGroupMemberChangedNotify " + groupMemberChangedNotifyResult);

        int notifyType = groupMemberChangedNotifyResult.notifyType;
        String pGroupURI = groupMemberChangedNotifyResult.groupUri;
        GroupInfo groupInfo = groupMemberChangedNotifyResult.groupInfo;
        // Prefers the pushed GroupInfo. Without it, a refresh is requested only for a non-empty
        // uri. The messages below are sent in either case, with notifyType as the message
        // argument.
        if(groupInfo != null ){
            GroupDataCache.putGroupInfo(groupInfo);
        }else if(!TextUtils.isEmpty(pGroupURI)){
            refreshGroup(pGroupURI);
        }

        GroupMessageSender.postSessionInfoUpdate(pGroupURI);
        GroupMessageSender.sendMessageWithData(62,notifyType,pGroupURI,null);

    }

    @Override
    public void onGroupDisolvedNotify(GroupMemberRemovedResult groupMemberRemovedResult) {
        // A server-side dissolve shares handleLeaveResult with onDelGroupCallback, so both produce
        // leaveType 3.
        UcsLogger.logDebug("GroupModuleController","onGroupDisolvedNotify " + groupMemberRemovedResult +"   groupInfo="+groupMemberRemovedResult.groupInfo);
        int resultCode = groupMemberRemovedResult.resultCode;
        GroupInfo groupInfo = groupMemberRemovedResult.groupInfo;
        handleLeaveResult(LeaveGroupType.GROUP_BE_DISSOLVED, groupInfo, resultCode);
    }

    /**
     * Common end of leave, delete and dissolve results. It marks the group invalid on success and
     * sends message 61 with the code and a leave type.
     */
    private void handleLeaveResult(LeaveGroupType iType, GroupInfo pGroupInfo, int resultCode) {
        // Without a group uri there is nothing to mark or report, so it only logs.
        if (pGroupInfo == null || TextUtils.isEmpty(pGroupInfo.groupUri)) {
            UcsLogger.logInfo("GroupModuleController",String.format(
                    "No GroupInfo found, But also leavePublicGroupResult iType[" + iType + "] " + "pGroupName_defaultName[%s] pGroupURI[%s]",
                            "null group",
                            null)
            );
            return;
        }

        String pGroupURI = pGroupInfo.groupUri;

        // Codes 0, 200 and 202 mark the cached group invalid and clear its chat draft.
        if (resultCode == 0 || resultCode == 200 || resultCode == 202) {
            GroupDataCache.markInvalid(pGroupInfo);
            pGroupURI = pGroupInfo.groupUri;
            // clean draft
            MessageHelper.clearDraft(pGroupURI);
        }

        // Leave types: 1 for BE_DELETED_NOTIFY, 3 for GROUP_BE_DISSOLVED, and 2 for I_DO_CALLBACK.
        int leaveType = 2;
        switch (iType) {
            case BE_DELETED_NOTIFY: // 被踢出群
                leaveType = 1;
                break;
            case GROUP_BE_DISSOLVED:
                leaveType = 3;
                break;
            default:
                break;
        }

        UcsLogger.logDebug("GroupModuleController"," leaveGroupTask() iType = " + iType);
        // This check accepts only 200 and 0, so code 202 marks the group invalid above yet takes
        // this branch, whose bundle holds only the uri.
        if (!(resultCode == 200
                || resultCode == 0)) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", pGroupURI);
            GroupMessageSender.sendMessageToHandler(61,resultCode,leaveType,null,bundle);
        } else {
            // Ownership is read from the passed GroupInfo so the handler can tell an owner leaving
            // from a member leaving; the group name falls back to the generic title when empty.
            boolean amIOwner = GroupDataCache.isOwnedByMe(pGroupInfo);
            String groupName;
            if ("".equals(GroupNameUtil.getDisplayName(pGroupURI))) {
                groupName = context.getString(R.string.str_group_chat_title);
            } else {
                groupName = GroupNameUtil.getDisplayName(pGroupURI);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uri", pGroupURI);
            bundle.putString("groupName", groupName);
            bundle.putBoolean("isOwner", amIOwner);
            GroupMessageSender.sendMessageToHandler(61,resultCode,leaveType,null,bundle);

            GroupMessageSender.postSessionInfoUpdate(pGroupURI);
        }
    }

    @Override
    public void onModifyGroupAttributeNotify(ModifyGroupAttributeResult modifyGroupAttributeResult) {
        UcsLogger.logDebug("GroupModuleController","onModifyGroupAttributeNotify  " + modifyGroupAttributeResult);
        // true marks a change pushed by the server rather than the answer to one's own request.
        handleGroupAttributeChange(modifyGroupAttributeResult, true);

    }

    /**
     * Shared handler for attribute results and pushes. It drops the result when it carries no
     * GroupInfo or when the group is not in the valid cache, so changes to groups already marked
     * invalid are ignored.
     */
    private void handleGroupAttributeChange(ModifyGroupAttributeResult modifyGroupAttributeResult, boolean isNotify) {
        UcsLogger.logInfo("GroupModuleController","groupAttributeChange  " + "reqId :" + modifyGroupAttributeResult.reqId);
        int modifyType = modifyGroupAttributeResult.modifyType;
        int int1 = modifyGroupAttributeResult.resultCode;
        String pGroupURI = modifyGroupAttributeResult.groupUri;
        GroupInfo groupInfo = modifyGroupAttributeResult.groupInfo;
        if (groupInfo == null) {
            UcsLogger.logDebug("GroupModuleController","GroupMAP has not this group, pGroupURI=" + pGroupURI);
            return;
        }
        GroupInfo info = GroupDataCache.getValidGroup(pGroupURI);
        if (info == null) {
            return;
        }

        UcsLogger.logInfo("GroupModuleController","onModifyGroupAttributeNotify  iType:" + modifyType);

        // modifyType matches the attribute codes sent by the modify methods. Within each case, 200
        // and 0 are handled as distinct success outcomes, and 408 adds a timeout toast.
        switch (modifyType) {
            case 1: {
                Message msg = Message.obtain();
                msg.obj = pGroupURI;
                // Rename: 200 sends 69 and 0 sends 12, both to the rename screen. A timeout or any
                // other code sends 70 with a toast; the other codes' toast shows the numeric code.
                if (int1 == 200 || int1 == 0) {
                    if (!TextUtils.isEmpty(groupInfo.groupName)) {
                        GroupNameUtil.addPendingUri(modifyGroupAttributeResult.groupInfo.groupUri);
                    }
                    if (int1 == 200) {
                        msg.what = 69;
                    } else {
                        msg.what = 12;
                    }
                } else if (int1 == 408) {
                    msg.what = 70;
                    ToastUtil.postShortToastRes(R.string.str_request_timeout);
                } else {
                    msg.what = 70;
                    ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string.str_kicked_modify_fail_tip, new Object[]{String.valueOf(int1)}));
                }
                GroupMessageSender.dispatchMessage("ModifyGroupNameActivity",msg);
                break;
            }

            case 2: {
                UcsLogger.logInfo("GroupModuleController","new GroupNoticeChangeResultEvent " + "reqId :" + modifyGroupAttributeResult.reqId);

                // Loads the notice text from the downloaded file before posting, so subscribers
                // receive the content rather than just the path.
                groupInfo.notice = FileUtil.readFileContent(groupInfo.noticeFilePath);

                GroupNoticeChangeResultEvent creatEvent = new GroupNoticeChangeResultEvent(modifyGroupAttributeResult.reqId,
                        groupInfo.groupUri, modifyGroupAttributeResult.success, modifyGroupAttributeResult.resultCode, groupInfo);
                creatEvent.setNotify(isNotify);
                EventBus.getDefault().post(creatEvent);

                break;
            }

            case 3: {
                Message msg = Message.obtain();
                msg.obj = pGroupURI;
                // QR-code switch: 200 sends 150112 to the settings screen, code 0 sends nothing,
                // and any other code sends 150113 with a toast.
                if (int1 == 200) {
                    msg.what = 150112;
                    GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                } else if (int1 == 0) {
                } else {
                    if (int1 == 408) {
                        msg.what = 150113;
                        GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                        ToastUtil.postShortToastRes(R.string.str_request_timeout);
                    } else {
                        msg.what = 150113;
                        GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                        ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string.str_kicked_modify_fail_tip, new Object[]{String.valueOf(int1)}));
                    }
                }
                break;
            }

            case 4: {
                Message msg = Message.obtain();
                msg.obj = pGroupURI;
                // Invite switch, with the same pattern as case 3: 150114 on 200, nothing on 0, and
                // 150115 plus a toast otherwise.
                if (int1 == 200) {
                    msg.what = 150114;
                    GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                } else if (int1 == 0) {
                } else {
                    if (int1 == 408) {
                        msg.what = 150115;
                        GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                        ToastUtil.postShortToastRes(R.string.str_request_timeout);
                    } else {
                        msg.what = 150115;
                        GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                        ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string.str_kicked_modify_fail_tip, new Object[]{String.valueOf(int1)}));
                    }
                }
                break;
            }

            case 5: {
                Message msg = Message.obtain();
                msg.obj = pGroupURI;
                // With code 200 and a non-empty new owner, 150122 is sent. If an owner change is
                // pending, the group is then left through the singleton and the flag is cleared.
                if (int1 == 200) {
                    if (!TextUtils.isEmpty(groupInfo.groupOwnerUri)) {
                        msg.what = 150122;
                        if (ownerChangePending) {
                            // leave the group after handing over ownership
                            getInstance().leavePublicGroup(pGroupURI);
                            ownerChangePending = false;
                        }
                    }

                } else if (int1 == 0) {
                    // Compares against the cached info read before the cache is overwritten at the
                    // end of this method, so 12 is sent only when the owner actually changed; this
                    // is why the cache update comes after the switch.
                    if (!TextUtils.isEmpty(groupInfo.groupOwnerUri) && !groupInfo.groupOwnerUri.equals(info.groupOwnerUri)) {
                        msg.what = 12;
                    }
                } else if (int1 == 404) {
                    msg.what = 150121;
                } else if (int1 == 421) {
                    msg.what = 150120;
                } else if (int1 == 422) {
                    msg.what = 150119;
                } else if (int1 == 423) {
                    msg.what = 150118;
                } else if (int1 == 2 || int1 == 408) {
                    msg.what = 150137;
                } else {
                    msg.what = 150127;
                }
                // Dispatched on every path. When no branch set what, for example 200 with an empty
                // owner uri, the message goes out with what 0 from Message.obtain.
                GroupMessageSender.dispatchMessage("AllGroupMembersActivity",msg);

                break;
            }

            case 6: {
                Message msg = Message.obtain();
                msg.obj = pGroupURI;
                // Kick-notice switch: on 200 or 0 the message object is replaced by the group's
                // isAllowDisplayDeleteInfo value. Failures show only a toast and send no message.
                if (int1 == 200 || int1 == 0) {
                    msg.what = 400105;
                    msg.obj = groupInfo.isAllowDisplayDeleteInfo;
                    GroupMessageSender.dispatchMessage("GroupChatSettingActivity",msg);
                } else {
                    if (int1 == 408) {
                        ToastUtil.postShortToastRes(R.string.str_request_timeout);
                    } else {
                        ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string
                                .str_kicked_modify_fail_tip, new Object[]{String.valueOf(int1)}));
                    }
                }
                break;

            }
        }

        // Runs for every modify type that passed the checks above, including types the switch does
        // not handle.
        GroupDataCache.putGroupInfo(groupInfo);
        // Notice changes (type 2) skip the generic refresh messages because case 2 already posted
        // its own event.
        if (modifyType != 2) {
            GroupMessageSender.sendStringMessage(pGroupURI);
            GroupMessageSender.postSessionInfoUpdate(pGroupURI);
        }
    }

    /**
     * Posts the toast to the main looper with a 10 ms delay so callers on any thread can use it.
     */
    private void showToastDelayed(final String text) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.postShortToast(text);
            }
        }, 10);
    }

    /**
     * Same as the text version, but resolves a string resource on the main thread.
     */
    private void showToastDelayed(final int resId) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.postShortToastRes(resId);
            }
        }, 10);
    }

    /**
     * 获取群公告信息回调
     *
     * @param groupNotifyResult
     */
    @Override
    public void onGroupBulletinDownLoadResult(GroupNotifyResult groupNotifyResult) {
        UcsLogger.logInfo("GroupModuleController","onGroupBulletinDownLoadResult " + "reqId :" + groupNotifyResult.reqId);

        // Without GroupInfo no event is posted, so a waiting screen receives nothing for this
        // request.
        if (groupNotifyResult.groupInfo == null) {
            return;
        }

        groupNotifyResult.groupInfo.notice = FileUtil.readFileContent(groupNotifyResult.groupInfo.noticeFilePath);
        // 发事件
        CheckBulletinCallBackEvent event = new CheckBulletinCallBackEvent(groupNotifyResult.reqId,
                groupNotifyResult.groupUri, groupNotifyResult.resultCode, groupNotifyResult.groupInfo);
        UcsLogger.logInfo("GroupModuleController","new CheckBulletinCallBackEvent " + "reqId :" + groupNotifyResult.reqId);
        // The event is posted only for results carrying a request id, and it is posted on failure
        // too with the result code; the cache is updated only on success.
        if (!TextUtils.isEmpty(groupNotifyResult.reqId))
            EventBus.getDefault().post(event);

        if (groupNotifyResult.success) {
            // 缓存群信息
            GroupDataCache.putGroupInfo(groupNotifyResult.groupInfo);
        }
    }

    /**
     * Set this before modifyGroupOwner's result arrives if the user should leave once the transfer
     * completes; case 5 clears it only after a successful hand-over.
     */
    public void setOwnerChangePending(boolean ownerChangePending) {
        this.ownerChangePending = ownerChangePending;
    }

    /**
     * Selects the leaveType sent with message 61: I_DO_CALLBACK gives 2, BE_DELETED_NOTIFY gives
     * 1, and GROUP_BE_DISSOLVED gives 3.
     */
    private enum LeaveGroupType {
        I_DO_CALLBACK, BE_DELETED_NOTIFY, GROUP_BE_DISSOLVED
    }
}
