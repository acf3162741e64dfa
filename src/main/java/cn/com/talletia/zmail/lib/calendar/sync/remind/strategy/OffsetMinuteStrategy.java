/*
 * Computes a single alarm set offset minutes before the reminder's RSDate. getBeginByRemind
 * derives that time, and getRemindAfter and createEntry keep it only while it is still in the
 * future. isDue also requires the time not to fall after RSDate.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind.strategy;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/*
 * 功能说明:  提醒偏移分钟
 */
public class OffsetMinuteStrategy extends RemindStrategy {
    /**
     * Minutes before RSDate; when built by RemindStrategyFactory, this is the numeric repeat code.
     */
    private int offset;

    public OffsetMinuteStrategy(int minuteBefore){
        this.offset = minuteBefore;
    }
    @Override
    public boolean isDue(Date nowDate, RemindInfo remindInfo) {
        //获取下次提醒日期
        Date afterDate  = getRemindAfter(nowDate, remindInfo);
        if( afterDate !=null ){
            boolean nowAfterEnd= true;
            try {
                // With a positive offset the alarm always comes before RSDate; a negative offset
                // puts it after RSDate, so that reminder is never due.
                nowAfterEnd = afterDate.after(DateFormatUtil.parseDefault(remindInfo.getRSDate()));
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            return !nowAfterEnd;
        }
        return false;
    }

    /**
     * Example: RSDate 10:00 with offset 15 gives 09:45. Uses Calendar.getInstance, whereas
     * RemindStrategy.getBeginDate uses TimeZoneUtil.currentCalendar.
     */
    Date getBeginByRemind( RemindInfo remindInfo ) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateFormatUtil.parseDefault(remindInfo.getRSDate()));

        calendar.add(Calendar.MINUTE, -offset);

        Date date = calendar.getTime();
        Logger2.logVerbose(logTag,"getBeginByRemind- beginDate: " + date.toString() +" ,before=" + offset);
        return date;
    }

    @Override
    public AlarmBean createEntry(Date now, RemindInfo remindInfo) {
        // Repeats the check in getRemindAfter, so the entry time equals the date that isDue
        // tested.
        try {
            Date afterDate  = getBeginByRemind( remindInfo);
            if( afterDate != null && afterDate.after(now)){
                return new AlarmBean(remindInfo, afterDate.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return null;
    }

    public Date getRemindAfter(Date nowDate, RemindInfo remindInfo) {
        Date afterDate = null;
        try {
            afterDate = getBeginByRemind(remindInfo);
            if( afterDate !=null && afterDate.after(nowDate)){
               return afterDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
