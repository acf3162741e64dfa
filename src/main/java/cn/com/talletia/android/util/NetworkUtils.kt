/*
 * Stateless helpers that answer connectivity questions at call time: most read the active
 * NetworkInfo from the system ConnectivityManager through getActiveNetworkInfo. isAvailable
 * instead probes reachability, first by resolving a host name and then, if that fails, by running
 * a one-shot ping through ShellUtils. The Wi-Fi address helpers read the DHCP record from
 * WifiManager and render each packed integer as dotted IPv4 text. Nothing is cached, so each call
 * reflects the state at that moment, and the lookups and ping run on the caller's thread.
 */
package cn.com.talletia.android.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log

import androidx.annotation.RequiresPermission

import java.net.InetAddress
import java.net.UnknownHostException

@Suppress("unused")
object NetworkUtils {

    /**
     * 打开无线设置界面
     */
    fun openWirelessSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, such as
        // an application context, and such a context cannot start an activity without a new task.
        context.startActivity(
            Intent(Settings.ACTION_WIRELESS_SETTINGS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * 是否有可访问的网络连接
     *
     * @param context 上下文
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isConnected(context: Context): Boolean {
        val info = getActiveNetworkInfo(context)
        // A null info means there is no active network; a network that is present but still
        // connecting is reported as false.
        return info != null && info.isConnected
    }

    /**
     * 是否有可访问的网络连接，会根据 `dns` 和 `ping` 结果判断
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    fun isAvailable(): Boolean {
        // DNS is tried first, and the ping runs only if resolution fails; passing null makes
        // isAvailableByPing fall back to its default address.
        return isAvailableByDns() || isAvailableByPing(null)
    }

    /**
     * 是否有可访问的网络连接
     *
     * 根据 `ping` 结果判断，默认 ping `223.5.5.5`
     *
     * @return `true`：有网络<br>`false`：没网络
     */
    @JvmOverloads
    @RequiresPermission(Manifest.permission.INTERNET)
    fun isAvailableByPing(ip: String? = ""): Boolean {
        // ping 的地址，可以换成 ping 阿里的 ip:223.5.5.5 ping 谷歌的 ip:8.8.8.8
        val ip = if (TextUtils.isEmpty(ip)) "223.5.5.5" else ip
        // The shadowed ip above turns null or empty input into the fixed default address; -c 1
        // limits ping to a single echo request, so the call ends after one reply or timeout.
        val cmd = "ping -c 1 " + ip
        // A result of 0 means ping got a reply; any other result counts as unreachable.
        return ShellUtils.execCmd(cmd, false).result == 0
    }

    /**
     * 是否有可访问的网络连接，根据 `dns` 解析结果判断，默认解析 `www.baidu.com`
     */
    @JvmOverloads
    @RequiresPermission(Manifest.permission.INTERNET)
    fun isAvailableByDns(domain: String = ""): Boolean {
        // Empty input is replaced by a default host name, so the no-argument overload always has
        // something to resolve.
        val domain = if (TextUtils.isEmpty(domain)) "www.baidu.com" else domain
        var inetAddress: InetAddress?
        try {
            // getByName performs a blocking lookup for a host name; an unresolvable name throws
            // UnknownHostException, which maps to false.
            inetAddress = InetAddress.getByName(domain)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            return false
        }

        return inetAddress != null
    }

    /**
     * 获取移动数据开关状态
     *
     * @param context 上下文
     * @return `true`: enable<br></br>`false`: disable
     */
    fun mobileDataEnabled(context: Context): Boolean {
        // Any exception, including the !! on a null TelephonyManager or a missing method on the
        // reflection path, is logged and reported as false.
        return try {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm!!.isDataEnabled
            } else {
                // Below API 26 the getter is found by name via reflection; getDeclaredMethod
                // searches only the runtime class itself, not its superclasses.
                val getMobileDataEnabledMethod = tm!!.javaClass.getDeclaredMethod("getDataEnabled")
                getMobileDataEnabledMethod.invoke(tm) as Boolean
            }
        } catch (e: Exception) {
            Log.e("NetworkUtils", "getMobileDataEnabled: ", e)
            false
        }
    }

    /**
     * 判断获取的活动链接是不是移动数据
     *
     * @param context 上下文
     * @return `true`: 是<br></br>`false`: 否
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isMobileData(context: Context): Boolean {
        val info = getActiveNetworkInfo(context)
        // isAvailable is checked rather than isConnected, so a mobile network where connectivity
        // is possible but not yet established still yields true.
        return (info != null
                && info.isAvailable
                && info.type == ConnectivityManager.TYPE_MOBILE)
    }

    /**
     * 判断网络是否是4G
     *
     * @param context 上下文
     * @return `true`: 是<br></br>`false`: 不是
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun is4G(context: Context): Boolean {
        val info = getActiveNetworkInfo(context)
        // Only the subtype is compared with LTE; the network type itself is not checked.
        return (info != null
                && info.isAvailable
                && info.subtype == TelephonyManager.NETWORK_TYPE_LTE)
    }

    /**
     * 判断wifi是否连接状态
     *
     * @param context 上下文
     * @return `true`: 连接<br></br>`false`: 未连接
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        // Only the type is compared, so the result does not depend on whether the Wi-Fi network
        // has finished connecting.
        return ni != null && ni.type == ConnectivityManager.TYPE_WIFI
    }

    fun getNetworkOperatorName(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkOperatorName
    }

    /**
     * 获取活动网络类型
     *
     * @param context 上下文
     * @return 网络类型，无活动网络时为 null
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkType(context: Context): Int? {
        val info = getActiveNetworkInfo(context)
        // Gives a ConnectivityManager TYPE_ constant such as TYPE_WIFI, or null when nothing is
        // active.
        return info?.type
    }

    /**
     * 获取活动网络信息
     *
     * @param context 上下文
     * @return NetworkInfo
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // isConnected, isMobileData, is4G and getNetworkType all read the active network through
        // this method.
        return cm.activeNetworkInfo
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    fun getDomainAddress(domain: String): String {
        return try {
            val inetAddress = InetAddress.getByName(domain)
            inetAddress.hostAddress

        } catch (e: UnknownHostException) {
            e.printStackTrace()
            ""
        }

    }

    /**
     * 根据Wifi信息获取本地Ip
     */
    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun ipAddressByWifi(context: Context): String {
        // applicationContext is used so the WifiManager is not tied to a short-lived Activity
        // context.
        val cm = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // dhcpInfo packs an IPv4 address into an int with the first octet in the lowest byte, and
        // formatIpAddress unpacks it, so 0x0101A8C0 becomes 192.168.1.1.
        return Formatter.formatIpAddress(cm.dhcpInfo.ipAddress)
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun gatewayByWifi(context: Context): String {
        val cm = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Uses the same packed format as the local address; a zero field formats as 0.0.0.0.
        return Formatter.formatIpAddress(cm.dhcpInfo.gateway)
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun netMaskByWifi(context: Context): String {
        val cm = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The netmask is unpacked the same way, so a /24 mask prints as 255.255.255.0.
        return Formatter.formatIpAddress(cm.dhcpInfo.netmask)
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    fun getServerAddressByWifi(context: Context): String {
        val cm = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Formatter.formatIpAddress(cm.dhcpInfo.serverAddress)
    }
}
