/*
 * Checks how RemindStrategyFactory turns a number and a repeat code into a reminder strategy, and
 * when two of those strategies ring. Each test builds a RemindInfo with its start time as text,
 * gets a strategy from the factory and asks getRemindAfter for the next ring after a moment parsed
 * by DateFormatUtil.parseDefault.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.IntervalMinuteStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.NoneStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.OffsetMinuteStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.OnTimeStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** When a reminder rings: the strategy its repeat code picks, and the time before the start. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimeTest {

    @Test
    public void repeatCodePicksTheStrategy() {
        // With a first value of 0, code "-1" or an empty code gives no reminder, "0" rings on time
        // and "15" an offset; a positive first value turns "15" into an interval, and a negative
        // one into no reminder.
        assertTrue(RemindStrategyFactory.createStrategy(0, "-1") instanceof NoneStrategy);
        assertTrue(RemindStrategyFactory.createStrategy(0, "") instanceof NoneStrategy);
        assertTrue(RemindStrategyFactory.createStrategy(0, "0") instanceof OnTimeStrategy);
        assertTrue(RemindStrategyFactory.createStrategy(0, "15") instanceof OffsetMinuteStrategy);
        assertTrue(RemindStrategyFactory.createStrategy(30, "15") instanceof IntervalMinuteStrategy);
        assertTrue(RemindStrategyFactory.createStrategy(-5, "15") instanceof NoneStrategy);
    }

    @Test
    public void fifteenMinutesBeforeTheStartUntilThatTimeHasPassed() throws Exception {
        RemindInfo info = new RemindInfo();
        info.setRSDate("2024-06-15 10:00:00");
        OffsetMinuteStrategy strategy = (OffsetMinuteStrategy) RemindStrategyFactory.createStrategy(0, "15");

        // At 09:00 the ring is 10:00 less 15 minutes, 09:45; at 09:50 that time has passed, so the
        // result is null.
        Date at = strategy.getRemindAfter(DateFormatUtil.parseDefault("2024-06-15 09:00:00"), info);
        assertEquals(DateFormatUtil.parseDefault("2024-06-15 09:45:00"), at);
        assertNull(strategy.getRemindAfter(DateFormatUtil.parseDefault("2024-06-15 09:50:00"), info));
    }

    @Test
    public void aMonthlyRepeatRingsAMonthApart() throws Exception {
        RemindInfo info = new RemindInfo();
        info.setRSDate("2024-06-15 10:00:00");
        info.setRepeatType("4"); // two months before the start
        info.setRepeatCount("2");
        info.setIntervalType("4"); // then every month
        info.setInterval("1");
        // The end value goes in the first place and the start value as the code; the cast to
        // IntervalMinuteStrategy holds only while the end value is positive, as the first test
        // shows.
        IntervalMinuteStrategy strategy = (IntervalMinuteStrategy) RemindStrategyFactory.createStrategy(info.getEndValue(), String.valueOf(info.getStartValue()));

        Date at = strategy.getRemindAfter(DateFormatUtil.parseDefault("2024-05-01 09:00:00"), info);
        // The expected time fits thirty-day months: sixty days before 06-15 10:00 is 04-16 10:00,
        // and thirty days on, 05-16 10:00, is the first ring after 05-01 09:00.
        assertEquals(DateFormatUtil.parseDefault("2024-05-16 10:00:00"), at);
    }
}
