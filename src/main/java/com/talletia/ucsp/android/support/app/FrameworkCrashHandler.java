/*
 * Installs itself as the default uncaught-exception handler and writes the exception, app version,
 * OS release, device model and each stack frame of the exception and its direct cause to the
 * native logger and logcat. It then finishes the tracked activities and exits the process. init
 * must run before any crash, since it sets the context, the buffer and the saved previous handler
 * that uncaughtException relies on. Text builds up in one buffer across calls.
 */
package com.talletia.ucsp.android.support.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FrameworkCrashHandler implements Thread.UncaughtExceptionHandler {

    private String TAG = "FrameworkCrashHandler";
    /**
     * Pattern for the timestamp on the "Error Time" line.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
    private static FrameworkCrashHandler INSTANCE;
    /**
     * Static slot reused for each frame while logStack walks a trace.
     */
    private static StackTraceElement ste;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private StringBuffer errorContent;

    private FrameworkCrashHandler() {

    }

    public static FrameworkCrashHandler getInstance(){
        if (null == INSTANCE) {
            INSTANCE = new FrameworkCrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        errorContent = new StringBuffer();
        // The earlier handler is saved before this one replaces it, so it can still be delegated
        // to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The saved handler runs only when handleException returns false and one exists; otherwise
        // each tracked activity is finished and the process exits with status 0.
        if (!handleException(thread, ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ActivityManagerUtils.getInstance().exit(true);
        }
    }

    private boolean handleException(Thread thread, Throwable ex) {
        // A null throwable counts as handled, so the exit path still runs.
        if (ex == null) {
            return true;
        }
        LoggerNative.error("ex = " + ex);
        errorContent.append(ex + "\n");
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details; only versionName and versionCode are read.
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LoggerNative.error("Version: " + packageInfo.versionName + " (" + packageInfo.versionCode + ") \n");
        LoggerNative.error("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
        errorContent.append("Error Time: " + sdf.format(new Date()) + " \n");
        errorContent.append("Version: " + packageInfo.versionName + "(" + packageInfo.versionCode + ") \n");
        errorContent.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");

        // Only the immediate cause is logged; deeper causes in the chain are not walked.
        logStack(ex);
        if (ex.getCause() != null) {
            LoggerNative.error("Caused by : " + ex.getCause().toString());
            errorContent.append(ex.getCause().toString());
            logStack(ex.getCause());
        }

        return true;
    }

    public void logStack(Throwable ex) {
        StackTraceElement[] stackArray = ex.getStackTrace();
        // Each frame is appended as "    at Class.method(File:line)" and the whole buffer so far
        // is logged after each append, so a three-frame trace logs the buffer three times, each
        // one line longer.
        for (int i = 0, len = stackArray.length; i < len; i++) {
            ste = stackArray[i];
            StringBuffer sb = new StringBuffer().append("    at ").append(ste.getClassName()).append(".")
                    .append(ste.getMethodName()).append("(").append(ste.getFileName()).append(":")
                    .append(ste.getLineNumber()).append(")");
            errorContent.append(sb.toString() + "\n");
            Log.e(TAG, "errorContent = " + errorContent.toString());
            // These entries record the stack of the handling code itself, not of the thread that
            // crashed.
            Log.e(TAG, "logStack = " + Log.getStackTraceString(new Throwable()));

            RuntimeException runtimeException = new RuntimeException();
            runtimeException.fillInStackTrace();

            Log.e("error info", "info ", runtimeException);

            LoggerNative.error(errorContent.toString());
        }
    }

    private void getConsoleLog() {
        LoggerNative.info(TAG + "  --------getConsoleLog start--------");
        try {
            ArrayList<String> cmdLine = new ArrayList<String>();
            cmdLine.add("logcat");
            cmdLine.add("-d");
            cmdLine.add("-v");
            cmdLine.add("time");
            cmdLine.add("*:D");

            ArrayList<String> clearLog = new ArrayList<String>();
            clearLog.add("logcat");
            clearLog.add("-c");

            // Dumps logcat at debug level and above with timestamps and reads it line by line; for
            // each line read, logcat -c is run to clear the log buffer.
            Process process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));
            BufferedReader bufferRead = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferRead.readLine()) != null) {
                Runtime.getRuntime().exec(clearLog.toArray(new String[clearLog.size()]));
                LoggerNative.info(TAG + " [getConsoleLog]error === " + line);
            }
            if (line == null) {
                LoggerNative.info(TAG + "  --   is null   --");
            }
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoggerNative.info(TAG + "  --------getConsoleLog end--------");
    }

}
