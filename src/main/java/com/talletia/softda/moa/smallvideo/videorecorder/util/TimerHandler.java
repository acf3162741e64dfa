/*
 * Repeats a callback on one Looper's thread, using delayed Handler messages as the clock. start
 * queues the first tick, and handleMessage runs the callback and then queues the next tick, as
 * long as running is still set. stop clears the flag and any queued tick, so it takes effect even
 * if called from inside onTick.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ticks its callback on the given looper every interval until stopped.
 */
public class TimerHandler extends Handler
{
    private static final int MSG_TICK = 1;

    private final TimerCallback callback;
    private long interval;
    private boolean running;

    public TimerHandler(Looper looper, TimerCallback callback)
    {
        super(looper);
        this.callback = callback;
    }

    /**
     * First tick after delay ms, then one every interval ms.
     */
    public void start(long delay, long interval)
    {
        this.interval = interval;
        running = true;
        // A tick still queued is removed, so calling start twice does not leave two tick chains
        // running.
        removeMessages(MSG_TICK);
        sendEmptyMessageDelayed(MSG_TICK, delay);
    }

    public void stop()
    {
        running = false;
        removeMessages(MSG_TICK);
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what != MSG_TICK || !running)
        {
            return;
        }
        if (callback != null)
        {
            callback.onTick();
        }
        // The flag is checked again after the callback, so stop() called inside onTick ends the
        // chain. Each gap is measured from the end of the callback, so a slow callback pushes
        // every later tick back.
        if (running)
        {
            sendEmptyMessageDelayed(MSG_TICK, interval);
        }
    }

    public interface TimerCallback
    {
        void onTick();
    }
}
