package com.talletia.softda.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The runners that the engine's callbacks (JniCallback) are handed to, off the engine's thread:
 * one single thread each for login, roster (contacts, groups, public accounts) and message
 * notifications, so each kind keeps its order.
 */
public final class ThreadUtil {

    private static final ExecutorService LOGIN = Executors.newSingleThreadExecutor(named("sdk-login"));
    private static final ExecutorService ROSTER = Executors.newSingleThreadExecutor(named("sdk-roster"));
    private static final ExecutorService MSG = Executors.newSingleThreadExecutor(named("sdk-msg"));

    private ThreadUtil() {
    }

    private static ThreadFactory named(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static void runLogin(Runnable task) {
        LOGIN.execute(task);
    }

    public static void runRoster(Runnable task) {
        ROSTER.execute(task);
    }

    public static void runMsg(Runnable task) {
        MSG.execute(task);
    }
}
