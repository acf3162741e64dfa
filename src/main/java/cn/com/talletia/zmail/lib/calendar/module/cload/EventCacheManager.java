/*
 * Hands out one EventCache per account key from a static map, creating it on first request, and
 * forwards each cache operation to the cache for that key. The map has no locking of its own.
 * release clears an account's cache but keeps it in the map, and also drops the account's
 * MonthSyncLoader so its months are fetched again. clearAll releases every cache and then empties
 * the map.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload;

import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.ResultCallback;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按账号管理事件读缓存
 */
public class EventCacheManager {
    /**
     * Keys come from CalendarUtils.getAccountKey or from callers; entries leave the map only
     * through clearAll.
     */
    static HashMap<String, EventCache> caches = new HashMap<>();

    static EventCache getCache(CalendarAccount account){
        return getCache(CalendarUtils.getAccountKey(account));
    }
    public static EventCache getCache(String accountKey){
        // An empty or null key is filed under NoneAcc, so every caller without a key shares one
        // cache.
        if (TextUtils.isEmpty(accountKey)) {
            accountKey = "NoneAcc";
            Log.w("MonthSync", "getEventCache： "+accountKey);
        }
        EventCache eventCache = caches.get(accountKey);
        if(eventCache == null){
            eventCache = new EventCache(accountKey);
            caches.put(accountKey, eventCache);
        }
        return eventCache;
    }

    /**
     * Goes through initialize, so the cache is marked initialized and the event is added at once.
     */
    public static <T extends ListItem> void putEvent(String accountKey, T event) {
        EventCache eventCache = getCache(accountKey);
        eventCache.initialize(event);
    }
    public static <T extends ListItem> void putEvent(CalendarAccount account, T event) {
        EventCache eventCache = getCache(account);
        eventCache.initialize(event);
    }


    public static <T extends ListItem> void initializeAsync(String accountKey, List<T> list) {
        // list must not be null, since its size is logged before the cache is reached.
        Logger2.info("MonthSync", "cachePutInLine(%s): %d", accountKey, list.size());
        EventCache eventCache = getCache(accountKey);
        eventCache.initializeAsync(list);
    }

    public static <T extends ListItem> void initialize(String accountKey, List<T> list) {
        // The same non-null rule holds here; an empty list leaves the cache uninitialized.
        Logger2.info("MonthSync", "cachePutInLine(%s): %d", accountKey, list.size());
        EventCache eventCache = getCache(accountKey);
        eventCache.initialize(list);
    }

    public static int removeEventsByIds(String accountKey, List<String> eventIds) {
       return getCache(accountKey).removeByEventIds(eventIds);
    }

    public static void updateByEventId(String accountKey, String eventId, String newName, String rKey) {
        EventCache eventCache = getCache(accountKey);
        eventCache.updateByEventId(eventId, newName, rKey);
    }

    public static void clearAll() {
        for (Map.Entry<String, EventCache> entry : caches.entrySet()) {
            entry.getValue().release();
        }
        // Caches are released before the map is emptied, so a list an observer still holds is left
        // empty; later getCache calls build new caches.
        caches.clear();
    }

    public static void release(CalendarAccount account){
        getCache(account).release();
        MonthSyncLoader.removeLoader(account);
    }
    public static void release(String account){
        // The cache is cleared but stays in the map, now uninitialized, and the loader is
        // forgotten so loaded months are fetched again.
        getCache(account).release();
        MonthSyncLoader.removeLoaderByKey(account);
    }

    /**
     * 是否需要初始化
     */
    public static boolean needsInitial(CalendarAccount account){
       return getCache(account).needsInitial();
    }

    public static void onAccountChanged(CalendarAccount newAccount, String oldAccountKey) {
    }

    public static SimpleEventInfo findSimpleEvent(String accountKey, String eventId) {
        ListItem byEventId = getCache(accountKey).findByEventId(eventId);
        // Only a SimpleEventInfo is returned; another ListItem kind with that id gives null.
        if(byEventId != null && byEventId instanceof SimpleEventInfo){
            return (SimpleEventInfo) byEventId;
        }
        return null;
    }

    public static void updateMatching(String accountKey, ResultCallback.FilterCallback<ListItem> filter){
        getCache(accountKey).updateMatching(filter);
    }

    public static void removeInTimeRange(String accountKey, String start, String end, List events2put) {
        // events2put is a raw List and must not be null.
        getCache(accountKey).removeInTimeRange(start, end, events2put);
    }
}
