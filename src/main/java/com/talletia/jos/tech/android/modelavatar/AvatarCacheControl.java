/*
 * Stores avatar Bitmaps by string key in a CacheMap built from the given size and an AvatarCache
 * callback. Each operation falls back to CacheFactory's "avatar_cache" region when cacheMap is
 * null.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.cache.CacheFactory;
import com.talletia.jos.tech.android.cache.CacheMap;

final class AvatarCacheControl {

    private CacheMap cacheMap;

    public AvatarCacheControl(int cacheSize) {
        // AvatarCache keeps this reference; the map's size is the caller's cacheSize.
        this.cacheMap = new CacheMap(cacheSize, new AvatarCache(this));
    }

    public final void putCache(String key, Bitmap value) {
        if (this.cacheMap != null) {
            this.cacheMap.putCache(key, value);
        } else {
            CacheFactory.put("avatar_cache", key, value);
        }
    }

    public final Bitmap getFromAvatarCache(String key) {
        // The in-memory lookup goes through getCacheUpdateTime; a non-Bitmap stored under the key
        // fails the cast.
        return this.cacheMap != null ? (Bitmap) this.cacheMap.getCacheUpdateTime(key) : (Bitmap) CacheFactory.getCacheStatic("avatar_cache", key);
    }

    public final void remove(String key) {
        if (this.cacheMap != null) {
            this.cacheMap.remove(key);
        } else {
            CacheFactory.removeCacheStatic("avatar_cache", key);
        }
    }
}
