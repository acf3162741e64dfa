/*
 * Gathers device, network, package and media facts through static getters that share one context
 * lookup, backed by SdkManager's app context. The phone getters share telephony(), the network
 * getters share activeNetwork() and the version getters share packageInfo(). Each of those helpers
 * yields null when there is no context, and the callers turn that into "", "NONE", false or 0.
 * Most failures are logged as warnings and swallowed, so a missing permission or an unreadable
 * file doesn't make a getter throw. getUUID is the only method that keeps stored state.
 */
package com.talletia.softda.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talletia.softda.sdk.SdkManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * What the SDK reports about the device (the monitoring system record, the engine's questions
 * through JniCommon), read from the context handed to SdkManager. A value that can't be read
 * (no context, no permission) is "".
 */
public final class SystemUtil {

    private static final String TAG = "SystemUtil";
    /**
     * Name of the private SharedPreferences file and the key that hold the generated uuid.
     * Renaming either one makes every existing install get a fresh id on the next getUUID call.
     */
    private static final String PREFS = "sdk_system";
    private static final String KEY_UUID = "uuid";

    private SystemUtil() {
    }

    /**
     * The context is looked up on each call rather than cached, so the getters work as soon as
     * SdkManager holds a context and fall back while it returns null.
     */
    private static Context context() {
        return SdkManager.getInstance().getAppContext();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The device model. */
    public static String getDeviceType() {
        return orEmpty(Build.MODEL);
    }

    /** The Android version, e.g. "10". */
    public static String getDeviceOSVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    /** The kind of terminal the engine runs on. */
    public static String getTerminalType() {
        return "Android";
    }

    private static TelephonyManager telephony() {
        Context context = context();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The phone's device id (IMEI/MEID), or the Android id where the system doesn't give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            TelephonyManager tm = telephony();
            // A null manager gives a null id, and the empty check below sends that to the Android
            // id just as it does an empty one.
            String id = tm == null ? null : tm.getDeviceId();
            if (!StringUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
            // A SecurityException from a missing phone permission lands here, and that case also
            // falls through to the Android id.
            SdkLog.w(TAG, "getDeviceId e[" + e + "]");
        }
        return getAndroidId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : orEmpty(tm.getImei());
        } catch (Exception e) {
            SdkLog.w(TAG, "getIMEI e[" + e + "]");
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : orEmpty(tm.getSubscriberId());
        } catch (Exception e) {
            SdkLog.w(TAG, "getIMSI e[" + e + "]");
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : orEmpty(tm.getSimSerialNumber());
        } catch (Exception e) {
            SdkLog.w(TAG, "getSimSerialNumber e[" + e + "]");
            return "";
        }
    }

    /** The hardware serial number. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSeriaNumber() {
        try {
            // Build.getSerial throws when the caller lacks the phone permission; the catch then
            // reads the older Build.SERIAL field instead.
            return orEmpty(Build.getSerial());
        } catch (Exception e) {
            return orEmpty(Build.SERIAL);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // Settings.Secure.getString returns null when the id is unset, and orEmpty turns that into
        // "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** A random id made on first use and kept for the install. */
    public static synchronized String getUUID() {
        // The method is synchronized so that two first calls on different threads can't each
        // generate and store a different id.
        Context context = context();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // An empty stored value counts as missing, so it is replaced too.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so a later call in this process reads it back.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** The MAC address of the Wi-Fi interface, "" if there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is considered; on a device without one, the loop
                // ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 with no readable hardware address ends the search at once with "".
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, negative bytes included (-1
                    // gives "FF"), so the bytes 0x00, 0x1A, 0xFF yield "00:1A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SdkLog.w(TAG, "getMacAddress e[" + e + "]");
        }
        return "";
    }

    /** The first IPv4 address of an interface that is up and not the loopback. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped; among the rest, the order that
                // getNetworkInterfaces returns decides which address wins.
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface that has only IPv6
                    // contributes nothing.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SdkLog.w(TAG, "getLocalIp e[" + e + "]");
        }
        return "";
    }

    /**
     * Returns null both when there is no context and when no network is active; the two callers
     * treat null as not connected.
     */
    private static NetworkInfo activeNetwork() {
        Context context = context();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE", the connected network's type name otherwise, or "NONE". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected network type reports its system type name as it is.
        return orEmpty(info.getTypeName());
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            // Reads the app's own package with no extra flags; the catch covers a failed lookup.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            SdkLog.w(TAG, "packageInfo e[" + e + "]");
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : orEmpty(info.versionName);
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the system's language (not the app's choice) is Chinese. */
    public static boolean isDefaultLanZh() {
        // Resources.getSystem ignores any locale the app sets on its own resources. Only the
        // language is compared, so zh_CN and zh_TW both count as Chinese.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /** Free bytes on the external storage (the app's data folder when there is none). */
    public static long getSDFreeSize() {
        try {
            // Measures the external storage when it is mounted, and the data partition otherwise.
            String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory().getPath()
                    : Environment.getDataDirectory().getPath();
            StatFs statFs = new StatFs(path);
            // Returns the bytes available to the app, not the total free blocks. A failure returns
            // 0, which callers can't tell apart from a full disk.
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            SdkLog.w(TAG, "getSDFreeSize e[" + e + "]");
            return 0L;
        }
    }

    /** The audio file's length in milliseconds, "0" when it can't be read. */
    public static String getAudioDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is already a string of milliseconds, so it is returned without
            // parsing; a file without it gives "0".
            return StringUtils.isEmpty(duration) ? "0" : duration;
        } catch (Exception e) {
            SdkLog.w(TAG, "getAudioDuration filePath[" + filePath + "] e[" + e + "]");
            return "0";
        } finally {
            try {
                // Released in finally so the retriever's native resources are freed on both the
                // success and the failure path; an error from release itself is ignored.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
