/*
 * Tracks whether the app is in the foreground by keeping a shared list of the local class names of
 * started activities. Each start appends a name and each stop removes the latest matching one, so
 * the list size is the number of started activities. The first start seen while the list is empty
 * or the flag is off marks the app as foreground, sets the monitor start timestamp, schedules a
 * delayed trace and runs the login and application status checks. The stop that empties the list,
 * unless it comes from PopMessageAlarmActivity, records background traces and resets the same
 * state.
 */
package com.talletia.softda.sdk_monitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 应用全局生命周期监听
 * <p>
 * activityCount>0：
 * 前台，app可见
 * activityCount==0：
 * 后台，app不可见
 * <p>
 *
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppLifecycleObserver";

    /**
     * Static, so the foreground flag, the HomeActivity flag and the name list are shared by every
     * instance of this monitor. activityCount is per instance and is only ever refreshed from the
     * list size.
     */
    private static boolean isInForeground;
    private static boolean isHomeActivityShown;
    private int activityCount = 0;
    private static List<String> startedActivityNames = new ArrayList<>();
    /**
     * True while a delayed 1013 trace is posted and has not yet run. It keeps repeated foreground
     * transitions within the 5000 ms window from stacking a second pending task.
     */
    private static boolean isTimeoutTaskPending = false;

    public ActivityLifecycleMonitor() {
        // Clearing the static list here means a newly created monitor forgets every activity
        // started earlier, so the next start is treated as the first one.
        startedActivityNames.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        String tmpActivityName = activity.getLocalClassName();
        UcsLogger.logInfo(TAG, "onActivityCreated:"+tmpActivityName);
        // Set on creation rather than start, so a later start of HomeActivity can tell the home
        // screen was created in this foreground session. It is cleared only when the app goes to
        // the background.
        if (tmpActivityName.contains("HomeActivity")) {
            isHomeActivityShown = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        String tmpActivityName = activity.getLocalClassName();
        if (startedActivityNames == null) {
            startedActivityNames = new ArrayList<>();
        }
        // The count is taken before this activity is added, so 0 here means no other activity is
        // currently started.
        activityCount = startedActivityNames.size();

        String lastActivityName = "";
        if (activityCount == 0 || !isInForeground) {
            // A start from PopMessageAlarmActivity is still logged as firstActivity and added to
            // the list, but it does not set isInForeground. Because the flag stays false, the next
            // normal start still enters this branch even with a count of 1.
            if (!TextUtils.isEmpty(tmpActivityName) && !tmpActivityName.contains("PopMessageAlarmActivity")) {
                //第一个正常Activity启动时才判断是否已经登陆
                isInForeground = true;
                if (MainService.mainHandler != null) {
                    if (!isTimeoutTaskPending) {
                        // After 5000 ms the runnable reports trace 1013 and clears the pending
                        // flag. When mainHandler is null nothing is posted and the flag is reset
                        // instead.
                        MainService.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MonitorTraceRegistry.createBuilder(1013).progress();
                                isTimeoutTaskPending = false;
                            }
                        }, 5000L);
                        isTimeoutTaskPending = true;
                    }
                } else {
                    isTimeoutTaskPending = false;
                }

                MonitorManager.getInstance().setStartTimeStamp(System.currentTimeMillis());
                LoginUtil.checkLoginStatus2(4);
                LoginUtil.checkApplicationStatus(false);
            }

            lastActivityName = "firstActivity";
            UcsLogger.logInfo(TAG, "app foreground " + lastActivityName + " =" + tmpActivityName);
        } else {
            long startTimeStamp = MonitorManager.getInstance().getStartTimeStamp();
            // Outside the first start, the start timestamp is set again only when HomeActivity
            // starts after being created in this session and the stored timestamp is 0 or below.
            if (tmpActivityName.contains("HomeActivity") && isHomeActivityShown && startTimeStamp <= 0) {
                MonitorManager.getInstance().setStartTimeStamp(System.currentTimeMillis());
            }
        }

        // 这个方法里基本上可以认为是首次确保HomeActivity起来了
        if (!TextUtils.isEmpty(tmpActivityName) && tmpActivityName.contains("HomeActivity") && MonitorManager.getInstance().getSessionPvStartTime() <= 0) {
            MonitorManager.getInstance().setSessionPvStartTime(System.currentTimeMillis());
        }

        // Duplicates are kept, so two started instances of the same class count as two.
        startedActivityNames.add(tmpActivityName);
        activityCount = startedActivityNames.size();

        UcsLogger.logInfo(TAG, "[onActivityStarted] activity = " + tmpActivityName + ",activityCount=" + activityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 设置当前显示的Activity
        GlobalVarManager.setCurrentActivity(activity);
        String activityName = activity.getLocalClassName();
        if (activityName.contains("LoginActivity")) {//新登录页面
            MonitorManager.getInstance().setEndTimeStamp();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        String lastActivityName = "";
        if (activity == null) {
            return;
        }
        String activityName = activity.getLocalClassName();
        // Scans from the end and removes only the most recent matching name. With two entries of
        // the same class, one stop removes one entry. A name not in the list leaves the count
        // unchanged.
        for (int i = startedActivityNames.size() - 1; i >= 0; i--) {
            String name = startedActivityNames.get(i);
            if (name.equals(activityName)) {
                startedActivityNames.remove(i);
                break;
            }
        }
        activityCount = startedActivityNames.size();
        UcsLogger.logInfo(TAG, "[onActivityStopped] activity = " + activityName + ",activityCount=" + activityCount);
        // Only the stop that leaves the list empty counts as going to the background. It does not
        // count when that last activity is PopMessageAlarmActivity, in which case the foreground
        // flag stays true.
        if (activityCount == 0) {
            if (!activityName.contains("PopMessageAlarmActivity")) {
                isInForeground = false;//从最后一个退出app
                isHomeActivityShown = false;
                lastActivityName = "lastActivity";

                MonitorTraceRegistry.createBuilder(StringUtils.getUniqueStrId(), 1014).progress();
                MonitorManager.getInstance().traceSessionPvEnd();
                // Resetting the start timestamp to 0 lets the next foreground start, or a later
                // HomeActivity start, record a fresh value.
                MonitorManager.getInstance().setStartTimeStamp(0);
                EventBus.getDefault().post(new ChatViewMonitorEvent("backGround",0));
                LoginUtil.checkApplicationStatus(true);

                UcsLogger.logInfo(TAG, "app is background " + lastActivityName + " = " + activityName);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
