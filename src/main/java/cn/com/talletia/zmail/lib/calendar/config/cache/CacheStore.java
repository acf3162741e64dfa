/*
 * Opens disk caches under the app's zmail directory: the suffix names a subdirectory and the cache
 * name the entry inside it.
 */
package cn.com.talletia.zmail.lib.calendar.config.cache;

import cn.com.talletia.app.base.commonutils.AppPaths;
import cn.com.talletia.lib.zm.module.cache.DiskCache;

import java.io.File;

public class CacheStore {
    public static final String cacheRoot = AppPaths.zmailDir;

    public static DiskCache openCache(String cacheName, String cacheSuffix) {
        String well = cacheRoot + File.separator + cacheSuffix;
        return DiskCache.open(new File(well, cacheName));
    }
}
