/*
 * Account-scoped module contract for committing calendar data, with a report target handed on to
 * the sync that follows.
 */
package cn.com.talletia.zmail.lib.calendar.commit;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;

public interface CalendarCommitService extends AccountModule {
    void commitCalendarData(ReportTarget reportTarget);
}
