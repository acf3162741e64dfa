/*
 * Computes repeating alarms that fire every interval minutes within a window that ends at the
 * reminder's RSDate and starts startValue minutes earlier. getRemindAfter finds the next cycle
 * point counted from the window start. isDue keeps that point only while it is not past RSDate,
 * and buildIfDue builds the AlarmBean from it.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind.strategy;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.text.ParseException;
import java.util.Date;

public class IntervalMinuteStrategy extends RemindStrategy {

    /**
     * Repeat period in minutes, taken from beforeMinute by RemindStrategyFactory.
     */
    private int interval;

    public IntervalMinuteStrategy(int repeatMinute) {
        this.interval = repeatMinute;
    }


    @Override
    public AlarmBean createEntry(Date nowDate, RemindInfo remindInfo) {

        Date afterDate = getRemindAfter(nowDate, remindInfo);
        if (afterDate != null) {
            return new AlarmBean(remindInfo, afterDate.getTime());
        }

        return null;
    }

    /**
     * Returns null when RSDate does not parse, the window start is missing, or RSDate is not after
     * now; otherwise it returns the first cycle point from the window start that is at most one
     * second before now.
     */
    public Date getRemindAfter(Date nowDate, RemindInfo remindInfo) {
        Date afterDate = null;
        try {
            Date beforeDate = getBeginDate(remindInfo);
            Date beginDate = DateFormatUtil.parseDefault(remindInfo.getRSDate());

            if (beforeDate != null && isAfter(beforeDate, beginDate, nowDate)) {
                // The product is computed in long, so long intervals do not overflow.
                afterDate = nextAlarmTime(beforeDate.getTime(), nowDate.getTime(), interval * 60L * 1000L);
            }
        } catch (ParseException e) {
            LogUtils2.log(enumLogLevel.WARN, new LogEntry(e.getMessage(),
                    "IntervalMinuteStrategy.getIntervalNextTime(nowDate=" + (nowDate != null ? nowDate.toString() : null) + " ,remindInfo=" + JsonUtil.toJson(remindInfo) + ")", "", "", ""));
            e.printStackTrace();
        }
        return afterDate;
    }

    @Override
    public boolean isDue(Date nowDate, RemindInfo remindInfo) {

        Date afterDate = getRemindAfter(nowDate, remindInfo);

        if (afterDate != null) {
            boolean nowAfterEnd = true;
            try {
                nowAfterEnd = afterDate.after(DateFormatUtil.parseDefault(remindInfo.getRSDate()));
            } catch (ParseException e) {
                LogUtils2.log(enumLogLevel.WARN, new LogEntry(e.getMessage(),
                        "IntervalMinuteStrategy.isNowCycleHasAlarm(nowDate=" + (nowDate != null ? nowDate.toString() : null) + " ,remindInfo=" + JsonUtil.toJson(remindInfo) + ")", "", "", ""));
                e.printStackTrace();
                return false;
            }
            return !nowAfterEnd;
        }

        return false;
    }

    /**
     * Behaves like the inherited buildIfDue: createEntry runs only when isDue is true, and it
     * computes the next time a second time.
     */
    @Override
    public AlarmBean buildIfDue(Date now, RemindInfo remindInfo) {
        //计算提醒
        if (isDue(now, remindInfo)) {
            return createEntry(now, remindInfo);
        } else {
            return null;
        }
    }

    /**
     * 下一cycle
     */
    Date nextAlarmTime(long beginMilliseconds, long nowMilliseconds, long cycleMilliseconds) {
        long nextTime = alignToCycle(beginMilliseconds, nowMilliseconds, cycleMilliseconds);
        // Results at or before the epoch become null, which callers treat as no alarm.
        if (nextTime > 0) {
            return new Date(nextTime);
        }
        return null;
    }

    /**
     * 对齐时间
     */
    long alignToCycle(long beginMilliseconds, long nowMilliseconds, long cycleMilliseconds) {
        // Worked example with a 10-minute cycle (600000 ms), begin 0 and now 1500000: countCycle
        // is 2, result starts one cycle back at 600000, and the loop steps to 1200000 and then
        // 1800000, which is returned. countCycle is negative only when now is at least one full
        // cycle before begin, because division truncates toward zero.
        long countCycle = (nowMilliseconds - beginMilliseconds) / cycleMilliseconds;
        if (countCycle < 0) {
            return beginMilliseconds;
        }
        long result = beginMilliseconds + (countCycle - 1) * cycleMilliseconds;

        // The one-second slack lets a cycle point that has only just passed still be returned
        // instead of the next one.
        while (nowMilliseconds > (result + 1000)) {
            result += cycleMilliseconds;
        }
        return result;
    }

}
