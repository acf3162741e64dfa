/*
 * Finishes an activity after 300 seconds (5 * 60) with no restartTimer call. Each restart cancels
 * the pending FinishListener task and schedules a new one on a single daemon thread; shutdown
 * cancels the task and stops the executor.
 */
package com.talletia.softda.moa.qrcode.decoding;

import android.app.Activity;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 计时器，五分钟内无操作时结束当前活动。
 * 
 * 
 */
public final class InactivityTimer
{
    
    private final Activity activity;
    
    private final ScheduledExecutorService executor =
        new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory());
    
    private ScheduledFuture<?> inactivityFuture = null;
    
    public InactivityTimer(Activity activity)
    {
        this.activity = activity;
        // The countdown starts at construction, so no separate start call is needed.
        restartTimer();
    }
    
    public void restartTimer()
    {
        cancelPending();
        inactivityFuture =
            executor.schedule(new FinishListener(activity), 5 * 60, TimeUnit.SECONDS);
    }
    
    private void cancelPending()
    {
        if (inactivityFuture != null)
        {
            // Passing true interrupts the task if it has already started.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }
    
    public void shutdown()
    {
        cancelPending();
        // After this, restartTimer throws RejectedExecutionException, because the executor accepts
        // no new tasks.
        executor.shutdown();
    }
    
    /**
     * 创建守护线程的工厂。
     */
    private static final class DaemonThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    }
    
}
