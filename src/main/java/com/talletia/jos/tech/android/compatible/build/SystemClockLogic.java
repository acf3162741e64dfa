package com.talletia.jos.tech.android.compatible.build;

import android.os.SystemClock;

public final class SystemClockLogic {

    // 时间间隔开始时间 Interval start time
    private long elapsedRealtime = SystemClock.elapsedRealtime();

    /**
     * 获取当前时间和elapsedRealtime差 Get the difference between the current time and elapsedRealtime
     *
     * @return 时间间隔 Time interval
     */
    public final long interval() {
        // Milliseconds since construction or the last reset. elapsedRealtime keeps counting
        // through deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() - elapsedRealtime;
    }

    /**
     * 重置时间间隔开始时间 Reset the time interval start time
     */
    public final void reset() {
        this.elapsedRealtime = SystemClock.elapsedRealtime();
    }
}
