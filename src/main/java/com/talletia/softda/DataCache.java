/*
 * Holds process-wide static caches, mostly keyed by URI strings, chiefly group info loaded on
 * demand from GroupDataCache. getGroupInfoMap2 fills the group map from
 * GroupDataCache.getAllGroups whenever it is empty. getGroupInfo reads from that map, and when the
 * map is empty it schedules the fill on a background thread instead of waiting for it. Lookups
 * pass through GroupMemberUtil, which converts them into the moa bean types. clearCaches resets
 * only the unread counts and the cached views.
 */
package com.talletia.softda;

import android.graphics.Bitmap;
import android.view.View;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupMemberUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache {
    /**
     * Keyed by groupUri; an empty map is what makes getGroupInfoMap2 reload it from
     * GroupDataCache.
     */
    private static ConcurrentHashMap<String, GroupInfo> groupInfoCache = new ConcurrentHashMap<>();
    /**
     * Read by getGroupMembers; a missing or empty entry yields an empty result list.
     */
    private static ConcurrentHashMap<String, List<GroupMemberInfo>> groupMemberCache = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Integer> unreadCounts = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Integer, View> viewCache = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String,String> stringCache = new  ConcurrentHashMap<>();
    public static String lastValue = "";

    public static  Map<String, ImMessage> pendingMessages = new HashMap<>();

    /**
     * Returns the shared map itself after loading every non-null group when the map is empty; a
     * later group with the same groupUri overwrites an earlier one. If getAllGroups returns null
     * or an empty list, the map stays empty, so the next call tries the load again.
     */
    public static  ConcurrentHashMap<String, GroupInfo> getGroupInfoMap2(){
        if (groupInfoCache ==null || groupInfoCache.isEmpty()){
            UcsLogger.logDebug("DataCacheService","getGroupInfoMap() initvalue");
            List<GroupInfo> list = GroupDataCache.getAllGroups();
            if (list!=null){
                for (GroupInfo info:list){
                    if (info != null){
                        if (groupInfoCache == null){
                            groupInfoCache = new ConcurrentHashMap<>();
                        }
                        if (groupInfoCache != null){
                            groupInfoCache.put(info.groupUri, info);
                        }
                    }
                }
                UcsLogger.logDebug("DataCacheService","getGroupInfoMap() value:"+ groupInfoCache);
            }
        }
        if (groupInfoCache == null){
            groupInfoCache = new ConcurrentHashMap<>();
        }
        return groupInfoCache;
    }

    /**
     * A blank uri gives null. A non-empty cache is answered at once, and a uri missing from it
     * does not trigger a reload. An empty cache starts getGroupInfoMap2 on a worker while this
     * call converts null, so only calls made after the fill completes see the group.
     */
    public static com.talletia.softda.moa.bean.GroupInfo getGroupInfo(final String groupUri){
        if (SipDeviceUtil.isBlank(groupUri)) return null;
        GroupInfo groupInfo = null;
        if (groupInfoCache !=null  && groupInfoCache.size() >0){
            groupInfo = groupInfoCache.get(groupUri);
        }else{
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run()
                {
                    getGroupInfoMap2();
                }
            });

        }
        return  GroupMemberUtil.convertGroupInfo(groupInfo);
    }

    public static List<com.talletia.softda.moa.bean.GroupMemberInfo> getGroupMembers(final String groupUri){
        List<com.talletia.softda.moa.bean.GroupMemberInfo> result = new ArrayList<>();
        List<GroupMemberInfo> list = groupMemberCache.get(groupUri);
        if (list !=null  && !list.isEmpty()){
            for (GroupMemberInfo info:list){
                result.add( GroupMemberUtil.convertMemberInfo(info));
            }
        }
        return result;
    }


    /**
     * Only unread counts and cached views are cleared; the group, bitmap, string and
     * pending-message caches keep their entries.
     */
    public static void clearCaches() {
        if (unreadCounts != null && !unreadCounts.isEmpty()) {
            unreadCounts.clear();
        }

        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
