/*
 * Applies calendar settings that arrive as key/value pairs and, at prepare time, starts a local
 * calendar sync in the background when sync is enabled.
 */
package cn.com.talletia.zmail.lib.calendar.module;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.base.module.init.ModuleSetup;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;

public class CalendarConfigListener implements ModuleSetup {

    boolean initialized;

    @Override
    public void configure(String s, String s1) {
        // s is the setting key and s1 its value; reminders are on only when s1 equals the
        // CalendarRemindOpen string, and unknown keys are ignored.
        if (UserConfig.CalendarRemindParam.toString().equals(s)) {
            CalendarAppConfig.setRemindOpen(AppContext.getApplication(), UserConfig.CalendarRemindOpen.toString().equals(s1));
        } else if (UserConfig.SyncSystemCalendarParam.toString().equals(s)) {
            CalendarAppConfig.setSyncSystemCalendar(s1);
        } else if (UserConfig.CalendarSaveNoteDays.toString().equals(s)) {
            CalendarAppConfig.setSaveDays(s1);
        } else if (UserConfig.CalendarSaveNoteDaysSwitch.toString().equals(s)) {
            CalendarAppConfig.setSaveDaysSwitch(s1);
        }
    }

    @Override
    public void prepare() {
        if (!initialized && LocalCalendarSync.isSyncEnabled()) {
            // The sync runs on a pool thread so prepare returns at once; the current user info is
            // read when the task runs, not when it is queued.
            ThreadPools.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    LocalCalendarSync.getInstance().syncAccount(CalendarAccountProvider.getCurrentUserInfo());
                }
            });
        }
    }
}
