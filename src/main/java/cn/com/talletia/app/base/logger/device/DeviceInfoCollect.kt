/*
 * Collects a snapshot of device and app facts into a JSONObject, can write it as indented JSON to
 * a log file, and reports this process's memory use. collectDeviceInfo reads from Build, the
 * package manager, the network interfaces and /proc/meminfo. Each lookup is wrapped in
 * invokeOrEmpty, so one failing source yields an empty string instead of stopping the rest.
 * saveDeviceInfo builds that object and writes it to the path given by LogFileManager.
 * getProcessMemoryMb is separate and sums per-category memory stats into megabytes. The object
 * holds no mutable state, so its methods can be called in any order.
 */
package cn.com.talletia.app.base.logger.device

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.commons.writeTextToPath
import cn.com.talletia.framework.data.log.Logger2
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Arrays
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject

object DeviceInfoCollect {
    private const val TAG = "DeviceInfoCollect"

    /**
     * Recomputed on each access. On API 21 and later it returns the full SUPPORTED_ABIS list. On
     * older releases it returns CPU_ABI, plus CPU_ABI2 only when that is non-empty.
     */
    private val supportedAbis: Array<String>
        get() {
            val supportedAbis: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS
            } else {
                if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                    arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
                } else {
                    arrayOf(Build.CPU_ABI)
                }
            }
            return supportedAbis
        }

    /**
     * runCatching catches any Throwable from the block and turns it into "", so a field whose
     * source throws is still written, just empty.
     */
    private inline fun invokeOrEmpty(block: () -> String): String {
        return runCatching { block() }.getOrDefault("")
    }

    /**
     * 采集设备信息
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun collectDeviceInfo(context: Context): JSONObject {
        // Most keys get fixed literals and only a few are read from the device. A JSONException
        // aborts the remaining puts but still returns the partly filled object.
        val deviceInfo = JSONObject()
        try {
            deviceInfo.put("platform", "0")
            deviceInfo.put("os", "Android")
            deviceInfo.put("device", invokeOrEmpty { Build.DEVICE })
            deviceInfo.put("deviceId", invokeOrEmpty { "Android-O-Not-Support" })
            deviceInfo.put("app", invokeOrEmpty { context.packageName })
            deviceInfo.put("module", invokeOrEmpty { context.packageName })
            // versionName stays "" when the package lookup throws NameNotFoundException or the
            // package has no version name.
            deviceInfo.put("appVer", invokeOrEmpty {
                var versionName = ""
                try {
                    val packageStatus = context.packageManager.getPackageInfo(context.packageName, 0)
                    packageStatus?.let {
                        versionName = packageStatus.versionName ?: ""
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger2.info(TAG, e.toString())
                }
                versionName
            })
            deviceInfo.put("logLibVer", invokeOrEmpty { "1.0.0" })
            deviceInfo.put("root", "0")
            deviceInfo.put("ip", invokeOrEmpty { getLocalIpAddress() })
            //解析所有支持的abi的值
            deviceInfo.put("cpu", invokeOrEmpty { Arrays.toString(supportedAbis) })
            //解析该机型使用的指令集，与 cpu字段保持一致
            deviceInfo.put("arch", invokeOrEmpty { Arrays.toString(supportedAbis) })
            deviceInfo.put("memory", invokeOrEmpty { "${getTotalMemory(context)}" })
            deviceInfo.put("lowMemory", "0")
            deviceInfo.put("storage", "0")
            deviceInfo.put("freeStorage", "0")
            deviceInfo.put("user", "")
            deviceInfo.put("extra", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        return deviceInfo
    }

    /**
     * Returns an IPv4 address of an active, non-loopback network interface, or an empty string.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun getLocalIpAddress(): String {
        // addFirst reverses the enumeration order, so the last address found on the last matching
        // interface is checked first below.
        val addresses = LinkedList<InetAddress>()
        try {
            val enNetI = NetworkInterface
                    .getNetworkInterfaces()
            while (enNetI.hasMoreElements()) {
                val netI = enNetI.nextElement()
                if (netI.isUp && !netI.isLoopback) {//跳过断开的和环回网卡
                    val enumIpAddr = netI.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        addresses.addFirst(enumIpAddr.nextElement())
                    }
                }
            }
        } catch (e: SocketException) {
            Logger2.info(TAG, e.toString())
        }
        // Returns the first address, in the reversed order, whose text has no colon. IPv6 text
        // always contains ':', so this keeps IPv4 only. A SocketException above leaves the list
        // empty and the result is "".
        for (addr in addresses) {
            if (!addr.isLoopbackAddress) {
                val sAddr = addr.hostAddress
                val isIPv4 = sAddr.indexOf(':') < 0
                if (isIPv4) {
                    return sAddr
                }
            }
        }
        return ""
    }

    /**
     * 获取总运行内存
     */
    private fun getTotalMemory(context: Context): String {
        // Only the first line of /proc/meminfo is read, and its second whitespace-separated token
        // is taken as the size in kB. For example, "MemTotal:  3882432 kB" splits into
        // ["MemTotal:", "3882432", "kB"], giving 3882432.
        var memTotalKb: String? = null
        try {
            val localFileReader = FileReader("/proc/meminfo")
            val localBufferedReader = BufferedReader(localFileReader, 8192)


            val line = localBufferedReader.readLine()//meminfo

            var arrayOfString = line.split(Regex("\\s+")).dropLastWhile { it.isEmpty() }.toTypedArray()
            memTotalKb = arrayOfString[1]//KB

            localBufferedReader.close()
            localFileReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Converts kB to MB, rounding up. For example, 3882432 / 1024 = 3791.44 becomes "3792". If
        // reading or parsing failed and memTotalKb is still null, the result is "0".
        return memTotalKb?.let {
            Math.ceil(it.toFloat() / 1024.0).toInt().toString()
        } ?: "0"
    }


    /**
     * 将采集到的设备信息存储到本地文件中
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun saveDeviceInfo(context: Context): Boolean {
        try {
            val filePath: String = LogFileManager.getDeviceInfoFilePath(context)
            val deviceInfoJson = collectDeviceInfo(context)
            // toString(2) indents nested JSON by two spaces. Its JSONException is caught below and
            // reported as false.
            val deviceInfoJsonStr: String = deviceInfoJson.toString(2)
            writeTextToPath(filePath, deviceInfoJsonStr)
        } catch (e: IOException) {
            Log.e(TAG, "write file error", e)
            return false
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

        // IO and JSON failures are logged and return false; only a completed write returns true.
        return true
    }

    /**
     * Requires API 23 because it uses getMemoryStat. The Runtime figures are converted from bytes
     * to MB and only logged. The returned value comes from the summary stats alone.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.M)
    fun getProcessMemoryMb(context: Context): Double {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        var totalMemory = Runtime.getRuntime().totalMemory()
        // 已用内存
        val memoryUsed = (totalMemory - Runtime.getRuntime().freeMemory()) / 1024 / 1024
        val maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024
        Logger2.info(TAG, "phone total memory is ${getTotalMemory(context)},---,app has the max memory is ${maxMemory} ，has used memory is:${memoryUsed},availe memory HeapSize is ${(maxMemory - memoryUsed)}")
        var processMemory = 0.0
        try {
            val memInfo = activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            if (memInfo.size > 0) {

                // getMemoryStat returns each value as a string in kB. A missing key is turned into
                // 0 by parseIntOrDefault.
                val javaHeap = memInfo[0].getMemoryStat("summary.java-heap")   // Dalvik + ART 堆
                val nativeHeap = memInfo[0].getMemoryStat("summary.native-heap") // Native heap (e.g., JNI)
                val graphics = memInfo[0].getMemoryStat("summary.graphics")   // Graphics memory (e.g., OpenGL, Vulkan)
                val stack = memInfo[0].getMemoryStat("summary.stack")         // Stack memory
                val code = memInfo[0].getMemoryStat("summary.code")           // Code + Resources
                val system = memInfo[0].getMemoryStat("summary.system")       // System memory usage


                // The sum is in kB. For example, 204800 kB total becomes 200.0 MB after division
                // by 1024.0.
                val totalPss = (javaHeap.parseIntOrDefault(0) +
                        nativeHeap.parseIntOrDefault(0) +
                        graphics.parseIntOrDefault(0) +
                        stack.parseIntOrDefault(0) +
                        code.parseIntOrDefault(0) +
                        system.parseIntOrDefault(0))

                // A negative sum leaves processMemory at 0.0. It also stays 0.0 when the info
                // array is empty or any call throws.
                if (totalPss >= 0) {
                    processMemory = totalPss / 1024.0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processMemory
    }


    /**
     * Returns default for null, or when nothing remains after trimming spaces and control
     * characters. Otherwise it tries an integer parse, then a parse through Double that drops the
     * fraction, so "12.7" gives 12 and "abc" gives default.
     */
    private fun Any?.parseIntOrDefault(default: Int): Int {
        return when {
            this == null -> default // 如果是 null，返回默认值
            this.toString().trim { it <= ' ' }.isEmpty() -> default // 如果是空字符串，返回默认值
            else -> this.toString().runCatching { toInt() }.getOrElse {
                runCatching { this.toString().toInt() }.getOrElse {
                    runCatching { this.toString().toDouble().toInt() }.getOrElse { default }
                }
            }
        }
    }
}
