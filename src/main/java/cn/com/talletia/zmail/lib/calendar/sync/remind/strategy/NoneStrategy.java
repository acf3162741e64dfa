/*
 * Strategy for reminders that never fire: it is never due and builds no AlarmBean, whatever the
 * dates.
 */
package cn.com.talletia.zmail.lib.calendar.sync.remind.strategy;

import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.util.Date;

/**
 * @Description 无提醒
 */

public class NoneStrategy extends RemindStrategy {
    @Override
    public boolean isDue(Date nowDate, RemindInfo remindInfo) {
        return false;
    }

    /**
     * Overrides buildIfDue directly, giving null without calling isDue.
     */
    @Override
    public AlarmBean buildIfDue(Date nowDate, RemindInfo remindInfo) {
        return null;
    }

    @Override
    public AlarmBean createEntry(Date nowDate, RemindInfo remindInfo) {
        return null;
    }
}
