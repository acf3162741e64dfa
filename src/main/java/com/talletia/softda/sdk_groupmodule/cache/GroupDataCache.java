/*
 * Holds the in-memory group cache: each GroupInfo is stored under its groupUri in validGroups or
 * invalidGroups, chosen by its isValid flag, and putGroupInfo and markInvalid move entries between
 * the two maps while holding cacheLock. Before a group is stored, resolveMemberNames fills empty
 * member names from GroupNameUtil, copies each name into the shared nameMap, and builds a default
 * Chinese name from the owner plus a few members. Lookups check validGroups first and then
 * invalidGroups. getGroupDisplayName turns a cached group into a title and uses fallbackNames when
 * there is no group or no name. All state is static and shared with GroupNameUtil, which reads and
 * writes nameMap.
 */
package com.talletia.softda.sdk_groupmodule.cache;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 群组缓存数据
 */
public class GroupDataCache {
    private static String logTag = "GroupModuleDataCache";
    /**
     * Maps a user uri to a display name. GroupNameUtil.saveName writes it and getNameMap exposes
     * it; unlike the other maps it is a plain HashMap.
     */
    private static Map<String, String> nameMap = new HashMap<String, String>();
    /**
     * Maps a group uri to a title given through putFallbackName. getGroupDisplayName uses it when
     * the cached group has no usable name or is not cached.
     */
    private static ConcurrentHashMap<String, String> fallbackNames = new ConcurrentHashMap<String, String>();

    /**
     * Holds groups whose isValid flag is true, keyed by groupUri; putGroupInfo and markInvalid
     * keep a uri in at most one of this map and invalidGroups.
     */
    private static ConcurrentHashMap<String, GroupInfo> validGroups = new ConcurrentHashMap<String, GroupInfo>();
    private static ConcurrentHashMap<String, GroupInfo> invalidGroups = new ConcurrentHashMap<String, GroupInfo>();

    /**
     * Only putGroupInfo and markInvalid take this lock, so name resolution and the move between
     * the two maps happen as one step; the other mutators do not lock.
     */
    private static Lock cacheLock = new ReentrantLock();

    static {
        new GroupDataCache();
    }

    private GroupDataCache() {
    }

    /**
     * 新增或更新群组信息
     * @param groupInfo 群组信息
     * @return groupInfo 为空时返回 false，否则返回 true
     */
    public static boolean putGroupInfo(GroupInfo groupInfo) {
        if(groupInfo == null){
            UcsLogger.logDebug(logTag, " update groupInfo is null!");
            return false;
        }
        // Names are resolved before storing, so the stored object already carries filled member
        // names and groupDefaultNameZh.
        cacheLock.lock();

        try{
            resolveMemberNames(groupInfo);

            // Putting into one map and then removing from the other leaves the uri in exactly one
            // map.
            if (groupInfo.isValid) {
                validGroups.put(groupInfo.groupUri, groupInfo);
                invalidGroups.remove(groupInfo.groupUri);
            } else {
                invalidGroups.put(groupInfo.groupUri, groupInfo);
                validGroups.remove(groupInfo.groupUri);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cacheLock.unlock();
        }

        return true;
    }

    /**
     * 群数量
     */
    public static int getGroupCount() {
        // Only valid groups are counted.
        return validGroups != null ? validGroups.size() : 0;
    }

    /**
     * 获取所有有效群组信息
     */
    public static List<GroupInfo> getAllGroups() {
        // The values are copied into a new list, so callers can change the list without touching
        // the cache.
        return new ArrayList<GroupInfo>(validGroups.values());
    }

    /**
     * 群成员数量
     */
    public static int getMemberCount(String groupUri) {
        // A group that is missing or only in invalidGroups gives 0.
        return countMembers(getValidGroup(groupUri));
    }

    public static int countMembers(GroupInfo groupInfo) {
        return groupInfo != null && groupInfo.memberList != null ? groupInfo.memberList.size() : 0;
    }

    /**
     * 我是否是群主
     */
    public static boolean isOwnedByMe(GroupInfo groupInfo) {
        // The owner uri is compared with the signed-in user's uri from MainService; a null group
        // gives false.
        return groupInfo != null ? GroupNameUtil.getSelfUri().equals(groupInfo.groupOwnerUri) : false;
    }

    /**
     * 保存修改后的群信息
     */
    public static boolean saveGroup(GroupInfo groupInfo) {
        return putGroupInfo(groupInfo);
    }

    /**
     * 批量放入群组，有群名称的群组记入 pending 集合
     */
    public static void batchPut(final List<GroupInfo> groupInfos) {
        if (groupInfos == null) {
            UcsLogger.logDebug(logTag, " batchAdd groupInfos is null!");
            return;
        }
        for (GroupInfo groupInfo : groupInfos) {
            // ConcurrentHashMap rejects null keys, so entries without a uri are skipped here
            // instead of failing in putGroupInfo.
            if (groupInfo.groupUri == null) {
                UcsLogger.logDebug(logTag, " batchAdd null groupUri is found in groupInfos!");
                continue;
            }
            // Groups that arrive with their own name are added to GroupNameUtil's pending set
            // before they are stored.
            if(!TextUtils.isEmpty(groupInfo.groupName)) {
                GroupNameUtil.addPendingUri(groupInfo.groupUri);
            }
            putGroupInfo(groupInfo);
        }
    }

    public static boolean removeGroup(String groupUri) {
        if (TextUtils.isEmpty(groupUri)) {
            UcsLogger.logDebug(logTag, " delete, input groupUri is null!");
            return false;
        }

        // Both maps are cleared of the uri without taking cacheLock; a uri that is not present
        // still returns true.
        validGroups.remove(groupUri);

        invalidGroups.remove(groupUri);

        return true;
    }

    /** 将群组标记为无效群 */
    public static boolean markInvalid(GroupInfo groupInfo) {
        if (groupInfo == null) {
            UcsLogger.logDebug(logTag, " delete, input groupInfo is null!");
            return false;
        }
        cacheLock.lock();
        try {
            // This changes the caller's object itself, so every reference to it now sees isValid
            // as false.
            groupInfo.isValid = false;
            Object object = invalidGroups.put(groupInfo.groupUri, groupInfo);
            UcsLogger.logDebug(logTag, "unavailable  put result-->" + object);

            if (!TextUtils.isEmpty(groupInfo.groupUri)) {
                object = validGroups.remove(groupInfo.groupUri);
                UcsLogger.logDebug(logTag, "remove from available result-->" + object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cacheLock.unlock();
        }
        return true;
    }

    /** 彻底删除无效群 */
    public static void removeInvalidGroup(String groupUri) {
        if (groupUri == null) {
            UcsLogger.logDebug(logTag, " deleteInavailable, input groupUri is null!");
            return;
        }
        invalidGroups.remove(groupUri);
    }

    /** 群 uri 集合 */
    public static Set<String> getGroupUris() {
        // Returns the map's live key view, not a copy, so later puts and removals show through it.
        return validGroups.keySet();
    }

    /** 清空群组 */
    public static void clearAll() {
        // Only the two group maps are cleared; nameMap, fallbackNames and GroupNameUtil's caches
        // keep their entries.
        validGroups.clear();
        invalidGroups.clear();
    }

    public static GroupInfo getValidGroup(String groupUri) {
        if (groupUri == null) {
            UcsLogger.logDebug(logTag, " get groupInfo, input groupUri is null!");
            return null;
        }

        GroupInfo groupInfo = validGroups.get(groupUri);
        if (groupInfo != null) {
            return groupInfo;
        }
        return null;
    }

    public static GroupInfo getInvalidGroup(String groupUri) {
        if (groupUri == null) {
            UcsLogger.logDebug(logTag, " getInavailable groupInfo, input groupUri is null!");
            return null;
        }

        GroupInfo groupInfo = invalidGroups.get(groupUri);
        if (groupInfo != null) {
            return groupInfo;
        }
        return null;
    }
    /** 根据groupUri获取群组 */
    public static GroupInfo findGroup(String groupUri) {
        // groupUri must be non-null because ConcurrentHashMap.get throws on a null key; an entry
        // in validGroups wins over one in invalidGroups.
        GroupInfo groupInfo = validGroups.get(groupUri);
        if(groupInfo != null) return groupInfo;

        return invalidGroups.get(groupUri);
    }

    public static ArrayList<GroupMemberInfo> getMembers(String groupUri) {
        GroupInfo group = findGroup(groupUri);
        if(group == null) return null;
        // Returns the cached list itself, so a caller that changes it changes the cached group.
        return group.memberList;
    }
    public static Set<String> getMemberUris(String groupUri) {
        GroupInfo group = findGroup(groupUri);
        if(group == null) return null;
        // Stays null, not an empty set, when the group has no members.
        Set<String> members = null;
        if(group.memberList!=null && !group.memberList.isEmpty()) {
            members = new HashSet<>();
            for (GroupMemberInfo m:group.memberList) {
                if(m != null) {
                    // Keeps only the user part of each member uri, for example sip:user1@host
                    // becomes user1; uris not in that form are kept whole.
                    String key = GroupNameUtil.extractName(m.uri);
                    members.add(key);
                }
            }
        }
        return members;
    }

    /** 有效群组是否存在 */
    public static boolean containsGroup(String groupUri) {
        if (groupUri == null) {
            UcsLogger.logDebug(logTag, "isExist groupUri is null!  return false! ");
            return false;
        }

        // Only validGroups is checked, so an invalidated group gives false.
        boolean isExistInAvailable = getValidGroup(groupUri) != null;
        boolean isExistInUnavailable = false;

        return isExistInAvailable || isExistInUnavailable;
    }

    private static void cacheMemberName(GroupMemberInfo member) {
        if(member != null) {
            GroupNameUtil.saveName(member.uri,member.name);
        }
    }
    public static boolean isGroupValid(String groupUri) {
        GroupInfo groupInfo = getValidGroup(groupUri);

        // The group must be in validGroups and the stored object must also have isValid set.
        return groupInfo != null && groupInfo.isValid;

    }
    private static void resolveMemberNames(GroupInfo groupInfo) {
        if(groupInfo == null || groupInfo.memberList==null|| groupInfo.memberList.isEmpty()) {
            return ;
        }

        // At most three names go into the default name, and finding the owner uses up one of those
        // slots.
        int maxNameLen = 3;
        String defaultNameCn = "";
        int index = 0;
        String ownerName = "";
        // The first pass finds the owner, fills an empty owner name from the name cache, and
        // records it as groupOwnerName.
        for (GroupMemberInfo info : groupInfo.memberList) {
            if (groupInfo.groupOwnerUri == null || info == null || !groupInfo.groupOwnerUri.equals(info.uri))
                continue;
            if (TextUtils.isEmpty(info.name)) {
                info.name = (GroupNameUtil.getCachedName(info.uri));
            }
            groupInfo.groupOwnerName = info.name;
            ownerName = info.name;
            maxNameLen--;
        }
        // The second pass fills empty names, caches each name, and appends the first non-owner
        // names after commas. Example: owner A with members A, B, C, D leaves two slots, so this
        // gives ",B,C" and the final name is "A,B,C"; without the owner it gives ",B,C,D", which
        // becomes "B,C,D".
        for (GroupMemberInfo info : groupInfo.memberList) {

            if (info != null && TextUtils.isEmpty(info.name)) {
                info.name = (GroupNameUtil.getCachedName(info.uri));

            }
            cacheMemberName(info);
            if ((groupInfo.groupOwnerUri != null && info != null && groupInfo.groupOwnerUri.equals(info.uri)))
                continue;

            if (index < maxNameLen && info != null) {
                defaultNameCn += "," + info.name;
            }
            // index counts each non-owner entry, null ones included, so a null member still uses
            // up a slot.
            index++;

        }

        defaultNameCn = ownerName + defaultNameCn;
        // Removes the leading comma left when no owner name comes first.
        if (defaultNameCn.startsWith(",")) {
            defaultNameCn = defaultNameCn.substring(1);
        }

        // An existing groupDefaultNameZh is kept; the built name only fills an empty one.
        groupInfo.groupDefaultNameZh = !TextUtils.isEmpty(groupInfo.groupDefaultNameZh) ? groupInfo.groupDefaultNameZh : defaultNameCn;

        for (GroupMemberInfo info : groupInfo.memberList) {
            if (info != null && TextUtils.isEmpty(info.name)) {
                info.name = (GroupNameUtil.getCachedName(info.uri));
            }
            cacheMemberName(info);
        }
    }

    public static Map<String, String> getNameMap() {
        // Returns the live map, not a copy; GroupNameUtil reads and writes it directly.
        return nameMap;
    }

    public static String getGroupDisplayName(String grpUri) {
        GroupInfo group = findGroup(grpUri);
        String title = "";
        if (group != null) {
            title = group.groupName;
            // Sources are tried in order: groupName, then the default name for the current mode,
            // then fallbackNames.
            if (TextUtils.isEmpty(title)) {
                // When MainService.isSdCardReady() is true, the Chinese default name is used as it
                // is; otherwise the English default name is used and built on demand below.
                if (MainService.isSdCardReady()) {
                    title = group.groupDefaultNameZh;
                } else {
                    title = group.groupDefaultNameEn;
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(group.groupDefaultNameZh)) {
                        title = "";
                        try {
                            // Converts each comma-separated part of the Chinese name with
                            // PSManager and joins the non-empty results. Example: "X,Y" with
                            // results px and py gives ",px,py", which is trimmed to "px,py".
                            String[] array = group.groupDefaultNameZh.split(",");
                            for (int i = 0; i < array.length; i++) {
                                if (!TextUtils.isEmpty(array[i])) {
                                    String pinyin = PSManager.getInstance().getPinyinByNameWithBlank(array[i]);
                                    if (TextUtils.isEmpty(pinyin))
                                        continue;
                                    title += "," + pinyin;
                                }
                            }
                            if (!TextUtils.isEmpty(title)) {
                                if (title.startsWith(","))
                                    title = title.replaceFirst(",", "");
                                // The result is stored on the cached group so later calls skip the
                                // conversion.
                                group.groupDefaultNameEn = title;
                            }
                        } catch (SdkException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // grpUri must be non-null, because ConcurrentHashMap.containsKey throws on a null
                // key.
                if (TextUtils.isEmpty(title) && fallbackNames.containsKey(grpUri)) {
                    title = fallbackNames.get(grpUri);
                }
            }
        }else if (fallbackNames.containsKey(grpUri)) {
            title = fallbackNames.get(grpUri);
        }
        // A null title becomes an empty string, so callers never get null.
        return title != null ? title : "";
    }

    public static void putFallbackName(String groupUri, String groupName) {
        // Empty names are ignored, so an existing fallback is not erased.
        if (!TextUtils.isEmpty(groupName)) {
            fallbackNames.put(groupUri, groupName);
        }
    }
}
