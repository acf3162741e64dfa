/*
 * Handles the system connectivity broadcast in one pass. It reads the Wi-Fi and mobile states and
 * stores a Wi-Fi flag in app preferences from the active network's type. When either link is
 * connected it triggers the current account's network check, then publishes the result inside the
 * process. All steps run in one try block, so a failure anywhere is printed and no outgoing
 * broadcast is sent.
 */
package cn.com.talletia.zmail.lib.calendar.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.app.base.commonutils.tools.AppPrefs;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetCheckCallback;

/**
 * Turns system connectivity changes into an in-process "cn.com.talletia.mobilemail_netchange" broadcast
 * with a boolean "net_params". It also records whether the active network is Wi-Fi, and asks the
 * current account to re-check the network when connected.
 */
public class NetworkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity action is handled; a null intent or any other action returns with
        // nothing sent.
        if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network type can be absent on a device, in which case its state stays null
            // and counts as not connected below.
            NetworkInfo.State wifiState = wifi != null ? wifi.getState() : null;
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = null;
            if (mobile != null)
                mobileState = mobile.getState();

            boolean isNet = false;

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // The Wi-Fi preference is written only when an active, available network exists, so
            // while offline the previously stored flag is left as it was.
            if (networkInfo != null
                    && networkInfo.isAvailable()) {

                String networkType = getNetworkType(networkInfo);
                Log.d("Network", " NetworkType  : " + networkType);
                //网络类型,判断为WiFi与否
                AppPrefs.putBooleanPreference("network_wifi", "WIFI".equals(networkType));

            }

            //处理网络状态
            if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState) {
                // Reached when Wi-Fi or mobile reports CONNECTED. With no current account the
                // check is skipped, but isNet still becomes true.
                EMailAccountInfo accountInfo = CurrentAccountHolder.getInstance().getAccountInfo();
                if (null != accountInfo) {
                    NetCheckCallback netCheckCallback = AccountModuleManager.getModule(accountInfo, NetCheckCallback.class);
                    // If the account has no NetCheckCallback module, the method returns here, so
                    // no netchange broadcast goes out for this event.
                    if (null == netCheckCallback) {
                        return;
                    }
                    netCheckCallback.onCheckResult(null);
                }
                isNet = true;
            } else if ((wifiState != null && NetworkInfo.State.CONNECTED != wifiState)
                    && (mobileState != null && NetworkInfo.State.CONNECTED != mobileState)) {
                isNet = false;
            }
            // LocalBroadcastManager delivers only to receivers in this process; isNet stays false
            // unless one of the two links was connected.
            Intent intentNet = new Intent("cn.com.talletia.mobilemail_netchange");
            intentNet.putExtra("net_params", isNet);
            Log.d("Network", "handleNetBroad: " + isNet);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentNet);
        } catch (Exception e) {
            // Any runtime failure, such as a null service, is printed and swallowed so the
            // receiver returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Maps a non-null NetworkInfo to a label: "WIFI", "2G", "3G", "4G", the raw subtype name for
     * unlisted mobile subtypes, or the literal string "null" for any other network type. Example:
     * a mobile network with subtype LTE yields "4G".
     */
    private static String getNetworkType(NetworkInfo networkInfo) {
        String strNetworkType = "null";

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtypeName = networkInfo.getSubtypeName();
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "4G";
                    break;
                default:
                    // Subtypes without a constant above are matched by name: the three listed
                    // names give "3G" (a subtype named "wcdma" matches regardless of case), and
                    // any other name is returned as reported.
                    if (!"TD-SCDMA".equalsIgnoreCase(subtypeName)
                            && !"WCDMA".equalsIgnoreCase(subtypeName)
                            && !"CDMA2000".equalsIgnoreCase(subtypeName))
                        strNetworkType = subtypeName;
                    else
                        strNetworkType = "3G";
                    break;
            }
        }

        return strNetworkType;
    }
}
