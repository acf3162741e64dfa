/*
 * Runs app startup in the main process and turns the server's app configuration into UI flags.
 * initMoa stamps a start time and returns early in any other process. Otherwise it initializes
 * Realm, deletes decrypted files, queues background tasks (chat core, a one-minute heartbeat with
 * a system broadcast receiver, foreground tracking), runs CoreModuleInitializer and starts
 * MoaInitializer with the caller's listener. initMoa2 supplies a listener that logs progress and,
 * once finished, logs in or re-logs in. parseUiConfig maps AppConfig details onto a UiConfig and,
 * when a session tab is shown, pushes it to AppServices.
 */
package com.talletia.softda.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.app.AppConfig;
import cn.com.talletia.app.AppRouter;
import cn.com.talletia.framework.data.utils.StackTraceUtils;
import cn.com.talletia.router.message.bean.MessageLoginType;

import com.talletia.jos.tech.android.ChatApplication;
import com.talletia.jos.tech.android.IChatCore;
import com.talletia.softda.MainService;
import com.talletia.softda.MoaInitializer;
import com.talletia.softda.appservice.params.UiConfig;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.config.helper.ConfigHelper;
import com.talletia.softda.core.CoreModuleInitializer;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.receiver.SysBroadcastReceiver;
import com.talletia.softda.sdk_monitor.lifecycle.ActivityLifecycleMonitor;
import com.talletia.softda.service.NamedThreadFactory;

import io.realm.Realm;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppInitService
{
    /**
     * Heartbeat executor, created once by the second background task; the null check keeps a
     * repeated initMoa from starting a second one-minute log timer.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * Queued as the first background init task by registerInitCallbacks; it only installs the chat
     * core callbacks.
     */
    static void startChatCore() {
        setupChatApplication();
    }

    /**
     * Starts initialization with a listener that only logs progress and failures. On finish it
     * logs the time elapsed since initMoa stamped MainService.lastSyncTime and, when isNeedLogin
     * is true, picks the login path.
     */
    public static void initMoa2( boolean isNeedLogin ,MessageLoginType msgLoginType) {
        initMoa(isNeedLogin, msgLoginType, new MoaInitializer.InitResultListener() {
            @Override
            public void onInitProgress(int currStepIndex, int totalSteps) {
                UcsLogger.logInfo("AppInitService", "SDKInitManager.init progress, currStep=" + currStepIndex + ", totalStep=" + totalSteps);
            }

            @Override
            public void onInitFailed(int step, Exception ex) {
                UcsLogger.logError("AppInitService", "SDKInitManager.init failed, step=" + step + ", msg=" + ex.getMessage());
            }

            @Override
            public void onInitFinished() {
                UcsLogger.logInfo("AppInitService", "SDKInitManager.init onComplete: isInitSuccess= " +  MoaInitializer.isInitFinished() + ",duration = " + (System.currentTimeMillis() - MainService.lastSyncTime));
                if( isNeedLogin ) {
                    //判断是请求登录还是请求重新登录
                    if (PreferenceUtil.isLoginDone()) {
                        // A completed earlier login leads to checkAndReLogin3(false), the same
                        // call login() makes for MESSAGE_LOGIN_AUTO; otherwise a manual login is
                        // started.
                        LoginUtil.checkAndReLogin3(false);
                    } else {
                        AppInitService.login(MessageLoginType.MESSAGE_LOGIN_MANUAL);
                    }
                }
            }
        });
    }

    /**
     * Order matters: lastSyncTime is stamped first so onInitFinished can log the duration. The
     * VoIP flag is set before the process check, so it is set even in a non-main process, where
     * every step after the check is skipped.
     */
    public static void initMoa(boolean isNeedLogin, MessageLoginType msgLoginType, MoaInitializer.InitResultListener listener) {
        Application application = GlobalVarManager.getApplication();
        MainService.lastSyncTime = System.currentTimeMillis();
        UcsLogger.logDebug("AppInitService", "initMoa() 1 isNeedLogin=" + isNeedLogin);
        GlobalVarManager.setVoipActive(true);

        if( isMoaServiceProcess( application ) ) {
            return;
        }
        // Realm.init and the cleanup of decrypted files run on the calling thread before any init
        // task is queued and before MoaInitializer.init starts.
        Realm.init(application);
        FileEncryptUtil.deleteDecryptFiles();
        // Init tasks are queued before MoaInitializer.init is started.
        registerInitCallbacks();
        UcsLogger.logDebug("AppInitService", "initMoa() 2 isNeedLogin=" + isNeedLogin);
        //SDK初始化
        MoaInitializer.init(application, listener);
        // The activity lifecycle monitor is registered after MoaInitializer.init is called, and
        // only in the main process.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor());
    }

    /**
     * MESSAGE_LOGIN_AUTO re-logs in through checkAndReLogin3(false); every other type, manual
     * included, goes through checkAndLogin(1, 0).
     */
    public static void login( MessageLoginType msgLoginType ) {
        UcsLogger.logInfo("AppInitService", "login msgLoginType:" + msgLoginType);
        if (msgLoginType == MessageLoginType.MESSAGE_LOGIN_AUTO) {//自动登录
            LoginUtil.checkAndReLogin3( false );
        } else {
            LoginUtil.checkAndLogin(1, 0);
        }
    }

    /**
     * Looks up the current pid among the running app processes and reports a non-main process when
     * that process's name differs from the package name, ignoring case. If the list is null or the
     * pid is not found, processName stays null and the method returns false, so startup proceeds
     * as for the main process. Example: package com.app with process com.app:push gives true;
     * process com.app gives false.
     */
    private static boolean isMoaServiceProcess(Application application) {
        int pid = android.os.Process.myPid();
        String pakName = application.getPackageName();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if(appProcesses != null){
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if(appProcess != null){
                    if(appProcess.pid == pid){
                        processName = appProcess.processName;
                        break;
                    }
                }

            }

        }

        Log.e("AppInitService", "========> myPid=" + pid + ", pakName=" + pakName + ", processName=" + processName);
        // 判断运行模块和服务的进程，名是否可运行MOA服务的进程名相同
        if (processName != null && !processName.equalsIgnoreCase(pakName)) {
            Log.e("AppInitService", "======================MOA service process=====================");
            return true;
        }

        Log.e("AppInitService", "======================MOA main process=====================");

        return false;

    }


    /**
     * Queues three background tasks with MoaInitializer, then runs CoreModuleInitializer.init at
     * once on the calling thread, before initMoa starts MoaInitializer.
     */
    private static void registerInitCallbacks() {
        MoaInitializer.addBackgroundInitTask(new MoaInitializer.InitTask()
        {
            @Override
            public void execute()
            {
                startChatCore();
            }

        });


        MoaInitializer.addBackgroundInitTask( new MoaInitializer.InitTask() {
            @Override
            public void execute() {
                if(scheduler == null){
                    // One named worker thread logs a marker every minute, starting with no initial
                    // delay.
                    scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("AppInitService"));
                    scheduler.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info("AppInitService", "PUNCH_THE_CLOCK");
                        }
                    }, 0, 1, TimeUnit.MINUTES);
                }


                IntentFilter intentFilter = new IntentFilter();
                // DEVICE_IDLE_MODE_CHANGED exists only from API 23 (Marshmallow), so it is added
                // only there; the other actions are registered on every version.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    intentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
                }
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
                intentFilter.addAction("com.talletia.softda.action_WAKEUP");
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // A new receiver is registered on the Application each time this task runs.
                SysBroadcastReceiver receiver = new SysBroadcastReceiver();
                GlobalVarManager.getApplication().registerReceiver(receiver, intentFilter);
            }
        } );

        MoaInitializer.addBackgroundInitTask(new MoaInitializer.InitTask() {
            @Override
            public void execute() {
                // ForegroundMonitor is initialized before registerForegroundListener calls
                // getInstance, so these two calls must stay in this order.
                ForegroundMonitor.init(GlobalVarManager.getApplication());
                registerForegroundListener();
            }
        });
        CoreModuleInitializer.init();

    }

    /**
     * Mirrors foreground and background transitions into GlobalVarManager.setAppForeground so
     * other code can read the current state.
     */
    private static void registerForegroundListener() {
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                LogUtil.debug("AppInitService", "dealForegroundCallbackListener onBecameForeground.");
                GlobalVarManager.setAppForeground(true);
            }

            @Override
            public void onBecameBackground() {
                LogUtil.debug("AppInitService", "dealForegroundCallbackListener onBecameBackground.");
                GlobalVarManager.setAppForeground(false);
            }
        });
    }

    /**
     * Hands the chat library an IChatCore for the application. The storage and login checks return
     * true, contact names come back empty, and avatar URLs are returned as passed in. The two
     * directory methods create per-user folders on demand.
     */
    private static void setupChatApplication() {
        ChatApplication.setRealApp(GlobalVarManager.getApplication(), new IChatCore() {
            @Override
            public Object getAccountImageDir() {
                return resolveAccountImageDir();
            }

            @Override
            public boolean isAccountStoragePathOK() {
                return true;
            }

            @Override
            public boolean isLogined() {
                return true;
            }

            @Override
            public String queryContactUserName(String userId) {
                return "";
            }

            @Override
            public String getAvatarUrlByUserId(String s) {
                LogUtil.debug("app uri---", s);
                return s;
            }

            // Builds the public-account directory from SipDeviceUtil.getPubAccDir(), the config
            // value stored for the user URI and a trailing slash, and creates it if missing.
            // Returns null when the user URI is empty or mkdirs fails; otherwise it returns the
            // path of the existing or newly created folder.
            public String resolveAccountImageDir() {
                String myPubAccDir = null;
                String newUerPath = null;
                String userAccount = MainService.getUserUri();
                if(!TextUtils.isEmpty(userAccount)){
                    myPubAccDir = SipDeviceUtil.getPubAccDir() + ConfigHelper.getConfigValue(userAccount) + "/";
                    File file = new File(myPubAccDir);
                    if (!file.exists()) {
                        Boolean result = file.mkdirs();
                        if(result){
                            newUerPath = myPubAccDir;
                        }else {
                            LogUtil.error("AppInitService", "new File(filePath).mkdirs() failed!");
                        }
                    }else {
                        newUerPath = myPubAccDir;
                    }
                }else{
                    LogUtil.error("AppInitService", "getAccountImageDir userAccount is empty");
                }
                return newUerPath;
            }

            // Same pattern as resolveAccountImageDir, but under pathPrefix + /msg_pubAcc/ with the
            // MD5 hex of the user URI as the folder name. Returns null on an empty URI or a failed
            // mkdirs.
            @Override
            public String getAvatarDir() {
                String newUerDir = null;
                String userAccount = MainService.getUserUri();
                if(!TextUtils.isEmpty(userAccount)){
                    String pubAccBasePath = SipDeviceUtil.pathPrefix + "/msg_pubAcc/";
                    userAccount = Md5Util.getInstance().md5Hex(userAccount);
                    String avatarDir = pubAccBasePath + userAccount + "/";
                    if (!(new File(avatarDir)).exists()) {
                        if((new File(avatarDir)).mkdirs()){
                            newUerDir = avatarDir;
                        }else {
                            LogUtil.error("AppInitService", "new File(filePath).mkdirs() failed!");
                        }
                    }else {
                        newUerDir = avatarDir;
                    }
                }else{
                    LogUtil.error("AppInitService", "getAvatarDir userAccount is empty");
                }
                return newUerDir;
            }

        });
    }

    /**
     * Logs up to ten frames of the caller's stack, then parses the app configuration fetched with
     * getAppConfig(true).
     */
    public static UiConfig loadUiConfig() {
        UcsLogger.logInfo("KotlinServiceUtils", "parseUiConfig start..." + StackTraceUtils.INSTANCE.formatStackTrace(10));
        return parseUiConfig(AppRouter.getAppConfig(true));
    }

    /**
     * Returns null when appConfig or its details list is null; otherwise it returns a new UiConfig
     * whose flags come from the details, and flags with no matching detail keep the values
     * UiConfig starts with. A flag becomes true only when isShow is 1. Example: modelCode search
     * under parentCode addressBook with isShow 1 sets isAddressSearch, while search under message
     * sets isMsgSearch.
     */
    public static UiConfig parseUiConfig(AppConfig appConfig) {
        UiConfig config = null;
        if (appConfig == null) {
            UcsLogger.logInfo("AppInitService", "parseUiConfig appConfig is null...");
        } else {
            List<AppConfig.Detail> details = appConfig.getDetails();
            if (details == null) {
                UcsLogger.logInfo("AppInitService", "parseUiConfig details is null...");
            } else {
                config = new UiConfig();

                for (AppConfig.Detail detail : details) {
                    // A detail whose modelCode is message or addressBook is handled here whatever
                    // its parentCode, so it never reaches the child branches below.
                    if ("message".equals(detail.getModelCode())) {
                        config.isShowMsgSession = detail.getIsShow() == 1;
                    } else if ("addressBook".equals(detail.getModelCode())) {
                        config.isShowContactSession = detail.getIsShow() == 1;
                    } else if ("message".equals(detail.getParentCode())) {
                        if ("startChat".equals(detail.getModelCode())) {
                            config.isStartChat = detail.getIsShow() == 1;
                        } else if ("scan".equals(detail.getModelCode())) {
                            // isScan is set to false whatever isShow holds.
                            config.isScan = false;
                        } else if ("feedback".equals(detail.getModelCode())) {
                            config.isFeedback = detail.getIsShow() == 1;
                        } else if ("search".equals(detail.getModelCode())) {
                            config.isMsgSearch = detail.getIsShow() == 1;
                        }
                    } else if ("addressBook".equals(detail.getParentCode())) {
                        if ("addContact".equals(detail.getModelCode())) {
                            config.isAddContact = detail.getIsShow() == 1;
                        } else if ("groupChat".equals(detail.getModelCode())) {
                            config.isGroupChat = detail.getIsShow() == 1;
                        } else if ("publicAccount".equals(detail.getModelCode())) {
                            config.isPublicAccount = detail.getIsShow() == 1;
                        } else if ("contact".equals(detail.getModelCode())) {
                            config.isContact = detail.getIsShow() == 1;
                        } else if ("search".equals(detail.getModelCode())) {
                            config.isAddressSearch = detail.getIsShow() == 1;
                        }
                    }
                }

                UcsLogger.logInfo("AppInitService", "parseUiConfig config=" + config);
                // Side effects happen only when at least one tab is shown: the config goes to
                // AppServices and the message-model preference is set to true. Otherwise the
                // config is still returned, but nothing is applied or stored.
                if (config.isShowMsgSession || config.isShowContactSession) {
                    UcsLogger.logInfo("AppInitService", "parseUiConfig config.isShowMsgSession=" + config.isShowMsgSession + "--- parseUiConfig config.isShowContactSession=" + config.isShowContactSession);
                    AppServices.setServiceState(config);
                    PreferenceUtil.setMessageModel(true);
                }
            }
        }

        return config;
    }
}
