/*
 * Turns a reminder's repeat code and minute count into the RemindStrategy that computes its alarm,
 * and also supplies the alarm calculator.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.alarm.cycle.AbstractAlarmCalculator;
import cn.com.talletia.zmail.lib.calendar.alarm.cycle.SimpleAlarmCalculator;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.IntervalMinuteStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.NoneStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.OffsetMinuteStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.OnTimeStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.RemindStrategy;

/**
 * @Description 重复日程策略工厂类
 */

public class RemindStrategyFactory {
    /**
     * An empty or non-numeric code, -1, or an unmatched case gives NoneStrategy, and 0 gives
     * OnTimeStrategy. Any other code picks by beforeMinute: above zero repeats every beforeMinute
     * minutes, and exactly zero makes the code itself the offset in minutes. For example, (5,
     * "15") gives IntervalMinuteStrategy(5), (0, "15") gives OffsetMinuteStrategy(15), and a
     * negative beforeMinute ends in NoneStrategy.
     */
    public static RemindStrategy createStrategy(int beforeMinute, String repeatType) {
        if (StringUtil.isEmpty(repeatType) || !AlarmUtil.isNumeric(repeatType)) {
            return new NoneStrategy();
        }

        int repeatTag = Integer.parseInt(repeatType);

        // -1: 不提醒
        if (repeatTag == -1) {
            return new NoneStrategy();
        }

        // 0: 准时提醒
        if (repeatTag == 0) {
            return new OnTimeStrategy();
        }

        if (beforeMinute > 0) {
            return new IntervalMinuteStrategy(beforeMinute);
        }

        if (beforeMinute == 0) {
            return new OffsetMinuteStrategy(repeatTag);
        }

        return new NoneStrategy();

    }

    /**
     * Returns a new SimpleAlarmCalculator; repeatType does not change the type returned.
     */
    public static AbstractAlarmCalculator createFor(String repeatType) {
        if (!StringUtil.isEmpty(repeatType)) {
            AlarmUtil.isNumeric(repeatType);
        }
        return new SimpleAlarmCalculator();

    }
}
