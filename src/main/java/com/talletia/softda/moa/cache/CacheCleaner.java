/*
 * Asks the shared CacheManager instance to clear everything it holds through one static call.
 */
package com.talletia.softda.moa.cache;

import com.talletia.softda.util.CacheManager;

public class CacheCleaner {
    public static void clearCache() {
        CacheManager.getInstance().clearAll();
    }
}
