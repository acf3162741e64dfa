package cn.com.talletia.android.common.android;

import android.os.Build;

/**
 * The Android release the app runs on, for logs.
 */
public final class AndroidVersion {

    /** Release and API level, e.g. "10 (API 29)". */
    public static final String VERSION = Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

    private AndroidVersion() {
    }
}
