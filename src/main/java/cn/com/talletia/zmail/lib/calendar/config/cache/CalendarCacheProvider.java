/*
 * Stores values per entity in disk caches, encrypted with DesUtils. A provider is bound to one
 * directory suffix; each call opens the DiskCache for an entity id under it, and get and put wrap
 * getString and putString with Gson JSON through a TypeToken. Any failure is printed and turned
 * into a null read or a skipped write, so callers never see exceptions.
 */
package cn.com.talletia.zmail.lib.calendar.config.cache;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.commonutils.DesUtils;
import cn.com.talletia.lib.zm.module.cache.DiskCache;

import com.google.gson.reflect.TypeToken;

public class CalendarCacheProvider {
    String cacheName;
    final String tag = "CalPresitsCacheProvider";
    /**
     * Expiry setting passed to putWithExpiry on each write; it stays 0 unless setMode is called
     * before the put.
     */
    int mode;

    public CalendarCacheProvider(String cacheName) {
        this.cacheName = cacheName;
    }

    public CalendarCacheProvider setMode(int mode) {
        this.mode = mode;
        return this;
    }

    DiskCache getCache(String entityName) {
        return CacheStore.openCache(entityName, cacheName);
    }

    public static CalendarCacheProvider of(String cacheName) {
        return new CalendarCacheProvider(cacheName);
    }

    public <T> T get(String id, String key, TypeToken<T> typeToken) {
        T result = null;
        try {
            String json = getString(id, key);
            // An empty or missing entry yields null without a parse attempt.
            if (!TextUtils.isEmpty(json)) {
                result = JsonUtil.fromJson(json, typeToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public <T> CalendarCacheProvider put(String id, String key, TypeToken<T> typeToken, T items) {
        try {
            putString(id, key, JsonUtil.toJson(items, typeToken.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getString(String eid, String key) {
        try {
            String cache = getCache(eid).getString(key);
            if (!TextUtils.isEmpty(cache)) {
                return DesUtils.getInstance().decryptString(cache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CalendarCacheProvider putString(String id, String key, String value) {
        try {
            String enc = DesUtils.getInstance().encryptString(value);
            getCache(id).putWithExpiry(key, enc, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
