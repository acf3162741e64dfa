/*
 * Answers event queries by passing the range straight to the shared EventInfoDao instance; the
 * account held by the base class plays no part in the query.
 */
package cn.com.talletia.zmail.lib.calendar.eventquery;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import java.util.List;

public class EventQueryApiImpl extends AccountHolder implements EventQueryApi{

    public EventQueryApiImpl(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    @Override
    public List<T_CAL_EventInfo> queryEvents(String startTime, int startOffset, String endTime) {
        // Arguments pass through unchanged, so their format and the offset's meaning are those of
        // searchEvents.
        return EventInfoDao.getInstance().searchEvents(startTime, startOffset, endTime);
    }
}
