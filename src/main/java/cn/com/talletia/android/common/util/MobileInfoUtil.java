package cn.com.talletia.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * App and phone details that request headers carry.
 */
public final class MobileInfoUtil {

    private MobileInfoUtil() {
    }

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String getAppCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The phone model. */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "10". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
