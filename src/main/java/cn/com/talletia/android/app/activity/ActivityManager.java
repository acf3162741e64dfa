package cn.com.talletia.android.app.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: BaseActivity pushes itself when it starts and drops itself when it
 * finishes, and exitApp finishes whatever is left.
 */
public class ActivityManager {

    private static Stack<Activity> activityStack;

    private static volatile ActivityManager instance;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * The live stack, null until the first activity is pushed.
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Finishes the activity unless it is already finishing, and drops it from the stack.
     */
    public synchronized void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public synchronized Activity currentActivity() {
        return activityStack == null || activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every activity on the stack, the top one first, and empties it.
     */
    public synchronized void popAllActivity() {
        if (activityStack == null) {
            return;
        }
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
