/*
 * Static helpers that turn SIP and tel URIs into user numbers, full SIP URIs and display names,
 * falling back from roster data to group data to the raw number. They also build the
 * pipe-separated device record used after login and handle device, text, font-scale and
 * cache-directory chores. The name lookups chain: getDisplayName2 calls resolveDisplayName, which
 * ends with getUserNumberFromUri, and getGroupMemberName matches members through
 * getUserFromSipUri. Its public static fields hold shared paths, limits and flags that any caller
 * can read or reassign.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.login.APServerManager;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.SocketUtil;
import com.talletia.softda.sdk.util.SystemUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class SipDeviceUtil {
    /**
     * This tag is used for every log call made by this class.
     */
    private static String TAG = "SystemUtil";
    public static String COMPANY_DOMAIN = "@company.example";
    public static String GM_DOMAIN = "@gm";
    public static String HTTP_PREFIX = "http://";
    public static String WWW_PREFIX = "www.";

    // ----------以下是本地存储 目录 配置相关-------------------------
    public static String EXTERNAL_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath(); // 手机存储路径

    public static String pathPrefix = "";

    public static String ICENTER_DIR = "/ICenter/"; // 本地存储路径设置

    public static String CHAT_BG_PIC_DIR = "/msg_chatBgPic/";
    public static String NOT_WATERMARK_SUFFIX = "_NotWatermark";

    /**
     * This value is built from ICENTER_DIR when the class initializes, so reassigning ICENTER_DIR
     * later leaves it unchanged.
     */
    public static String MOA_DIR = ICENTER_DIR + "MOA/";

    public static boolean forceFlag = false;
    public static String userRootDir = "";
    public static String lastAccount = "";
    /**
     * 192 * 1024 = 196608 bytes.
     */
    public static int MAX_FILE_SIZE = 192 * 1024;
    /** How many files one send takes at most. */
    public static int maxFileCount = 9;
    public static String lastLoginType = "";
    public static String pendingToken = "";
    public static String cachedAddress = "";

    public static int primaryState = 9;
    public static int currentState = 0;
    public static boolean primaryFlag = false;
    public static boolean secondaryFlag = false;
    public static int defaultState = 9;
    public static boolean optionFlag = false;
    public static boolean extraFlag = false;

    /**
     * Mutable list shared by all callers; LinkedList is not synchronized, so use from several
     * threads needs outside coordination.
     */
    public static LinkedList<Activity> activityStack = new LinkedList<>();

    public static int refreshIntervalMs = 500;

    public static long lastTimeMs = 0;

    public static long startTimeMs = 0;
    public static boolean stateFlag = false;

    /**
     * 从带SIP的uri中提取userId
     */
    public static String getUserFromSipUri(String strUri) {
        // Null gives an empty string instead of throwing.
        if (strUri == null) {
            return "";
        }
        int startIdx = strUri.indexOf("sip:");
        // Without sip:, a tel: URI returns everything after tel:, including any domain part; for
        // example tel:5678 gives 5678. Otherwise the user part starts at index 0.
        if (startIdx < 0) {
            if (strUri.contains("tel:")) {
                return strUri.substring(strUri.indexOf("tel:") + 4);
            }
            startIdx = 0;
        } else {
            // Skips the four characters of sip:. For sip:1234@host, startIdx becomes 4 and endIdx
            // 8, so the result is 1234.
            startIdx += 4;
        }

        int endIdx = strUri.indexOf('@');
        // An encoded @ (%40) also ends the user part.
        if (endIdx < 0) {
            endIdx = strUri.indexOf("%40");
        }

        // A negative endIdx means neither marker was found, so the substring runs to the end of
        // the string.
        return strUri.substring(startIdx, endIdx < 0 ? strUri.length() : endIdx);
    }
    /**
     * Removes every sip: and every COMPANY_DOMAIN occurrence wherever they appear. Other domains
     * such as GM_DOMAIN stay, and empty or null input gives an empty string.
     */
    public static String stripSipDomain(String number) {
        if (TextUtils.isEmpty(number))
            return "";

        String newNumber = number;
        if (number.contains("sip:")) {
            newNumber = number.replace("sip:", "");
        }
        if (newNumber.contains(COMPANY_DOMAIN)) {
            newNumber = newNumber.replace(COMPANY_DOMAIN, "");
        }
        return newNumber;
    }

    /**
     * Tries resolveDisplayName first. When that gives nothing or only digits, such as the number
     * from its last fallback, it asks the roster cache again: by roster name when MainService
     * reports the SD card ready, otherwise by strict English name.
     */
    public static String getDisplayName2(String strName, String strUri) {
        String strDisplay = resolveDisplayName(strName, strUri);
        if (TextUtils.isEmpty(strDisplay) || TextUtils.isDigitsOnly(strDisplay)) {
            if (MainService.isSdCardReady()) {
                strDisplay = PsDataCache.getRosterName(strUri);
            } else {
                strDisplay = PsDataCache.getRosterEnNameStrict(strUri);
            }
        }

        return strDisplay;
    }

    /**
     * Tries the roster English name, then the group sort name, then the user part of the URI. An
     * empty or null uri gives an empty string without any lookup.
     */
    public static String resolveContactName(String name, String uri) {
        String contactName = "";

        if (TextUtils.isEmpty(uri)) {
            return contactName;
        }

        contactName = PsDataCache.getRosterEnName(uri);
        if (TextUtils.isEmpty(contactName)) {
            contactName = GroupNameUtil.getSortName(uri);
        }

        if (TextUtils.isEmpty(contactName)) {
            contactName = getUserNumberFromUri(uri);
        }

        return contactName;
    }

    /**
     * Follows the same chain as resolveContactName but uses display names: roster display name,
     * then group display name, then the URI's user part. A null, empty or whitespace-only uri
     * gives an empty string.
     */
    public static String resolveDisplayName(String strName, String strUri) {
        String finalDisplayName = "";

        if (!isBlank(strUri)){
            String displayName = PsDataCache.getRosterDisplayName(strUri);
            if (!TextUtils.isEmpty(displayName)) {
                finalDisplayName = displayName;
            }

            if (TextUtils.isEmpty(finalDisplayName)) {
                finalDisplayName = GroupNameUtil.getDisplayName(strUri);
            }
            if (TextUtils.isEmpty(finalDisplayName)) {
                finalDisplayName = getUserNumberFromUri(strUri);
            }

        }

        return finalDisplayName;
    }

    /**
     * A member's name as the group's member list holds it (Chinese or English by the app's
     * language), else the name the contacts know.
     */
    public static String getGroupMemberName(String groupUri, String memberUri) {
        java.util.List<com.talletia.softda.sdk.group.bean.GroupMemberInfo> members =
                com.talletia.softda.sdk_groupmodule.cache.GroupDataCache.getMembers(groupUri);
        if (members != null && memberUri != null) {
            // Members match either by exact URI or by the same user part, so sip:1234@a and 1234@b
            // both reduce to 1234 and match.
            String user = getUserFromSipUri(memberUri);
            for (com.talletia.softda.sdk.group.bean.GroupMemberInfo member : members) {
                if (member != null && member.uri != null
                        && (memberUri.equals(member.uri) || user.equals(getUserFromSipUri(member.uri)))) {
                    // A Chinese UI, or a member with no English name, picks the plain name;
                    // otherwise the English name is used. A match whose chosen name is empty does
                    // not end the search.
                    String name = PreferenceUtil.isChinese() || TextUtils.isEmpty(member.enName) ? member.name : member.enName;
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        }
        // Reached when the group has no cached members, when memberUri is null, or when no match
        // has a non-empty name.
        return GroupNameUtil.getDisplayName(memberUri);
    }

    /**
     * Plain alias of getGroupMemberName.
     */
    public static String getDisplayName(String groupUri, String memberUri) {
        return getGroupMemberName(groupUri, memberUri);
    }

    public static String buildSipUri(String number){
        if(number == null){
            return "";
        }

        String strUri = number;
        // Both checks look at the original number, not the prefixed one. So 1234 becomes sip:1234
        // plus COMPANY_DOMAIN, while 1234@gm only gains the prefix and becomes sip:1234@gm.
        if(!number.contains("sip:")){
            strUri = "sip:" + number;
        }

        if(!number.contains(COMPANY_DOMAIN)
                && !number.contains(GM_DOMAIN)){
            strUri += COMPANY_DOMAIN;
        }

        return strUri;
    }

    /**
     * Only space, tab, CR and LF count as blank here. isBlank instead uses trim, which also strips
     * other control characters. Null or empty input gives true.
     */
    public static boolean isWhitespaceOnly(String strValue) {
        if (strValue == null || "".equals(strValue)) {
            return true;
        }

        for (int i = 0; i < strValue.length(); i++) {
            char c = strValue.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }

        return true;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The star allows zero digits, so an empty string counts as digits only.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
    public static boolean isDigitsOnly(String str) {
        Pattern _pattern = DIGITS_PATTERN;
        return _pattern.matcher(str).matches();
    }

    public static String[] SQL_ESCAPE_CHARS = { "[", "%", "_", "'", "]" };

    /**
     * 登录后上报设备信息（需开启上报时）
     * 格式：loginAccount|reportTime|loginResult|loginType|model|deviceId|osVersion|ipAddress|version|imsi|iccid|serial|mac|uuid|deviceId|lastActiveTime|sipDomain|ip:port transport|[预留]|[预留]|specialInfo|timeZone
     */
    public static void reportDeviceInfo(String loginAccount, int loginResult, String loginType) {
        // Reporting is skipped unless DeviceUtil2 says it is supported, and failures are logged
        // rather than thrown.
        boolean isNeedReport = DeviceUtil2.isSupported();
        UcsLogger.logDebug(TAG, "Enter into sendDeviceInfo(loginAccount=" + loginAccount + ", loginResult=" + loginResult + "," +
                " loginType=" + loginType + "), isNeedReportDeviceInfo=" + isNeedReport);
        if (!isNeedReport) {
            return;
        }

        try {
            String deviceInfo = buildDeviceInfo(loginAccount, loginResult, loginType);
            if (deviceInfo != null && !"".equals(deviceInfo)) {
            }

        } catch (Exception e) {
            UcsLogger.logError(TAG, e.getMessage());
        }
    }

    /**
     * Fields are joined with |. Lookups checked for null are written as empty text, while values
     * added without a check, such as the MAC address or session id, appear as the word null when
     * null.
     */
    public static String buildDeviceInfo(String loginAccount, int loginResult, String loginType) {
        String deviceInfo = "";
        // deviceInfo is assigned only after the whole string is built, so an exception at any step
        // makes the method return an empty string.
        try {
            String loginAcc = loginAccount + "|";
            String reportDate = DateFormatUtil.getCurrentDateTimeSec();
            loginAcc += reportDate == null ? "" : reportDate;
            loginAcc += "|";

            loginAcc += loginResult + "|";

            // Login type 1 made while the app is not in the foreground is reported as 4; other
            // types pass through unchanged.
            if (!GlobalVarManager.isAppForeground() && "1".equals(loginType)) {
                loginType = "4";    // 区分登录时的应用前后台状态
            }
            loginAcc += loginType + "|";
            loginAcc += Build.MODEL + "|";

            String imei = GlobalVarManager.refreshDeviceId();
            loginAcc += imei + "|";

            loginAcc += "Android " + Build.VERSION.RELEASE + "|";

            String ipAddress = getLocalIpAddress();
            loginAcc += ipAddress == null ? "" : ipAddress;
            loginAcc += "|";

            // The version name comes from the package manager; a failure here aborts the record
            // like any other step.
            String versionName = MainService.appContext.getPackageManager().getPackageInfo(MainService.appContext.getPackageName(), 0).versionName;
            loginAcc += versionName == null ? "" : versionName;
            loginAcc += "|";

            String imsi = SystemUtil.getIMSI();
            loginAcc += imsi == null ? "" : imsi;
            loginAcc += "|";

            String iccid = SystemUtil.getSimSerialNumber();
            loginAcc += iccid == null ? "" : iccid;
            loginAcc += "|";

            loginAcc += Build.SERIAL + "|";

            loginAcc += SystemUtil.getMacAddress() + "|";
            loginAcc += SystemUtil.getUUID() + "|";
            loginAcc += SystemUtil.getDeviceId() + "|";

            loginAcc += String.valueOf(GlobalVarManager.getLastActiveTime()) + "|";
            // Reading this value consumes it. It is reset to 0, so the next record reports 0
            // unless something sets it again.
            GlobalVarManager.setLastActiveTime(0L);   // 取值后重置该值

            // Needs a current access point; if getCurrentAp gives null, the exception makes the
            // whole record come back empty.
            loginAcc += APServerManager.getInstance().getCurrentAp().sipDomain + "|";

            // Resolves the SIP domain to an address, then appends :port and the transport name,
            // giving a field shaped like address:port TCP.
            String serviceAddress = SocketUtil.getIpByDomain(APServerManager.getInstance().getCurrentAp().sipDomain);
            loginAcc += serviceAddress;
            String port = AppConfig2.getSipPort();
            loginAcc += ":" + (port == null ? "" : port);
            String transport = AppConfig2.getSipConnectType();
            // Connect type 0 maps to UDP, 1 to TCP, and anything else to an empty name.
            transport = "0".equals(transport) ? "UDP" : "1".equals(transport) ? "TCP" : "";
            loginAcc += " " + transport + "|";

            // These two empty fields keep the session id and time zone at their fixed positions.
            loginAcc += "|";     // 预留字段
            loginAcc += "|";

            String sessionId = GlobalVarManager.getSessionId();
            loginAcc += sessionId;
            // Like the last active time, the session id is cleared once it has been read.
            GlobalVarManager.setSessionId("");
            loginAcc += "|";

            TimeZone timeZone = TimeZone.getDefault();
            // Gives the short standard-time name in English, ignoring daylight saving; it is the
            // last field and has no trailing separator.
            loginAcc += timeZone.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);

            deviceInfo = loginAcc;

        } catch (Exception e) {
            UcsLogger.logError(TAG, e.getMessage());
        }

        UcsLogger.logDebug(TAG, "SystemUtil.java getDeviceInfo() deviceInfo length=" + deviceInfo.length());

        return deviceInfo;
    }

    /**
     * 获取手机本地IP地址
     */
    public static String getLocalIpAddress() {
        // Returns null when there is no active network, when Wi-Fi is off, or for network types
        // other than mobile and Wi-Fi. After an exception it returns whatever was found before it.
        String ipAddress = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) MainService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return null;
            }
            int netType = netInfo.getType();
            InetAddress inetAddress = null;
            if (ConnectivityManager.TYPE_MOBILE == netType) {// 运营商网络
                // On mobile data, returns the first non-loopback IPv4 address across all
                // interfaces. Each non-loopback address is logged and kept as it is met, so if no
                // IPv4 address turns up, the last non-IPv4 one seen is returned.
                for(Enumeration<NetworkInterface> enumNetIf = NetworkInterface.getNetworkInterfaces();enumNetIf.hasMoreElements();) {
                    NetworkInterface networkInterface = enumNetIf.nextElement();
                    for(Enumeration<InetAddress> enumAddr = networkInterface.getInetAddresses();enumAddr.hasMoreElements();) {
                        inetAddress = enumAddr.nextElement();
                        if(!inetAddress.isLoopbackAddress()) {//非回路地址
                            ipAddress= inetAddress.getHostAddress().toString();
                            UcsLogger.logDebug(TAG, "getLocalIpAddress ip=" + ipAddress);
                            byte[] ipAddr = inetAddress.getAddress();
                            if (null == ipAddr || 4 != ipAddr.length)//非ipv4地址
                                continue;
                            else
                                return ipAddress;
                        }
                    }
                }
            } else if (ConnectivityManager.TYPE_WIFI == netType) {//Wi-Fi网络
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiManager wifiManager = (WifiManager) MainService.appContext.getSystemService(Context.WIFI_SERVICE);
                    // A missing Wi-Fi service or disabled Wi-Fi gives null on both sides of the
                    // SDK check.
                    if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                        ipAddress = null;
                    } else {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        int ipAddress1 = wifiInfo.getIpAddress();
                        ipAddress = ipIntToString(ipAddress1);
                    }
                } else {
                    WifiManager wifiManager = (WifiManager) MainService.appContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                        ipAddress = null;
                    } else {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        int ipAddress1 = wifiInfo.getIpAddress();
                        ipAddress = ipIntToString(ipAddress1);
                    }
                }
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "getLocalIpAddress occurred exception: " + e.getMessage());
            e.printStackTrace();
        }
        return ipAddress;
    }
    /**
     * The int holds the first octet in its low byte, so octets are read from the low end upward:
     * 0x0100A8C0 gives 192.168.0.1. The & 0xFF on the top byte drops sign extension.
     */
    private static String ipIntToString(int ip) {
        return  (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }
    /**
     * 判断是否安装某个app
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A missing package throws NameNotFoundException, which leaves packageInfo null and so
        // returns false.
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 获取AES Key
     */
    public static String getAesKey2() {
        // Returns PSManager's key as is.
        String aesKey = PSManager.getInstance().getAesKey();
        return aesKey;
    }

    /**
     * 设计：从uri中提取userName
     */
    public static String getUserNumberFromUri(String localUri) {
        UcsLogger.logDebug("getUserNumFromUri::::", "getUserNumFromUri[" + localUri +"]");
        if (localUri == null)
            return "";
        int start = 0, uriLength = localUri.length();
        if (localUri.contains("tel:"))
            start = localUri.indexOf("tel:") + 4;
        int end = localUri.indexOf(64);
        if (end < 0)
            end = localUri.indexOf("%40");
        if (end < 0)
            end = uriLength;
        return localUri.substring(start, end);
    }

    /**
     * 特殊字符进行转义
     */
    public static String escapeRegex(String str){
        String newStr = str;
        if(isBlank(newStr)){
            return newStr;
        }

        //\：反斜杠    $：美元    ()：括号    *：星号     +：加号    .：点    []：中括号    ?：问号    ^：上尖号    {}：大括号    |：竖线
        String[] chars = new String[]{"\\","$","(",")","*","+",".","[","]","?","^","{","}","|"};

        // Backslash is first in the list, so backslashes added for later characters are not
        // escaped again; for example a.b becomes a\.b. Null, empty or blank input is returned
        // unchanged.
        for(String c:chars){
            if(newStr.contains(c)){
                newStr = newStr.replace(c,"\\"+c);
            }
        }

        return newStr;
    }

    /**
     * 作用：预防用户修改字体大小，系统会忽略应用原本设计字体
     * 原理：若检测到用户修改字体大小，则通过createConfigurationContext来创建新的context
     */
    public static Resources fixFontScale(Resources resources, Context context){

        if(resources == null){
            return null;
        }

        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Any scale other than 1.0, for example 1.3 from a user setting, is forced back to 1.0 on
        // the Configuration that resources returned, which changes it in place. A context created
        // from it then supplies the Resources that are returned.
        if(configuration.fontScale != 1.0f){//防止字体改变
            UcsLogger.logDebug(TAG, "getResources fontScale:" + configuration.fontScale);
            configuration.fontScale = 1.0f;

            Context configContext = context.createConfigurationContext(configuration);
            resources = configContext.getResources();

            // Updates the original resources' display metrics so that scaled density equals
            // density, now that fontScale is 1.0.
            displayMetrics.scaledDensity = displayMetrics.density
                    * configuration.fontScale;
        }

        return resources;
    }

    /**
     * 设计：打印异常信息
     */
    public static String getStackTraceString(Throwable throwable) {
        // Writes only the throwable's own frames, not its cause. Each frame is appended with a
        // newline and also logged at error level; null gives null.
        if (throwable == null)
            return null;
        StackTraceElement[] arr = throwable.getStackTrace();
        int len = arr.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            StackTraceElement tmp = arr[i];
            StringBuffer sb2 = new StringBuffer();
            sb2.append("    at ");
            sb2.append(tmp.getClassName());
            sb2.append(".");
            sb2.append(tmp.getMethodName());
            sb2.append("(");
            sb2.append(tmp.getFileName());
            sb2.append(":");
            sb2.append(String.valueOf(tmp.getLineNumber()));
            sb2.append(")");
            sb.append(sb2.toString() + "\n");
            UcsLogger.logError(TAG, sb2.toString());
        }
        return sb.toString();
    }


    /**
     * The three directory getters differ only in the subfolder they pass to
     * MainService.getCachePath.
     */
    public static String getPortraitDir() {
        return MainService.getCachePath("/msg_portrait/");
    }

    public static String getPubAccDir() {
        return MainService.getCachePath("/msg_pubAcc/");
    }

    public static String getTempDir() {
        return MainService.getCachePath("/msg_temp/");
    }
}
