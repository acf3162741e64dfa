/*
 * Provides the process-wide SDK entry point. initSdk checks the context and the paths in
 * InitParam, keeps the first non-null context, and loads the native libraries in a fixed order. It
 * then passes InitParam and SettingInfo to JniNative, sends a system-info trace and a network
 * trace through MonitorManager, and only then sets the finished flag. The stored SettingInfo
 * drives getAppName, which the system trace reads, so settingInfo must run before setSystemInfo.
 * The remaining public methods check their arguments and forward debug DB copying, cache removal,
 * crash testing and text-message insertion to JniNative; only initSdk loads the native libraries.
 */
package com.talletia.softda.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.login.bean.InitParam;
import com.talletia.softda.sdk.login.bean.SettingInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.EnvCheckInfo;
import com.talletia.softda.sdk.monitor.bean.SystemInfo;
import com.talletia.softda.sdk.monitor.bean.TraceInfo;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.SystemUtil;
import com.talletia.softda.sdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {

    private static final String TAG = "SdkManager";

    /**
     * getAppName returns this when the stored SettingInfo has appType 1, and returns
     * APP_NAME_UNKNOW in every other case, including before any SettingInfo has been stored.
     */
    private static final String APP_NAME_ICENTER = "icenter";
    private static final String APP_NAME_UNKNOW = "unknow";

    /**
     * 单例实例
     */
    private static volatile SdkManager instance;

    /**
     * SDK配置信息
     */
    private SettingInfo mInfo;

    /**
     * App上下文
     */
    private Context appContext;

    /**
     * SDK初始化标志
     */
    private boolean isSdkFinishInit = false;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SdkManager() {
    }

    /**
     * Sets the context that setSystemInfo uses for its permission check. A value set here before
     * initSdk is kept, because initSdk fills appContext only while it is still null; passing null
     * clears it.
     */
    public void setAppContext(Context appContext) {
        SdkLog.i(TAG, "setAppContext appContext[" + appContext + "]");
        this.appContext = appContext;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building one. The volatile
     * field makes the fully built object visible to other threads.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param context
     * @param initParam
     * @param settingInfo
     * @throws Exception
     */
    public void initSdk(Context context, InitParam initParam, SettingInfo settingInfo) throws Exception {
        // The checks run in this order and stop at the first failure, so a null context is
        // reported before a bad initParam; each path is only required to be non-empty according to
        // StringUtils.isEmpty.
        SdkLog.i(TAG, "initSdk appContext[" + context + "] initParam[" + initParam + "]");
        if (context == null) {
            throw new Exception("app context is null");
        }

        if (initParam == null) {
            throw new Exception("init param is null");
        }

        if (StringUtils.isEmpty(initParam.appFilesPath)) {
            throw new Exception("app files path is null");
        }

        if (StringUtils.isEmpty(initParam.workPath)) {
            throw new Exception("app work path is null");
        }

        if (StringUtils.isEmpty(initParam.logPath)) {
            throw new Exception("log path is null");
        }

        if (StringUtils.isEmpty(initParam.dbPath)) {
            throw new Exception("app db path is null");
        }

        // An earlier setAppContext value wins; the context passed here is stored only when none
        // was set.
        if (appContext == null) {
            SdkLog.i(TAG, "initSdk appContext[" + context + "]");
            appContext = context;
        }
        // The libraries are loaded before any JniNative call below. If loading fails, initSdk
        // stops here and isSdkFinishInit stays false.
        loadSdkLib();

        JniNative.jniInitSdk(initParam);
        // A null settingInfo throws SdkException at this point, after jniInitSdk has already been
        // called, and the finished flag stays false.
        settingInfo(settingInfo);

        // Runs after settingInfo so that getAppName sees the new appType. Both trace methods catch
        // SdkException, so a failed trace does not stop initialization.
        setSystemInfo();
        setNetInfo();

        // Reached only when every step above returned without throwing.
        isSdkFinishInit = true;
        SdkLog.i(TAG, "init sdk finish");
    }

    /**
     * 返回SDK初始化标志
     *
     * @return
     */
    public boolean isSdkFinishInit() {
        SdkLog.i(TAG, "isSdkFinishInit[" + isSdkFinishInit + "]");
        return isSdkFinishInit;
    }

    /**
     * SDK底层崩溃测试接口
     */
    public void crashTest() {
        // Goes straight to native code with no check of the init flag.
        JniNative.jniTestCrash();
    }

    /**
     * 加载so动态库
     */
    private void loadSdkLib() {
        SdkLog.i(TAG, "load sdk lib...");
        // Names omit the lib prefix and .so suffix, as System.loadLibrary expects, and are loaded
        // in insertion order. Below API 21 the list holds 28 names (23 before the version check
        // plus the 5 after it); on API 21 and above the conditional block adds 13, for 41.
        List<String> soLibraryPathList = new ArrayList<>();
        // Base
        soLibraryPathList.add("zxinos");
        // 用于播放gif动画的库
        soLibraryPathList.add("pl_droidsonroids_gif");
        soLibraryPathList.add("pl_droidsonroids_gif_surface");
        // MOA ffmpeg
        soLibraryPathList.add("avutilMOA");
        soLibraryPathList.add("swscaleMOA");
        // ours
        soLibraryPathList.add("jpeg80");
        // Base
        soLibraryPathList.add("BasicFunc");
        // http
        soLibraryPathList.add("http");
        // base
        soLibraryPathList.add("CommonUtilitiesLib");
        // base
        soLibraryPathList.add("LightLog");
        // network
        soLibraryPathList.add("RTCPLib");
        soLibraryPathList.add("RTPPackerLib");
        soLibraryPathList.add("RTPParser");
        soLibraryPathList.add("AEC_ARM_ANDROID");
        soLibraryPathList.add("yuv_static");
        // network
        soLibraryPathList.add("RTPFECLib");
        soLibraryPathList.add("SRTPLib");
        // media
        soLibraryPathList.add("zteH264DecARMv7Android");
        soLibraryPathList.add("zteH264EncARMv7Android");
        soLibraryPathList.add("zteH265DecARMv7Android");
        soLibraryPathList.add("zteH265EncARMv7Android");
        soLibraryPathList.add("zteSmartBeauty");
        // zime
        soLibraryPathList.add("ZIMEClientSDKAndroid");
        // On devices below API 21 this whole group is skipped, so the five libraries after the
        // block follow the first 23 directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Base
            soLibraryPathList.add("gnustl_shared");
            soLibraryPathList.add("DLFramework");
            // base lib
            soLibraryPathList.add("TinyXPath");
            // media
            soLibraryPathList.add("zteh264");
            // ours
            soLibraryPathList.add("yuv");
            // UCS
            soLibraryPathList.add("UCSCore");
            // call_sdk
            soLibraryPathList.add("VTCoreSDK");
            soLibraryPathList.add("ConfControlCommon");
            soLibraryPathList.add("ConfControlSDK");
            soLibraryPathList.add("MMCSDK"); //mmc业务
            soLibraryPathList.add("MS90SDK");
            // channel
            soLibraryPathList.add("VTCoreSDK_JNI");
            // crash hunter
            soLibraryPathList.add("CrashHunter");
        }
        soLibraryPathList.add("sqlcipher_android");
        soLibraryPathList.add("Sqlite5_AD");
        //RCS IMOPS 业务
        soLibraryPathList.add("rcscontroller"); //IMOPS SDK C Core
        soLibraryPathList.add("USSDK");
        soLibraryPathList.add("ADUSSDK");

        // count is the full list size, so on API 21 and above the progress log runs from 1/41 to
        // 41/41.
        int count = soLibraryPathList.size();
        int idx = 0;
        for (String soLibraryName : soLibraryPathList) {
            // A library that cannot be found makes System.loadLibrary throw UnsatisfiedLinkError,
            // an Error rather than an Exception; this ends the loop, and the libraries loaded
            // before it stay loaded. Loading the same name again in a later initSdk call is
            // ignored by the runtime.
            System.loadLibrary(soLibraryName);
            idx++;
            SdkLog.i(TAG, "==> load ocx library " + soLibraryName + " success, progress: " + idx + "/" + count);
        }
    }

    /**
     * 配置SDK拆分模块
     *
     * @param info 配置信息
     * @throws SdkException
     */
    private void settingInfo(SettingInfo info) throws SdkException {
        // Null is rejected before mInfo is assigned, so a failed call keeps any earlier setting
        // info.
        if (info == null) {
            throw new SdkException("SettingInfo is null");
        }

        SdkLog.i(TAG, "settingInfo  info[" + info + "]");
        mInfo = info;
        JniNative.jniSettingInfo(info);
    }

    /**
     * mInfo stays null until initSdk passes a non-null settingInfo, so before that this returns
     * APP_NAME_UNKNOW.
     */
    public String getAppName() {
        // appType 1 为 icenter
        if (mInfo != null && 1 == mInfo.appType) {
            return APP_NAME_ICENTER;
        }
        return APP_NAME_UNKNOW;
    }

    private void setSystemInfo() {
        // traceType 1 marks the system-info trace; setNetInfo uses 3. Each trace gets its own GMT0
        // time and request id.
        TraceInfo operateTraceInfo = new TraceInfo();
        operateTraceInfo.traceType = 1;
        operateTraceInfo.operateTime = TimeUtil.getGMT0();
        operateTraceInfo.reqId = StringUtils.getUniqueStrId();

        SystemInfo systemInfo = new SystemInfo();
        systemInfo.appType = getAppName();
        systemInfo.terminateVersion = SystemUtil.getDeviceType();
        systemInfo.terminateOSVersion = SystemUtil.getDeviceOSVersion();
        // The five phone identifiers are read only when there is a context and READ_PHONE_STATE is
        // granted; otherwise they are set to empty strings rather than left null. The fields after
        // this block are read in either case.
        Context context = appContext;
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            systemInfo.deviceID = SystemUtil.getDeviceId();
            systemInfo.imsi = SystemUtil.getIMSI();
            systemInfo.simSeries = SystemUtil.getSimSerialNumber();
            systemInfo.seriesNumber = SystemUtil.getSeriaNumber();
            systemInfo.imei = SystemUtil.getIMEI();
        } else {
            systemInfo.deviceID = "";
            systemInfo.imsi = "";
            systemInfo.simSeries = "";
            systemInfo.seriesNumber = "";
            systemInfo.imei = "";
        }
        systemInfo.appVersion = SystemUtil.getAppVersionName();
        systemInfo.macAddress = SystemUtil.getMacAddress();
        systemInfo.androidId = SystemUtil.getAndroidId();
        systemInfo.uuid = SystemUtil.getUUID();

        // SdkException from the monitor is printed and dropped, so initSdk carries on; other
        // exceptions still propagate.
        try {
            MonitorManager.getInstance().trace(operateTraceInfo, systemInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers can send a fresh network trace later. Unlike setSystemInfo it needs no
     * context or permission.
     */
    public void setNetInfo() {
        TraceInfo operateTraceInfo = new TraceInfo();
        operateTraceInfo.traceType = 3;
        operateTraceInfo.operateTime = TimeUtil.getGMT0();
        operateTraceInfo.reqId = StringUtils.getUniqueStrId();

        EnvCheckInfo netCheckInfo = new EnvCheckInfo();
        netCheckInfo.localIp = SystemUtil.getLocalIp();
        netCheckInfo.networkType = SystemUtil.getNetworkType();

        try {
            MonitorManager.getInstance().trace(operateTraceInfo, netCheckInfo);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same path checks as initSdk plus a non-empty userUri. It loads no libraries and
     * changes no field of this class.
     */
    public void debugCopyDB(InitParam initParam) throws Exception {
        SdkLog.i(TAG, "debugCopyDB  initParam[" + initParam + "]");
        if (initParam == null) {
            throw new Exception("init param is null");
        }

        if (StringUtils.isEmpty(initParam.appFilesPath)) {
            throw new Exception("app files path is null");
        }

        if (StringUtils.isEmpty(initParam.workPath)) {
            throw new Exception("app work path is null");
        }

        if (StringUtils.isEmpty(initParam.logPath)) {
            throw new Exception("log path is null");
        }

        if (StringUtils.isEmpty(initParam.dbPath)) {
            throw new Exception("app db path is null");
        }

        if (StringUtils.isEmpty(initParam.userUri)) {
            throw new Exception("db userUri is null");
        }


        JniNative.jniDebugCopyDB(initParam);
    }

    /**
     * 清除SDK缓存
     */
    public void removeSDKCache() {
        // Forwards to native code without checking isSdkFinishInit.
        JniNative.jniRemoveCache();
    }

    /**
     * Both strings must be non-empty and protocol must be zero or more: protocol -1 throws before
     * the native call, while 0 is passed on.
     */
    public void insertTextMsg(String userUri, String userPwd, int protocol) throws Exception {
        if (StringUtils.isEmpty(userUri)) {
            throw new Exception("uri param is empty");
        }

        if (StringUtils.isEmpty(userPwd)) {
            throw new Exception("uri param is empty");
        }

        if (protocol < 0) {
            throw new Exception("msgNum param lower than 0");
        }

        // Logs the uri and protocol, but not userPwd.
        SdkLog.i(TAG, "insertTextMsg uri[" + userUri + "] msgNum[" + protocol + "]");

        JniNative.jniInsertTextMsg(userUri, userPwd, protocol);
    }

}
