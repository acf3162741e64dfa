/*
 * Calendar hooks for data lifecycle events. When shared data opens, default groups are seeded
 * once, guarded by a stored init flag. On reset, the calendar tables are emptied and the alarm
 * timer and mail scheduler are stopped. Account open does nothing.
 */
package cn.com.talletia.zmail.lib.calendar.module;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.module.account.dao.GroupInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.SysDataInitDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefMailDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.LastUpdateTimeDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindPreparedDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.SystemEventTypeDao;
import cn.com.talletia.zmail.lib.calendar.service.AlarmService;
import cn.com.talletia.zmail.lib.calendar.service.ZMailService;

public class CalendarAccountHandler implements DaoCallback {

    @Override
    public void onSharedOpened() {
        // parseInt throws NumberFormatException when the stored flag is null or not numeric; any
        // value of 1 or more counts as initialized, so "0" triggers setup.
        int dataInitState = Integer.parseInt(SysDataInitDao.getInstance().getOrCreate().getIsInit());
        // 尚未初始化时执行初始化
        boolean hasInit = 1 <= dataInitState;
        if (!hasInit) {
            // Defaults are created before the flag is marked, so if initDefault throws, the flag
            // stays unset and setup runs again next time.
            GroupInfoDao.getInstance().initDefault();
            SysDataInitDao.getInstance().markInitialized();
        }
    }

    @Override
    public void onReset() {
        // One SQLException skips the remaining clears; for example, a failure on the remind table
        // leaves the last three tables untouched, while the timers below still stop because they
        // sit outside the try.
        try {
            EventInfoDao.getInstance().clearTableData();
            EventRefMailDao.getInstance().clearTableData();
            RemindInfoDao.getInstance().clearTableData();
            RemindPreparedDao.getInstance().clearTableData();
            SystemEventTypeDao.getInstance().clearTableData();
            LastUpdateTimeDao.getInstance().clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        AlarmService.stopAlarmTimer(AppContext.getApplication());
        ZMailService.stopScheduler(AppContext.getApplication());
    }

    @Override
    public void onAccountOpened(EMailAccountInfo eMailAccountInfo) {

    }
}
