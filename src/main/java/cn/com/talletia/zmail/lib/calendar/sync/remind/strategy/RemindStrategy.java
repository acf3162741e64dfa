/*
 * Base class for the reminder strategies. buildIfDue ties the subclass checks together: it asks
 * isDue and calls createEntry only when that is true, so an AlarmBean is built only for due
 * reminders. It also offers getBeginDate, the time startValue minutes before RSDate, and a date
 * comparison used by the interval strategy.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind.strategy;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/*
 * 功能说明:  计算下一次提醒日期策略类
 */
public abstract class RemindStrategy {

    /**
     * Log tag used by subclasses such as OffsetMinuteStrategy.
     */
    protected final String logTag = "process-alarm";

    public AlarmBean buildIfDue(Date nowDate, RemindInfo remindInfo) {
        if (isDue(nowDate, remindInfo)) {
            return createEntry(nowDate, remindInfo);
        }
        return null;
    }

    public abstract boolean isDue(Date nowDate, RemindInfo remindInfo);

    public abstract AlarmBean createEntry(Date nowDate, RemindInfo remindInfo);

    /**
     * 获取开始时间的前一个时间 (某某分钟前开始)
     */
    public Date getBeginDate(RemindInfo remindInfo) {
        // Example: RSDate 10:00 with startValue 30 gives 09:30. Returns null when RSDate fails to
        // parse or when AlarmUtil.isNumeric rejects the string form of startValue.
        Date beginDate = null;

        try {
            Calendar beforeCalendar = TimeZoneUtil.currentCalendar();
            beforeCalendar.setTime(DateFormatUtil.parseDefault(remindInfo.getRSDate()));

            String minuteStr = String.valueOf(remindInfo.getStartValue());
            if (AlarmUtil.isNumeric(minuteStr)) {
                beforeCalendar.add(Calendar.MINUTE, -Integer.parseInt(minuteStr));

                beginDate = new Date(beforeCalendar.getTimeInMillis());
                return beginDate;
            }

        } catch (ParseException e) {
            LogUtils2.log(enumLogLevel.WARN, new LogEntry(e.getMessage(),
                    getClass().getSimpleName() + ".getBeginDateWith(remindInfo="+JsonUtil.toJson(remindInfo)+")", "", "", ""));
            e.printStackTrace();
        }
        return beginDate;

    }


    /**
     * 是否是以后的日期
     * @param nowDate        现在时间
     */
    public boolean isAfter(Date nowDate, Date afterDate, Date beforeDate) {
        // True only when afterDate is strictly later than beforeDate; IntervalMinuteStrategy
        // passes RSDate and now in those two places.
        return afterDate.after(beforeDate);
    }
}
