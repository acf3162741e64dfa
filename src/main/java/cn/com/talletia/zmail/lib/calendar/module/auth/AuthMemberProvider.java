/*
 * Keeps one AuthMemberGroup per calendar account id in a static concurrent map and refreshes its
 * two share lists. refreshAuthMembers skips visitor roles, then on a pool thread first loads the
 * group from local cache. It then issues two requests through the account's CalendarDataModule,
 * one with authToMe true and one with false. Each response with a non-null object is cast to a
 * member list and stored through the group's setter, which also rewrites the cache. Because the
 * cache load finishes before the requests start, and setters replace lists unconditionally, server
 * lists take over whenever they arrive.
 */
package cn.com.talletia.zmail.lib.calendar.module.auth;

import android.text.TextUtils;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AuthMemberProvider {
    /**
     * Shared by all accounts and keyed by the CalendarRole account id; entries are added on first
     * lookup and never removed in this class.
     */
    static ConcurrentHashMap<String,AuthMemberGroup> groups = new ConcurrentHashMap<>();

    /**
     * 初始化 共享成员数据
     * 从本地 接口 更新
     * @param account
     */
    public static void refreshAuthMembers(CalendarAccount account) {
        // These checks guard the getCalendarRole() calls below, including those inside the pooled
        // task.
        if (account == null || account.getCalendarRole() == null) return;
        if (account.getCalendarRole().isVisitorDetail() || account.getCalendarRole().isVisitor()) {
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                // Runs on the same thread before the two requests, so cached lists are in the
                // group while the network answers are pending.
                getGroup(account).initDataFromLocalCache();

                fetchMembersOther2Me(account, account.getCalendarRole());
                fetchMembersMe2Other(account, account.getCalendarRole());
            }
        });
    }

    /**
     * 查询 当前账号所使用的日历的共享信息
     *      1. 共享我             membersOther2Me
     *      2. 我共享给其他人     membersMe2Other
     */
    private static void fetchMembersMe2Other(final CalendarAccount account, final CalendarRole role) {
        String accountId = role.getAccountId();
        requestAuthMembers(account, false, "3", accountId, new ResponseCallback() {
            @Override
            public void onResponse(ResponseInfo info) {
                // A null object leaves the previous list untouched; a non-null one replaces it
                // even when empty.
                if (info.object != null) {
                    List<T_Auth_MemberInfo> members = (List<T_Auth_MemberInfo>) info.object;
                    getGroupByKey(accountId).setMembersMe2Other(members);
                    Logger2.logDebug("CalAuthMemberProvider", "initAccountAuthData2Others: %s ,isAuthToMe: %s => membersMe2Other; %d", accountId, false, members.size());
                }
            }
        });
    }

    /**
     * 查询 当前账号所使用的日历的共享信息
     *      1. 共享我             membersOther2Me
     *      2. 我共享给其他人     membersMe2Other
     */
    private static void fetchMembersOther2Me(final CalendarAccount account, final CalendarRole role) {
        String accountId = role.getAccountId();
        requestAuthMembers(account, true, "3", accountId, new ResponseCallback() {
            @Override
            public void onResponse(ResponseInfo info) {
                if (info.object != null) {
                    List<T_Auth_MemberInfo> members = (List<T_Auth_MemberInfo>) info.object;
                    // Stored by the role's account id, the same key getGroup(account) resolves to,
                    // so the group loaded from cache above is the one updated.
                    getGroupByKey(accountId).setMembersOther2Me(members);
                    Logger2.logDebug("CalAuthMemberProvider", "initAccountAuthData2Me: %s ,isAuthToMe: %s => membersOther2Me; %d", accountId, true, members.size());
                }
            }
        });
    }

    /**
     * 请求 当前账号所使用的日历的共享信息列表
     *      1. 共享我             membersOther2Me
     *      2. 共享给其他人     membersMe2Other
     */
    static void requestAuthMembers(final CalendarAccount account, final boolean authToMe, String updateType_owner, String mo, final ResponseCallback callback) {
        // Owner roles send an empty string in place of mo; other roles pass mo, which both fetch
        // methods set to the role's account id.
        String s = account.getCalendarRole().isOwner() ? "" : mo;
        // authToMe is true for the Other2Me request and false for the Me2Other request; the
        // callback receives the resulting ResponseInfo.
        AccountModuleManager.getModule(account, CalendarDataModule.class).requestEvents(EventRequestParams.create(1, authToMe, updateType_owner, s), callback);
    }

    public static AuthMemberGroup getGroup(CalendarAccount account){
        // Requires a non-null calendar role; its account id is the map key.
        return getGroupByKey(account.getCalendarRole().getAccountId());
    }
    public static AuthMemberGroup getGroupByKey(String key){
        // An empty or null key yields a fresh group that is not stored, so each such call gets a
        // separate instance whose initDataFromLocalCache returns at once.
        if(TextUtils.isEmpty(key)) return new AuthMemberGroup(key);
        AuthMemberGroup group = groups.get(key);
        // The first lookup for a key creates and stores the group; later calls with that key
        // return the same instance.
        if(group==null){
            group = new AuthMemberGroup(key);
            groups.put(key,group);
        }
        return group;
    }
}
