/*
 * Keeps one process-wide list of activities so code can finish one by instance or by class, or
 * finish all of them and optionally end the process. Activities are tracked through addActivity,
 * and FrameworkCrashHandler calls exit(true) after an uncaught exception.
 */
package com.talletia.ucsp.android.support.app;

import android.app.Activity;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtils {
    private String TAG = "ActivityManagerUtils";
    private List<Activity> activities;
    private static ActivityManagerUtils mActivityManagerUtils;

    private ActivityManagerUtils() {
        activities = new ArrayList<Activity>();
    }

    public static ActivityManagerUtils getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (null == mActivityManagerUtils) {
            mActivityManagerUtils = new ActivityManagerUtils();
        }
        return mActivityManagerUtils;
    }

    /**
     * Returns the live list field itself, so changes made by a caller show up here.
     */
    public List<Activity> getActivityList() {
        return activities;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** finish single activity */
    public void finishActivity(Activity activity) {
        if (null != activity) {
            activities.remove(activity);
            // An activity that is already finishing is only removed from the list and is not
            // finished a second time.
            if (!activity.isFinishing()) {
                LoggerNative.info(TAG + "finishActivity");
                activity.finish();
            }
        }
    }

    /** finish all activity */
    public void exit(boolean isForceStop) {
        for (Activity activity : activities) {
            if (null != activity) {
                activity.finish();
            }
        }
        // exit(0) ends the process right after finish() has been requested on each listed
        // activity.
        if (isForceStop) {
            System.exit(0);
        }
    }

    /** finish single activity according to activity class */
    public void finishActivityclass(Class<?> cls) {
        if (activities != null) {
            for (Activity activity : activities) {
                LoggerNative.info(TAG + "  [finishActivityclass] cls = " + cls + "    activity = " + activity.getClass());
                LoggerNative.info(TAG + "   [finishActivityclass] cls str= " + cls.toString());
                // Matches the exact runtime class, so a subclass of cls does not match, and only
                // the first match is finished.
                if (activity.getClass().equals(cls)) {
                    activities.remove(activity);
                    finishActivity(activity);
                    // Returning right after the removal stops the loop from going on over the list
                    // it just changed.
                    return;
                }
            }

        }
    }
}
