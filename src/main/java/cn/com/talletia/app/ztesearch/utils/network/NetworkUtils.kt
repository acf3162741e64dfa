package cn.com.talletia.app.ztesearch.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * 网络状态工具：当前网络类型与蜂窝信号强度
 */
object NetworkUtils {

    /**
     * The type of the active network; NETWORK_NONE when there is none.
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): NetworkEnumType {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return NetworkEnumType.NETWORK_NONE
        }
        if (info.type == ConnectivityManager.TYPE_WIFI) {
            return NetworkEnumType.NETWORK_WIFI
        }
        if (info.type != ConnectivityManager.TYPE_MOBILE) {
            return NetworkEnumType.NETWORK_NONE
        }
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkEnumType.NETWORK_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkEnumType.NETWORK_3G
            TelephonyManager.NETWORK_TYPE_LTE -> NetworkEnumType.NETWORK_4G
            else -> NetworkEnumType.NETWORK_MOBILE
        }
    }

    /**
     * True when the active network is a cellular one whose signal level (0 to 4) is below good
     * (3): the slow answer is then put down to the phone's network rather than the server.
     */
    fun isMobileNetwork(context: Context, signalLevel: Int): Boolean {
        val type = getNetworkType(context)
        val mobile = type != NetworkEnumType.NETWORK_NONE && type != NetworkEnumType.NETWORK_WIFI
        return mobile && signalLevel < 3
    }

    /**
     * A cellular signal in dBm as the platform's level 0 (none) to 4 (great).
     */
    fun toSignalLevel(dbm: Int): Int {
        return when {
            dbm >= -85 -> 4
            dbm >= -95 -> 3
            dbm >= -105 -> 2
            dbm >= -115 -> 1
            else -> 0
        }
    }
}
