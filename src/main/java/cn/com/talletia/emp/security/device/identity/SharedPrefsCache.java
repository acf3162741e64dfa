/*
 * Process-wide singleton that reads and writes strings in named private SharedPreferences files,
 * keeping the application context taken from the first getInstance call.
 */
package cn.com.talletia.emp.security.device.identity;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsCache {
    private static SharedPrefsCache instance;
    private static Context context;

    private SharedPrefsCache() {
    }

    /**
     * Not synchronized. Later calls ignore their context argument once one is stored.
     */
    public static SharedPrefsCache getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsCache();
        }

        if (SharedPrefsCache.context == null) {
            SharedPrefsCache.context = context.getApplicationContext();
        }

        return instance;
    }

    public String getString(String name, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Uses commit, so the write is synchronous and the result reports whether it was saved.
     */
    public boolean putString(String name, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

}
