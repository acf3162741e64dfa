/*
 * The availability, type and type-name calls all ask one helper for the active NetworkInfo and map
 * its absence to false, TYPE_NONE or "". The address calls work apart from ConnectivityManager:
 * getLocalIpAddress walks the network interfaces and getLocalMacAddress asks WifiManager. Each of
 * them logs any exception and returns "".
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The state of the active network, read from ConnectivityManager.
 */
public final class NetworkUtil {

    /** What getNetWorkType returns with no active network. */
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
    }

    /**
     * Returns null for a null context, a missing connectivity service or no active network, so
     * each caller needs only one null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connection is checked before type, so an active Wi-Fi network that is still connecting
        // is not reported as Wi-Fi. isMobile applies the same rule.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * ConnectivityManager.TYPE_* of the active network, or TYPE_NONE.
     */
    public static int getNetWorkType(Context context) {
        // Unlike isWifi and isMobile, this reports the type of an active network even when it is
        // not connected.
        NetworkInfo info = activeNetwork(context);
        return info == null ? TYPE_NONE : info.getType();
    }

    /**
     * The type name of the active network ("WIFI", "MOBILE", ...), or "" with none.
     */
    public static String getNetWorkTypeString(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "" with none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when no interface exists, hence the null check
            // in the loop condition.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Down and loopback interfaces are skipped. When several interfaces are up, the
                // first one in the system's enumeration order wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over, so an interface with only IPv6 addresses
                    // gives nothing and the search moves on to the next interface.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("NetworkUtil", "getLocalIpAddress error", e);
        }
        return "";
    }

    /**
     * The MAC address the Wi-Fi connection reports, or "" when there is none.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // A null context fails here inside the try and, like any other failure, is logged and
            // turned into "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            android.util.Log.w("NetworkUtil", "getLocalMacAddress error", e);
        }
        return "";
    }
}
