/*
 * Holds process-wide state in static fields: the application and its context, device ID, session
 * and account, SIM and VoIP flags, activity times and a weak reference to the current activity.
 * Most members are plain getters and setters; the others use the stored context to query power,
 * connectivity and package services. setAppContext must run before those queries and before
 * getAppVersion, getFilesDirPath and StringResUtil lookups, since each dereferences the context
 * without a null check. Some setters also push state outward, such as the context to MainService
 * and the external-relation flag to VoipModuleController.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.talletia.softda.MainService;
import com.talletia.softda.call.VoipBundleBean;
import com.talletia.softda.call.VoipModuleController;
import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.receiver.NetWorkReceiver;
import com.talletia.softda.sdk.util.SystemUtil;

import java.lang.ref.WeakReference;

/**
 * 全局变量管理类
 *
 */
public class GlobalVarManager
{
    private static String sessionId = "";

    private static Application application;

    public static boolean isAppReady = false;

    private static Context appContext;

    private static String scanLoginSeq;

    private static String deviceId;

    /**
     * -1 until setSimPhoneStatus stores a status.
     */
    private static int simPhoneStatus = -1;

    /**
     * Null until recordBackgroundTime first runs.
     */
    private static Long appBackgroundTime;

    private static long lastActiveTime;

    private static boolean isAppInit = true;

    /** 在GSM网络环境下，是否进行了建立VOIP的用户确认操作 */
    private static boolean isUserConfirmVoipInGSM;

    private static String appVersion;

    private static VoipBundleBean voipBundleBean;

    public static boolean isVoipActive;

    /** softPhone是否忙，true表示忙，false表示不忙 */
    private static boolean isSoftphoneBusy;

    private static boolean isExternalRelated = false;

    private static boolean isAppForeground = false;

    private static String currentAccount;

    /**
     * Held weakly so keeping it here does not stop the activity from being garbage collected.
     */
    public static WeakReference<Activity> currentActivityRef;



    public static Context getAppContext()
    {
        return appContext;
    }

    public static void setVoipActive(boolean active)
    {
        isVoipActive = active;
    }

    public static boolean isVoipActive()
    {
        return isVoipActive;
    }

    public static void setAppContext(Context context)
    {
        appContext = context;
        // Mirrors the context into MainService.appContext, which
        // CommonPathUtil.getEmoticonFilePath reads.
        MainService.appContext = context;
        LogUtil.logFlow("MoaGlobalVarManager", "Method setAppContext(appContext=" + appContext + ") end.");
    }

    public static Application getApplication()
    {
        return application;
    }

    public static void setApplication(Application application)
    {
        GlobalVarManager.application = application;
        LogUtil.logFlow("MoaGlobalVarManager", "Method setApplication(app=" + application + ") end.");
    }

    public static String getDeviceId()
    {
        LogUtil.info("MoaGlobalVarManager", "Enter into getDeviceId(), deviceId=" + deviceId);

        try
        {
            // Queried again on every call; if SystemUtil throws, the previous value stays and is
            // returned.
            deviceId = SystemUtil.getDeviceId();
        }
        catch (Exception e)
        {
            LogUtil.error("MoaGlobalVarManager", "Method getDeviceId() occurred Exception: " + e.getMessage());
            e.printStackTrace();
        }

        LogUtil.info("MoaGlobalVarManager", "Method getDeviceId() end. deviceId=" + deviceId);
        return deviceId;
    }

    /**
     * 刷新设备ID
     */
    public static String refreshDeviceId()
    {
        deviceId = getDeviceId();
        return deviceId;
    }

    /**
     * 查看当前Android是否处于休眠和锁屏状态<br>
     * 
     * @return true：屏幕处于可交互状态 false：否
     */
    @SuppressLint("NewApi")
    public static boolean isScreenInteractive()
    {
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // API 20 and up use isInteractive, API 7 to 19 use isScreenOn, and anything older reports
        // false.
        if (Build.VERSION.SDK_INT >= 20)
        {
            return powerManager.isInteractive();
        }
        else if (Build.VERSION.SDK_INT >= 7)
        {
            return powerManager.isScreenOn();
        }
        return false;
    }

    /**
     * 获取当前是否有网络连接
     * 
     * @return true：是 false：否
     */
    public static boolean isNetworkConnected()
    {
        return checkNetworkConnected(false);
    }

    public static boolean checkNetworkConnected(boolean isLogNetwork)
    {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取当前连接上的网络
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        // All flags start false, so with no active network the method returns false.
        boolean isAvailable = false;
        boolean isConnected = false;
        Integer networkType = null;
        boolean isConnectedOrConnecting = false;

        if (networkInfo != null)
        {
            isAvailable = networkInfo.isAvailable(); // 判断当前连接上的网络是否可用

            isConnected = networkInfo.isConnected(); // 判断当前与连接的网络是否联通

            // The flag only adds network type and connecting state to the debug log; it does not
            // change the result.
            if (isLogNetwork)
            {
                // getType方法一般用于获取当前是在使用wi-fi还是流量，这里仅用于debug日志
                networkType = networkInfo.getType();
                // isConnectedOrConnecting()用于判断处于连接中还是已与网络联通
                isConnectedOrConnecting = networkInfo.isConnectedOrConnecting();
            }
        }

        if (isLogNetwork)
        {
            UcsLogger.logDebug("MoaGlobalVarManager", "MoaGlobalVarManager Method isNetworkConnected() result" + ": networkType=" + networkType + ", isAvailable=" + isAvailable
                    + ", isConnectedOrConnecting=" + isConnectedOrConnecting + ", isConnected=" + isConnected);
        }

        // For the manufacturer matched by this check, isConnected decides; elsewhere isAvailable
        // alone decides, so an available network that is still connecting returns false there and
        // may return true elsewhere.
        if (GlobalVarManager.isHuawei())
        {
            return isConnected;
        }

        return isAvailable;
    }

    public static boolean isWifiConnected()
    {
        // Compares the network type reported by NetWorkReceiver with TYPE_WIFI instead of asking
        // ConnectivityManager here.
        return ConnectivityManager.TYPE_WIFI == NetWorkReceiver.getNetworkType2();
    }

    /**
     * 来电界面需要展示的信息
     *
     * @return VoipBundleBean
     */
    public static VoipBundleBean getVoipBundleBean()
    {
        return voipBundleBean;
    }

    /**
     * 来电界面需要展示的信息
     */
    public static void setVoipBundleBean(VoipBundleBean incomingBundleBean)
    {
        UcsLogger.logDebug("MoaGlobalVarManager", "MoaGlobalVarManager setVoipBundleBean(voipBundleBean=" + incomingBundleBean + "), oldBean=" + voipBundleBean);
        voipBundleBean = incomingBundleBean;

    }

    /**
     * 判断当前手机是否为小米系列手机
     * 
     * @return true：小米系列手机 false：非小米系列手机
     */
    public static boolean isXiaomi()
    {
        // The manufacturer string is lowercased before the exact match, so letter case in the
        // build value does not matter; the check below works the same way.
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }
    /**
     * 判断当前手机是否为华为系列手机
     *
     * @return true：华为系列手机 false：非华为系列手机
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei");
    }

    public static String getAppVersion()
    {

        // Cached after the first successful lookup; a failed lookup leaves it null, and the next
        // call tries again.
        if (appVersion == null)
        {
            try
            {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return appVersion;
    }

    /**
     * 获取SIM卡状态
     * 
     * @return SIM卡状态
     */
    public static int getSimPhoneStatus()
    {
        return simPhoneStatus;
    }

    /**
     * 设置SIM卡状态
     * 
     * @param status SIM卡状态
     */
    public static void setSimPhoneStatus(int status)
    {
        LogUtil.logFlow("MoaGlobalVarManager", "Enter into setSimPhoneStatus(simPhoneStatus=" + status + "), lastStatus=" + simPhoneStatus);
        simPhoneStatus = status;
    }

    /**
     * 是否用户确认了在GSM网络环境下进行VOIP操作
     *
     * @return true：already confirmed
     */
    public static boolean isUserConfirmVoipInGSM()
    {
        return isUserConfirmVoipInGSM;
    }

    /**
     * 用户确认了在GSM网络环境下进行VOIP操作的回调
     */
    public static void userConfirmVoipInGSM()
    {
        LogUtil.debug("MoaGlobalVarManager", "Enter into userConfirmVoipInGSM(), set isUserConfirmVoipInGSM to true.");
        // Once set it stays true; no method here resets it.
        isUserConfirmVoipInGSM = true;
    }

    public static String getString(int resId)
    {
        return StringResUtil.getString(resId);
    }

    /**
     * 记录前台切换后台的时间
     */
    public static void recordBackgroundTime()
    {
        appBackgroundTime = System.currentTimeMillis();
        // Also stored in UcsConfigStore as a decimal string under "app_background_time".
        UcsConfigStore.getInstance().putString("app_background_time", "" + appBackgroundTime);
    }

    public static boolean isSoftphoneBusy()
    {
        return isSoftphoneBusy;
    }

    public static void setSoftphoneBusy(boolean isSoftphoneBusy)
    {
        LogUtil.logFlow("MoaGlobalVarManager", "[VOIP] Enter into setSoftphoneBusy(isSoftphoneBusy=" + isSoftphoneBusy + ")... ");
        GlobalVarManager.isSoftphoneBusy = isSoftphoneBusy;
    }

    /**
     * @return the lastActiveTime
     */
    public static long getLastActiveTime()
    {
        return lastActiveTime;
    }

    /**
     * @param lastActiveTime the lastActiveTime to set
     */
    public static void setLastActiveTime(long lastActiveTime)
    {
        GlobalVarManager.lastActiveTime = lastActiveTime;
    }

    public static String getFilesDirPath()
    {
        return appContext.getFilesDir().getAbsoluteFile() + "/";
    }

    public static boolean isExternalRelated()
    {
        return isExternalRelated;
    }

    public static void setExternalRelated(boolean externalRelated)
    {
        isExternalRelated = externalRelated;

        // Forwards the flag to VoipModuleController with status code 3 and the same boolean.
        if (externalRelated)
        {
            VoipModuleController.getInstance().setExternalRelateStatus(3, true);
        }
        else
        {
            VoipModuleController.getInstance().setExternalRelateStatus(3, false);
        }
    }

    public static void setCurrentAccount(String account)
    {
        currentAccount = account;
    }

    public static String getCurrentAccount()
    {
        return currentAccount;
    }

    /**
     * 生成扫码登录数据
     *
     * @return 扫码登录序列号
     */
    public static String createScanLoginSeq()
    {
        // Each call makes and keeps a new sequence: "QR_LOGIN_" followed by the current date
        // string from DateFormatUtil.
        scanLoginSeq = "QR_LOGIN_" + DateFormatUtil.getCurrentVoipDateStr();

        LogUtil.info("MoaGlobalVarManager", "createScanLoginSeq() scanLoginSeq=" + scanLoginSeq);
        return scanLoginSeq;
    }

    public static String getSessionId()
    {
        return sessionId;
    }

    public static void setSessionId(String sessionId)
    {
        GlobalVarManager.sessionId = sessionId;
    }

    public static boolean isAppForeground()
    {
        UcsLogger.logDebug("MoaGlobalVarManager", "isAppForeGround = " + isAppForeground);
        return isAppForeground;
    }

    public static void setAppForeground(boolean isAppForeground)
    {
        GlobalVarManager.isAppForeground = isAppForeground;
    }

    public static Activity getCurrentActivity()
    {
        Activity activity = null;
        // Returns null when no activity was ever set or the referenced one has been collected.
        if (currentActivityRef != null)
        {
            activity = currentActivityRef.get();
        }
        return activity;
    }

    public static void setCurrentActivity(Activity activity)
    {
        // Each call replaces the reference; passing null stores a reference that yields null.
        currentActivityRef = new WeakReference<Activity>(activity);
    }

}
