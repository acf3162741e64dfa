/*
 * Refreshes reminders against a supplied current time, either for all events or only for the given
 * event ids.
 */
package cn.com.talletia.zmail.lib.calendar.module;

import cn.com.talletia.lib.zm.base.module.AccountModule;

import java.util.Date;

public interface RemindSyncModule extends AccountModule {

    void refreshReminders(Date now);

    void refreshRemindersFor(String[] eventIds, Date now);
}
