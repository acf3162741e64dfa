/*
 * A single shared key-value store for string and int settings, backed by a private
 * SharedPreferences file named "ucsClientConfig". Each write is committed synchronously before the
 * call returns. The preferences handle is taken from GlobalVarManager's application context when
 * the instance is built, so that context must be set before the first getInstance call.
 */
package com.talletia.softda.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.softda.util.GlobalVarManager;

public class UcsConfigStore {
    private static volatile UcsConfigStore instance;
    private SharedPreferences preferences = GlobalVarManager.getAppContext().getSharedPreferences("ucsClientConfig", Context.MODE_PRIVATE);


    private UcsConfigStore() {
    }

    public static UcsConfigStore getInstance() {
        return getInstance(null);
    }

    /**
     * The context argument is ignored, so both overloads return the same object. It is built once
     * through double-checked locking on the class, and the volatile field makes the finished
     * instance visible to other threads.
     */
    public static UcsConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UcsConfigStore.class) {
                if (instance == null) {
                    instance = new UcsConfigStore();
                }
            }
        }
        return instance;
    }

    public synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread and returns a success flag, which is
        // discarded here, so a failed write goes unnoticed.
        editor.commit();
    }

    public synchronized void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key, String defaultvalue) {
        return preferences.getString(key, defaultvalue);
    }


    /**
     * Unlike putString and remove, this write is not synchronized on the instance.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultvalue) {
        return preferences.getInt(key, defaultvalue);
    }
}
