/*
 * Next-date rule with no repetition: the start date counts only while it is still in the future,
 * and there is never a next cycle.
 */
package cn.com.talletia.zmail.lib.calendar.alarm.cycle;

import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.RemindStrategy;

import java.util.Date;

public class SimpleAlarmCalculator extends AbstractAlarmCalculator {

    @Override
    public Date computeNextDate(Date currentDate, Date startDate, final RemindStrategy strategy) {
        // before is strict, so a start date equal to the current date gives null.
        if (currentDate.before(startDate)) {
            return startDate;
        }
        return null;
    }

    @Override
    public Date computeNextDate(Date currentDate, Date startDate, int remindInterval, final RemindStrategy strategy) {
        return null;
    }

}
