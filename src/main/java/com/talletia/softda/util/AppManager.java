/*
 * Keeps one shared AppManager and a static stack of activities that callers push onto and remove
 * from. restartApplication hands the app's launcher intent to the system and then kills the
 * current process.
 */
package com.talletia.softda.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Stack;

public class AppManager {

    /**
     * Static, so every AppManager shares this one stack; removeActivity takes out the first entry
     * equal to the given activity.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    private static AppManager instance;

    /**
     * 单例模式，空构造方法
     */
    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到Stack中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * @Description:删除指定Activity
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (null != activity) {
            activityStack.remove(activity);
            // The activity is finished right after it leaves the stack, so callers need not call
            // finish themselves.
            activity.finish();
        }
    }

    /**
     * 结束进程并重新启动应用程序
     */
    public void restartApplication(Context ctx) {
        UcsLogger.logDebug("AppManager", "activityStack.size():" + activityStack.size());
        // 注意对获得PackageManager的非空判断
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) {
            UcsLogger.logDebug("AppManager", "restartApplication packageManager is null.");
            return;
        }
        // Null when the package has no launcher activity; then nothing is started, but the process
        // is still killed below.
        Intent intent = packageManager.getLaunchIntentForPackage(ctx.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
        // Kills the calling process, so no code after restartApplication runs in it; the launch
        // request already handed to the system opens the app again in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
