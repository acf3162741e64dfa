/*
 * Serves group data to the UI through a single shared instance: it orders group chats for display,
 * turns user-id-to-name maps into SIP-URI members for group creation or addition, picks up to four
 * portrait ids for a group avatar, and dispatches decoded QR-code results. init must run first,
 * because it sets the context that gates the QR failure toasts and creates the handler. When
 * getGroupPortraitIds finds no cached members, it posts message 1 to that handler's background
 * thread. handleMessage then asks GroupModuleController to refresh the group, at most once per
 * URI, tracked in requestedUris.
 */
package com.talletia.softda.sdk_groupmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.talletia.router.message.bean.ChatInfo;

import com.google.gson.Gson;
import com.talletia.softda.R;
import com.talletia.softda.callback.StateCallback;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.modules.message.service.MoaMsgServiceImp;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.moa.qrcode.bean.GroupQR;
import com.talletia.softda.moa.qrcode.bean.GroupQRInfo;
import com.talletia.softda.moa.qrcode.bean.JsonKeyResult;
import com.talletia.softda.moa.qrcode.bean.MeetingQr;
import com.talletia.softda.moa.qrcode.bean.PubAccQR;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitPreferencesUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoaGroupService {
  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile MoaGroupService instance;
  private Context context;

  /**
   * Stays null until init runs, and getGroupPortraitIds skips posting refresh requests while it is
   * null.
   */
  private Handler handler;
  /**
   * Read and written only in handleMessage, so only the handler thread touches it.
   */
  private Set<String> requestedUris = new HashSet<>();
  private boolean initialized = false;

  /**
   * Filled only in the branch of getGroupPortraitIds where a group has no cached members, and an
   * existing entry is never replaced.
   */
  private Map<String, Set<String>> portraitIdCache = new HashMap<>();

  public static MoaGroupService getInstance()
  {
    if(instance == null)
    {
      synchronized (MoaGroupService.class)
      {
        if (instance == null)
        {
          instance = new MoaGroupService();
        }
      }
    }
    return instance;
  }

  private MoaGroupService()
  {
  }

  /**
   * Recent group chats come first in recent-chat order, then the remaining cached groups. Example:
   * cache {A, B, C} and recent chats [C, user X, A] give [C, A, B], because X's URI lacks
   * GM_DOMAIN.
   */
  public List<ChatInfo> getChatInfoList()
  {
    List<ChatInfo> chatInfoList = new ArrayList<>();

    // Works on a copy, so removing groups below leaves the cache's collection untouched.
    List<GroupInfo> groupInfos = new ArrayList<>(GroupDataCache.getAllGroups());
    List<GroupInfo> sortedChat = new ArrayList<>();
    List<ChatInfo> recentGroupList = MoaMsgServiceImp.getInstance().getRecentChat2();
    String searchId;
    GroupInfo group;
    for (ChatInfo info : recentGroupList)
    {
      if(info!=null)
      {
        searchId = info.getUri();
        if (!TextUtils.isEmpty(searchId) && searchId.contains(SipDeviceUtil.GM_DOMAIN))
        {
          group = GroupDataCache.getValidGroup(searchId);
          // getValidGroup may return null, and the null check in the second loop then skips that
          // entry.
          sortedChat.add(group);

          // Removing the group here keeps it from being listed twice when the rest of the cache is
          // appended.
          if (groupInfos.contains(group))
          {
            groupInfos.remove(group);
          }
        }
      }
    }

    sortedChat.addAll(groupInfos);

    if (!sortedChat.isEmpty())
    {
      ChatInfo chatInfo;
      String name;
      for (GroupInfo item : sortedChat)
      {
        if(item != null) {
          name = GroupNameUtil.getDisplayName(item.groupUri);

          try {
            // A constructor failure for one group is printed and skipped, so the other groups
            // still appear.
            chatInfo = new ChatInfo(
              item.groupUri,
              item.groupUri,
              name,
              1,
              item.groupOwnerUri,
              GroupDataCache.getMemberCount(item.groupUri),
              0L,
              0L);
            chatInfoList.add(chatInfo);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return chatInfoList;
  }

  /**
   * Each key is made into a SIP URI with its value as display name, and the members are handed to
   * createGroup, so this creates a new group. A null or empty map does nothing and never calls the
   * callback.
   */
  public void addGroupMembers(Map<String, String> map, StateCallback callback)
  {
    if (map != null && !map.isEmpty())
    {
      String key;
      ArrayList<GroupMemberInfo> participants = new ArrayList<>();
      for (Iterator it = map.keySet().iterator(); it.hasNext();)
      {
        key = (String) it.next();
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        groupMemberInfo.uri = SipDeviceUtil.buildSipUri(key);
        groupMemberInfo.name = map.get(key);
        groupMemberInfo.joinTime = TimeUtil.getCompleteTimeStr1();
        participants.add(groupMemberInfo);
      }
      GroupModuleController.getInstance().createGroup(participants, callback);
    }
  }

  /**
   * A null member map or groupUri does nothing and never calls the callback. Two keys that build
   * the same SIP URI collapse into one entry holding the name of whichever key iterates later.
   */
  public void addMembersToGroup(Map<String, String> members, String groupUri, StateCallback callback)
  {
    UcsLogger.logDebug("MoaGroupService", "start add group member: " + members + "  groupUri: " + groupUri);
    Map<String, String> finalMembers = new HashMap<>();
    if (members != null && groupUri != null)
    {
      List<String> recentChatUserList = new ArrayList<>(members.keySet());
      for (Iterator<String> i = recentChatUserList.iterator(); i.hasNext();)
      {
        String state = i.next();
        String newUri = SipDeviceUtil.buildSipUri(state);
        finalMembers.put(newUri, members.get(state));
        // Names are saved before the add request, so GroupNameUtil can show them whatever the
        // request's outcome.
        GroupNameUtil.saveName(newUri, members.get(state));
      }

      UcsLogger.logDebug("MoaGroupService", "add group member " + members);
      GroupModuleController.getInstance().addMembers(groupUri, finalMembers, callback);
    }
  }

  /**
   * The owner is counted first if it has a head URL. With cached members, up to four ids are
   * collected. Without them, stored ids are used and a background refresh is requested. Example:
   * six members including the owner, with the owner and two others having portraits, gives a count
   * of 1, then 3, and the placeholder makes four ids.
   */
  public Set<String> getGroupPortraitIds(@NonNull String groupUri) {
    UcsLogger.logDebug("MoaGroupService", "getGroupPortraitIds  groupUri=" + groupUri + " begin");

    Set<String> idSet = new HashSet<>();
    ArrayList<GroupMemberInfo> list = GroupDataCache.getMembers(groupUri);
    GroupInfo group = GroupDataCache.findGroup(groupUri);
    String ownerUri = "";
    if (group != null) {
      ownerUri = group.groupOwnerUri;
      if (!TextUtils.isEmpty(ownerUri)) {
        ownerUri = SipDeviceUtil.getUserFromSipUri(ownerUri);
        if (PortraitUtil.hasHeadUrl(ownerUri)) {
          idSet.add(ownerUri);
        }
      }
    }
    // Starts at 1 when the owner was added and 0 otherwise, so the owner counts toward the limit
    // of four.
    int validMemberCount = idSet.size();

    if(list==null || list.isEmpty())
    {
      Set<String> memberIds = PortraitPreferencesUtil.getStringSet(groupUri);

      if(memberIds!=null && !memberIds.isEmpty())
      {
        idSet.addAll(memberIds);
      }
      else
      {
        // With no stored ids this becomes a copy of idSet, so a cache entry is made only when the
        // owner had a portrait.
        memberIds = new HashSet<>(idSet);
      }

      Set<String> cachePortrait = portraitIdCache.get(groupUri);
      if(cachePortrait==null && !memberIds.isEmpty())
      {
        portraitIdCache.put(groupUri, memberIds);
      }

      UcsLogger.logDebug("MoaGroupService", "getGroupPortraitIds  groupUri=" + groupUri + " latest");
      if (handler != null)
      {
        // The refresh decision runs on the handler thread in handleMessage, off the caller's
        // thread.
        handler.obtainMessage(1, groupUri).sendToTarget();
      }
    }
    else {
      for (GroupMemberInfo member : list) {
        if (!TextUtils.isEmpty(member.uri)) {
          String memberUri = SipDeviceUtil.getUserFromSipUri(member.uri);
          // Skips the owner, who was already counted before the loop.
          if (!memberUri.equals(ownerUri)) {
            if (PortraitUtil.hasHeadUrl(memberUri)) {
              idSet.add(memberUri);
              validMemberCount++;

              // Four includes the owner, so at most three other members are added.
              if (validMemberCount >= 4) {
                break;
              }
            }
          }
        }
      }

      // The cap is the member count, limited to four, so a two-member group needs only two ids.
      int maxPortraitSize = list.size() < 4 ? list.size() : 4;
      if (idSet.size() < maxPortraitSize) {
        // A fixed placeholder id fills the gap when fewer portraits than the cap were found. Since
        // idSet is a set, it is added at most once.
        idSet.add("00000000");
      }
    }

    UcsLogger.logDebug("MoaGroupService", "getGroupPortraitIds  groupUri=" + groupUri + " result idSet" + idSet);
    return idSet;
  }

  /**
   * The result applies only when jsonKey equals uri. Code 200 parses the payload and dispatches on
   * its action name, and 403 shows the expired toast. Any other code or key mismatch shows the
   * decode-failure toast. Every toast requires init to have set context, and any exception is only
   * printed.
   */
  public void handleJsonKeyResult(Bundle bundle) {
    try {
      if (bundle != null) {
        String uri = bundle.getString("uri");
        int getInt = bundle.getInt("iReturnCode");
        String keyName = bundle.getString("jsonKey");
        String string = bundle.getString("pDataStr");
        UcsLogger.logDebug("MoaGroupService", "getJsonKeyResult id[" + uri + "] iReturnCode[" + getInt + "] jsonKey[" + keyName + "] pDataStr[" + string + "]");
        if (keyName != null && keyName.equals(uri)) {
          if (getInt == 200) {
            try {
              Gson gson = new Gson();
              // The payload is parsed once for the action name and again below into the concrete
              // type for that action.
              String actionName = gson.fromJson(string, JsonKeyResult.class).getActionName();
              Context activity = GlobalVarManager.getAppContext();
              GroupQR qr;
              if ("QR_GROUP".equals(actionName)) {
                qr = gson.fromJson(string, GroupQR.class);
                if (qr != null) {
                  UcsLogger.logInfo("MoaGroupService", "GroupQR1[" + qr + "]");
                  GroupQRInfo qrInfo = qr.getActionInfo();
                  if (qrInfo != null) {
                    String groupUri = qrInfo.getGroupUri();
                    String uri1 = qrInfo.getUserUri();
                    GroupInfo groupInfo = GroupDataCache.getValidGroup(groupUri);
                    // A valid group the user already belongs to is refreshed and its chat opened.
                    // Otherwise a join is requested using the group URI and the user details
                    // carried in the QR info.
                    if (groupInfo != null && groupInfo.isValid) {
                      GroupModuleController.getInstance().refreshGroup(groupUri);
                      MessageHelper.startChatActivity(activity, new MessageInfo(groupUri, 1, ""));
                    } else {
                      GroupModuleController.getInstance().requestJoinGroup(groupUri, uri1, qrInfo.getUserName());
                    }
                  } else {
                    UcsLogger.logDebug("MoaGroupService", "getJsonKeyResult GroupQR qrInfo is null.");
                  }
                } else {
                  UcsLogger.logDebug("MoaGroupService", "getJsonKeyResult GroupQR qr is null.");
                }
              } else if ("QR_PUBACC".equals(actionName)) {
                PubAccQR qR2 = gson.fromJson(string, PubAccQR.class);
                if (qR2 != null) {
                  UcsLogger.logInfo("MoaGroupService", "GroupQR2[" + qR2 + "]");
                  if (qR2.getActionInfo() != null) {
                    Intent intent = new Intent(activity, PubAccDetailsActivity.class);
                    intent.putExtra("PUB_ACC_ID", qR2.getActionInfo().getPubAccId());
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                  }
                }
              } else if ("QR_CONFERENCE".equals(actionName)) {
                UcspManager.getInstance().queryMeetingQrCodeNotify(gson.fromJson(string, MeetingQr.class));
              }
            } catch (Exception e2) {
              e2.printStackTrace();
            }
          } else if (getInt == 403 && context != null) {
            ToastUtil.postShortToastRes(R.string.join_failure_expired);
          } else if (context != null) {
            ToastUtil.postShortToastRes(R.string.str_decode_qr_fail);
          }
        } else if (context != null) {
          ToastUtil.postShortToastRes(R.string.str_decode_qr_fail);
        }
      } else {
        UcsLogger.logDebug("MoaGroupService", "getJsonKeyResult data is null");
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    }
  }

  /**
   * Each call starts another GroupServiceThread and replaces handler and context.
   */
  public void init(Context context)
  {
    this.context = context;
    UcsLogger.logInfo("MoaGroupService", "static init");

    HandlerThread handlerThread = new HandlerThread("GroupServiceThread");
    handlerThread.start();

    this.handler = new Handler(handlerThread.getLooper(), msg -> handleMessage(msg));
  }

  /**
   * Returning false lets the Handler's own handleMessage run too, which does nothing for a plain
   * Handler.
   */
  private boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 1:
        String groupUri = (String)msg.obj;
        GroupInfo groupInfo = GroupDataCache.findGroup(groupUri);
        //群信息不存在或群成员都无，群uri合法，且未请求过群信息，主动向后台请求群详情
        if(GroupNameUtil.isGroupUri(groupUri) && (groupInfo==null
          || groupInfo.memberList==null
          || groupInfo.memberList.isEmpty())
          && !requestedUris.contains(groupUri))
        {
          UcsLogger.logDebug("MoaGroupService", "getGroupPortraitIds try req fully group info uri[" + groupUri + "]");
          GroupModuleController.getInstance().refreshGroup(groupUri);
          // The URI is recorded even if the refresh fails, so later portrait lookups for this
          // group never request it again.
          requestedUris.add(groupUri);
        }
        break;
      default:
        break;
    }

    return false;
  }
}
