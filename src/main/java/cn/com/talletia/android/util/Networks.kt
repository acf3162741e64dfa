/*
 * Top-level checks that read the active NetworkInfo from ConnectivityManager and reduce it to a
 * Boolean or a NetworkType. If the service cast fails or no network is active, they return false
 * or NONE.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.net.ConnectivityManager

fun isNetworkConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    // The ?. chain turns a missing service or absent network into false instead of throwing.
    return cm?.activeNetworkInfo?.isConnected ?: false
}

fun networkType(context: Context): NetworkType {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val info = cm?.activeNetworkInfo

    // isConnectedOrConnecting lets a network that is still being set up count as its type rather
    // than NONE.
    return if (info != null && info.isConnectedOrConnecting) {
        when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    } else {
        NetworkType.NONE
    }
}

fun isWifi(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val info = cm?.activeNetworkInfo

    // Uses the same classification as networkType, then reduces it to whether the result is WIFI,
    // so a connecting Wi-Fi network also returns true.
    val type = if (info != null && info.isConnectedOrConnecting) {
        when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    } else {
        NetworkType.NONE
    }
    return type == NetworkType.WIFI
}
