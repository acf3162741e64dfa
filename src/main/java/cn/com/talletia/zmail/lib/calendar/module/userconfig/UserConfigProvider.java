/*
 * Caches per-employee calendar user configuration holders in a static map shared by all accounts,
 * backed by one CalendarCacheProvider entry. getConfig loads the whole map from cache only while
 * the in-memory map is empty, then looks up a holder by key. saveConfigs merges holders into the
 * map by employee number and writes the entire map back under the given account id. The two
 * request methods only send configuration queries through the account's CalendarDataModule and do
 * not touch the map themselves.
 */
package cn.com.talletia.zmail.lib.calendar.module.userconfig;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.cache.CalendarCacheProvider;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CalUserConfigHolder;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc.CalendarQueryParams;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserConfigProvider {
    private static String cachePath = "/cal/cucp";
    private static String cacheKey = "CalUserConfig";
    /**
     * 1296000 equals the 15 * 24 * 3600 used for the auth member cache.
     */
    final static CalendarCacheProvider cache = CalendarCacheProvider.of(cachePath).setMode(1296000);
    static ConcurrentHashMap<String, CalUserConfigHolder> configHolders = new ConcurrentHashMap<>();
    final static TypeToken<ConcurrentHashMap<String, CalUserConfigHolder>> holderMapType = new TypeToken<ConcurrentHashMap<String, CalUserConfigHolder>>() {
    };

    /**
     *  获取配置
     * @param info
     * @param o 关键值
     * @return
     */
    public static CalUserConfigHolder getConfig(EMailAccountInfo info, String o) {
        //配置初始化
        if (configHolders.isEmpty()) {
            Logger2.logDebug("CalUserConfigProvider", "initial of Config Strategy: %s , %s", CalendarUtils.getInfoKey(info), o);
            // Reads under CalendarUtils.getInfoKey(info) while saveConfigs writes under its accId
            // argument, so both must be the same string for saved configs to load.
            ConcurrentHashMap<String, CalUserConfigHolder> map = cache.get(CalendarUtils.getInfoKey(info), cacheKey, holderMapType);
            // After any holder is in memory, later calls skip the cache, even for a different
            // account.
            if (map != null && !map.isEmpty()) {
                configHolders.putAll(map);
            }
        }

        // o is matched against employee numbers, since putHolder keys entries by getEmployeeNo();
        // returns null when no holder has that number.
        CalUserConfigHolder configHolder = configHolders.get(o);

        return configHolder;
    }

    /**
     * 保存多个配置策略
     * @param list
     */
    public static void saveConfigs(String accId, List<CalUserConfigHolder> list) {
        // Null or empty input changes neither the map nor the cache.
        if (list == null || list.isEmpty()) return;

        for (CalUserConfigHolder holder : list) {
            putHolder(holder);
        }
        // Writes the whole shared map, including holders added earlier for any account, not just
        // this list.
        cache.put(accId, cacheKey, holderMapType, configHolders);
    }

    /**
     * 保存单个配置策略
     * @param holder
     */
    static void putHolder(CalUserConfigHolder holder) {
        // Holders without an employee number have no key and are dropped; a repeated number
        // replaces the earlier holder.
        if (holder == null || TextUtils.isEmpty(holder.getEmployeeNo())) {
            return;
        }
        configHolders.put(holder.getEmployeeNo(), holder);
    }

    public static void requestMemberConfigs(EMailAccountInfo mailAccountInfo, List<T_Auth_MemberInfo> membersList) {
        //成员配置信息请求
        CalendarQueryParams queryParams = new CalendarQueryParams();
        // All member user IDs go into one query; membersList must be non-null.
        for (T_Auth_MemberInfo memberInfo : membersList) {
            queryParams.addValue(memberInfo.getUserID());
        }
        // No callback is passed, so this method reports nothing back to its caller.
        AccountModuleManager.getModule(mailAccountInfo, CalendarDataModule.class).queryCbc(queryParams, null);
    }

    public static void requestConfig(EMailAccountInfo mailAccountInfo, String accountId, ResponseCallback callback) {
        //成员配置信息请求
        CalendarQueryParams queryParams = CalendarQueryParams.withValue(accountId);
        AccountModuleManager.getModule(mailAccountInfo, CalendarDataModule.class).queryCbc(queryParams, callback);
    }
}
