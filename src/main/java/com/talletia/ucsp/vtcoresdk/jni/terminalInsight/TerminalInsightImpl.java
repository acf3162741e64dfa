/*
 * Gathers device, battery, CPU, memory and network facts on Android through static methods backed
 * by static fields. shareInstance must run first: it stores the application context and registers
 * a battery receiver, and the resolution, operator, IP and network-type getters all read that
 * context. Battery level, voltage, temperature and status texts live in static fields that change
 * only when the battery broadcast arrives, and getCpuTerm reads the stored temperature. getUsage
 * keeps the previous /proc/stat counters between calls, so each result covers the time since the
 * last call. Several getters return fixed text.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

public class TerminalInsightImpl {

    /**
     * Created lazily by the first shareInstance call and reused afterwards.
     */
    private static TerminalInsightImpl mInstatnce = null;
    /**
     * Application context set by the constructor; stays null until shareInstance runs.
     */
    private static Context mContext = null;
    private static String OsVersion; // 操作系统版本号
    /**
     * Despite the names, total holds the busy tick sum and idle the idle tick count from the
     * previous getUsage read; both start at 0, so the first call measures from boot.
     */
    private static long total; // 上次读取的CPU忙碌时间
    private static long idle; // 上次读取的CPU空闲时间
    /**
     * Last computed CPU percentage; returned unchanged when reading /proc/stat fails.
     */
    private static double usage;
    private static int screenWidth; // 屏幕宽度
    private static int screenHeight; // 屏幕长度
    private static int BatteryN; // 电量
    private static int BatteryV; // 电压
    private static String BatteryTemp; // 电池健康状态
    private static String BatteryStatus; // 电池使用状态
    /**
     * Raw value from the broadcast, in tenths of a degree Celsius; it is multiplied by 0.1 when
     * shown, so 325 becomes 32.5.
     */
    private static double BatteryT; // 电池温度

    /**
     * Runs for each battery-changed broadcast and writes the static battery fields that getCpuTerm
     * and the log line read.
     */
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // 获取目前电量
                BatteryN = intent.getIntExtra("level", 0);
                // 获取电池电压
                BatteryV = intent.getIntExtra("voltage", 0);
                // 获取电池温度
                BatteryT = intent.getIntExtra("temperature", 0);
                // 获取电池的充电状态
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A status code not listed falls to default and keeps the previous text, which is
                // null before any listed status is seen.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        BatteryStatus = "未知道状态";
                        break;

                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        BatteryStatus = "充电状态";
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        BatteryStatus = "放电状态";
                        break;

                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        BatteryStatus = "未充电";
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        BatteryStatus = "充满电";
                        break;

                    default:
                        break;
                }

                // 获取电池的健康状况
                int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
                // Health codes not listed here keep the previous text, in the same way as the
                // status switch.
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        BatteryTemp = "未知错误";
                        break;

                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        BatteryTemp = "状态良好";
                        break;

                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        BatteryTemp = "电池没有电";
                        break;

                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        BatteryTemp = "电池电压过高";
                        break;

                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        BatteryTemp = "电池过热";
                        break;

                    default:
                        break;
                }

                Log.d("suxx", "目前电量为" + BatteryN + "%" + " --- " + BatteryStatus + "\n" + "电压为" + BatteryV + "mV" + " --- "
                        + BatteryTemp + "\n" + "温度为" + (BatteryT * 0.1) + "℃");
            }
        }
    };

    private TerminalInsightImpl(Context context) {
        mContext = context;
    }

    /**
     * The first call keeps the application context rather than the caller's, and registers the
     * receiver only inside the null check, so registration happens once; later calls ignore their
     * argument. Because the battery-changed broadcast is sticky, registration delivers the current
     * state straight away.
     */
    public static TerminalInsightImpl shareInstance(Context context) {
        if (mInstatnce == null) {
            // The constructor must run before the next line, since registerReceiver is called on
            // the mContext it sets.
            mInstatnce = new TerminalInsightImpl(context.getApplicationContext());
            // 监听电池变化，获取电量信息
            mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        return mInstatnce;
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }

    public static String getPhoneOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Width and height follow the current orientation and are also cached in the static fields;
     * the result looks like "1080*2340".
     */
    public static String getPhoneResolution() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return screenWidth + "*" + screenHeight;
    }

    public static String getPhonePosition() {
        return "China";
    }

    /**
     * Calls the hidden static SystemProperties.get(key, default) by reflection, so the receiver is
     * null; a missing key yields the "" default. Any exception is swallowed, and the method then
     * returns the last cached value, or null if no call has succeeded.
     */
    public static String getPhoneVersion() {
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", new Class[]{String.class, String.class});
            Object result = m.invoke(invoker, new Object[]{"ro.build.display.id", ""});
            OsVersion = (String) result;
        } catch (Exception e) {
        }
        return OsVersion;
    }

    /**
     * Returns the text after the first colon of the first line containing "Hardware", leading
     * space kept: "Hardware\t: XYZ" gives " XYZ". With no such line or on an IOException it
     * returns the fixed text; a matching line without a colon makes index 1 throw
     * ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                Log.d("suxx", "getCpuName=" + text);
                if (text.contains("Hardware")) {
                    br.close();
                    return text.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {
        }
        return "Not get CPU devices";
    }

    /**
     * This getter and the device and network getters below return fixed text, independent of the
     * device.
     */
    public static String getGPUName() {
        return "GPU型号";
    }

    public static String getAudioOutDevice() {
        return "音频输出设备信息";
    }

    public static String getAudioInDevice() {
        return "音频输入设备信息";
    }

    public static String getVideoInDevice() {
        return "视频输入设备信息";
    }

    public static String getVideoOutDevice() {
        return "视频输出设备信息";
    }

    /**
     * getSubscriberId needs the phone-state permission. A null or empty IMSI gives "NO SIM"; a
     * prefix outside the four checked returns null rather than a name.
     */
    public static String getOperators() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI == null || IMSI.equals(""))
            return "NO SIM";
        String operator = null;
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            operator = "中国移动";
        } else if (IMSI.startsWith("46001")) {
            operator = "中国联通";
        } else if (IMSI.startsWith("46003")) {
            operator = "中国电信";
        }
        Log.d("suxx", "IMSI=" + IMSI + "  operator" + operator);
        return operator;
    }


    /**
     * Branches on the active network: on mobile it returns the first non-loopback IPv4 address
     * found across all interfaces, on Wi-Fi it converts the WifiManager integer, and otherwise,
     * when disconnected, or after a SocketException it returns null.
     */
    public static String getIPAddress() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                            InetAddress inetAddress = enAddress.nextElement();
                            //如果不是回环地址
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                //获取wifi服务
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                return intIP2StringIP(wifiManager.getConnectionInfo().getIpAddress());
            }
        }
        return null;
    }

    /**
     * The integer holds the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1. Masking
     * after every shift, including >> 24, stops sign extension from producing negative octets.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * Computes busy-tick delta × 100 / (busy delta + idle delta): with a previous 1000 busy and
     * 3000 idle and now 1300 and 3700, the result is 300 × 100 / 1000 = 30.0. If no ticks elapsed,
     * the float division 0/0 gives NaN.
     */
    public static double getUsage() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String text = reader.readLine();
            reader.close();
            // The aggregate line starts with "cpu" and two spaces, so index 1 is empty and the
            // user, nice and system counters sit at indexes 2 to 4, with idle at 5.
            String[] arr = text.split(" ");
            long user = Long.parseLong(arr[2]) + Long.parseLong(arr[3]) + Long.parseLong(arr[4]);
            long system = Long.parseLong(arr[5]);
            usage = (user - total) * 100F / (user - total + system - idle);
            total = user;
            idle = system;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return usage;
    }

    /**
     * Returns 1 when the active network's type name is "WIFI", 0 for "MOBILE", and -1 for any
     * other type or when there is no active network.
     */
    public static int getNetConnectType() {
        int netType = -1;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            Log.d("suxx", "  getNetConnectType networkInfo=" + info);
            String strNetworkType = info.getTypeName();
            if (strNetworkType.equals("WIFI")) {
                netType = 1;
            } else if (strNetworkType.equals("MOBILE")) {
                netType = 0;
            }
        }
        return netType;
    }

    public static String getNetGateway() {
        return "网关节点分析";
    }

    public static String getNetPingVaule() {
        return "网络Ping值";
    }

    public static String getNetBwMatching() {
        return "网络带宽匹配";
    }

    /**
     * Treats the input as kilobytes: below 1024 it adds "K", below 1024² it divides by 1024 and
     * adds "M", below 1024³ it divides by 1024² and adds "G"; 2048 gives "2.00M". The "#.00"
     * pattern drops a leading zero, so 0 gives ".00K", and 1024³ or more gives an empty string.
     */
    public static String FormetFileSize(long filesize) {
        String strAfterFormat = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (filesize < 1024) {
            strAfterFormat = df.format((double) filesize) + "K";
        } else if (filesize < 1024 * 1024) {
            strAfterFormat = df.format((double) filesize / 1024) + "M";
        } else if (filesize < 1024 * 1024 * 1024) {
            strAfterFormat = df.format((double) filesize / (1024 * 1024)) + "G";
        }

        return strAfterFormat;
    }


    /**
     * getTotalPss reports this process's proportional set size in kilobytes, which matches the
     * unit FormetFileSize expects.
     */
    public static String getAppUseMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return FormetFileSize(memoryInfo.getTotalPss());
    }

    /**
     * Reads the battery temperature stored by the receiver, scaled from tenths: a stored 325 gives
     * "32.5℃", and 0 before any broadcast gives "0.0℃".
     */
    public static String getCpuTerm() {
        return BatteryT * 0.1 + "℃";
    }
}
