/*
 * Wipes the locally stored calendar data by calling a clear method on each calendar DAO singleton
 * in turn. It clears events, invite references and their statuses, event-mail links, takeup
 * records, reminders, prepared reminders, system event types and last-update times.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInviteRefDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefInviteStatusDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefMailDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.LastUpdateTimeDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindPreparedDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.SystemEventTypeDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.TakeupDao;

public class CalendarCacheCleaner extends AccountBase {

    /**
     * Static, so it needs no instance or account. If one DAO clear throws, the clears after it in
     * this sequence do not run.
     */
    public static void clearAll() {
        EventInfoDao.getInstance().clearAll();
        EventInviteRefDao.getInstance().clearAll();
        EventRefInviteStatusDao.getInstance().clearAll();
        EventRefMailDao.getInstance().clearAll();
        TakeupDao.getInstance().clearTable();
        RemindInfoDao.getInstance().clearAll();
        RemindPreparedDao.getInstance().clearAll();
        SystemEventTypeDao.getInstance().clearTable();
        LastUpdateTimeDao.getInstance().clearAll();
    }
}
