/*
 * Tells whether the current time lies inside the half-open window from start (included) to end
 * (excluded).
 */
package com.talletia.app.android.event.util;

import java.util.Date;

/**
 * 时间工具类
 */
public class EventTimeUtil {

    /**
     * 检测event时间是否有效
     * @return true 有效 ; false 无效
     */
    public static boolean isEffective(long startMillis, long endMillis) {
        // Any exception is logged and counts as not effective.
        try {
            Date currentDate = new Date(System.currentTimeMillis());
            EventLog.info("checkEventTime", String.format("startMillis=%s;endMillis=%s;currentDateMillis=%s", startMillis,
                    endMillis, currentDate.getTime()));
            Date localStartDate = new Date(startMillis);
            Date localEndDate = new Date(endMillis);
            EventLog.info("checkEventTime",
                    String.format("localStartTime=%s;localEndMillis=%s", localStartDate.getTime(), localEndDate.getTime()));
            // Example: with start 1000 and end 2000, a time of 1000 is effective and 2000 is not.
            // If end is not after start, the result is always false.
            if (currentDate.getTime() >= localStartDate.getTime() && currentDate.getTime() < localEndDate.getTime()) {
                EventLog.info("checkEventTime", "Event is effective.");
                return true;
            }
        } catch (Exception e) {
            EventLog.error("checkEventTime", "Event time check fail.", e);
        }

        return false;
    }
}
