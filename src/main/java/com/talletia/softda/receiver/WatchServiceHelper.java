package com.talletia.softda.receiver;

import android.content.Context;
import android.content.Intent;

import com.talletia.softda.LogService;
import com.talletia.softda.MainService;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.FileUtil;

import java.io.File;

/**
 * Lazy singleton that starts WatchService and the log service on command.
 */
public class WatchServiceHelper {

    public static String TAG = "WatchServiceHelper";
    public static volatile WatchServiceHelper instance;

    private WatchServiceHelper() { }

    public static WatchServiceHelper getInstance() {
        if(null == instance) {
            synchronized(WatchServiceHelper.class) {
                if(null == instance) {
                    instance = new WatchServiceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据命令启动或重启相关服务，返回是否保持服务运行
     */
    public boolean handleServiceCommand(Context ctx, String cmd) {
        UcsLogger.logDebug(TAG, "Enter into isKeepServiceAliveAndCheck(paramContext=" + ctx + ", paramString=" + cmd + ")... ");
        boolean isExit;
        if("exit".equals(cmd)) {
            isExit = false;
        } else {
            isExit = true;
            if("restart".equals(cmd)) {
                if(MainService.popupEnabled) {
                    // The 1 s pause between stop and start runs on a cached worker thread, not on
                    // the caller's thread.
                    ExecutorUtil.executeCached(new Runnable() {
                        @Override
                        public void run() {
                            MainService.appContext.stopService(new Intent(MainService.appContext, LogService.class));
                            try {
                                Thread.sleep(1000);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            Intent localIntent = new Intent(MainService.appContext, LogService.class);
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainService.appContext.startService(localIntent);
                        }
                    });
                }
            } else {
                Intent intent = new Intent(ctx, WatchService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startService(intent);//启动watchservice

                //开启日志服务
                if(MainService.popupEnabled) {
                    // The folders and .nomedia markers are created before startLogService creates
                    // Logcat.log inside .Log.
                    createNomediaFiles();
                    initLogger();
                    startLogService(ctx);
                }
            }

        }
        return isExit;
    }

    /**
     * 用于创建放置媒文件的文件夹（图片、日志）
     */
    private void createNomediaFiles() {
        String filePath = SipDeviceUtil.EXTERNAL_DIR + SipDeviceUtil.ICENTER_DIR;
        // A .nomedia file keeps the media scanner out of the image and log folders.
        createNomediaFile2(filePath + ".image/.nomedia");
        createNomediaFile2(filePath + ".Log/.nomedia");
    }

    private boolean createNomediaFile2(String filePath) {
        UcsLogger.logDebug(TAG, "Enter into createNomediaFile(filePath=" + filePath + ")... ");
        boolean isFolderException = false;
        try {
            // The returned value is createFile's result as it stands. It is false when an
            // exception is caught.
            isFolderException = FileUtil.createFile(filePath, true, true);
        } catch(Exception e) {
            UcsLogger.logError(TAG, "createNomediaFile(...) occured Exception: " + e.getMessage());
        }
        UcsLogger.logDebug(TAG, "Method createNomediaFile(filePath=" + filePath + ") end. isFolderException=" + isFolderException);
        return isFolderException;
    }

    private static void initLogger() {
        UcsLogger.closeLog();

    }

    private static void startLogService(Context ctx) {
        // The 1 s sleeps here block the thread that called handleServiceCommand.
        File file = new File(SipDeviceUtil.EXTERNAL_DIR + SipDeviceUtil.ICENTER_DIR + ".Log/Logcat.log");
        if(!file.exists()) {
            try {
                boolean retn = file.createNewFile();
                // LogService is stopped only when the file was newly created, not when it already
                // existed.
                if(retn) {
                    ctx.stopService(new Intent(ctx, LogService.class));
                    Thread.sleep(1000);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(file.length() > (50 * 1024 * 1024)) {
            try {
                ctx.stopService(new Intent(ctx, LogService.class));
                Thread.sleep(1000);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(ctx, LogService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startService(intent);

    }

}
