/*
 * Computes a one-off alarm at the reminder's RSDate itself, as long as that moment is still in the
 * future.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind.strategy;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.text.ParseException;
import java.util.Date;

public class OnTimeStrategy extends RemindStrategy {

    public OnTimeStrategy( ){
    }

    @Override
    public AlarmBean createEntry(Date nowDate, RemindInfo remindInfo) {

        // Uses the same future check as isDue, so the AlarmBean time is RSDate in milliseconds.
        Date afterDate  = getRemindAfter(nowDate, remindInfo);

        if (afterDate != null) {
            return new AlarmBean(remindInfo, afterDate.getTime());
        }

        return null;
    }

    /**
     * Returns the parsed RSDate when it is strictly after now; a past or equal time, or a parse
     * failure, gives null.
     */
    public Date getRemindAfter(Date nowDate, RemindInfo remindInfo) {
        Date afterDate = null;
        try {
            afterDate =  DateFormatUtil.parseDefault(remindInfo.getRSDate());
            if( afterDate!=null && !afterDate.after(nowDate)){
                afterDate = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  afterDate;
    }

    /**
     * 到期判断, 已过期不提醒.
     */
    @Override
    public boolean isDue(Date nowDate, RemindInfo remindInfo) {
        // remindDate is RSDate itself, so the after check below is false whenever RSDate parses
        // again, and the result is true exactly when RSDate is in the future.
        Date remindDate = getRemindAfter(nowDate, remindInfo);
        if( remindDate == null){
            return false;
        }
        boolean isNeverDue = false;
        try {
            isNeverDue = remindDate.after(DateFormatUtil.parseDefault(remindInfo.getRSDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            return  false;
        }
        return !isNeverDue;
    }
}
