/*
 * Holds application-wide static state and the helpers that act on it: flags loaded from the config
 * store, storage paths, a registry of Handlers keyed by id, and the notification, pop-up and
 * outgoing-call logic. init(Context) must run first, because nearly every method reads appContext.
 * It copies assets and applies the ini file, then derives storage paths and loads the
 * notification, log and font settings. Results reach mainHandler, which shows toasts and relays
 * them to registered Handlers. showNotification weighs mute lists, login state and quiet hours
 * before posting, sounding or popping up, and exit(boolean) clears the caches again.
 */
package com.talletia.softda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.call.CallingActivity;
import com.talletia.softda.call.VoipBundleBean;
import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.im.bean.SessionNotification;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.PopMessageAlarmActivity;
import com.talletia.softda.moa.bean.EnterpBean;
import com.talletia.softda.moa.bean.ShareBean;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.moa.receipt.bean.ReceiptReceiveBean;
import com.talletia.softda.moa.receipt.bean.ReceiptSendBean;
import com.talletia.softda.moa.receipt.util.ReceiptCache;
import com.talletia.softda.moa.receipt.util.ReceiptMsgScheduler;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chat.ChatActivity;
import com.talletia.softda.receiver.AlarmReceiver;
import com.talletia.softda.receiver.NetWorkReceiver;
import com.talletia.softda.receiver.WatchService;
import com.talletia.softda.receiver.WatchServiceHelper;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.VoipManager;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.DecryptCacheUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.work_notify.view.WorkNotifyListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainService {
    private static final String TAG = "MainService";

    /**
     * Values set through setDeviceKey are never empty: a null or empty argument is stored as "_".
     */
    public static String deviceKey;
    public static Handler globalHandler;
    public static boolean startupFlag = true;
    public static Context appContext;
    /**
     * Tag shared by every multi-session summary notification in buildAndNotify, so a new summary
     * replaces the previous one instead of stacking beside it.
     */
    public static String notificationTag = "NOTIFICATION_TAG";
    /**
     * Master switch loaded by initNotificationSetting from key NotificationOn.
     * isNeedToNotification starts from this value, and showNotification considers sound only while
     * it is true.
     */
    public static boolean notificationOn = true;
    /**
     * initNotificationSetting resets these two preferences to true when notifications are off.
     * buildAndNotify reads them only on the path that sets per-notification defaults.
     */
    public static boolean notificationSound = true;
    public static boolean notificationVibrate = true;
    /**
     * When true, shouldSoundAndVibrate blocks sound and vibration inside the window given by the
     * two time strings below; initNotificationSetting sets those to "23:00" and "08:00" whenever
     * they are not read from the store.
     */
    public static boolean noDisturbOn = true;
    public static String noDisturbStartTime;
    public static String noDisturbEndTime;
    /**
     * Boxed so that null can mean not yet loaded: getSpeakerOff reads the stored value on first
     * use, and setSpeakerOff writes both the store and this cache.
     */
    public static java.lang.Boolean speakerOff;
    /**
     * Set by initFontSize from the stored level to one of 14, 16, 18, 20 or 22.
     */
    public static int fontSize;
    public static boolean canceledByUser;
    public static boolean sdCardReady;
    public static boolean autoLoginFlag;
    public static boolean micEnabled = true;
    /** set and cleared while the database is upgraded (DatabaseHelper.onUpgrade) */
    public static boolean videoEnabled;
    /** whether the external storage is there for the log service: MountReceiver clears it on eject, sets it when mounted */
    public static boolean popupEnabled = true;
    /** read receipts' cache is written under this lock (MsgObserverImpl) */
    public static final Object receiptLock = new Object();
    /** the VoIP call screen's handler while it is open (CallingActivity sets and clears it) */
    public static Handler callingHandler;
    /** when the call being recorded started, in milliseconds */
    public static long callRecordStartTime;
    /** whether the VoIP call screen is running, and whether its floating window shows */
    private static boolean callingActivityRunning;
    private static boolean floatWindowShowing;
    public static boolean callRecording;

    public static boolean hideNotifications;
    public static boolean defaultEnabled = true;
    public static boolean pendingFlag;
    //体验计划
    public static boolean userJoinedExperience;

    //上次启动login完成后是否有上一次应用崩溃的立即启动本应用的信息
    public static boolean appCrashedLastTime;

    /**
     * 是否只允在未查看语音时播放
     */
    public static boolean onlyPlayUnreadAudio = true;

    /**
     * 是否屏蔽弹出对话框。
     * true:屏蔽弹出对话框
     * false:不屏蔽弹出对话框
     */
    public static boolean popUpSuppressed;

    public static Intent launchIntent;

    public static List<String> recentSessionUris = new ArrayList<String>();

    public static List<VoipBundleBean> callRecords = new ArrayList<VoipBundleBean>();

    public static String pendingText = "";

    public static boolean loadingFlag = false;

    //自动下载群共享文件、私聊文件、图片
    public static boolean autoDownload = true;
    /**
     * Loaded from key autoUpgradeShowTimes, 0 when absent; this class only reads it.
     */
    public static int autoUpgradeShowTimes = 0;

    /**
     * 是否处于VoIP通话中
     */
    public static boolean voipCalling = false;

    /**
     * Set through setSpecialMode; while true, showNotification leaves the launcher category off
     * the tap intent even during a call or meeting.
     */
    public static boolean specialMode = false;

    public static long lastSyncTime = 0;

    /**
     * 存放会话缓存(key:会话uri , value:消息内容)
     */
    public static HashMap<String, String> sessionCache = new HashMap<String, String>();
    public static ConcurrentHashMap<String, String> concurrentCache = new ConcurrentHashMap<String, String>();

    /**
     * 消息免打扰公众号列表，判断pubAccId是否存在此处，存在则表示用户对该公众号开启了免打扰
     */
    public static Set<String> pubAccountMuteSet = new HashSet<String>();

    /**
     * 回执服务
     */
    public static ConcurrentLinkedQueue<ReceiptSendBean> receiptQueue = new ConcurrentLinkedQueue<ReceiptSendBean>();

    public static ConcurrentLinkedQueue<ReceiptReceiveBean> receiptItemQueue = new ConcurrentLinkedQueue<ReceiptReceiveBean>();

    /**
     * map key-value存放(key:HandlerID、value:Handler)
     */
    public static Map<String, Handler> handlerMap = new ConcurrentHashMap<String, Handler>();

    /**
     * Set at init to true for any stored net_logcat_flag other than "0", including text that is
     * not a number.
     */
    public static boolean netLogcatEnabled = false;

    /**
     * 自定义数据会议开关
     */
    public static int customDataConference = 0;

    /**
     * 分享
     */
    public static ShareBean shareBean = null;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first loads this class; that thread must have a Looper or class initialization fails.
     * It turns a few message codes into toasts and relays them onward; unknown codes are only
     * logged.
     */
    public static Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UcsLogger.logDebug(TAG, "MainService.java handleMessage() msg.what=" + msg.what);
            String resultInfo;
            switch (msg.what) {
                // msg.obj carries the message id and arg1 the result code. 200, 202, 300 and 408
                // count as delivered. Any other code is shown in a toast built from msg_send_fail,
                // e.g. 500 gives that text with "500" filled in. The result is relayed to every
                // registered Handler either way.
                case 23: { // MSG_IMMESSAGE_RESULT
                    String messageId = (String) msg.obj;
                    int messageResult = msg.arg1;
                    UcsLogger.logDebug(TAG, "MainService.java handleMessage() ConstMsgType.MSG_IMMESSAGE_RESULT:"
                            + "messageId=" + messageId + "; result=" + messageResult);

                    if (messageResult == 200 || messageResult == 202
                            || messageResult == 300 || messageResult == 408) {
                        // success
                    } else {
                        // fail
                        resultInfo = String.format(appContext.getString(R.string.msg_send_fail), String.valueOf(messageResult));
                        Toast.makeText(appContext, resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    // The Looper recycles msg after handleMessage returns, so only copies may be
                    // queued elsewhere.
                    sendMessageToAll(Message.obtain(msg));
                    break;
                }
                // Posted by saveTmpImage when no temp directory is available; it only shows the
                // long toast.
                case 19:
                    Toast.makeText(appContext, R.string.str_personal_info_sd_noaccess, Toast.LENGTH_LONG).show();
                    break;

                case 61: // MSG_PUBGROUP_DELETE
                    // 成功与失败均发这个消息，由调用方根据result和errorcode分别处理
                    UcsLogger.logDebug(TAG, "MainService.java handleMessage() ConstMsgType.MSG_PUBGROUP_DELETE:");
                    int result = msg.arg1; // 200/0：成功，其他：失败
                    int errorCode = msg.arg2; // 1：解散 2：离开 3：删除
                    Bundle bundle = null;

                    // Any result other than 200 or 0 is a failure. 408 picks the timeout strings
                    // and any other code the failure strings, each only for arg2 values 3 and 2,
                    // so a failed arg2 of 1 shows nothing.
                    if (result != 200 && result != 0) {

                        if (result == 408) {
                            if (errorCode == 3) {
                                Toast.makeText(appContext, R.string.del_group_timeout, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2) {
                                Toast.makeText(appContext, R.string.lev_group_timeout, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (errorCode == 3) {
                                Toast.makeText(appContext, R.string.del_group_fail, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2) {
                                Toast.makeText(appContext, R.string.lev_group_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // On success the group name and owner flag come from the data Bundle; a
                        // missing Bundle skips the toast, but the message is still relayed below.
                        bundle = msg.getData();
                        if (null != bundle) {
                            String temp = "";
                            String groupname = bundle.getString("groupName");
                            boolean isOwner = bundle.getBoolean("isOwner");
                            // arg2 1 leaves the text empty. 2 and any unlisted value fill the
                            // group name into quitchatroom_msg_tip. 3 shows del_group_msg_tip_self
                            // only for the owner. An empty text shows no toast.
                            if (errorCode == 1) { // 解散
                                temp = "";
                            } else if (errorCode == 2) { // 离开
                                String delMemOP = appContext.getString(R.string.quitchatroom_msg_tip);
                                temp = String.format(delMemOP, groupname);
                            } else if (errorCode == 3) { // 删除
                                if (isOwner) {
                                    temp = appContext.getString(R.string.del_group_msg_tip_self);
                                } else {
                                    temp = "";
                                }
                            } else {
                                String delMemOP = appContext.getString(R.string.quitchatroom_msg_tip);
                                temp = String.format(delMemOP, groupname);
                            }
                            if (!SipDeviceUtil.isBlank(temp)) {
                                Toast.makeText(appContext, temp, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Relayed on every path, success or failure, so receivers must read arg1 and
                    // arg2 themselves to tell the cases apart.
                    sendMessageToAll(msg);
                    break;

                // Forwards a fresh message that carries only the code, not the original's args or
                // obj. It goes only to the Handler registered as "SessionFragment", and nothing
                // happens if that id is absent.
                case 190401: {
                    Message sessionMsg = Message.obtain();
                    sessionMsg.what = 190401;
                    sendMessageByTag(sessionMsg, "SessionFragment");
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Scratch slot reused by sendMessageToAll for each handler in turn; between calls it keeps the
     * last handler visited.
     */
    private static Handler tempHandler = null;

    /**
     * Written only through setForeground and read through isForeground; nothing in this class
     * derives it.
     */
    private static boolean foreground;

    /*是否被初始化标志位*/
    private static boolean initialized = false;

    /**
     * Incremented once per showNotification. Each PendingIntent therefore gets its own request
     * code, so FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification's
     * intent.
     */
    public static int requestCode = 0;
    /**
     * Filled by getOffAccKey on its first call and reused while not whitespace-only.
     */
    private static String offAccKey;

    /**
     * Fetched in init, and fetched again by buildAndNotify if still null. The cancel methods skip
     * the system call while it is null.
     */
    private static NotificationManager notificationManager;
    /**
     * Starts at class-load time, so a notification within 5 seconds of loading gets no sound or
     * vibration. After that it holds the time of the last notification that was allowed to sound.
     */
    private static Date lastNotifyTime = new Date(System.currentTimeMillis());

    /**
     * Many per-user settings keys below append the user part of this URI, so they follow whichever
     * login LoginUtil reports.
     */
    public static String getUserUri() {
        return LoginUtil.getSipUri();
    }

    public static String getOffAccKey() {
        if (SipDeviceUtil.isWhitespaceOnly(offAccKey)) {
            offAccKey = "offAcc:" + getAccountNumber() + SipDeviceUtil.COMPANY_DOMAIN;
        }
        return offAccKey;
    }

    public static String getAccountName() {
        return LoginUtil.getUserNo();
    }

    public static boolean isCompatible() {
        return true;
    }

    public static boolean isNetworkSupported() {
        return true;
    }

    /**
     * Reads the per-user detail preference. The key is "NoficationDetailSetting" plus the user
     * part of the current URI, and "0" is returned when unset.
     */
    public static String getNotificationDetailSetting() {
        String notificationDetailSetting = "0";
        String key = "NoficationDetailSetting" + SipDeviceUtil.getUserFromSipUri(getUserUri());
        notificationDetailSetting = PreferenceUtil.getStringValue(appContext, "moa_common_file", Context.MODE_PRIVATE, key, "0");
        return notificationDetailSetting;
    }

    /**
     * Display form of the current SIP URI. isNeedToNotification searches group messages for "@"
     * followed by this value to detect mentions of the user.
     */
    public static String getUserUriHash() {
        String userUriHash = "";
        userUriHash = SipDeviceUtil.resolveDisplayName("", LoginUtil.getSipUri());
        return userUriHash;
    }

    /**
     * Same source as getAccountName. The speaker, special-number and off-account keys are built
     * from it.
     */
    public static java.lang.String getAccountNumber() {
        java.lang.String accountNumber = null;

        // User no
        accountNumber = LoginUtil.getUserNo();

        return accountNumber;
    }

    public static boolean isSdCardReady() {
        boolean result = false;
        if (PreferenceUtil.isChinese()) {
            result = true;
        }
        return result;
    }

    /**
     * Must run before anything else here that touches appContext. The order of steps matters: the
     * ini file is copied and applied before initStoragePaths, because applying it sets the
     * directory name the storage paths are built from. The settings loaders after it read the
     * config store through appContext.
     */
    public static void init(Context context) {
        // Start time for the duration logged at the end.
        long i = System.currentTimeMillis();
        appContext = context;

        // These two fields receive localized strings, so they are usable only after init has set
        // appContext.
        SipDeviceUtil.lastLoginType = appContext.getString(R.string.m_date_pattern);
        SipDeviceUtil.pendingToken = appContext.getString(R.string.yestoday);

        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        UcsLogger.logDebug(TAG, "set dns flush time :10s");
        // A TTL of 0 for both successful and failed lookups stops the JVM from caching DNS
        // answers, so each connection resolves its host again.
        Security.setProperty("networkaddress.cache.ttl", String.valueOf(0));
        Security.setProperty("networkaddress.cache.negative.ttl", String.valueOf(0));

        // The ini copy inside copySettingFiles runs on this thread, so loadSoftdaIni can already
        // see it. The other assets are copied in the background and may not exist yet when init
        // returns.
        copySettingFiles();
        loadSoftdaIni();
        initStoragePaths();
        initNotificationSetting();
        initNetLogcatFlag();

        UcsLogger.logDebug(TAG, "com.talletia.softda.receiver.WatchService startService start ========================== ");
        // A null intent is passed to the watch-service helper; the alarm is armed right after it.
        WatchServiceHelper.getInstance().handleServiceCommand(appContext, null);
        UcsLogger.logDebug(TAG, "com.talletia.softda.receiver.WatchService startService end ========================== ");
        AlarmReceiver.startAlarm2(appContext);


        // For both flags only the exact string "1" counts as true. The defaults "0" and "1" leave
        // the crash flag off and the unread-audio flag on when the keys are absent.
        String isUserJoinExperience = UcsConfigStore.getInstance(MainService.appContext).getString("crash_reboot_app_flag", "0");
        MainService.appCrashedLastTime = "1".equals(isUserJoinExperience);

        String isOnlyPlayUnreadAudio = UcsConfigStore.getInstance(MainService.appContext).getString("only_play_unread_audio_msg", "1");
        MainService.onlyPlayUnreadAudio = "1".equals(isOnlyPlayUnreadAudio);

        UcsLogger.logInfo(TAG, "MainService init()" +
                " isUserJoinExperience=" + userJoinedExperience +
                ", isAppCrashedLastTime=" + appCrashedLastTime +
                ", isOnlyPlayUnreadAudioMsg=" + onlyPlayUnreadAudio + ", Build.MODEL=" + Build.MODEL);


        DecryptCacheUtil.scheduleClear();

        // Reads a per-user key, so the size reflects the user URI that LoginUtil reports at this
        // moment.
        initFontSize();

        FileManagerUtil.loadAllDocuments("");

        VideoCompressHelper.initAllFiles();

        UcsLogger.logInfo("TIME_TEST", "init: MainService finish! " + "spend time =" + (System.currentTimeMillis() - i)
                + "ms");
    }

    /**
     * Does nothing unless external storage is mounted; then it creates the ICENTER_DIR folder
     * under the storage root if missing. The mkdirs result is not checked.
     */
    public static void createSdCardDir() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        String file_path = Environment.getExternalStorageDirectory().getPath() + SipDeviceUtil.ICENTER_DIR;
        File destDir = new File(file_path);
        if (!destDir.exists()) {
            UcsLogger.logDebug(TAG, file_path + " not exist, create it.");
            destDir.mkdirs();
        }
    }

    /**
     * Uses external storage when mounted, else the app's files directory, and sets three
     * SipDeviceUtil paths from that root. It relies on ICENTER_DIR having been set by initMoaPaths
     * through loadSoftdaIni.
     */
    private static void initStoragePaths() {
        createSdCardDir();

        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            String file_path = Environment.getExternalStorageDirectory().getPath() + SipDeviceUtil.ICENTER_DIR;
            SipDeviceUtil.pathPrefix = Environment.getExternalStorageDirectory().getPath();
            // ICENTER_DIR ends with "/", so the leading slash is cut from "/.cache/": root
            // /storage/emulated/0 with work dir abc gives /storage/emulated/0/abc/.cache/. The
            // files-dir branch keeps the slash because getAbsolutePath has no trailing one.
            SipDeviceUtil.userRootDir = file_path + "/.cache/".substring(1);
            SipDeviceUtil.lastAccount = file_path + "/.update/".substring(1);
        } else {
            File filesDir = appContext.getFilesDir();
            SipDeviceUtil.pathPrefix = filesDir.getAbsolutePath();
            SipDeviceUtil.userRootDir = SipDeviceUtil.pathPrefix + "/.cache/";
            SipDeviceUtil.lastAccount = SipDeviceUtil.pathPrefix + "/.update/";
        }

        // Create dir by default.
        File destDir = new File(SipDeviceUtil.userRootDir);
        // Only the cache directory is created here, for either branch; the ".update/" path is left
        // to whoever uses it.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * 获取SD卡目录. <br>
     *
     * @param folderName 文件目录名
     * @return 目录名路径
     */
    public static String getSdCardPath(String folderName) {
        String sdCardPath = null;
        try {
            String sdStatus = Environment.getExternalStorageState();
            // Returns null when storage is not mounted or any step throws. folderName is appended
            // as is, so it needs a leading "/": "/logs" gives <root>/logs, created if missing. A
            // blank name returns the root without creating anything.
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                if (SipDeviceUtil.isBlank(folderName)) {
                    sdCardPath = Environment.getExternalStorageDirectory().toString();
                } else {
                    sdCardPath = Environment.getExternalStorageDirectory().getPath() + folderName;
                    File destDir = new File(sdCardPath);
                    if (!destDir.exists()) {
                        UcsLogger.logDebug(TAG, "sdCard path: " + sdCardPath + " not exist, create it.");
                        destDir.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdCardPath;
    }

    /**
     * 获取应用缓存目录.
     *
     * @param folderName 文件目录名
     * @return 目录名路径
     */
    public static String getCachePath(String folderName) {
        String cachePath = null;
        try {
            // Uses GlobalVarManager's context rather than appContext. A blank name gives the cache
            // dir itself. Otherwise the name is appended directly, so it needs a leading "/", and
            // the folder is created. Null comes back only when an exception is caught.
            if (SipDeviceUtil.isBlank(folderName)) {
                cachePath = GlobalVarManager.getAppContext().getCacheDir().toString();
            } else {
                cachePath = GlobalVarManager.getAppContext().getCacheDir() + folderName;
                File destDir = new File(cachePath);
                if (!destDir.exists()) {
                    UcsLogger.logDebug(TAG, "getCachePath path: " + cachePath + " not exist, create it.");
                    destDir.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachePath;
    }

    /**
     * Clears notifications and every cache listed here whatever the flag. With isExit true it also
     * stops the log and watch services and flushes the log; with false both services keep running.
     */
    public static void exit(boolean isExit) {
        UcsLogger.logInfo(TAG, "exit() flag--" + isExit);

        cancelAllNotifications();

        PreferenceUtil.setMessageModel(false);
        SdkManager.getInstance().removeSDKCache();
        LoginUtil.removeCache();

        AppServices.clearServiceState();
        GroupDataCache.clearAll();
        MessageHelper.clearSessionCache(); //清空最近会话列表缓存
        MessageHelper.clearPopSessionSnapShotList();
        MessageHelper.clearForwardMessages();
        MessageHelper.clearLastReadTimes();//清空阅读时的缓存

        PsDataCache.clearFriendsAndGroups();
        DataCache.clearCaches();
        sessionCache.clear();
        MainService.shareBean = null;

        ImUtil.clearMessageCache();
        ReceiptMsgScheduler.quitService();
        ReceiptCache.clearCache();
        UcspManager.getInstance().clearConfCallMap();

        CommonUtils.clearProperties();

        if (isExit) {
            appContext.stopService(new Intent(appContext, com.talletia.softda.LogService.class));
            appContext.stopService(new Intent(appContext, WatchService.class));
            UcsLogger.flushLog();
        }
    }

    /**
     * 加载配置文件
     */
    private static void copySettingFiles() {
        // The ini asset is copied only when no config_server value is stored, whether null or
        // empty. Once a server config exists, the file already on disk is left as it is.
        String configServer = UcsConfigStore.getInstance(appContext).getString("config_server", "");
        if (null == configServer || "".equals(configServer)) {
            FileUtil.copyAssetFile(appContext, "softda.ini");
        }

        // The remaining assets are copied on a cached-pool thread; the closing log line marks when
        // they are done.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyAssetFile(appContext, "zxup10_dtmf.wav");
                FileUtil.copyAssetFile(appContext, "detach.wav");
                FileUtil.copyAssetFile(appContext, "ringin.wav");
                FileUtil.copyAssetFile(appContext, "Ringback.wav");
                FileUtil.copyAssetDir(appContext, "FileTransport");
                FileUtil.copyAssetFile(appContext, "MOAEmoticon.json");
                FileUtil.copyAssetFile(appContext, "icon_default_header_640_360.yuv");

                UcsLogger.logInfo(TAG, "copySettingFiles end");
            }
        });
    }

    /**
     * 重新加载目录及softda.ini配置
     */
    public static void reloadConfig() {

        // Re-reads the work directory names and then reapplies the ini file. The storage paths
        // derived from them in initStoragePaths are not rebuilt here.
        initMoaPaths();

        applyIniConfig();
    }

    private static void initNetLogcatFlag() {
        String netLogcatFlag = UcsConfigStore.getInstance(appContext).getString("net_logcat_flag", "0");
        netLogcatEnabled = !"0".equals(netLogcatFlag);
    }

    /**
     * Each flag below is true only for the exact string "1". Missing keys default to on for
     * notifications, sound, vibration and auto-download, and to off for quiet hours.
     */
    private static void initNotificationSetting() {
        String strTmp = UcsConfigStore.getInstance(appContext).getString("NotificationOn", "1");
        UcsLogger.logInfo(TAG, "initNotificationSetting strNotificationOn:" + strTmp);

        if ("1".equals(strTmp)) {
            MainService.notificationOn = true;

            String strNotificationWithSound = UcsConfigStore.getInstance(appContext).getString("NotificationWithSound", "1");
            String strNotificationWithVibrate = UcsConfigStore.getInstance(appContext).getString("NotificationWithVibrate", "1");

            notificationSound = "1".equals(strNotificationWithSound);
            notificationVibrate = "1".equals(strNotificationWithVibrate);

            UcsLogger.logInfo(TAG, "initNotificationSetting strNotificationWithSound:" + strNotificationWithSound
                    + " strNotificationWithVibrate:" + strNotificationWithVibrate);


        } else {
            // With notifications off, the stored sound and vibrate values are not read at all;
            // both flags are simply set to true.
            MainService.notificationOn = false;
            notificationSound = true;
            notificationVibrate = true;
        }

        strTmp = UcsConfigStore.getInstance(appContext).getString("NoDisturbOn", "0");
        UcsLogger.logInfo(TAG, "initNotificationSetting strNoDisturbOn:" + strTmp);
        if ("1".equals(strTmp)) {
            MainService.noDisturbOn = true;
            noDisturbStartTime = UcsConfigStore.getInstance(appContext).getString("NoDisturbOnStartTime", "23:00");
            noDisturbEndTime = UcsConfigStore.getInstance(appContext).getString("NoDisturbOnEndTime", "08:00");
            UcsLogger.logInfo(TAG, "initNotificationSetting noDisturbOnStartTime:" + noDisturbStartTime
                    + " noDisturbOnEndTime:" + noDisturbEndTime);
        } else {
            // With quiet hours off, the stored start and end times are not read and the defaults
            // are used.
            MainService.noDisturbOn = false;
            noDisturbStartTime = "23:00";
            noDisturbEndTime = "08:00";
        }

        String autoDownloadSetting = UcsConfigStore.getInstance().getString("autoDownloadSetting", "1");
        if ("1".equals(autoDownloadSetting)) {
            MainService.autoDownload = true;
        } else {
            MainService.autoDownload = false;
        }
        autoUpgradeShowTimes = UcsConfigStore.getInstance().getInt("autoUpgradeShowTimes", 0);
    }

    /**
     * Applies the configuration only if the ini file exists in the app's files directory. Without
     * it, the directory names and domains keep whatever values they already had.
     */
    private static void loadSoftdaIni() {
        String content = appContext.getFilesDir().getAbsolutePath();
        boolean isMoveSoftdaIni = FileUtil.isFileExist(content, "softda.ini");
        if (isMoveSoftdaIni) {
            reloadConfig();
        }
    }

    /**
     * Sets the user and group domain suffixes, loads AppConfig2 and the company URI, then scans
     * the ini file line by line and copies recognised keys into the config store.
     */
    private static void applyIniConfig() {
        SipDeviceUtil.COMPANY_DOMAIN = "@" + AppConfig2.getUserDomain();
        SipDeviceUtil.GM_DOMAIN = "@" + AppConfig2.getGroupDomain();

        // 初始化transport_type
        AppConfig2.load();

        // 初始化CompanyUri
        EnterpBean.getInstance().setCompanyUri(AppConfig2.getCompanyUri());

        String fullPath = appContext.getFilesDir().getAbsolutePath() + "/softda.ini";

        String prefxValue = "";
        // Lines are matched by prefix in the order below, and only the first matching branch runs.
        // A longer key that starts with a listed one, such as "SCENE_X=...", is taken as that
        // listed key.
        ArrayList<String> resultArray = FileUtil.readLines(fullPath);
        int size = resultArray.size();
        for (int i = 0; i < size; i++) {

            // Each substring offset is the key length plus one, skipping the separator after the
            // key: "SCENE=abc" gives substring(6) = "abc" after trim. A matching line shorter than
            // that offset throws StringIndexOutOfBoundsException, which is not caught here.
            if (resultArray.get(i).startsWith("SCENE")) {
                prefxValue = resultArray.get(i).substring(6).trim();
                UcsConfigStore.getInstance(appContext).putString("SCENE", prefxValue);
            } else if (resultArray.get(i).startsWith("ConfASURI")) {
                prefxValue = resultArray.get(i).substring(10).trim();
                UcsConfigStore.getInstance(appContext).putString("ConfASURI", prefxValue);
            } else if (resultArray.get(i).startsWith("email_send_server_ip")) {
                prefxValue = resultArray.get(i).substring(21).trim();
                UcsConfigStore.getInstance(appContext).putString("email_send_server_ip", prefxValue);
            } else if (resultArray.get(i).startsWith("email_receive_server_ip")) {
                prefxValue = resultArray.get(i).substring(24).trim();
                UcsConfigStore.getInstance(appContext).putString("email_receive_server_ip", prefxValue);
            } else if (resultArray.get(i).startsWith("email_smtp_port")) {
                prefxValue = resultArray.get(i).substring(16).trim();
                UcsConfigStore.getInstance(appContext).putString("email_smtp_port", prefxValue);
            } else if (resultArray.get(i).startsWith("email_imap4_port")) {
                prefxValue = resultArray.get(i).substring(17).trim();
                UcsConfigStore.getInstance(appContext).putString("email_imap4_port", prefxValue);
            } else if (resultArray.get(i).startsWith("email_pop3_port")) {
                prefxValue = resultArray.get(i).substring(16).trim();
                UcsConfigStore.getInstance(appContext).putString("email_pop3_port", prefxValue);
            } else if (resultArray.get(i).startsWith("email_alias_server_ip")) {//别名邮箱服务器ip地址
                prefxValue = resultArray.get(i).substring(22).trim();
                UcsConfigStore.getInstance(appContext).putString("email_alias_server_ip", prefxValue);
            } else if (resultArray.get(i).startsWith("email_alias_server_port")) {//别名邮箱服务器端口
                prefxValue = resultArray.get(i).substring(24).trim();
                UcsConfigStore.getInstance(appContext).putString("email_alias_server_port", prefxValue);
            } else if (resultArray.get(i).startsWith("schedule_server_ip")) {//日程
                prefxValue = resultArray.get(i).substring(19).trim();
                UcsConfigStore.getInstance(appContext).putString("schedule_server_ip", prefxValue);
            } else if (resultArray.get(i).startsWith("schedule_server_port")) {//日程
                prefxValue = resultArray.get(i).substring(21).trim();
                UcsConfigStore.getInstance(appContext).putString("schedule_server_port", prefxValue);
            } else if (resultArray.get(i).startsWith("secure_server_ip")) {
                prefxValue = resultArray.get(i).substring(17).trim();
                UcsConfigStore.getInstance(appContext).putString("secure_server_ip", prefxValue);
            } else if (resultArray.get(i).startsWith("secure_server_port")) {
                prefxValue = resultArray.get(i).substring(19).trim();
                UcsConfigStore.getInstance(appContext).putString("secure_server_port", prefxValue);
            } else if (resultArray.get(i).startsWith("CustomDataConference")) {//自定义数据会议
                // A non-numeric value leaves customDataConference unchanged, but the raw text is
                // still stored in the config store.
                prefxValue = resultArray.get(i).substring(21).trim();
                try {
                    MainService.customDataConference = Integer.valueOf(prefxValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UcsConfigStore.getInstance(appContext).putString("CustomDataConference", prefxValue);
            }
        }
    }

    /**
     * Maps the stored level: "0"→14, "2"→18, "3"→20, "4"→22, and "1" or any other text →16. A null
     * from the preference leaves the previous fontSize.
     */
    public static void initFontSize() {
        String key = "FontSizeNew" + SipDeviceUtil.getUserFromSipUri(getUserUri());
        String str = PreferenceUtil.getStringValue(appContext, "moa_common_file", Context.MODE_PRIVATE, key, "1");
        UcsLogger.logDebug(TAG, "initFontSize fontSize= " + str);
        if (str == null) {
            return;
        }

        if (str.equals("0")) {
            fontSize = 14;
        } else if (str.equals("2")) {
            fontSize = 18;
        } else if (str.equals("3")) {
            fontSize = 20;
        } else if (str.equals("4")) {
            fontSize = 22;
        } else {
            //默认正常尺寸1
            fontSize = 16;
        }
    }

    /**
     * Returns null for a null input. Otherwise it returns a new ARGB_8888 bitmap of the same size
     * whose corners, rounded with radius pixels on both axes, are transparent. The input is only
     * read.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float pixels) {

        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888); //形成一个空的Bitmap

            Canvas canvas = new Canvas(output); //在output上面绘图 需要一个Canvas

            final Paint paint = new Paint(); //创建画笔
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect); //形成矩形

            paint.setAntiAlias(true);   //抗锯齿

            // Clears the new bitmap to fully transparent, so everything outside the rounded mask
            // stays clear.
            canvas.drawARGB(0, 0, 0, 0); //绘制透明背景

            // The mask only needs to be opaque; with SRC_IN its colour is replaced by the image
            // pixels drawn next.
            paint.setColor(0xff424242); //设置画笔颜色
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the
            // corners outside its rounded arcs stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//只保留圆角矩形区域内的图像
            canvas.drawBitmap(bitmap, rect, rect, paint);//绘制原图

        }
        return output;
    }


    /**
     * 传入一张图片就把它保存到SDcard上，保存在指定的目录下 传入需要保存的bitmap和该bitmap的名称
     *
     * @param bitmap
     * @param title
     */
    public static void saveTmpImage(Bitmap bitmap, String title, boolean isPNG) {
        // Writes the bitmap to SipDeviceUtil.getTempDir() + title as PNG or as JPEG at quality 80.
        // title is appended directly, so the temp dir string has to end with a separator. A null
        // temp dir posts code 19 to mainHandler, which shows the storage toast.
        createSdCardDir();
        // 保存照片执行FileOutputStream
        String UP_LOAD_CACHE_DIR = SipDeviceUtil.getTempDir();

        if (UP_LOAD_CACHE_DIR == null) {
            // disable save action.
            mainHandler.sendEmptyMessage(19);
            return;
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(UP_LOAD_CACHE_DIR + title);

        } catch (FileNotFoundException e) {
            String EXCEPTION = "pic";
            UcsLogger.logError(EXCEPTION, e.getMessage());
        }

        if (output == null) {
            UcsLogger.logError(TAG, "saveTmpImage_output == null");
            return;
        }

        // 将bitmap图片的流传出去
        if (isPNG) {
            // PNG is lossless, so the quality value has no effect, and it keeps the alpha channel
            // that JPEG drops.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);// PNG保存背景透明
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
        }

        try {
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 根据uri查询文件的真实路径
     */
    public static String getRealPathFromUri(Uri data) {

        // Reads the "_data" column of the first row. Returns null without a context or resolver,
        // for a null or empty cursor, or when reading throws. An exception from the query call
        // itself is not caught, and the cursor is closed in every case once the query has
        // returned.
        String path = null;

        String[] proj = {
                "_data"
        };
        if (appContext == null) {
            UcsLogger.logError(TAG, "getRealPathFromURI context is null,so return.");
            return null;
        }

        ContentResolver resolver = appContext.getContentResolver();
        if (resolver == null) {
            UcsLogger.logError(TAG, "getRealPathFromURI resolver is null,so return.");
            return null;
        }

        Cursor cursor = resolver.query(data, proj, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    path = cursor.getString(0);
                    String EXCEPTION = "pic";
                    UcsLogger.logDebug(EXCEPTION, "pic path---" + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            cursor = null;
        }

        return path;
    }

    /**
     * 注册Handler
     *
     * @param handlerId
     * @param handler
     */
    public static void registerHandler(String handlerId, Handler handler) {
        // The first Handler registered under an id wins. Registering the same id again is ignored
        // until unregisterHandler removes it, so a recreated screen must unregister first. Neither
        // id nor handler may be null, since ConcurrentHashMap rejects nulls.
        if (!handlerMap.containsKey(handlerId)) {
            handlerMap.put(handlerId, handler);
        }
    }

    /**
     * 反注册Handler
     *
     * @param handlerId
     */
    public static void unregisterHandler(String handlerId) {
        handlerMap.remove(handlerId);
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public static void sendMessageToAll(Message msg) {
        // Iterates the live key set of a ConcurrentHashMap, which allows registrations and
        // removals during the loop without ConcurrentModificationException. A handler removed
        // mid-loop returns null from get and is skipped.
        Set<String> key_set = handlerMap.keySet();
        UcsLogger.logDebug(TAG, "set.size(=" + key_set.size());
        for (String key : key_set) {
            tempHandler = handlerMap.get(key);
            UcsLogger.logDebug(TAG, "[sendAllMessage] key=" + key + "; what=" + msg.what
                    + ", myHandler=" + tempHandler);
            if (null != tempHandler) {
                UcsLogger.logDebug(TAG, "*****************************myHandler="
                        + tempHandler);
                // A Message can sit in only one queue, so each handler gets its own copy from
                // Message.obtain(msg); the caller's msg is not queued itself.
                tempHandler.sendMessage(Message.obtain(msg));
            } else {
                UcsLogger.logDebug(TAG, "*****************************myHandler is null !"
                        + tempHandler);
            }
        }
    }

    /**
     * 发送消息（给指定handler）
     *
     * @param msg
     * @param handlerId
     */
    public static void sendMessageByTag(Message msg, String handlerId) {
        // Delivers a copy to the single Handler under handlerId. A null message, an unknown id or
        // any exception ends the call with only a log entry.
        if (null == msg) {
            UcsLogger.logError(TAG, "sendMessageByTag, msg is null.");
            return;
        }

        UcsLogger.logDebug(TAG,
                "Enter into sendMessageByTag(msg.what=" + msg.what + ", tag=" + handlerId + ")... ");
        try {
            if (null == handlerMap) {
                UcsLogger.logWarning(TAG, "Because handlerMap is null, so return.");
                return;
            }
            Handler currHandler = handlerMap.get(handlerId);

            if (null == currHandler) {
                UcsLogger.logWarning(TAG, "Because currHandler is null, so return.");
                return;
            }
            currHandler.sendMessage(Message.obtain(msg));
        } catch (Exception e) {
            UcsLogger.logError(TAG, "MainService sendMessageByTag(...) occured exception: " + e.getMessage());
        }
    }

    /**
     * 显示(启动)桌面通知.
     *
     * @param sessionNotification 会话通知内容
     * @param isDetail            是否是详细通知
     */
    public static void showNotification(Bitmap bitmap, SessionNotification sessionNotification, boolean isDetail) {
        // Decides three things in order: whether to post a system notification, whether it may
        // sound, and whether a lock-screen pop-up should start. sessionNotification must be
        // non-null.
        String sessionUri = sessionNotification.getSessionUri();
        String sessionName = sessionNotification.getSessionName();
        String msgContent = sessionNotification.getContent();
        int msgType = sessionNotification.getType();
        int sessionType = sessionNotification.getSessionType();
        boolean isNotification = isNeedToNotification(msgContent, sessionUri, sessionType);
        long msgTime = sessionNotification.getTime();
        int sessionCount = sessionNotification.getTotalUserCount();
        // When the notification is not wanted and the per-user PopUPSetting value is "1", the
        // method returns. Otherwise it goes on so that a pop-up can still start.
        if (!isNotification) {
            String popUpSetting =
                    "PopUPSetting" + SipDeviceUtil.getUserFromSipUri(getUserUri());
            String initPopUpSetting =
                    PreferenceUtil.getStringValue(appContext, "moa_common_file",
                            Context.MODE_PRIVATE, popUpSetting, "0");
            UcsLogger.logDebug(TAG, "showNotification ---MainService initPopUpSetting =" +
                            initPopUpSetting + " popUpKey =" + popUpSetting);
            if ("1".equals(initPopUpSetting)) {//弹窗开关打开时，不弹出通知
                UcsLogger.logDebug(TAG, "showNotification initPopUpSetting equals MOA_POPUP_OFF so return.");
                return;
            }
        }
        // Session type picks the screen: 0, 1 and 6 open ChatActivity with URI, type and name; 2
        // opens PubAccMsgActivity; 4 opens WorkNotifyListActivity. Any other type leaves the
        // intent without a component unless the summary override below applies.
        Intent i = new Intent();
        // NEW_TASK is required when starting an activity from a non-activity context; CLEAR_TOP
        // brings an existing instance of the target to the top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 0:单聊 1:群聊 2:公众号 4:工作通知 6:设备
        if (sessionType == 0 || sessionType == 1
                || sessionType == 6) {
            i.putExtra("DialogueURI", sessionUri);
            i.putExtra("ChatType", sessionType);
            i.putExtra("displayName", sessionName);
            i.putExtra("isJumpToMainWhenBack", true);
            i.setClassName(appContext.getPackageName(), ChatActivity.class.getName());
        } else if (sessionType == 2) {
            i.putExtra("PUB_ACC_ID", sessionUri);
            i.putExtra("isJumpToMainWhenBack", true);
            i.setClassName(appContext.getPackageName(), PubAccMsgActivity.class.getName());
        } else if (sessionType == 4) {
            i.putExtra("ChatType", 4);
            i.putExtra("DialogueURI", sessionUri);
            i.setClassName(appContext.getPackageName(), WorkNotifyListActivity.class.getName());
        }
        // A summary of several sessions overrides the target with ChatActivity and the
        // isJumpToMain extra, whatever the session type.
        if (isDetail && sessionCount > 1) {//弹出多条信息通知时，点击后跳转到主界面
            i.putExtra("isJumpToMain", true);
            i.setClassName(appContext.getPackageName(), ChatActivity.class.getName());
        }

        // During a call or meeting, unless special mode is on, the tap intent gets the launcher
        // category.
        if (MainService.isVoipBusy() && !isSpecialModeOn()) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, requestCode++, i, PendingIntent.FLAG_UPDATE_CURRENT);
        UcsLogger.logDebug(TAG, "setNotification notify notificationWithSound=" + notificationSound + "," +
                "notificationWithVibrate=" + notificationVibrate + "," +
                "isNotify=" + isNotification + "isDetail=" + isDetail);
        // Sound is granted at most once per 5 seconds. With notifications at 0 s, 3 s and 6 s,
        // only the first and third sound, because lastNotifyTime moves only when sound is granted.
        // The master switch and quiet hours are checked before the time gap.
        boolean isNeedToSoundAndVibrate = false;
        if (notificationOn) {
            if (shouldSoundAndVibrate()) {
                Date now = new Date(System.currentTimeMillis());
                if (now.getTime() - lastNotifyTime.getTime() >= 5000) {
                    lastNotifyTime = now;
                    isNeedToSoundAndVibrate = true;
                }
            }
        }
        // The system notification is posted only when isNeedToNotification approved it. A granted
        // sound posts nothing by itself.
        if (isNotification) {
            buildAndNotify(bitmap, sessionNotification, contentIntent, isDetail, isNeedToSoundAndVibrate);
        }

        // The pop-up setting is read again. A pop-up starts only when it is "0", the message type
        // is 2 and popUpSuppressed is false; startPopMsgActivity then also requires a locked
        // screen.
        String popUpSetting =
                "PopUPSetting" + SipDeviceUtil.getUserFromSipUri(getUserUri());
        String initPopUpSetting =
                PreferenceUtil.getStringValue(appContext, "moa_common_file",
                        Context.MODE_PRIVATE, popUpSetting, "0");

        if ("0".equals(initPopUpSetting)
                && (msgType == 2) && !MainService.popUpSuppressed) { //弹窗开关关闭时弹出通知
            if (isDetail) {//弹出多条信息系信息时
                startPopMsgActivity(sessionUri, msgContent, msgTime, sessionType, sessionCount, true);
            } else {
                // Without a summary, a pop-up starts only for session types 0, 1, 2, 4 and 6.
                if (sessionType == 0 ||
                        sessionType == 1 ||
                        sessionType == 6) {//单聊或群聊或device
                    startPopMsgActivity(sessionUri, msgContent, msgTime, sessionType, sessionCount, true);
                } else if (sessionType == 2 ||
                        sessionType == 4) {
                    startPopMsgActivity(sessionUri, msgContent, msgTime, sessionType, sessionCount, true);
                }
            }
        }
    }

    /**
     * False only when quiet hours are on and the current time falls inside them.
     */
    private static boolean shouldSoundAndVibrate() {
        UcsLogger.logDebug(TAG, "isNeedToSoundAndVibrate  MainService.noDisturbOn:"
                + noDisturbOn);
        if (noDisturbOn) {//免打扰模式开启

            if (isNoDisturbTime()) {//当前时间处于免打扰时间段
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the current time in milliseconds with the millisecond values of the parsed start
     * and end strings.
     */
    private static boolean isNoDisturbTime() {
        String noDisturbStartTime = MainService.noDisturbStartTime;
        String noDisturbEndTime = MainService.noDisturbEndTime;
        Date date = Calendar.getInstance().getTime();
        Long currentTime = date.getTime();
        Date convertStartTime = DateFormatUtil.parseHourMinute(noDisturbStartTime);
        Date convertEndTime = DateFormatUtil.parseHourMinute(noDisturbEndTime);

        // The sign of start minus end picks the test. 23:00 and 08:00 give a positive difference,
        // so the either-side test applies; 09:00 and 18:00 give a negative one, so the between
        // test applies. Equal start and end take the first test, which every time passes, so the
        // whole day counts as quiet.
        long timeLong = convertStartTime.getTime() - convertEndTime.getTime();

        UcsLogger.logDebug(TAG, "isNoDisturbTime startTimeStr:" + noDisturbStartTime + " endTimeStr:" + noDisturbEndTime
                + " startTime:" + (convertStartTime) + " endTime:" + (convertEndTime) + " timeLong:" + timeLong);
        /*
         * 出现以下两种情况为在时间段内：
         *  1、startTime >= endTime, then currentTime <= endTime or currentTime >= startTime
         *  2、startTime  < endTime, then currentTime >= startTime and currentTime <= endTime
         */
        if (timeLong >= 0) {
            return currentTime <= convertEndTime.getTime()
                    || currentTime >= convertStartTime.getTime();
        }

        return currentTime >= convertStartTime.getTime()
                && currentTime <= convertEndTime.getTime();
    }

    /**
     * Starts from notificationOn and adjusts by session type. Not logged in: false. Group (1):
     * content containing "@" plus getUserUriHash() gives true even with notifications off;
     * otherwise a URI in specialUris turns it off. Single (0): a URI in specialUris turns it off.
     * Public account (2): isMutePubAccMsg decides. Other types keep notificationOn.
     */
    private static boolean isNeedToNotification(String content, String uri, int sessionType) {
        boolean result = notificationOn;
        UcsLogger.logDebug(TAG, "[isNeedToNotification] Notification is  notificationOn["
                + notificationOn + "] uri[" + uri + "] type[" + sessionType + "]");
        if (!LoginManager.getInstance().isLoginDone()) {
            UcsLogger.logDebug(TAG, "[isNeedToNotification] not loginDone Notification is notificationOn["
                    + notificationOn + "] isCanceledByUser[" + canceledByUser + "]");
            result = false;
        } else if (sessionType == 1) { // 群聊
            if (!SipDeviceUtil.isBlank(content) && content.contains("@" + getUserUriHash())) {
                result = true;
            } else {
                if (result) {
                    if (null != PsDataCache.specialUris
                            && PsDataCache.specialUris.contains(uri)) {
                        UcsLogger.logDebug(TAG, "[isNeedToNotification] Notification is OFF notificationOn[" + notificationOn
                                + "] GroupMuteSet[" + PsDataCache.specialUris + "]");
                        result = false;
                    }
                }
            }
        } else if (sessionType == 0) { // 单聊
            if (result) {
                if (PsDataCache.specialUris.contains(uri)) {
                    UcsLogger.logDebug(TAG, "[isNeedToNotification] Notification is OFF notificationOn[" + notificationOn + "]");
                    result = false;
                }
            }
        } else if (sessionType == 2) { // 公众号
            if (result) {
                UcsLogger.logDebug(TAG, "isNeedToNotification uri=" + uri + ", pubAccountMuteSet=" + pubAccountMuteSet);
                if (isMutePubAccMsg(uri)) {
                    result = false;
                }
            }
        }
        UcsLogger.logDebug(TAG, "[isNeedToNotification] isNeed：" + result);
        return result;
    }

    /**
     * Loads once from key "SpeakerOff" + account number, default "0". A blank value or one other
     * than "0" or "1" leaves the cache null, so callers can get null and the store is read again
     * next time. The cache is not tied to the account, so it survives an account change until
     * setSpeakerOff runs.
     */
    public static Boolean getSpeakerOff() {
        String speakerOffKey = "SpeakerOff" + getAccountNumber();
        if (speakerOff == null) {
            String strSpeakerOff = UcsConfigStore.getInstance(appContext).getString(speakerOffKey, "0");
            if (!SipDeviceUtil.isBlank(strSpeakerOff)) {
                if ("0".equals(strSpeakerOff)) {
                    speakerOff = false;
                } else if ("1".equals(strSpeakerOff)) {
                    speakerOff = true;
                }
            }
        }
        return speakerOff;
    }

    /**
     * 保存免提开关的值
     *
     * @param speakerOff
     */
    public static void setSpeakerOff(java.lang.Boolean speakerOff) {
        // The argument is unboxed, so a null value throws NullPointerException before anything is
        // stored.
        String speakerOffKey = "SpeakerOff" + getAccountNumber();
        UcsLogger.logDebug(TAG, "---setSpeakerOff speakerOffKey =" + speakerOffKey);
        if (speakerOff) {
            UcsConfigStore.getInstance(appContext).putString(speakerOffKey, "1");
        } else {
            UcsConfigStore.getInstance(appContext).putString(speakerOffKey, "0");
        }
        MainService.speakerOff = speakerOff;
    }

    /**
     * Starts the pop-up activity only while the keyguard is in restricted input mode; on an
     * unlocked screen nothing happens. A URI found in specialUris, or one that isMutePubAccMsg
     * reports as muted, stops it first, whatever the session type.
     */
    public static void startPopMsgActivity(String pubAccID, String msgContent, long msgTime,
                                           int sessionType, int sessionCount, boolean isSessionPop) {
        UcsLogger.logDebug(TAG, "---startPopMsgActivity--- sessionUri:" + pubAccID +
                ",flag = " + isSessionPop);
        if (PsDataCache.specialUris.contains(pubAccID) || isMutePubAccMsg(pubAccID)) {
            UcsLogger.logDebug(TAG, "[startPopMsgActivity] Do not show pop msg.");
            return;
        }
        KeyguardManager km = (KeyguardManager) appContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLockScreen = km.inKeyguardRestrictedInputMode();
        if (isLockScreen) {
            UcsLogger.logDebug(TAG, "---startPopMsgActivity inKeyguardRestrictedInputMode true---");

            // true records a snapshot of this session for the pop-up list, false removes that
            // session's snapshot; showNotification always passes true.
            if (isSessionPop) {
                MessageHelper.addPopSessionSnapShot(MessageHelper.getSnapShot(pubAccID));
            } else {
                MessageHelper.removePopSessionSnapShot(pubAccID);
            }
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only session type 4 gets extras; every other type starts the pop-up screen without
            // any.
            if (sessionType == 4) { // 工作通知
                intent.putExtra("DialogueURI", pubAccID);
                intent.putExtra("ChatType", sessionType);
                intent.putExtra("SessionCount", sessionCount);
                intent.putExtra("MsgTime", msgTime);
                intent.putExtra("MsgContent", msgContent);
            }
            intent.setClassName(appContext.getPackageName(), PopMessageAlarmActivity.class.getName());
            appContext.startActivity(intent);
        }
    }

    /**
     * 发起VoIP呼叫
     * @param userUri
     * @param callType
     * @param actContext
     */
    public static void voipCallOut(String userUri, int callType, Context actContext, int evokeScene) {
        // Starts the call screen after a chain of checks, each ending the call attempt with a
        // toast: overlay permission, no call, meeting, busy SIM or external relation, a connected
        // network, login status 0, and off network type 1 a user confirmation. actContext must be
        // an Activity.
        UcsLogger.logDebug(TAG, "[VOIP] User evoked voip call, userUri=" + userUri + ", callType=" + callType
                + ", actContext=" + actContext + ", evokeScene=" + evokeScene);


        // total is only compared with 0. A callType of -2 or lower passes callType itself and
        // clears the current account; any higher value, e.g. 0 giving total 2, passes -2 as
        // incomingCallType.
        int total = callType + 2;
        UcsLogger.logInfo(TAG, "callType: " + callType + " total:" + total);
        // A non-Activity context cannot host the confirmation dialog, so such callers get only a
        // log entry.
        if (null != actContext && actContext instanceof Activity) {

            // 6.0 以上系统要检查 浮窗权限
            if (PermissionCheckUtil.checkFloatWindowPermission(actContext) == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M or later without overlay permission, the user is sent to the
                // overlay settings screen for this package and no call starts; the caller has to
                // try again after granting.
                Toast.makeText(actContext, R.string.toast_whether_disable_floatwindow, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + GlobalVarManager.getApplication().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalVarManager.getApplication().startActivity(intent);
                return;
            }
            // SIM status 1 or 2, an active VoIP call or meeting, or an external relation blocks a
            // new call and shows the already-in-call toast instead.
            int oriPhoneStatus = GlobalVarManager.getSimPhoneStatus();
            // 1：响铃 2：摘机
            if (!isVoipBusy()
                    && 1 != oriPhoneStatus
                    && 2 != oriPhoneStatus
                    && !GlobalVarManager.isExternalRelated()) {
                UcsLogger.logDebug(TAG, "MainService check network befor voip");
                if (!GlobalVarManager.checkNetworkConnected(true)) {

                    Toast.makeText(actContext, R.string.network_no_signal,
                            Toast.LENGTH_LONG).show();
                    UcsLogger.logInfo(TAG, "MainService [VOIP] " + GlobalVarManager.getString(R.string.network_no_signal));
                    return;
                }

                int loginStatus = LoginManager.getInstance().getLoginStatus();

                // Any login status other than 0 is treated as still connecting to the server.
                if (loginStatus != 0) {
                    Toast.makeText(actContext, R.string.voip_connecting_server,
                            Toast.LENGTH_LONG).show();
                    UcsLogger.logInfo(TAG, "MainService [VOIP] " + GlobalVarManager.getString(R.string.voip_connecting_server));
                    return;
                }

                // On any network type other than 1, the user must confirm before calling. The OK
                // handler records the confirmation through GlobalVarManager, after which this
                // branch is skipped.
                if (1 != NetWorkReceiver.getNetworkType2() && !GlobalVarManager.isUserConfirmVoipInGSM()) {
                    // 用户未确认时弹出提示框
                    final Dialog dialog = new AlertDialog.Builder(actContext).create();

                    Window window = dialog.getWindow();
                    dialog.setCancelable(false);
                    dialog.show();
                    window.setContentView(R.layout.dlg_confirm_notice);

                    // 设置提示内容
                    TextView tvContent = (TextView) window.findViewById(R.id.tv_dlg_txt);
                    tvContent.setText(R.string.confirm_to_call);
                    RelativeLayout rlBtns = (RelativeLayout) window.findViewById(R.id.rl_two_option);
                    rlBtns.setVisibility(View.VISIBLE);
                    // The view with id tv_ok is labelled cancel and only dismisses; the view with
                    // id tv_cancel is labelled OK and places the call.
                    TextView tvCancel = (TextView) window.findViewById(R.id.tv_ok);
                    TextView tvOK = (TextView) window.findViewById(R.id.tv_cancel);

                    // 修改显示内容
                    tvCancel.setText(R.string.btn_cancel);
                    tvOK.setText(R.string.ok);

                    tvOK.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View view) {
                            // This handler repeats the bundle and intent built on the direct path
                            // below, so both must change together.
                            GlobalVarManager.userConfirmVoipInGSM();
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("userUri", userUri);
                            if (total <= 0) {
                                bundle.putInt("incomingCallType", callType);
                                GlobalVarManager.setCurrentAccount(null);
                            } else {
                                bundle.putInt("incomingCallType", -2);
                            }
                            Intent intent = new Intent(actContext,
                                    CallingActivity.class);
                            intent.putExtra("evokeScene", evokeScene);

                            // EXCLUDE_FROM_RECENTS keeps the call screen out of the recent-apps
                            // list. setCallingActFinished(false) runs before startActivity, so the
                            // flag is already false when the screen starts.
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtras(bundle);

                            // Set flag.
                            VoipManager.getInstance().setCallingActFinished(false);
                            actContext.startActivity(intent);
                            return;
                        }
                    });

                    tvCancel.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View view) {
                            dialog.dismiss();
                            return;
                        }
                    });

                    // 监听按键事件
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // The listener returns true for every key, so only a first, unrepeated
                            // back press dismisses; other keys are swallowed while the dialog is
                            // not cancelable.
                            if ((keyCode == KeyEvent.KEYCODE_BACK)
                                    && (event.getRepeatCount() == 0)) {
                                // 返回键事件监听
                                dialog.dismiss();
                            }
                            return true;
                        }
                    });
                    return;
                }


                // Same launch as the OK handler, taken when no confirmation is needed.
                Bundle bundle = new Bundle();
                bundle.putString("userUri", userUri);
                if (total <= 0) {
                    bundle.putInt("incomingCallType", callType);
                    GlobalVarManager.setCurrentAccount(null);
                } else {
                    bundle.putInt("incomingCallType", -2);
                }

                Intent intent = new Intent(actContext,
                        CallingActivity.class);
                intent.putExtra("evokeScene", evokeScene);

                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtras(bundle);

                // Set flag.
                VoipManager.getInstance().setCallingActFinished(false);
                actContext.startActivity(intent);

            } else {
                UcsLogger.logInfo(TAG, "[VOIP] voip chat or SIM phone already evoked, "
                        + "do not evoke again, so return. simPhoneStatus=" + oriPhoneStatus);
                // 通知页面正在通话中
                Toast.makeText(actContext, R.string.sipvoicechattingHasEvoke,
                        Toast.LENGTH_LONG).show();
                UcsLogger.logInfo(TAG, "MainService [VOIP] " + GlobalVarManager.getString(R.string.sipvoicechattingHasEvoke));
            }
        } else {
            UcsLogger.logError(
                    TAG,
                    "[VOIP] voipCallOut actContext is not from Activity, "
                            + "it may occur exception for creating notice dialog, so just return.");
            return;
        }
    }

    /**
     * 获取系统状态
     * 0：正常 1：网络不可用
     */
    public static int getMoaStatus() {
        // 0 when NetWorkReceiver reports a network, 1 otherwise.
        UcsLogger.logDebug(TAG, "Enter into getMoaStatus()... ");

        int result = 0;

        // 网络不可用
        if (!NetWorkReceiver.isNetworkAvailable()) {
            result = 1;
        }

        UcsLogger.logDebug(TAG, "Method getMoaStatus() end. result=" + result);
        return result;
    }


    /**
     * 校验moa状态，异常时提示
     */
    public static int checkMoaStatus() {
        // Status 1 shows the network error toast and 2 the connection error toast; 0 shows
        // nothing. The status is returned so callers can stop on a non-zero value.
        int result = getMoaStatus();
        if (result == 1) {
            // 网络不可用
            ToastUtil.postShortToastRes(R.string.str_meet_finish_net_error);
        } else if (result == 2) {
            ToastUtil.postShortToastRes(R.string.str_connnect_error);
        }
        return result;
    }


    /**
     * Work dir "abc" gives ICENTER_DIR "/abc/", and MOA_DIR is that path plus a fixed subfolder
     * and slash; initStoragePaths relies on the trailing slash.
     */
    private static void initMoaPaths() {
        SipDeviceUtil.ICENTER_DIR = "/" + AppConfig2.getWorkDir() + "/";
        SipDeviceUtil.MOA_DIR = SipDeviceUtil.ICENTER_DIR + "MOA" + "/";
    }

    /**
     * specialUris acts as an exception list to the configured default. Default mute on: a listed
     * id is not muted, any other is. Default mute off: a listed id is muted, any other is not. A
     * null list gives the plain default.
     */
    public static boolean isMutePubAccMsg(String pubAccId) {
        boolean isMute = true;
        if (AppConfig2.isDefaultMutePubAccMsg()) {
            if (null != PsDataCache.specialUris && PsDataCache.specialUris.contains(pubAccId)) {
                UcsLogger.logInfo(TAG, "Open pubacc msg mute in default, but pubAccId in queue.");
                isMute = false;
            }
        } else if (null != PsDataCache.specialUris && PsDataCache.specialUris.contains(pubAccId)) {
            UcsLogger.logInfo(TAG, "Close pubacc msg mute in default, but pubAccId in queue.");
        } else {
            isMute = false;
        }
        UcsLogger.logInfo(TAG, "[isMutePubAccMsg] pubAccId = " + pubAccId + ", isMute = " + isMute
                + ", pubAccountMuteSet = " + pubAccountMuteSet);
        return isMute;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground1) {
        foreground = foreground1;
    }

    public static void setCallingActivityRunning(boolean running) {
        callingActivityRunning = running;
    }

    public static void setFloatWindowShowing(boolean showing) {
        floatWindowShowing = showing;
    }

    /**
     * True while setVoipCalling has flagged a call or UcspManager reports a meeting.
     */
    public static boolean isVoipBusy() {
        return voipCalling || UcspManager.getInstance().isMeeting() ;
    }

    public static void setVoipCalling(boolean isBusy) {
        voipCalling = isBusy;
        UcsLogger.logDebug(TAG, "setIsVoipCalling isBusyCalling[" + voipCalling + "]");
    }

    public static boolean isSpecialModeOn() {
        return specialMode;
    }

    /**
     * 设置坐席专属模式
     *
     * @param isSpecialMode
     */
    public static void setSpecialMode(boolean isSpecialMode) {
        specialMode = isSpecialMode;
    }


    /**
     * The pop-up snapshot list is emptied even when notificationManager is still null before init.
     */
    public static void cancelAllNotifications() {
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
        MessageHelper.clearPopSessionSnapShotList();
    }

    /**
     * buildAndNotify posts with the session URI as tag and id 0, or notificationTag for summaries,
     * so those are the values to pass here. The snapshot for id is removed either way.
     */
    public static void cancelNotification(String id, int notificationId) {
        if (null != notificationManager) {
            notificationManager.cancel(id, notificationId);
        }
        MessageHelper.removePopSessionSnapShot(id);
    }

    /**
     * True when the current account number is in PsDataCache.getInternalUsers().
     */
    public static boolean isSpecialNumber() {

        String currentNumber = getAccountNumber();        //获取当前账号
        boolean isSpecial = PsDataCache.getInternalUsers().contains(currentNumber); //判断账号是否是白名单

        UcsLogger.logDebug(TAG, "  currentNumber=" + currentNumber + "  isSpecial=" + isSpecial);

        return isSpecial;

    }

    /**
     * 是否允许高清传原图功能
     */
    public static boolean isSendOriginalImageAllowed() {
        // This check and the two below return false while the user's own roster is not loaded.
        Roster roster = PsDataCache.getMyRoster();
        if (null == roster) {
            return false;
        } else {
            return roster.hasSendOriginalImage();
        }
    }

    /**
     * 是否允许Join Call
     */
    public static boolean isJoinCallAllowed() {
        Roster roster = PsDataCache.getMyRoster();
        if (null == roster) {
            return false;
        } else {
            return roster.isHasJoinCall();
        }
    }

    /**
     * 是否允许文件传输
     */
    public static boolean isFileTransportAllowed() {
        Roster roster = PsDataCache.getMyRoster();
        if (null == roster) {
            return false;
        } else {
            return roster.isHasFileTransport();
        }
    }

    public static void setDeviceKey(String deviceKey1) {
        deviceKey = deviceKey1;
        if (TextUtils.isEmpty(deviceKey1)) {
            deviceKey = "_";
        }
    }

    public static String getDeviceKey() {
        return deviceKey;
    }

    /**
     * Builds and posts one notification. The small icon is the logo resource from the app's
     * ApplicationInfo, or icon_logo_ctyun when that is 0. The large icon is the given bitmap, else
     * the app logo drawable, else the bundled logo; summaries always use the bundled logo.
     */
    private static void buildAndNotify(Bitmap bitmap, SessionNotification sessionNotification,
                                       PendingIntent contentIntent, boolean isDetail, boolean sound) {
        String sessionUri = sessionNotification.getSessionUri();
        String title = sessionNotification.getTitle();
        String content = sessionNotification.getContent();
        long time = sessionNotification.getTime();
        String ticker = sessionNotification.getTicker();

        int iconId = 0;
        ApplicationInfo info;
        PackageManager pm = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        String notificationName = appContext.getString(R.string.str_new_message_channel_name);
        try {
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            iconId = info.logo;
            if (bitmap == null) {
                // The cast needs the app logo to be a BitmapDrawable. Any other type throws
                // ClassCastException, which the catch absorbs, leaving bitmap null for the
                // fallback below; iconId was set before the cast and is kept.
                BitmapDrawable drawable = (BitmapDrawable) pm.getApplicationLogo(info);
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources res = appContext.getResources();
        Bitmap logoBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_logo_ctyun);
        if (iconId == 0) {
            iconId = R.drawable.icon_logo_ctyun;
        }

        if (bitmap == null) {
            bitmap = logoBitmap;
        }
        // Tag plus the fixed id 0 identify the notification: each session URI keeps one
        // notification that its next message replaces, and all summaries share notificationTag and
        // replace each other.
        String tag = sessionUri;
        if (isDetail) {
            tag = notificationTag;
            bitmap = logoBitmap;
        }

        if (null == notificationManager) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = null;
        // On Android O and later with sound granted, the audible channel whose id is the package
        // name is used, created once with high importance, default sound and vibration. An app
        // cannot change a channel's sound after creating it, and notificationSound and
        // notificationVibrate are not consulted on this path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sound) {
            if (notificationManager.getNotificationChannel(packageName) == null) {
                NotificationChannel mChannel = new NotificationChannel(packageName, notificationName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            Notification.Builder builder = new Notification.Builder(appContext, packageName)
                    .setContentTitle(title)
                    .setChannelId(packageName)
                    .setSmallIcon(iconId)
                    .setLargeIcon(bitmap)
                    .setWhen(time)
                    .setShowWhen(true)
                    .setTicker(ticker)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            notification = builder.build();
            // The channel list is read only for the debug log.
            List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
            if (channelList != null) {
                UcsLogger.logDebug(TAG, "setNotification channels = " + channelList);
            }
        } else {
            //定义默认事件变量
            int defaults = 0;
            // This path covers older Android and any post without sound. The defaults bits take
            // effect only below O; there, a granted sound with notificationSound true and
            // notificationVibrate false gives DEFAULT_SOUND alone, and no granted sound gives 0.
            // On O and later the silent channel governs.
            if (MainService.notificationSound && sound) {
                //使用默认声音
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            if (MainService.notificationVibrate && sound) {
                //使用默认振动 需要Vibrate的权限
                defaults = defaults | Notification.DEFAULT_VIBRATE;
            }

            // The silent channel uses the same visible name as the audible one, so both appear
            // under that name in the system settings.
            String silentChannelId = packageName + ".silent";
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && notificationManager.getNotificationChannel(silentChannelId) == null) {
                NotificationChannel silentChannel = new NotificationChannel(silentChannelId, notificationName, NotificationManager.IMPORTANCE_HIGH);
                silentChannel.setSound(null, null);
                silentChannel.enableVibration(false);
                notificationManager.createNotificationChannel(silentChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat
                    .Builder(appContext, silentChannelId)
                    .setContentTitle(title)
                    .setSmallIcon(iconId)
                    .setLargeIcon(bitmap)
                    .setWhen(time)
                    .setShowWhen(true)
                    .setTicker(ticker)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(defaults);
            notification = notificationBuilder.build();
        }
        notificationManager.notify(tag, 0, notification);
    }

    /**
     * VoIP 会议录制时长
     *
     * @return 未配置时返回0
     */
    public static int getRecDuration() {

        // Returns the roster's value only when positive; a missing roster or a zero or negative
        // value gives 0.
        Roster myRoster = PsDataCache.getMyRoster();
        if (null != myRoster && myRoster.recDuration > 0) {
            return myRoster.recDuration;
        }

        return 0;
    }

    //本地视频时长
    public static int getLocalVideoDuration() {
        // Same rule as getRecDuration, applied to localVideoDuration.
        Roster myRoster = PsDataCache.getMyRoster();
        if (null != myRoster && myRoster.localVideoDuration > 0) {
            return myRoster.localVideoDuration;
        }

        return 0;
    }

}
