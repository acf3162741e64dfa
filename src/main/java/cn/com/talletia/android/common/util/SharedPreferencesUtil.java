/*
 * One process-wide instance keeps a context from the first caller, and each read or write opens
 * the named file in private mode. Writes use apply, so they change the in-memory values at once
 * and reach disk in the background.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and long settings in private SharedPreferences files. The calls without a file name use
 * the file named after the application's package.
 */
public final class SharedPreferencesUtil {

    private static volatile SharedPreferencesUtil instance;

    private final Context context;

    private SharedPreferencesUtil(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in first
        // is not held for the lifetime of the process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Later calls ignore their context and return the instance made by the first call.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private String defaultFile() {
        return context.getPackageName();
    }

    public void addOrModify(String key, String value) {
        addOrModify(defaultFile(), key, value);
    }

    public void addOrModify(String fileName, String key, String value) {
        preferences(fileName).edit().putString(key, value).apply();
    }

    public void addOrModifyLong(String fileName, String key, long value) {
        preferences(fileName).edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getString(defaultFile(), key, defValue);
    }

    public String getString(String fileName, String key, String defValue) {
        return preferences(fileName).getString(key, defValue);
    }
}
