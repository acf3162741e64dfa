/*
 * Reminder storage contract: lookup by id, range queries returning AlarmBean lists, per-schedule
 * updates of trigger time or a field, and deletions bounded by a Date.
 */
package cn.com.talletia.zmail.lib.calendar.module;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.util.Date;
import java.util.List;

public interface RemindDataModule extends AccountModule {

    RemindInfo getRemind(String id);

    /**
     * The range comes as two strings alongside a separate Date.
     */
    List<AlarmBean> getRemindsInRange(Date startTime, String start, String end);

    void updateRemindTime(String scheduleId, long triggerAt);

    void updateRemindField(String scheduleId, String field);

    void deleteRemindsBefore(Date remindTime);

    void deleteReminds(String[] ids, Date remindTime);

    void clearRemindsBefore(Date time);
}
