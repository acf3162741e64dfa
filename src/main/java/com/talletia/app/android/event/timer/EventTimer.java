/*
 * Handler on the main looper that runs one EventCheckTask repeatedly at a fixed delay. Only one
 * task is active at a time: schedule cancels the earlier wrapper before posting the new one.
 */
package com.talletia.app.android.event.timer;

import android.os.Handler;
import android.os.Looper;

import com.talletia.app.android.event.util.EventLog;

/**
 * event 计时器
 */
public class EventTimer extends Handler {

    private Runnable checkTask;

    /**
     * 构造函数指定为主线程的handler
     */
    public EventTimer() {
        super(Looper.getMainLooper());
    }

    public void schedule(EventCheckTask task) {
        // The default delay is 300000 ms, which is five minutes.
        schedule(task, 300000L);
    }

    /**
     * 添加event时间检测定时器
     *
     * @param checkTask 检测task
     * @param delay     延时时间
     */
    public void schedule(final EventCheckTask checkTask, final long delay) {
        if (checkTask == null) {
            return;
        }

        cancel();

        // The wrapper is kept in a field so that cancel can remove it and runAndReschedule can
        // post the same wrapper again.
        this.checkTask = () -> runAndReschedule(checkTask, delay);

        EventLog.info("EventTimer", "Add event time check task. delay = " + delay);
        postDelayed(this.checkTask, delay);
    }

    /**
     * Reposts only after the task returns, so the interval counts from the end of each run. If run
     * throws, the repost line is never reached.
     */
    private void runAndReschedule(EventCheckTask checkTask, long delay) {
        checkTask.run();

        EventLog.info("EventTimer", "Prepare for the next task. delay = " + delay);
        postDelayed(this.checkTask, delay);
    }

    /**
     * cancel event时间检测定时器
     */
    public void cancel() {
        // The field is not cleared, so calling cancel again just removes nothing.
        if (checkTask != null) {
            EventLog.info("EventTimer", "cancel timer task.");
            removeCallbacks(checkTask);
        }
    }
}
