/*
 * Wraps one private SharedPreferences file of avatar data. Paths and other strings are stored
 * under plain keys, member id sets under the key plus a suffix, and there is one last-update
 * timestamp. The file is opened lazily by whichever method runs first, and every write commits
 * synchronously before returning.
 */
package com.talletia.softda.util.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talletia.softda.util.GlobalVarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 合并群组预览图SP缓存工具
 */
public class PortraitPreferencesUtil {
    private static final String TAG = "PortraitPreferencesUtil";
    private static final String SP_FILE_NAME = "PortraitSPFileName";
    /**
     * Suffix added to set keys. PortraitUpdateUtil strips the same text to recover the group uri,
     * so the two values must match.
     */
    private static final String TAG_IDS = "_ids";
    /**
     * String values containing this group suffix are left out of getAllIdList.
     */
    private static final String TAG_GROUP_DOMAIN = "@gm.company.example";
    private static SharedPreferences mSharedPreferences;
    private static final String LAST_UPDATE_TIME = "last_update_time";

    /**
     * Opens the file on the first call; every accessor runs this first, so callers need no setup
     * order.
     */
    private static void init() {
        if (mSharedPreferences == null) {
            mSharedPreferences = GlobalVarManager.getAppContext()
                    .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void setStringSet(String key, Set<String> values) {
        init();
        // commit writes synchronously, and its success result is ignored here and in the other
        // setters.
        mSharedPreferences.edit().putStringSet(key + TAG_IDS, values).commit();
    }

    public static Set<String> getStringSet(String key) {
        init();
        return mSharedPreferences.getStringSet(key + TAG_IDS, null);
    }

    public static void setString(String key, String value) {
        init();
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        init();
        return mSharedPreferences.getString(key, defValue);
    }

    public static List<String> getAllIdList() {
        init();
        Map<String, ?> values = mSharedPreferences.getAll();
        List<String> idList = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return idList;
        }
        for (Map.Entry<String, ?> mapValue : values.entrySet()) {
            Object valueObj = mapValue.getValue();
            // Values, not keys, are scanned. A string is kept only when it is all digits and lacks
            // the group suffix, so paths, sets and the long timestamp are skipped.
            if (valueObj instanceof String) {
                String id = (String) valueObj;
                // 通过后缀判别不是群合成图片id
                if (!id.contains(TAG_GROUP_DOMAIN) && TextUtils.isDigitsOnly(id)) {
                    idList.add(id);
                }
            }
        }
        return idList;
    }

    public static Map<String, Set<String>> getAllStringSetList() {
        init();
        Map<String, Set<String>> allGroupIdList = new HashMap<>(0);
        Map<String, ?> values = mSharedPreferences.getAll();
        if (values == null || values.isEmpty()) {
            return allGroupIdList;
        }
        for (Map.Entry<String, ?> mapValue : values.entrySet()) {
            if (mapValue.getValue() instanceof Set) {
                // Keys keep their suffix, so "g1_ids" maps to its member set and callers must
                // strip the suffix themselves.
                allGroupIdList.put(mapValue.getKey(), (Set<String>) mapValue.getValue());
            }
        }
        return allGroupIdList;
    }

    public static long getLastUpdateTime() {
        init();
        // Returns 0 when no time has been stored.
        return mSharedPreferences.getLong(LAST_UPDATE_TIME, 0L);
    }

    public static void setLastUpdateTime(long lastUpdateTime) {
        init();
        mSharedPreferences.edit().putLong(LAST_UPDATE_TIME, lastUpdateTime).commit();
    }
}
