/*
 * Account module contract whose single method, startSync, begins a calendar sync for a report
 * target; NewSyncLoader implements it.
 */
package cn.com.talletia.zmail.lib.calendar.sync.cache;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;

public interface SyncResultListener extends AccountModule {
    /**
     * 开始同步
     */
    void startSync(ReportTarget reportTarget);
}
