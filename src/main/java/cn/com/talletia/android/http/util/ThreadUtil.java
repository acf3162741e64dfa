/*
 * Runs work on a shared cached thread pool, and hands work to the main thread through a single
 * Handler bound to the main Looper, made on first use. When runInMainLooper is called on the main
 * thread it runs the work at once, so the work is done before the call returns.
 */
package cn.com.talletia.android.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work for the HTTP layer and hops back to the main thread.
 */
public final class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * volatile so a thread that skips the lock in mainHandler sees a fully built Handler.
     */
    private static volatile Handler mainHandler;

    private ThreadUtil() {
    }

    public static void runInAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static boolean isMainLooper() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Double-checked locking: the second check, inside the lock, stops two threads that both saw
     * null from each creating a Handler.
     */
    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runInMainLooper(Runnable runnable) {
        if (isMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runInMainLooper(Context context, Runnable runnable) {
        runInMainLooper(runnable);
    }
}
