/*
 * Account-scoped module contract for reading locally stored calendar events within a start and end
 * time, with a start offset.
 */
package cn.com.talletia.zmail.lib.calendar.eventquery;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import java.util.List;

public interface EventQueryApi extends AccountModule {
    /** 查询本地日程*/
    List<T_CAL_EventInfo> queryEvents(String startTime, int startOffset, String endTime);
}
