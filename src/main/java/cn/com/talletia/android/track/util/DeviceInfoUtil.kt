package cn.com.talletia.android.track.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Device and app facts put into the track records. init stores the context that the
 * context-free getters (screen size, wifi) read.
 */
object DeviceInfoUtil {

    private var appContext: Context? = null

    /** Set by the app through TrackAgent.setDeviceId; reported instead of the looked-up id. */
    private var deviceId: String? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun setDeviceId(deviceID: String) {
        deviceId = deviceID
    }

    fun getDeviceCurrentTime(): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    fun getDeviceType(): String = "android"

    fun getDeviceOS(): String = "Android"

    fun getDeviceOSVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getDeviceModel(): String = Build.MODEL ?: ""

    fun getDeviceManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getSystemModel(): String = getDeviceModel()

    fun getSystemVersion(): String = getDeviceOSVersion()

    fun getVersion(context: Context): String = getDeviceAppVersion(context)

    fun getDeviceAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getDeviceAppName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getDeviceWindowWidth(): Int = appContext?.resources?.displayMetrics?.widthPixels ?: 0

    fun getDeviceWindowHeight(): Int = appContext?.resources?.displayMetrics?.heightPixels ?: 0

    fun getDeviceWiFiAvailable(): Boolean = getDeviceConnectType(appContext) == "WIFI"

    /** The type of the active network (WIFI, MOBILE, ...), empty when offline. */
    fun getDeviceConnectType(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return ""
        val info = cm.activeNetworkInfo
        return if (info != null && info.isConnected) info.typeName ?: "" else ""
    }

    fun getDeviceImei(context: Context, slotID: Int): String? = deviceId ?: DeviceUtil().getDeviceImei(context, slotID)

    /** The location fields need a location SDK, which this app does not carry: they stay empty. */
    fun getBDCountry(): String = ""

    fun getBDProvince(): String = ""

    fun getBDCity(): String = ""
}
