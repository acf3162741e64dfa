/*
 * Keeps one CacheMap per name in a static map. The put, get and remove calls each look the name up
 * through getCache and then act on that cache.
 */
package com.talletia.jos.tech.android.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named caches shared by the process, each a CacheMap created on first use.
 */
public final class CacheFactory {

    private static final int DEFAULT_COUNT = 100;

    private static final Map<String, CacheMap> caches = new HashMap<String, CacheMap>();

    private static CacheMap getCache(String name) {
        // The lookup and the insert share one lock, so two threads asking for a new name get the
        // same CacheMap. Reading or removing under an unknown name also creates an empty cache.
        synchronized (caches) {
            CacheMap cache = caches.get(name);
            if (cache == null) {
                cache = new CacheMap(DEFAULT_COUNT);
                caches.put(name, cache);
            }
            return cache;
        }
    }

    public static void put(String name, Object key, Object value) {
        getCache(name).putCache(key, value);
    }

    public static Object getCacheStatic(String name, Object key) {
        return getCache(name).get(key);
    }

    public static void removeCacheStatic(String name, Object key) {
        getCache(name).remove(key);
    }
}
