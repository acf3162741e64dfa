/*
 * Describes one sync job: its time window, the first page input built from it, a callback, a key,
 * and a list that collects the loaded items.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.api;

import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.List;

public interface SyncTask<T> {

    public PageInput createPageInput(int pageSize);
    public void addData(List<T> datas);

    boolean isTaskNeedRun(EMailAccountInfo accountInfo);

    SyncCallback getCallback();

    boolean isSyncNew();

    String getStartDateTime();

    String getEndDateTime();

    List<T> getDatas();

    String getTaskKey();
}
