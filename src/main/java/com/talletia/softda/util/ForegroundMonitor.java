/*
 * Keeps one monitor, made and registered once by init, that counts the app's started but not yet
 * stopped activities. Only the start that lifts the count from zero calls each listener's
 * onBecameForeground, and only the stop that brings it back to zero calls onBecameBackground, so
 * switching between two activities fires nothing. getInstance gives null until init has run.
 */
package com.talletia.softda.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows whether the app is in the foreground (any of its activities started) and tells its
 * listeners when that changes.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundMonitor instance;

    /**
     * A copy-on-write list lets addListener run during a dispatch loop without breaking it; a
     * listener added then is first called on the next change.
     */
    private final CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;

    private ForegroundMonitor() {
    }

    /** Starts following the application's activities; later calls keep the first monitor. */
    public static synchronized ForegroundMonitor init(Application application) {
        if (instance == null) {
            instance = new ForegroundMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The monitor that init made; null before init. */
    public static synchronized ForegroundMonitor getInstance() {
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (ForegroundListener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero when a stop arrives for an
        // activity that started before init registered the monitor.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
