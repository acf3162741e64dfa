/*
 * Reads the connectivity service's active network to tell whether the device has a working
 * connection at this moment. A missing service or no active network both count as offline.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    /**
     * True only while the active network is connected, not merely available.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission, and its lint check is
        // suppressed above, so the manifest has to declare it.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
